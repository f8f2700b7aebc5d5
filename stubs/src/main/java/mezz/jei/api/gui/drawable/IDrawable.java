// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Something of a fixed size that draws itself with its top-left corner at the given offset.
 */
public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics graphics, int xOffset, int yOffset);
}

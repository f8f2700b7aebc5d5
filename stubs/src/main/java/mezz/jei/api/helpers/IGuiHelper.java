// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.level.ItemLike;

/**
 * Makes the drawables a category uses.
 */
public interface IGuiHelper {
    /** Draws nothing, but has the given size. */
    IDrawable createBlankDrawable(int width, int height);

    /** A 16x16 icon of the item. */
    IDrawable createDrawableItemLike(ItemLike itemLike);

    /** The plain right-pointing recipe arrow. */
    IDrawable getRecipeArrow();
}

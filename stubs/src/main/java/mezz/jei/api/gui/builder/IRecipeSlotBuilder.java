// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * Fills in one slot made by IRecipeLayoutBuilder. Every call returns this builder.
 */
public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(ItemStack itemStack);

    /** The tag may be null. */
    IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount, CompoundTag tag);

    IRecipeSlotBuilder setSlotName(String slotName);

    IRecipeSlotBuilder setStandardSlotBackground();

    IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);

    /** The overlay is drawn over the slot, offset by xOffset and yOffset from the slot's corner. */
    IRecipeSlotBuilder setOverlay(IDrawable overlay, int xOffset, int yOffset);
}

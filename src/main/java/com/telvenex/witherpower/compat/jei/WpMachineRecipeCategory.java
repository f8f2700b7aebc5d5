/*
 * Lays out one machine recipe in a 176x70 JEI panel. The inputs run left to right: the item, an
 * optional catalyst and an optional fluid. An arrow follows, then up to two item outputs and a
 * fluid output. setRecipe places the slots according to which parts the recipe has, and draw adds
 * the arrow and text labels around them. The plugin creates one instance per machine and passes in
 * the recipe type and the catalyst item, which supply the category's identity and icon.
 */
package com.telvenex.witherpower.compat.jei;

import com.telvenex.witherpower.WpComponentDefinition;
import com.telvenex.witherpower.recipe.WpMachineRecipe;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fluids.FluidStack;

final class WpMachineRecipeCategory implements IRecipeCategory<WpMachineRecipe> {
    private static final int TEXT = 0x404040;
    private static final int TEXT_DIM = 0x6B6B6B;

    private final WpComponentDefinition machine;
    private final RecipeType<WpMachineRecipe> recipeType;
    private final Component title;
    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable arrow;
    private final ItemStack catalyst;

    /**
     * The title is a literal component built from the display name, so it is not looked up as a
     * translation key.
     */
    WpMachineRecipeCategory(IGuiHelper guiHelper, WpComponentDefinition machine,
            RecipeType<WpMachineRecipe> recipeType, ItemLike catalyst) {
        this.machine = machine;
        this.recipeType = recipeType;
        this.title = Component.m_237113_(machine.getDisplayName());
        this.background = guiHelper.createBlankDrawable(176, 70);
        this.icon = guiHelper.createDrawableItemLike(catalyst);
        this.arrow = guiHelper.getRecipeArrow();
        this.catalyst = new ItemStack(catalyst);
    }

    @Override
    public RecipeType<WpMachineRecipe> getRecipeType() {
        return recipeType;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, WpMachineRecipe recipe, IFocusGroup focuses) {
        // All slots share y = 31. The inputs sit at x 8, 30 and 54, and the outputs at 110, 132
        // and 156, leaving the gap from 78 for the arrow.
        builder.addInputSlot(8, 31).addItemStack(recipe.getInputStack())
                .setStandardSlotBackground();
        if (recipe.hasCatalyst()) {
            builder.addInputSlot(30, 31).addItemStack(recipe.getCatalystStack())
                    .setStandardSlotBackground();
        }

        // Both fluid slots scale against a fixed 4000 capacity. A 1000 amount fills 4 of the
        // droplet's 16 rows, and amounts above 4000 show a full droplet.
        FluidStack fluidInput = recipe.getFluidInputStack();
        if (!fluidInput.isEmpty()) {
            IRecipeSlotBuilder fluidSlot = builder.addInputSlot(54, 31)
                    .addFluidStack(fluidInput.getFluid(), fluidInput.getAmount(), fluidInput.getTag())
                    .setSlotName("fluid_input");
            FluidDropletOverlay.decorate(fluidSlot, fluidInput.getAmount(), 4000);
        }

        ItemStack output = recipe.getOutputStack();
        // The output slot is added only when m_41619_ is false for the stack, so recipes without a
        // primary output leave x 110 empty.
        if (!output.m_41619_()) {
            builder.addOutputSlot(110, 31).addItemStack(output).setStandardSlotBackground();
        }
        ItemStack secondaryOutput = recipe.getSecondaryOutputStack();
        // The secondary output gets its own slot at x 132, separate from the primary output, and
        // follows the same m_41619_ check.
        if (!secondaryOutput.m_41619_()) {
            builder.addOutputSlot(132, 31).addItemStack(secondaryOutput).setStandardSlotBackground();
        }

        FluidStack fluidOutput = recipe.getFluidOutputStack();
        if (!fluidOutput.isEmpty()) {
            IRecipeSlotBuilder fluidSlot = builder.addOutputSlot(156, 31)
                    .addFluidStack(fluidOutput.getFluid(), fluidOutput.getAmount(), fluidOutput.getTag())
                    .setSlotName("fluid_output");
            FluidDropletOverlay.decorate(fluidSlot, fluidOutput.getAmount(), 4000);
        }
    }

    @Override
    public void draw(WpMachineRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics graphics,
            double mouseX, double mouseY) {
        // The arrow sits at y 32, one pixel below the slot row, in the gap between the inputs and
        // outputs.
        arrow.draw(graphics, 78, 32);

        Font font = Minecraft.m_91087_().f_91062_;
        // The operation label and tick count share the top line, and the machine name goes along
        // the bottom at y 59, below the slots.
        graphics.m_280056_(font, recipe.operationLabel(), 8, 7, TEXT, false);
        graphics.m_280056_(font, recipe.ticks() + " ticks", 112, 7, TEXT_DIM, false);
        graphics.m_280056_(font, machine.getDisplayName(), 8, 59, TEXT_DIM, false);
    }

    @Override
    public ResourceLocation getRegistryName(WpMachineRecipe recipe) {
        return recipe.m_6423_();
    }
}

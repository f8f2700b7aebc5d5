/*
 * Holds one machine processing recipe for a WitherPower component: the machine and mode it belongs
 * to, an item input with a minimum count, an optional catalyst, primary and secondary item
 * outputs, optional fluid input and output, and a duration in ticks. The main constructor clamps
 * mode, counts and ticks and fills a missing operation label from the machine, so every instance
 * holds normalized values. matches tests a candidate input, catalyst and fluid against those
 * values. The Recipe overrides adapt matches to a Container by reading slots 0 and 2, and they
 * return results through getOutputStack.
 */
package com.telvenex.witherpower.recipe;

import com.telvenex.witherpower.WitherPowerNetworks;
import com.telvenex.witherpower.WpComponentDefinition;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

public final class WpMachineRecipe implements Recipe<Container> {
    public static final int DEFAULT_MODE = 0;
    /**
     * Mode numbers index the machine's own mode list; voidOne builds its recipe with
     * OBLITERATOR_DESTROY_MODE.
     */
    public static final int OBLITERATOR_DESTROY_MODE = 1;
    public static final int OBLITERATOR_COOK_MODE = 2;

    private final ResourceLocation id;
    private final WpComponentDefinition machine;
    private final int mode;
    private final String operationLabel;
    private final Ingredient input;
    private final int inputCount;
    private final Ingredient catalyst;
    private final int catalystCount;
    private final boolean consumeCatalyst;
    private final ItemStack output;
    private final ItemStack secondaryOutput;
    private final FluidStack fluidInput;
    private final FluidStack fluidOutput;
    private final int ticks;

    /**
     * Shorthand for a recipe with no catalyst (count 0, never consumed), no secondary output and
     * no fluids, so only the input, output and ticks vary.
     */
    public WpMachineRecipe(ResourceLocation id, WpComponentDefinition machine, int mode, String operationLabel, Ingredient input, int inputCount, ItemStack output, int ticks) {
        this(id, machine, mode, operationLabel, input, inputCount, Ingredient.f_43901_, 0, false, output, ItemStack.f_41583_, FluidStack.EMPTY, FluidStack.EMPTY, ticks);
    }

    /**
     * A negative mode becomes 0, and inputCount and ticks are raised to at least 1 (ticks 0
     * becomes 1). A null catalyst becomes Ingredient.f_43901_. A null or blank label falls back to
     * the machine's label for the clamped mode, so machine must be non-null in that case, and
     * output, secondaryOutput and both fluids must be non-null.
     */
    public WpMachineRecipe(ResourceLocation id, WpComponentDefinition machine, int mode, String operationLabel, Ingredient input, int inputCount, Ingredient catalyst, int catalystCount, boolean consumeCatalyst, ItemStack output, ItemStack secondaryOutput, FluidStack fluidInput, FluidStack fluidOutput, int ticks) {
        this.id = id;
        this.machine = machine;
        this.mode = Math.max(0, mode);
        this.operationLabel = operationLabel == null || operationLabel.isBlank() ? machine.getMachineModeLabel(this.mode) : operationLabel;
        this.input = input;
        this.inputCount = Math.max(1, inputCount);
        this.catalyst = catalyst == null ? Ingredient.f_43901_ : catalyst;
        // When hasCatalyst would be false, catalystCount is forced to 0; otherwise it is raised to
        // at least 1, so a catalyst given with count 0 still requires one item.
        this.catalystCount = this.catalyst.m_43947_() ? 0 : Math.max(1, catalystCount);
        this.consumeCatalyst = !this.catalyst.m_43947_() && consumeCatalyst;
        this.output = output.m_41777_();
        this.secondaryOutput = secondaryOutput.m_41777_();
        this.fluidInput = fluidInput.copy();
        this.fluidOutput = fluidOutput.copy();
        this.ticks = Math.max(1, ticks);
    }

    /**
     * Builds a recipe at runtime rather than from data: the Obliterator's destroy mode takes an
     * Ingredient made from the given stack, needs 1 item, outputs ItemStack.f_41583_ and runs 100
     * ticks. The id is fixed, so every recipe built here shares it.
     */
    public static WpMachineRecipe voidOne(ItemStack inputStack) {
        return new WpMachineRecipe(
            new ResourceLocation("wp", "runtime/obliterator_destroy_void"),
            WpComponentDefinition.OBLITERATOR,
            OBLITERATOR_DESTROY_MODE,
            "Destroy",
            Ingredient.m_43927_(inputStack.m_41777_()),
            1,
            ItemStack.f_41583_,
            100
        );
    }

    public WpComponentDefinition machine() {
        return machine;
    }

    public int mode() {
        return mode;
    }

    public String operationLabel() {
        return operationLabel;
    }

    public Ingredient input() {
        return input;
    }

    public int inputCount() {
        return inputCount;
    }

    public Ingredient catalyst() {
        return catalyst;
    }

    public int catalystCount() {
        return catalystCount;
    }

    public boolean hasCatalyst() {
        return !catalyst.m_43947_();
    }

    public boolean consumesCatalyst() {
        return consumeCatalyst;
    }

    public ItemStack getInputStack() {
        return firstStack(input, inputCount);
    }

    /**
     * With no catalyst, catalystCount is 0, but firstStack still sizes the result to at least 1.
     */
    public ItemStack getCatalystStack() {
        return firstStack(catalyst, catalystCount);
    }

    public ItemStack getOutputStack() {
        return output.m_41777_();
    }

    public ItemStack getSecondaryOutputStack() {
        return secondaryOutput.m_41777_();
    }

    public boolean hasSecondaryOutput() {
        return !secondaryOutput.m_41619_();
    }

    public FluidStack getFluidInputStack() {
        return fluidInput.copy();
    }

    public FluidStack getFluidOutputStack() {
        return fluidOutput.copy();
    }

    public boolean hasFluidInput() {
        return !fluidInput.isEmpty();
    }

    public boolean hasFluidOutput() {
        return !fluidOutput.isEmpty();
    }

    public int ticks() {
        return ticks;
    }

    /**
     * Applies three gates in order. The input must pass the ingredient and its m_41613_ must reach
     * inputCount. The catalyst is checked only when the recipe has one. The fluid is checked only
     * when a fluid input is set, and it needs the same fluid and at least the recipe's amount. For
     * example, with inputCount 4 a stack whose m_41613_ is 3 fails the first gate.
     */
    public boolean matches(ItemStack inputStack, ItemStack catalystStack, FluidStack availableFluid) {
        if (inputStack.m_41619_() || !input.test(inputStack) || inputStack.m_41613_() < inputCount) {
            return false;
        }

        if (hasCatalyst() && (catalystStack.m_41619_() || !catalyst.test(catalystStack) || catalystStack.m_41613_() < catalystCount)) {
            return false;
        }

        return !hasFluidInput() || (!availableFluid.isEmpty()
            && availableFluid.isFluidEqual(fluidInput)
            && availableFluid.getAmount() >= fluidInput.getAmount());
    }

    /**
     * The fluid passed is FluidStack.EMPTY, so a recipe with a fluid input never matches through
     * this overload.
     */
    public boolean matches(ItemStack stack) {
        return matches(stack, ItemStack.f_41583_, FluidStack.EMPTY);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Slot 0 holds the input, slot 2 the catalyst when the container has one
        ItemStack catalystStack = container.m_6643_() > 2 ? container.m_8020_(2) : ItemStack.f_41583_;
        // No fluid is supplied here, so a recipe with a fluid input never matches a container, and
        // a container with no slots never matches.
        return container.m_6643_() > 0 && matches(container.m_8020_(0), catalystStack, FluidStack.EMPTY);
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        return getOutputStack();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Grid size plays no part, so any width and height are accepted.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return getOutputStack();
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // The input always comes first; the catalyst is appended second only when the recipe has
        // one.
        NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
        ingredients.add(input);

        if (hasCatalyst()) {
            ingredients.add(catalyst);
        }

        return ingredients;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return WitherPowerNetworks.machineRecipeSerializer();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return WitherPowerNetworks.machineRecipeType();
    }

    /**
     * Takes the first entry from m_43908_ and applies m_41764_ with Math.max(1, count), so a count
     * of 0 gives 1. An ingredient with no entries yields ItemStack.f_41583_.
     */
    private static ItemStack firstStack(Ingredient ingredient, int count) {
        ItemStack[] stacks = ingredient.m_43908_();

        if (stacks.length == 0) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = stacks[0].m_41777_();
        stack.m_41764_(Math.max(1, count));
        return stack;
    }

    /**
     * Marker type whose toString returns the recipe type string; it holds no state.
     */
    public static final class Type implements RecipeType<WpMachineRecipe> {
        @Override
        public String toString() {
            return "wp:machine";
        }
    }
}

/*
 * Builds WpMachineRecipe objects from JSON data and writes and reads them over a network buffer.
 * JSON parsing checks each recipe against the target machine: the machine must be machine-like,
 * the mode must lie within its mode count, and a catalyst or fluid is allowed only where the
 * machine has the slot. A secondary output is allowed only for the Separator, and ticks must fit
 * in a short. m_6178_ and m_8005_ must visit the fields in the same order. The buffer read does no
 * checks beyond the clamping done by the recipe constructor.
 */
package com.telvenex.witherpower.recipe;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.telvenex.witherpower.WpComponentDefinition;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class WpMachineRecipeSerializer implements RecipeSerializer<WpMachineRecipe> {
    /**
     * Applies only to JSON; 64000 is accepted and 64001 rejected, while readFluid takes any
     * amount.
     */
    private static final int MAX_FLUID_AMOUNT = 64000;

    @Override
    public WpMachineRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
        // The machine key is required. The machine-like check comes before the mode check because
        // the mode range comes from the machine.
        WpComponentDefinition machine = WpComponentDefinition.byId(GsonHelper.m_13906_(json, "machine"));
        int mode = GsonHelper.m_13824_(json, "mode", WpMachineRecipe.DEFAULT_MODE);

        if (!machine.isMachineLike()) {
            throw new JsonSyntaxException("WP machine recipe targets non-machine component: " + machine.getId());
        }

        // For a machine whose getMachineModeCount returns 3, modes 0, 1 and 2 are accepted and 3
        // is rejected.
        if (mode < 0 || mode >= machine.getMachineModeCount()) {
            throw new JsonSyntaxException("Invalid mode " + mode + " for WP machine " + machine.getId());
        }

        String operation = GsonHelper.m_13851_(json, "operation", machine.getMachineModeLabel(mode));
        // Input is required. A missing catalyst yields Ingredient.f_43901_ with count 0, which
        // fails the slot check below only when present.
        CountedIngredient input = parseIngredient(json, "input", true);
        CountedIngredient catalyst = parseIngredient(json, "catalyst", false);
        // Read even without a catalyst; the recipe constructor drops it in that case.
        boolean consumeCatalyst = GsonHelper.m_13855_(json, "consume_catalyst", false);
        // A missing or non-object output gives ItemStack.f_41583_ rather than an error.
        ItemStack output = parseOutput(json, "output");
        ItemStack secondaryOutput = parseOutput(json, "secondary_output");
        FluidStack fluidInput = parseFluid(json, "fluid_input");
        FluidStack fluidOutput = parseFluid(json, "fluid_output");

        if (!catalyst.ingredient().m_43947_() && !machine.hasCatalystSlot()) {
            throw new JsonSyntaxException("WP machine " + machine.getId() + " has no catalyst slot");
        }

        if (!fluidInput.isEmpty() && !machine.hasFluidInput()) {
            throw new JsonSyntaxException("WP machine " + machine.getId() + " has no fluid input");
        }

        if (!fluidOutput.isEmpty() && !machine.hasFluidOutput()) {
            throw new JsonSyntaxException("WP machine " + machine.getId() + " has no fluid output");
        }

        if (!secondaryOutput.m_41619_() && machine != WpComponentDefinition.SEPARATOR) {
            throw new JsonSyntaxException("Only the WP Separator supports secondary item output");
        }

        // Defaults to 100 ticks. Values from 1 to 32767 pass, so 0 or 40000 is rejected.
        int ticks = GsonHelper.m_13824_(json, "ticks", 100);
        if (ticks <= 0 || ticks > Short.MAX_VALUE) {
            throw new JsonSyntaxException("WP machine recipe ticks must be between 1 and 32767");
        }

        return new WpMachineRecipe(recipeId, machine, mode, operation, input.ingredient(), input.count(), catalyst.ingredient(), catalyst.count(), consumeCatalyst, output, secondaryOutput, fluidInput, fluidOutput, ticks);
    }

    @Nullable
    @Override
    public WpMachineRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
        // Reads the fields in exactly the order m_6178_ writes them; a mismatch would shift every
        // later read.
        WpComponentDefinition machine = WpComponentDefinition.byId(buffer.m_130277_());
        int mode = buffer.m_130242_();
        String operation = buffer.m_130277_();
        Ingredient input = Ingredient.m_43940_(buffer);
        int inputCount = buffer.m_130242_();
        Ingredient catalyst = Ingredient.m_43940_(buffer);
        int catalystCount = buffer.m_130242_();
        boolean consumeCatalyst = buffer.readBoolean();
        ItemStack output = buffer.m_130267_();
        ItemStack secondaryOutput = buffer.m_130267_();
        FluidStack fluidInput = readFluid(buffer);
        FluidStack fluidOutput = readFluid(buffer);
        int ticks = buffer.m_130242_();
        // The constructor normalizes these unvalidated buffer values again.
        return new WpMachineRecipe(recipeId, machine, mode, operation, input, inputCount, catalyst, catalystCount, consumeCatalyst, output, secondaryOutput, fluidInput, fluidOutput, ticks);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, WpMachineRecipe recipe) {
        // Any field added or reordered here must be mirrored in m_8005_.
        buffer.m_130070_(recipe.machine().getId());
        buffer.m_130130_(recipe.mode());
        buffer.m_130070_(recipe.operationLabel());
        recipe.input().m_43923_(buffer);
        buffer.m_130130_(recipe.inputCount());
        recipe.catalyst().m_43923_(buffer);
        buffer.m_130130_(recipe.catalystCount());
        buffer.writeBoolean(recipe.consumesCatalyst());
        buffer.m_130055_(recipe.getOutputStack());
        buffer.m_130055_(recipe.getSecondaryOutputStack());
        writeFluid(buffer, recipe.getFluidInputStack());
        writeFluid(buffer, recipe.getFluidOutputStack());
        buffer.m_130130_(recipe.ticks());
    }

    /**
     * A missing required key throws. A missing optional key gives Ingredient.f_43901_ with count
     * 0, which the recipe constructor keeps at 0.
     */
    private static CountedIngredient parseIngredient(JsonObject json, String key, boolean required) {
        if (!json.has(key)) {
            if (required) {
                throw new JsonSyntaxException("Missing required WP machine recipe field: " + key);
            }

            return new CountedIngredient(Ingredient.f_43901_, 0);
        }

        // The count is not part of the vanilla ingredient format, so strip it from a copy before parsing
        JsonObject object = GsonHelper.m_13930_(json, key).deepCopy();
        // The count defaults to 1 and must lie between 1 and 64, so 0 or 65 is rejected.
        int count = GsonHelper.m_13824_(object, "count", 1);
        if (count <= 0 || count > 64) {
            throw new JsonSyntaxException("WP machine recipe " + key + " count must be between 1 and 64");
        }

        object.remove("count");
        return new CountedIngredient(Ingredient.m_43917_(object), count);
    }

    /**
     * Only an object value is parsed, via ShapedRecipe.m_151274_; an absent, string or array value
     * yields ItemStack.f_41583_.
     */
    private static ItemStack parseOutput(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonObject()
            ? ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, key))
            : ItemStack.f_41583_;
    }

    /**
     * An absent key gives FluidStack.EMPTY. A present key requires both fluid and amount, and an
     * id that is missing from the registry or resolves to Fluids.f_76191_ is rejected.
     */
    private static FluidStack parseFluid(JsonObject json, String key) {
        if (!json.has(key)) {
            return FluidStack.EMPTY;
        }

        JsonObject object = GsonHelper.m_13930_(json, key);
        ResourceLocation fluidId = new ResourceLocation(GsonHelper.m_13906_(object, "fluid"));
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
        if (fluid == null || fluid == Fluids.f_76191_) {
            throw new JsonSyntaxException("Unknown fluid in WP machine recipe: " + fluidId);
        }

        int amount = GsonHelper.m_13927_(object, "amount");
        if (amount <= 0 || amount > MAX_FLUID_AMOUNT) {
            throw new JsonSyntaxException("WP machine recipe fluid amount must be between 1 and " + MAX_FLUID_AMOUNT);
        }

        return new FluidStack(fluid, amount);
    }

    /**
     * Writes a presence flag first, then the fluid id and amount only for a non-empty stack,
     * matching the branch in readFluid. A fluid with no registry key throws instead of writing a
     * partial entry.
     */
    private static void writeFluid(FriendlyByteBuf buffer, FluidStack stack) {
        buffer.writeBoolean(!stack.isEmpty());

        if (stack.isEmpty()) {
            return;
        }

        ResourceLocation fluidId = ForgeRegistries.FLUIDS.getKey(stack.getFluid());
        if (fluidId == null) {
            throw new IllegalStateException("Cannot serialize unregistered fluid");
        }

        buffer.m_130085_(fluidId);
        buffer.m_130130_(stack.getAmount());
    }

    private static FluidStack readFluid(FriendlyByteBuf buffer) {
        if (!buffer.readBoolean()) {
            return FluidStack.EMPTY;
        }

        Fluid fluid = ForgeRegistries.FLUIDS.getValue(buffer.m_130281_());
        // The amount is read before the fluid is checked, so the buffer stays aligned even when an
        // unknown fluid is dropped to FluidStack.EMPTY.
        int amount = buffer.m_130242_();
        return fluid == null || fluid == Fluids.f_76191_ ? FluidStack.EMPTY : new FluidStack(fluid, amount);
    }

    /**
     * Pairs a parsed Ingredient with the count stripped from its JSON, so parseIngredient can
     * return both.
     */
    private record CountedIngredient(Ingredient ingredient, int count) {
    }
}

/*
 * Checks the machine recipe serializer on both its JSON and network sides. The shipped recipes
 * must load without errors, and each rule in the JSON reader must reject one malformed body while
 * values right at the limits still parse. Each loaded recipe, written to a packet buffer and read
 * back, must give the same fields with no bytes left over. parse wraps a body in a fixed type and
 * flint output and hands it to StandIn's recipe parser. fields flattens a recipe into one string
 * so two recipes compare in a single assertion.
 */
package com.telvenex.witherpower;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.telvenex.witherpower.recipe.WpMachineRecipe;
import io.netty.buffer.Unpooled;
import java.util.Arrays;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class RecipeSerializerTest {
    /**
     * The gravel input is left without its closing brace, so a body either closes it with "}" or
     * adds ",'count':n}" to give the count inside the input object.
     */
    static final String G = "'input':{'item':'minecraft:gravel'";

    static WpMachineRecipe parse(String body) {
        return (WpMachineRecipe) StandIn.parseRecipe(new ResourceLocation("wp:test"),
                JsonParser.parseString("{'type':'wp:machine','output':{'item':'minecraft:flint'}," + body + "}").getAsJsonObject());
    }

    static String fields(WpMachineRecipe r) {
        // List.toString turns the fourteen values into one string, so a mismatch in any of them
        // fails the comparison and shows both recipes in full.
        return List.of(r.m_6423_(), r.machine(), r.mode(), r.operationLabel(), Arrays.toString(r.input().m_43908_()),
                r.inputCount(), Arrays.toString(r.catalyst().m_43908_()), r.catalystCount(), r.consumesCatalyst(),
                r.getOutputStack(), r.getSecondaryOutputStack(), r.getFluidInputStack(), r.getFluidOutputStack(), r.ticks()).toString();
    }

    @Test
    void shippedRecipesLoadWithoutErrors() {
        StandIn host = StandIn.load();
        // The host must report no errors and exactly 8 recipes of the machine type.
        assertEquals(List.of(), host.recipeErrors);
        assertEquals(8, host.recipes.m_44013_(WitherPowerNetworks.machineRecipeType()).size());
    }

    @Test
    void everySerializerRuleRejectsABadRecipe() {
        StandIn.load();
        String water = "'fluid_input':{'fluid':'minecraft:water','amount':";
        // Each body differs from an accepted recipe in one value. The range pairs put the accepted
        // value beside the first rejected one: count 64 passes but 65 fails, ticks 32767 passes
        // but 32768 fails, and fluid amount 64000 passes but 64001 fails.
        for (String bad : List.of("'machine':'core'," + G + "}", "'machine':'sifter','mode':3," + G + "}",
                "'machine':'sifter','mode':-1," + G + "}", "'machine':'sifter'", "'machine':'sifter'," + G + ",'count':0}",
                "'machine':'sifter'," + G + ",'count':65}", "'machine':'sifter','catalyst':{'item':'minecraft:coal'}," + G + "}",
                "'machine':'sifter'," + water + "100}," + G + "}",
                "'machine':'separator','fluid_output':{'fluid':'minecraft:lava','amount':100}," + G + "}",
                "'machine':'extractor','secondary_output':{'item':'minecraft:sand'}," + G + "}",
                "'machine':'sifter','ticks':0," + G + "}", "'machine':'sifter','ticks':32768," + G + "}",
                "'machine':'separator','fluid_input':{'fluid':'wp:nothing','amount':100}," + G + "}",
                "'machine':'separator'," + water + "0}," + G + "}", "'machine':'separator'," + water + "64001}," + G + "}")) {
            // The body is the failure message, so a body that parses without error is named in the
            // report.
            assertThrows(JsonSyntaxException.class, () -> parse(bad), bad);
        }
        // A separator at the upper limits of mode, ticks, fluid amount and input count is
        // accepted, and mode 2 carries the label "Grade".
        WpMachineRecipe edge = parse("'machine':'separator','mode':2,'ticks':32767,'secondary_output':{'item':'minecraft:sand'},"
                + water + "64000}," + G + ",'count':64}");
        assertEquals(List.of(2, 32767, 64000, 64, "Grade"), List.of(edge.mode(), edge.ticks(),
                edge.getFluidInputStack().getAmount(), edge.inputCount(), edge.operationLabel()));
        // An extractor at the lower limits (ticks 1, input count 1, fluid amount 1) may carry a
        // catalyst of 64 and a lava output, both of which the sifter and separator bodies above
        // are refused.
        WpMachineRecipe extractor = parse("'machine':'extractor','ticks':1,'catalyst':{'item':'minecraft:coal','count':64},"
                + "'fluid_output':{'fluid':'minecraft:lava','amount':1}," + G + ",'count':1}");
        assertEquals(List.of(1, 64, 1), List.of(extractor.ticks(), extractor.catalystCount(), extractor.getFluidOutputStack().getAmount()));
    }

    @Test
    void networkWriteThenReadKeepsEveryField() {
        List<WpMachineRecipe> recipes = StandIn.load().recipes.m_44013_(WitherPowerNetworks.machineRecipeType());
        for (WpMachineRecipe recipe : recipes) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            WitherPowerNetworks.machineRecipeSerializer().m_6178_(buffer, recipe);
            // The reader gets the recipe's id separately, since the buffer holds only what the
            // write call put in it.
            WpMachineRecipe read = WitherPowerNetworks.machineRecipeSerializer().m_8005_(recipe.m_6423_(), buffer);
            assertEquals(fields(recipe), fields(read));
            // No bytes left means the reader consumed exactly what the writer wrote; an extra
            // written field or a skipped read leaves bytes behind and fails here.
            assertEquals(0, buffer.readableBytes());
        }
    }
}

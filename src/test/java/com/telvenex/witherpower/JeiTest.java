/*
 * Checks the JEI plugin through the JeiStandIn held by game(). It expects one category for each of
 * the seven machine definitions, in order, with that machine's own block item as the catalyst.
 * Each category's recipe list must equal the loaded machine recipes filtered by machine. Slot
 * layouts have fixed positions, and fluid slots carry a droplet overlay shaded by amount. Drawing
 * writes the recipe labels, and showRecipes opens only machine types, and only while the runtime
 * is up.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.game;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.telvenex.witherpower.compat.jei.WitherPowerNetworksJeiPlugin;
import com.telvenex.witherpower.recipe.WpMachineRecipe;
import java.util.List;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.standin.JeiStandIn;
import mezz.jei.standin.JeiStandIn.SlotRecord;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class JeiTest {
    /**
     * subList(7, 14) takes definitions 7 to 13, the seven machines, and their order must match the
     * category order.
     */
    static final List<WpComponentDefinition> MACHINES = List.of(WpComponentDefinition.values()).subList(7, 14);

    /**
     * Builds the recipe type the plugin must register: namespace "wp" and the machine id as path.
     */
    static RecipeType<WpMachineRecipe> type(WpComponentDefinition machine) {
        return RecipeType.create("wp", machine.getId(), WpMachineRecipe.class);
    }

    @Test
    void oneCategoryPerMachineWithItsRecipesAndCatalyst() {
        JeiStandIn jei = game().jei;
        assertEquals(MACHINES.stream().map(JeiTest::type).toList(), jei.getCategories().stream().map(IRecipeCategory::getRecipeType).toList());
        List<WpMachineRecipe> all = StandIn.load().recipes.m_44013_(WitherPowerNetworks.machineRecipeType());
        for (WpComponentDefinition machine : MACHINES) {
            assertEquals(machine.getDisplayName(), jei.getCategory(type(machine)).getTitle().getString());
            assertEquals(all.stream().filter(r -> r.machine() == machine).toList(), jei.getRecipes(type(machine)));
            assertEquals(List.of(ForgeRegistries.ITEMS.getValue(new ResourceLocation("wp", machine.getId()))),
                    jei.getCatalysts(type(machine)).stream().map(s -> s.m_41720_()).toList());
        }
        // The obliterator ships exactly two recipes.
        assertEquals(2, jei.getRecipes(type(WpComponentDefinition.OBLITERATOR)).size());
    }

    @Test
    void layoutPutsEachSlotInItsColumnWithTheDropletOnFluids() {
        JeiStandIn jei = game().jei;
        IRecipeCategory<WpMachineRecipe> extractor = jei.getCategory(type(WpComponentDefinition.EXTRACTOR));
        List<SlotRecord> slots = jei.layout(extractor, jei.getRecipes(extractor.getRecipeType()).get(0));
        // Each entry is "x,y,first stack". The lava output slot at x = 156 has no item stacks; its
        // content is the fluid checked on the next line.
        assertEquals(List.of("8,31,1 " + Items.IRON_ORE, "30,31,1 " + Items.COAL, "110,31,2 " + Items.RAW_IRON, "156,31,"),
                slots.stream().map(s -> s.x() + "," + s.y() + "," + (s.itemStacks().isEmpty() ? "" : s.itemStacks().get(0))).toList());
        assertEquals(List.of(Fluids.LAVA, 100L), List.of(slots.get(3).fluids().get(0).fluid(), slots.get(3).fluids().get(0).amount()));
        IRecipeCategory<WpMachineRecipe> separator = jei.getCategory(type(WpComponentDefinition.SEPARATOR));
        slots = jei.layout(separator, jei.getRecipes(separator.getRecipeType()).get(0));
        // The separator places its water input at x = 54, between the item input and the two
        // outputs.
        assertEquals(List.of("8,31", "54,31", "110,31", "132,31"), slots.stream().map(s -> s.x() + "," + s.y()).toList());
        SlotRecord fluid = slots.get(1);
        assertEquals(List.of(Fluids.WATER, 250L, 4000L), List.of(fluid.fluids().get(0).fluid(), fluid.fluids().get(0).amount(),
                fluid.fluidRenderer().capacity()));
        assertEquals("FluidDropletOverlay", fluid.overlay().getClass().getSimpleName());
    }

    @Test
    void drawingWritesTheLabelsAndShadesTheDropletByAmount() {
        JeiStandIn jei = game().jei;
        IRecipeCategory<WpMachineRecipe> separator = jei.getCategory(type(WpComponentDefinition.SEPARATOR));
        WpMachineRecipe shipped = jei.getRecipes(separator.getRecipeType()).get(0);
        // A canvas of 176 by 70 pixels for the full category draw.
        GuiGraphics graphics = new GuiGraphics(176, 70);
        jei.draw(separator, shipped, graphics);
        assertTrue(graphics.texts().containsAll(List.of(shipped.operationLabel(), "120 ticks", "WP Separator", "250")), graphics.texts()::toString);
        // A recipe parsed from JSON that needs 3000 mb of water against the 4000 mb tank, to
        // compare with the shipped 250 mb.
        WpMachineRecipe full = (WpMachineRecipe) StandIn.parseRecipe(new ResourceLocation("wp:t"), JsonParser.parseString(
                "{'type':'wp:machine','machine':'separator','input':{'item':'minecraft:dirt'},'fluid_input':{'fluid':'minecraft:water','amount':3000}}")
                .getAsJsonObject());
        for (WpMachineRecipe recipe : List.of(shipped, full)) {
            graphics = new GuiGraphics(16, 16);
            jei.layout(separator, recipe).get(1).overlay().draw(graphics, 0, 0);
            // Pixel (6, 3) is never shaded and (7, 15) always is. (5, 4) is shaded only for 3000
            // mb, so the dark fill rises from the bottom with the amount: 250 of 4000 covers only
            // the lowest rows.
            assertEquals(List.of(0x80FFFFFF, recipe == full ? 0x80050505 : 0x80FFFFFF, 0x80050505),
                    List.of(graphics.image().getRGB(6, 3), graphics.image().getRGB(5, 4), graphics.image().getRGB(7, 15)));
        }
    }

    @Test
    void showRecipesOpensTheMachineTypeOnly() {
        JeiStandIn jei = game().jei;
        // showRecipes returns true for a machine and false for the Core, and only the crucible's
        // type is opened.
        assertTrue(WitherPowerNetworksJeiPlugin.showRecipes(WpComponentDefinition.CRUCIBLE));
        assertFalse(WitherPowerNetworksJeiPlugin.showRecipes(WpComponentDefinition.CORE));
        assertEquals(List.of(List.of(type(WpComponentDefinition.CRUCIBLE))), jei.getShownTypes());
        // Once the runtime is stopped, showRecipes returns false even for a machine.
        jei.stopRuntime();
        assertFalse(WitherPowerNetworksJeiPlugin.showRecipes(WpComponentDefinition.CRUCIBLE));
    }
}

/*
 * Exercises machine processing through the obliterator, extractor, separator and sifter on powered
 * lines, ticking the game or a ServerLevel directly. Speed follows the complex's stored energy:
 * 16,000,000 finishes the sand recipe in 100 ticks and 2,015,000 takes 400. Saved progress is kept
 * on load only when the stored ActiveRecipe id matches, and a full or mismatched output slot stops
 * the machine while keeping its progress. Modes pick which recipes apply, and catalyst and fluid
 * inputs gate a recipe and are used up. Among recipes for the mode, the one with the smallest id
 * wins.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telvenex.witherpower.recipe.WpMachineRecipe;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.StandIn;

class MachineTest {
    static ItemStack slot(WpComponentBlockEntity m, int slot) {
        return m.getItemHandler().getStackInSlot(slot);
    }

    @Test
    void obliteratorCooksSandAtFullPowerWithEffects() {
        Game game = game();
        WpComponentBlockEntity m = poweredLine(game, WitherPowerNetworks.OBLITERATOR_ITEM, 16_000_000);
        // Two sand, so one is left after the first operation.
        m.getItemHandler().insertItem(0, new ItemStack(Items.SAND, 2), false);
        // Nothing is produced after 99 ticks and glass appears on the 100th, so one cook takes 100
        // ticks at full power.
        game.tick(99);
        assertTrue(slot(m, 1).m_41619_());
        game.tick(1);
        assertEquals(Items.GLASS, slot(m, 1).m_41720_());
        assertEquals(1, slot(m, 0).m_41613_());
        assertEquals(1, m.getCompletedOperations());
        assertTrue(game.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11937_));
        assertTrue(game.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_123755_));
    }

    /**
     * Refills the storage to 2,015,000 before every tick, so each tick runs with the same charge.
     */
    static void quarterPower(Game game, IEnergyStorage fe, int ticks) {
        for (int i = 0; i < ticks; i++) {
            fe.receiveEnergy(2_015_000 - fe.getEnergyStored(), false);
            game.tick(1);
        }
    }

    @Test
    void progressAccumulatesPermilleAndSavedProgressSurvivesOnlyForTheSameRecipe() {
        Game game = game();
        WpComponentBlockEntity m = poweredLine(game, WitherPowerNetworks.OBLITERATOR_ITEM, 2_015_000);
        IEnergyStorage fe = component(game, at(3, 0)).getCapability(ForgeCapabilities.ENERGY, Direction.UP).resolve().orElseThrow();
        m.getItemHandler().insertItem(0, new ItemStack(Items.SAND, 2), false);
        // 399 ticks leave progress at 99 and the 400th completes, four times the 100 ticks needed
        // at 16,000,000.
        quarterPower(game, fe, 399);
        assertEquals(99, m.getMachineProgress());
        assertEquals(0, m.getCompletedOperations());
        quarterPower(game, fe, 1);
        assertEquals(1, m.getCompletedOperations());
        CompoundTag tag = m.saveWithoutMetadata();
        // The saved tag is edited to progress 150 and the recipe being run, then loaded back with
        // m_142466_. One tick later the progress reads 99, whereas the gravel id at 701 is reset
        // and reads 0 after one tick.
        tag.m_128405_("MachineProgress", 150);
        tag.m_128359_("ActiveRecipe", "wp:obliterator_cook_glass");
        m.m_142466_(tag);
        quarterPower(game, fe, 1);
        assertEquals(99, m.getMachineProgress());
        tag.m_128359_("ActiveRecipe", "wp:obliterator_destroy_gravel");
        m.m_142466_(tag);
        quarterPower(game, fe, 1);
        assertEquals(0, m.getMachineProgress());
    }

    @Test
    void fullOutputIdlesWhileHoldingProgress() {
        Game game = game();
        WpComponentBlockEntity m = poweredLine(game, WitherPowerNetworks.OBLITERATOR_ITEM, 16_000_000);
        ItemStackHandler items = m.getItemHandler();
        items.insertItem(0, new ItemStack(Items.SAND, 2), false);
        game.tick(50);
        // With 64 glass in the output there is no room, so the progress stays at 50 through 60
        // ticks and the machine reports inactive.
        items.setStackInSlot(1, new ItemStack(Items.GLASS, 64));
        game.tick(60);
        assertEquals(50, m.getMachineProgress());
        assertFalse(m.isMachineActive());
        // A different item in the output blocks it too, since glass cannot join that stack.
        items.setStackInSlot(1, new ItemStack(Items.GRAVEL));
        game.tick(60);
        assertEquals(50, m.getMachineProgress());
        // 63 glass leaves room for one. The held 50 ticks of progress plus 50 more finish the
        // cook, which brings the output to 64 and the input down to 1.
        items.setStackInSlot(1, new ItemStack(Items.GLASS, 63));
        game.tick(50);
        assertEquals(64, slot(m, 1).m_41613_());
        assertEquals(1, slot(m, 0).m_41613_());
    }

    @Test
    void obliteratorAutoDestroyAndCookModes() {
        Game game = game();
        WpComponentBlockEntity m = poweredLine(game, WitherPowerNetworks.OBLITERATOR_ITEM, 16_000_000);
        ItemStackHandler items = m.getItemHandler();
        items.insertItem(0, new ItemStack(Items.COBBLESTONE, 3), false);
        // In mode 0, 80 ticks turn cobblestone into gravel.
        game.tick(80);
        assertEquals(Items.GRAVEL, slot(m, 1).m_41720_());
        // In mode 1 cobblestone still gives gravel, a second one after 80 more ticks.
        m.cycleMachineMode();
        game.tick(80);
        assertEquals(2, slot(m, 1).m_41613_());
        items.setStackInSlot(0, new ItemStack(Items.SAND, 2));
        // In mode 1 the sand is used up (2 to 1) while the output stays at 2 gravel, so no glass
        // is made.
        game.tick(100);
        assertEquals(1, slot(m, 0).m_41613_());
        assertEquals(2, slot(m, 1).m_41613_());
        // In mode 2 cobblestone has no recipe: it stays in slot 0 with no progress and the machine
        // inactive.
        m.cycleMachineMode();
        items.setStackInSlot(0, new ItemStack(Items.COBBLESTONE));
        game.tick(100);
        assertEquals(1, slot(m, 0).m_41613_());
        assertEquals(0, m.getMachineProgress());
        assertFalse(m.isMachineActive());
    }

    @Test
    void catalystAndFluidGateRecipesAndAreConsumed() {
        Game game = game();
        WpComponentBlockEntity ex = poweredLine(game, WitherPowerNetworks.EXTRACTOR_ITEM, 16_000_000);
        WpComponentBlockEntity sep = place(game, WitherPowerNetworks.SEPARATOR_ITEM, at(3, 3));
        // Twenty ticks before adding input, matching the warm-up the other tests give placed
        // blocks.
        game.tick(20);
        ex.getItemHandler().insertItem(0, new ItemStack(Items.IRON_ORE), false);
        sep.getItemHandler().insertItem(0, new ItemStack(Items.DIRT), false);
        // With no coal and no water, 130 ticks produce nothing on either machine.
        game.tick(130);
        assertTrue(slot(ex, 1).m_41619_());
        assertTrue(slot(sep, 1).m_41619_());
        ex.getItemHandler().insertItem(2, new ItemStack(Items.COAL, 2), false);
        sep.getCapability(ForgeCapabilities.FLUID_HANDLER, null).resolve().orElseThrow()
                .fill(new FluidStack(Fluids.WATER, 300), FluidAction.EXECUTE);
        // In 120 ticks the extractor uses one ore and one of two coal and makes 2 raw iron and 100
        // mb of lava. The separator uses the dirt and 250 of 300 mb of water, leaving 50, and
        // outputs clay to slot 1 and sand to slot 3.
        game.tick(120);
        assertEquals(Items.RAW_IRON, slot(ex, 1).m_41720_());
        assertEquals(2, slot(ex, 1).m_41613_());
        assertTrue(slot(ex, 0).m_41619_());
        assertEquals(1, slot(ex, 2).m_41613_());
        assertEquals(100, ex.getOutputFluidAmount());
        assertEquals(Items.CLAY_BALL, slot(sep, 1).m_41720_());
        assertEquals(Items.SAND, slot(sep, 3).m_41720_());
        assertTrue(slot(sep, 0).m_41619_());
        assertEquals(50, sep.getInputFluidAmount());
    }

    /**
     * Builds a recipe for the given machine and mode that takes one input item and gives one
     * output item, with an empty operation label.
     */
    static WpMachineRecipe recipe(String id, WpComponentDefinition machine, int mode, Item in, Item out) {
        return new WpMachineRecipe(new ResourceLocation("wp", id), machine, mode, "",
                Ingredient.m_43927_(new ItemStack(in)), 1, new ItemStack(out), 10);
    }

    /**
     * Places the block's default state directly in the level and returns the block entity created
     * there.
     */
    static WpComponentBlockEntity set(ServerLevel level, RegistryObject<Block> block, BlockPos pos) {
        level.m_7731_(pos, block.get().m_49966_(), 3);
        return (WpComponentBlockEntity) level.m_7702_(pos);
    }

    @Test
    void recipeIsChosenByModeThenBySmallestId() {
        StandIn host = StandIn.load();
        RecipeManager rm = new RecipeManager();
        // The loaded recipes are copied into a fresh RecipeManager before the extra test recipes
        // are added.
        host.recipes.getRecipes().forEach(rm::add);
        // Two gravel recipes for the sifter, "a" in mode 0 with bone and "b" in mode 1 with
        // redstone. Which one fires shows that the mode is matched.
        rm.add(recipe("a", WpComponentDefinition.SIFTER, 0, Items.GRAVEL, Items.BONE));
        rm.add(recipe("b", WpComponentDefinition.SIFTER, 1, Items.GRAVEL, Items.REDSTONE));
        // "a_sand" matches sand only in mode 1, so the obliterator in mode 0 still makes glass.
        rm.add(recipe("a_sand", WpComponentDefinition.OBLITERATOR, 1, Items.SAND, Items.BONE));
        ServerLevel level = new ServerLevel(rm);
        set(level, WitherPowerNetworks.CORE, at(0, 0));
        power(set(level, WitherPowerNetworks.COMPLEX, at(3, 0)), 16_000_000);
        WpComponentBlockEntity sifter = set(level, WitherPowerNetworks.SIFTER, at(6, 0));
        WpComponentBlockEntity obl = set(level, WitherPowerNetworks.OBLITERATOR, at(3, 3));
        for (int i = 0; i < 20; i++) level.tick();
        sifter.getItemHandler().insertItem(0, new ItemStack(Items.GRAVEL), false);
        obl.getItemHandler().insertItem(0, new ItemStack(Items.SAND), false);
        for (int i = 0; i < 100; i++) level.tick();
        assertEquals(Items.BONE, slot(sifter, 1).m_41720_());
        assertEquals(Items.GLASS, slot(obl, 1).m_41720_());
        sifter.getItemHandler().setStackInSlot(1, ItemStack.f_41583_);
        sifter.getItemHandler().insertItem(0, new ItemStack(Items.GRAVEL), false);
        // After the output is cleared and the mode moved to 1, ten ticks give redstone from "b".
        sifter.cycleMachineMode();
        for (int i = 0; i < 10; i++) level.tick();
        assertEquals(Items.REDSTONE, slot(sifter, 1).m_41720_());
    }
}

/*
 * Tests the FLUID_HANDLER capability on the separator and the extractor, and bucket use on both
 * blocks. The extractor is powered through poweredLine, loaded with iron ore and coal, and run
 * while the complex at x = 3 is refilled each tick, so its output tank gains lava. The separator's
 * input tank takes only water, filled from the top or unsided, and nothing drains it. The
 * extractor's output tank can be drained from the bottom but refuses fills. Other sides and the
 * Core expose no fluid handler.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;
import standin.Game;

class FluidTest {
    /**
     * FluidAction.EXECUTE under a short name, so every fill and drain here changes the tanks.
     */
    static final FluidAction GO = FluidAction.EXECUTE;

    static IFluidHandler fluids(WpComponentBlockEntity be, Direction side) {
        return be.getCapability(ForgeCapabilities.FLUID_HANDLER, side).resolve().orElseThrow();
    }

    static FluidStack water(int amount) {
        return new FluidStack(Fluids.WATER, amount);
    }

    /**
     * Puts iron ore in slot 0 and the same number of coal in slot 2, the slot the extractor's top
     * handler reserves for the catalyst. Each pair feeds one extraction.
     */
    static WpComponentBlockEntity extractor(Game game, int ores) {
        WpComponentBlockEntity ex = poweredLine(game, WitherPowerNetworks.EXTRACTOR_ITEM, 16_000_000);
        ex.getItemHandler().insertItem(0, new ItemStack(Items.IRON_ORE, ores), false);
        ex.getItemHandler().insertItem(2, new ItemStack(Items.COAL, ores), false);
        return ex;
    }

    /** Ticks at full power, topping up the complex each tick. */
    static void run(Game game, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The complex is refilled before each tick, so every tick starts at 16,000,000
            // whatever the previous tick used.
            power(component(game, at(3, 0)), 16_000_000);
            game.tick(1);
        }
    }

    @Test
    void separatorFillsOnTopAndExtractorDrainsOnBottom() {
        Game game = game();
        WpComponentBlockEntity ex = extractor(game, 1);
        // At full power 120 ticks finish one extraction, which leaves 100 mb of lava in the output
        // tank, drained at 252.
        run(game, 120);
        // The separator sits at (20, 20), away from the powered line, so it cannot process the
        // water poured in below.
        WpComponentBlockEntity sep = place(game, WitherPowerNetworks.SEPARATOR_ITEM, at(20, 20));
        IFluidHandler top = fluids(sep, Direction.UP);
        assertEquals(0, top.fill(new FluidStack(Fluids.LAVA, 1000), GO));
        assertEquals(1000, top.fill(water(1000), GO));
        // Draining from the top returns nothing and the 1000 mb stays, so the input tank cannot be
        // drained.
        assertTrue(top.drain(1000, GO).isEmpty());
        assertEquals(1000, sep.getInputFluidAmount());
        IFluidHandler bottom = fluids(ex, Direction.DOWN);
        assertEquals(0, bottom.fill(new FluidStack(Fluids.LAVA, 100), GO));
        // 1000 mb is requested but only the 100 mb present comes out, and the tank is left at 0.
        FluidStack drained = bottom.drain(1000, GO);
        assertEquals(100, drained.getAmount());
        assertSame(Fluids.LAVA, drained.getFluid());
        assertEquals(0, ex.getOutputFluidAmount());
        assertFalse(sep.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.DOWN).isPresent());
        assertFalse(ex.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.UP).isPresent());
        assertFalse(sep.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.NORTH).isPresent());
        assertFalse(component(game, at(0, 0)).getCapability(ForgeCapabilities.FLUID_HANDLER, null).isPresent());
    }

    @Test
    void handlersListOnlyTheirTanksAndOnlyTheInputTankTakesFluid() {
        Game game = game();
        WpComponentBlockEntity sep = place(game, WitherPowerNetworks.SEPARATOR_ITEM, at(0, 0));
        WpComponentBlockEntity ex = place(game, WitherPowerNetworks.EXTRACTOR_ITEM, at(3, 0));
        IFluidHandler sepAll = fluids(sep, null);
        IFluidHandler sepTop = fluids(sep, Direction.UP);
        IFluidHandler exAll = fluids(ex, null);
        // The unsided separator handler also fills its input tank.
        assertEquals(500, sepAll.fill(water(500), GO));
        assertEquals(1, sepAll.getTanks());
        assertEquals(1, exAll.getTanks());
        assertEquals(500, sepAll.getFluidInTank(0).getAmount());
        // Tank index 1 reads empty, has capacity 0 and accepts nothing, so each handler exposes
        // exactly one tank.
        assertTrue(sepAll.getFluidInTank(1).isEmpty());
        assertEquals(4000, sepTop.getTankCapacity(0));
        assertEquals(0, sepTop.getTankCapacity(1));
        assertEquals(4000, exAll.getTankCapacity(0));
        assertTrue(sepTop.isFluidValid(0, water(1)));
        assertFalse(sepTop.isFluidValid(1, water(1)));
        assertFalse(sepTop.isFluidValid(0, new FluidStack(Fluids.LAVA, 1)));
        assertFalse(exAll.isFluidValid(0, water(1)));
        // The extractor's only tank is its output, which reports water as invalid and takes none
        // of it.
        assertEquals(0, exAll.fill(water(100), GO));
        // An unsided drain still returns nothing, so the separator's input cannot be drained from
        // any side.
        assertTrue(sepAll.drain(500, GO).isEmpty());
        assertEquals(500, sep.getInputFluidAmount());
    }

    @Test
    void bucketsFillTheSeparatorAndTakeWholeBucketsOut() {
        Game game = game();
        WpComponentBlockEntity ex = extractor(game, 10);
        // Ten ore and coal pairs over 1080 ticks allow nine 120-tick operations, which makes the
        // 900 mb asserted at 304.
        run(game, 1080);
        WpComponentBlockEntity sep = place(game, WitherPowerNetworks.SEPARATOR_ITEM, at(20, 20));
        game.hold(new ItemStack(Items.LAVA_BUCKET));
        // Using a lava bucket on the separator is refused, and the input stays at 0.
        game.use(at(20, 20), false);
        assertEquals(0, sep.getInputFluidAmount());
        game.hold(new ItemStack(Items.WATER_BUCKET));
        game.use(at(20, 20), false);
        assertEquals(1000, sep.getInputFluidAmount());
        assertEquals(Items.BUCKET, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        // Using the empty bucket on the separator takes the full 1000 mb back out and hands a
        // water bucket over, which the capability drain never allows.
        game.use(at(20, 20), false);
        assertEquals(0, sep.getInputFluidAmount());
        assertEquals(Items.WATER_BUCKET, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        game.hold(new ItemStack(Items.BUCKET));
        // (6, 0) is the extractor. Its 900 mb is short of a full 1000 mb bucket, so nothing moves
        // and the hand keeps the empty bucket.
        game.use(at(6, 0), false);
        assertEquals(900, ex.getOutputFluidAmount());
        assertEquals(Items.BUCKET, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        // One more 120-tick operation brings the tank to 1000 mb, and a single bucket use then
        // empties it to 0.
        run(game, 120);
        game.use(at(6, 0), false);
        assertEquals(0, ex.getOutputFluidAmount());
        assertEquals(Items.LAVA_BUCKET, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
    }
}

package com.telvenex.witherpower;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.registries.RegistryObject;
import standin.Game;
import standin.StandIn;

/**
 * Joins the tests to the mod as the stand-in host loads it: one load per run, a fresh world per test.
 */
final class TestSupport {
    static final int Y = 64;

    private TestSupport() {
    }

    static Game game() {
        return StandIn.load().newGame();
    }

    static BlockPos at(int x, int z) {
        return new BlockPos(x, Y, z);
    }

    /** Places the component as a player looking north would, and returns its block entity. */
    static WpComponentBlockEntity place(Game game, RegistryObject<Item> item, BlockPos pos) {
        InteractionResult result = game.place(item.get(), pos, 180.0F);
        if (result != InteractionResult.SUCCESS) {
            throw new AssertionError("Placing " + item.getId() + " at " + pos + " gave " + result);
        }
        return component(game, pos);
    }

    static WpComponentBlockEntity component(Game game, BlockPos pos) {
        return (WpComponentBlockEntity) game.level.m_7702_(pos);
    }

    /** Pushes FE into a power entry through its energy capability; returns what it took. */
    static int power(WpComponentBlockEntity powerEntry, int amount) {
        return powerEntry.getCapability(ForgeCapabilities.ENERGY, Direction.NORTH).resolve().orElseThrow()
                .receiveEnergy(amount, false);
    }

    /** Core at x=0, complex at x=3 and the given component at x=6 on one line, powered, linked after 20 ticks. */
    static WpComponentBlockEntity poweredLine(Game game, RegistryObject<Item> item, int fe) {
        place(game, WitherPowerNetworks.CORE_ITEM, at(0, 0));
        power(place(game, WitherPowerNetworks.COMPLEX_ITEM, at(3, 0)), fe);
        WpComponentBlockEntity component = place(game, item, at(6, 0));
        game.tick(20);
        return component;
    }
}

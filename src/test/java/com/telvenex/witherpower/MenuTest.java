/*
 * Drives WpComponentMenu through a Game world built fresh by the TestSupport helpers. Using a
 * component opens a server menu, and a separate client menu read from the current screen receives
 * the synced data slots. The tests cover the slot layout (machine slots first, then 36 player
 * slots), moving stacks with m_7648_, validity by distance and by the block still existing, and
 * button handling. A last test builds a client menu with no block entity and feeds raw
 * out-of-range data to show each getter clamps it.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static com.telvenex.witherpower.WitherPowerNetworks.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telvenex.witherpower.client.WpComponentScreen;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Game;

class MenuTest {
    /**
     * Holds ItemStack.f_41583_ before using the block, then casts the player's f_36096_; the cast
     * throws if the use opened anything other than a WpComponentMenu.
     */
    static WpComponentMenu open(Game game, BlockPos pos) {
        game.hold(ItemStack.f_41583_);
        game.use(pos, false);
        return (WpComponentMenu) game.player.f_36096_;
    }

    @Test
    void useOpensTheMenuAndItsDataReachesTheClientCopy() {
        Game game = game();
        WpComponentBlockEntity extractor = poweredLine(game, EXTRACTOR_ITEM, 8_000_000);
        // The returned extractor sits at (6,0), the block opened here; the complex of the same
        // line is at (3,0), which the second half of the test opens.
        WpComponentMenu server = open(game, at(6, 0));
        WpComponentMenu client = ((WpComponentScreen) Minecraft.m_91087_().screen).getMenu();
        // Client and server menus are distinct objects, so every value checked below must have
        // crossed through the synced data slots.
        assertNotSame(server, client);
        assertEquals(23, client.getDataCount());
        assertEquals(WpComponentDefinition.EXTRACTOR, client.getDefinition());
        // Percent is the permille divided by 10 with integer truncation, so 1000 permille reads as
        // 100.
        assertEquals(List.of(1, 2, true, extractor.getNetworkPowerScalePermille() / 10, 4000, true),
                List.of(client.getConnections(), client.getMaxConnections(), client.hasNetworkPower(),
                        client.getNetworkPowerScalePercent(), client.getOutputFluidCapacity(), client.isNetworkConfigured()));
        WpComponentBlockEntity complex = component(game, at(3, 0));
        open(game, at(3, 0));
        WpComponentMenu complexClient = ((WpComponentScreen) Minecraft.m_91087_().screen).getMenu();
        // Opening a second block replaces the screen, so the client menu must be fetched again.
        assertTrue(complexClient != client);
        // The multiply runs in long before the divide; for example 8,000,000 of 16,000,000 stored
        // gives 50.
        assertEquals(complex.getEnergyStored() * 100L / complex.getMaxEnergyStored(), complexClient.getEnergyPercent());
    }

    @Test
    void machineSlotsFollowTheDefinitionBeforeThePlayerSlots() {
        Game game = game();
        List<RegistryObject<Item>> items = List.of(EXTRACTOR_ITEM, SEPARATOR_ITEM, SIFTER_ITEM, CORE_ITEM);
        // Item-handler slot indexes in menu order for each definition: the extractor exposes
        // handler slots 0, 2, 1, and the core exposes none.
        List<List<Integer>> expected = List.of(List.of(0, 2, 1), List.of(0, 1, 3), List.of(0, 1), List.of());
        for (int i = 0; i < items.size(); i++) {
            // Placing blocks 10 apart keeps each out of linking range of the others.
            place(game, items.get(i), at(10 * i, 20));
            WpComponentMenu menu = open(game, at(10 * i, 20));
            int machineSlots = expected.get(i).size();
            assertEquals(machineSlots + 36, menu.f_38839_.size());
            for (int slot = 0; slot < menu.f_38839_.size(); slot++) {
                assertEquals(slot < machineSlots, menu.f_38839_.get(slot) instanceof SlotItemHandler);
                // Player slots follow the main inventory 9..35 and then the hotbar 0..8; for
                // example the 28th player slot maps to (27 + 9) % 36 = 0.
                assertEquals(slot < machineSlots ? expected.get(i).get(slot) : (slot - machineSlots + 9) % 36,
                        menu.f_38839_.get(slot).getContainerSlot());
            }
        }
    }

    @Test
    void shiftClickMovesBetweenMachineAndPlayerSlots() {
        Game game = game();
        WpComponentBlockEntity extractor = place(game, EXTRACTOR_ITEM, at(0, 0));
        WpComponentMenu menu = open(game, at(0, 0));
        List<ItemStack> inventory = game.player.m_150109_().items;
        // Inventory slots 9, 10 and 11 sit at menu slots 3, 4 and 5, because the extractor's three
        // machine slots come first.
        inventory.set(9, new ItemStack(Items.IRON_ORE, 5));
        inventory.set(10, new ItemStack(Items.STONE, 3));
        inventory.set(11, new ItemStack(Items.COAL, 2));
        extractor.getItemHandler().setStackInSlot(1, new ItemStack(Items.RAW_IRON, 4));
        // Iron ore moves into a machine slot, and the non-empty result signals the move happened.
        assertFalse(menu.m_7648_(game.player, 3).m_41619_());
        // No machine slot takes stone, so the call returns empty and the 3 stone stay put.
        assertTrue(menu.m_7648_(game.player, 4).m_41619_());
        menu.m_7648_(game.player, 5);
        // Menu slot 2 is handler slot 1 (the raw iron), which moves out to the player.
        menu.m_7648_(game.player, 2);
        // Handler slots 0, 2 and 1 now hold 5 ore, 2 coal and nothing.
        assertEquals(List.of(5, 2, 0), Arrays.stream(new int[] {0, 2, 1})
                .mapToObj(s -> extractor.getItemHandler().getStackInSlot(s).m_41613_()).toList());
        assertTrue(inventory.get(9).m_41619_());
        assertEquals(3, inventory.get(10).m_41613_());
        // The raw iron lands in the last player menu slot, (38 - 3 + 9) % 36 = 8, so the move
        // fills from the end of the player range.
        assertEquals(Items.RAW_IRON, inventory.get(8).m_41720_());
    }

    @Test
    void stillValidByDistanceAndButtonZeroCyclesOnlyMachines() {
        Game game = game();
        WpComponentBlockEntity sifter = place(game, SIFTER_ITEM, at(0, 0));
        place(game, CORE_ITEM, at(0, 10));
        WpComponentMenu core = open(game, at(0, 10));
        // The core has no machine, so button 0 is refused.
        assertFalse(core.m_6366_(game.player, 0));
        WpComponentMenu menu = open(game, at(0, 0));
        // Seven blocks from the block centre along x is still within range, but 8.1 blocks at the
        // next step is not.
        game.player.setPos(7.5, 64.5, 0.5);
        assertTrue(menu.m_6875_(game.player));
        game.player.setPos(8.6, 64.5, 0.5);
        assertFalse(menu.m_6875_(game.player));
        assertFalse(menu.m_6366_(game.player, 1));
        // Only button 0 is accepted; it advances the sifter's mode from 0 to 1.
        assertTrue(menu.m_6366_(game.player, 0));
        assertEquals(1, sifter.getMachineMode());
        game.player.setPos(0.5, 64.5, 0.5);
        // Even with the player standing on the spot, a broken block makes the menu invalid.
        game.breakBlock(at(0, 0));
        assertFalse(menu.m_6875_(game.player));
    }

    @Test
    void clientMenuClampsSyncedValues() {
        SimpleContainerData data = new SimpleContainerData(WpComponentMenu.DATA_COUNT);
        // A null block entity is the client-side form, whose values come only from the data
        // container.
        WpComponentMenu menu = new WpComponentMenu(1, game().player.m_150109_(), null, data);
        data.m_8050_(WpComponentMenu.DATA_MACHINE_PROGRESS, 500);
        data.m_8050_(WpComponentMenu.DATA_NETWORK_POWER_SCALE, 1500);
        data.m_8050_(WpComponentMenu.DATA_ENERGY_PERCENT, 150);
        data.m_8050_(WpComponentMenu.DATA_DEFINITION, 99);
        // With max progress left at 0, max reads 1 and progress 500 clamps to 1, giving 100%;
        // scale 1500 reads 100 and energy 150 reads 100; definition 99 falls back to CORE.
        assertEquals(List.of(1, 1, 1, 100, 100, 100, WpComponentDefinition.CORE), List.of(menu.getBeamTier(),
                menu.getMachineProgress(), menu.getMachineMaxProgress(), menu.getMachineProgressPercent(),
                menu.getNetworkPowerScalePercent(), menu.getEnergyPercent(), menu.getDefinition()));
        data.m_8050_(WpComponentMenu.DATA_MACHINE_PROGRESS, 30);
        data.m_8050_(WpComponentMenu.DATA_MACHINE_MAX_PROGRESS, 120);
        data.m_8050_(WpComponentMenu.DATA_NETWORK_POWER_SCALE, 575);
        data.m_8050_(WpComponentMenu.DATA_ENERGY_PERCENT, -4);
        data.m_8050_(WpComponentMenu.DATA_DEFINITION, 10);
        data.m_8050_(WpComponentMenu.DATA_BEAM_TIER, 5);
        // 30 of 120 is 25%; 575 permille truncates to 57; -4 energy reads 0; index 10 is
        // EXTRACTOR; tier 5 passes through unchanged.
        assertEquals(List.of(5, 25, 57, 0, WpComponentDefinition.EXTRACTOR), List.of(menu.getBeamTier(),
                menu.getMachineProgressPercent(), menu.getNetworkPowerScalePercent(), menu.getEnergyPercent(), menu.getDefinition()));
        data.m_8050_(WpComponentMenu.DATA_NETWORK_POWER_SCALE, -5);
        data.m_8050_(WpComponentMenu.DATA_DEFINITION, -1);
        assertEquals(List.of(0, WpComponentDefinition.CORE), List.of(menu.getNetworkPowerScalePercent(), menu.getDefinition()));
        // With no block entity the menu has only the 36 player slots and is never still valid.
        assertTrue(menu.f_38839_.size() == 36 && !menu.m_6875_(game().player));
    }
}

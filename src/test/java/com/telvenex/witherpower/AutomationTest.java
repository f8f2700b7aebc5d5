/*
 * Checks the item handlers that component block entities expose through Forge's ITEM_HANDLER
 * capability, side by side. Each test places blocks with the TestSupport helpers and resolves a
 * handler for one side, or for null to get the unsided view. It then compares what that handler
 * accepts and returns with the block entity's own item handler, read or written directly. The top
 * reaches recipe input slots and the bottom reaches output slots. Horizontal sides and the Core
 * expose nothing, and the unsided view lists every slot but only lets inputs in and outputs out.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import standin.Game;

class AutomationTest {
    /**
     * orElseThrow turns a missing capability into a NoSuchElementException, so a side that should
     * offer a handler fails the test at the lookup rather than later with a null.
     */
    static IItemHandler items(WpComponentBlockEntity be, Direction side) {
        return be.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElseThrow();
    }

    /**
     * Inserts for real (simulate is false) and returns m_41613_ of the remainder that insertItem
     * hands back. With a one-item stack, 1 means the handler refused it and 0 means it took the
     * item.
     */
    static int left(IItemHandler handler, int slot, ItemStack stack) {
        return handler.insertItem(slot, stack, false).m_41613_();
    }

    @Test
    void topInsertsRecipeInputsAndBottomExtractsOutputs() {
        Game game = game();
        WpComponentBlockEntity m = place(game, WitherPowerNetworks.OBLITERATOR_ITEM, at(0, 0));
        IItemHandler top = items(m, Direction.UP);
        IItemHandler bottom = items(m, Direction.DOWN);
        assertEquals(1, top.getSlots());
        // Dirt is refused by top slot 0 of the obliterator while sand is taken, so the top handler
        // filters by recipe inputs.
        assertEquals(1, left(top, 0, new ItemStack(Items.DIRT)));
        assertEquals(0, left(top, 0, new ItemStack(Items.SAND, 4)));
        // Extracting through the top gives an empty stack, so inputs cannot be pulled back out the
        // way they came in.
        assertTrue(top.extractItem(0, 64, false).m_41619_());
        // Writing straight into internal slot 1 skips the sided filter and gives the bottom an
        // output to extract.
        m.getItemHandler().setStackInSlot(1, new ItemStack(Items.GLASS, 3));
        assertEquals(1, bottom.getSlots());
        assertEquals(1, left(bottom, 0, new ItemStack(Items.GLASS)));
        assertEquals(3, bottom.extractItem(0, 64, false).m_41613_());
        // The four sand inserted through the top are still in slot 0, so the bottom extraction
        // touched only the output slot.
        assertEquals(4, m.getItemHandler().getStackInSlot(0).m_41613_());
        for (Direction side : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            assertFalse(m.getCapability(ForgeCapabilities.ITEM_HANDLER, side).isPresent());
        }
        // A Core placed three blocks along at x = 3 offers no item handler, neither unsided nor on
        // top.
        WpComponentBlockEntity core = place(game, WitherPowerNetworks.CORE_ITEM, at(3, 0));
        assertFalse(core.getCapability(ForgeCapabilities.ITEM_HANDLER, null).isPresent());
        assertFalse(core.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).isPresent());
    }

    @Test
    void extractorTopSplitsInputAndCatalystByRecipeLists() {
        WpComponentBlockEntity ex = place(game(), WitherPowerNetworks.EXTRACTOR_ITEM, at(0, 0));
        IItemHandler top = items(ex, Direction.UP);
        assertEquals(2, top.getSlots());
        assertEquals(1, left(top, 0, new ItemStack(Items.COAL)));
        assertEquals(1, left(top, 1, new ItemStack(Items.IRON_ORE)));
        assertEquals(0, left(top, 0, new ItemStack(Items.IRON_ORE)));
        assertEquals(0, left(top, 1, new ItemStack(Items.COAL)));
        assertEquals(Items.COAL, ex.getItemHandler().getStackInSlot(2).m_41720_());
        assertEquals(0, left(items(ex, null), 2, new ItemStack(Items.COAL)));
        assertEquals(2, ex.getItemHandler().getStackInSlot(2).m_41613_());
        assertEquals(1, items(ex, Direction.DOWN).getSlots());
    }

    @Test
    void unsidedViewSeesAllSlotsButMovesOnlyInputsAndOutputs() {
        Game game = game();
        WpComponentBlockEntity sep = place(game, WitherPowerNetworks.SEPARATOR_ITEM, at(0, 0));
        WpComponentBlockEntity obl = place(game, WitherPowerNetworks.OBLITERATOR_ITEM, at(3, 0));
        IItemHandler all = items(sep, null);
        assertEquals(4, all.getSlots());
        // Slots 1 to 3 refuse dirt even though sand is accepted in slot 0, so the unsided view
        // applies the same input filter as the top.
        for (int slot = 1; slot < 4; slot++) {
            assertEquals(1, left(all, slot, new ItemStack(Items.DIRT)));
        }
        assertEquals(0, left(all, 0, new ItemStack(Items.DIRT)));
        // Input slot 0 cannot be extracted through the unsided view either.
        assertTrue(all.extractItem(0, 1, false).m_41619_());
        sep.getItemHandler().setStackInSlot(1, new ItemStack(Items.CLAY_BALL));
        sep.getItemHandler().setStackInSlot(3, new ItemStack(Items.SAND, 2));
        assertEquals(Items.DIRT, all.getStackInSlot(0).m_41720_());
        // Slots 1 and 3 are both outputs on the separator, so unsided extraction takes from each
        // of them.
        assertEquals(Items.CLAY_BALL, all.extractItem(1, 1, false).m_41720_());
        assertEquals(Items.SAND, all.extractItem(3, 1, false).m_41720_());
        IItemHandler bottom = items(sep, Direction.DOWN);
        assertEquals(2, bottom.getSlots());
        // The bottom view has two slots, and its index 1 maps onto internal slot 3.
        assertEquals(Items.SAND, bottom.extractItem(1, 1, false).m_41720_());
        obl.getItemHandler().setStackInSlot(3, new ItemStack(Items.SAND));
        // Obliterator slot 3 is not an output, so unsided extraction there gives nothing even when
        // it holds an item.
        assertTrue(items(obl, null).extractItem(3, 1, false).m_41619_());
        assertEquals(1, left(items(obl, null), 2, new ItemStack(Items.SAND)));
    }
}

/*
 * Covers player interaction with component blocks through Game.use, whose boolean argument selects
 * a sneak-use. A sneak-use on the Core toggles it on and off, while on a machine it cycles through
 * three modes and resets progress. A plain use on a Node with an attachment item stores that
 * attachment in the ATTACHMENT block state. A sneak-use with an empty hand removes it again, to
 * the inventory or as a level drop. Each action appends one message to player.actionBar, and
 * breaking blocks drops machine contents and the node attachment.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static com.telvenex.witherpower.WitherPowerNetworks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import standin.Game;

class InteractionTest {
    /**
     * Reads the ATTACHMENT property from the block state at pos.
     */
    private static WpNodeAttachment attachment(Game game, BlockPos pos) {
        return game.level.m_8055_(pos).m_61143_(WpComponentBlock.ATTACHMENT);
    }

    /**
     * Inserts through the UP handler, so the recipe-input filter on slot 0 applies.
     */
    private static void insert(WpComponentBlockEntity machine, ItemStack stack) {
        machine.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve().orElseThrow()
                .insertItem(0, stack, false);
    }

    @Test
    void sneakUseTogglesEnabledOrCyclesTheMachineMode() {
        Game game = game();
        WpComponentBlockEntity machine = poweredLine(game, OBLITERATOR_ITEM, 16_000_000);
        WpComponentBlockEntity core = component(game, at(0, 0));
        insert(machine, new ItemStack(Items.COBBLESTONE));
        // Five ticks with cobblestone start an operation, so the progress reset after the mode
        // change can be seen.
        game.tick(5);
        assertTrue(machine.getMachineProgress() > 0);
        game.hold(ItemStack.f_41583_);
        assertEquals(InteractionResult.SUCCESS, game.use(at(0, 0), true));
        assertFalse(core.isEnabled());
        game.use(at(0, 0), true);
        assertTrue(core.isEnabled());
        // (6, 0) is the machine placed by poweredLine. Going by the messages below, modes 1, 2 and
        // 0 are named Destroy, Cook and Auto.
        game.use(at(6, 0), true);
        assertEquals(1, machine.getMachineMode());
        assertEquals(0, machine.getMachineProgress());
        game.use(at(6, 0), true);
        game.use(at(6, 0), true);
        assertEquals(0, machine.getMachineMode());
        assertTrue(machine.isEnabled());
        assertEquals(List.of("WP Core disabled.", "WP Core enabled.", "WP Obliterator mode: Destroy",
                "WP Obliterator mode: Cook", "WP Obliterator mode: Auto"), game.player.actionBar);
        // A plain use on the Core does not toggle it.
        game.use(at(0, 0), false);
        assertTrue(core.isEnabled());
    }

    @Test
    void nodeTakesOneAttachmentAndGivesItBackOnSneakUse() {
        Game game = game();
        BlockPos node = at(0, 0);
        place(game, NODE_ITEM, node);
        ItemStack niu = new ItemStack(NIU_ITEM.get(), 2);
        game.hold(niu);
        // Attaching uses one NIU from the held stack of 2.
        assertEquals(InteractionResult.SUCCESS, game.use(node, false));
        assertEquals(WpNodeAttachment.NIU, attachment(game, node));
        assertEquals(1, niu.m_41613_());
        ItemStack extender = new ItemStack(INTERACTION_EXTENDER_ITEM.get());
        game.hold(extender);
        // A second attachment is refused while one is present, and the held extender is not used.
        game.use(node, false);
        assertEquals(WpNodeAttachment.NIU, attachment(game, node));
        assertEquals(1, extender.m_41613_());
        game.hold(ItemStack.f_41583_);
        game.use(node, true);
        assertEquals(WpNodeAttachment.NONE, attachment(game, node));
        // The removed NIU returns as exactly one inventory item, with no drop in the level.
        assertEquals(1, game.player.m_150109_().items.stream().filter(s -> s.m_150930_(NIU_ITEM.get())).count());
        assertTrue(game.level.drops.isEmpty());
        assertEquals(List.of("WP NIU attached.", "Remove the current Node attachment first.",
                "WP Node attachment removed."), game.player.actionBar);
    }

    @Test
    void creativeKeepsTheAttachmentItemAndAFullInventoryGetsADrop() {
        Game game = game();
        BlockPos node = at(0, 0);
        place(game, NODE_ITEM, node);
        // With this flag set, attaching leaves the held extender count at 1.
        game.player.m_150110_().f_35937_ = true;
        ItemStack extender = new ItemStack(INTERACTION_EXTENDER_ITEM.get());
        game.hold(extender);
        game.use(node, false);
        assertEquals(WpNodeAttachment.INTERACTION_EXTENDER, attachment(game, node));
        assertEquals(1, extender.m_41613_());
        game.player.m_150110_().f_35937_ = false;
        // Filling every inventory slot with 64 stone leaves no room for the removed item, so it
        // must be dropped.
        game.player.m_150109_().items.replaceAll(s -> new ItemStack(Items.STONE, 64));
        game.player.setShiftKeyDown(true);
        // main hand is full, so the stand-in's use route skips the block; use the empty off hand directly
        game.level.m_8055_(node).use(game.level, game.player, InteractionHand.OFF_HAND,
                new BlockHitResult(node, Direction.UP));
        assertEquals(WpNodeAttachment.NONE, attachment(game, node));
        assertEquals(Map.of(INTERACTION_EXTENDER_ITEM.get(), 1), drops(game.level));
    }

    @Test
    void breakingDropsTheMachineInventoryAndTheNodeAttachment() {
        Game game = game();
        WpComponentBlockEntity machine = poweredLine(game, OBLITERATOR_ITEM, 16_000_000);
        insert(machine, new ItemStack(Items.COBBLESTONE, 5));
        machine.getItemHandler().setStackInSlot(1, new ItemStack(Items.GRAVEL, 3));
        BlockPos node = at(6, 3);
        place(game, NODE_ITEM, node);
        game.hold(new ItemStack(NIU_ITEM.get()));
        game.use(node, false);
        game.tick(2);
        // ACTIVE is checked before the break, so this covers breaking a machine that is running.
        assertTrue(game.level.m_8055_(at(6, 0)).m_61143_(WpComponentBlock.ACTIVE));
        assertTrue(game.level.drops.isEmpty());
        assertTrue(game.breakBlock(at(6, 0)));
        assertTrue(game.breakBlock(node));
        assertEquals(Map.of(Items.COBBLESTONE, 5, Items.GRAVEL, 3, NIU_ITEM.get(), 1), drops(game.level));
        // Breaking the machine removes its block entity.
        assertNull(game.level.m_7702_(at(6, 0)));
    }

    /**
     * Merges the drops by item with Integer::sum, so several entries of the same item add up to
     * one count.
     */
    private static Map<Item, Integer> drops(Level level) {
        return level.drops.stream().collect(Collectors.toMap(d -> d.stack().m_41720_(), d -> d.stack().m_41613_(),
                Integer::sum));
    }
}

/*
 * Exercises how components find links and share power inside a Game world. The tests cover
 * automatic axis scans that link components 2 to 4 blocks apart within 20 ticks, the blocks and
 * adjacent components that stop a scan, the single-gap rule that forced interfaces skip, and
 * per-definition link limits. Further tests check that disabled or melted-down components lose
 * their links, and that network power needs both a core and a complex holding energy. The rest
 * check the laser drain per link gap, the power scale curve, status text, a meltdown splitting a
 * network, and manual links with the render bounds they widen. The set helper writes the block
 * state straight into the level, so it can put components side by side where placement would
 * refuse.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static com.telvenex.witherpower.WitherPowerNetworks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;
import standin.Game;

class NetworkTest {
    private static void set(Game game, BlockPos pos) {
        game.level.m_7731_(pos, NODE.get().m_49966_(), 3);
    }

    private static List<BlockPos> links(Game game, BlockPos pos) {
        return component(game, pos).getConnections();
    }

    @Test
    void componentsTwoToFourApartOnAnAxisLinkWithinTwentyTicks() {
        Game game = game();
        // Each distance d gets its own row 10 blocks apart, so pairs cannot reach each other.
        for (int d = 1; d <= 5; d++) {
            set(game, at(0, 10 * d));
            set(game, at(d, 10 * d));
        }
        BlockPos low = at(0, 80);
        BlockPos high = new BlockPos(0, Y + 3, 80);
        set(game, low);
        set(game, high);
        game.tick(20);
        for (int d = 1; d <= 5; d++) {
            boolean linked = d >= 2 && d <= 4;
            // Links are symmetric: when a pair links, each side lists the other; d = 1 (touching)
            // and d = 5 (too far) link nothing.
            assertEquals(linked ? List.of(at(d, 10 * d)) : List.of(), links(game, at(0, 10 * d)), "d=" + d);
            assertEquals(linked ? List.of(at(0, 10 * d)) : List.of(), links(game, at(d, 10 * d)), "d=" + d);
        }
        // The scan also runs vertically: a pair 3 apart on y links too.
        assertEquals(List.of(high), links(game, low));
    }

    @Test
    void blocksAndAdjacentComponentsStopTheScan() {
        Game game = game();
        set(game, at(0, 0));
        // Stone between (0,0) and (3,0) blocks that pair.
        game.level.m_7731_(at(1, 0), Blocks.STONE.m_49966_(), 3);
        set(game, at(3, 0));
        set(game, at(0, 10));
        set(game, at(1, 10));
        set(game, at(3, 10));
        game.tick(20);
        assertEquals(List.of(), links(game, at(0, 0)));
        assertEquals(List.of(), links(game, at(3, 0)));
        assertEquals(List.of(), links(game, at(0, 10)));
        // (0,10) touches (1,10) and links nothing, while (1,10) still reaches (3,10) across a gap
        // of 2.
        assertEquals(List.of(at(3, 10)), links(game, at(1, 10)));
    }

    @Test
    void aRegularNetworkKeepsOneGapSizeButForcedInterfacesAreExempt() {
        Game game = game();
        place(game, NODE_ITEM, at(0, 0));
        place(game, NODE_ITEM, at(3, 0));
        place(game, NODE_ITEM, at(5, 0));
        place(game, NODE_ITEM, at(0, 10));
        place(game, NODE_ITEM, at(3, 10));
        place(game, FORCED_INTERFACE_ITEM, at(5, 10));
        place(game, NODE_ITEM, at(9, 10));
        // Sixty ticks gives the scan more than one pass to settle the gap choice.
        game.tick(60);
        assertEquals(1, links(game, at(3, 0)).size());
        // The node at (3,0) sees gaps of 3 and 2, and a regular network keeps one gap size, so
        // only one of the two neighbours links.
        assertTrue(links(game, at(0, 0)).isEmpty() || links(game, at(5, 0)).isEmpty());
        assertEquals(Set.of(at(0, 10), at(5, 10)), Set.copyOf(links(game, at(3, 10))));
        // The forced interface links at gap 2 to (3,10) and at gap 4 to (9,10), even though (3,10)
        // also holds a gap-3 link.
        assertEquals(Set.of(at(3, 10), at(9, 10)), Set.copyOf(links(game, at(5, 10))));
    }

    @Test
    void linksStopAtTheDefinitionLimit() {
        Game game = game();
        place(game, OBLITERATOR_ITEM, at(0, 0));
        for (Direction direction : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            place(game, NODE_ITEM, at(0, 0).m_5484_(direction, 3));
        }
        game.tick(20);
        // The obliterator allows 2 links, so only two of the four nodes 3 away are linked.
        assertEquals(2, links(game, at(0, 0)).size());
        assertEquals(List.of(at(0, 0)), links(game, at(3, 0)));
    }

    @Test
    void disabledOrMeltedDownComponentsLinkNothing() {
        Game game = game();
        place(game, NODE_ITEM, at(0, 0));
        WpComponentBlockEntity disabled = place(game, NODE_ITEM, at(3, 0));
        place(game, NODE_ITEM, at(0, 10));
        WpComponentBlockEntity melted = place(game, NODE_ITEM, at(3, 10));
        game.tick(20);
        assertEquals(List.of(at(3, 0)), links(game, at(0, 0)));
        disabled.setEnabled(false);
        melted.setMeltdown(true);
        // A fresh scan after the change clears the links on both ends of each pair.
        game.tick(20);
        for (BlockPos pos : List.of(at(0, 0), at(3, 0), at(0, 10), at(3, 10))) {
            assertEquals(List.of(), links(game, pos), pos.toString());
        }
    }

    @Test
    void networkPowerNeedsACoreAndAComplexFedThroughTheEnergyCapability() {
        Game game = game();
        WpComponentBlockEntity node = poweredLine(game, NODE_ITEM, 1_000_000);
        WpComponentBlockEntity core = component(game, at(0, 0));
        place(game, CORE_ITEM, at(0, 10));
        WpComponentBlockEntity coreOnly = place(game, NODE_ITEM, at(3, 10));
        // The helper returns 500 here: the whole amount sent is taken by the new complex.
        assertEquals(500, power(place(game, COMPLEX_ITEM, at(0, 20)), 500));
        WpComponentBlockEntity complexOnly = place(game, NODE_ITEM, at(3, 20));
        game.tick(20);
        assertTrue(node.hasNetworkPower());
        assertTrue(node.getStatusText().contains("| Power Online"));
        // The core exposes no energy capability on its top face.
        assertFalse(core.getCapability(ForgeCapabilities.ENERGY, Direction.UP).isPresent());
        assertTrue(coreOnly.hasNetworkCore() && !coreOnly.hasNetworkComplex());
        assertFalse(coreOnly.hasNetworkPower());
        assertTrue(coreOnly.getStatusText().contains("| Power Missing"));
        assertTrue(complexOnly.hasNetworkComplex() && !complexOnly.hasNetworkCore());
        assertFalse(complexOnly.hasNetworkPower());
        // A network with a complex but no core leaves the stored 500 untouched after 20 ticks.
        assertEquals(500, component(game, at(0, 20)).getEnergyStored());
    }

    @Test
    void theLaserCostIsDrainedOncePerNetworkPerTickByGap() {
        Game game = game();
        poweredLine(game, NODE_ITEM, 0);
        for (int d = 2; d <= 4; d++) {
            place(game, CORE_ITEM, at(0, 10 * d));
            place(game, COMPLEX_ITEM, at(d, 10 * d));
        }
        game.tick(20);
        BlockPos[] complexes = {at(3, 0), at(2, 20), at(3, 30), at(4, 40)};
        // Cost per link by gap: the powered line has two gap-3 links, so 2 × 6,150 = 12,300;
        // networks with one link of gap 2, 3 or 4 cost 75, 6,150 and 2,100,000.
        int[] costs = {2 * 6_150, 75, 6_150, 2_100_000};
        for (BlockPos pos : complexes) {
            power(component(game, pos), 16_000_000);
        }
        // After one tick each complex has lost exactly its network's cost once.
        game.tick(1);
        for (int i = 0; i < 4; i++) {
            assertEquals(16_000_000 - costs[i], component(game, complexes[i]).getEnergyStored(), "network " + i);
        }
    }

    @Test
    void powerScaleIsFullFromHalfCapacityLinearBelowAndAtLeastOne() {
        Game game = game();
        WpComponentBlockEntity node = poweredLine(game, NODE_ITEM, 0);
        IEnergyStorage energy = component(game, at(3, 0)).getCapability(ForgeCapabilities.ENERGY, null)
                .resolve().orElseThrow();
        // Pairs of stored energy and expected permille: anything from half of 16,000,000 up gives
        // 1000, below is linear (7,999,999 truncates to 999, 2,000,000 gives 250), and 1 still
        // gives 1 while 0 gives 0.
        int[][] cases = {{16_000_000, 1000}, {8_000_000, 1000}, {7_999_999, 999}, {2_000_000, 250}, {1, 1}, {0, 0}};
        for (int[] entry : cases) {
            // Emptying first makes each case set the stored amount exactly.
            energy.extractEnergy(Integer.MAX_VALUE, false);
            energy.receiveEnergy(entry[0], false);
            assertEquals(entry[1], node.getNetworkPowerScalePermille(), "stored " + entry[0]);
        }
        assertFalse(node.hasNetworkPower());
    }

    @Test
    void tierWasteAndStatusText() {
        Game game = game();
        WpComponentBlockEntity machine = poweredLine(game, OBLITERATOR_ITEM, 1_000_000);
        WpComponentBlockEntity complex = component(game, at(3, 0));
        machine.setBeamTier(0);
        // Tier 0 is raised to 1, and below 17 is cut to 16.
        assertEquals(1, machine.getBeamTier());
        machine.setBeamTier(17);
        assertEquals("WP Obliterator | Machine | Enabled | Tier 16 | Links 1/2 | Power Online | Work 0/100",
                machine.getStatusText());
        machine.setWaste(WpWasteKind.EARTH, -5);
        machine.setWaste(WpWasteKind.CHAOS, 9);
        // Negative waste is stored as 0.
        assertEquals(0, machine.getWaste(WpWasteKind.EARTH));
        assertEquals(9, machine.getWaste(WpWasteKind.CHAOS));
        machine.clearWaste();
        assertEquals(0, machine.getWaste(WpWasteKind.CHAOS));
        complex.setEnabled(false);
        complex.setMeltdown(true);
        // The complex links both the core and the machine out of its 8, and shows Disabled and
        // Meltdown together.
        assertEquals("WP Complex | Power Entry | Disabled | Meltdown | Tier 1 | Links 2/8 | Power Missing | FE "
                + complex.getEnergyStored() + "/16000000", complex.getStatusText());
    }

    @Test
    void meltdownSplitsTheNetwork() {
        Game game = game();
        WpComponentBlockEntity node = poweredLine(game, NODE_ITEM, 1_000_000);
        // The extra complex at (6,3) is 3 from the machine at (6,0), so it stays with the node
        // after the split.
        place(game, COMPLEX_ITEM, at(6, 3));
        game.tick(20);
        assertTrue(node.hasNetworkCore());
        component(game, at(3, 0)).setMeltdown(true);
        // No tick runs: the meltdown updates network membership at once.
        assertFalse(node.hasNetworkCore());
        assertTrue(node.hasNetworkComplex());
        assertFalse(component(game, at(0, 0)).hasNetworkComplex());
    }

    @Test
    void manualLinksRefuseSelfDuplicatesAndOverflowAndWidenTheRenderBounds() {
        Game game = game();
        WpComponentBlockEntity machine = place(game, OBLITERATOR_ITEM, at(0, 0));
        // Linking to itself is refused.
        assertFalse(machine.addConnection(at(0, 0)));
        assertTrue(machine.addConnection(at(3, 0)));
        assertFalse(machine.addConnection(at(3, 0)));
        assertTrue(machine.addConnection(at(0, -2)));
        // A third link would pass the obliterator's limit of 2; accepted links keep insertion
        // order.
        assertFalse(machine.addConnection(at(0, 4)));
        assertEquals(List.of(at(3, 0), at(0, -2)), machine.getConnections());
        // Bounds span the block and every linked block, grown by 0.35: x from -0.35 to 3 + 1 +
        // 0.35, z from -2 - 0.35 to 1.35.
        assertEquals(new AABB(-0.35, Y - 0.35, -2.35, 4.35, Y + 1.35, 1.35), machine.getRenderBoundingBox());
        game.tick(20);
        // The manual links point at positions holding no component, and after the scan only the
        // block itself is bounded.
        assertEquals(List.of(), machine.getConnections());
        assertEquals(new AABB(-0.35, Y - 0.35, -0.35, 1.35, Y + 1.35, 1.35), machine.getRenderBoundingBox());
    }
}

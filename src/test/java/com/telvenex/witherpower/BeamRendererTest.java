/*
 * Drives the component beam renderer into a RecordingBufferSource and checks the quad counts,
 * vertex colours and alphas, and the m_142756_ culling answer. Components are placed in a row
 * three blocks apart and ticked 20 times so they can link. draw then renders each listed position
 * and records how many quads that one call added. A linked pair or an evenly spaced run is drawn
 * entirely by its first member, a forced interface splits the run, and colour and alpha follow the
 * network's power scale.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static com.telvenex.witherpower.WitherPowerNetworks.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingBufferSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Game;

class BeamRendererTest {
    /**
     * The buffer is shared by every render call in a test, and counts and vertices accumulate
     * across calls, so tests call clear before a new scenario.
     */
    final RecordingBufferSource buffers = new RecordingBufferSource();

    static BlockEntityRenderer<WpComponentBlockEntity> renderer() {
        return BlockEntityRenderers.createRenderer(COMPONENT_BLOCK_ENTITY.get());
    }

    /**
     * Takes the buffer's quad count before and after each render call and stores the difference,
     * in the order of xs. For a linked pair rendered at 0 and 3 this gives [40, 0].
     */
    List<Integer> draw(Game game, int... xs) {
        List<Integer> quads = new ArrayList<>();
        for (int x : xs) {
            int before = buffers.quadCount();
            renderer().m_6922_(component(game, at(x, 0)), 0.0F, new PoseStack(), buffers, 0xF000F0, 0);
            quads.add(buffers.quadCount() - before);
        }
        return quads;
    }

    /**
     * Groups every recorded vertex by an "r,g,b" string and collects the alphas seen for each
     * colour. The test needs exactly three colours, with the outer and inner colours each drawn at
     * a single alpha; the halo's alphas are not checked.
     */
    void assertColours(String halo, String outer, String inner, long outerAlpha, long innerAlpha) {
        Map<String, Set<Integer>> alphas = buffers.vertices().stream().collect(Collectors.groupingBy(
                v -> v.red() + "," + v.green() + "," + v.blue(), Collectors.mapping(v -> v.alpha(), Collectors.toSet())));
        assertEquals(Set.of(halo, outer, inner), alphas.keySet());
        assertEquals(List.of(Set.of((int) outerAlpha), Set.of((int) innerAlpha)), List.of(alphas.get(outer), alphas.get(inner)));
    }

    /**
     * Item i goes to x = 3 * i, so three items sit at 0, 3 and 6. The 20 ticks let the links form
     * before anything is drawn.
     */
    static Game line(List<RegistryObject<Item>> items) {
        Game game = game();
        for (int i = 0; i < items.size(); i++) {
            place(game, items.get(i), at(3 * i, 0));
        }
        game.tick(20);
        return game;
    }

    @Test
    void linkedPairIsDrawnOnceByItsOwner() {
        Game game = line(List.of(NODE_ITEM, NODE_ITEM));
        assertEquals(List.of(40, 0), draw(game, 0, 3));
        assertColours("255,44,36", "238,38,32", "255,178,164", 52, 180);
    }

    @Test
    void pulseMovesBetweenTicksLateInALongGame() {
        Game game = line(List.of(NODE_ITEM, NODE_ITEM));
        // Game time 1L << 25 is 33,554,432. Rendering at partial tick 0 and then 0.5 must still
        // move the first halo vertex, so the pulse keeps sub-tick motion at large time values.
        game.level.setGameTime(1L << 25);
        renderer().m_6922_(component(game, at(0, 0)), 0.0F, new PoseStack(), buffers, 0xF000F0, 0);
        RecordingBufferSource.Vertex haloOnTheTick = buffers.vertices().get(0);
        buffers.clear();
        renderer().m_6922_(component(game, at(0, 0)), 0.5F, new PoseStack(), buffers, 0xF000F0, 0);
        assertNotEquals(haloOnTheTick, buffers.vertices().get(0));
    }

    @Test
    void equalSpacedRunsMergeExceptThroughForcedInterfaces() {
        Game game = line(List.of(NODE_ITEM, NODE_ITEM, NODE_ITEM));
        assertEquals(List.of(40, 0, 0), draw(game, 0, 3, 6));
        // Vertices past x = 6 show that the owner's single beam runs all the way through the third
        // node.
        assertTrue(buffers.vertices().stream().anyMatch(v -> v.x() > 6.0F));
        buffers.clear();
        // With a forced interface in the middle there is no merged run, and the total of 80 quads
        // matches two separate 40-quad beams.
        assertEquals(80, draw(line(List.of(NODE_ITEM, FORCED_INTERFACE_ITEM, NODE_ITEM)), 0, 3, 6).stream().mapToInt(i -> i).sum());
    }

    @Test
    void colourAndAlphaFollowNetworkPower() {
        Game game = game();
        WpComponentBlockEntity node = poweredLine(game, NODE_ITEM, 1_000_000);
        double scale = node.getNetworkPowerScale();
        assertTrue(scale > 0.0 && scale < 1.0, "scale " + scale);
        assertEquals(List.of(40, 0, 0), draw(game, 0, 3, 6));
        // The alphas 52 and 180 are scaled by the power scale and rounded; for example, a scale of
        // 0.5 would give 26 and 90.
        assertColours("42,224,255", "40,218,255", "194,250,255", Math.round(52 * scale), Math.round(180 * scale));
        buffers.clear();
        Game unpowered = game();
        poweredLine(unpowered, NODE_ITEM, 0);
        // A network with no power draws no quads at any of the three positions.
        assertEquals(List.of(0, 0, 0), draw(unpowered, 0, 3, 6));
    }

    @Test
    void cullingByCameraDistanceAndDisabledState() {
        Game game = line(List.of(NODE_ITEM, NODE_ITEM));
        WpComponentBlockEntity node = component(game, at(0, 0));
        // The camera is 256 blocks west of the block centre (0.5, 64.5, 0.5), and 257 blocks is
        // rejected. Being 256 past the partner at x = 3 is still accepted, so the range is
        // measured over the whole beam span.
        assertTrue(renderer().m_142756_(node, new Vec3(0.5 - 256, 64.5, 0.5)));
        assertFalse(renderer().m_142756_(node, new Vec3(0.5 - 257, 64.5, 0.5)));
        assertTrue(renderer().m_142756_(node, new Vec3(3.5 + 256, 64.5, 0.5)));
        // A sneak-use turns the node off, and m_142756_ then answers false even with the camera on
        // the block.
        game.use(at(0, 0), true);
        assertFalse(renderer().m_142756_(node, new Vec3(0.5, 64.5, 0.5)));
    }
}

/*
 * Checks block-level behaviour of components. Placement must face the player and must never touch
 * another component. The tests also check outline and collision boxes for each definition and
 * attachment, and that rotating or mirroring turns FACING while ATTACHMENT is kept. Another checks
 * that the ACTIVE, VISUAL_MODE and light properties track the machine's input, enable flag and
 * network power. The last shows that client animation ticks emit particles and sounds only for
 * active machines, read from the particles and sounds lists that the test Level records.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static com.telvenex.witherpower.WitherPowerNetworks.*;
import static com.telvenex.witherpower.WpComponentBlock.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Game;

class PlacementTest {
    @Test
    void placedComponentFacesThePlayer() {
        Game game = game();
        place(game, CORE_ITEM, at(0, 0));
        // A yaw of 270 has the player looking along +x, so the node faces back toward it, WEST.
        assertEquals(InteractionResult.SUCCESS, game.place(NODE_ITEM.get(), at(5, 0), 270.0F));
        assertEquals(Direction.SOUTH, game.level.m_8055_(at(0, 0)).m_61143_(FACING));
        assertEquals(Direction.WEST, game.level.m_8055_(at(5, 0)).m_61143_(FACING));
    }

    @Test
    void componentsNeverTouchAnotherComponent() {
        Game game = game();
        place(game, CORE_ITEM, at(0, 0));
        BlockPos above = new BlockPos(0, Y + 1, 0);
        // Both the side neighbour and the block above are refused, and the level is left
        // unchanged.
        assertEquals(InteractionResult.FAIL, game.place(NODE_ITEM.get(), at(1, 0), 180.0F));
        assertEquals(InteractionResult.FAIL, game.place(NODE_ITEM.get(), above, 180.0F));
        assertTrue(game.level.m_8055_(at(1, 0)).m_60795_());
        Block node = NODE.get();
        // The placement state is null when the clicked spot touches a component.
        assertNull(node.m_5573_(new BlockPlaceContext(
                new UseOnContext(game.player, InteractionHand.MAIN_HAND, new BlockHitResult(above, Direction.UP)))));
        // One block away along z touches the core; two away does not.
        assertFalse(node.m_49966_().canSurvive(game.level, at(0, 1)));
        assertTrue(node.m_49966_().canSurvive(game.level, at(0, 2)));
        game.level.m_7731_(at(3, 0), Blocks.STONE.m_49966_(), 3);
        // Stone between does not count as touching, so a node 4 away next to the stone places
        // normally.
        place(game, NODE_ITEM, at(4, 0));
    }

    @Test
    void outlineAndCollisionShapesFollowTheDefinition() {
        game();
        shape(CORE.get().m_49966_(), 0, 0, 0, 16, 16, 16);
        shape(NODE.get().m_49966_(), 3.8, 3.8, 3.8, 12.2, 12.2, 12.2);
        // The NIU attachment extends the node's box up to the top face.
        shape(NODE.get().m_49966_().m_61124_(ATTACHMENT, WpNodeAttachment.NIU), 3.8, 3.8, 3.8, 12.2, 16, 12.2);
        shape(NIU.get().m_49966_(), 4, 6, 4, 12, 10, 12);
        shape(INTERACTION_EXTENDER.get().m_49966_(), 5, 0, 5, 11, 16, 11);
        shape(FORCED_INTERFACE.get().m_49966_(), 2, 2, 2, 14, 14, 14);
        shape(SKY_GATE.get().m_49966_(), 2, 0, 2, 14, 12, 14);
        shape(EXTRACTOR.get().m_49966_(), 1, 0, 0, 15, 12, 15);
        shape(OBLITERATOR.get().m_49966_(), 0, 0, 0, 16, 12, 16);
        // With the interaction extender attached, the shape is made of two boxes.
        assertEquals(2, NODE.get().m_49966_().m_61124_(ATTACHMENT, WpNodeAttachment.INTERACTION_EXTENDER)
                .getShape(null, null).toAabbs().size());
    }

    private static void shape(BlockState state, double... b) {
        // Arguments are in sixteenths of a block, and outline and collision shapes must match.
        AABB expected = new AABB(b[0] / 16.0D, b[1] / 16.0D, b[2] / 16.0D, b[3] / 16.0D, b[4] / 16.0D, b[5] / 16.0D);
        assertEquals(expected, state.getShape(null, null).bounds(), state.toString());
        assertEquals(expected, state.getCollisionShape(null, null).bounds(), state.toString());
    }

    @Test
    void rotateAndMirrorTurnFacing() {
        game();
        BlockState north = CORE.get().m_49966_().m_61124_(ATTACHMENT, WpNodeAttachment.NIU);
        BlockState east = north.rotate(Rotation.CLOCKWISE_90);
        assertEquals(Direction.EAST, east.m_61143_(FACING));
        // Rotation keeps the attachment value.
        assertEquals(WpNodeAttachment.NIU, east.m_61143_(ATTACHMENT));
        assertEquals(Direction.WEST, north.rotate(Rotation.COUNTERCLOCKWISE_90).m_61143_(FACING));
        assertEquals(Direction.SOUTH, north.rotate(Rotation.CLOCKWISE_180).m_61143_(FACING));
        assertEquals(Direction.SOUTH, north.mirror(Mirror.LEFT_RIGHT).m_61143_(FACING));
        // A front-back mirror leaves NORTH unchanged here, while a left-right mirror turns it to
        // SOUTH.
        assertEquals(Direction.NORTH, north.mirror(Mirror.FRONT_BACK).m_61143_(FACING));
        assertEquals(Direction.WEST, east.mirror(Mirror.FRONT_BACK).m_61143_(FACING));
        assertEquals(Direction.EAST, east.mirror(Mirror.LEFT_RIGHT).m_61143_(FACING));
    }

    @Test
    void activeVisualModeAndLightFollowTheMachineAndNetwork() {
        Game game = game();
        WpComponentBlockEntity machine = poweredLine(game, OBLITERATOR_ITEM, 16_000_000);
        // Idle states of the powered line: the core is lit at 7 and not active, the powered
        // complex is active at 5, and the idle machine is dark at 1.
        assertState(game, at(0, 0), false, 0, 7);
        assertState(game, at(3, 0), true, 0, 5);
        assertState(game, at(6, 0), false, 0, 1);
        machine.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve().orElseThrow()
                .insertItem(0, new ItemStack(Items.SAND), false);
        game.tick(1);
        // Sand puts the machine to work in visual mode 2; cobblestone on the next tick switches it
        // to mode 1.
        assertState(game, at(6, 0), true, 2, 5);
        machine.getItemHandler().setStackInSlot(0, new ItemStack(Items.COBBLESTONE));
        game.tick(1);
        assertState(game, at(6, 0), true, 1, 5);
        machine.setEnabled(false);
        machine.cycleMachineMode();
        machine.cycleMachineMode();
        game.tick(1);
        // Disabling drops ACTIVE and the light even though the mode setting shows 2.
        assertState(game, at(6, 0), false, 2, 1);
        component(game, at(3, 0)).getCapability(ForgeCapabilities.ENERGY, null).resolve().orElseThrow()
                .extractEnergy(Integer.MAX_VALUE, false);
        game.tick(1);
        // Draining the complex turns it off, while the core keeps its light of 7.
        assertState(game, at(3, 0), false, 0, 1);
        assertState(game, at(0, 0), false, 0, 7);
    }

    private static void assertState(Game game, BlockPos pos, boolean active, int mode, int light) {
        BlockState state = game.level.m_8055_(pos);
        assertEquals(active, state.m_61143_(ACTIVE), state.toString());
        assertEquals(mode, state.m_61143_(VISUAL_MODE), state.toString());
        assertEquals(light, state.getLightEmission(), state.toString());
    }

    @Test
    void animateTickOnlyForActiveMachinesAndObliteratorModeTwoSwapsEffects() {
        Level level = game().level;
        animate(level, COMPLEX, true, 0);
        animate(level, OBLITERATOR, false, 0);
        // An active complex and an inactive obliterator emit nothing at all.
        assertTrue(level.particles.isEmpty() && level.sounds.isEmpty());
        animate(level, OBLITERATOR, true, 0);
        assertEquals(Set.of(ParticleTypes.f_123759_, ParticleTypes.f_123797_), particles(level));
        assertEquals(List.of(SoundEvents.f_12312_), sounds(level));
        level.particles.clear();
        level.sounds.clear();
        // Mode 2 on the obliterator emits a different pair of particles and a different sound than
        // mode 0.
        animate(level, OBLITERATOR, true, 2);
        assertEquals(Set.of(ParticleTypes.f_123744_, ParticleTypes.f_123762_), particles(level));
        assertEquals(List.of(SoundEvents.f_11715_), sounds(level));
    }

    private static void animate(Level level, RegistryObject<Block> block, boolean active, int mode) {
        BlockState state = block.get().m_49966_().m_61124_(ACTIVE, active).m_61124_(VISUAL_MODE, mode);
        // A fixed seed and 300 calls make the random effects appear the same way on every run.
        RandomSource random = RandomSource.create(7L);
        for (int call = 0; call < 300; call++) {
            block.get().m_214162_(state, level, at(0, 0), random);
        }
    }

    private static Set<Object> particles(Level level) {
        // Collects distinct particle types, so counts and order do not matter.
        return level.particles.stream().map(Level.Particle::type).collect(Collectors.toSet());
    }

    private static List<Object> sounds(Level level) {
        // Keeps the distinct sounds in first-played order.
        return level.sounds.stream().map(Level.Sound::sound).distinct().collect(Collectors.toList());
    }
}

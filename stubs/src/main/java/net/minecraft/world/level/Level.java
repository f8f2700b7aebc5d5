// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.Level): a world that holds block states (air elsewhere)
// and block entities, keeps dropped stacks, particles and sounds in readable lists, and ticks block entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class Level implements LevelReader {
    /**
     * A fixed seed repeats the same sequence each run, while Minecraft's level random is unseeded.
     */
    public final RandomSource random = RandomSource.create(42L);
    public final List<Drop> drops = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final boolean clientSide;
    private final RecipeManager recipeManager;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private long gameTime;

    public Level(boolean clientSide, RecipeManager recipeManager) {
        this.clientSide = clientSide;
        this.recipeManager = recipeManager;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Host and tests: sets the game time, as a world loaded from a save starts at its stored time. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public RecipeManager m_7465_() {
        return recipeManager;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        // Never creates a missing block entity, where Minecraft's chunk builds one on demand for a
        // state that has one.
        return blockEntity == null || blockEntity.isRemoved() ? null : blockEntity;
    }

    /**
     * Stores the state, runs the old state's onRemove, then keeps, updates, creates or removes the block entity
     * to match the new state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, so no neighbour updates or client sync follow; the new state's
        // onPlace is never called, and onRemove runs on client worlds too, where Minecraft runs
        // both only on the server.
        BlockPos key = new BlockPos(pos);
        BlockState old = m_8055_(key);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        old.onRemove(this, key, state, false);

        BlockEntity existing = blockEntities.get(key);
        if (!state.hasBlockEntity()) {
            if (existing != null) {
                removeBlockEntity(key);
            }
        } else if (existing != null && !existing.isRemoved() && existing.getType().isValid(state)) {
            existing.setBlockState(state);
        } else {
            if (existing != null) {
                removeBlockEntity(key);
            }
            BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(key, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(key, created);
            }
        }
        return true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Replaces the block with air; what it drops comes from its own onRemove. */
    public boolean destroyBlock(BlockPos pos) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Sends the block's new state to clients; nothing to do in one shared world. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Advances game time, then runs each block entity's ticker from its block. */
    @SuppressWarnings("unchecked")
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntity.isRemoved()) {
                continue;
            }
            BlockState state = m_8055_(blockEntity.m_58899_());
            // No isValid check on the state before ticking, unlike Minecraft, which skips the tick
            // for a mismatched state.
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) block.m_142354_(
                        this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) blockEntity.getType());
                if (ticker != null) {
                    ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
                }
            }
        }
    }

    public void addDrop(double x, double y, double z, ItemStack stack) {
        drops.add(new Drop(x, y, z, stack));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(particle, x, y, z, 1));
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    public record Drop(double x, double y, double z, ItemStack stack) {
    }

    public record Particle(ParticleOptions type, double x, double y, double z, int count) {
    }

    public record Sound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {
    }
}

// Stand-in for Minecraft 1.20.1 (Blocks): the few vanilla blocks the recipes and the example use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new AirBlock(BlockBehaviour.Properties.m_284310_());
    /**
     * Default properties throughout, without the strength and sound each vanilla block sets.
     */
    public static final Block STONE = plain();
    public static final Block COBBLESTONE = plain();
    public static final Block GRAVEL = plain();
    public static final Block SAND = plain();
    public static final Block DIRT = plain();
    public static final Block GLASS = plain();
    public static final Block IRON_ORE = plain();
    public static final Block IRON_BLOCK = plain();
    public static final Block OAK_LOG = plain();

    private Blocks() {
    }

    private static Block plain() {
        return new Block(BlockBehaviour.Properties.m_284310_());
    }
}

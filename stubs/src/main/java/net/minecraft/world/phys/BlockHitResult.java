// Stand-in for Minecraft 1.20.1 (net.minecraft.world.phys.BlockHitResult): the block and face a player aims at.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final BlockPos pos;
    private final Direction face;

    public BlockHitResult(BlockPos pos, Direction face) {
        this.pos = pos;
        this.face = face;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public Direction getDirection() {
        return face;
    }
}

// Stand-in for Minecraft 1.20.1 (BlockPlaceContext): the position a block would go, next to the face aimed at.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getPlayer(), context.getHand(), context.getHitResult());
    }

    /** The aimed block when it is air, else the block next to the aimed face. */
    public BlockPos m_8083_() {
        BlockPos aimed = getHitResult().getBlockPos();
        return m_43725_().m_8055_(aimed).m_60795_() ? aimed : aimed.relative(getHitResult().getDirection());
    }

    /** The horizontal direction the player looks toward. */
    public Direction m_8125_() {
        return getPlayer().getDirection();
    }
}

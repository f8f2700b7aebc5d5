// Stand-in for Minecraft 1.20.1 (ServerPlayerGameMode): what the server does with a player's use and break actions.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * The block is used first unless the player sneaks while holding something; if the block does not take the
     * action, the held item is used on it (a block item places its block).
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = player.m_9236_();
        ItemStack held = player.m_21120_(hand);
        BlockState state = level.m_8055_(hit.getBlockPos());
        boolean holdsSomething = !player.m_21120_(InteractionHand.MAIN_HAND).m_41619_()
                || !player.m_21120_(InteractionHand.OFF_HAND).m_41619_();
        if (!(player.m_6047_() && holdsSomething)) {
            InteractionResult result = state.use(level, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
        }
        if (held.m_41619_()) {
            return InteractionResult.PASS;
        }
        return held.m_41720_().useOn(new UseOnContext(player, hand, hit));
    }

    public boolean destroyBlock(BlockPos pos) {
        return player.m_9236_().destroyBlock(pos);
    }
}

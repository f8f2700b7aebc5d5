// Stand-in host: one world and one player, with the player's actions as the server runs them. Joining sets the
// client's level and game mode and runs the JEI plugins, as JEI does when a world is joined.
package standin;

import mezz.jei.api.IModPlugin;
import mezz.jei.standin.JeiStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;

public final class Game {
    public final ServerLevel level;
    public final ServerPlayer player;
    public final JeiStandIn jei;

    Game(StandIn host) {
        this.level = new ServerLevel(host.recipes);
        this.player = new ServerPlayer(level);
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91072_ = new MultiPlayerGameMode(player);
        Minecraft.m_91087_().setScreen(null);
        JeiStandIn jei = null;
        for (Class<?> plugin : host.jeiPlugins) {
            try {
                jei = JeiStandIn.run((IModPlugin) plugin.getConstructor().newInstance());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
        }
        this.jei = jei;
    }

    /** Puts the stack in the main hand. */
    public void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** Places one of the item at pos, with the player looking along yRot (0 south, 90 west, 180 north, 270 east). */
    public InteractionResult place(ItemLike item, BlockPos pos, float yRot) {
        player.setYRot(yRot);
        player.setShiftKeyDown(false);
        hold(new ItemStack(item));
        return player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP));
    }

    /** Uses the main hand on the block's top face. */
    public InteractionResult use(BlockPos pos, boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        return player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP));
    }

    public boolean breakBlock(BlockPos pos) {
        return player.gameMode.destroyBlock(pos);
    }

    /** Runs server ticks; after each, the open menu sends its data to the client copy. */
    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            level.tick();
            if (player.f_36096_ != null) {
                player.f_36096_.broadcastChanges();
            }
        }
    }
}

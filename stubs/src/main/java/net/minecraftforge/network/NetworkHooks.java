// Stand-in for Forge 47 (NetworkHooks.openScreen): opens a menu as server and client would in one process. The
// server menu comes from the provider; the client menu is built by the menu type from the bytes the server wrote,
// receives the server's data values, and the screen registered for the type is shown.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int containerId = player.nextContainerCounter();
        AbstractContainerMenu serverMenu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (serverMenu == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraData.m_130064_(pos);
        player.f_36096_ = serverMenu;

        AbstractContainerMenu clientMenu = serverMenu.getType().create(containerId, player.m_150109_(), extraData);
        serverMenu.setRemote(clientMenu);
        serverMenu.broadcastChanges();
        Screen screen = MenuScreens.create(clientMenu, player.m_150109_(), provider.m_5446_());
        if (screen != null) {
            Minecraft.m_91087_().setScreen(screen);
        }
    }
}

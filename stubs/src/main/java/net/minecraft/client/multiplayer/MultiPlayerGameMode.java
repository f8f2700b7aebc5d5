// Stand-in for Minecraft 1.20.1 (net.minecraft.client.multiplayer.MultiPlayerGameMode): a plain stand-in, not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Sends the client's actions straight to the (server-side) player, as the packet handler would. */
public class MultiPlayerGameMode {
    private final Player player;

    public MultiPlayerGameMode(Player player) {
        this.player = player;
    }

    public Player player() {
        return this.player;
    }

    /** handleInventoryButtonClick: the server runs the click on the open menu with that id. */
    public void m_105208_(int containerId, int buttonId) {
        AbstractContainerMenu menu = this.player.f_36096_;
        if (menu != null && menu.f_38840_ == containerId) {
            menu.m_6366_(this.player, buttonId);
            menu.broadcastChanges();
        }
    }
}

// Stand-in for Minecraft 1.20.1 (net.minecraft.network.protocol.Packet): marker for packets the mod hands back.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

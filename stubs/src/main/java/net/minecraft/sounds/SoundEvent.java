// Stand-in for Minecraft 1.20.1 (net.minecraft.sounds.SoundEvent): a named sound, nothing played.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}

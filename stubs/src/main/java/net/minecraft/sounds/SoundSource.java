// Stand-in for Minecraft 1.20.1 (net.minecraft.sounds.SoundSource): the category the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}

// Stand-in for Minecraft 1.20.1 (SoundType): the block sound set the mod uses.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType f_56743_ = new SoundType();

    private SoundType() {
    }
}

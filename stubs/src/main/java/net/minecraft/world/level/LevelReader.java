// Stand-in for Minecraft 1.20.1 (LevelReader): plain replacement.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}

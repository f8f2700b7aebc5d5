// Stand-in for Minecraft 1.20.1 (ServerLevel): the server world, with the sound and particle calls the mod makes.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    public ServerLevel(RecipeManager recipeManager) {
        super(false, recipeManager);
    }

    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, volume, pitch));
    }

    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double xSpread, double ySpread,
                       double zSpread, double speed) {
        particles.add(new Particle(particle, x, y, z, count));
        // Returns the count asked for; Minecraft returns how many players the particles were sent
        // to.
        return count;
    }
}

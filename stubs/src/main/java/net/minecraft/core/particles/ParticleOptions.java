// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.ParticleOptions): plain replacement.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}

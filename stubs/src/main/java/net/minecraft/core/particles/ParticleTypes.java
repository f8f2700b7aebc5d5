// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.ParticleTypes): the particle constants the mod
// spawns, each a distinct named value (named after its field), nothing drawn.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123744_ = named("f_123744_");
    public static final ParticleOptions f_123755_ = named("f_123755_");
    public static final ParticleOptions f_123756_ = named("f_123756_");
    public static final ParticleOptions f_123759_ = named("f_123759_");
    public static final ParticleOptions f_123762_ = named("f_123762_");
    public static final ParticleOptions f_123769_ = named("f_123769_");
    public static final ParticleOptions f_123783_ = named("f_123783_");
    public static final ParticleOptions f_123795_ = named("f_123795_");
    public static final ParticleOptions f_123796_ = named("f_123796_");
    public static final ParticleOptions f_123797_ = named("f_123797_");
    public static final ParticleOptions f_123804_ = named("f_123804_");
    public static final ParticleOptions f_175830_ = named("f_175830_");

    private ParticleTypes() {
    }

    /**
     * The returned options answer only name(), a method Minecraft's ParticleOptions lacks; they
     * carry no particle type or network form.
     */
    private static ParticleOptions named(String name) {
        return () -> name;
    }
}

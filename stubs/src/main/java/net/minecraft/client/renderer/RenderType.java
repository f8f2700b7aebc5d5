// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.RenderType): a plain stand-in, not the real class.
package net.minecraft.client.renderer;

/** A named render layer; each kind is one shared instance. */
public final class RenderType {
    private static final RenderType LIGHTNING = new RenderType("lightning");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType CUTOUT = new RenderType("cutout");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    /** lightning: additive, translucent, no texture. */
    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    /** translucent block layer. */
    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }

    /** cutout block layer. */
    public static RenderType m_110463_() {
        return CUTOUT;
    }

    public String name() {
        return this.name;
    }

    @Override
    public String toString() {
        return "RenderType[" + this.name + "]";
    }
}

// Stand-in for Minecraft 1.20.1 (net.minecraft.Util): a plain stand-in, not the real class.
package net.minecraft;

public final class Util {
    private Util() {
    }

    /** Milliseconds from a monotonic clock (only differences are meaningful). */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}

// Stand-in for Forge 47 (Dist): plain replacement.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}

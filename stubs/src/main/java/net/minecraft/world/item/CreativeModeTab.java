// Stand-in for Minecraft 1.20.1 (CreativeModeTab): only the type the tab keys name.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {
    }
}

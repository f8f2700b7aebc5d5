// Stand-in for Minecraft 1.20.1 (net.minecraft.core.RegistryAccess): only the type the mod's recipe signatures name.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}

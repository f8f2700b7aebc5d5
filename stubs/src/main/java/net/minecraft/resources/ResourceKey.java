// Stand-in for Minecraft 1.20.1 (net.minecraft.resources.ResourceKey): a registry name plus an entry location.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(String registry, ResourceLocation location) {
        return new ResourceKey<>(new ResourceLocation(registry), location);
    }
}

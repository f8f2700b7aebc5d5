// Stand-in for Minecraft 1.20.1 (net.minecraft.ResourceLocationException): thrown for a malformed location.
package net.minecraft.resources;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}

// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt byte, int and long tags): one plain numeric tag class.
package net.minecraft.nbt;

public record NumericTag(byte getId, long value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }
}

// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.StringTag): plain replacement.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }
}

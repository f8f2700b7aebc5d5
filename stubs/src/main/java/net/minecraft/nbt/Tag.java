// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.Tag): plain replacement with Minecraft's tag type ids.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    /** Asks {@link CompoundTag#m_128425_} for any numeric tag. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();
}

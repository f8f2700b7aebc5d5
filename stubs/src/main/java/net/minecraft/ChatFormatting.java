// Stand-in for Minecraft 1.20.1 (net.minecraft.ChatFormatting): the formatting the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.Tooltip): a plain stand-in, not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    /** create */
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }

    public Component getMessage() {
        return this.message;
    }
}

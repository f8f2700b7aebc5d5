// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.Component): plain replacement written from the mod's calls.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translatable;

    Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    public static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return translatable ? text : null;
    }

    public String getString() {
        return translatable ? Language.getOrDefault(text) : text;
    }

    @Override
    public String toString() {
        return getString();
    }
}

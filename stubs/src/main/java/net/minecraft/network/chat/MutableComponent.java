// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.MutableComponent): text that can take a formatting.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
    private ChatFormatting formatting;

    MutableComponent(String text, boolean translatable) {
        super(text, translatable);
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Keeps the last formatting only; Minecraft merges each into the style.
        this.formatting = formatting;
        return this;
    }

    public ChatFormatting getFormatting() {
        return formatting;
    }
}

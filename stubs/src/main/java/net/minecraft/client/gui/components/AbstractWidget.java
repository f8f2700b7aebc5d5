// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.AbstractWidget): a plain stand-in, not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A rectangle on a screen with a message, drawn as a box, that reacts to clicks. */
public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return this.message;
    }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return this.tooltip;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    /** Draws a bordered box (lighter when hovered) with the message centred. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = this.isMouseOver(mouseX, mouseY);
        graphics.m_280509_(this.x, this.y, this.x + this.width, this.y + this.height, hovered ? 0xFFFFFFFF : 0xFF000000);
        graphics.m_280509_(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1,
                hovered ? 0xFF7A7A9A : 0xFF5A5A6A);
        Font font = Minecraft.m_91087_().f_91062_;
        String text = this.message.getString();
        graphics.m_280056_(font, text, this.x + (this.width - font.width(text)) / 2,
                this.y + (this.height - 8) / 2, 0xFFFFFF, true);
    }

    /** A left click inside the widget runs onClick and is consumed. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && this.isMouseOver(mouseX, mouseY)) {
            this.onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public void onClick(double mouseX, double mouseY) {
    }
}

// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.screens.Screen): a plain stand-in, not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class Screen {
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    public int width;
    public int height;
    protected final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /** Tooltip of the widget under the mouse in the last render, drawn last by renderWithTooltip. */
    private Tooltip deferredTooltip;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    /** init(Minecraft, width, height): lays the screen out again from scratch. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        this.widgets.clear();
        this.m_7856_();
    }

    /** init(): adds the widgets. */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.deferredTooltip = null;
        for (AbstractWidget widget : this.widgets) {
            widget.render(graphics, mouseX, mouseY, partialTick);
            if (widget.getTooltip() != null && widget.isMouseOver(mouseX, mouseY)) {
                this.deferredTooltip = widget.getTooltip();
            }
        }
    }

    /** A whole frame: render, then the hovered widget's tooltip on top. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (this.deferredTooltip != null) {
            graphics.m_280557_(this.f_96547_, this.deferredTooltip.getMessage(), mouseX, mouseY);
        }
    }

    /** renderBackground: darkens the whole screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.width, this.height, 0xC0101010);
    }

    /** The first widget under the mouse that takes the click consumes it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(this.widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public List<AbstractWidget> widgets() {
        return Collections.unmodifiableList(this.widgets);
    }
}

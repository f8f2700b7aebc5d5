// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.GuiGraphics): a plain stand-in, not the real class.
// Draws onto a java.awt image (ARGB) instead of the GPU, and remembers what text, tooltips and items were drawn.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    /** A string drawn by drawString: top-left in image pixels (after the pose) and its colour. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** An item drawn by renderItem: top-left in image pixels (after the pose). */
    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private final List<DrawnText> drawnTexts = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int guiWidth() {
        return this.image.getWidth();
    }

    public int guiHeight() {
        return this.image.getHeight();
    }

    /** pose */
    public PoseStack m_280168_() {
        return this.pose;
    }

    /** fill: the rectangle between the corners (the second exclusive), alpha-blended over the image. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Matrix4f matrix = this.pose.m_85850_().m_252922_();
        Vector3f a = matrix.transformPosition(new Vector3f(x1, y1, 0.0F));
        Vector3f b = matrix.transformPosition(new Vector3f(x2, y2, 0.0F));
        // A pixel is covered when its centre lies inside the rectangle.
        int left = Math.max(0, (int) Math.ceil(Math.min(a.x, b.x) - 0.5F));
        int right = Math.min(this.image.getWidth(), (int) Math.ceil(Math.max(a.x, b.x) - 0.5F));
        int top = Math.max(0, (int) Math.ceil(Math.min(a.y, b.y) - 0.5F));
        int bottom = Math.min(this.image.getHeight(), (int) Math.ceil(Math.max(a.y, b.y) - 0.5F));
        for (int py = top; py < bottom; py++) {
            for (int px = left; px < right; px++) {
                this.image.setRGB(px, py, blend(color, this.image.getRGB(px, py)));
            }
        }
    }

    /** drawString: returns the x just after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y, color);
        return drawText(font, text, x, y, color, shadow);
    }

    /** drawString of a component's text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return this.m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** renderTooltip: a dark box with the text, beside the mouse and kept inside the image. */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        String line = text.getString();
        this.tooltips.add(line);
        int width = font.width(line);
        int height = 8;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > this.guiWidth()) {
            x = Math.max(4, mouseX - 16 - width);
        }
        y = Math.max(4, Math.min(y, this.guiHeight() - height - 4));
        this.m_280509_(x - 3, y - 4, x + width + 3, y + height + 4, 0xF0100010);
        this.m_280509_(x - 4, y - 3, x - 3, y + height + 3, 0xF0100010);
        this.m_280509_(x + width + 3, y - 3, x + width + 4, y + height + 3, 0xF0100010);
        // Purple rim just inside the box.
        this.m_280509_(x - 3, y - 3, x + width + 3, y - 2, 0x505000FF);
        this.m_280509_(x - 3, y + height + 2, x + width + 3, y + height + 3, 0x5028007F);
        this.m_280509_(x - 3, y - 2, x - 2, y + height + 2, 0x503C00BF);
        this.m_280509_(x + width + 2, y - 2, x + width + 3, y + height + 2, 0x503C00BF);
        drawText(font, line, x, y, 0xFFFFFFFF, true);
    }

    /** Draws an item in a 16x16 cell: a coloured square, its name's initial and its count above 1. */
    public void renderItem(Font font, ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        Vector3f at = this.pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0.0F));
        this.items.add(new DrawnItem(stack, Math.round(at.x), Math.round(at.y)));
        String name = stack.getHoverName().getString();
        int color = 0xFF404040 | (name.hashCode() & 0x00A0A0A0);
        this.m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF000000);
        this.m_280509_(x + 2, y + 2, x + 14, y + 14, color);
        if (!name.isEmpty()) {
            String initial = name.substring(0, 1);
            drawText(font, initial, x + 8 - font.width(initial) / 2, y + 4, 0xFFFFFFFF, true);
        }
        if (stack.m_41613_() > 1) {
            String count = Integer.toString(stack.m_41613_());
            drawText(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    public BufferedImage image() {
        return this.image;
    }

    public void writePng(Path file) {
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            ImageIO.write(this.image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every string drawn with drawString, in order (tooltips and item labels not included). */
    public List<String> texts() {
        return Collections.unmodifiableList(this.texts);
    }

    /** Every drawString call with its position and colour, in order. */
    public List<DrawnText> drawnTexts() {
        return Collections.unmodifiableList(this.drawnTexts);
    }

    /** Every tooltip text drawn, in order. */
    public List<String> tooltips() {
        return Collections.unmodifiableList(this.tooltips);
    }

    /** Every item drawn, in order. */
    public List<DrawnItem> items() {
        return Collections.unmodifiableList(this.items);
    }

    private void record(String text, int x, int y, int color) {
        Vector3f at = this.pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0.0F));
        this.texts.add(text);
        this.drawnTexts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), opaqueIfNoAlpha(color)));
    }

    private int drawText(Font font, String text, int x, int y, int color, boolean shadow) {
        int argb = opaqueIfNoAlpha(color);
        Graphics2D graphics = this.image.createGraphics();
        Matrix4f m = this.pose.m_85850_().m_252922_();
        graphics.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        if (shadow) {
            // The shadow is the colour at a quarter brightness, one pixel down and right.
            int shade = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            font.drawOnto(graphics, text, x + 1, y + 1, shade);
        }
        font.drawOnto(graphics, text, x, y, argb);
        graphics.dispose();
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    /** Text colours given as 0xRRGGBB (alpha 0) are opaque. */
    private static int opaqueIfNoAlpha(int color) {
        return (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
    }

    /** Source-over blend of two ARGB colours. */
    private static int blend(int src, int dst) {
        int sa = src >>> 24;
        if (sa == 255) {
            return src;
        }
        if (sa == 0) {
            return dst;
        }
        int da = dst >>> 24;
        float s = sa / 255.0F;
        float d = da / 255.0F * (1.0F - s);
        float out = s + d;
        int r = Math.round((((src >> 16) & 0xFF) * s + ((dst >> 16) & 0xFF) * d) / out);
        int g = Math.round((((src >> 8) & 0xFF) * s + ((dst >> 8) & 0xFF) * d) / out);
        int b = Math.round(((src & 0xFF) * s + (dst & 0xFF) * d) / out);
        int a = Math.round(out * 255.0F);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

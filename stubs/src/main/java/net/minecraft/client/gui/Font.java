// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.Font): a plain stand-in, not the real class.
// Text is drawn with a small built-in java.awt font, without antialiasing.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Font {
    /** Distance between text lines, in gui pixels. */
    public final int lineHeight = 9;
    /** Glyph baseline below the y a string is drawn at. */
    private static final int BASELINE = 7;

    static {
        // Only off-screen images are drawn; no display is needed.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontMetrics metrics;

    public Font() {
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scratch.createGraphics();
        prepare(graphics);
        this.metrics = graphics.getFontMetrics(this.awtFont);
        graphics.dispose();
    }

    /** Width of the text in gui pixels. */
    public int width(String text) {
        return this.metrics.stringWidth(text);
    }

    /** Draws text with its top-left at (x, y) in the graphics' current transform; argb is the exact colour. */
    public void drawOnto(Graphics2D graphics, String text, float x, float y, int argb) {
        prepare(graphics);
        graphics.setFont(this.awtFont);
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + BASELINE);
    }

    private static void prepare(Graphics2D graphics) {
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }
}

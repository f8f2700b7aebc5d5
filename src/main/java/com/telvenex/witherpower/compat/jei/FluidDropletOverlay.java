/*
 * Draws a 16x16 droplet outline over a fluid slot, with the lower part of the outline in the
 * filled colour in proportion to amount over capacity and the amount printed as small text.
 * decorate is the entry point: it sets up the slot's fluid renderer at the same capacity and
 * attaches the overlay at the slot origin, and the slot later calls draw with its own offsets.
 */
package com.telvenex.witherpower.compat.jei;

import com.mojang.blaze3d.vertex.PoseStack;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

final class FluidDropletOverlay implements IDrawable {
    static final int SIZE = 16;

    // Left edge and exclusive right edge of the droplet outline for each pixel row.
    private static final int[][] ROW_BOUNDS = {
            {7, 9}, {7, 9}, {6, 10}, {6, 10},
            {5, 11}, {4, 12}, {4, 12}, {3, 13},
            {2, 14}, {2, 14}, {2, 14}, {2, 14},
            {3, 13}, {4, 12}, {5, 11}, {7, 9}
    };

    private static final int EMPTY_DROPLET = 0x80FFFFFF;
    private static final int FILLED_DROPLET = 0x80050505;

    private final long amount;
    private final long capacity;

    /**
     * Clamping keeps amount at zero or above and capacity at one or above, so the division in draw
     * cannot divide by zero.
     */
    private FluidDropletOverlay(long amount, long capacity) {
        this.amount = Math.max(0, amount);
        this.capacity = Math.max(1, capacity);
    }

    static void decorate(IRecipeSlotBuilder slot, long amount, long capacity) {
        slot.setFluidRenderer(capacity, false, SIZE, SIZE)
                .setStandardSlotBackground()
                .setOverlay(new FluidDropletOverlay(amount, capacity), 0, 0);
    }

    @Override
    public int getWidth() {
        return SIZE;
    }

    @Override
    public int getHeight() {
        return SIZE;
    }

    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        // Rows fill from the bottom, and any non-zero amount shows at least one row. With capacity
        // 4000, amount 1000 gives ceil(1000 * 16 / 4000) = 4 rows, so fillTop is 12. Amount 1
        // gives ceil(0.004) = 1 row. Amounts over capacity are capped by min, so all 16 rows fill.
        int filledRows = amount == 0
                ? 0
                : Math.max(1, (int) Math.ceil(Math.min(amount, capacity) * (double) SIZE / capacity));
        int fillTop = SIZE - filledRows;

        // Only the two edge pixels of each row are painted, at left and right - 1, so the fluid
        // underneath stays visible inside the outline.
        for (int y = 0; y < SIZE; y++) {
            int color = y >= fillTop ? FILLED_DROPLET : EMPTY_DROPLET;
            int left = ROW_BOUNDS[y][0];
            int right = ROW_BOUNDS[y][1] - 1;
            graphics.m_280509_(xOffset + left, yOffset + y, xOffset + left + 1, yOffset + y + 1, color);
            if (right != left) {
                graphics.m_280509_(xOffset + right, yOffset + y, xOffset + right + 1, yOffset + y + 1, color);
            }
        }

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(xOffset + 1.0f, yOffset + 10.5f, 300.0f);
        pose.m_85841_(0.5f, 0.5f, 1.0f);
        // The same string is drawn twice, first shifted by (-2, 2) and then at the origin, so the
        // second copy is painted over the first.
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, Long.toString(amount), -2, 2, 0xFF000000, false);
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, Long.toString(amount), 0, 0, 0xFFFFFFFF, false);
        pose.m_85849_();
    }
}

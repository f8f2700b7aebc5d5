/*
 * Draws the client view of a component menu entirely from solid-colour rectangles, chamfered
 * panels and text, with no background texture. The menu's definition picks one of two layouts:
 * machine-like definitions get a taller frame with a machine panel, fluid tank, progress bar and
 * mode and recipe buttons, and the rest get a compact status panel. Each frame eases the shown
 * progress and fluid levels toward the menu's synced values before drawing. The background pass
 * also draws every label in absolute coordinates, so the separate label pass is left empty. The
 * mode button only sends a button id to the server, and the recipe button reaches the JEI plugin
 * reflectively.
 */
package com.telvenex.witherpower.client;

import com.telvenex.witherpower.WpComponentDefinition;
import com.telvenex.witherpower.WpComponentMenu;
import com.telvenex.witherpower.WpComponentRole;
import com.telvenex.witherpower.WpWasteKind;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.ModList;

public final class WpComponentScreen extends AbstractContainerScreen<WpComponentMenu> {
    /**
     * Every colour is ARGB with an alpha byte of 0xFF, so each fill is fully opaque and later
     * fills fully cover earlier ones.
     */
    private static final int BACKGROUND = 0xFF10141B;
    private static final int PANEL = 0xFF171D27;
    private static final int PANEL_DARK = 0xFF070A0E;
    private static final int BORDER = 0xFF4F6174;
    private static final int BORDER_DARK = 0xFF25303E;
    private static final int TEXT = 0xFFE1E8EF;
    private static final int TEXT_DIM = 0xFF9AA8B5;
    private static final int ACTIVE = 0xFF62D278;
    private static final int DISABLED = 0xFFB75C5C;
    private static final int ACCENT = 0xFF2B9DB6;
    private static final int ACCENT_DARK = 0xFF1A5E72;
    private static final int CATALYST = 0xFFC47DE0;
    private static final int FLUID = 0xFF57B6CF;
    private static final int FLUID_DARK = 0xFF214D62;

    private static final int WARNING = 0xFFC98939;
    private static final int SLOT_RIM = 0xFF2F3B4A;
    private static final int SLOT_FACE = 0xFF080D13;
    private static final int SLOT_HIGHLIGHT = 0xFF405163;
    private static final int SLOT_SHADOW = 0xFF030509;
    private Button modeButton;
    private Button recipeButton;
    /**
     * The levels actually drawn; they trail the menu's targets through the easing in
     * updateAnimatedTelemetry rather than copying them.
     */
    private double displayedProgressRatio;
    private double displayedFluidRatio;
    /**
     * Progress target seen on the previous frame; a smaller target on the next frame means the
     * progress has reset, which triggers a snap instead of easing.
     */
    private double lastProgressTarget;
    private long animationLastFrame;
    /**
     * Stays false until the menu reports a positive max connection count; until then every frame
     * copies the targets straight in instead of easing.
     */
    private boolean telemetryPrimed;

    public WpComponentScreen(
        WpComponentMenu menu,
        Inventory playerInventory,
        Component title
    ) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        // The two values chosen by isMachineLike both differ by 42 between layouts (224 vs 182 and
        // 132 vs 90), so the second stays in step with the taller machine frame.
        this.f_97727_ = menu.getDefinition().isMachineLike() ? 224 : 182;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = menu.getDefinition().isMachineLike() ? 132 : 90;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Seeds the displayed levels from the current menu values and clears telemetryPrimed, so
        // the next frame copies targets again rather than easing from stale numbers.
        this.displayedProgressRatio = machineProgressRatio();
        this.displayedFluidRatio = fluidRatio();
        this.lastProgressTarget = this.displayedProgressRatio;
        this.animationLastFrame = Util.m_137550_();
        this.telemetryPrimed = false;
        // Non-machine layouts return before any button is created, which leaves modeButton null;
        // the per-frame null check depends on this.
        if (!this.f_97732_.getDefinition().isMachineLike()) {
            return;
        }

        // Both buttons sit on the row at f_97736_ + 106, read after the super call; the 84-wide
        // mode button ends at 98 and the 16-wide recipe button starts at 102, leaving a 4-pixel
        // gap.
        this.modeButton = Button.m_253074_(getModeButtonText(), button -> cycleMode())
            .m_252987_(this.f_97735_ + 14, this.f_97736_ + 106, 84, 14)
            .m_253136_();
        this.m_142416_(this.modeButton);

        this.recipeButton = Button.m_253074_(Component.m_237113_("R"), button -> showRecipes())
            .m_252987_(this.f_97735_ + 102, this.f_97736_ + 106, 16, 14)
            .m_253136_();
        this.recipeButton.m_257544_(Tooltip.m_257550_(Component.m_237113_("Show Recipes")));
        this.m_142416_(this.recipeButton);
    }

    @Override
    public void m_88315_(
        GuiGraphics graphics,
        int mouseX,
        int mouseY,
        float partialTick
    ) {
        // Runs first so the background pass below draws the bars from this frame's eased values.
        updateAnimatedTelemetry();
        if (this.modeButton != null) {
            // The label is rebuilt every frame because the mode can change on the server while the
            // screen stays open.
            this.modeButton.m_93666_(getModeButtonText());
        }
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
        // Drawn last, so the fluid tooltip lands over everything drawn before it in this frame.
        renderFluidTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(
        GuiGraphics graphics,
        float partialTick,
        int mouseX,
        int mouseY
    ) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // A dark fill one pixel larger than the body, then the body inset by 1, then two outlines;
        // the chamfer drops from 5 to 4 on the inset shapes so the corners stay parallel.
        fillChamfered(graphics, x, y, this.f_97726_, this.f_97727_, 5, 0xFF080B10);
        fillChamfered(graphics, x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 4, BACKGROUND);
        strokeChamfered(graphics, x, y, this.f_97726_, this.f_97727_, 5, BORDER);
        strokeChamfered(graphics, x + 2, y + 2, this.f_97726_ - 4, this.f_97727_ - 4, 4, BORDER_DARK);

        fillChamfered(graphics, x + 7, y + 18, 162, 42, 4, PANEL_DARK);
        fillChamfered(graphics, x + 9, y + 20, 158, 38, 3, PANEL);
        strokeChamfered(graphics, x + 8, y + 19, 160, 40, 3, BORDER_DARK);

        // The machine layout stacks a 62-high machine panel at y+64 and the inventory panel at
        // y+128 (ending at 220 of 224); the compact layout uses a 29-high panel and puts the
        // inventory panel at y+96 (ending at 176 of 182).
        if (this.f_97732_.getDefinition().isMachineLike()) {
            fillChamfered(graphics, x + 7, y + 64, 162, 62, 4, PANEL_DARK);
            fillChamfered(graphics, x + 9, y + 66, 158, 58, 3, 0xFF111821);
            strokeChamfered(graphics, x + 8, y + 65, 160, 60, 3, BORDER_DARK);
            // An output tank takes the drawing position over an input tank when a definition has
            // both, matching fluidRatio and the tooltip.
            if (this.f_97732_.getDefinition().hasFluidOutput()) {
                drawFluidTank(graphics, x + 108, y + 74, displayedFluidRatio, true);
            } else if (this.f_97732_.getDefinition().hasFluidInput()) {
                drawFluidTank(graphics, x + 108, y + 74, displayedFluidRatio, false);
            }
            fillChamfered(graphics, x + 6, y + 128, 164, 92, 4, PANEL_DARK);
            fillChamfered(graphics, x + 8, y + 130, 160, 88, 3, 0xFF111821);
            strokeChamfered(graphics, x + 7, y + 129, 162, 90, 3, BORDER_DARK);
        } else {
            fillChamfered(graphics, x + 7, y + 64, 162, 29, 4, PANEL_DARK);
            fillChamfered(graphics, x + 9, y + 66, 158, 25, 3, 0xFF111821);
            strokeChamfered(graphics, x + 8, y + 65, 160, 27, 3, BORDER_DARK);

            fillChamfered(graphics, x + 6, y + 96, 164, 80, 4, PANEL_DARK);
            fillChamfered(graphics, x + 8, y + 98, 160, 76, 3, 0xFF111821);
            strokeChamfered(graphics, x + 7, y + 97, 162, 78, 3, BORDER_DARK);
        }

        fill(graphics, x + 12, y + 24, 74, 1, 0xFF6B7E90);
        fill(graphics, x + 102, y + 24, 54, 1, ACCENT_DARK);
        drawPortSymbol(graphics, x + 145, y + 31);

        // Slot backs are 18 by 18 and start one pixel up and left of the menu's slot position,
        // framing the 16-pixel item area.
        for (int slot = 0; slot < this.f_97732_.getRenderedMachineSlotCount(); slot++) {
            drawSlotBack(
                graphics,
                x + this.f_97732_.getRenderedMachineSlotX(slot) - 1,
                y + this.f_97732_.getRenderedMachineSlotY(slot) - 1
            );
        }
        drawPlayerInventoryBacks(graphics, x, y);

        // Labels come last so text sits on top of the panels, since the label pass itself draws
        // nothing.
        drawLabels(graphics, x, y);
    }

    // Labels are drawn in absolute coordinates from renderBg via drawLabels.
    @Override
    protected void m_280003_(
        GuiGraphics graphics,
        int mouseX,
        int mouseY
    ) {
    }

    private void drawLabels(GuiGraphics graphics, int left, int top) {
        // The title is placed at the constructor's offsets (8, 6) added to the screen origin,
        // because this runs in absolute coordinates.
        graphics.m_280056_(
            this.f_96547_,
            this.f_97732_.getDefinition().getDisplayName(),
            left + this.f_97728_,
            top + this.f_97729_,
            TEXT,
            false
        );
        graphics.m_280056_(
            this.f_96547_,
            getStateText(),
            left + 110,
            top + 7,
            getStateColor(),
            false
        );

        graphics.m_280056_(
            this.f_96547_,
            this.f_97732_.getDefinition().getRole().getDisplayName(),
            left + 14,
            top + 30,
            TEXT_DIM,
            false
        );
        graphics.m_280056_(
            this.f_96547_,
            "Tier " + this.f_97732_.getBeamTier(),
            left + 14,
            top + 42,
            TEXT_DIM,
            false
        );
        graphics.m_280056_(
            this.f_96547_,
            "Links " + this.f_97732_.getConnections() + "/" + this.f_97732_.getMaxConnections(),
            left + 68,
            top + 42,
            TEXT_DIM,
            false
        );
        graphics.m_280056_(
            this.f_96547_,
            getPowerText(),
            left + 14,
            top + 48,
            this.f_97732_.hasNetworkPower() ? ACTIVE : WARNING,
            false
        );
        // Only power entries show the buffer percentage, on the same row as the power text but
        // starting 74 pixels further right.
        if (this.f_97732_.getDefinition().getRole() == WpComponentRole.POWER_ENTRY) {
            graphics.m_280056_(
                this.f_96547_,
                "Buffer " + this.f_97732_.getEnergyPercent() + "%",
                left + 88,
                top + 48,
                TEXT_DIM,
                false
            );
        }

        if (this.f_97732_.getDefinition().isMachineLike()) {
            graphics.m_280056_(
                this.f_96547_,
                this.f_97732_.getDefinition().getMachineProfile(),
                left + 14,
                top + 72,
                TEXT_DIM,
                false
            );
            for (int displaySlot = 0; displaySlot < this.f_97732_.getRenderedMachineSlotCount(); displaySlot++) {
                drawMachineSlotLabel(graphics, left, top, displaySlot);
            }
            // The "F" marker sits above the tank at x+108 and follows the same rule as the tank:
            // green when the definition has a fluid output, even if it also has an input.
            if (this.f_97732_.getDefinition().hasFluidInput() || this.f_97732_.getDefinition().hasFluidOutput()) {
                graphics.m_280056_(
                    this.f_96547_,
                    "F",
                    left + 109,
                    top + 66,
                    this.f_97732_.getDefinition().hasFluidOutput()
                        ? ACTIVE
                        : FLUID,
                    false
                );
            }
            drawMachineLines(graphics, left + 14, top + 82);
        } else if (this.f_97732_.getDefinition().getRole() == WpComponentRole.CONTROLLER) {
            drawWasteLine(graphics, left + 14, top + 78);
        } else {
            graphics.m_280056_(
                this.f_96547_,
                "Waste: external core only",
                left + 14,
                top + 84,
                TEXT_DIM,
                false
            );
        }

        // The player inventory label uses the constructor's offsets, so it moves down by 42 in the
        // machine layout.
        graphics.m_280614_(
            this.f_96547_,
            this.f_169604_,
            left + this.f_97730_,
            top + this.f_97731_,
            TEXT_DIM,
            false
        );
    }

    private void drawWasteLine(GuiGraphics graphics, int x, int y) {
        // Waste counts appear in a fixed order (EARTH, FIRE, AETHER, CHAOS), each after a
        // one-letter tag, all in the warning colour.
        graphics.m_280056_(
            this.f_96547_,
            "Waste E "
                + this.f_97732_.getWaste(WpWasteKind.EARTH)
                + "  F "
                + this.f_97732_.getWaste(WpWasteKind.FIRE)
                + "  A "
                + this.f_97732_.getWaste(WpWasteKind.AETHER)
                + "  C "
                + this.f_97732_.getWaste(WpWasteKind.CHAOS),
            x,
            y,
            WARNING,
            false
        );
    }

    private void drawMachineLines(GuiGraphics graphics, int x, int y) {
        graphics.m_280056_(
            this.f_96547_,
            getMachineRunText(),
            x,
            y,
            this.f_97732_.hasNetworkPower() ? ACCENT : WARNING,
            false
        );
        // The bar starts 11 pixels below the run text and is 96 wide; the percentage and
        // completed-operation count go 100 pixels right, just past it.
        drawProgressBar(graphics, x, y + 11, 96, 6);
        graphics.m_280056_(
            this.f_96547_,
            this.f_97732_.getMachineProgressPercent() + "% C " + this.f_97732_.getCompletedOperations(),
            x + 100,
            y + 10,
            TEXT_DIM,
            false
        );
    }

    private void drawMachineSlotLabel(GuiGraphics graphics, int left, int top, int displaySlot) {
        // Labels are chosen by the handler slot behind the rendered position, not by display
        // order: 0 is input, 2 catalyst, 3 second output, and any other index, including 1, is
        // plain output.
        int handlerSlot = this.f_97732_.getRenderedMachineHandlerSlot(displaySlot);
        final String label;
        final int color;
        if (handlerSlot == 0) {
            label = "I";
            color = ACCENT;
        } else if (handlerSlot == 2) {
            label = "C";
            color = CATALYST;
        } else if (handlerSlot == 3) {
            label = "O2";
            color = WARNING;
        } else {
            label = "O";
            color = WARNING;
        }

        // The label sits 5 pixels right of the slot's left edge and 8 pixels above it, just over
        // the slot back.
        int x = left + this.f_97732_.getRenderedMachineSlotX(displaySlot) + 5;
        int y = top + this.f_97732_.getRenderedMachineSlotY(displaySlot) - 8;
        graphics.m_280056_(this.f_96547_, label, x, y, color, false);
    }
    private Component getModeButtonText() {
        return Component.m_237113_(this.f_97732_.getMachineModeLabel());
    }

    private void cycleMode() {
        // Nothing is sent when either reference is null; otherwise the menu's container id goes
        // with the button id.
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            // BUTTON_CYCLE_MODE is the only id this screen sends. The server-side menu decides what
            // it does.
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, WpComponentMenu.BUTTON_CYCLE_MODE);
        }
    }

    // JEI is an optional dependency, so its plugin is reached reflectively.
    private void showRecipes() {
        // Checking the mod list first means the plugin class is never looked up when JEI is
        // absent.
        if (!ModList.get().isLoaded("jei")) {
            return;
        }
        try {
            Class<?> plugin = Class.forName("com.telvenex.witherpower.compat.jei.WitherPowerNetworksJeiPlugin");
            // The method is invoked with a null receiver, so it must be static; any reflective
            // failure, including an exception thrown inside the plugin (wrapped as
            // InvocationTargetException), is swallowed and the click does nothing.
            plugin.getMethod("showRecipes", WpComponentDefinition.class)
                .invoke(null, this.f_97732_.getDefinition());
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private void drawProgressBar(
        GuiGraphics graphics,
        int x,
        int y,
        int width,
        int height
    ) {
        // The fill is rounded to whole pixels and shrunk by 2 for the border; for example, a ratio
        // of 0.5 gives 48, which becomes a 46-pixel fill starting at x+1.
        int progressWidth = (int) Math.round(width * displayedProgressRatio);
        fillChamfered(graphics, x, y, width, height, 2, PANEL_DARK);
        fillChamfered(graphics, x + 1, y + 1, width - 2, height - 2, 1, 0xFF0D1118);
        // Widths of 2 or less would give an empty or negative inner fill, so the fill is skipped
        // and the bar looks empty until it passes 2 pixels.
        if (progressWidth > 2) {
            fillChamfered(graphics, x + 1, y + 1, progressWidth - 2, height - 2, 1, ACCENT);
        }
        stroke(graphics, x, y, width, height, BORDER_DARK);
        // The motion overlay is drawn after the border, inside a 2-pixel side margin and the
        // 1-pixel top and bottom rows, so it appears on top of both track and fill.
        drawMachineMotion(graphics, x + 2, y + 1, width - 4, height - 2);
    }
    private void drawFluidTank(
        GuiGraphics graphics,
        int x,
        int y,
        double ratio,
        boolean output
    ) {
        fillChamfered(graphics, x, y, 8, 30, 2, SLOT_SHADOW);
        fillChamfered(graphics, x + 1, y + 1, 6, 28, 1, FLUID_DARK);
        int usableHeight = 26;
        // The 8 by 30 tank leaves 26 pixels of fluid space above a 2-pixel floor; for example, a
        // ratio of 0.625 rounds 16.25 to 16 rows, drawn upward from y+28.
        int filled = (int) Math.round(usableHeight * ratio);
        if (filled > 0) {
            int color = output ? ACTIVE : FLUID;
            fill(graphics, x + 2, y + 28 - filled, 4, filled, color);
            // A 3-wide light line marks the top of the fluid column.
            fill(graphics, x + 2, y + 28 - filled, 3, 1, 0xFFA8E8ED);
        }
        strokeChamfered(graphics, x, y, 8, 30, 2, BORDER_DARK);
    }

    // Eases the displayed bars toward the synced values; progress snaps down when it resets.
    private void updateAnimatedTelemetry() {
        long now = Util.m_137550_();
        double progressTarget = machineProgressRatio();
        double fluidTarget = fluidRatio();
        // Until primed, each frame copies the targets and restarts the clock, so nothing eases and
        // there is no large time step when priming ends.
        if (!this.telemetryPrimed) {
            this.displayedProgressRatio = progressTarget;
            this.displayedFluidRatio = fluidTarget;
            this.lastProgressTarget = progressTarget;
            this.animationLastFrame = now;
            this.telemetryPrimed = this.f_97732_.getMaxConnections() > 0;
            return;
        }

        // The clock difference is treated as milliseconds. It is clamped to 0 to 0.1 seconds, so a
        // stall or a clock going backwards cannot overshoot the target or move it the wrong way.
        double deltaSeconds = Math.min(0.1D, Math.max(0.0D, (now - this.animationLastFrame) / 1000.0D));
        this.animationLastFrame = now;
        // Exponential blend, so the approach speed does not depend on frame rate: at 60 fps (about
        // 0.0167 s) each frame closes about 17% of the gap, and the 0.1 s cap closes about 67%.
        double blend = 1.0D - Math.exp(-deltaSeconds * 11.0D);
        // For example, a target falling from 0.95 to 0.0 when an operation finishes jumps straight
        // to 0 instead of sweeping the bar backward; fluid has no such snap and eases both ways.
        if (progressTarget < this.lastProgressTarget) {
            this.displayedProgressRatio = progressTarget;
        } else {
            this.displayedProgressRatio += (progressTarget - this.displayedProgressRatio) * blend;
        }
        this.lastProgressTarget = progressTarget;
        this.displayedFluidRatio += (fluidTarget - this.displayedFluidRatio) * blend;
    }

    private double machineProgressRatio() {
        // Progress over max, clamped to 0 to 1; for example, 30/120 gives 0.25, and 150/120 is
        // clamped to 1.
        return Math.max(
            0.0D,
            Math.min(1.0D, (double) this.f_97732_.getMachineProgress() / this.f_97732_.getMachineMaxProgress())
        );
    }

    private double fluidRatio() {
        // The output tank wins when a definition has both, keeping this ratio in step with the
        // drawn tank and the tooltip.
        int amount = this.f_97732_.getDefinition().hasFluidOutput()
            ? this.f_97732_.getOutputFluidAmount()
            : this.f_97732_.getInputFluidAmount();
        int capacity = this.f_97732_.getDefinition().hasFluidOutput()
            ? this.f_97732_.getOutputFluidCapacity()
            : this.f_97732_.getInputFluidCapacity();
        // A non-positive capacity reads as empty rather than dividing; otherwise the ratio is
        // clamped, so 2500/4000 gives 0.625.
        return capacity <= 0 ? 0.0D : Math.max(0.0D, Math.min(1.0D, (double) amount / capacity));
    }

    private void drawMachineMotion(
        GuiGraphics graphics,
        int x,
        int y,
        int width,
        int height
    ) {
        // No motion while the machine is idle or the area is empty; the width guard also keeps the
        // modulo below from running on zero.
        if (!this.f_97732_.isMachineActive() || width <= 0 || height <= 0) {
            return;
        }

        long millis = Util.m_137550_();
        // The phase moves one pixel every 55 ms and wraps at the width, so on the 92-wide bar one
        // loop takes 92 × 55 = 5060 ms.
        int phase = (int) ((millis / 55L) % Math.max(1, width));
        // Switches on the definition constant itself; any definition without a case falls to the
        // empty default and shows a still bar.
        switch (this.f_97732_.getDefinition()) {
            case OBLITERATOR -> {
                int stroke = (int) ((millis / 65L) % 10L);
                // The stroke counts 0 to 9 every 65 ms, and closure rises 0 to 5 then falls 4 to
                // 1, so the jaws close and open.
                int closure = stroke <= 5 ? stroke : 10 - stroke;
                int center = x + width / 2;
                // At closure 0 the 7-wide jaws span center-11 to center-4 and center+4 to
                // center+11; at closure 5 they overlap by 2 pixels in the middle.
                fill(graphics, center - 11 + closure, y, 7, height, WARNING);
                fill(graphics, center + 4 - closure, y, 7, height, ACCENT);
            }
            case SIFTER -> {
                for (int grain = 0; grain < 5; grain++) {
                    // Grains are spaced 17 pixels apart and wrapped with floorMod; the row
                    // alternates between 0 and 1 every 3 phase steps, so they jitter as they
                    // travel.
                    int px = x + Math.floorMod(phase + grain * 17, width);
                    fill(graphics, px, y + ((grain + phase / 3) & 1), 2, 1, grain == 4 ? 0xFFE0CC83 : TEXT_DIM);
                }
            }
            case SEPARATOR -> {
                for (int wave = 0; wave < 4; wave++) {
                    int px = x + Math.floorMod(phase + wave * 21, width);
                    fill(graphics, px, y + ((wave + phase / 5) & 1), 3, 1, wave == 0 ? 0xFFA8E8ED : FLUID);
                }
            }
            case EXTRACTOR -> {
                for (int pulse = 0; pulse < 3; pulse++) {
                    int px = x + Math.floorMod(phase + pulse * 27, width);
                    fill(graphics, px, y, 2, height, pulse == 1 ? CATALYST : ACCENT);
                }
            }
            case CONDENSER -> {
                for (int drop = 0; drop < 4; drop++) {
                    int px = x + Math.floorMod(phase + drop * 19, width);
                    fill(graphics, px, y + (drop & 1), 2, 2, drop == 0 ? 0xFFA8E8ED : FLUID);
                }
            }
            case COMPACTOR -> {
                int stroke = (int) ((millis / 70L) % 12L);
                // Same pattern as the obliterator, but slower and wider: a 70 ms step, a 12-step
                // cycle and 8-wide plates that also overlap by 2 pixels at closure 6.
                int closure = stroke <= 6 ? stroke : 12 - stroke;
                int center = x + width / 2;
                fill(graphics, center - 13 + closure, y, 8, height, BORDER);
                fill(graphics, center + 5 - closure, y, 8, height, WARNING);
            }
            case CRUCIBLE -> {
                for (int ember = 0; ember < 4; ember++) {
                    int px = x + Math.floorMod(phase + ember * 18, width);
                    fill(graphics, px, y + Math.floorMod(phase + ember, 2), 2, 2, ember == 0 ? 0xFFFFB15A : WARNING);
                }
            }
            default -> {
            }
        }
    }

    private void renderFluidTooltip(
        GuiGraphics graphics,
        int mouseX,
        int mouseY
    ) {
        // The hit box is the tank's 8 by 30 rectangle at (108, 74), with exclusive right and
        // bottom edges.
        if (
            (this.f_97732_.getDefinition().hasFluidInput()
                || this.f_97732_.getDefinition().hasFluidOutput())
                && mouseX >= this.f_97735_ + 108
                && mouseX < this.f_97735_ + 116
                && mouseY >= this.f_97736_ + 74
                && mouseY < this.f_97736_ + 104
        ) {
            // Output takes precedence when both exist, matching the tank and the "F" marker.
            boolean output = this.f_97732_.getDefinition().hasFluidOutput();
            FluidStack stack = output
                ? this.f_97732_.getOutputFluid()
                : this.f_97732_.getInputFluid();
            int amount = output
                ? this.f_97732_.getOutputFluidAmount()
                : this.f_97732_.getInputFluidAmount();
            int capacity = output
                ? this.f_97732_.getOutputFluidCapacity()
                : this.f_97732_.getInputFluidCapacity();
            // An empty stack shows "Empty" in place of its name, while the amount and capacity are
            // still printed.
            String name = stack.isEmpty() ? "Empty" : stack.getDisplayName().getString();
            graphics.m_280557_(
                this.f_96547_,
                Component.m_237113_((output ? "Output: " : "Input: ") + name + "  " + amount + "/" + capacity + " mB"),
                mouseX,
                mouseY
            );
        }
    }

    private String getStateText() {
        // Meltdown comes first and shows even when disabled; the network checks apply only while
        // enabled and run in order core, complex, power, so the first missing piece is the one
        // named.
        if (this.f_97732_.isMeltdown()) {
            return "Meltdown";
        }
        if (this.f_97732_.isEnabled() && !this.f_97732_.hasNetworkCore()) {
            return "No Core";
        }
        if (this.f_97732_.isEnabled() && !this.f_97732_.hasNetworkComplex()) {
            return "No Complex";
        }
        if (this.f_97732_.isEnabled() && !this.f_97732_.hasNetworkPower()) {
            return "No FE";
        }
        // For example, a disabled component with no core reads "Disabled", not "No Core".
        return this.f_97732_.isEnabled() ? "Online" : "Disabled";
    }

    private int getStateColor() {
        // The colour follows only meltdown and power, not the core and complex checks used for the
        // text.
        if (this.f_97732_.isMeltdown()) {
            return WARNING;
        }
        if (this.f_97732_.isEnabled() && !this.f_97732_.hasNetworkPower()) {
            return WARNING;
        }
        return this.f_97732_.isEnabled() ? ACTIVE : DISABLED;
    }

    private String getPowerText() {
        // Unlike the state text, this ignores the enabled flag, so a disabled component still
        // reports missing network pieces.
        if (!this.f_97732_.hasNetworkCore()) {
            return "Core Missing";
        }
        if (!this.f_97732_.hasNetworkComplex()) {
            return "Complex Missing";
        }
        return this.f_97732_.hasNetworkPower()
            ? "Power " + this.f_97732_.getNetworkPowerScalePercent() + "%"
            : "Power Missing";
    }

    private String getMachineRunText() {
        // Same order as the power text, but "Waiting" covers a powered machine that is not active.
        if (!this.f_97732_.hasNetworkCore()) {
            return "Core Missing";
        }
        if (!this.f_97732_.hasNetworkComplex()) {
            return "Complex Missing";
        }
        if (!this.f_97732_.hasNetworkPower()) {
            return "No Power";
        }
        return this.f_97732_.isMachineActive()
            ? "Running " + this.f_97732_.getNetworkPowerScalePercent() + "%"
            : "Waiting";
    }

    private static void drawPortSymbol(GuiGraphics graphics, int x, int y) {
        // A horizontal and a vertical bar cross under a brighter centre block, framed by a 10 by 8
        // outline.
        fill(graphics, x, y + 4, 18, 2, ACCENT_DARK);
        fill(graphics, x + 8, y, 2, 10, ACCENT_DARK);
        fill(graphics, x + 6, y + 3, 6, 4, ACCENT);
        stroke(graphics, x + 4, y + 1, 10, 8, BORDER_DARK);
    }

    private static void strokeChamfered(
        GuiGraphics graphics,
        int x,
        int y,
        int width,
        int height,
        int chamfer,
        int color
    ) {
        // The cut is limited to half the shorter side minus 1; for example, a 16 by 16 slot with
        // chamfer 2 keeps 2, and a 3-wide progress fill gives -1, which is clamped to 0 and
        // becomes a plain rectangle.
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        if (cut <= 0) {
            stroke(graphics, x, y, width, height, color);
            return;
        }
        // Straight edges stop cut pixels short of each corner; the loop then adds one diagonal
        // pixel per row. With cut 3 those pixels sit at insets 3, 2 and 1 on rows 0, 1 and 2.
        fill(graphics, x + cut, y, width - cut * 2, 1, color);
        fill(graphics, x + cut, y + height - 1, width - cut * 2, 1, color);
        fill(graphics, x, y + cut, 1, height - cut * 2, color);
        fill(graphics, x + width - 1, y + cut, 1, height - cut * 2, color);
        for (int row = 0; row < cut; row++) {
            int inset = cut - row;
            fill(graphics, x + inset, y + row, 1, 1, color);
            fill(graphics, x + width - inset - 1, y + row, 1, 1, color);
            fill(graphics, x + inset, y + height - row - 1, 1, 1, color);
            fill(graphics, x + width - inset - 1, y + height - row - 1, 1, 1, color);
        }
    }

    private static void fillChamfered(
        GuiGraphics graphics,
        int x,
        int y,
        int width,
        int height,
        int chamfer,
        int color
    ) {
        // Uses the same cut rule as strokeChamfered, so a fill and an outline with the same
        // arguments line up pixel for pixel.
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        if (cut <= 0) {
            fill(graphics, x, y, width, height, color);
            return;
        }
        // The top and bottom cut rows are each narrowed by inset on both sides, and the middle
        // block then covers the full width between them.
        for (int row = 0; row < cut; row++) {
            int inset = cut - row;
            fill(graphics, x + inset, y + row, width - inset * 2, 1, color);
            fill(graphics, x + inset, y + height - row - 1, width - inset * 2, 1, color);
        }
        fill(graphics, x, y + cut, width, height - cut * 2, color);
    }

    private static void stroke(
        GuiGraphics graphics,
        int x,
        int y,
        int width,
        int height,
        int color
    ) {
        // Four one-pixel edges; the corner pixels are painted twice, which has no visible effect
        // with opaque colours.
        fill(graphics, x, y, width, 1, color);
        fill(graphics, x, y + height - 1, width, 1, color);
        fill(graphics, x, y, 1, height, color);
        fill(graphics, x + width - 1, y, 1, height, color);
    }

    private static void drawSlotBack(GuiGraphics graphics, int x, int y) {
        // Layers a shadow, a rim, a face and an outline, then adds a light top-left bevel, a dark
        // bottom-right bevel and two accent ticks.
        fillChamfered(graphics, x, y, 18, 18, 3, SLOT_SHADOW);
        fillChamfered(graphics, x + 1, y + 1, 16, 16, 2, SLOT_RIM);
        fillChamfered(graphics, x + 2, y + 2, 14, 14, 2, SLOT_FACE);
        strokeChamfered(graphics, x + 1, y + 1, 16, 16, 2, BORDER_DARK);
        fill(graphics, x + 4, y + 3, 8, 1, SLOT_HIGHLIGHT);
        fill(graphics, x + 3, y + 4, 1, 8, SLOT_HIGHLIGHT);
        fill(graphics, x + 6, y + 15, 8, 1, SLOT_SHADOW);
        fill(graphics, x + 15, y + 6, 1, 8, SLOT_SHADOW);
        fill(graphics, x + 4, y + 13, 2, 1, ACCENT_DARK);
        fill(graphics, x + 13, y + 4, 1, 2, ACCENT_DARK);
    }

    private void drawPlayerInventoryBacks(GuiGraphics graphics, int left, int top) {
        // One pixel up and left of the menu's slot origin, like the machine slots; rows and
        // columns step 18 pixels.
        int inventoryX = left + this.f_97732_.getRenderedPlayerInventoryX() - 1;
        int inventoryY = top + this.f_97732_.getRenderedPlayerInventoryY() - 1;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlotBack(graphics, inventoryX + column * 18, inventoryY + row * 18);
            }
        }
        // The hotbar shares the grid's x but takes its own y from the menu, so the gap above it is
        // set by the menu.
        int hotbarY = top + this.f_97732_.getRenderedHotbarY() - 1;
        for (int column = 0; column < 9; column++) {
            drawSlotBack(graphics, inventoryX + column * 18, hotbarY);
        }
    }

    private static void fill(
        GuiGraphics graphics,
        int x,
        int y,
        int width,
        int height,
        int color
    ) {
        // Converts width and height to the corner coordinates passed to m_280509_; zero or
        // negative sizes give an empty or reversed range.
        graphics.m_280509_(x, y, x + width, y + height, color);
    }
}

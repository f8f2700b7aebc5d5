/*
 * Opens component screens in a small game and checks what one frame draws. It covers the texts of
 * a running sifter and the state, role and waste lines of a lone core, complex and node. It also
 * checks the slot letters of the extractor and separator, the separator's tank tooltip under the
 * mouse, and the mode and recipe buttons. open goes through MenuTest.open and takes whatever
 * screen Minecraft then holds. render draws into a fresh GuiGraphics whose recorded texts and
 * tooltips the assertions read.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static com.telvenex.witherpower.WitherPowerNetworks.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telvenex.witherpower.client.WpComponentScreen;
import com.telvenex.witherpower.recipe.WpMachineRecipe;
import java.util.List;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;
import standin.Game;

class ScreenTest {
    static WpComponentScreen open(Game game, BlockPos pos) {
        MenuTest.open(game, pos);
        // The cast expects opening the menu to leave a WpComponentScreen as the current screen;
        // any other screen throws ClassCastException here.
        return (WpComponentScreen) Minecraft.m_91087_().screen;
    }

    static GuiGraphics render(WpComponentScreen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // The mouse position decides which tooltip, if any, is recorded; the partial tick is 0.
        screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    @Test
    void machineScreenDrawsItsPanel() {
        Game game = game();
        // Core at x=0, complex at x=3 holding 8,000,000 FE, and the sifter at x=6, linked after 20
        // ticks.
        WpComponentBlockEntity sifter = poweredLine(game, SIFTER_ITEM, 8_000_000);
        // Four gravel in slot 0 give the sifter work, so after 30 ticks its progress is above 0.
        sifter.getItemHandler().setStackInSlot(0, new ItemStack(Items.GRAVEL, 4));
        game.tick(30);
        WpComponentScreen screen = open(game, at(6, 0));
        WpComponentMenu menu = screen.getMenu();
        List<String> texts = render(screen, 0, 0).texts();
        // Permille becomes a whole percent by integer division, so 875 shows as 87; the "Power"
        // and "Running" lines both use this value.
        int power = sifter.getNetworkPowerScalePermille() / 10;
        assertTrue(menu.getMachineProgressPercent() > 0);
        assertTrue(texts.containsAll(List.of("WP Sifter", "Online", "Machine", "Tier 1", "Links 1/2", "Power " + power + "%",
                "Sifts dry bulk", "I", "O", "Running " + power + "%", menu.getMachineProgressPercent() + "% C 0")), texts::toString);
        assertFalse(texts.stream().anyMatch(text -> text.startsWith("Waste") || text.startsWith("Buffer")));
    }

    @Test
    void stateRoleAndWasteLinesFollowTheComponent() {
        Game game = game();
        // Ten blocks apart on z, so the core reports "No Complex" and the complex "No Core".
        place(game, CORE_ITEM, at(0, 0));
        place(game, COMPLEX_ITEM, at(0, 10));
        place(game, NODE_ITEM, at(0, 20));
        game.use(at(0, 20), true);
        List<String> core = render(open(game, at(0, 0)), 0, 0).texts();
        assertTrue(core.containsAll(List.of("No Complex", "Controller", "Complex Missing", "Waste E 0  F 0  A 0  C 0")), core::toString);
        List<String> complex = render(open(game, at(0, 10)), 0, 0).texts();
        assertTrue(complex.containsAll(List.of("No Core", "Power Entry", "Core Missing", "Buffer 0%", "Waste: external core only")),
                complex::toString);
        List<String> node = render(open(game, at(0, 20)), 0, 0).texts();
        assertTrue(node.containsAll(List.of("Disabled", "Relay", "Waste: external core only")), node::toString);
        // Only the complex shows a buffer line, and the complex shows no slot letters.
        assertFalse(node.contains("Buffer 0%") || complex.contains("I"));
    }

    @Test
    void slotLabelsAndSeparatorTankTooltip() {
        Game game = game();
        place(game, EXTRACTOR_ITEM, at(0, 0));
        place(game, SEPARATOR_ITEM, at(0, 10));
        List<String> extractor = render(open(game, at(0, 0)), 0, 0).texts();
        // The extractor shows input, catalyst, output and fluid letters but no second output.
        assertTrue(extractor.containsAll(List.of("I", "C", "O", "F")) && !extractor.contains("O2"), extractor::toString);
        game.hold(new ItemStack(Items.WATER_BUCKET));
        // Using a water bucket on the separator fills its input tank to 1000 of 4000 mB, which the
        // tooltip below reports.
        game.use(at(0, 10), false);
        WpComponentScreen screen = open(game, at(0, 10));
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        // Offset (115, 103) from the GUI corner lies over the tank, so exactly one tooltip with
        // the fluid name and amounts is expected.
        GuiGraphics graphics = render(screen, left + 115, top + 103);
        assertTrue(graphics.texts().containsAll(List.of("I", "O", "O2")) && !graphics.texts().contains("C"));
        assertEquals(List.of("Input: " + new FluidStack(Fluids.WATER, 1).getDisplayName().getString() + "  1000/4000 mB"),
                graphics.tooltips());
        // Each point sits one step past a tank edge, left 107, right 116, top 73 and bottom 104,
        // so none may give a tooltip; together with (115, 103) this fixes the right and bottom
        // edges.
        for (int[] outside : new int[][] {{107, 80}, {116, 80}, {110, 73}, {110, 104}}) {
            assertEquals(List.of(), render(screen, left + outside[0], top + outside[1]).tooltips());
        }
    }

    @Test
    void modeButtonCyclesTheServerMachineAndRButtonShowsItsRecipes() {
        Game game = game();
        WpComponentBlockEntity obliterator = place(game, OBLITERATOR_ITEM, at(0, 0));
        WpComponentScreen screen = open(game, at(0, 0));
        // The first widget is the mode button, and it starts on mode 0, shown as "Auto".
        var mode = screen.widgets().get(0);
        assertEquals("Auto", mode.getMessage().getString());
        // Clicking one pixel inside the button with mouse button 0 must move the server-side block
        // entity to mode 1.
        screen.mouseClicked(mode.getX() + 1, mode.getY() + 1, 0);
        assertEquals(1, obliterator.getMachineMode());
        // The label is checked only after a further render, which is when it is expected to show
        // the new mode, "Destroy".
        render(screen, 0, 0);
        assertEquals("Destroy", mode.getMessage().getString());
        var recipes = screen.widgets().get(1);
        screen.mouseClicked(recipes.getX() + 1, recipes.getY() + 1, 0);
        // JEI must receive exactly one showTypes call listing only the obliterator type;
        // RecipeType equality here compares uids.
        assertEquals(List.of(List.of(RecipeType.create("wp", "obliterator", WpMachineRecipe.class))), game.jei.getShownTypes());
    }
}

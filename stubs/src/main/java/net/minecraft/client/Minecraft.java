// Stand-in for Minecraft 1.20.1 (net.minecraft.client.Minecraft): a plain stand-in, not the real class.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.level.Level;

/** The client: one instance; the host sets its level and game mode. */
public class Minecraft {
    /** Fixed gui size screens are laid out in. */
    public static final int GUI_WIDTH = 320;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    /** level: the client's world, or null when none is loaded. */
    public Level f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** gameMode: or null when not in a game. */
    public MultiPlayerGameMode f_91072_;
    /** The screen shown, or null. */
    public Screen screen;

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Shows a screen (laid out at the fixed gui size), or closes it with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}

// Stand-in for Minecraft's client.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public Player player;
    public Screen screen;
    private final int width;
    private final int height;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * A null screen throws here, while Minecraft accepts null to close the screen.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        screen.init(this, width, height);
    }
}

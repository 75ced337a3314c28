// Stand-in for Minecraft 1.21.1: the client, with its player, level and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public Player player;
    public Level level;
    public ServerPlayer connectedAs;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            // Always sizes the screen 427 by 240, unlike Minecraft, which uses the window's scaled
            // size.
            newScreen.init(this, 427, 240);
        }
    }
}

// Stand-in for Minecraft 1.21.1: drawing on screen; drawn texts are printed and kept in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString());
        System.out.println("[screen] " + text.getString());
    }
}

// Stand-in for Minecraft 1.21.1: a screen widget that can take focus, keys and characters.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final Component message;
    public boolean active = true;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public boolean keyPressed(int key, int scan, int mods) {
        return false;
    }

    public boolean charTyped(char c, int mods) {
        return false;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, whose widgets draw themselves here.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
    }
}

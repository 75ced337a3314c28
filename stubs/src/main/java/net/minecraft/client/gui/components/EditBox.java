// Stand-in for Minecraft 1.21.1: a one-line text field with a filter, a length limit and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(message);
    }

    public void setMaxLength(int length) { maxLength = length; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String text) {
        String limited = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (filter.test(limited)) {
            value = limited;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    @Override
    public boolean charTyped(char c, int mods) {
        if (value.length() >= maxLength || !filter.test(value + c)) {
            return false;
        }
        setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Only Backspace, which drops the last character, is handled here; Minecraft's box also
        // keeps a cursor and a selection and has other editing keys.
        if (key == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }
}

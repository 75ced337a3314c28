/*
 * Shows an edit box prefilled with the current mass and keeps Done enabled only while the text
 * parses to a valid mass. Done or Enter sends a SetBallastMassPayload for the block's position and
 * closes the screen. Parsing, formatting and the validity rule all come from BallastMath, which is
 * the same check the server repeats on receipt. The game is not paused while the screen is open.
 */
package ru.rennonor.periph.ballast.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import ru.rennonor.periph.ballast.BallastBlockEntity;
import ru.rennonor.periph.ballast.BallastMath;
import ru.rennonor.periph.ballast.SetBallastMassPayload;

/**
 * Value screen for one ballast block: the ad hoc mass request. The field
 * accepts digits, commas and dots; Enter submits.
 */
public class BallastScreen extends Screen {

    private final BlockPos pos;
    /**
     * The mass shown when the screen was opened; it is used only to prefill the field.
     */
    private final double initial;
    private EditBox field;
    private Button done;

    public BallastScreen(BlockPos pos, double mass) {
        super(Component.translatable("screen.malperiph.ballast.title"));
        this.pos = pos;
        this.initial = mass;
    }

    @Override
    protected void init() {
        int cx = width / 2;
        int cy = height / 2;

        field = new EditBox(font, cx - 60, cy - 10, 120, 20,
                Component.translatable("screen.malperiph.ballast.mass"));
        field.setMaxLength(16);
        // The filter rejects any edit that would leave characters other than digits, dots and
        // commas, so letters or a minus sign never enter the field. Whether a mix such as "1,2.3"
        // is accepted is left to BallastMath.parse.
        field.setFilter(s -> s.matches("[0-9.,]*"));
        field.setValue(BallastMath.format(initial));
        // Each accepted edit re-evaluates the Done button.
        field.setResponder(s -> updateDone());
        addRenderableWidget(field);
        setInitialFocus(field);

        done = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE,
                        b -> submit())
                .bounds(cx - 102, cy + 20, 100, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL,
                        b -> onClose())
                .bounds(cx + 2, cy + 20, 100, 20).build());
        // The responder is attached after setValue, so it did not fire for the prefilled text;
        // this call sets the initial enabled state of Done.
        updateDone();
    }

    /**
     * Done is active only when the parsed text is valid. The null check covers a call made before
     * the button exists.
     */
    private void updateDone() {
        if (done != null) {
            done.active = BallastMath.valid(BallastMath.parse(field.getValue()));
        }
    }

    /**
     * Validity is re-checked here because Enter reaches submit even while Done is greyed out. An
     * invalid value leaves the screen open and sends nothing.
     */
    private void submit() {
        double m = BallastMath.parse(field.getValue());
        if (!BallastMath.valid(m)) {
            return;
        }
        PacketDistributor.sendToServer(new SetBallastMassPayload(pos, m));
        onClose();
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Both the main Enter key and keypad Enter submit, and the key is consumed either way. All
        // other keys go to the default handling, which includes the focused field.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        int cx = width / 2;
        int cy = height / 2;
        g.drawCenteredString(font, title, cx, cy - 40, 0xFFFFFF);
        // The displayed bounds are the ones BallastMath.valid accepts.
        g.drawCenteredString(font,
                Component.translatable("screen.malperiph.ballast.range",
                        BallastMath.format(BallastBlockEntity.MIN_MASS),
                        BallastMath.format(BallastBlockEntity.MAX_MASS)),
                cx, cy - 25, 0xA0A0A0);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running behind the screen.
        return false;
    }
}

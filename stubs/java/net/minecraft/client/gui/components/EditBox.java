// Stand-in for Minecraft's client (host program): a one-line text field with a length limit and a change listener.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int width, int height, Component message) {
        super(0, 0, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Cuts the text to the max length; the responder hears every change of the value. */
    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    /** Backspace, the one key the box takes while focused, removes the last character. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_BACKSPACE || !isFocused()) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        graphics.outline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = getY() + (height - font.lineHeight) / 2;
        if (value.isEmpty() && hint != null) {
            graphics.text(font, hint, getX() + 4, textY, 0xFF707070);
        } else {
            String shown = font.plainSubstrByWidth(value, width - 8);
            graphics.text(font, Component.literal(shown), getX() + 4, textY, active ? 0xFFE0E0E0 : 0xFF707070);
        }
    }
}

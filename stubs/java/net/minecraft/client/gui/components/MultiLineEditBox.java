// Stand-in for Minecraft's client (host program): a multi-line text area with a character limit.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;

    private MultiLineEditBox(Font font, int width, int height, Component message) {
        super(0, 0, width, height, message);
        this.font = font;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
    }

    /** Backspace, the one key the box takes while focused, removes the last character. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled here, while Minecraft's box also moves the cursor, selects
        // text and takes the usual editing shortcuts.
        if (event.key() != GLFW.GLFW_KEY_BACKSPACE || !isFocused()) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    public void setCharacterLimit(int characterLimit) {
        this.characterLimit = characterLimit;
        setValue(value);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        graphics.outline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        List<String> lines = font.split(value, width - 8);
        // Lines below the box's height are dropped, while Minecraft's box scrolls its text
        // instead.
        int shown = Math.min(lines.size(), (height - 8) / font.lineHeight);
        for (int i = 0; i < shown; i++) {
            graphics.text(font, Component.literal(lines.get(i)), getX() + 4, getY() + 4 + i * font.lineHeight, 0xFFE0E0E0);
        }
    }

    public static final class Builder {
        private Builder() {
        }

        public MultiLineEditBox build(Font font, int width, int height, Component message) {
            return new MultiLineEditBox(font, width, height, message);
        }
    }
}

// Stand-in for Minecraft's client (host program): a box with a label that a click ticks or clears.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private static final int BOX_SIZE = 17;
    private final Font font;
    private final OnValueChange onValueChange;
    private boolean selected;

    private Checkbox(int width, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(0, 0, width, BOX_SIZE, message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
        if (onValueChange != null) onValueChange.onValueChange(this, selected);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // An outline and a tick glyph are drawn where Minecraft draws its checkbox sprites.
        graphics.outline(getX(), getY(), BOX_SIZE, BOX_SIZE, isHovered() || isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (selected) graphics.text(font, Component.literal("✔"), getX() + 5, getY() + 4, 0xFFFFFFFF);
        String label = getMessage().getString();
        if (!label.isEmpty()) {
            String shown = font.plainSubstrByWidth(label, width - BOX_SIZE - 4);
            graphics.text(font, Component.literal(shown).setStyle(getMessage().getStyle()),
                    getX() + BOX_SIZE + 4, getY() + 4, active ? 0xFFE0E0E0 : 0xFFA0A0A0);
        }
    }

    @FunctionalInterface
    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static final class Builder {
        private final Component message;
        private final Font font;
        private boolean selected;
        private OnValueChange onValueChange;
        private int maxWidth = Integer.MAX_VALUE;

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /** As wide as the box plus its label, but no wider than maxWidth. */
        public Checkbox build() {
            int labelWidth = font.width(message);
            int width = Math.min(maxWidth, BOX_SIZE + (labelWidth > 0 ? 4 + labelWidth : 0));
            return new Checkbox(width, message, font, selected, onValueChange);
        }
    }
}

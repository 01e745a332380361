// Stand-in for Minecraft's client (host program): a one-line label, optionally cut to a maximum width.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = -1;

    public StringWidget(Component message, Font font) {
        this(font.width(message), font.lineHeight, message, font);
    }

    public StringWidget(int width, int height, Component message, Font font) {
        super(0, 0, width, height, message);
        this.font = font;
        this.active = false;
    }

    public void setMaxWidth(int maxWidth, TextOverflow overflow) {
        // The overflow mode is ignored, so text wider than maxWidth is always cut with an
        // ellipsis.
        this.maxWidth = maxWidth;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        Component message = getMessage();
        if (maxWidth >= 0 && font.width(message) > maxWidth) {
            String cut = font.plainSubstrByWidth(message.getString(), maxWidth - font.width("…")) + "…";
            message = Component.literal(cut).setStyle(message.getStyle());
        }
        graphics.text(font, message, getX(), getY() + (height - font.lineHeight) / 2, 0xFFFFFFFF);
    }

    public enum TextOverflow {
        CLAMPED
    }
}

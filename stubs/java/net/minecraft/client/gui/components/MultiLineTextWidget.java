// Stand-in for Minecraft's client (host program): a word-wrapped block of text, sized to its lines.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;
    private boolean centered;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, 0, 0, message);
        this.font = font;
        this.active = false;
        resize();
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        resize();
        return this;
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    private List<String> lines() {
        return font.split(getMessage().getString(), maxWidth);
    }

    /**
     * Size is computed only in the constructor and setMaxWidth, so after setMessage the width and
     * height still fit the old text, while Minecraft's widget measures its current message.
     */
    private void resize() {
        List<String> lines = lines();
        width = lines.stream().mapToInt(font::width).max().orElse(0);
        height = lines.size() * font.lineHeight;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        List<String> lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int x = centered ? getX() + (width - font.width(line)) / 2 : getX();
            graphics.text(font, Component.literal(line).setStyle(getMessage().getStyle()), x, getY() + i * font.lineHeight, 0xFFFFFFFF);
        }
    }
}

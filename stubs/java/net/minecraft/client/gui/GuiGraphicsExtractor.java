// Stand-in for Minecraft's client (host program): records what is drawn, one line per call, instead of rendering.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final List<String> lines = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        lines.add(String.format("outline %d,%d %dx%d #%08X", x, y, width, height, color));
    }

    /** A colour in the text's style replaces the RGB of the given colour; its alpha stays. */
    public void text(Font font, Component text, int x, int y, int color) {
        Integer styleColor = text.getStyle().color();
        int argb = styleColor != null ? (color & 0xFF000000) | styleColor : color;
        lines.add(String.format("text \"%s\" @%d,%d #%08X", text.getString(), x, y, argb));
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        lines.add(String.format("item %s x%d @%d,%d", BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount(), x, y));
    }

    /** Stub hook: everything drawn so far, in order. */
    public List<String> lines() {
        return List.copyOf(lines);
    }
}

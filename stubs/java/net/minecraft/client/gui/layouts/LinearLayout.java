// Stand-in for Minecraft's client (host program): stacks children in a row or column with fixed spacing.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Sizes itself to the sum of its children along its direction plus the spacing between them, and
 * to the largest child across it. Only the default cell setting is read: this stub has no
 * per-child settings, unlike Minecraft's addChild overloads that take them.
 */
public class LinearLayout implements Layout {
    private final boolean vertical;
    private final List<LayoutElement> children = new ArrayList<>();
    private final LayoutSettings defaults = new LayoutSettings();
    private int spacing;
    private int x;
    private int y;
    private int width;
    private int height;

    private LinearLayout(boolean vertical) {
        this.vertical = vertical;
    }

    public static LinearLayout vertical() {
        return new LinearLayout(true);
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public LayoutSettings defaultCellSetting() {
        return defaults;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    @Override
    public void arrangeElements() {
        int along = 0;
        int across = 0;
        for (LayoutElement child : children) {
            if (child instanceof Layout layout) layout.arrangeElements();
            along += vertical ? child.getHeight() : child.getWidth();
            across = Math.max(across, vertical ? child.getWidth() : child.getHeight());
        }
        along += spacing * Math.max(0, children.size() - 1);
        width = vertical ? across : along;
        height = vertical ? along : across;

        int pos = vertical ? y : x;
        for (LayoutElement child : children) {
            if (vertical) {
                int offset = defaults.centerHorizontally ? (width - child.getWidth()) / 2 : 0;
                child.setPosition(x + offset, pos);
                pos += child.getHeight() + spacing;
            } else {
                int offset = defaults.middleVertically ? (height - child.getHeight()) / 2 : 0;
                child.setPosition(pos, y + offset);
                pos += child.getWidth() + spacing;
            }
        }
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }

    @Override
    public void setX(int x) {
        for (LayoutElement child : children) child.setX(child.getX() + x - this.x);
        this.x = x;
    }

    @Override
    public void setY(int y) {
        for (LayoutElement child : children) child.setY(child.getY() + y - this.y);
        this.y = y;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (LayoutElement child : children) child.visitWidgets(visitor);
    }
}

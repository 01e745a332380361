// Stand-in for Minecraft's client (host program): a scroll area; nothing is clipped, so it simply shows all of its content.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.Layout;

public class ScrollableLayout implements Layout {
    private final Layout content;
    private int minWidth;
    private int x;
    private int y;

    /** The given height is the visible height of a real scroll area; here the content is shown whole. */
    public ScrollableLayout(Minecraft minecraft, Layout content, int height) {
        this.content = content;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    @Override
    public void arrangeElements() {
        content.arrangeElements();
        content.setPosition(x + (getWidth() - content.getWidth()) / 2, y);
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return Math.max(minWidth, content.getWidth()); }
    @Override public int getHeight() { return content.getHeight(); }

    @Override
    public void setX(int x) {
        content.setX(content.getX() + x - this.x);
        this.x = x;
    }

    @Override
    public void setY(int y) {
        content.setY(content.getY() + y - this.y);
        this.y = y;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        content.visitWidgets(visitor);
    }
}

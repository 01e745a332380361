// Stand-in for Minecraft's client (host program): empty space in a layout.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Only a height factory exists here; Minecraft's class also has a width factory and constructors.
 */
public class SpacerElement implements LayoutElement {
    private final int width;
    private final int height;
    private int x;
    private int y;

    private SpacerElement(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static SpacerElement height(int height) {
        return new SpacerElement(0, height);
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setX(int x) { this.x = x; }
    @Override public void setY(int y) { this.y = y; }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
    }
}

// Stand-in for Minecraft's client (host program): anything a layout can place (a widget, a nested layout, a spacer).
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public interface LayoutElement {
    int getX();

    int getY();

    int getWidth();

    int getHeight();

    void setX(int x);

    void setY(int y);

    default void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    void visitWidgets(Consumer<AbstractWidget> visitor);
}

// Stand-in for Minecraft's client (host program): an element that sizes itself from its children and places them.
package net.minecraft.client.gui.layouts;

public interface Layout extends LayoutElement {
    /** Sizes and places the children at the layout's current position; moving the layout later moves them along. */
    void arrangeElements();
}

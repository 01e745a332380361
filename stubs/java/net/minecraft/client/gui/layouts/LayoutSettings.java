// Stand-in for Minecraft's client (host program): how a linear layout aligns its cells across its direction.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    boolean centerHorizontally;
    boolean middleVertically;

    public LayoutSettings alignHorizontallyCenter() {
        centerHorizontally = true;
        return this;
    }

    public LayoutSettings alignVerticallyMiddle() {
        middleVertically = true;
        return this;
    }
}

// Stand-in for Minecraft's client (host program): the mouse position, set by the host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    private double x;
    private double y;

    /** Stub hook: the host moves the mouse (GUI coordinates). */
    public void setPos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getScaledXPos(Window window) {
        return Math.max(0, Math.min(x, window.getGuiScaledWidth()));
    }

    public double getScaledYPos(Window window) {
        return Math.max(0, Math.min(y, window.getGuiScaledHeight()));
    }
}

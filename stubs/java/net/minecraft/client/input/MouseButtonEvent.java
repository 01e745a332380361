// Stand-in for Minecraft's client (host program): a mouse click at GUI coordinates (button 0 left, 1 right).
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }
}

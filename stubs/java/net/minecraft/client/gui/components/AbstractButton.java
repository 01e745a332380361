// Stand-in for Minecraft's client (host program): a widget pressed by a left click or by Enter/Space while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    protected void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !visible) return false;
        int key = event.key();
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        // No click sound plays here, unlike Minecraft, which plays one before onPress.
        onPress();
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        // Flat fills are drawn where Minecraft draws textured button sprites.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, !active ? 0xFF2A2A2A : isHovered() ? 0xFF6A6A6A : 0xFF4A4A4A);
        if (isFocused()) graphics.outline(getX(), getY(), width, height, 0xFFFFFFFF);
        graphics.centeredText(font, getMessage(), getX() + width / 2, getY() + (height - font.lineHeight) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}

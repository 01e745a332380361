// Stand-in for Minecraft's client (host program): a screen showing a menu's slots (container first, then the player's 36).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 166;
    protected final T menu;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    /** Stub hook: the slot the host says is under the mouse (null for none). */
    public void setHoveredSlot(Slot slot) {
        hoveredSlot = slot;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int left = (width - IMAGE_WIDTH) / 2;
        int top = (height - IMAGE_HEIGHT) / 2;
        graphics.text(font, title, left + 8, top + 6, 0xFF404040);
        for (Slot slot : menu.slots) {
            graphics.item(slot.getItem(), left + slot.x, top + slot.y);
        }
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}

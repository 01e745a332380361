// Stand-in for Minecraft (host program): a menu's slots plus the stack carried on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    /** Adds the player's 27 main slots, then the 9 hotbar slots, at the usual screen positions. */
    protected void addPlayerSlots(Inventory inventory, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slots.add(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            slots.add(new Slot(inventory, col, 8 + col * 18, top + 58));
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack != null ? stack : ItemStack.EMPTY;
    }
}

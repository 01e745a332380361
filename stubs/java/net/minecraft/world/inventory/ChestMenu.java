// Stand-in for Minecraft (host program): a chest-like menu: the container's slots, then the player's 36.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(Container container, Inventory inventory) {
        int rows = (container.getContainerSize() + 8) / 9;
        for (int i = 0; i < container.getContainerSize(); i++) {
            slots.add(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        addPlayerSlots(inventory, 31 + rows * 18);
    }
}

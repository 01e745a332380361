// Stand-in for Minecraft (host program): the menu of the player's own inventory (just its 36 slots here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        addPlayerSlots(inventory, 84);
    }
}

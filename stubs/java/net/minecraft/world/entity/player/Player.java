// Stand-in for Minecraft (host program): a player with inventory, ender chest items, xp level and open menu.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

public abstract class Player {
    public int experienceLevel;
    private final Inventory inventory = new Inventory();
    private final SimpleContainer enderItems = new SimpleContainer(27);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    /** The menu the player has open; the host sets it to a ChestMenu while a container screen is shown. */
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player() {}

    public Inventory getInventory() {
        return inventory;
    }

    /** Stand-in hook: the 27 ender chest stacks. */
    public SimpleContainer getEnderItems() {
        return enderItems;
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("Overlay: " + message.getString());
    }
}

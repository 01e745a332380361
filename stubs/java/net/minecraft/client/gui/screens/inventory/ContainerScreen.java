// Stand-in for Minecraft's client (host program): the screen the host opens for a chest-like container or the inventory.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ContainerScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public ContainerScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}

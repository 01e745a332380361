// Stand-in for Minecraft (host program): the player's 36 slots (0-8 hotbar, 9-35 main), with give/take helpers for the host.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }

    /**
     * Puts the stack in: first onto matching stacks without components, then into empty slots.
     * The given stack shrinks by what was placed; returns true when all of it fit.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int max = stack.getMaxStackSize();
        for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack here = getItem(i);
            if (!here.isEmpty() && here.getItem() == stack.getItem() && !here.hasComponents() && !stack.hasComponents()) {
                int moved = Math.min(stack.getCount(), max - here.getCount());
                if (moved > 0) {
                    here.setCount(here.getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), max);
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                setItem(i, placed);
                stack.setCount(stack.getCount() - moved);
            }
        }
        return stack.isEmpty();
    }

    /** Stand-in hook: removes up to count of the item, slot 0 first; returns how many were removed. */
    public int removeItems(Item item, int count) {
        int removed = 0;
        for (int i = 0; i < getContainerSize() && removed < count; i++) {
            ItemStack here = getItem(i);
            if (!here.isEmpty() && here.getItem() == item) {
                int take = Math.min(count - removed, here.getCount());
                here.setCount(here.getCount() - take);
                if (here.isEmpty()) setItem(i, ItemStack.EMPTY);
                removed += take;
            }
        }
        return removed;
    }
}

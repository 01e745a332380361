// Stand-in for Minecraft (host program): the items stored inside a shulker box stack.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/**
 * Stores copies of the given stacks; streams fresh copies of non-empty ones.
 */
public final class ItemContainerContents {
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::copy).toList();
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items);
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy);
    }
}

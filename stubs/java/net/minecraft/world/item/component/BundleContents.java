// Stand-in for Minecraft (host program): the items stored inside a bundle stack.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        this.items = items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
    }

    public Stream<ItemStack> itemCopyStream() {
        return items.stream().map(ItemStack::copy);
    }
}

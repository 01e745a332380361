// Stand-in for Minecraft (host program): an item type; its id and tags live in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    private final int maxStackSize;

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }
}

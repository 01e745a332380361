// Stand-in for REI: builds entry stacks from item stacks.
package me.shedaniel.rei.api.common.util;

import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.world.item.ItemStack;

public final class EntryStacks {
    private EntryStacks() {
    }

    public static EntryStack<ItemStack> of(ItemStack stack) {
        return new EntryStack<>(stack.copy());
    }
}

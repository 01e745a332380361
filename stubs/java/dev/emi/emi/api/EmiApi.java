// Stand-in for EMI: prints what EMI was asked to show and returns the stack the host says is hovered.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.EmiStackInteraction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class EmiApi {
    private static ItemStack hovered = ItemStack.EMPTY;

    private EmiApi() {
    }

    public static void displayRecipes(EmiStack stack) {
        System.out.println("EMI: recipes of " + BuiltInRegistries.ITEM.getKey(stack.getItemStack().getItem()));
    }

    public static void displayUses(EmiStack stack) {
        System.out.println("EMI: uses of " + BuiltInRegistries.ITEM.getKey(stack.getItemStack().getItem()));
    }

    public static EmiStackInteraction getHoveredStack() {
        return hovered.isEmpty() ? null : new EmiStackInteraction(EmiStack.of(hovered));
    }

    /** Stub hook: the host's `emi hover ITEM` sets the stack under the mouse in EMI (EMPTY for none). */
    public static void setHoveredStack(ItemStack stack) {
        hovered = stack;
    }
}

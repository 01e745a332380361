// Stand-in for REI: collects what to look up and, on open, prints what REI was asked to show.
package me.shedaniel.rei.api.client.view;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class ViewSearchBuilder {
    private final List<String> requests = new ArrayList<>();

    private ViewSearchBuilder() {
    }

    public static ViewSearchBuilder builder() {
        return new ViewSearchBuilder();
    }

    public ViewSearchBuilder addRecipesFor(EntryStack<?> stack) {
        requests.add("recipes of " + describe(stack));
        return this;
    }

    public ViewSearchBuilder addUsagesFor(EntryStack<?> stack) {
        requests.add("uses of " + describe(stack));
        return this;
    }

    /**
     * Only prints the requests instead of opening REI's view, and reports success whenever any
     * request was added.
     */
    public boolean open() {
        for (String request : requests) {
            System.out.println("REI: " + request);
        }
        return !requests.isEmpty();
    }

    private static String describe(EntryStack<?> stack) {
        return stack.getValue() instanceof ItemStack item
                ? BuiltInRegistries.ITEM.getKey(item.getItem()).toString()
                : String.valueOf(stack.getValue());
    }
}

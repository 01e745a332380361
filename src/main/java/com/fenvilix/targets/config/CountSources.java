/*
 * Holds four on/off flags that pick which ItemBreakdown counts are summed into an item total, and
 * converts the old single CountMode into those flags.
 */
package com.fenvilix.targets.config;

import com.fenvilix.targets.data.ItemBreakdown;

/**
 * Independent toggles for every source summed by the item inventory
 * breakdown. The player inventory is always included when no source is
 * enabled, otherwise counts become misleadingly zero.
 */
public final class CountSources {
    public boolean inventory = true;
    public boolean nested = false;
    public boolean enderChest = false;
    public boolean rememberedContainers = false;

    /**
     * Field-by-field copy, so toggling the copy leaves this instance unchanged.
     */
    public CountSources copy() {
        CountSources copy = new CountSources();
        copy.inventory = this.inventory;
        copy.nested = this.nested;
        copy.enderChest = this.enderChest;
        copy.rememberedContainers = this.rememberedContainers;
        return copy;
    }

    public static CountSources fromLegacy(CountMode mode) {
        CountSources sources = new CountSources();
        if (mode == null) {
            return sources;
        }
        // Legacy modes are cumulative: INVENTORY_AND_NESTED adds nested, ENDER_CHEST adds nested
        // and ender chest, REMEMBERED_CONTAINERS turns on all four; inventory keeps its default
        // true, and a null mode returns the defaults.
        sources.nested = mode != CountMode.INVENTORY_ONLY;
        sources.enderChest = mode == CountMode.ENDER_CHEST
                || mode == CountMode.REMEMBERED_CONTAINERS;
        sources.rememberedContainers = mode == CountMode.REMEMBERED_CONTAINERS;
        return sources;
    }

    public int total(ItemBreakdown breakdown) {
        if (breakdown == null) {
            return 0;
        }

        // Disabled sources are skipped entirely: with inventory 10, ender chest 5 and only those
        // two enabled, the total is 15.
        int total = 0;
        if (this.inventory) total += breakdown.inInventory;
        if (this.nested) total += breakdown.inNested;
        if (this.enderChest) total += breakdown.inEnderChest;
        if (this.rememberedContainers) total += breakdown.inContainers;
        return total;
    }

    public boolean hasAny() {
        return this.inventory || this.nested || this.enderChest || this.rememberedContainers;
    }

    public void ensureOneSelected() {
        if (!hasAny()) {
            this.inventory = true;
        }
    }
}

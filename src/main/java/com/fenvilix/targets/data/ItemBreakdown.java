package com.fenvilix.targets.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Breakdown of where items of one kind are located, split into four
 * counters: inventory, nested, Ender Chest, and known containers.
 * {@link #locations} lists the labeled entries that contributed items.
 */
public final class ItemBreakdown {
    /** Single labeled container or special location that contributed items. */
    public static class ContainerLocation {
        public final String name;
        public final String coordinates;
        public final int count;

        public ContainerLocation(String name, String coordinates, int count) {
            this.name = name;
            this.coordinates = coordinates;
            this.count = count;
        }
    }

    public int inInventory = 0;
    public int inNested = 0;
    public int inEnderChest = 0;
    public int inContainers = 0;
    public final List<ContainerLocation> locations = new ArrayList<>();

    /**
     * Sum of the four counters only; entries in locations are not added in.
     */
    public int total() {
        return inInventory + inNested + inEnderChest + inContainers;
    }

    public boolean hasExternal() {
        // True when any counter other than the inventory is positive.
        return inNested + inEnderChest + inContainers > 0;
    }

    /** Compact one-line summary: inventory count, plus the external count in parentheses if any. */
    public String formatSummary() {
        // With nothing outside the inventory the summary is the bare number, e.g. "12".
        if (!hasExternal()) {
            return String.valueOf(inInventory);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(inInventory);
        // Everything outside the inventory is folded into one number: inventory 12, nested 3,
        // Ender Chest 5 and containers 0 give "12 (+8)".
        int ext = inNested + inEnderChest + inContainers;
        sb.append(" (+").append(ext).append(")");
        return sb.toString();
    }
}

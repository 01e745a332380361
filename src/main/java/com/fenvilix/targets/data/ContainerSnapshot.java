/*
 * Holds a recorded set of item counts for one container, keyed by item id, along with its
 * dimension, coordinates and label. All fields are public and mutable. The no-argument constructor
 * keeps the defaults.
 */
package com.fenvilix.targets.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A point-in-time snapshot of the contents of one container, or of the
 * player's Ender Chest.
 */
public final class ContainerSnapshot {
    public String key = "";
    public String dimension = "minecraft:overworld";
    public int x = 0, y = 0, z = 0;
    public boolean isEnderChest = false;
    public String name = "Container";   // user-facing label
    public Map<String, Integer> items = new HashMap<>();
    public long lastUpdated = 0L;       // epoch millis

    public ContainerSnapshot() {}

    public ContainerSnapshot(String key, String dimension, int x, int y, int z, boolean isEnderChest, String name) {
        this.key = key;
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.isEnderChest = isEnderChest;
        this.name = name;
        // Only this constructor stamps the time; the no-argument one leaves lastUpdated at zero.
        this.lastUpdated = System.currentTimeMillis();
    }

    public int getItemCount(String itemId) {
        // Ids missing from items count as zero, so callers need no null check.
        return items.getOrDefault(itemId, 0);
    }

    public String formatCoordinates() {
        // Ender Chest snapshots ignore x, y and z.
        if (isEnderChest) return "Personal";
        return x + ", " + y + ", " + z;
    }
}

/*
 * Old single-choice count modes, each one adding a source to the modes before it.
 */
package com.fenvilix.targets.config;

import net.minecraft.network.chat.Component;

/**
 * Legacy count selector, used to migrate old configs.
 */
public enum CountMode {

    INVENTORY_ONLY("targets.config.count_mode.inventory_only"),
    INVENTORY_AND_NESTED("targets.config.count_mode.inventory_nested"),
    ENDER_CHEST("targets.config.count_mode.ender_chest"),
    REMEMBERED_CONTAINERS("targets.config.count_mode.remembered_containers");

    private final String key;

    CountMode(String key) {
        this.key = key;
    }

    public Component label() {
        return Component.translatable(this.key);
    }

    /**
     * Cycles in declaration order and wraps: REMEMBERED_CONTAINERS, ordinal 3, gives (3 + 1) % 4 =
     * 0, which is INVENTORY_ONLY.
     */
    public CountMode next() {
        CountMode[] all = values();
        return all[(this.ordinal() + 1) % all.length];
    }
}

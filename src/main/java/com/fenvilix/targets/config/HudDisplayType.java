package com.fenvilix.targets.config;

import net.minecraft.network.chat.Component;

/**
 * How HUD entries render progress: plain number, percent, a progress bar, or
 * the bar with the count text on top.
 */
public enum HudDisplayType {

    /**
     * Names are stored in targets.json. Migration maps TEXT_ONLY, BAR_ONLY and TEXT_AND_BAR onto
     * these, so a rename needs a new mapping.
     */
    NUMBER("targets.config.hud_display.number"),
    PERCENT("targets.config.hud_display.percent"),
    PROGRESS_BAR("targets.config.hud_display.progress_bar"),
    BAR_AND_TEXT("targets.config.hud_display.bar_and_text");

    private final String key;

    HudDisplayType(String key) {
        this.key = key;
    }

    public Component label() {
        return Component.translatable(this.key);
    }

    /** Next value in the config-button rotation. */
    public HudDisplayType next() {
        HudDisplayType[] all = values();
        // Wraps from BAR_AND_TEXT back to NUMBER.
        return all[(this.ordinal() + 1) % all.length];
    }
}

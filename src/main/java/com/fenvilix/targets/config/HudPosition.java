/*
 * Lists the screen anchors for the targets HUD panel, each tied to the translation key for its
 * label.
 */
package com.fenvilix.targets.config;

import net.minecraft.network.chat.Component;

/**
 * Where the targets HUD panel is drawn on screen.
 */
public enum HudPosition {

    ABOVE_EXP_BAR("targets.config.hud_position.above_exp_bar"),
    TOP_LEFT("targets.config.hud_position.top_left"),
    TOP_RIGHT("targets.config.hud_position.top_right"),
    BOTTOM_LEFT("targets.config.hud_position.bottom_left"),
    BOTTOM_RIGHT("targets.config.hud_position.bottom_right");

    private final String translationKey;

    HudPosition(String translationKey) {
        this.translationKey = translationKey;
    }

    /**
     * Builds a fresh translatable component on every call, so the label follows the current
     * language.
     */
    public Component getDisplayName() {
        return Component.translatable(this.translationKey);
    }
}

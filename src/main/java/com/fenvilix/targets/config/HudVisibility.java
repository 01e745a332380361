/*
 * Three modes for when the targets HUD panel appears, each holding the translation key for its
 * label.
 */
package com.fenvilix.targets.config;

import net.minecraft.network.chat.Component;

/**
 * When the targets HUD panel is shown on screen.
 */
public enum HudVisibility {

    ALWAYS("targets.config.hud_visibility.always"),
    ONLY_ON_CHANGE("targets.config.hud_visibility.only_on_change"),
    NEVER("targets.config.hud_visibility.never");

    private final String translationKey;

    HudVisibility(String translationKey) {
        this.translationKey = translationKey;
    }

    /**
     * Returns a new translatable component on each call.
     */
    public Component getDisplayName() {
        return Component.translatable(this.translationKey);
    }
}

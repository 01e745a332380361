package com.fenvilix.targets.config;

import net.minecraft.network.chat.Component;

/**
 * Modos de la paleta de color de barras y progreso.
 */
public enum ColorblindMode {

    /**
     * Declaration order is the rotation order of next(). The constant names are what Gson writes
     * to targets.json.
     */
    DEFAULT("targets.config.colorblind.default"),
    PROTANOPIA("targets.config.colorblind.protanopia"),
    DEUTERANOPIA("targets.config.colorblind.deuteranopia"),
    TRITANOPIA("targets.config.colorblind.tritanopia"),
    HIGH_CONTRAST("targets.config.colorblind.high_contrast");

    private final String key;

    ColorblindMode(String key) {
        this.key = key;
    }

    public Component label() {
        return Component.translatable(this.key);
    }

    /** Siguiente modo en la rotación del botón de configuración. */
    public ColorblindMode next() {
        ColorblindMode[] all = values();
        // Wraps around, so HIGH_CONTRAST goes back to DEFAULT.
        return all[(this.ordinal() + 1) % all.length];
    }
}

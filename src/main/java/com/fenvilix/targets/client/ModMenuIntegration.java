package com.fenvilix.targets.client;

import com.fenvilix.targets.client.gui.TargetsConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu entry point. Opens the mod's settings screen.
 */
public class ModMenuIntegration implements ModMenuApi {
    /**
     * Mod Menu passes the parent screen, and the constructor reference builds the settings screen
     * with it.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TargetsConfigScreen::new;
    }
}

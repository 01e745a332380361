/*
 * Fabric entry point that, when the mod initializes, loads the config and then the targets
 * manager's data, and logs once both loads return.
 */
package com.fenvilix.targets;

import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.TargetsManager;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Targets implements ModInitializer {
    public static final String MOD_ID = "targets";
    /**
     * Shared logger named after the mod id, used here for the startup message.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Load config first
        TargetsConfig.load();
        TargetsManager.getInstance().load();
        LOGGER.info("Targets mod initialized");
    }
}

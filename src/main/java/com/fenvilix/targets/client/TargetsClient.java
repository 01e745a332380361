/*
 * Client entry point that loads the config and registers two key mappings, a key filter for every
 * screen, the HUD element and an end-of-tick handler. Each tick the handler toggles the menu
 * screen and reports screen changes to ContainerSnapshotManager. When the resolved profile id
 * differs from the active one it switches ProfileManager and ContainerSnapshotManager together,
 * and it tears both down once there is no player or level. TargetsManager is then ticked.
 */
package com.fenvilix.targets.client;

import com.fenvilix.targets.client.compat.ClientScreenCompat;
import com.fenvilix.targets.client.gui.LegacyMigrationScreen;
import com.fenvilix.targets.client.gui.TargetsMenuScreen;
import com.fenvilix.targets.client.gui.hud.TargetsHudOverlay;
import com.fenvilix.targets.client.integration.RecipeViewerIntegration;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.ProfileManager;
import com.fenvilix.targets.data.TargetsManager;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

@Environment(EnvType.CLIENT)
public class TargetsClient implements ClientModInitializer {
    /**
     * Shared controls category for both key mappings below.
     */
    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("targets", "general"));
    public static KeyMapping openMenuKey;
    public static KeyMapping addHoveredKey;

    /**
     * Screen seen on the previous tick, compared by identity, so a new screen instance of the same
     * type still counts as a change.
     */
    private static Screen lastScreen = null;

    @Override
    public void onInitializeClient() {
        // Loaded before any handler below is registered.
        TargetsConfig.load();

        openMenuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.targets.open_menu",
                InputConstants.KEY_G,
                CATEGORY
        ));

        addHoveredKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.targets.add_from_hovered",
                InputConstants.KEY_T,
                CATEGORY
        ));

        // Intercept keystrokes in *any* screen so that the
        // hover shortcut works directly over a slot without having to close the screen.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Returning false cancels the key press for the screen; returning true lets it
            // through.
            ScreenKeyboardEvents.allowKeyPress(screen).register((scr, keyEvent) -> {
                // When typing in any text field, never swallow key events.
                if (scr.getFocused() instanceof EditBox editBox && editBox.isFocused()
                        || scr.getFocused() instanceof MultiLineEditBox area && area.isFocused()) {
                    return true;
                }

                if (addHoveredKey != null && addHoveredKey.matches(keyEvent)) {
                    boolean shift = keyEvent.hasShiftDown();
                    double mouseX = client.mouseHandler.getScaledXPos(client.getWindow());
                    double mouseY = client.mouseHandler.getScaledYPos(client.getWindow());
                    if (RecipeViewerIntegration.addTargetFromHovered(scr, mouseX, mouseY, shift)) {
                        // The press is swallowed only when a target was actually added, so a T
                        // press over nothing still reaches the screen.
                        return false;
                    }
                }
                return true;
            });
        });

        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("targets", "hud"), new TargetsHudOverlay());

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Drains every press queued since the last tick. With no screen the menu opens, with
            // the menu open it closes, and any other screen ignores the key.
            while (openMenuKey.consumeClick()) {
                Screen openScreen = ClientScreenCompat.current(client);
                if (openScreen == null) {
                    client.setScreenAndShow(new TargetsMenuScreen());
                } else if (openScreen instanceof TargetsMenuScreen) {
                    client.setScreenAndShow(null);
                }
            }

            // Detect screen transitions for container tracking
            Screen currentScreen = ClientScreenCompat.current(client);
            if (currentScreen != lastScreen) {
                ContainerSnapshotManager.onScreenChange(client, lastScreen, currentScreen);
                lastScreen = currentScreen;
            }

            if (client.player != null && client.level != null) {
                String profileId = ProfileResolver.resolveProfileId(client);
                // Both managers switch to the same id, so the snapshot file follows the active
                // targets profile; the snapshot manager saves the old profile before loading.
                if (profileId != null && !profileId.equals(ProfileManager.getActiveProfileId())) {
                    ProfileManager.switchProfile(profileId);
                    ContainerSnapshotManager.switchProfile(profileId);

                    // Offer migration dialog when legacy targets are present
                    if (ProfileManager.hasLegacyGlobalFile()) {
                        // The screen open at switch time is handed to the migration screen as its
                        // parent.
                        client.setScreenAndShow(new LegacyMigrationScreen(currentScreen, profileId));
                    }
                }

                // Periodically prune snapshots of removed containers
                ContainerSnapshotManager.tick(client);
            } else {
                // The guard makes teardown run once on leaving rather than on every tick outside a
                // world.
                if (ProfileManager.hasActiveProfile()) {
                    ProfileManager.onWorldLeave();
                    ContainerSnapshotManager.onWorldLeave();
                }
            }

            // Always tick targets, in or out of a world
            TargetsManager.getInstance().tick(client);
        });
    }

}

// Stand-in for Fabric API: screen events; AFTER_INIT is fired by Minecraft.setScreenAndShow.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();

    private ScreenEvents() {
    }

    /** Stub hook: runs every AFTER_INIT listener for a screen that was just initialised. */
    public static void fireAfterInit(Minecraft client, Screen screen, int width, int height) {
        for (AfterInit listener : AFTER_INIT.listeners()) {
            listener.afterInit(client, screen, width, height);
        }
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }
}

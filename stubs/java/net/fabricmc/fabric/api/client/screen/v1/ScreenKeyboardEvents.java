// Stand-in for Fabric API: per-screen key listeners, cleared when the screen is initialised again.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public final class ScreenKeyboardEvents {
    private static final Map<Screen, Event<AllowKeyPress>> ALLOW_KEY_PRESS = new WeakHashMap<>();

    private ScreenKeyboardEvents() {
    }

    public static Event<AllowKeyPress> allowKeyPress(Screen screen) {
        return ALLOW_KEY_PRESS.computeIfAbsent(screen, s -> new Event<>());
    }

    /** Stub hook: drops the screen's listeners before it is initialised again. */
    public static void clear(Screen screen) {
        ALLOW_KEY_PRESS.remove(screen);
    }

    /** Stub hook: true when every listener of the screen lets the key through. */
    public static boolean allowsKeyPress(Screen screen, KeyEvent event) {
        for (AllowKeyPress listener : allowKeyPress(screen).listeners()) {
            if (!listener.allowKeyPress(screen, event)) return false;
        }
        return true;
    }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(Screen screen, KeyEvent event);
    }
}

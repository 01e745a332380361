/*
 * Returns the screen currently open on the client. It reads a public screen field on Minecraft
 * when one exists and otherwise calls a screen() method found on the client gui object. Both
 * lookups run once in the static initializer, and class loading fails if neither is found.
 */
package com.fenvilix.targets.client.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ClientScreenCompat {
    private static final Field LEGACY_SCREEN;
    private static final Method GUI_SCREEN;

    static {
        Field field = null;
        Method method = null;
        try {
            field = Minecraft.class.getField("screen");
        } catch (NoSuchFieldException ignored) {
            try {
                // As with the HUD lookup, the client instance and its gui must exist when this
                // class loads.
                method = Minecraft.getInstance().gui.getClass().getMethod("screen");
            } catch (NoSuchMethodException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
        LEGACY_SCREEN = field;
        GUI_SCREEN = method;
    }

    private ClientScreenCompat() {
    }

    public static Screen current(Minecraft client) {
        try {
            return LEGACY_SCREEN != null ? (Screen) LEGACY_SCREEN.get(client) : (Screen) GUI_SCREEN.invoke(client.gui);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the current client screen", e);
        }
    }
}

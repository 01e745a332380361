/*
 * Reports whether the in-game HUD is hidden. It uses reflection to find either a public hideGui
 * boolean on Options or a hud field on the client gui whose value has an isHidden method. The
 * static initializer tries the Options field first and looks up the gui route only when that field
 * is absent, so isHidden reads whichever route was found.
 */
package com.fenvilix.targets.client.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

/**
 * The "hide HUD" flag lives in different places depending on the game version. Resolve the
 * correct accessor once at class-load time rather than on every frame.
 */
public final class ClientHudCompat {
    /**
     * Set only when the legacy field exists, and in that case the other two fields stay null.
     */
    private static final Field LEGACY_HIDE_GUI;
    private static final Field NEW_HUD;
    private static final Method NEW_IS_HIDDEN;

    static {
        Field legacy = null;
        Field hud = null;
        Method hidden = null;
        try {
            legacy = Options.class.getField("hideGui");
        } catch (NoSuchFieldException ignored) {
            try {
                // This calls Minecraft.getInstance() while the class loads, so the client and its
                // gui must already exist the first time this class is used.
                hud = Minecraft.getInstance().gui.getClass().getField("hud");
                hidden = hud.getType().getMethod("isHidden");
            } catch (ReflectiveOperationException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
        LEGACY_HIDE_GUI = legacy;
        NEW_HUD = hud;
        NEW_IS_HIDDEN = hidden;
    }

    private ClientHudCompat() {
    }

    public static boolean isHidden(Minecraft client) {
        try {
            return LEGACY_HIDE_GUI != null
                ? LEGACY_HIDE_GUI.getBoolean(client.options)
                : (boolean) NEW_IS_HIDDEN.invoke(NEW_HUD.get(client.gui));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read HUD visibility", e);
        }
    }
}

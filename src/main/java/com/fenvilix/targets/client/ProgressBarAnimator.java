/*
 * Smooths progress-bar values per key: each call moves the stored value a quarter of the way to
 * the target, snapping to it on a key's first call, within 0.002 of it, or when the screen-effect
 * scale option is at most 0.01. From 0 toward 1 it yields 0.25, 0.4375, 0.578. Values persist in a
 * static map until clear().
 */
package com.fenvilix.targets.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class ProgressBarAnimator {
    private static final Map<String, Float> VALUES = new HashMap<>();

    private ProgressBarAnimator() {
    }

    public static float get(String key, float target) {
        Minecraft mc = Minecraft.getInstance();
        boolean disableAnimation = false;
        if (mc != null && mc.options != null) {
            if (mc.options.screenEffectScale().get() <= 0.01) {
                disableAnimation = true;
            }
        }
        if (disableAnimation) {
            VALUES.put(key, target);
            return target;
        }
        Float current = VALUES.get(key);
        if (current == null) {
            VALUES.put(key, target);
            return target;
        }
        float diff = target - current;
        if (Math.abs(diff) < 0.002F) {
            VALUES.put(key, target);
            return target;
        }
        float next = current + diff * 0.25F;
        VALUES.put(key, next);
        return next;
    }

    public static void clear() {
        VALUES.clear();
    }
}

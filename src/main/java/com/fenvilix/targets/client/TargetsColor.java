/*
 * Maps a colorblind mode and a completion flag to 0xAARRGGBB colors for progress bars, their
 * border and text. A null mode falls back to DEFAULT.
 */
package com.fenvilix.targets.client;

import com.fenvilix.targets.config.ColorblindMode;

public final class TargetsColor {
    private TargetsColor() {}

    public static int getProgressBarFill(ColorblindMode mode, boolean completed) {
        if (mode == null) {
            mode = ColorblindMode.DEFAULT;
        }
        return switch (mode) {
            case DEFAULT -> completed ? 0xFF55FF55 : 0xFF33AAFF; // Green completed, Blue uncompleted
            case PROTANOPIA, DEUTERANOPIA -> completed ? 0xFFFFD600 : 0xFF2196F3; // Yellow completed, Blue uncompleted
            case TRITANOPIA -> completed ? 0xFFE91E63 : 0xFF00BCD4; // Pink completed, Cyan uncompleted
            case HIGH_CONTRAST -> completed ? 0xFFFFFFFF : 0xFFFFEB3B; // White completed, Yellow uncompleted
        };
    }

    public static int getTextColor(ColorblindMode mode, boolean completed) {
        if (mode == null) {
            mode = ColorblindMode.DEFAULT;
        }
        return switch (mode) {
            case DEFAULT -> completed ? 0xFF55FF55 : 0xFFFFFFFF; // Green completed, White uncompleted
            case PROTANOPIA, DEUTERANOPIA -> completed ? 0xFFFFD600 : 0xFFFFFFFF; // Yellow, White
            case TRITANOPIA -> completed ? 0xFFE91E63 : 0xFFFFFFFF; // Pink, White
            case HIGH_CONTRAST -> completed ? 0xFFFFFFFF : 0xFFE0E0E0; // White completed, Light gray uncompleted
        };
    }

    public static int getProgressBarBackground(float textBackgroundOpacity) {
        // Opacity is floored at 0.35: an input of 0.2 gives (int) 89.25 = 89 (0x59) alpha, so the
        // result is 0x591A1A1A.
        int alpha = (int) (Math.max(0.35f, textBackgroundOpacity) * 255);
        return (alpha << 24) | 0x1A1A1A;
    }

    public static int getProgressBarBorder(ColorblindMode mode) {
        // Only high contrast mode gets a white border; all others get dark gray.
        if (mode == ColorblindMode.HIGH_CONTRAST) {
            return 0xFFFFFFFF;
        }
        return 0xFF4A4A4A;
    }

    public static String getStatusPrefix(boolean completed) {
        // Uncompleted entries get no prefix at all, not padding.
        return completed ? "✔ " : "";
    }
}

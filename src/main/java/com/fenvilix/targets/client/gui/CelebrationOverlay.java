/*
 * Shows a timed completion banner. trigger stores the target and start time in static fields and
 * may play the challenge sound, and isActive checks elapsed wall-clock time against the
 * four-second window. render draws a fading tint, a gold-bordered panel, a title, the target's
 * name and a row of its required items with check marks. render recomputes its fade from the clock
 * on each call, so calling it every frame animates it.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Full-screen banner shown briefly when a target is completed. */
public class CelebrationOverlay {
    /**
     * A new trigger replaces the target and restarts the timer; the target is never cleared, so
     * once the window passes isActive returns false on elapsed time alone.
     */
    private static Target activeTarget = null;
    private static long startTime = 0;
    // Total display time in milliseconds.
    private static final long DURATION_MS = 4000;

    public static void trigger(Target target) {
        if (target == null) return;

        activeTarget = target;
        startTime = System.currentTimeMillis();
        
        // Play the challenge complete sound.
        if (TargetsConfig.get().playCelebrationSound) {
            Minecraft.getInstance()
                .getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f));
        }
    }

    public static boolean isActive() {
        if (activeTarget == null) return false;
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < DURATION_MS;
    }

    public static void render(GuiGraphicsExtractor graphics) {
        // The sound in trigger has its own option, so it can still play while this banner is
        // turned off.
        if (!isActive() || !TargetsConfig.get().fullscreenCelebration) return;

        long elapsed = System.currentTimeMillis() - startTime;
        // Calculate fade-in and fade-out using a simple alpha curve.
        float alpha = 1.0f;
        // Alpha rises over the first 400 ms, holds at 1, then falls over the last 1000 ms; at 3500
        // ms it is 1 - (3500 - 3000) / 1000 = 0.5.
        if (elapsed < 400) {
            alpha = elapsed / 400f; // Fade In
        } else if (elapsed > DURATION_MS - 1000) {
            alpha = 1.0f - ((elapsed - (DURATION_MS - 1000)) / 1000f); // Fade Out
        }
        alpha = Math.max(0, Math.min(1, alpha));
        int alphaBits = (int)(alpha * 255);
        if (alphaBits <= 0) return;

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();

        // Dim the background behind the banner.
        int tintAlpha = (int)(alpha * 120);
        // Colors are packed ARGB with the scaled alpha in the top byte, and the tint peaks at 120
        // of 255 so the world stays visible behind it.
        graphics.fill(0, 0, screenWidth, screenHeight, (tintAlpha << 24) | 0x050505);

        int bannerWidth = Math.min(320, screenWidth - 20);
        int bannerHeight = 74;
        int bannerX = (screenWidth - bannerWidth) / 2;
        // The banner is at most 320 wide, keeps 10 pixels on each side on narrow screens, and sits
        // a quarter of the way down but never above y 20.
        int bannerY = Math.max(20, screenHeight / 4);

        int bgAlpha = (int)(alpha * 220);
        graphics.fill(bannerX, bannerY, bannerX + bannerWidth, bannerY + bannerHeight, (bgAlpha << 24) | 0x161622);
        
        int borderAlpha = (int)(alpha * 255);
        int borderColor = (borderAlpha << 24) | 0xFFD700;
        graphics.outline(bannerX, bannerY, bannerWidth, bannerHeight, borderColor);
        graphics.outline(bannerX + 1, bannerY + 1, bannerWidth - 2, bannerHeight - 2, ((int)(borderAlpha * 0.4f) << 24) | 0xFFE066);

        Component titleComponent = Component.translatable("targets.celebration.title").withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD);
        int titleColor = (alphaBits << 24) | 0xFFD700;
        graphics.centeredText(font, titleComponent, bannerX + bannerWidth / 2, bannerY + 8, titleColor);

        Component subComponent = activeTarget.getDisplayTitle();
        int subColor = (alphaBits << 24) | 0xFFFFFF;
        graphics.centeredText(font, subComponent, bannerX + bannerWidth / 2, bannerY + 24, subColor);

        int itemCount = activeTarget.items.size();
        if (itemCount > 0) {
            int rowY = bannerY + 44;
            int itemSpacing = 36;
            int totalRowWidth = itemCount * itemSpacing;
            // Items are centered in 36-pixel cells, so three items span 108 pixels and in a
            // 320-wide banner the row starts 106 pixels in, with each icon 8 pixels into its cell.
            int startX = bannerX + (bannerWidth - totalRowWidth) / 2;

            for (int i = 0; i < itemCount; i++) {
                TargetRequirement req = activeTarget.items.get(i);
                int itemX = startX + i * itemSpacing + 8;
                
                graphics.item(req.createStack(req.requiredCount), itemX, rowY);
                
                Component check = Component.literal("✔").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
                graphics.text(font, check, itemX + 16, rowY + 4, (alphaBits << 24) | 0x55FF55);
            }
        }

    }
}

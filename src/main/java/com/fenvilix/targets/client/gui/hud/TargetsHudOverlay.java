/*
 * Draws the player's pinned targets as a stack of cards on the in-game HUD every frame, after
 * first drawing the celebration overlay. notifyProgress stores the most recent progress change in
 * static fields, and the render pass reads them for three things: whether to show at all in
 * ONLY_ON_CHANGE mode, which requirement a one-row card shows, and whether a "+diff" badge
 * appears. extractRenderState filters the pinned list and measures every card with
 * calculateCardHeight. It then anchors the stack to the configured screen position and draws the
 * cards top to bottom with renderTargetCard. Both helpers branch on the trimmed title and on
 * showAllItems, so a change to the rows or header in one needs a matching change in the other.
 */
package com.fenvilix.targets.client.gui.hud;

import com.fenvilix.targets.client.ProgressBarAnimator;
import com.fenvilix.targets.client.TargetsColor;
import com.fenvilix.targets.client.compat.ClientHudCompat;
import com.fenvilix.targets.client.gui.CelebrationOverlay;
import com.fenvilix.targets.config.HudDisplayType;
import com.fenvilix.targets.config.HudPosition;
import com.fenvilix.targets.config.HudVisibility;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TargetsHudOverlay implements HudElement {

    /**
     * Starts at 0, so elapsedSinceChange is huge until the first notifyProgress call, and an
     * ONLY_ON_CHANGE HUD stays hidden until then.
     */
    private static long lastChangeTime = 0;
    private static String lastChangedTargetId = null;
    private static TargetRequirement lastChangedRequirement = null;
    private static int lastChangedDiff = 0;

    /**
     * Only the latest change is remembered; each call overwrites the previous one. A negative diff
     * is stored but never produces a badge, because the badge needs lastChangedDiff > 0.
     */
    public static void notifyProgress(Target target, TargetRequirement req, int diff) {
        lastChangeTime = System.currentTimeMillis();
        lastChangedTargetId = target.id;
        lastChangedRequirement = req;
        lastChangedDiff = diff;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Drawn before every early return, so celebrations still show when there is no player, the
        // HUD is hidden or visibility is NEVER.
        CelebrationOverlay.render(graphics);

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;

        if (ClientHudCompat.isHidden(client)) return;

        TargetsConfig config = TargetsConfig.get();
        if (config.hudVisibility == HudVisibility.NEVER) return;

        long now = System.currentTimeMillis();
        long elapsedSinceChange = now - lastChangeTime;
        // The configured seconds become milliseconds; with 5 seconds, a change made 6000 ms ago
        // exceeds 5000 and hides an ONLY_ON_CHANGE HUD.
        long maxDuration = config.hudDurationSeconds * 1000L;

        if (config.hudVisibility == HudVisibility.ONLY_ON_CHANGE && elapsedSinceChange > maxDuration) {
            return;
        }

        List<Target> pinnedTargets = TargetsManager.getInstance().getPinnedActiveTargets();
        if (pinnedTargets.isEmpty()) return;

        Player player = client.player;
        List<Target> targetsToDisplay = new ArrayList<>();
        
        for (Target t : pinnedTargets) {
            if (config.hudVisibility == HudVisibility.ONLY_ON_CHANGE) {
                // In change-only mode, completed targets are dropped unless they are the one that
                // just changed, so a completion stays visible for the display duration.
                if (!t.completed || t.id.equals(lastChangedTargetId)) {
                    targetsToDisplay.add(t);
                }
            } else {
                targetsToDisplay.add(t);
            }
        }

        if (targetsToDisplay.isEmpty()) return;

        Font font = client.font;
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();

        // Only ALWAYS lists every requirement; any other visibility that gets this far shows one
        // row per card.
        boolean showAllItems = (config.hudVisibility == HudVisibility.ALWAYS);
        int limit = Math.min(targetsToDisplay.size(), config.maxHudTargets);

        int cardWidth = 180;
        int totalHeight = 0;
        int[] cardHeights = new int[limit];

        for (int i = 0; i < limit; i++) {
            cardHeights[i] = calculateCardHeight(targetsToDisplay.get(i), showAllItems);
            // The 4 px gap is added only between cards; heights 37 and 24 give 37 + 4 + 24 = 65.
            totalHeight += cardHeights[i] + (i > 0 ? 4 : 0);
        }

        // A null position falls back to the same centred layout as ABOVE_EXP_BAR.
        HudPosition pos = config.hudPosition != null ? config.hudPosition : HudPosition.ABOVE_EXP_BAR;
        int baseX, baseY;

        switch (pos) {
            case TOP_LEFT -> {
                baseX = 8;
                baseY = 8;
            }
            case TOP_RIGHT -> {
                baseX = screenWidth - cardWidth - 8;
                baseY = 8;
            }
            case BOTTOM_LEFT -> {
                baseX = 8;
                baseY = screenHeight - totalHeight - 8;
            }
            case BOTTOM_RIGHT -> {
                baseX = screenWidth - cardWidth - 8;
                baseY = screenHeight - totalHeight - 8;
            }
            case ABOVE_EXP_BAR -> {
                baseX = (screenWidth - cardWidth) / 2;
                // Centred horizontally, with the bottom of the stack 68 px above the screen
                // bottom; a 480 px wide screen gives baseX = (480 - 180) / 2 = 150.
                baseY = screenHeight - 68 - totalHeight;
            }
            default -> {
                baseX = (screenWidth - cardWidth) / 2;
                baseY = screenHeight - 68 - totalHeight;
            }
        }

        int currentY = baseY;
        for (int i = 0; i < limit; i++) {
            Target target = targetsToDisplay.get(i);
            int h = cardHeights[i];

            renderTargetCard(graphics, font, player, target, baseX, currentY, cardWidth, h, elapsedSinceChange, showAllItems);
            // Advancing by the same 4 px gap used for totalHeight keeps bottom-anchored stacks
            // ending exactly where the position switch placed them.
            currentY += h + 4;
        }
    }

    /**
     * Item-less cards are a fixed 24 px. Otherwise the height is the header (14 with a title, 4
     * without), plus 20 per shown row, plus 3. A titled target with 3 items in ALWAYS mode gives
     * 14 + 60 + 3 = 77, and an untitled one-row card gives 4 + 20 + 3 = 27.
     */
    private int calculateCardHeight(Target target, boolean showAllItems) {
        if (target.items.isEmpty()) return 24;
        int count = showAllItems ? target.items.size() : 1;
        boolean hasTitle = target.title != null && !target.title.trim().isEmpty();
        int headerH = hasTitle ? 14 : 4;
        return headerH + count * 20 + 3;
    }

    private void renderTargetCard(GuiGraphicsExtractor graphics, Font font, Player player, Target target, int x, int y, int width, int height, long elapsedSinceChange, boolean showAllItems) {
        int bgColor = 0x9012121A;
        int borderColor = 0x55AAAAAA;
        graphics.fill(x, y, x + width, y + height, bgColor);
        graphics.outline(x, y, width, height, borderColor);

        // A target with no requirements shows only its display title, placed to fit the fixed 24
        // px height.
        if (target.items.isEmpty()) {
            graphics.text(font, target.getDisplayTitle(), x + 6, y + 8, 0xFFFFFFFF);
            return;
        }

        boolean hasTitle = target.title != null && !target.title.trim().isEmpty();
        int contentY = y + 4;
        if (hasTitle) {
            String titleStr = target.title.trim();
            // Titles wider than width - 12 are cut to width - 18 before the ellipsis is appended,
            // which leaves room for the ellipsis itself.
            if (font.width(titleStr) > width - 12) {
                titleStr = font.plainSubstrByWidth(titleStr, width - 18) + "…";
            }
            graphics.text(font, Component.literal(titleStr).withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE), x + 6, y + 4, 0xFFFFFFFF);
            contentY = y + 16;
        }

        List<TargetRequirement> itemsToRender;
        if (showAllItems) {
            itemsToRender = target.items;
        } else {
            TargetRequirement primary = target.items.get(0);
            // In one-row mode, the row follows the requirement that changed last for this target,
            // found with equals-based contains; otherwise it falls back to the first requirement.
            if (target.id.equals(lastChangedTargetId) && target.items.contains(lastChangedRequirement)) {
                primary = lastChangedRequirement;
            }
            itemsToRender = List.of(primary);
        }

        TargetsConfig config = TargetsConfig.get();

        for (int i = 0; i < itemsToRender.size(); i++) {
            TargetRequirement req = itemsToRender.get(i);
            int rowY = contentY + i * 20;

            int current = target.getCurrentCount(player, req);
            int required = req.requiredCount;
            boolean completed = current >= required;

            ItemStack stack = req.createStack(1);
            graphics.item(stack, x + 4, rowY + 1);

            // Clamped to 1 for overshoot, and the divisor is at least 1 so a required count of 0
            // cannot divide by zero; 30 of 64 gives 0.46875.
            float rawProgress = Math.min(1.0f, (float)current / Math.max(1, required));
            // The animation key combines target id and requirement hash, so each row eases
            // independently of other rows and targets.
            float progress = config.animateProgressBars
                    ? ProgressBarAnimator.get("hud_" + target.id + "_" + req.hashCode(), rawProgress)
                    : rawProgress;

            String countStr = "";
            int countW = 0;
            // PROGRESS_BAR shows no text. PERCENT truncates the animated value, so 0.46875 shows
            // "46%" and moves with the bar. Every other type shows "current/required".
            if (config.hudDisplayType != HudDisplayType.PROGRESS_BAR) {
                if (config.hudDisplayType == HudDisplayType.PERCENT) {
                    countStr = (int)(progress * 100) + "%";
                } else {
                    countStr = current + "/" + required;
                }
                countW = font.width(countStr);
                int countColor = TargetsColor.getTextColor(config.colorblindMode, completed);
                graphics.text(font, Component.literal(countStr), x + width - countW - 6, rowY + 2, countColor);
            }

            int diffW = 0;
            // The badge lasts 2 s and appears only on the row whose requirement is the very same
            // object that was notified. It sits left of the count text.
            if (elapsedSinceChange < 2000L && target.id.equals(lastChangedTargetId) && lastChangedRequirement == req && lastChangedDiff > 0) {
                String diffText = "+" + lastChangedDiff;
                diffW = font.width(diffText);
                Component diffComp = Component.literal(diffText).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
                graphics.text(font, diffComp, x + width - countW - diffW - 10, rowY + 2, 0xFFFFD700);
            }

            String statusPrefix = TargetsColor.getStatusPrefix(completed);
            String itemName = statusPrefix + req.getItemDisplayName().getString();
            // The name gets the card width minus the 32 px icon margin, the count width, and the
            // badge width plus a 6 px gap. With countW 25 and no badge that is 180 - 32 - 25 =
            // 123. At 20 px or less the name is skipped.
            int maxNameW = width - 32 - countW - (diffW > 0 ? diffW + 6 : 0);
            if (maxNameW > 20) {
                if (font.width(itemName) > maxNameW) {
                    itemName = font.plainSubstrByWidth(itemName, maxNameW - 6) + "…";
                }
                int nameColor = completed ? TargetsColor.getTextColor(config.colorblindMode, true) : 0xFFE0E0E0;
                graphics.text(font, Component.literal(itemName), x + 24, rowY + 2, nameColor);
            }

            // NUMBER and PERCENT show no bar; PROGRESS_BAR draws a 4 px bar, and any other type
            // draws a thin 2 px bar under the text.
            if (config.hudDisplayType != HudDisplayType.NUMBER && config.hudDisplayType != HudDisplayType.PERCENT) {
                int barX = x + 24;
                int barY = rowY + 13;
                int barWidth = width - 30;
                int barHeight = (config.hudDisplayType == HudDisplayType.PROGRESS_BAR) ? 4 : 2;
                // The fill width is truncated, so 150 px at 0.46875 gives 70.3 and is drawn as 70
                // px.
                int filledW = (int)(barWidth * progress);

                // The track opacity follows the game's text background opacity option and falls
                // back to 0.5 when options are not available.
                float bgOpacity = Minecraft.getInstance().options != null
                        ? Minecraft.getInstance().options.textBackgroundOpacity().get().floatValue() : 0.5f;
                int barBg = TargetsColor.getProgressBarBackground(bgOpacity);
                graphics.fill(barX, barY, barX + barWidth, barY + barHeight, barBg);
                
                int barColor = TargetsColor.getProgressBarFill(config.colorblindMode, completed);
                if (filledW > 0) {
                    graphics.fill(barX, barY, barX + filledW, barY + barHeight, barColor);
                }
            }
        }
    }
}

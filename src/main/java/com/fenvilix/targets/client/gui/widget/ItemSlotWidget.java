/*
 * A clickable slot widget that shows an item icon, a status-prefixed label, count text and an
 * optional thin progress bar along its bottom edge. The constructors and setItemData fill it with
 * plain item data and a hover-name tooltip. setRequirement binds it to a target requirement and
 * derives progress, completion, count text and a multi-line tooltip. A click runs a custom action
 * if one is set; otherwise it toggles a manual requirement and saves, or else opens the recipe
 * viewer for the item. Rendering reads TargetsConfig every frame, so display type and colorblind
 * mode changes apply without rebinding.
 */
package com.fenvilix.targets.client.gui.widget;

import com.fenvilix.targets.client.ContainerSnapshotManager;
import com.fenvilix.targets.client.ProgressBarAnimator;
import com.fenvilix.targets.client.TargetsColor;
import com.fenvilix.targets.client.compat.ClientScreenCompat;
import com.fenvilix.targets.client.integration.RecipeViewerIntegration;
import com.fenvilix.targets.config.ColorblindMode;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.config.HudDisplayType;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.ItemBreakdown;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemSlotWidget extends AbstractWidget {
    /**
     * The constructor and setItemData turn a null stack into EMPTY, so isEmpty checks here never
     * meet null.
     */
    private ItemStack stack;
    private Component labelText;
    private String countText;
    private final boolean showBorder;
    /**
     * Stays null until setRequirement is called; the bar, the detailed tooltip and the manual
     * toggle all depend on it being set.
     */
    private TargetRequirement requirement;
    private Target target;
    private float progress = 0f;
    private boolean isCompleted = false;
    private Runnable onClickAction;

    public ItemSlotWidget(int x, int y, int width, int height, ItemStack stack, Component label, String countText, boolean showBorder) {
        // A null label gives the widget an EMPTY message for narration, while labelText stays null
        // and the label is then not drawn.
        super(x, y, width, height, label != null ? label : CommonComponents.EMPTY);
        this.stack = stack != null ? stack : ItemStack.EMPTY;
        this.labelText = label;
        this.countText = countText;
        this.showBorder = showBorder;
        
        updateTooltip();
    }

    public ItemSlotWidget(int width, int height, ItemStack stack, Component label, String countText) {
        this(0, 0, width, height, stack, label, countText, true);
    }

    public void setOnClick(Runnable action) {
        this.onClickAction = action;
    }

    /**
     * With a null requirement the count is 0 and the required count is 1, so progress is 0. A
     * completed target marks the slot complete even when the count is lower. Holding 10 of 40
     * gives progress 0.25, which shows as "25%" in PERCENT and "10 / 40" in number mode.
     */
    public void setRequirement(TargetRequirement req, Target target, Player player) {
        this.requirement = req;
        this.target = target;
        this.stack = req != null ? req.createStack(1) : ItemStack.EMPTY;

        int current = (target != null && req != null) ? target.getCurrentCount(player, req) : 0;
        int required = req != null ? req.requiredCount : 1;
        this.isCompleted = (target != null && target.completed) || current >= required;
        this.progress = Math.min(1.0f, (float) current / Math.max(1, required));

        // This reuses the HUD display type setting, but formats the count with spaces around the
        // slash, unlike the HUD card.
        HudDisplayType displayType = TargetsConfig.get().hudDisplayType;
        String countStr;
        if (displayType == HudDisplayType.PERCENT) {
            countStr = (int)(progress * 100) + "%";
        } else if (displayType == HudDisplayType.PROGRESS_BAR) {
            countStr = "";
        } else {
            countStr = current + " / " + required;
        }
        this.countText = countStr;

        this.labelText = req != null ? req.getItemDisplayName() : CommonComponents.EMPTY;
        
        // This must run last, because the tooltip reads requirement, target and isCompleted, which
        // are set above.
        buildDetailedTooltip(player, current, required);
    }

    /**
     * requirement and target are not cleared here, so an earlier binding still drives the bar,
     * completion colours and manual toggling.
     */
    public void setItemData(ItemStack stack, Component label, String countText) {
        this.stack = stack != null ? stack : ItemStack.EMPTY;
        this.labelText = label;
        this.countText = countText;
        updateTooltip();
    }

    private void updateTooltip() {
        if (!stack.isEmpty()) {
            setTooltip(Tooltip.create(stack.getHoverName()));
        } else {
            setTooltip(null);
        }
    }

    /**
     * Without a requirement, the tooltip falls back to the hover name. Otherwise the lines depend
     * on the requirement type and are joined as plain strings separated by newlines into one
     * literal tooltip.
     */
    private void buildDetailedTooltip(Player player, int current, int required) {
        if (requirement == null) {
            updateTooltip();
            return;
        }

        List<Component> lines = new ArrayList<>();
        
        String statusIcon = TargetsColor.getStatusPrefix(isCompleted);
        lines.add(Component.literal(statusIcon + requirement.getItemDisplayName().getString())
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));

        // Constant-first equals means a null type matches no branch and leaves only the heading
        // line.
        if ("item".equals(requirement.type)) {
            if (player instanceof LocalPlayer localPlayer) {
                // A bound target's own count sources take precedence; without a target the global
                // setting is used.
                CountSources sources = target != null ? target.getEffectiveCountSources() : TargetsConfig.get().countSources;
                ItemBreakdown b = ContainerSnapshotManager.getItemBreakdown(requirement.itemId, sources, localPlayer);
                
                lines.add(Component.translatable("targets.tooltip.inv_count", b.inInventory).withStyle(ChatFormatting.GRAY));
                // The inventory count always shows; nested and ender chest counts appear only when
                // non-zero, and each known container adds its own line.
                if (b.inNested > 0) {
                    lines.add(Component.translatable("targets.tooltip.nested_count", b.inNested).withStyle(ChatFormatting.GRAY));
                }
                if (b.inEnderChest > 0) {
                    lines.add(Component.translatable("targets.tooltip.ender_count", b.inEnderChest).withStyle(ChatFormatting.GRAY));
                }
                for (ItemBreakdown.ContainerLocation loc : b.locations) {
                    lines.add(Component.literal("• " + loc.name + " (" + loc.coordinates + "): " + loc.count).withStyle(ChatFormatting.DARK_AQUA));
                }
            }
            lines.add(Component.empty());
            lines.add(Component.translatable("targets.tooltip.recipe_hint").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else if ("item_tag".equals(requirement.type)) {
            lines.add(Component.translatable("targets.tooltip.tag", requirement.tag).withStyle(ChatFormatting.GRAY));
        } else if ("xp_level".equals(requirement.type)) {
            lines.add(Component.translatable("targets.tooltip.xp_level", current, required).withStyle(ChatFormatting.GRAY));
        } else if ("manual".equals(requirement.type)) {
            lines.add(Component.translatable("targets.tooltip.manual_hint").withStyle(ChatFormatting.YELLOW));
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) sb.append("\n");
            sb.append(lines.get(i).getString());
        }
        setTooltip(Tooltip.create(Component.literal(sb.toString())));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isFocused) {
        // Click handling is ordered: the custom action wins, then the manual toggle, then the
        // recipe lookup, each consuming the click.
        if (isHovered()) {
            if (onClickAction != null) {
                onClickAction.run();
                return true;
            }
            if (requirement != null && "manual".equals(requirement.type)) {
                // The flag is flipped on the shared requirement object and everything is saved.
                // The slot is then rebound so the count, completion and tooltip reflect the new
                // state.
                requirement.manualCompleted = !requirement.manualCompleted;
                TargetsManager.getInstance().save();
                if (target != null && Minecraft.getInstance().player != null) {
                    setRequirement(requirement, target, Minecraft.getInstance().player);
                }
                return true;
            }
            if (!stack.isEmpty()) {
                // A right-click (button 1) or a shift-click shows usages; a plain left-click shows
                // the recipe.
                boolean showUsage = event.button() == 1 || event.hasShiftDown();
                RecipeViewerIntegration.showRecipeOrInfo(ClientScreenCompat.current(Minecraft.getInstance()), stack, showUsage);
                return true;
            }
        }
        // Clicks that are not over the slot, or that match no case, go to the base widget.
        return super.mouseClicked(event, isFocused);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();

        if (showBorder) {
            graphics.fill(x, y, x + w, y + h, isHovered() ? 0x66555555 : 0x44222222);
            graphics.outline(x, y, w, h, isHovered() ? 0xFFAAAAAA : 0x55888888);
        }

        TargetsConfig config = TargetsConfig.get();
        ColorblindMode cbMode = config.colorblindMode;

        // The bar needs a bound requirement and shows for every display type except NUMBER.
        if (requirement != null && config.hudDisplayType != HudDisplayType.NUMBER) {
            // The key uses only the requirement hash, so slot animation is tracked separately from
            // the HUD rows, whose keys also include the target id.
            float animProgress = config.animateProgressBars
                    ? ProgressBarAnimator.get("slot_" + requirement.hashCode(), progress)
                    : progress;

            int barColor = TargetsColor.getProgressBarFill(cbMode, isCompleted);
            // The progress is clamped again and the bar is inset 1 px on each side. On a 120 px
            // slot at 0.5, filledW is 60 and the fill runs from x + 1 to x + 59, 2 px tall and 3
            // px above the bottom.
            int filledW = (int)(w * Math.max(0f, Math.min(1f, animProgress)));
            if (filledW > 0) {
                int barY = y + h - 3;
                graphics.fill(x + 1, barY, x + filledW - 1, barY + 2, barColor);
            }
        }

        Font font = Minecraft.getInstance().font;
        if (!stack.isEmpty()) {
            // The 16 px item icon is centred vertically, 3 px in from the left.
            graphics.item(stack, x + 3, y + (h - 16) / 2);
        }

        int countW = 0;
        if (countText != null && !countText.isEmpty()) {
            countW = font.width(countText);
            // This centres a 9 px text row vertically in the slot.
            int textY = y + (h - 9) / 2;
            int countColor = TargetsColor.getTextColor(cbMode, isCompleted);
            graphics.text(font, Component.literal(countText), x + w - countW - 6, textY, countColor);
        }

        if (labelText != null) {
            int textX = !stack.isEmpty() ? x + 24 : x + 6;
            int textY = y + (h - 9) / 2;
            // The label starts after the icon when there is one and stops before the count. A 150
            // px slot with an icon and countW 30 leaves 150 - 24 - 40 = 86 px.
            int availableWidth = w - (textX - x) - (countW > 0 ? countW + 10 : 6);
            
            String statusPrefix = TargetsColor.getStatusPrefix(isCompleted);
            String fullStr = statusPrefix + labelText.getString();
            
            // Labels with 20 px or less of room are not drawn at all. Wider ones are cut to
            // availableWidth - 8 before the ellipsis is added.
            if (availableWidth > 20) {
                if (font.width(fullStr) > availableWidth) {
                    fullStr = font.plainSubstrByWidth(fullStr, availableWidth - 8) + "…";
                }
                int textColor = isCompleted ? TargetsColor.getTextColor(cbMode, true) : 0xFFFFFFFF;
                graphics.text(font, Component.literal(fullStr), textX, textY, textColor);
            }
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // Narration reads the message set at construction, which setRequirement and setItemData do
        // not change.
        this.defaultButtonNarrationText(narrationElementOutput);
    }
}

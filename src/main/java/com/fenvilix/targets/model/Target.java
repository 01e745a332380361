/*
 * Models one saved goal: a title plus a list of requirements whose progress is combined into
 * satisfaction and overall progress. Each requirement counts itself through
 * TargetRequirement.calculateProgress, which asks back for this target's effective count sources.
 * A completed or archived flag short-circuits every progress query to "full", so finished targets
 * stop counting the player's items. Fields are public and are read and written directly by other
 * code.
 */
package com.fenvilix.targets.model;

import com.fenvilix.targets.config.CountMode;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.config.TargetsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Target {

    public String id;

    public String title;

    public List<TargetRequirement> items = new ArrayList<>();

    public long createdAt;

    public boolean completed;
    public long completedTime;
    public boolean archived;

    public boolean pinned;

    /**
     * Per-target legacy override (null = inherit global)
     */
    public CountMode countModeOverride = null;

    /**
     * Per-target source override (null = inherit global)
     */
    public CountSources countSourcesOverride = null;

    /**
     * Each new target gets a random UUID string as id and starts pinned with an empty title.
     */
    public Target() {

        this.id = UUID.randomUUID().toString();

        this.createdAt = System.currentTimeMillis();

        this.pinned = true;

        this.title = "";
    }

    public Target(String title) {

        this();

        // A null title becomes empty, and whitespace is trimmed.
        this.title = title != null ? title.trim() : "";
    }

    /**
     * Effective CountSources for this target (override -> global)
     */
    public CountSources getEffectiveCountSources() {

        // Precedence is the new-style source override, then the legacy mode converted through
        // CountSources.fromLegacy, then the global config. A target with only a legacy mode set
        // therefore still differs from the global setting.
        if (countSourcesOverride != null) {
            return countSourcesOverride;
        }

        if (countModeOverride != null) {
            return CountSources.fromLegacy(countModeOverride);
        }

        return TargetsConfig.get().countSources;
    }

    /**
     * A non-blank title wins. With no title and no requirements, a translatable placeholder is
     * used. Otherwise requirements are joined, e.g. counts 3 and 1 give "3x <name>, 1x <name>".
     */
    public Component getDisplayTitle() {

        if (title != null && !title.trim().isEmpty()) {
            return Component.literal(title.trim());
        }

        if (items.isEmpty()) {
            return Component.translatable("targets.menu.title");
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < items.size(); i++) {

            if (i > 0) {
                sb.append(", ");
            }

            TargetRequirement req = items.get(i);

            sb.append(req.requiredCount)
                    .append("x ")
                    .append(req.getItemDisplayName().getString());
        }

        return Component.literal(sb.toString());
    }

    /**
     * Sums stack sizes over every slot of the player's own inventory whose item is identical to
     * the requirement's item, ignoring count sources. For a tag requirement getItem returns only
     * the tag's representative item, so only that item is counted.
     */
    public int getRawInventoryCount(Player player, TargetRequirement req) {

        if (req == null || player == null) {
            return 0;
        }

        Item targetItem = req.getItem();

        if (targetItem == Items.AIR) {
            return 0;
        }

        int count = 0;

        Inventory inv = player.getInventory();

        int size = inv.getContainerSize();

        for (int i = 0; i < size; i++) {

            ItemStack stack = inv.getItem(i);

            if (!stack.isEmpty() && stack.getItem() == targetItem) {
                count += stack.getCount();
            }
        }

        return count;
    }

    public int getCurrentCount(Player player, TargetRequirement req) {

        if (req == null) {
            return 0;
        }

        // Finished targets report each requirement as fully met, so the display shows full bars
        // without recounting.
        if (completed || archived) {
            return req.requiredCount;
        }

        // This call also updates the requirement's reached flag and cached progress.
        return req.calculateProgress(player, this);
    }

    public boolean isSatisfied(Player player) {

        if (completed || archived) {
            return true;
        }

        // An empty, unfinished target is never satisfied, so it cannot complete by having nothing
        // to do.
        if (items.isEmpty()) {
            return false;
        }

        for (TargetRequirement req : items) {

            // The loop stops at the first unmet requirement, so later requirements are not
            // recounted in that call.
            if (getCurrentCount(player, req) < req.requiredCount) {
                return false;
            }
        }

        return true;
    }

    public float getOverallProgress(Player player) {

        if (completed || archived) {
            return 1.0f;
        }

        if (items.isEmpty()) {
            return 0.0f;
        }

        double sum = 0.0;

        for (TargetRequirement req : items) {

            // Clamping the need to 1 avoids dividing by zero when requiredCount is 0 or negative.
            int need = Math.max(1, req.requiredCount);

            int have = getCurrentCount(player, req);

            // Each ratio is capped at 1 so surplus on one requirement cannot cover another: 32 of
            // 64 plus 20 of 10 gives (0.5 + 1.0) / 2 = 0.75.
            sum += Math.min(1.0, (double) have / need);
        }

        return (float) (sum / items.size());
    }

    public boolean hasItem(Item item) {

        if (item == null || item == Items.AIR) {
            return false;
        }

        for (TargetRequirement req : items) {

            // Matches by item identity, so a tag requirement matches only its representative item.
            if (req.getItem() == item) {
                return true;
            }
        }

        return false;
    }

    public TargetRequirement getRequirement(Item item) {

        if (item == null || item == Items.AIR) {
            return null;
        }

        for (TargetRequirement req : items) {

            if (req.getItem() == item) {
                return req;
            }
        }

        return null;
    }

    /**
     * The copy keeps the original id rather than the constructor's fresh UUID. Requirements and
     * the source override are copied one by one, while the legacy mode reference is shared.
     */
    public Target copy() {

        Target copy = new Target();

        copy.id = this.id;

        copy.title = this.title;

        copy.createdAt = this.createdAt;

        copy.completed = this.completed;

        copy.completedTime = this.completedTime;
        copy.archived = this.archived;

        copy.pinned = this.pinned;

        copy.countModeOverride = this.countModeOverride;

        copy.countSourcesOverride = this.countSourcesOverride == null
                ? null
                : this.countSourcesOverride.copy();

        for (TargetRequirement req : items) {
            copy.items.add(req.copy());
        }

        return copy;
    }
}

/*
 * Describes one objective of a target, selected by the type string: "item", "item_tag", "xp_level"
 * or "manual". Any other type behaves like "item" when resolving the icon and counting.
 * calculateProgress produces the live count, latches reached once the goal is met and caches a
 * clamped progress value. Item and tag counts go through ContainerSnapshotManager and only happen
 * for a LocalPlayer. The other methods supply the icon, display name and the Objective view.
 */
package com.fenvilix.targets.model;

import com.fenvilix.targets.api.Objective;
import com.fenvilix.targets.client.ContainerSnapshotManager;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.config.TargetsConfig;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TargetRequirement implements Objective {

    /**
     * Behaviour is dispatched by string comparison on this field, so an unknown value falls
     * through to item handling.
     */
    public String type = "item";

    public String itemId;

    /**
     * Factories and the two-argument constructor clamp this to at least 1, but the field is public
     * and can be set to anything.
     */
    public int requiredCount = 1;

    public String tag = "";

    public boolean manualCompleted = false;

    public String customTitle = "";

    /**
     * Latches true once a count reaches requiredCount and is never reset here. With
     * keepReachedItems enabled, later calls report full progress even after items are removed.
     */
    public boolean reached = false;

    /**
     * Last count clamped to 0..requiredCount, read through getProgress.
     */
    public int progress = 0;

    /**
     * A default instance is an "item" requirement for "minecraft:air", so getItem resolves it to
     * AIR.
     */
    public TargetRequirement() {
        this.itemId = "minecraft:air";
        this.requiredCount = 1;
    }

    public TargetRequirement(String itemId, int requiredCount) {
        this.type = "item";
        this.itemId = itemId != null ? itemId : "minecraft:air";
        // A count of 0 or less becomes 1.
        this.requiredCount = Math.max(1, requiredCount);
    }

    public static TargetRequirement item(String itemId, int requiredCount) {
        TargetRequirement p = new TargetRequirement(itemId, requiredCount);
        p.type = "item";
        return p;
    }

    public static TargetRequirement tag(String tag, int requiredAmount) {
        TargetRequirement req = new TargetRequirement();
        req.type = "item_tag";
        req.tag = tag != null ? tag : "";
        req.requiredCount = Math.max(1, requiredAmount);
        return req;
    }

    public static TargetRequirement xp(int requiredLevel) {
        TargetRequirement req = new TargetRequirement();
        req.type = "xp_level";
        req.requiredCount = Math.max(1, requiredLevel);
        return req;
    }

    /**
     * requiredCount is fixed at 1 because a manual objective counts only 0 or 1 from
     * manualCompleted.
     */
    public static TargetRequirement manual(String customTitle) {
        TargetRequirement req = new TargetRequirement();
        req.type = "manual";
        req.customTitle = customTitle != null ? customTitle : "";
        req.requiredCount = 1;
        return req;
    }

    /**
     * Non-item types return fixed icon items. For items, a blank, unparseable or unregistered id
     * resolves to AIR, which the other methods treat as "no item".
     */
    public Item getItem() {
        if ("item_tag".equals(type)) {
            return getRepresentativeTagItem();
        }
        if ("xp_level".equals(type)) {
            return Items.EXPERIENCE_BOTTLE;
        }
        if ("manual".equals(type)) {
            return Items.WRITABLE_BOOK;
        }

        if (itemId == null || itemId.isBlank()) {
            return Items.AIR;
        }

        Identifier id = Identifier.tryParse(itemId);

        if (id == null) {
            return Items.AIR;
        }

        return BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
    }

    /**
     * The tag may be written with or without a leading '#'. A blank, unparseable or empty tag
     * falls back to a barrel icon.
     */
    public Item getRepresentativeTagItem() {
        if (tag == null || tag.isBlank()) {
            return Items.BARREL;
        }
        String clean = tag.startsWith("#") ? tag.substring(1) : tag;
        Identifier id = Identifier.tryParse(clean);
        if (id == null) return Items.BARREL;
        TagKey<Item> tagKey = TagKey.create(Registries.ITEM, id);

        Iterable<Holder<Item>> entries =
                BuiltInRegistries.ITEM.getTagOrEmpty(tagKey);

        // First entry of the tag serves as its icon
        for (Holder<Item> holder : entries) {
            return holder.value();
        }
        return Items.BARREL;
    }

    /**
     * Amounts below 1 become 1, and an unresolved item yields the empty stack instead of an AIR
     * stack.
     */
    public ItemStack createStack(int amount) {
        Item item = getItem();

        if (item == Items.AIR) {
            return ItemStack.EMPTY;
        }

        return new ItemStack(item, Math.max(1, amount));
    }

    /**
     * For tag, xp and manual types a non-blank customTitle takes priority. Plain items ignore it
     * and use the item's hover name, or the raw id when it does not resolve.
     */
    public Component getItemDisplayName() {
        if ("item_tag".equals(type)) {
            if (customTitle != null && !customTitle.isBlank()) {
                return Component.literal(customTitle);
            }
            // Ensures a single leading '#': "minecraft:logs" and "#minecraft:logs" both show as
            // "#minecraft:logs".
            return Component.literal(tag != null && tag.startsWith("#") ? tag : "#" + tag);
        }
        if ("xp_level".equals(type)) {
            if (customTitle != null && !customTitle.isBlank()) {
                return Component.literal(customTitle);
            }
            return Component.translatable("targets.objective.xp_level", requiredCount);
        }
        if ("manual".equals(type)) {
            if (customTitle != null && !customTitle.isBlank()) {
                return Component.literal(customTitle);
            }
            return Component.translatable("targets.objective.manual");
        }
        Item item = getItem();

        if (item == Items.AIR) {
            return Component.literal(itemId != null ? itemId : "Unknown");
        }

        return new ItemStack(item).getHoverName();
    }

    /**
     * The checks run in order: a finished target gives full count, then the reached latch, then a
     * live count. The return value is uncapped while progress is clamped. With requiredCount 10
     * and a count of 14, reached becomes true, progress becomes 10 and 14 is returned.
     */
    public int calculateProgress(Player player, Target target) {

        if (target != null && (target.completed || target.archived)) {
            return requiredCount;
        }

        if (TargetsConfig.get().keepReachedItems && reached) {
            return requiredCount;
        }

        int count = 0;

        if ("xp_level".equals(type)) {
            // XP progress is the player's current level, so spending levels lowers it unless the
            // reached latch applies.
            count = player != null ? player.experienceLevel : 0;
        } else if ("manual".equals(type)) {
            count = manualCompleted ? 1 : 0;
        } else if ("item_tag".equals(type)) {
            count = countMatchingTag(player, target);
        } else {
            CountSources sources = target != null
                    ? target.getEffectiveCountSources()
                    : TargetsConfig.get().countSources;
            // Only the client-side player is counted, so any other Player instance yields 0 for
            // item objectives.
            if (player instanceof LocalPlayer localPlayer && itemId != null) {
                count = ContainerSnapshotManager.countItem(itemId, sources, localPlayer);
            }
        }

        if (count >= requiredCount) {
            reached = true;
        }

        progress = Math.max(0, Math.min(count, requiredCount));
        return count;
    }

    /**
     * Resolves the tag the same way as getRepresentativeTagItem and uses the same source
     * precedence as item counting. A non-local player or an unusable tag gives 0.
     */
    private int countMatchingTag(Player player, Target target) {
        if (!(player instanceof LocalPlayer localPlayer) || tag == null || tag.isBlank()) {
            return 0;
        }
        String clean = tag.startsWith("#") ? tag.substring(1) : tag;
        Identifier tagId = Identifier.tryParse(clean);
        if (tagId == null) return 0;
        TagKey<Item> tagKey = TagKey.create(Registries.ITEM, tagId);
        CountSources sources = target != null
                ? target.getEffectiveCountSources()
                : TargetsConfig.get().countSources;
        return ContainerSnapshotManager.countTag(tagKey, sources, localPlayer);
    }

    @Override
    public String getType() {
        return type != null ? type : "item";
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getTarget() {
        return requiredCount;
    }

    @Override
    public void setProgress(int value) {
        // Clamped to 0..requiredCount like calculateProgress, but reached is left unchanged.
        progress = Math.max(0, Math.min(value, requiredCount));
    }

    @Override
    public String getDisplayName() {
        return getItemDisplayName().getString();
    }

    @Override
    public String getIconId() {
        // Returns the tag exactly as stored, possibly with a leading '#', instead of an item id.
        if ("item_tag".equals(type)) {
            return tag;
        }
        if ("xp_level".equals(type)) {
            return "minecraft:experience_bottle";
        }
        if ("manual".equals(type)) {
            return "minecraft:writable_book";
        }
        return itemId != null ? itemId : "minecraft:air";
    }

    /**
     * Copies every field, including the reached latch and cached progress, so the copy keeps the
     * same completion state.
     */
    @Override
    public TargetRequirement copy() {
        TargetRequirement copy = new TargetRequirement();
        copy.type = type;
        copy.itemId = itemId;
        copy.requiredCount = requiredCount;
        copy.tag = tag;
        copy.manualCompleted = manualCompleted;
        copy.customTitle = customTitle;
        copy.reached = reached;
        copy.progress = progress;
        return copy;
    }
}

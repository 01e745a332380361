/*
 * Client-side objective that counts items matching an item tag against a target count. It follows
 * the item objective's pattern: setProgress clamps into 0..count, and copy carries over progress
 * and reached. The nested OBJECTIVE_TYPE reads and writes tag, count, progress and reached, and
 * floors count at 1. The display name always carries a leading '#', and the tooltip is built from
 * that name.
 */
package com.fenvilix.targets.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ItemTagObjective implements Objective {
    public static final String TYPE = "item_tag";

    /**
     * Default tag, used by the no-arg constructor and kept when JSON has no "tag" key.
     */
    public String tag = "minecraft:wool";
    public int count = 1;
    public int progress = 0;
    public boolean reached = false;

    public ItemTagObjective() {}

    public ItemTagObjective(String tag, int count) {
        this.tag = tag;
        this.count = count;
    }

    @Override
    public String getType() { return TYPE; }

    @Override
    public int getProgress() { return progress; }

    @Override
    public int getTarget() { return count; }

    @Override
    public void setProgress(int value) {
        // Clamps into 0..count; with count 16, a value of 20 stores 16.
        this.progress = Math.max(0, Math.min(value, this.count));
    }

    @Override
    public String getDisplayName() {
        // Adds '#' only when it is missing, so both "minecraft:wool" and "#minecraft:wool" display
        // as "#minecraft:wool".
        return tag.startsWith("#") ? tag : "#" + tag;
    }

    @Override
    public String getTooltip() {
        // Reuses getDisplayName, so the default tag gives "Items matching tag #minecraft:wool".
        return "Items matching tag " + getDisplayName();
    }

    @Override
    public ItemTagObjective copy() {
        ItemTagObjective c = new ItemTagObjective(this.tag, this.count);
        c.progress = this.progress;
        c.reached = this.reached;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemTagObjective that)) return false;
        // Compares the raw tag string, so "x" and "#x" are unequal even though they display the
        // same.
        return count == that.count && progress == that.progress && reached == that.reached && Objects.equals(tag, that.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, count, progress, reached);
    }

    public static final ObjectiveType<ItemTagObjective> OBJECTIVE_TYPE = new ObjectiveType<>() {
        @Override
        public String getId() { return TYPE; }

        @Override
        public ItemTagObjective createDefault() { return new ItemTagObjective(); }

        @Override
        public ItemTagObjective deserialize(JsonObject json, JsonDeserializationContext context) {
            ItemTagObjective obj = new ItemTagObjective();
            if (json.has("tag")) obj.tag = json.get("tag").getAsString();
            // Count is floored at 1, so a stored 0 becomes 1. Missing keys keep the field
            // defaults.
            if (json.has("count")) obj.count = Math.max(1, json.get("count").getAsInt());
            if (json.has("progress")) obj.progress = json.get("progress").getAsInt();
            if (json.has("reached")) obj.reached = json.get("reached").getAsBoolean();
            return obj;
        }

        @Override
        public void serialize(ItemTagObjective objective, JsonObject json, JsonSerializationContext context) {
            json.addProperty("tag", objective.tag);
            json.addProperty("count", objective.count);
            json.addProperty("progress", objective.progress);
            json.addProperty("reached", objective.reached);
        }
    };
}

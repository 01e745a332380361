/*
 * Client-side objective that tracks how many of one item id the player has against a target count,
 * plus a reached flag. setProgress and calculateProgress both clamp into 0..count. With
 * keepReached on, calculateProgress reports full completion once reached is set, even if the
 * current count has dropped. The nested OBJECTIVE_TYPE reads and writes the item, count, progress
 * and reached JSON properties, and the adapter also uses it when a type id is missing or unknown.
 */
package com.fenvilix.targets.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Objective that requires collecting a number of a specific item.
 */
@Environment(EnvType.CLIENT)
public class ItemObjective implements Objective {
    public static final String TYPE = "item";

    /**
     * Default item id, used by the no-arg constructor and kept when JSON has no "item" key.
     */
    public String item = "minecraft:stone";
    public int count = 1;
    public int progress = 0;
    public boolean reached = false;

    public ItemObjective() {}

    public ItemObjective(String item, int count) {
        this.item = item;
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
        // Clamps into 0..count; with count 64, setProgress(100) stores 64 and setProgress(-3)
        // stores 0.
        this.progress = Math.max(0, Math.min(value, this.count));
    }

    @Override
    public String getDisplayName() {
        return item;
    }

    @Override
    public String getIconId() {
        return item;
    }

    /**
     * Calculates progress based on a "have" count and the reached state.
     */
    public int calculateProgress(int have, boolean keepReached) {
        // Once reached is set, the objective stays complete while keepReached is on: with count
        // 10, reached true and have 3, this returns 10.
        if (keepReached && this.reached) return this.count;
        return Math.max(0, Math.min(have, this.count));
    }

    public boolean isDone(int have, boolean keepReached) {
        // calculateProgress never exceeds count, so this is true exactly when the clamped value
        // equals count.
        return this.calculateProgress(have, keepReached) >= this.count;
    }

    @Override
    public ItemObjective copy() {
        ItemObjective c = new ItemObjective(this.item, this.count);
        // The constructor sets only item and count, so progress and reached are copied here.
        c.progress = this.progress;
        c.reached = this.reached;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemObjective that)) return false;
        // Progress and reached take part in equality, so two objectives for the same item and
        // count at different progress are unequal.
        return count == that.count && progress == that.progress && reached == that.reached && Objects.equals(item, that.item);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, count, progress, reached);
    }

    // --------------------------------------------------------------------------------
    // Registration Type
    // --------------------------------------------------------------------------------

    public static final ObjectiveType<ItemObjective> OBJECTIVE_TYPE = new ObjectiveType<>() {
        @Override
        public String getId() { return TYPE; }

        @Override
        public ItemObjective createDefault() { return new ItemObjective(); }

        @Override
        public ItemObjective deserialize(JsonObject json, JsonDeserializationContext context) {
            ItemObjective obj = new ItemObjective();
            if (json.has("item")) obj.item = json.get("item").getAsString();
            // Count is floored at 1, so a stored 0 or negative count becomes 1. Keys that are
            // missing keep the field defaults.
            if (json.has("count")) obj.count = Math.max(1, json.get("count").getAsInt());
            if (json.has("progress")) obj.progress = json.get("progress").getAsInt();
            if (json.has("reached")) obj.reached = json.get("reached").getAsBoolean();
            return obj;
        }

        @Override
        public void serialize(ItemObjective objective, JsonObject json, JsonSerializationContext context) {
            // Writes the same four keys that deserialize reads; the adapter adds the "type" key.
            json.addProperty("item", objective.item);
            json.addProperty("count", objective.count);
            json.addProperty("progress", objective.progress);
            json.addProperty("reached", objective.reached);
        }
    };
}

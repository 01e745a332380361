/*
 * Client-side objective that compares the player's experience level with a target level. The int
 * constructor and deserialization keep the target at 1 or more, and setProgress clamps progress
 * into 0..level. The nested OBJECTIVE_TYPE reads and writes level and progress, and its default
 * instance targets level 30.
 */
package com.fenvilix.targets.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class XpLevelObjective implements Objective {
    public static final String TYPE = "xp_level";

    public int level = 30;
    public int progress = 0; // current xp level, capped at the target level

    public XpLevelObjective() {}

    public XpLevelObjective(int level) {
        // Floors the target at 1, so 0 or a negative target becomes 1 and zero progress cannot
        // count as complete.
        this.level = Math.max(1, level);
    }

    @Override
    public String getType() { return TYPE; }

    @Override
    public int getProgress() { return progress; }

    @Override
    public int getTarget() { return level; }

    @Override
    public void setProgress(int value) {
        // With level 30, a value of 42 stores 30 and -1 stores 0.
        this.progress = Math.max(0, Math.min(value, this.level));
    }

    @Override
    public String getDisplayName() {
        return "Experience Level " + level;
    }

    @Override
    public String getProgressText() {
        // For example, progress 12 toward level 30 gives "12/30 Lvl".
        return progress + "/" + level + " Lvl";
    }

    @Override
    public String getIconId() {
        return "minecraft:experience_bottle";
    }

    @Override
    public XpLevelObjective copy() {
        // The constructor floors level again; progress is then copied as is.
        XpLevelObjective c = new XpLevelObjective(this.level);
        c.progress = this.progress;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof XpLevelObjective that)) return false;
        // Equality depends on both level and progress, so the same target at different progress is
        // unequal.
        return level == that.level && progress == that.progress;
    }

    @Override
    public int hashCode() {
        return Objects.hash(level, progress);
    }

    public static final ObjectiveType<XpLevelObjective> OBJECTIVE_TYPE = new ObjectiveType<>() {
        @Override
        public String getId() { return TYPE; }

        @Override
        public XpLevelObjective createDefault() { return new XpLevelObjective(30); }

        @Override
        public XpLevelObjective deserialize(JsonObject json, JsonDeserializationContext context) {
            XpLevelObjective obj = new XpLevelObjective();
            // A missing "level" keeps the field default of 30, and a stored 0 or negative becomes
            // 1.
            if (json.has("level")) obj.level = Math.max(1, json.get("level").getAsInt());
            if (json.has("progress")) obj.progress = json.get("progress").getAsInt();
            return obj;
        }

        @Override
        public void serialize(XpLevelObjective objective, JsonObject json, JsonSerializationContext context) {
            json.addProperty("level", objective.level);
            json.addProperty("progress", objective.progress);
        }
    };
}

/*
 * Client-side checklist objective with a free-text description that is either done or not. It maps
 * onto the Objective contract as progress 0 or 1 against a fixed target of 1. setProgress marks it
 * done for any value of 1 or more, and toggle flips the flag directly. The nested OBJECTIVE_TYPE
 * stores only the description and the done flag.
 */
package com.fenvilix.targets.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ManualObjective implements Objective {
    public static final String TYPE = "manual";

    public String description = "Custom Task";
    public boolean done = false;

    public ManualObjective() {}

    public ManualObjective(String description) {
        // A null description becomes an empty string, which getDisplayName then shows as "Task".
        this.description = description != null ? description : "";
    }

    public ManualObjective(String description, boolean done) {
        this.description = description != null ? description : "";
        this.done = done;
    }

    @Override
    public String getType() { return TYPE; }

    @Override
    public int getProgress() { return done ? 1 : 0; }

    @Override
    public int getTarget() { return 1; }

    @Override
    public void setProgress(int value) {
        // Any value of 1 or more marks it done; for example 5 sets done, and 0 or -1 clears it.
        this.done = value >= 1;
    }

    /**
     * Reads the flag directly; this gives the same answer as the default progress-versus-target
     * check, since progress is 1 exactly when done.
     */
    @Override
    public boolean isCompleted() { return done; }

    public void toggle() { this.done = !this.done; }

    @Override
    public String getDisplayName() {
        // Empty or whitespace-only descriptions fall back to "Task".
        return description.isBlank() ? "Task" : description;
    }

    @Override
    public String getProgressText() {
        // Shows a check mark or an empty box in place of the default "0/1" or "1/1" text.
        return this.done ? "✔" : "☐";
    }

    @Override
    public String getIconId() {
        return "minecraft:paper";
    }

    @Override
    public ManualObjective copy() {
        // Goes through the constructor so a null description becomes "", then copies the done
        // flag.
        ManualObjective c = new ManualObjective(this.description);
        c.done = this.done;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ManualObjective that)) return false;
        return done == that.done && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, done);
    }

    public static final ObjectiveType<ManualObjective> OBJECTIVE_TYPE = new ObjectiveType<>() {
        @Override
        public String getId() { return TYPE; }

        @Override
        public ManualObjective createDefault() { return new ManualObjective(); }

        @Override
        public ManualObjective deserialize(JsonObject json, JsonDeserializationContext context) {
            ManualObjective obj = new ManualObjective();
            // Missing keys keep the defaults, "Custom Task" and not done.
            if (json.has("description")) obj.description = json.get("description").getAsString();
            if (json.has("done")) obj.done = json.get("done").getAsBoolean();
            return obj;
        }

        @Override
        public void serialize(ManualObjective objective, JsonObject json, JsonSerializationContext context) {
            json.addProperty("description", objective.description);
            json.addProperty("done", objective.done);
        }
    };
}

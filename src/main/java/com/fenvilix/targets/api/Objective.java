package com.fenvilix.targets.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Base interface for all objectives in the Targets mod.
 * New objective types are added through the static registry.
 */
@Environment(EnvType.CLIENT)
public interface Objective {
    
    /**
     * @return The unique string identifier for this objective type (e.g., "item", "manual").
     */
    String getType();

    /**
     * @return The current amount of progress towards the goal.
     */
    int getProgress();

    /**
     * @return The total amount required for completion.
     */
    int getTarget();

    /**
     * Updates the progress for this objective.
     * @param value The new progress value.
     */
    void setProgress(int value);

    /**
     * @return True if the progress has reached or exceeded the target.
     */
    default boolean isCompleted() {
        // Default rule. A target of 0 or less counts as completed immediately.
        return getProgress() >= getTarget();
    }

    /**
     * @return The name to be displayed in the UI.
     */
    String getDisplayName();
    
    /**
     * @return Formatted progress text (e.g., "5/10").
     */
    default String getProgressText() {
        // For example, progress 5 with target 10 gives "5/10".
        return getProgress() + "/" + getTarget();
    }

    /**
     * @return A tooltip description for the objective.
     */
    default String getTooltip() {
        // null means the objective has no tooltip.
        return null;
    }

    /**
     * @return The registry ID of an icon to represent this objective.
     */
    default String getIconId() {
        // null means no icon. Types that have one override this.
        return null;
    }

    /**
     * @return A copy of this objective.
     */
    Objective copy();
}

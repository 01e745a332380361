/*
 * Tracks requirement progress between calls and marks targets complete. On each `update`, every
 * requirement's count comes from the caller's counter and is clamped to 0 up to its required
 * amount. It is compared with the value remembered from the last call, and only increases are
 * reported to the listener. A target is completed once all its requirements are met.
 */
package com.fenvilix.targets.data;

import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntBiFunction;

public final class ProgressEngine {
    public interface Listener {
        void onGain(Target target, TargetRequirement requirement, int gain);
        void onCompleted(Target target);
    }

    /**
     * Last seen progress keyed by "targetId:index". The key is the requirement's position, so a
     * stored value follows the index, not the requirement.
     */
    private final Map<String, Integer> previous = new HashMap<>();

    public void reset() { previous.clear(); }

    public void forget(String targetId) {
        // The trailing colon keeps "t1" from also clearing keys of "t10".
        previous.keySet().removeIf(key -> key.startsWith(targetId + ":"));
    }

    public boolean update(List<Target> targets, ToIntBiFunction<Target, TargetRequirement> counter, Listener listener, long now) {
        boolean changed = false;
        for (Target target : targets) {
            // Skipped targets keep their stored values untouched.
            if (target == null || target.archived || target.completed || target.items == null || target.items.isEmpty()) continue;
            boolean allDone = true;
            for (int i = 0; i < target.items.size(); i++) {
                TargetRequirement requirement = target.items.get(i);
                if (requirement == null) { allDone = false; continue; }
                // `required` is at least 1; with 64 required and a counter result of 80, `current`
                // is 64.
                int required = Math.max(1, requirement.requiredCount);
                int current = Math.max(0, Math.min(required, counter.applyAsInt(target, requirement)));
                String key = target.id + ":" + i;
                // On the first sighting of a key, `before` equals `current`, so existing progress
                // is not reported as a gain.
                int before = previous.getOrDefault(key, current);
                previous.put(key, current);
                requirement.progress = current;
                int gain = Math.max(0, current - before);
                if (gain > 0) listener.onGain(target, requirement, gain);
                // A null requirement also blocks completion.
                if (current < required) allDone = false;
            }
            if (allDone) {
                target.completed = true;
                target.completedTime = now;
                listener.onCompleted(target);
                changed = true;
            }
        }
        // True only when some target was completed in this call; progress changes alone do not set
        // it.
        return changed;
    }
}

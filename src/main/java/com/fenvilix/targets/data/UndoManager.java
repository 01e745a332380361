package com.fenvilix.targets.data;

import com.fenvilix.targets.model.Target;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Remembers deleted targets, newest first, so each undo puts back the latest deletion at its old
 * position. ProfileManager clears the history on every profile switch.
 */
public final class UndoManager {
    public static final class Entry {
        public final Target target;
        /** Position the target had in the manager's list when it was deleted. */
        public final int index;
        /** Deletion time in epoch millis. */
        public final long timestamp;

        Entry(Target target, int index, long timestamp) {
            this.target = target;
            this.index = index;
            this.timestamp = timestamp;
        }
    }

    private static final Deque<Entry> HISTORY = new ArrayDeque<>();

    private UndoManager() {}

    static void record(Target target, int index) {
        HISTORY.push(new Entry(target, index, System.currentTimeMillis()));
    }

    public static boolean canUndo() {
        return !HISTORY.isEmpty();
    }

    /** The newest entry, or null when there is nothing to undo. */
    public static Entry peek() {
        return HISTORY.peek();
    }

    public static void undo(TargetsManager manager) {
        Entry entry = HISTORY.poll();
        if (entry == null) return;
        List<Target> targets = manager.getTargets();
        // The list may have shrunk since the deletion, so the old position is capped at its end.
        targets.add(Math.min(entry.index, targets.size()), entry.target);
        manager.save();
    }

    public static void clear() {
        HISTORY.clear();
    }
}

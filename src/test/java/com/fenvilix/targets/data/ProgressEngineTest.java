/*
 * Drives ProgressEngine.update with counts taken from a map keyed by item id, and a listener that
 * records gains and completions as strings. The first time a requirement is seen, its current
 * count is taken as a baseline and no event fires. Later rises count as gains, and progress never
 * goes above the required count. Baselines are kept per target between calls until forget or reset
 * drops them.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Baselines, gains and completion of the progress engine. */
class ProgressEngineTest {
    /**
     * Current count per item id; an id missing from the map counts as 0.
     */
    private final Map<String, Integer> counts = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private final ProgressEngine engine = new ProgressEngine();
    private final ProgressEngine.Listener listener = new ProgressEngine.Listener() {
        @Override
        public void onGain(Target target, TargetRequirement requirement, int gain) {
            events.add(target.id + "+" + gain);
        }

        @Override
        public void onCompleted(Target target) {
            events.add(target.id + " done");
        }
    };

    private static Target target(String id, TargetRequirement... items) {
        Target t = new Target();
        t.id = id;
        t.items.addAll(Arrays.asList(items));
        return t;
    }

    private boolean update(Target... targets) {
        // A fixed timestamp, so that completedTime can be checked exactly.
        return engine.update(Arrays.asList(targets), (t, r) -> counts.getOrDefault(r.itemId, 0), listener, 1234L);
    }

    @Test
    void firstSightingIsBaselineThenGainsComplete() {
        TargetRequirement a = TargetRequirement.item("a", 5);
        TargetRequirement b = TargetRequirement.item("b", 1);
        // The count is set to 0 after creation, since item does not produce that.
        b.requiredCount = 0;
        Target t = target("t", a, b);
        counts.put("a", 3);
        assertFalse(update(t));
        assertEquals(List.of(), events);
        // The baseline pass copies the current count into progress (3 of 5), fires nothing and
        // returns false.
        assertEquals(3, a.progress);

        counts.put("a", 9);
        counts.put("b", 1);
        // a goes from 3 to 9, but only 2 is needed to reach 5, so the gain is 2. b gains 1 from
        // its baseline of 0, and then the target completes.
        assertTrue(update(t));
        assertEquals(List.of("t+2", "t+1", "t done"), events);
        assertEquals(5, a.progress);
        assertTrue(t.completed);
        assertEquals(1234L, t.completedTime);

        counts.put("a", 0);
        // A completed target is skipped: the drop to 0 neither lowers progress nor fires an event.
        assertFalse(update(t));
        assertEquals(3, events.size());
        assertEquals(5, a.progress);
    }

    @Test
    void forgetAndResetDropBaselines() {
        Target t1 = target("t1", TargetRequirement.item("x", 100));
        // "t10" starts with "t1", so this checks that forget drops only the exact id.
        Target t10 = target("t10", TargetRequirement.item("x", 100));
        counts.put("x", 1);
        update(t1, t10);
        counts.put("x", 4);
        engine.forget("t1");
        update(t1, t10);
        // After forget, t1 takes 4 as a new baseline without an event, while t10 still gains 4 - 1
        // = 3.
        assertEquals(List.of("t10+3"), events);
        counts.put("x", 6);
        engine.reset();
        update(t1, t10);
        // reset drops every baseline, so the rise to 6 only sets new baselines and adds no event.
        assertEquals(List.of("t10+3"), events);
    }

    @Test
    void skipsArchivedCompletedEmptyAndNullRequirements() {
        TargetRequirement archivedReq = TargetRequirement.item("a", 1);
        Target archived = target("arch", archivedReq);
        archived.archived = true;
        Target done = target("done", TargetRequirement.item("a", 1));
        done.completed = true;
        TargetRequirement held = TargetRequirement.item("a", 1);
        Target withNull = target("null", held, null);
        counts.put("a", 5);
        // Archived, completed, empty, null and null-requirement cases all produce no event, and
        // update returns false.
        assertFalse(update(archived, done, target("empty"), null, withNull));
        assertEquals(0, archivedReq.progress);
        // held's first sighting sets progress to 1 (5 available, capped at the 1 required), yet
        // the target is not completed.
        assertEquals(1, held.progress);
        assertFalse(withNull.completed);
        assertEquals(0L, done.completedTime);
        assertEquals(List.of(), events);
    }
}

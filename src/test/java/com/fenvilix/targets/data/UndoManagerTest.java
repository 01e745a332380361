/*
 * Drives UndoManager through the TargetsManager singleton. Each removeTarget pushes an entry, and
 * undo puts the newest removed target back at its old index. After each test, targets and the undo
 * stack are cleared because both outlive a single test.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.Game;
import com.fenvilix.targets.model.Target;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Undo puts deleted targets back newest first at their old positions. */
class UndoManagerTest {
    private final TargetsManager mgr = TargetsManager.getInstance();

    @BeforeEach
    void setUp() {
        Game.reset();
    }

    @AfterEach
    void tearDown() {
        mgr.setTargets(null);
        UndoManager.clear();
    }

    @Test
    void undoRestoresNewestFirstAtOldPositions() {
        Target a = new Target("A");
        Target b = new Target("B");
        Target c = new Target("C");
        mgr.setTargets(List.of(a, b, c));
        mgr.removeTarget(b.id);
        mgr.removeTarget(a.id);
        assertSame(a, UndoManager.peek().target);
        UndoManager.undo(mgr);
        UndoManager.undo(mgr);
        assertEquals(List.of(a, b, c), mgr.getTargets());
        assertFalse(UndoManager.canUndo());
        // Undo on an empty stack changes nothing.
        UndoManager.undo(mgr);
        assertEquals(3, mgr.getTargets().size());

        mgr.removeTarget(c.id);
        // b is removed without going through the manager. Undoing c's removal then asks for index
        // 2 in the one-item list [a], and c lands at the end, giving [a, c].
        mgr.getTargets().remove(b);
        UndoManager.undo(mgr);
        assertEquals(List.of(a, c), mgr.getTargets());
        mgr.removeTarget(a.id);
        UndoManager.clear();
        assertNull(UndoManager.peek());
    }
}

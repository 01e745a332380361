/*
 * Writes JSON text to goals.json in a temporary folder, runs LegacyGoalsImporter.read on it, and
 * checks the Targets it returns. Two layouts are accepted. One is a "targets" array, or a bare
 * array, of target objects with items. The other is a "goals" array using name and objectives. Any
 * file it rejects makes read throw an IOException whose message names the file.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvilix.targets.config.CountMode;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules of LegacyGoalsImporter: the targets and goals formats and the files it rejects. */
class LegacyGoalsImporterTest {

    @TempDir
    Path dir;

    /**
     * The fixed name goals.json is the text that rejectedFiles looks for in each error message.
     */
    private List<Target> read(String json) throws IOException {
        Path file = dir.resolve("goals.json");
        Files.writeString(file, json);
        return LegacyGoalsImporter.read(file);
    }

    @Test
    void targetsFormat() throws IOException {
        // Both keys are present, but only the "targets" entry comes back, so "targets" takes
        // priority and "goals" is ignored.
        List<Target> list = read("{\"targets\":[{\"title\":\" Base \",\"id\":\"t1\",\"createdAt\":5,\"completed\":true,"
                + "\"completedTime\":7,\"archived\":true,\"countMode\":\"ENDER_CHEST\",\"items\":["
                + "{\"itemId\":\"minecraft:stone\",\"requiredCount\":0,\"progress\":4,\"reached\":true},"
                + "{\"type\":\"item_tag\",\"tag\":\"minecraft:logs\",\"requiredCount\":3000000000},"
                + "{\"type\":\"xp_level\",\"requiredCount\":30},"
                + "{\"type\":\"manual\",\"customTitle\":\"Build\",\"manualCompleted\":true}]}],"
                + "\"goals\":[{\"name\":\"ignored\",\"items\":[]}]}");
        assertEquals(1, list.size());
        Target t = list.get(0);
        assertEquals("Base", t.title);
        assertEquals("t1", t.id);
        assertEquals(5, t.createdAt);
        assertEquals(7, t.completedTime);
        // The JSON has no pinned key, and the imported target is still pinned.
        assertTrue(t.completed && t.archived && t.pinned);
        assertEquals(CountMode.ENDER_CHEST, t.countModeOverride);
        TargetRequirement stone = t.items.get(0);
        assertEquals("minecraft:stone", stone.itemId);
        // A requiredCount of 0 is raised to 1, and 3000000000, beyond int range, is capped at
        // Integer.MAX_VALUE below.
        assertEquals(1, stone.requiredCount);
        assertEquals(4, stone.progress);
        assertTrue(stone.reached);
        assertEquals(Integer.MAX_VALUE, t.items.get(1).requiredCount);
        assertEquals("minecraft:logs", t.items.get(1).tag);
        assertEquals(30, t.items.get(2).requiredCount);
        assertEquals("xp_level", t.items.get(2).type);
        assertEquals("Build", t.items.get(3).customTitle);
        assertTrue(t.items.get(3).manualCompleted);

        // A bare array is accepted; an unreadable createdAt is replaced by a positive time, and
        // the lowercase "nested" matches no CountMode name, so there is no override.
        Target bare = read("[{\"title\":\"B\",\"pinned\":false,\"createdAt\":\"soon\",\"countMode\":\"nested\",\"items\":[]}]").get(0);
        assertFalse(bare.pinned || bare.completed);
        assertTrue(bare.createdAt > 0);
        assertNull(bare.countModeOverride);
    }

    @Test
    void goalsFormat() throws IOException {
        // Goals format: name becomes title, completedAt marks the target completed and sets its
        // time, and each objective type has its own key for the count.
        List<Target> list = read("{\"goals\":[{\"name\":\"Farm\",\"completedAt\":9,\"objectives\":["
                + "{\"type\":\"item\",\"item\":\"minecraft:wheat\",\"count\":12},"
                + "{\"type\":\"xp_level\",\"level\":7,\"count\":2},"
                + "{\"type\":\"manual\",\"description\":\"Fence\",\"done\":true}]},"
                + "{\"name\":\"Open\",\"objectives\":[],\"items\":[{\"item\":\"minecraft:egg\"}]}]}");
        Target farm = list.get(0);
        assertEquals("Farm", farm.title);
        assertTrue(farm.completed);
        assertEquals(9, farm.completedTime);
        assertEquals("minecraft:wheat", farm.items.get(0).itemId);
        assertEquals(12, farm.items.get(0).requiredCount);
        // For xp_level, level 7 is used as the required count and count 2 is ignored.
        assertEquals(7, farm.items.get(1).requiredCount);
        assertEquals("Fence", farm.items.get(2).customTitle);
        assertTrue(farm.items.get(2).manualCompleted);
        Target open = list.get(1);
        assertFalse(open.completed);
        assertEquals("minecraft:egg", open.items.get(0).itemId);
        assertEquals(1, open.items.get(0).requiredCount);
    }

    @Test
    void rejectedFiles() {
        // Rejected in turn: an unknown top key, a number, an array entry that is not an object, a
        // target without items, an item that is not an object, an unknown type, and broken JSON.
        for (String json : new String[] {"{\"goal\":[]}", "5", "[1]", "[{\"title\":\"x\"}]", "[{\"items\":[2]}]",
                "[{\"items\":[{\"type\":\"kill\"}]}]", "[{\"items\":[}"}) {
            IOException e = assertThrows(IOException.class, () -> read(json), json);
            // The message must name the file, so that a failure can be traced to the file that
            // caused it.
            assertTrue(e.getMessage().contains("goals.json"), json);
        }
    }
}

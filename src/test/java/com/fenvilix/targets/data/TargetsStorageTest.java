/*
 * Checks TargetsStorage against a temporary folder. A save writes a JSON object with version 1
 * that loads back to the same target. Loading also accepts a bare array or an object holding a
 * targets array. A missing file loads as an empty list, and so does an unparseable one, whose text
 * is copied to a .broken sibling while the original stays in place. A save under a parent path
 * that is a regular file returns false.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The versioned file, older shapes, missing and broken files, failed saves. */
class TargetsStorageTest {
    @TempDir
    Path dir;
    private final TargetsStorage storage = new TargetsStorage();
    private final Gson gson = TargetsManager.getInstance().getGson();

    @Test
    void savesVersionedAndReadsOlderShapes() throws Exception {
        // The p folder does not exist yet, so a true result shows that save creates parent
        // folders.
        Path file = dir.resolve("p/targets_data.json");
        Target target = new Target("A");
        target.items.add(TargetRequirement.item("minecraft:dirt", 3));
        assertTrue(storage.save(file, List.of(target), gson));
        assertEquals(1, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("version").getAsInt());
        Target back = storage.load(file, gson).get(0);
        assertEquals(target.id + " minecraft:dirt", back.id + " " + back.items.get(0).itemId);

        // Bare array: the null entry is dropped and null items become an empty list.
        Files.writeString(file, "[{\"title\":\"Bare\",\"items\":null}, null]");
        List<Target> bare = storage.load(file, gson);
        assertEquals(1, bare.size());
        assertEquals(List.of(), bare.get(0).items);
        Files.writeString(file, "{\"targets\":[{\"title\":\"Obj\"}]}");
        assertEquals("Obj", storage.load(file, gson).get(0).title);
        assertEquals(List.of(), storage.load(dir.resolve("none.json"), gson));
    }

    @Test
    void brokenFileIsCopiedAsideAndFailedSaveReportsFalse() throws Exception {
        Path file = dir.resolve("targets_data.json");
        Files.writeString(file, "{broken");
        assertEquals(List.of(), storage.load(file, gson));
        assertEquals("{broken", Files.readString(dir.resolve("targets_data.json.broken")));
        assertTrue(Files.exists(file));
        // A regular file named blocked sits where the save's parent folder would have to be.
        Files.writeString(dir.resolve("blocked"), "x");
        assertFalse(storage.save(dir.resolve("blocked/targets_data.json"), List.of(), gson));
    }
}

/*
 * Runs TargetsConfig.load and save against files in a temporary folder. load reads JSON into the
 * shared instance that get returns. It rewrites legacy keys and keeps one verbatim backup of a
 * legacy file, copies an unreadable file aside, writes defaults for a missing one, and clamps
 * values. save leaves a file alone when its version is above the one this build writes. Because
 * load replaces the shared settings, each test ends with Game.reset.
 */
package com.fenvilix.targets.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvilix.targets.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules of TargetsConfig.load/save: legacy keys, newer and broken files, clamping. */
class TargetsConfigTest {

    @TempDir
    Path dir;

    /**
     * Every call writes the same targets.json, so the .bak-legacy and .broken copies land beside
     * it and later loads in a test reuse the path.
     */
    private Path write(String json) throws Exception {
        Path file = dir.resolve("targets.json");
        Files.writeString(file, json);
        return file;
    }

    /**
     * Runs after every test so that settings loaded from a test file do not carry into later tests
     * through the shared instance.
     */
    @AfterEach
    void restore() {
        // Reloads the game's own settings file into the shared instance.
        Game.reset();
    }

    @Test
    void legacyKeysAreRewritten() throws Exception {
        // A version 1 file that uses only old key names and old enum names, so every value read
        // must come through the rewrite.
        String old = "{\"version\":1,\"countMode\":\"ENDER_CHEST\",\"autoArchive\":false,\"completionOverlay\":false,"
                + "\"completionSound\":false,\"hudMaxLines\":4,\"hudMode\":\"ALWAYS\",\"hudPosition\":\"ABOVE_XP_BAR\","
                + "\"hudDisplayType\":\"BAR_ONLY\"}";
        Path file = write(old);
        TargetsConfig.load(file);
        TargetsConfig c = TargetsConfig.get();
        // ENDER_CHEST expands into the cumulative set: inventory, nested and ender chest, without
        // remembered containers.
        assertTrue(c.countSources.inventory && c.countSources.nested && c.countSources.enderChest);
        assertFalse(c.countSources.rememberedContainers);
        assertFalse(c.autoArchiveEnabled || c.fullscreenCelebration || c.playCelebrationSound);
        assertEquals(4, c.maxHudTargets);
        assertEquals(HudVisibility.ALWAYS, c.hudVisibility);
        assertEquals(HudPosition.ABOVE_EXP_BAR, c.hudPosition);
        assertEquals(HudDisplayType.PROGRESS_BAR, c.hudDisplayType);
        // After the rewrite the version becomes CURRENT_VERSION, so the same file is not treated
        // as legacy again.
        assertEquals(TargetsConfig.CURRENT_VERSION, c.version);
        // The backup holds the original text byte for byte.
        assertEquals(old, Files.readString(dir.resolve("targets.json.bak-legacy")));

        // Has no version key: the unknown countMode leaves nested off, and when the old
        // autoArchive and the new autoArchiveEnabled keys are both present the new key wins.
        TargetsConfig.load(write("{\"countMode\":\"BOGUS\",\"hudMode\":\"ON_CHANGE\",\"hudDisplayType\":\"TEXT_ONLY\","
                + "\"autoArchive\":false,\"autoArchiveEnabled\":true}"));
        c = TargetsConfig.get();
        assertFalse(c.countSources.nested);
        assertEquals(HudVisibility.ONLY_ON_CHANGE, c.hudVisibility);
        assertEquals(HudDisplayType.NUMBER, c.hudDisplayType);
        assertTrue(c.autoArchiveEnabled);

        // The backup is deleted first, so its absence afterwards shows that a file already in the
        // new form makes no backup.
        Files.delete(dir.resolve("targets.json.bak-legacy"));
        TargetsConfig.load(write("{\"countSources\":{\"nested\":true},\"hudDisplayType\":\"PERCENT\"}"));
        assertTrue(TargetsConfig.get().countSources.nested);
        assertFalse(Files.exists(dir.resolve("targets.json.bak-legacy")));
    }

    @Test
    void newerFileIsReadButNeverOverwritten() throws Exception {
        // Version 99 is above the version this build writes, so values are read and the version is
        // kept, but save must not touch the file.
        String newer = "{\"version\":99,\"maxHudTargets\":3,\"countSources\":{}}";
        Path file = write(newer);
        TargetsConfig.load(file);
        assertEquals(3, TargetsConfig.get().maxHudTargets);
        assertEquals(99, TargetsConfig.get().version);
        TargetsConfig.get().maxHudTargets = 5;
        TargetsConfig.save(file);
        // Even after a changed value and a save, the text on disk is unchanged.
        assertEquals(newer, Files.readString(file));

        // Version 2 is not newer, so here save does write, and reloading returns the changed
        // value.
        TargetsConfig.load(write("{\"version\":2,\"countSources\":{}}"));
        TargetsConfig.get().maxHudTargets = 5;
        TargetsConfig.save(file);
        TargetsConfig.load(file);
        assertEquals(5, TargetsConfig.get().maxHudTargets);
    }

    @Test
    void brokenOrMissingFileGivesDefaults() throws Exception {
        // Truncated JSON: load falls back to the default of 2, keeps the bad text in
        // targets.json.broken, and leaves a file at the original path.
        Path file = write("{\"maxHudTargets\":3,");
        TargetsConfig.load(file);
        assertEquals(2, TargetsConfig.get().maxHudTargets);
        assertEquals("{\"maxHudTargets\":3,", Files.readString(dir.resolve("targets.json.broken")));
        assertTrue(Files.exists(file));

        // Neither the file nor its sub folder exists; load creates both and writes pretty-printed
        // defaults, with a 4 second HUD duration.
        Path fresh = dir.resolve("sub/targets.json");
        TargetsConfig.load(fresh);
        assertTrue(Files.readString(fresh).contains("\"hudDurationSeconds\": 4"));
    }

    @Test
    void valuesAreClamped() throws Exception {
        // Each value is out of range or invalid: a lone disabled inventory, a 0 duration, 5000
        // minutes, 9 lines, an unknown enum name and a null enum.
        Path file = write("{\"countSources\":{\"inventory\":false},\"hudDurationSeconds\":0,\"autoArchiveMinutes\":5000,"
                + "\"maxHudTargets\":9,\"colorblindMode\":\"PINK\",\"hudVisibility\":null}");
        TargetsConfig.load(file);
        TargetsConfig c = TargetsConfig.get();
        assertTrue(c.countSources.inventory);
        // Results: inventory turned back on, 0 raised to 1, 5000 cut to 1440, 9 cut to 5, and the
        // defaults used for both enums.
        assertEquals(1, c.hudDurationSeconds);
        assertEquals(1440, c.autoArchiveMinutes);
        assertEquals(5, c.maxHudTargets);
        assertEquals(ColorblindMode.DEFAULT, c.colorblindMode);
        assertEquals(HudVisibility.ONLY_ON_CHANGE, c.hudVisibility);

        // save clamps as well, so a 0 set in memory is written as 1.
        c.maxHudTargets = 0;
        TargetsConfig.save(file);
        assertTrue(Files.readString(file).contains("\"maxHudTargets\": 1"));
    }
}

package com.fenvilix.targets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvilix.targets.config.HudVisibility;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.UndoManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Start, settings, profiles, the targets menu, new and edited targets, archiving and undo, played through the stand-in host. */
class MenuJobsTest {
    /**
     * Both paths sit inside the host's temporary folder, which Game creates once per test run.
     */
    private static final Path CONFIG = Game.DIR.resolve("config");
    private static final Path PROFILES = CONFIG.resolve("targets/profiles");

    /**
     * Running the reset both before and after each test keeps one test's world, screens and
     * settings from leaking into the next.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        Game.reset();
    }

    /** From no screen: a target titled title needing 64 of the first hit for query, then more; Save; the menu listing. */
    private static String add(String title, String query, String... more) {
        // Opens the menu and a new target, types the title and the query, takes the first hit with
        // "+", and adds it; the extra lines run before Save.
        List<String> lines = new ArrayList<>(List.of("key g", "click + New Target", "type 2 " + title, "type 7 " + query,
                "click +", "click Add Item"));
        lines.addAll(List.of(more));
        // The final "screen" line prints the menu, and that printout is the text the helper
        // returns.
        lines.addAll(List.of("click Save", "screen"));
        return Game.run(lines.toArray(String[]::new));
    }

    @Test
    void startRegistersKeysHudAndLoadsSettings() {
        TargetsConfig.get().hudVisibility = HudVisibility.ALWAYS;
        // Setting hudVisibility to ALWAYS before joining lets the later "hud" line show the target
        // without waiting for progress.
        assertTrue(Game.run("join singleplayer Job1", "key g").contains("Screen opened: Targets"));
        // Shift+t over the dirt stack in slot 27 adds a target for 64 dirt, and the overlay
        // reports it.
        String added = Game.run("close", "give minecraft:dirt 3", "inventory", "hover 27", "key t shift", "close");
        assertTrue(added.contains("Overlay: Added target: Dirt x64"), added);
        String hud = Game.run("hud");
        // The 3 dirt already held count at once, so the HUD shows 3 of 64.
        assertTrue(hud.contains("\"Dirt\"") && hud.contains("\"3/64\""), hud);
        assertTrue(Files.isRegularFile(CONFIG.resolve("targets.json")));
    }

    @Test
    void settingsFileWrittenMigratedAndClamped() throws Exception {
        Path file = CONFIG.resolve("targets.json");
        // Reset deleted the settings file and loaded again, and that load has written a fresh file
        // at version 2.
        assertTrue(Files.readString(file).contains("\"version\": 2"));
        // A file without a version uses older key names, and two of its values are out of range.
        Files.writeString(file, "{\"autoArchive\":false,\"hudMode\":\"ALWAYS\",\"hudDurationSeconds\":90,\"maxHudTargets\":0}");
        TargetsConfig.load();
        TargetsConfig c = TargetsConfig.get();
        // Loading migrates hudMode to hudVisibility and clamps the values: 90 seconds drops to 60
        // and 0 targets rises to 1.
        assertEquals(List.of(false, HudVisibility.ALWAYS, 60, 1),
                List.of(c.autoArchiveEnabled, c.hudVisibility, c.hudDurationSeconds, c.maxHudTargets));
        // The unmigrated file is kept as targets.json.bak-legacy.
        assertTrue(Files.readString(CONFIG.resolve("targets.json.bak-legacy")).contains("hudMode"));
        String newer = "{\"version\":9,\"hudDurationSeconds\":7}";
        Files.writeString(file, newer);
        TargetsConfig.load();
        TargetsConfig.save();
        assertEquals(7, TargetsConfig.get().hudDurationSeconds);
        // A file from a newer version is read, but save leaves its text exactly as it was.
        assertEquals(newer, Files.readString(file));
        Files.writeString(file, "{broken");
        TargetsConfig.load();
        // An unparsable file is copied to targets.json.broken, and the settings fall back to
        // defaults, where hudDurationSeconds is 4.
        assertEquals("{broken", Files.readString(CONFIG.resolve("targets.json.broken")));
        assertEquals(4, TargetsConfig.get().hudDurationSeconds);
        // The side files are deleted so that later tests start without them.
        Files.delete(CONFIG.resolve("targets.json.bak-legacy"));
        Files.delete(CONFIG.resolve("targets.json.broken"));
    }

    @Test
    void profilesKeepOwnTargetsAndContainers() throws Exception {
        // With remembered containers on, opening and closing the chest records its 7 diamonds for
        // this world.
        TargetsConfig.get().countSources.rememberedContainers = true;
        Game.run("join singleplayer Job3 World", "place 1 64 1 chest", "put 1 64 1 minecraft:diamond 7", "look 1 64 1",
                "open", "close");
        // Alpha counts the remembered chest, so it shows 7 of 64 even though the player holds no
        // diamonds.
        assertTrue(add("Alpha", "diamond").contains("\"7 / 64\""));
        Game.run("close", "leave");
        // After leaving, the menu lists no targets, since the live list is cleared.
        assertTrue(Game.run("key g", "screen", "close").contains("Active (0)"));
        assertTrue(Game.run("join singleplayer Job3 Other", "key g", "screen", "close", "leave").contains("Active (0)"));
        // A singleplayer world named "Job3 World" is stored under the profile folder
        // sp_Job3_World, and its containers in a file beside that folder.
        assertTrue(Files.readString(PROFILES.resolve("sp_Job3_World/targets_data.json")).contains("Alpha"));
        assertTrue(Files.readString(PROFILES.resolve("sp_Job3_World_containers.json")).contains("minecraft:diamond"));
        // This server address maps to the profile mp_job3_example_com, checked at the end of the
        // test.
        Game.run("join server Job3.Example.COM:25565");
        String server = add("Beta", "diamond");
        // The server profile sees neither Alpha nor the world's chest.
        assertTrue(server.contains("\"0 / 64\"") && !server.contains("Alpha"), server);
        Game.run("close", "leave", "join realm Job3 Realm");
        assertTrue(Game.run("key g", "screen", "close").contains("Active (0)"));
        Game.run("leave", "join singleplayer Job3 World");
        String back = Game.run("key g", "screen");
        // Coming back to the world reloads Alpha with its remembered count, and Beta stays with
        // the server profile.
        assertTrue(back.contains("Alpha") && back.contains("\"7 / 64\"") && !back.contains("Beta"), back);
        assertTrue(Files.readString(PROFILES.resolve("mp_job3_example_com/targets_data.json")).contains("Beta"));
        assertTrue(Files.isRegularFile(PROFILES.resolve("realm_Job3_Realm/targets_data.json")));
    }

    @Test
    void menuShowsTabsCardsAndToggles() {
        String empty = Game.run("join singleplayer Job4", "give minecraft:diamond 16", "key g", "screen",
                "click Archive (0)", "screen", "close");
        // Before any target exists, both tabs are inactive and show their empty texts.
        assertTrue(empty.contains("\"Active (0)\" inactive") && empty.contains("No active targets"), empty);
        assertTrue(empty.contains("\"Archive (0)\" inactive") && empty.contains("No archived targets."), empty);
        // The XP target is saved with the level the screen offers; after "xp 30" it shows as Level
        // 30 and completed.
        Game.run("key g", "click + New Target", "click Advanced Options", "click XP Level", "click Add XP Level",
                "click Save", "close", "xp 30");
        String menu = add("Quarter", "diamond");
        assertTrue(menu.contains("Active (2)") && menu.contains("Archive (0)"), menu);
        assertTrue(menu.contains("\"Level 30\"") && menu.contains("✔ Completed"), menu);
        // 16 held diamonds out of 64 give the 25% shown on the Quarter card.
        assertTrue(menu.contains("\"Quarter\"") && menu.contains("In progress: 25%") && menu.contains("\"16 / 64\""), menu);
        assertTrue(Game.run("click Done").contains("Screen closed"));
        // The g key opens the menu, and pressing it again closes it.
        assertTrue(Game.run("key g").contains("Screen opened: Targets"));
        assertTrue(Game.run("key g").contains("Screen closed"));
    }

    @Test
    void newTargetSearchesAndAddsEveryKindOfRequirement() throws Exception {
        // A query in Cyrillic letters still lists a diamond slot, but Save stays inactive because
        // nothing has been added yet.
        String search = Game.run("join singleplayer Job5", "key g", "click + New Target", "type 7 вшфьщтв", "screen");
        assertTrue(search.contains("\"Save\" inactive"), search);
        assertTrue(search.contains("[8] ItemSlotWidget \"\" active | draws [minecraft:diamond x1]"), search);
        String pages = Game.run("click Cancel", "click + New Target", "type 7 #minecraft:logs", "screen", "click Next >",
                "screen 19");
        // The logs tag has more hits than fit on one page, so the results have two pages.
        assertTrue(pages.contains("[minecraft:oak_log x1]") && pages.contains("\"1 / 2\"") && pages.contains("\"2 / 2\""), pages);
        // "+" takes the first hit and "+10" raises its count from 64 to 74, which the menu later
        // shows as "0 / 74".
        String edit = Game.run("click Cancel", "click + New Target", "type 2 Kit", "type 7 diamnod", "click +", "click +10",
                "click Add Item", "click Advanced Options", "click Tag", "type 15 #minecraft:logs", "click Add Tag",
                "click Task", "type 19 Build a house", "click Add Task", "click XP Level", "click Add XP Level",
                "click Count Sources: Global Settings", "click [ ] Ender Chest", "screen");
        // Ticking Ender Chest switches the target to custom count sources; with the item, tag,
        // task and XP level there are four requirements.
        assertTrue(edit.contains("\"[✓] Ender Chest\"") && edit.contains("\"Requirements (4)\""), edit);
        String menu = Game.run("click Save", "screen");
        for (String row : List.of("\"Kit\"", "\"0 / 74\"", "\"#minecraft:logs\"", "\"Build a house\"", "\"Level 30\"")) {
            assertTrue(menu.contains(row), row + " in " + menu);
        }
        String saved = Files.readString(PROFILES.resolve("sp_Job5/targets_data.json"));
        // The custom sources are saved in the profile file with enderChest set to true.
        assertTrue(saved.contains("\"enderChest\": true"), saved);
    }

    @Test
    void editChangesRequirementsKeepsTitleAndSourcesResetsProgress() {
        // With keepReachedItems on, a requirement that has been reached stays reached after the
        // items are gone.
        TargetsConfig.get().keepReachedItems = true;
        Game.run("join singleplayer Job6", "give minecraft:diamond 64");
        // A second item is added from slot 14, and the sources are switched from global settings
        // to custom.
        add("Stock", "diamond", "click 14", "click Add Item", "click Advanced Options", "click Count Sources: Global Settings");
        String kept = Game.run("take minecraft:diamond 64", "close", "key g", "screen");
        // After all 64 diamonds are taken away, the card still shows 64 of 64.
        assertTrue(kept.contains("\"64 / 64\"") && kept.contains("\"Diamond Ore\""), kept);
        // Clicking +1, +1 and -1 turns 64 into 65, and clicking 16 removes the second requirement,
        // leaving one.
        String edit = Game.run("click Edit", "click +1", "click +1", "click -1", "click 16", "screen");
        assertTrue(edit.contains("value=\"Stock\"") && edit.contains("Count Sources: Custom"), edit);
        assertTrue(edit.contains("\"x 65\"") && edit.contains("Requirements (1)"), edit);
        String cancelled = Game.run("click Cancel", "screen");
        // Cancel throws the edit away, so the count and the second item stay as they were.
        assertTrue(cancelled.contains("\"64 / 64\"") && cancelled.contains("\"Diamond Ore\""), cancelled);
        String saved = Game.run("click Edit", "click +1", "click 16", "click Save", "screen");
        // Saving the edit clears progress, so the card shows 0 of 65 even with keepReachedItems
        // on.
        assertTrue(saved.contains("\"Stock\"") && saved.contains("\"0 / 65\"") && !saved.contains("Diamond Ore"), saved);
        // The custom count sources survive the edit.
        assertTrue(Game.run("click Edit", "screen").contains("Count Sources: Custom"));
    }

    @Test
    void trackArchiveDeleteAndUndo() throws Exception {
        TargetsConfig.get().hudVisibility = HudVisibility.ALWAYS;
        Game.run("join singleplayer Job7");
        add("Gems", "diamond");
        assertTrue(Game.run("close", "hud").contains("\"Gems\""));
        // Untrack hides the target from the HUD, and Track shows it again.
        assertFalse(Game.run("key g", "click Untrack", "close", "hud").contains("\"Gems\""));
        assertTrue(Game.run("key g", "click Track", "close", "hud").contains("\"Gems\""));
        String archived = Game.run("key g", "click Archive", "click Archive (1)", "screen");
        assertTrue(archived.contains("Active (0)") && archived.contains("\"Archived\""), archived);
        // A restored target returns to the Active tab at 0%.
        assertTrue(Game.run("click Restore", "click Active (1)", "screen").contains("In progress: 0%"));
        TargetsConfig.get().confirmDeletion = true;
        // With confirmDeletion on, Delete opens a confirmation screen, and No keeps the target.
        assertTrue(Game.run("click Delete").contains("Screen opened: Delete Target?"));
        assertTrue(Game.run("click No", "screen").contains("Active (1)"));
        String deleted = Game.run("click Delete", "click Yes", "screen");
        assertTrue(deleted.contains("Active (0)") && deleted.contains("\"Deleted: Gems\""), deleted);
        // Undo puts the deleted target back, as the menu shows.
        assertTrue(Game.run("click Undo", "screen").contains("Active (1)"));
        TargetsConfig.get().confirmDeletion = false;
        // With confirmDeletion off, Delete removes the target at once and records an undo entry.
        Game.run("click Delete");
        Field time = UndoManager.Entry.class.getField("timestamp");
        time.setAccessible(true);
        // Moving the newest entry's timestamp back by 11000 ms makes it old enough that the menu
        // no longer offers Undo.
        time.setLong(UndoManager.peek(), UndoManager.peek().timestamp - 11_000);
        String late = Game.run("close", "key g", "screen");
        assertTrue(late.contains("Active (0)") && !late.contains("Undo"), late);
        // Ctrl+z still restores the target, since the entry is still in the history.
        assertTrue(Game.run("key z ctrl", "screen").contains("Active (1)"));
    }
}

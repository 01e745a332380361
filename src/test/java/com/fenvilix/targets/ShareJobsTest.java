/*
 * Plays sharing, legacy data migration, settings screens, the objective registry and the JEI
 * plugin through the Game host, resetting it before each test. Most tests drive screens by
 * clicking labels and read the transcript, the clipboard or files under the host's config
 * directory. Tests that write outside the mod's normal flow put things back in finally blocks:
 * legacy files and markers, key bindings, a registry entry removed by reflection, and the JEI
 * runtime.
 */
package com.fenvilix.targets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvilix.targets.api.ItemObjective;
import com.fenvilix.targets.api.ItemTagObjective;
import com.fenvilix.targets.api.ManualObjective;
import com.fenvilix.targets.api.Objective;
import com.fenvilix.targets.api.ObjectiveRegistry;
import com.fenvilix.targets.api.ObjectiveType;
import com.fenvilix.targets.api.XpLevelObjective;
import com.fenvilix.targets.client.TargetsClient;
import com.fenvilix.targets.client.integration.TargetsJeiPlugin;
import com.fenvilix.targets.data.TargetCodec;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sharing, legacy data, settings screens, the objective API and the JEI plugin, played through the host. */
class ShareJobsTest {
    /**
     * Config directory inside the host's game directory, where the mod keeps targets.json, legacy
     * data and profile markers.
     */
    private static final Path CONFIG = Game.DIR.resolve("config");

    @BeforeEach
    void reset() {
        Game.reset();
    }

    private static void addTarget(String title, TargetRequirement... requirements) {
        Target target = new Target(title);
        target.items.addAll(List.of(requirements));
        TargetsManager.getInstance().addTarget(target);
    }

    private static String clipboard() {
        String out = Game.run("clipboard");
        // The offset 11 is the length of "Clipboard: ", so only the text after the label is
        // returned, with surrounding whitespace stripped.
        return out.substring(out.indexOf("Clipboard: ") + 11).strip();
    }

    @Test
    void exportAll() {
        Game.run("join singleplayer ShareJobs13");
        addTarget("Tower", TargetRequirement.item("minecraft:stone", 5), TargetRequirement.xp(7));
        // "clipboard none" empties the clipboard first, so the value read afterwards can only come
        // from the copy button.
        String out = Game.run("clipboard none", "key g", "click More...", "click Export All Targets", "click Copy Compact Code");
        assertTrue(out.contains("Screen opened: Export Targets"), out);
        String compact = clipboard();
        // Compact codes start with "targets:1:".
        assertTrue(compact.startsWith("targets:1:"), compact);
        // Decoding the compact code gives back the title and the second requirement's type,
        // "xp_level".
        Target back = TargetCodec.importFromString(compact).get(0);
        assertEquals("Tower", back.title);
        assertEquals("xp_level", back.items.get(1).type);
        Game.run("click Copy JSON");
        String json = clipboard();
        // The JSON export is pretty-printed, so a space follows each colon.
        assertTrue(json.startsWith("{") && json.contains("\"itemId\": \"minecraft:stone\""), json);
        assertTrue(Game.run("screen 6").contains("Copied to clipboard!"));
    }

    @Test
    void importTargets() {
        Game.run("join singleplayer ShareJobs14");
        Target tower = new Target("Tower");
        tower.items.add(TargetRequirement.tag("minecraft:logs", 4));
        // The first import pastes a compact code for a tag target. The second pastes plain JSON in
        // the items/itemId/requiredCount form.
        String out = Game.run("key g", "click More...", "click Import...", "clipboard " + TargetCodec.exportToCompactString(List.of(tower)),
                "click Paste from Clipboard", "click Import Targets", "click Import...",
                "clipboard {\"targets\":[{\"title\":\"Farm\",\"items\":[{\"type\":\"item\",\"itemId\":\"minecraft:dirt\",\"requiredCount\":3}]}]}",
                "click Paste from Clipboard", "click Import Targets", "click Done", "screen");
        // Both imports landed, one from each format, giving two active targets.
        assertTrue(out.contains("Active (2)") && out.contains("\"Tower\"") && out.contains("\"#minecraft:logs\"")
                && out.contains("\"Farm\"") && out.contains("\"Dirt\""), out);
        out = Game.run("click More...", "click Import...", "clipboard hello", "click Paste from Clipboard", "click Import Targets", "screen");
        assertTrue(out.contains("This is not goals data"), out);
        // Checks only the last screen dump: the field still holds "hello" after the error, so the
        // text is not lost.
        assertTrue(out.substring(out.lastIndexOf("> screen")).contains("value=\"hello\""), out);
        // A correct prefix with a truncated body gets a different message from text that is not
        // targets data at all.
        out = Game.run("clipboard targets:1:AAAA", "click Paste from Clipboard", "click Import Targets", "screen");
        assertTrue(out.contains("damaged or incomplete"), out);
        // Cancel and reopen leave the field empty, so Import Targets only asks for text.
        out = Game.run("click Cancel", "click Import...", "click Import Targets", "screen");
        assertTrue(out.contains("Paste some text first."), out);
        // None of the failed imports added a target, so there are still two.
        assertEquals(2, TargetsManager.getInstance().getTargets().size());
    }

    @Test
    void materialList() {
        Game.run("join singleplayer ShareJobs15");
        // Three lines: 64 diamond, 2x64+10 oak log (2 * 64 + 10 = 138) and 3 stone.
        String out = Game.run("key g", "click More...", "click Import...", "type 2 64 diamond\\n2x64+10 oak log\\n3 stone",
                "click Import Material List", "click Deselect All", "screen");
        assertTrue(out.contains("Screen opened: Material List Preview") && out.contains("\"138x\""), out);
        // Deselect All leaves no row marked as selected.
        assertFalse(out.contains("active selected"), out);
        // After Select All, clicking widget 11 unselects one row, which leaves Stone out of the
        // Materials target.
        out = Game.run("click Select All", "click 11", "click Import Selected", "screen");
        assertTrue(out.contains("Screen opened: Targets") && out.contains("\"Materials\"") && out.contains("\"0 / 64\"")
                && out.contains("\"0 / 138\""), out);
        assertFalse(out.contains("Stone"), out);
        // Clicking widget 1 twice changes the destination, shown as "Add to: Materials".
        out = Game.run("click More...", "click Import...", "type 2 5 stick", "click Import Material List", "click 1", "click 1", "screen 1");
        assertTrue(out.contains("Add to: Materials"), out);
        out = Game.run("click Import Selected", "screen");
        // Still one active target, so the sticks went into Materials rather than into a new
        // target.
        assertTrue(out.contains("Active (1)") && out.contains("\"Stick\"") && out.contains("\"0 / 5\""), out);
    }

    @Test
    void copyFromProfile() {
        Game.run("join singleplayer ShareJobs16a");
        addTarget("Tower", TargetRequirement.item("minecraft:stone", 5), TargetRequirement.xp(7));
        // Profiles are offered by their id, "sp_" plus the world name.
        String out = Game.run("leave", "join singleplayer ShareJobs16b", "key g", "click More...",
                "click Copy Targets from Another World", "click sp_ShareJobs16a", "click Done", "screen");
        assertTrue(out.contains("Screen opened: Copy Targets From") && out.contains("Active (1)") && out.contains("\"Tower\"")
                && out.contains("\"Stone\""), out);
        // The XP requirement is copied along with the item row.
        assertTrue(out.contains("\"Level 7\""), out);
    }

    @Test
    void legacyData() throws Exception {
        Path global = CONFIG.resolve("targets_data.json");
        Path marker = CONFIG.resolve("targets/profiles/.legacy_migrated");
        Path world = CONFIG.resolve("targets/worlds/sp_ShareJobs17c.json");
        // Deletes the global marker so migration is offered. If the marker existed before, the run
        // recreates it, so finally removes only a marker this test left behind.
        boolean hadMarker = Files.deleteIfExists(marker);
        try {
            Files.createDirectories(world.getParent());
            // Global legacy file in the old targets/items/itemId form.
            Files.writeString(global, "{\"targets\":[{\"id\":\"sharejobs17\",\"title\":\"Old tower\",\"items\":"
                    + "[{\"type\":\"item\",\"itemId\":\"minecraft:stone\",\"requiredCount\":5}]}]}");
            // An older per-world file for ShareJobs17c, with goals, objectives and item/count
            // keys.
            Files.writeString(world, "{\"goals\":[{\"name\":\"Old farm\",\"objectives\":[{\"item\":\"minecraft:dirt\",\"count\":3}]}]}");
            String out = Game.run("join singleplayer ShareJobs17", "click Import Old Targets", "key g", "screen");
            assertTrue(out.contains("Screen opened: Old Targets Found") && out.contains("\"Old tower\""), out);
            // Importing backs up the global file as .bak-legacy and writes both the global marker
            // and the profile's own marker.
            assertTrue(Files.exists(CONFIG.resolve("targets_data.json.bak-legacy")) && Files.exists(marker)
                    && Files.exists(CONFIG.resolve("targets/profiles/sp_ShareJobs17/.legacy_migrated")));
            out = Game.run("leave", "join singleplayer ShareJobs17b", "leave", "join singleplayer ShareJobs17c", "click Ignore",
                    "key g", "screen");
            // Splitting with limit -1 counts every match, so exactly one prompt appeared.
            // ShareJobs17b has no world file and the global data is already marked, so only
            // ShareJobs17c prompts.
            assertEquals(1, out.split("Old Targets Found", -1).length - 1, out);
            // Ignore still writes the profile marker, and no target is imported.
            assertTrue(out.contains("Active (0)") && Files.exists(CONFIG.resolve("targets/profiles/sp_ShareJobs17c/.legacy_migrated")), out);
            // With the marker in place, rejoining does not prompt again.
            assertFalse(Game.run("leave", "join singleplayer ShareJobs17c").contains("Old Targets Found"));
        } finally {
            Game.run("leave");
            for (Path p : List.of(global, CONFIG.resolve("targets_data.json.bak-legacy"), world)) Files.deleteIfExists(p);
            if (!hadMarker) Files.deleteIfExists(marker);
        }
    }

    @Test
    void settingsScreens() throws Exception {
        Path file = CONFIG.resolve("targets.json");
        try {
            Game.run("join singleplayer ShareJobs18");
            // Clicking a binding and then pressing H rebinds Open Menu, while Escape leaves Quick
            // Add unbound.
            String out = Game.run("key g", "click Settings", "click Open Menu", "key h", "click Quick Add", "key escape", "screen");
            assertTrue(out.contains("Open Menu: H") && out.contains("Quick Add: Not Bound") && out.contains("Screen: Targets Settings"), out);
            Game.run("click Celebration Sound", "click Done", "click Done");
            assertTrue(Game.run("key h").contains("Screen opened: Targets"));
            // Closing the settings writes targets.json with the sound turned off.
            assertTrue(Files.readString(file).contains("\"playCelebrationSound\": false"));
            // Clicking the binding and then right-clicking binds Open Menu to the mouse button.
            out = Game.run("click Settings", "click Open Menu", "click 0 right", "screen 2");
            assertTrue(out.contains("Open Menu: Right Button"), out);
            out = Game.run("click Done", "click More...", "click Advanced Settings", "click Inventory", "click Ender Chest", "screen");
            assertTrue(out.contains("[✓] Inventory") && out.contains("[✓] Ender Chest"), out);
            Game.run("click Inventory", "click Ender Chest", "click Done");
            // After Done, the file holds the inventory source off and the ender chest source on.
            assertTrue(Files.readString(file).contains("\"inventory\": false") && Files.readString(file).contains("\"enderChest\": true"));
            // The mod menu entry opens the same settings screen. Clicking HUD Position changes it,
            // and Escape closes the screen with the new position, TOP_LEFT, saved.
            out = Game.run("close", "modmenu", "click HUD Position", "key escape");
            assertTrue(out.contains("Screen opened: Targets Settings") && out.contains("Screen closed"), out);
            assertTrue(Files.readString(file).contains("\"hudPosition\": \"TOP_LEFT\""));
        } finally {
            // Puts G and T back as the bindings other tests press, and resetMapping rebuilds the
            // key lookup so the new keys take effect.
            TargetsClient.openMenuKey.setKey(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_G));
            TargetsClient.addHoveredKey.setKey(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_T));
            KeyMapping.resetMapping();
        }
    }

    /** A task type another mod registers: a manual task under its own id. */
    static final class Flag extends ManualObjective {
        /**
         * An id of its own, instead of "manual", makes the adapter write and read this type under
         * "sharejobs:flag".
         */
        @Override
        public String getType() {
            return "sharejobs:flag";
        }
    }

    @Test
    void objectiveApi() throws Exception {
        // The manager's Gson carries the Objective adapter, so JSON here goes through the
        // registry.
        Gson gson = TargetsManager.getInstance().getGson();
        // Stores the description under "text" and reads it back from the same key.
        ObjectiveType<Flag> type = new ObjectiveType<>() {
            @Override public String getId() { return "sharejobs:flag"; }
            @Override public Flag createDefault() { return new Flag(); }
            @Override public Flag deserialize(JsonObject json, JsonDeserializationContext context) {
                Flag flag = new Flag();
                flag.description = json.get("text").getAsString();
                return flag;
            }
            @Override public void serialize(Flag objective, JsonObject json, JsonSerializationContext context) {
                json.addProperty("text", objective.description);
            }
        };
        try {
            // Each built-in type must be registered, listed in all(), write its type id into the
            // JSON, and read back equal to the original.
            for (Objective builtIn : List.of(new ItemObjective("minecraft:dirt", 3), new ItemTagObjective("minecraft:logs", 4),
                    new XpLevelObjective(7), new ManualObjective("Roof", true))) {
                assertTrue(ObjectiveRegistry.contains(builtIn.getType()) && ObjectiveRegistry.all().contains(ObjectiveRegistry.get(builtIn.getType())));
                String json = gson.toJson(builtIn, Objective.class);
                assertTrue(json.contains("\"type\": \"" + builtIn.getType() + "\""), json);
                assertEquals(builtIn, gson.fromJson(json, Objective.class));
            }
            assertSame(XpLevelObjective.OBJECTIVE_TYPE, ObjectiveRegistry.get("xp_level"));
            // The custom id is not registered until register runs.
            assertNull(ObjectiveRegistry.get("sharejobs:flag"));
            ObjectiveRegistry.register(type);
            assertSame(type, ObjectiveRegistry.get("sharejobs:flag"));
            assertTrue(ObjectiveRegistry.all().contains(type));
            Flag flag = new Flag();
            flag.description = "Wave";
            String json = gson.toJson(flag, Objective.class);
            assertTrue(json.contains("\"type\": \"sharejobs:flag\"") && json.contains("\"text\": \"Wave\""), json);
            Objective read = gson.fromJson(json, Objective.class);
            assertInstanceOf(Flag.class, read);
            assertEquals("Wave", read.getDisplayName());
            // An unknown type that has item and count fields is read as an ItemObjective.
            Objective fallback = gson.fromJson("{\"type\":\"other:mod\",\"item\":\"minecraft:dirt\",\"count\":2}", Objective.class);
            assertEquals(new ItemObjective("minecraft:dirt", 2), fallback);
            // An empty object falls back to one stone.
            assertEquals(new ItemObjective("minecraft:stone", 1), gson.fromJson("{}", Objective.class));
        } finally {
            // REGISTRY is a private static map, and removing the entry keeps the flag type out of
            // later tests.
            Field registry = ObjectiveRegistry.class.getDeclaredField("REGISTRY");
            registry.setAccessible(true);
            ((Map<?, ?>) registry.get(null)).remove("sharejobs:flag");
        }
    }

    @Test
    void jeiPlugin() throws Exception {
        Game.run("join singleplayer ShareJobs20");
        addTarget("Tower", TargetRequirement.item("minecraft:stone", 5));
        // Left click asks JEI for recipes and right click asks for uses.
        String out = Game.run("key g", "click Stone", "click Stone right");
        assertTrue(out.contains("JEI: recipes of minecraft:stone") && out.contains("JEI: uses of minecraft:stone"), out);
        Field field = TargetsJeiPlugin.class.getDeclaredField("jeiRuntime");
        field.setAccessible(true);
        // The static runtime is saved so finally can hand it back.
        IJeiRuntime runtime = (IJeiRuntime) field.get(null);
        // Without a runtime, a click on the row opens Item Info instead of calling JEI.
        new TargetsJeiPlugin().onRuntimeUnavailable();
        try {
            out = Game.run("click Stone");
            assertFalse(out.contains("JEI:"), out);
            assertTrue(out.contains("Screen opened: Item Info"), out);
        } finally {
            new TargetsJeiPlugin().onRuntimeAvailable(runtime);
        }
        // With no world joined, T on a JEI hover adds nothing and shows no overlay and plays no
        // sound.
        out = Game.run("close", "leave", "key g", "jei hover minecraft:emerald 2", "key t", "close", "jei hover none");
        assertFalse(out.contains("Overlay:") || out.contains("Sound:"), out);
        // After rejoining, the restored runtime is used again.
        assertTrue(Game.run("join singleplayer ShareJobs20", "key g", "click Stone").contains("JEI: recipes of minecraft:stone"));
    }
}

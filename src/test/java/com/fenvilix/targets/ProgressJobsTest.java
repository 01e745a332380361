/*
 * Plays the mod through the Game host, which takes text commands and returns a transcript string,
 * then checks substrings of that transcript along with the manager, config and target state. Most
 * tests reset the host, join a singleplayer world by name, register targets straight through the
 * TargetsManager singleton, and then issue commands. The tests share static state: the manager,
 * the TargetsConfig instance, and static time fields of overlays, which back rewinds by reflection
 * instead of sleeping. restore runs after every test and puts the mod list, hover sources and the
 * hideGui option back.
 */
package com.fenvilix.targets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvilix.targets.client.gui.CelebrationOverlay;
import com.fenvilix.targets.client.gui.hud.TargetsHudOverlay;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.config.HudDisplayType;
import com.fenvilix.targets.config.HudPosition;
import com.fenvilix.targets.config.HudVisibility;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.ProfileManager;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Progress, HUD, container memory, quick add and item rows, played through the host. */
class ProgressJobsTest {
    /**
     * Re-enables both JEI and EMI because quickAdd and itemRows narrow the loaded mod set, and
     * that set would otherwise carry into the next test.
     */
    @AfterEach
    void restore() {
        Game.mods("jei", "emi");
        // Clears both hover sources and turns hideGui off, so a HUD hidden in hud does not hide
        // the HUD in a later test.
        Game.run("jei hover none", "emi hover none", "options hideGui off");
        Game.reset();
    }

    /**
     * Registers the target with the manager before returning it, so the next "tick", "hud" or
     * screen command already sees it. The returned object lets a test change its fields, such as
     * countSourcesOverride or completedTime, in place.
     */
    private static Target add(String title, TargetRequirement... requirements) {
        Target target = new Target(title);
        target.items.addAll(List.of(requirements));
        TargetsManager.getInstance().addTarget(target);
        return target;
    }

    /** Moves a stored wall-clock time of the mod back instead of waiting. */
    private static void back(Class<?> owner, String field, long millis) throws Exception {
        // The field must be a static long, because both getLong and setLong are given a null
        // receiver. Subtracting makes the stored moment look older: a start time rewound by 5000
        // ms reads as five seconds more elapsed.
        Field time = owner.getDeclaredField(field);
        time.setAccessible(true);
        time.setLong(null, time.getLong(null) - millis);
    }

    @Test
    void progress() throws Exception {
        Game.reset();
        Game.run("join singleplayer Progress8");
        // Three requirements: 40 diamonds, 2 items from the coals tag, and XP level 3, which stays
        // unmet until the "xp 3" command.
        Target gems = add("Gems", TargetRequirement.item("minecraft:diamond", 40), TargetRequirement.tag("#minecraft:coals", 2),
                TargetRequirement.xp(3));
        gems.countSourcesOverride = new CountSources();
        // The chained assignment turns on nested items, ender chest and remembered containers for
        // this target only, whatever the global countSources say.
        gems.countSourcesOverride.nested = gems.countSourcesOverride.enderChest = gems.countSourcesOverride.rememberedContainers = true;
        // Diamond total traced: 5 given + 10 inside the shulker + 5 held on the cursor + 10 in the
        // ender chest + 10 in the chest = 40. Coal and charcoal are both in the vanilla coals tag,
        // so they fill the tag requirement of 2. Each container is counted only after it has been
        // looked at, opened and closed.
        String out = Game.run("tick", "give minecraft:diamond 5", "give minecraft:shulker_box 1 holding minecraft:diamond 10",
                "carry minecraft:diamond 5", "give minecraft:coal 1", "give minecraft:charcoal 1",
                "place 0 64 0 ender_chest", "put 0 64 0 minecraft:diamond 10", "look 0 64 0", "open", "close",
                "place 1 64 0 chest", "put 1 64 0 minecraft:diamond 10", "look 1 64 0", "open", "close", "hud");
        // "+10" is the gain from the last opened chest; "40/40" shows every diamond source summed.
        assertTrue(out.contains("\"+10\"") && out.contains("\"40/40\""), out);
        // Not completed yet, because the XP level 3 requirement is still unmet.
        assertFalse(gems.completed);
        out = Game.run("xp 3");
        // Rewinds the celebration start by one second, so the next frame is drawn after the
        // celebration has been running for a while.
        back(CelebrationOverlay.class, "startTime", 1_000L);
        out += Game.run("hud");
        assertTrue(out.contains("Sound: minecraft:ui.toast.challenge_complete") && out.contains("Target Complete!"), out);
        // A further five seconds moves the celebration past its end, so it does not cover the
        // archive check.
        back(CelebrationOverlay.class, "startTime", 5_000L);
        // Pushes completion 61 minutes into the past, so the next tick files the target under the
        // archive, which appears as "Archive (1)".
        gems.completedTime -= 61 * 60_000L;
        assertTrue(Game.run("tick", "key g", "screen").contains("\"Archive (1)\""));

        Game.run("close");
        // The XP 30 requirement keeps Dirt from completing, so only its item row changes.
        add("Dirt", TargetRequirement.item("minecraft:dirt", 5), TargetRequirement.xp(30));
        // Giving and then taking 5 dirt leaves "0/5", because by default the count follows current
        // holdings.
        assertTrue(Game.run("tick", "give minecraft:dirt 5", "take minecraft:dirt 5", "hud").contains("\"0/5\""));
        TargetsConfig.get().keepReachedItems = true;
        // With keepReachedItems on, the row shows "5/5" even though the dirt is gone, because the
        // requirement was reached once.
        assertTrue(Game.run("tick", "hud").contains("\"5/5\""));
    }

    @Test
    void hud() throws Exception {
        Game.reset();
        TargetsConfig config = TargetsConfig.get();
        // Turning off bar animation and the fullscreen celebration makes the drawn coordinates and
        // text the same on every frame.
        config.animateProgressBars = config.fullscreenCelebration = false;
        Game.run("join singleplayer Hud9");
        add("Iron", TargetRequirement.item("minecraft:iron_ingot", 10), TargetRequirement.xp(5));
        String out = Game.run("tick", "give minecraft:iron_ingot 3", "hud");
        // With the default visibility the HUD appears after a change: 3 of 10 iron shows as "+3"
        // and "3/10".
        assertTrue(out.contains("HUD: fill 150,") && out.contains("\"+3\"") && out.contains("\"3/10\""), out);
        // The XP row ("Level 5") is not part of this default draw.
        assertFalse(out.contains("Level 5"));
        // Moving the last change five seconds back makes the HUD hide again under the default
        // visibility.
        back(TargetsHudOverlay.class, "lastChangeTime", 5_000L);
        assertTrue(Game.run("hud").contains("HUD: nothing drawn"));

        config.hudVisibility = HudVisibility.ALWAYS;
        config.hudPosition = HudPosition.TOP_LEFT;
        config.hudDisplayType = HudDisplayType.PERCENT;
        out = Game.run("hud");
        // In PERCENT mode 3/10 is drawn as "30%", and ALWAYS brings the XP row in as "Level 5".
        assertTrue(out.contains("HUD: fill 8,8..188,") && out.contains("\"30%\"") && out.contains("Level 5"), out);
        // No fraction text and no bar colour are drawn in this mode.
        assertFalse(out.contains("3/10") || out.contains("#FF33AAFF"));
        config.hudPosition = HudPosition.BOTTOM_RIGHT;
        config.hudDisplayType = HudDisplayType.PROGRESS_BAR;
        out = Game.run("hud");
        // The bottom-right anchor moves the panel's fill to x 292, and PROGRESS_BAR mode draws the
        // coloured bar instead of text.
        assertTrue(out.contains("HUD: fill 292,") && out.contains("HUD: fill 316,234..361,238 #FF33AAFF"), out);
        assertFalse(out.contains("30%") || out.contains("3/10"));
        // hideGui suppresses the HUD even though visibility is ALWAYS.
        assertTrue(Game.run("options hideGui on", "hud").contains("HUD: nothing drawn"));
        config.hudVisibility = HudVisibility.NEVER;
        // NEVER keeps the HUD hidden after hideGui is off again.
        assertTrue(Game.run("options hideGui off", "hud").contains("HUD: nothing drawn"));
    }

    @Test
    void containerMemory() throws Exception {
        Game.reset();
        TargetsConfig.get().countSources.rememberedContainers = true;
        // Remembered containers are stored per profile in this file, keyed by the "sp_" profile
        // id.
        Path file = ProfileManager.getBaseDir().resolve("sp_Chests10_containers.json");
        // The two halves form one large chest holding 5 + 7 = 12 ingots. Both halves are opened,
        // right half first.
        Game.run("join singleplayer Chests10", "place 0 64 0 chest north left", "place 1 64 0 chest north right",
                "put 0 64 0 minecraft:iron_ingot 5", "put 1 64 0 minecraft:iron_ingot 7", "look 1 64 0", "open", "close",
                "look 0 64 0", "open", "close");
        add("Iron", TargetRequirement.item("minecraft:iron_ingot", 20));
        String json = Files.readString(file);
        // Only the left half's coordinates key the snapshot, so opening both halves does not store
        // the 12 twice.
        assertTrue(json.contains("\"minecraft:overworld@0,64,0\"") && !json.contains("@1,64,0"), json);
        // The tooltip splits the 12 by source: 0 in the inventory and 12 in the large chest,
        // listed under the left half's coordinates.
        assertTrue(Game.run("key g", "screen").contains("12 / 20\" | tooltip: Iron Ingot / Inventory: 0 / • Large Chest (0, 64, 0): 12"));
        TargetsConfig.get().countSources.rememberedContainers = false;
        // With remembered containers off, the same memory adds nothing, so the row shows 0 / 20.
        assertTrue(Game.run("close", "key g", "screen").contains("\"0 / 20\""));
        TargetsConfig.get().countSources.rememberedContainers = true;

        Game.run("close", "leave", "join singleplayer Other10");
        add("Iron", TargetRequirement.item("minecraft:iron_ingot", 20));
        // Another world has its own memory, so the Chests10 ingots do not count here.
        assertTrue(Game.run("key g", "screen").contains("\"0 / 20\""));
        Game.run("close", "leave", "join singleplayer Chests10");
        // Rejoining Chests10 loads its file back, showing 12 again.
        assertTrue(Game.run("key g", "screen").contains("12 / 20"));
        // Breaking both halves and letting 100 ticks pass removes the snapshot from the file.
        Game.run("close", "place 0 64 0 air", "place 1 64 0 air", "tick 100");
        assertFalse(Files.readString(file).contains("iron_ingot"));

        Game.run("place 5 64 5 barrel", "put 5 64 5 minecraft:iron_ingot 4", "look 5 64 5", "open", "close");
        assertTrue(Game.run("key g", "screen").contains("\"4 / 20\""));
        // Opening and closing the player inventory leaves the remembered barrel count at 4.
        assertTrue(Game.run("close", "inventory", "close", "key g", "screen").contains("\"4 / 20\""));
        Minecraft mc = Minecraft.getInstance();
        SimpleContainer grid = new SimpleContainer(10);
        // A double-brace anonymous menu with a 10-slot grid plus the player's slots, shown under a
        // screen titled "Crafting".
        AbstractContainerMenu crafting = new AbstractContainerMenu() {{
            for (int i = 0; i < 10; i++) slots.add(new Slot(grid, i, 0, 0));
            addPlayerSlots(mc.player.getInventory(), 84);
        }};
        Game.run("close");
        mc.setScreenAndShow(new ContainerScreen(crafting, mc.player.getInventory(), Component.literal("Crafting")));
        // Opening and closing this screen keeps the barrel's 4, so the grid is not taken as a
        // remembered container.
        assertTrue(Game.run("tick", "close", "key g", "screen").contains("\"4 / 20\""));
        // The Advanced screen's Forget action empties both the in-memory count and the saved file.
        String out = Game.run("click More", "click Advanced", "click Forget Remembered Chests", "close", "key g", "screen");
        assertTrue(out.contains("\"0 / 20\""), out);
        assertFalse(Files.readString(file).contains("iron_ingot"));
    }

    @Test
    void quickAdd() {
        Game.reset();
        // This is the manager's list, and its size after the commands shows how many targets the
        // quick adds created.
        List<Target> targets = TargetsManager.getInstance().getTargets();
        // The barrel holds 7 emeralds. T adds a target for the hovered stack's count, and T with
        // shift adds one for a full stack of 64.
        String out = Game.run("join singleplayer Quick11", "place 0 64 0 barrel", "put 0 64 0 minecraft:emerald 7",
                "look 0 64 0", "open", "hover 0", "key t", "key t shift");
        assertTrue(out.contains("Overlay: Added target: Emerald x7") && out.contains("Overlay: Added target: Emerald x64"), out);
        assertTrue(out.contains("Sound: minecraft:ui.button.click"));

        // A JEI hover carries its own count, so T adds Gold Ingot x3.
        out = Game.run("close", "key g", "jei hover minecraft:gold_ingot 3", "key t");
        assertTrue(out.contains("Overlay: Added target: Gold Ingot x3"), out);
        // With only EMI loaded, its hover is the source T reads.
        Game.mods("emi");
        assertTrue(Game.run("emi hover minecraft:coal 2", "key t").contains("Overlay: Added target: Coal x2"));
        Game.run("emi hover none");
        Game.mods("jei");
        // While a text field has focus, T is typed into the field and adds nothing.
        out = Game.run("click New Target", "type 2 name", "key t");
        assertFalse(out.contains("Overlay:"), out);
        // Four targets come from the quick adds: emerald x7, emerald x64, gold x3 and coal x2.
        assertEquals(4, targets.size());
        // The import screen's text field swallows T in the same way.
        out = Game.run("close", "key g", "click More", "click Import", "type 2 t", "key t");
        assertFalse(out.contains("Overlay:"), out);
    }

    @Test
    void itemRows() {
        Game.reset();
        Game.run("join singleplayer Rows12", "give minecraft:diamond 3");
        add("Shiny", TargetRequirement.item("minecraft:diamond", 5), TargetRequirement.manual("Build base"));
        // A plain click on the Diamond row asks JEI for recipes, while right-click and shift-click
        // ask for uses. Splitting on the uses line gives three parts, so uses appears exactly
        // twice.
        String out = Game.run("key g", "click Diamond", "click Diamond right", "click Diamond shift");
        assertTrue(out.contains("JEI: recipes of minecraft:diamond") && out.split("JEI: uses of minecraft:diamond").length == 3, out);
        Game.mods("roughlyenoughitems");
        // With only REI loaded, right-click goes to REI instead.
        assertTrue(Game.run("click Diamond right").contains("REI: uses of minecraft:diamond"));
        Game.mods();
        // With no recipe viewer loaded, a click opens the built-in Item Info screen, which lists
        // the count, the tags and the targets that use the item.
        out = Game.run("click Diamond", "screen");
        assertTrue(out.contains("Screen opened: Item Info") && out.contains("StringWidget \"minecraft:diamond\"") && out.contains("Total: 3 (inventory 3)")
                && out.contains("Tags: #minecraft:beacon_payment_items") && out.contains("Targets: Shiny"), out);
        // Clicking a manual requirement toggles it: the first click marks 1 / 1, and the next
        // click brings it back to 0 / 1.
        out = Game.run("click Back", "click Build base", "screen");
        assertTrue(out.contains("\"1 / 1\""), out);
        assertTrue(Game.run("click Build base", "screen").contains("\"0 / 1\""));
    }
}

/*
 * Checks how a Target and its requirements measure progress against a player: inventory items,
 * tags, experience levels and manual tasks, along with the count-source overrides and
 * keepReachedItems. It also checks display titles and the item shown for a tag. Game.reset runs
 * around each test so that settings changed in one case do not reach the next.
 */
package com.fenvilix.targets.model;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.Game;
import com.fenvilix.targets.client.ContainerSnapshotManager;
import com.fenvilix.targets.config.CountMode;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.config.TargetsConfig;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Progress, satisfaction, counting kinds and display names of targets and requirements. */
class TargetTest {
    @BeforeEach
    @AfterEach
    void reset() {
        Game.reset();
    }

    /**
     * Gives a new client player one stack of the given id; orElseThrow fails the test at once if
     * the id is unknown.
     */
    private static LocalPlayer player(String id, int count) {
        LocalPlayer player = new LocalPlayer();
        player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow(), count));
        return player;
    }

    @Test
    void overallProgressCapsEachRequirement() {
        LocalPlayer player = player("minecraft:diamond", 20);
        player.experienceLevel = 2;
        Target target = new Target();
        TargetRequirement diamonds = TargetRequirement.item("minecraft:diamond", 10);
        target.items.add(diamonds);
        target.items.add(TargetRequirement.xp(4));
        // Each share is capped at 1: 20 of 10 diamonds counts as 1 and level 2 of 4 as 0.5, so the
        // mean (1 + 0.5) / 2 is 0.75.
        assertEquals(0.75f, target.getOverallProgress(player), 1e-6);
        assertEquals(20, target.getCurrentCount(player, diamonds));
        // The raw count is 20, but the stored progress holds the required 10.
        assertEquals(10, diamonds.progress);
        assertFalse(target.isSatisfied(player));
        player.experienceLevel = 4;
        assertTrue(target.isSatisfied(player));
        // A plain Player, not a LocalPlayer, gives 0 for the item requirement.
        assertEquals(0, diamonds.calculateProgress(new Player() {}, target));

        Target empty = new Target();
        assertEquals(0f, empty.getOverallProgress(player));
        assertFalse(empty.isSatisfied(player));
        target.completed = true;
        assertEquals(1f, target.getOverallProgress(new LocalPlayer()));
    }

    @Test
    void countingKindsAndKeptReachedItems() {
        Target target = new Target();
        target.countModeOverride = CountMode.ENDER_CHEST;
        // The ENDER_CHEST mode turns on ender-chest counting, and an explicit sources override
        // then wins and is returned as is.
        assertTrue(target.getEffectiveCountSources().enderChest);
        CountSources own = new CountSources();
        target.countSourcesOverride = own;
        assertSame(own, target.getEffectiveCountSources());

        TargetRequirement logs = TargetRequirement.tag("#minecraft:logs", 5);
        assertEquals(7, logs.calculateProgress(player("minecraft:birch_log", 7), target));
        // Tag text that is not a valid id counts nothing.
        assertEquals(0, TargetRequirement.tag("Bad Tag", 1).calculateProgress(player("minecraft:birch_log", 7), target));
        TargetRequirement task = TargetRequirement.manual("Roof");
        assertEquals(0, task.calculateProgress(null, target));
        task.manualCompleted = true;
        assertEquals(1, task.calculateProgress(null, target));

        // With the logs gone the count falls to 0, unless keepReachedItems is on, in which case
        // the required 5 is kept.
        assertEquals(0, logs.calculateProgress(new LocalPlayer(), target));
        TargetsConfig.get().keepReachedItems = true;
        assertEquals(5, logs.calculateProgress(new LocalPlayer(), target));
    }

    @Test
    void displayNamesAndTagIcons() {
        // Titles are trimmed, and an untitled target falls back to Targets.
        assertEquals("Base", new Target("  Base  ").getDisplayTitle().getString());
        Target target = new Target();
        assertEquals("Targets", target.getDisplayTitle().getString());
        TargetRequirement titled = TargetRequirement.xp(3);
        titled.customTitle = "Enchanting";
        target.items.add(TargetRequirement.item("minecraft:diamond", 3));
        target.items.add(TargetRequirement.item("mod:gone", 1));
        target.items.add(TargetRequirement.tag("minecraft:logs", 2));
        target.items.add(TargetRequirement.tag("#minecraft:wool", 2));
        target.items.add(TargetRequirement.xp(30));
        target.items.add(titled);
        target.items.add(TargetRequirement.manual(""));
        // Without a title, the requirements are listed as count x name. Unknown items show their
        // id, and a tag always shows a leading #. An xp requirement shows Level N unless
        // customTitle is set, and an empty task shows Task.
        assertEquals("3x Diamond, 1x mod:gone, 2x #minecraft:logs, 2x #minecraft:wool, 30x Level 30, 3x Enchanting, 1x Task",
                target.getDisplayTitle().getString());

        // The logs tag is shown by oak_log, while an empty, invalid or unmatched tag falls back to
        // a barrel.
        assertEquals("minecraft:oak_log", ContainerSnapshotManager.itemId(TargetRequirement.tag("#minecraft:logs", 1).getItem()));
        assertSame(Items.BARREL, TargetRequirement.tag("", 1).getRepresentativeTagItem());
        assertSame(Items.BARREL, TargetRequirement.tag("Bad Tag", 1).getRepresentativeTagItem());
        assertSame(Items.BARREL, TargetRequirement.tag("minecraft:nothing", 1).getRepresentativeTagItem());
    }
}

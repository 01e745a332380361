/*
 * Checks ContainerSnapshotManager counts against a world set up through the Game host, with every
 * source filled. Each count mode is compared against hand-summed numbers for items and for a tag.
 * Also checks that the two halves of a double chest store one snapshot. The host is reset before
 * and after each test, so snapshots do not leak between tests.
 */
package com.fenvilix.targets.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.Game;
import com.fenvilix.targets.config.CountMode;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.data.ItemBreakdown;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Counting across every source, and one key for both halves of a double chest. */
class ContainerSnapshotManagerTest {
    @BeforeEach
    @AfterEach
    void reset() {
        Game.reset();
    }

    @Test
    void countsEachSourceOnce() {
        // Diamonds: 5 given plus 1 on the cursor counts as 6 in the inventory, 3 in the shulker,
        // 11 in the ender chest and 7 in the chest. Emeralds: 2 in the bundle and 1 in the chest.
        Game.run("join singleplayer SnapshotCounting", "give minecraft:diamond 5",
                "give minecraft:shulker_box 1 holding minecraft:diamond 3", "give minecraft:bundle 1 holding minecraft:emerald 2",
                "place 0 64 0 chest", "put 0 64 0 minecraft:diamond 7", "put 0 64 0 minecraft:emerald 1", "look 0 64 0", "open", "close",
                "place 3 64 0 ender_chest", "put 3 64 0 minecraft:diamond 11", "look 3 64 0", "open", "close",
                "carry minecraft:diamond 1");
        LocalPlayer player = Minecraft.getInstance().player;
        // The legacy REMEMBERED_CONTAINERS mode turns on every source counted below.
        CountSources all = CountSources.fromLegacy(CountMode.REMEMBERED_CONTAINERS);
        ItemBreakdown b = ContainerSnapshotManager.getItemBreakdown("minecraft:diamond", all, player);
        // The breakdown lists inventory, nested, ender chest and remembered containers: 6, 3, 11
        // and 7.
        assertEquals(List.of(6, 3, 11, 7), List.of(b.inInventory, b.inNested, b.inEnderChest, b.inContainers));
        // The ender chest is listed as "Personal", and the chest is listed by its coordinates.
        assertEquals(List.of("Personal", "0, 64, 0"), b.locations.stream().map(l -> l.coordinates).toList());
        CountSources nestedOnly = new CountSources();
        nestedOnly.inventory = false;
        nestedOnly.nested = true;
        assertEquals(3, ContainerSnapshotManager.countItem("minecraft:diamond", nestedOnly, player));
        // Null sources count only the inventory, 6.
        assertEquals(6, ContainerSnapshotManager.countItem("minecraft:diamond", null, player));

        TagKey<net.minecraft.world.item.Item> payment = TagKey.create(Registries.ITEM, Identifier.parse("minecraft:beacon_payment_items"));
        // Beacon payment items include diamonds and emeralds: 6 + 3 + 2 + 11 + 7 + 1 = 30.
        assertEquals(6 + 3 + 2 + 11 + 7 + 1, ContainerSnapshotManager.countTag(payment, all, player));
        assertEquals(6, ContainerSnapshotManager.countTag(payment, null, player));
    }

    @Test
    void doubleChestHalvesShareOneKey() {
        Game.run("join singleplayer SnapshotChests", "place 10 64 0 chest north left", "place 11 64 0 chest north right",
                "put 11 64 0 minecraft:gold_ingot 4", "look 11 64 0", "open", "close", "look 10 64 0", "open", "close");
        // The gold sits in the right half, but only the left half's key is stored.
        assertEquals(Set.of("minecraft:overworld@10,64,0"), ContainerSnapshotManager.getAllSnapshots().keySet());
        CountSources remembered = new CountSources();
        remembered.inventory = false;
        remembered.rememberedContainers = true;
        // Remembered containers alone give the 4 ingots, counted once.
        assertEquals(4, ContainerSnapshotManager.countItem("minecraft:gold_ingot", remembered, Minecraft.getInstance().player));
    }
}

/*
 * Keeps a per-profile memory of what chest-style containers held when the player last closed them,
 * and counts an item or item tag across the live inventory, the cursor stack, one level of shulker
 * or bundle contents, the remembered ender chest and the other remembered containers. Opening a
 * chest menu creates a pending snapshot from the block under the crosshair. Closing it sums the
 * container's slots by item id, stores the snapshot and rewrites the profile's JSON file. Profile
 * switches save the old map before clearing and loading the new one, and a periodic tick drops
 * snapshots whose block has turned to air. Every public entry point synchronizes on the class, so
 * all static state is guarded by one lock.
 */
package com.fenvilix.targets.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.data.ContainerSnapshot;
import com.fenvilix.targets.data.ItemBreakdown;
import com.fenvilix.targets.data.ProfileManager;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class ContainerSnapshotManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("targets");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Keys are either "ender_chest" or "dimension@x,y,z" of the normalized block position. A put
     * on an existing key replaces the value but keeps the entry's original position in iteration
     * order.
     */
    private static final Map<String, ContainerSnapshot> SNAPSHOTS = new LinkedHashMap<>();

    /**
     * Null means no profile is loaded, and saveCurrentProfile then writes nothing.
     */
    private static String loadedProfileId = null;
    /**
     * Pending snapshot between a container opening and closing; null when the open screen is not
     * one that gets remembered.
     */
    private static ContainerSnapshot currentOpenSnapshot = null;
    /**
     * Advanced only while a level exists and at least one snapshot is stored.
     */
    private static int pruneTimer = 0;

    private ContainerSnapshotManager() {}

    /**
     * Registry key in namespace:path form; this string is the key used inside every snapshot's
     * item map.
     */
    public static String itemId(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    public static synchronized ContainerSnapshot getSnapshot(String key) {
        return SNAPSHOTS.get(key);
    }

    public static synchronized Map<String, ContainerSnapshot> getAllSnapshots() {
        // A live read-only view, not a copy, so later changes to the map show through it.
        return Collections.unmodifiableMap(SNAPSHOTS);
    }

    // Profile Switching

    public static synchronized void switchProfile(String profileId) {
        // The previous profile is written out before the clear below, so its snapshots survive the
        // switch.
        if (loadedProfileId != null) {
            saveCurrentProfile();
        }
        loadedProfileId = profileId;
        // Cleared before loading, so entries from the previous profile never mix into the new one.
        SNAPSHOTS.clear();
        currentOpenSnapshot = null;

        if (profileId != null) {
            loadProfile(profileId);
        }
    }

    /**
     * Same effect as switchProfile(null): save, then drop all in-memory state.
     */
    public static synchronized void onWorldLeave() {
        if (loadedProfileId != null) {
            saveCurrentProfile();
        }
        loadedProfileId = null;
        SNAPSHOTS.clear();
        currentOpenSnapshot = null;
    }

    /** Forgets every remembered container of the active profile, in memory and in its file. */
    public static synchronized void clearAll() {
        SNAPSHOTS.clear();
        currentOpenSnapshot = null;
        // Writes an empty map to the profile file; with no profile loaded nothing is written.
        saveCurrentProfile();
    }

    //  Persistence

    private static Path getSnapshotPath(String profileId) {
        // For profile id "abc" this resolves to "abc_containers.json" inside the base directory.
        return ProfileManager.getBaseDir().resolve(profileId + "_containers.json");
    }

    private static void loadProfile(String profileId) {
        Path path = getSnapshotPath(profileId);
        // A missing file means a fresh profile, and the map stays empty.
        if (!Files.exists(path)) return;

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            Map<String, ContainerSnapshot> map = GSON.fromJson(reader, new TypeToken<Map<String, ContainerSnapshot>>(){}.getType());
            // Gson returns null for an empty file, which leaves the map empty.
            if (map != null) {
                SNAPSHOTS.putAll(map);
            }
            LOGGER.info("Loaded {} container snapshots for profile {}", SNAPSHOTS.size(), profileId);
        } catch (Exception e) {
            LOGGER.error("Failed to load container snapshots for profile {}", profileId, e);
        }
    }

    public static synchronized void saveCurrentProfile() {
        if (loadedProfileId == null) return;
        Path path = getSnapshotPath(loadedProfileId);
        try {
            if (path.getParent() != null && !Files.exists(path.getParent())) {
                Files.createDirectories(path.getParent());
            }
            // The whole map is rewritten on each save, not appended.
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(SNAPSHOTS, writer);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to save container snapshots for profile {}", loadedProfileId, e);
        }
    }

    // Events

    public static synchronized void onScreenChange(Minecraft mc, Screen oldScreen, Screen newScreen) {
        // Closing counts only when leaving to a non-container screen. A direct switch between two
        // container screens records nothing for the first, because the open call then replaces the
        // pending snapshot.
        if (oldScreen instanceof AbstractContainerScreen<?> oldContainer && !(newScreen instanceof AbstractContainerScreen)) {
            onContainerClosed(oldContainer);
        }
        if (newScreen instanceof AbstractContainerScreen<?> newContainer) {
            onContainerOpened(mc, newContainer);
        }
    }

    private static void onContainerOpened(Minecraft mc, AbstractContainerScreen<?> screen) {
        if (mc.level == null || mc.player == null) return;
        // The container is identified by the block under the crosshair at the moment the screen is
        // seen. Only chest menus (chests, barrels, ender chests) are remembered; other screens, the
        // player's own inventory or a crafting table among them, get no snapshot.
        HitResult hit = mc.hitResult;
        // Dimension id string, for example "minecraft:overworld".
        String dim = mc.level.dimension().identifier().toString();

        Component titleComp = screen.getTitle();
        String title = titleComp != null ? titleComp.getString() : "Container";

        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK
                && screen.getMenu() instanceof ChestMenu) {
            BlockPos pos = blockHit.getBlockPos();
            BlockState state = mc.level.getBlockState(pos);

            // Ender chest contents do not depend on which block is used, so every ender chest
            // shares one fixed key and the stored position is just the last one opened.
            if (state.getBlock() instanceof EnderChestBlock) {
                currentOpenSnapshot = new ContainerSnapshot("ender_chest", dim, pos.getX(), pos.getY(), pos.getZ(), true, "Ender Chest");
                return;
            }

            // Example key: a chest at 10,64,-5 in the overworld becomes
            // "minecraft:overworld@10,64,-5".
            BlockPos normPos = normalizeChestPos(mc.level, pos, state);
            String key = dim + "@" + normPos.getX() + "," + normPos.getY() + "," + normPos.getZ();
            currentOpenSnapshot = new ContainerSnapshot(key, dim, normPos.getX(), normPos.getY(), normPos.getZ(), false, title);
            return;
        }

        // Any other screen clears the pending snapshot, so a later close stores nothing.
        currentOpenSnapshot = null;
    }

    private static void onContainerClosed(AbstractContainerScreen<?> screen) {
        if (currentOpenSnapshot == null) return;

        Map<String, Integer> contents = new HashMap<>();
        // A chest menu appends the player's 36 inventory slots after the container's own. A single
        // chest gives 63 - 36 = 27 slots and a double chest 90 - 36 = 54.
        int containerSlotCount = screen.getMenu().slots.size() - 36;

        for (int i = 0; i < containerSlotCount; i++) {
            net.minecraft.world.inventory.Slot slot = screen.getMenu().slots.get(i);
            if (slot != null && slot.hasItem()) {
                ItemStack stack = slot.getItem();
                String id = itemId(stack.getItem());
                // Stacks of the same id are summed: 64 and 10 cobblestone in two slots store 74.
                contents.merge(id, stack.getCount(), Integer::sum);
            }
        }

        // Contents are replaced, not merged, so the snapshot reflects the container at closing
        // time.
        currentOpenSnapshot.items = contents;
        currentOpenSnapshot.lastUpdated = System.currentTimeMillis();

        // Replaces any earlier snapshot with the same key.
        SNAPSHOTS.put(currentOpenSnapshot.key, currentOpenSnapshot);
        currentOpenSnapshot = null;

        saveCurrentProfile();
    }

    /**
     * Opening either half of a double chest yields the same key because both halves resolve to the
     * one that BlockPos.compareTo orders first. The partner half lies clockwise of the facing for
     * a LEFT half and counter-clockwise for a RIGHT half. Halves at x=10 and x=11 with equal y and
     * z both resolve to x=10. Single chests and non-chest blocks such as barrels keep their own
     * position.
     */
    private static BlockPos normalizeChestPos(Level level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof ChestBlock) {
            ChestType type = state.getValue(ChestBlock.TYPE);
            if (type != ChestType.SINGLE) {
                Direction facing = state.getValue(ChestBlock.FACING);
                Direction connectedDir = type == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
                BlockPos other = pos.relative(connectedDir);
                if (pos.compareTo(other) > 0) {
                    return other;
                }
            }
        }
        return pos;
    }

    public static synchronized void tick(Minecraft mc) {
        if (mc.level == null || SNAPSHOTS.isEmpty()) return;

        // Called once per client tick from the end-of-tick handler, so pruning runs every 100
        // ticks, about every five seconds at 20 ticks per second.
        if (++pruneTimer % 100 == 0) {
            pruneSnapshots(mc.level);
        }
    }

    private static void pruneSnapshots(Level level) {
        String currentDim = level.dimension().identifier().toString();
        Iterator<Map.Entry<String, ContainerSnapshot>> it = SNAPSHOTS.entrySet().iterator();
        boolean changed = false;

        while (it.hasNext()) {
            ContainerSnapshot s = it.next().getValue();
            // Ender chest entries and other dimensions are skipped because their blocks cannot be
            // checked from this level.
            if (s.isEnderChest || !s.dimension.equals(currentDim)) continue;

            BlockPos pos = new BlockPos(s.x, s.y, s.z);

            // Positions in unloaded chunks are kept, since their block state cannot be read.
            if (level.hasChunkAt(pos)) {
                BlockState state = level.getBlockState(pos);
                // Only air removes a snapshot; a block replaced by something else stays
                // remembered. Iterator.remove avoids a ConcurrentModificationException during the
                // loop.
                if (state.isAir()) {
                    it.remove();
                    changed = true;
                }
            }
        }

        // The file is rewritten only when something was removed.
        if (changed) {
            saveCurrentProfile();
        }
    }

    // API / Scanning

    public static synchronized int countItem(String itemId, CountSources sources, LocalPlayer player) {
        if (player == null || itemId == null) return 0;
        // Null sources fall back to a default CountSources; the sum of the breakdown's parts is
        // left to CountSources.total.
        CountSources selected = sources == null ? new CountSources() : sources;
        return selected.total(getItemBreakdown(itemId, selected, player));
    }

    public static synchronized ItemBreakdown getItemBreakdown(String targetId, CountSources sources, LocalPlayer player) {
        ItemBreakdown b = new ItemBreakdown();
        if (player == null || targetId == null) return b;

        CountSources selected = sources == null ? new CountSources() : sources;
        Inventory inv = player.getInventory();
        int size = inv.getContainerSize();

        // Inventory
        for (int i = 0; i < size; i++) {
            ItemStack stack = inv.getItem(i);
            countStack(stack, targetId, selected, b);
        }

        // The stack held on the cursor while a screen is open sits in no inventory slot, so it is
        // counted separately.
        if (player.containerMenu != null) {
            countStack(player.containerMenu.getCarried(), targetId, selected, b);
        }

        // Ender Chest
        if (selected.enderChest) {
            ContainerSnapshot ec = SNAPSHOTS.get("ender_chest");
            if (ec != null) {
                int count = ec.getItemCount(targetId);
                // The count is added even when it is zero; only the location entry requires a
                // positive count.
                b.inEnderChest += count;
                if (count > 0) {
                    b.locations.add(new ItemBreakdown.ContainerLocation(ec.name, ec.formatCoordinates(), count));
                }
            }
        }

        // Remembered Containers
        if (selected.rememberedContainers) {
            for (ContainerSnapshot s : SNAPSHOTS.values()) {
                // Skipped here so the ender chest is never counted twice. Snapshot counts include
                // only top-level items, because nested contents are never stored.
                if (s.isEnderChest) continue;
                int count = s.getItemCount(targetId);
                if (count > 0) {
                    b.inContainers += count;
                    b.locations.add(new ItemBreakdown.ContainerLocation(s.name, s.formatCoordinates(), count));
                }
            }
        }

        return b;
    }
    private static void countStack(ItemStack stack, String targetId, CountSources sources, ItemBreakdown b) {
        // Empty stacks add nothing to any tally.
        if (stack.isEmpty()) return;

        if (sources.inventory && itemId(stack.getItem()).equals(targetId)) {
            b.inInventory += stack.getCount();
        }

        // Nested items are counted even when the outer stack is not the target. A shulker box
        // holding three stacks of 64 targets adds 192 to inNested. Only one level is opened; inner
        // stacks' own contents are not.
        if (!sources.nested) return;

        // Nested Container (Shulker Boxes)
        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container != null) {
            container.nonEmptyItemCopyStream().forEach(inner -> {
                if (itemId(inner.getItem()).equals(targetId)) {
                    b.inNested += inner.getCount();
                }
            });
        }

        // Nested Bundles
        BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (bundle != null) {
            bundle.itemCopyStream().forEach(inner -> {
                if (itemId(inner.getItem()).equals(targetId)) {
                    b.inNested += inner.getCount();
                }
            });
        }
    }

    /**
     * Same sources as getItemBreakdown, but matching by tag and returning a single total instead
     * of a breakdown.
     */
    public static synchronized int countTag(TagKey<Item> tag, CountSources sources, LocalPlayer player) {
        if (tag == null || player == null) return 0;
        CountSources selected = sources == null ? new CountSources() : sources;
        int count = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            count += countTagStack(inventory.getItem(i), tag, selected);
        }
        if (player.containerMenu != null) {
            count += countTagStack(player.containerMenu.getCarried(), tag, selected);
        }
        if (selected.enderChest) {
            ContainerSnapshot ender = SNAPSHOTS.get("ender_chest");
            if (ender != null) {
                count += countTagSnapshot(ender, tag);
            }
        }
        if (selected.rememberedContainers) {
            for (ContainerSnapshot snapshot : SNAPSHOTS.values()) {
                if (!snapshot.isEnderChest) {
                    count += countTagSnapshot(snapshot, tag);
                }
            }
        }
        return count;
    }

    private static int countTagStack(ItemStack stack, TagKey<Item> tag, CountSources sources) {
        if (stack.isEmpty()) return 0;
        // The outer stack counts only when inventory counting is on; nested contents below are
        // counted independently of that.
        int count = sources.inventory && stack.is(tag) ? stack.getCount() : 0;
        if (!sources.nested) return count;
        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container != null) {
            count += container.nonEmptyItemCopyStream().filter(inner -> inner.is(tag)).mapToInt(ItemStack::getCount).sum();
        }
        BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (bundle != null) {
            count += bundle.itemCopyStream().filter(inner -> inner.is(tag)).mapToInt(ItemStack::getCount).sum();
        }
        return count;
    }

    /**
     * Snapshots store only id strings, so each is parsed and looked up in the item registry before
     * the tag test. Null keys, unparsable ids, ids absent from the registry, and null or
     * non-positive counts are skipped.
     */
    private static int countTagSnapshot(ContainerSnapshot snapshot, TagKey<Item> tag) {
        if (snapshot.items == null) return 0;
        int count = 0;
        for (Map.Entry<String, Integer> entry : snapshot.items.entrySet()) {
            if (entry.getKey() == null) continue;
            net.minecraft.resources.Identifier id = net.minecraft.resources.Identifier.tryParse(entry.getKey());
            if (id == null || entry.getValue() == null || entry.getValue() <= 0) continue;
            Optional<Item> item = BuiltInRegistries.ITEM.getOptional(id);
            if (item.isPresent() && item.get().builtInRegistryHolder().is(tag)) {
                count += entry.getValue();
            }
        }
        return count;
    }
}

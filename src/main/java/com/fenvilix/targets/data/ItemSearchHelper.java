/*
 * Builds a cached, priority-ordered list of every registered item except air and answers text
 * queries against it. getAllItems fills the cache once, putting ids from the popular list first in
 * list order and the rest after them in registry order; invalidateCache clears it so the next call
 * rebuilds it. search reads that list: a blank query returns its first 60 entries, and any other
 * query is ranked by ItemSearch and mapped back to entries by id. findBestMatch tries an exact
 * registry id, then the same text under the minecraft namespace, and only then the top search
 * result.
 */
package com.fenvilix.targets.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ItemSearchHelper {

    /**
     * Snapshot of one registry item, taken when the cache is built; the fields are final, so a
     * rebuilt cache makes new entries rather than changing these.
     */
    public static class ItemEntry {
        public final Item item;
        /**
         * Both id and path are lower-cased with Locale.ROOT, so lookups by id must use the
         * lower-case "namespace:path" form.
         */
        public final String id;
        public final String path;
        public final String displayName;
        /**
         * Lower values sort earlier: an id from the popular list gets its index there, and any
         * other item gets a value above every such index.
         */
        public final int basePriority;

        public ItemEntry(Item item, String id, String path, String displayName, int basePriority) {
            this.item = item;
            this.id = id;
            this.path = path;
            this.displayName = displayName;
            this.basePriority = basePriority;
        }

        public ItemStack createStack() {
            return new ItemStack(item);
        }

        /**
         * The text was read when the cache was built, so a later language change shows the old
         * name until invalidateCache forces a rebuild.
         */
        public Component getDisplayComponent() {
            return Component.literal(displayName);
        }
    }

    /**
     * The order of this list is the display order of popular items, because each id's index
     * becomes its priority.
     */
    private static final List<String> POPULAR_TARGET_IDS = List.of(
            "minecraft:diamond", "minecraft:diamond_block", "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
            "minecraft:netherite_ingot", "minecraft:netherite_block", "minecraft:netherite_upgrade_smithing_template", "minecraft:ancient_debris",
            "minecraft:gold_ingot", "minecraft:gold_block", "minecraft:raw_gold",
            "minecraft:iron_ingot", "minecraft:iron_block", "minecraft:raw_iron",
            "minecraft:copper_ingot", "minecraft:copper_block", "minecraft:raw_copper",
            "minecraft:emerald", "minecraft:emerald_block",
            "minecraft:lapis_lazuli", "minecraft:lapis_block",
            "minecraft:redstone", "minecraft:redstone_block",
            "minecraft:coal", "minecraft:coal_block",
            "minecraft:amethyst_shard", "minecraft:quartz",
            "minecraft:elytra", "minecraft:totem_of_undying", "minecraft:nether_star", "minecraft:beacon",
            "minecraft:ender_pearl", "minecraft:eye_of_ender", "minecraft:blaze_rod", "minecraft:blaze_powder",
            "minecraft:wither_skeleton_skull", "minecraft:dragon_egg", "minecraft:dragon_breath",
            "minecraft:shulker_shell", "minecraft:shulker_box",
            "minecraft:trident", "minecraft:heart_of_the_sea", "minecraft:nautilus_shell",
            "minecraft:heavy_core", "minecraft:mace", "minecraft:breeze_rod",
            "minecraft:enchanted_golden_apple", "minecraft:golden_apple",
            "minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log", "minecraft:dark_oak_log",
            "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:mangrove_log", "minecraft:cherry_log",
            "minecraft:obsidian", "minecraft:crying_obsidian",
            "minecraft:bookshelf", "minecraft:enchanting_table", "minecraft:anvil",
            "minecraft:tnt", "minecraft:glowstone", "minecraft:sea_lantern", "minecraft:glass",
            "minecraft:chest", "minecraft:barrel", "minecraft:hopper",
            "minecraft:grass_block", "minecraft:cobblestone", "minecraft:stone", "minecraft:deepslate",
            "minecraft:ghast_tear", "minecraft:slime_ball", "minecraft:gunpowder", "minecraft:string",
            "minecraft:bone", "minecraft:leather", "minecraft:feather",
            "minecraft:experience_bottle", "minecraft:sugar_cane", "minecraft:wheat", "minecraft:carrot",
            "minecraft:potato", "minecraft:golden_carrot", "minecraft:honey_bottle", "minecraft:honeycomb"
    );

    private static final Map<String, Integer> PRIORITY_MAP = new HashMap<>();
    static {
        // Maps each popular id to its index, e.g. "minecraft:diamond" to 0 and
        // "minecraft:diamond_block" to 1.
        for (int i = 0; i < POPULAR_TARGET_IDS.size(); i++) {
            PRIORITY_MAP.put(POPULAR_TARGET_IDS.get(i), i);
        }
    }

    /**
     * Null means not yet built; both reads and writes happen inside the synchronized methods.
     */
    private static List<ItemEntry> cachedItems = null;

    public static synchronized List<ItemEntry> getAllItems() {
        if (cachedItems == null) {
            List<ItemEntry> items = new ArrayList<>();
            // Unlisted items start ten above the list size, so no unlisted item can share or
            // undercut a popular index.
            int currentPriority = POPULAR_TARGET_IDS.size() + 10;

            for (Item item : BuiltInRegistries.ITEM) {
                if (item == Items.AIR) continue;
                Identifier rlKey = BuiltInRegistries.ITEM.getKey(item);
                if (rlKey == null) continue;

                String fullId = rlKey.toString().toLowerCase(Locale.ROOT);
                String path = rlKey.getPath().toLowerCase(Locale.ROOT);
                String displayName = new ItemStack(item).getHoverName().getString();

                // The default argument is evaluated for every item, so the counter also advances
                // on listed ids. Each value stays unique: a listed diamond gets 0, while the next
                // unlisted item gets the counter's current value, which is at least the list size
                // plus ten.
                int priority = PRIORITY_MAP.getOrDefault(fullId, currentPriority++);
                items.add(new ItemEntry(item, fullId, path, displayName, priority));
            }

            // Popular items come first in list order, and the rest keep registry order because
            // their counter values rise as the loop goes on.
            items.sort(Comparator.comparingInt(e -> e.basePriority));
            cachedItems = items;
        }
        return cachedItems;
    }

    /**
     * Call this when item names or the registry may have changed; the next getAllItems call
     * rebuilds the list.
     */
    public static synchronized void invalidateCache() {
        cachedItems = null;
    }

    // ==========================================================
    // Поиск по id, названию и тегам предмета
    // ==========================================================
    public static List<ItemEntry> search(String query) {
        List<ItemEntry> allItems = getAllItems();

        // A blank query shows the highest-priority items first, since the cached list is already
        // sorted.
        if (query == null || query.trim().isEmpty()) {
            return allItems.subList(0, Math.min(60, allItems.size()));
        }

        // Registry ids are unique, so each id maps to exactly one entry, which lets ItemSearch
        // results be turned back into entries.
        Map<String, ItemEntry> byId = new HashMap<>(allItems.size());
        List<ItemSearch.Candidate> candidates = new ArrayList<>(allItems.size());
        for (ItemEntry e : allItems) {
            byId.put(e.id, e);
            List<String> tags = new ArrayList<>();
            // Tags are gathered on every search, as the plain "namespace:path" ids ItemSearch
            // matches "#" queries against. If the lookup fails, the item is still searched by id
            // and name.
            try {
                BuiltInRegistries.ITEM.wrapAsHolder(e.item).tags()
                        .forEach(t -> tags.add(t.location().toString()));
            } catch (Exception ignored) {}
            candidates.add(new ItemSearch.Candidate(e.id, e.displayName, tags));
        }

        // ItemSearch ranks the candidates against the query and returns at most 60 of them.
        List<ItemSearch.Candidate> matched = ItemSearch.search(candidates, query, 60);
        List<ItemEntry> results = new ArrayList<>(matched.size());
        for (ItemSearch.Candidate c : matched) {
            ItemEntry e = byId.get(c.id());
            // A candidate whose id has no entry is skipped rather than added as null.
            if (e != null) results.add(e);
        }
        return results;
    }

    /**
     * Находит id предмета: точный, с пространством имён minecraft или лучший результат поиска.
     */
    public static String findBestMatch(String query) {
        // Null, empty or whitespace-only input has no match.
        if (query == null || query.isBlank()) return null;
        String q = query.trim().toLowerCase(Locale.ROOT);

        // 1. Прямая проверка на существование Item ID
        Identifier parsed = Identifier.tryParse(q);
        // An exact, existing id such as "minecraft:diamond" is returned as is, without searching.
        if (parsed != null && BuiltInRegistries.ITEM.containsKey(parsed)) {
            return parsed.toString();
        }

        // 2. Пробуем как minecraft:path
        if (!q.contains(":")) {
            // Bare text such as "diamond" is checked as "minecraft:diamond" before falling back to
            // a fuzzy search.
            Identifier mcId = Identifier.tryParse("minecraft:" + q);
            if (mcId != null && BuiltInRegistries.ITEM.containsKey(mcId)) {
                return mcId.toString();
            }
        }

        // 3. Поиск по базе
        List<ItemEntry> matches = search(query);
        // The first search result is the best-ranked match; an empty result gives null.
        if (!matches.isEmpty()) {
            return matches.get(0).id;
        }

        return null;
    }

    private static class ScoredEntry {
        final ItemEntry entry;
        final int matchScore;
        ScoredEntry(ItemEntry entry, int matchScore) {
            this.entry = entry;
            this.matchScore = matchScore;
        }
    }
}

/*
 * Checks ItemSearch.search on small hand-built candidate lists and ItemSearchHelper.findBestMatch
 * on real item ids. c builds a candidate from an id, a display name and tags. ids runs a search
 * and keeps only the ids in ranked order, so each assertion pins the full ordering and which
 * candidates are left out.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Rules of ItemSearch (tiers, tags, namespaces, layout switch, typo bound) and ItemSearchHelper.findBestMatch. */
class ItemSearchTest {

    private static ItemSearch.Candidate c(String id, String name, String... tags) {
        return new ItemSearch.Candidate(id, name, List.of(tags));
    }

    private static List<String> ids(List<ItemSearch.Candidate> list, String query) {
        return ItemSearch.search(list, query).stream().map(ItemSearch.Candidate::id).toList();
    }

    @Test
    void rankingTiers() {
        // Each candidate hits "stone" in a different way (id, name word, namespace, substring, tag
        // or near miss), and dirt matches none of them.
        List<ItemSearch.Candidate> list = List.of(c("m:sto_ne", "Pile"), c("m:big", "Big Stome"), c("m:stane", "Stane"),
                c("m:gravel", "Gravel", "c:stone"), c("m:tuff", "Tuff", "stone"), c("bigstone:rock", "Rock"),
                c("m:redstone", "Redstone"), c("m:mossy", "Mossy Stone"), c("stonecraft:pebble", "Pebble"),
                c("m:stone_bricks", "Stone Bricks"), c("m:stone", "Stone"), c("m:dirt", "Dirt"));
        // The order runs from the exact id path through prefix, namespace, name-word and substring
        // hits, then tag hits, then the near misses that only the typo bound lets in.
        assertEquals(List.of("m:stone", "m:stone_bricks", "stonecraft:pebble", "m:mossy", "m:redstone", "bigstone:rock",
                "m:tuff", "m:gravel", "m:stane", "m:big", "m:sto_ne"), ids(list, "stone"));
        // Every word of the query has to match: "m" is satisfied by the namespace, but only one
        // candidate also has "bricks".
        assertEquals(List.of("m:stone_bricks"), ids(list, "bricks m"));
        // A blank query with a limit of 2 returns the first two candidates in list order, without
        // ranking.
        assertEquals(List.of("m:sto_ne", "m:big"), ItemSearch.search(list, " ", 2).stream().map(ItemSearch.Candidate::id).toList());
    }

    @Test
    void tagsAndNamespaces() {
        List<ItemSearch.Candidate> list = List.of(c("m:a", "Oak Log Long Name", "logs"), c("m:b", "Oak", "logs_that_burn"),
                c("m:c", "Birch", "minecraft:oak_logs"), c("m:d", "Logs Box"), c("create:gear", "Gear Long Name"),
                c("createaddon:cog", "Cog"), c("minecraft:create_table", "Create Table"));
        // "#" searches tags only: "Logs Box" has logs in its name but no tag, so it is left out.
        assertEquals(List.of("m:a", "m:b", "m:c"), ids(list, "#logs"));
        // "@" matches namespaces that begin with the word, not an id path such as create_table.
        assertEquals(List.of("create:gear", "createaddon:cog"), ids(list, "@create"));
    }

    @Test
    void keyboardLayoutSwitch() {
        List<ItemSearch.Candidate> list = List.of(c("m:stone_bricks", "Stone Bricks"), c("m:stone", "Stone"),
                c("m:kamen", "Камень"), c("m:stoneish", "Ыещтушыр"));
        // A query typed in the other keyboard layout still finds the Latin-named items, ranked the
        // same way as a direct query.
        assertEquals(List.of("m:stone", "m:stoneish", "m:stone_bricks"), ids(list, "ыещту"));
        assertEquals(List.of("m:kamen"), ids(list, "rfvtym"));
    }

    @Test
    void editDistanceBound() {
        List<ItemSearch.Candidate> list = List.of(c("m:stone", "Stone"), c("m:dirt", "Dirt"), c("m:ax", "Ax"));
        // The allowed edits grow with query length: five letters allow two substitutions, so
        // "sxxne" matches but "sxxxe", with three, does not.
        assertEquals(List.of("m:stone"), ids(list, "sxxne"));
        assertEquals(List.of(), ids(list, "sxxxe"));
        // Four letters allow one edit, so "dimt" matches and "dmmt" does not. At two letters no
        // edit is allowed, so "ay" misses "ax".
        assertEquals(List.of("m:dirt"), ids(list, "dimt"));
        assertEquals(List.of(), ids(list, "dmmt"));
        assertEquals(List.of(), ids(list, "ay"));
    }

    @Test
    void findBestMatch() {
        // Surrounding spaces are trimmed and case is ignored before matching.
        assertEquals("minecraft:diamond", ItemSearchHelper.findBestMatch(" Minecraft:Diamond "));
        assertEquals("minecraft:oak_planks", ItemSearchHelper.findBestMatch("oak plank"));
        // A blank query has no best match and gives null.
        assertNull(ItemSearchHelper.findBestMatch(" "));
        // A plain query equal to a tag id matches that tag's items (tier 50).
        assertEquals("minecraft:oak_planks", ItemSearchHelper.findBestMatch("minecraft:planks"));
    }
}

/*
 * Checks CountSources: each legacy CountMode turns on a growing set of sources, total adds only
 * the enabled breakdown fields, and ensureOneSelected turns inventory back on only when no source
 * is on.
 */
package com.fenvilix.targets.config;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.data.ItemBreakdown;

import org.junit.jupiter.api.Test;

/** Legacy modes, totals and the always-one-source rule. */
class CountSourcesTest {
    /**
     * Builds one letter per enabled source in a fixed order, so each assertion compares the whole
     * set of flags at once.
     */
    private static String flags(CountSources s) {
        return (s.inventory ? "I" : "") + (s.nested ? "N" : "") + (s.enderChest ? "E" : "") + (s.rememberedContainers ? "R" : "");
    }

    @Test
    void legacyModesAreCumulative() {
        // A null mode falls back to the same inventory-only set as INVENTORY_ONLY.
        assertEquals("I", flags(CountSources.fromLegacy(null)));
        assertEquals("I", flags(CountSources.fromLegacy(CountMode.INVENTORY_ONLY)));
        assertEquals("IN", flags(CountSources.fromLegacy(CountMode.INVENTORY_AND_NESTED)));
        assertEquals("INE", flags(CountSources.fromLegacy(CountMode.ENDER_CHEST)));
        assertEquals("INER", flags(CountSources.fromLegacy(CountMode.REMEMBERED_CONTAINERS)));
    }

    @Test
    void totalSumsEnabledSourcesAndOneStaysSelected() {
        ItemBreakdown b = new ItemBreakdown();
        // Powers of two make every sum unique: 2+4+8 = 14 shows that only inventory was left out.
        b.inInventory = 1;
        b.inNested = 2;
        b.inEnderChest = 4;
        b.inContainers = 8;
        CountSources s = CountSources.fromLegacy(CountMode.REMEMBERED_CONTAINERS);
        s.inventory = false;
        assertEquals(14, s.total(b));
        assertEquals(0, s.total(null));
        // Three sources are still on, so ensureOneSelected must leave inventory off.
        s.ensureOneSelected();
        assertFalse(s.inventory);

        // With inventory off, a fresh instance has no source on, so total is 0 and
        // ensureOneSelected turns inventory back on.
        CountSources none = new CountSources();
        none.inventory = false;
        assertEquals(0, none.total(b));
        none.ensureOneSelected();
        assertEquals("I", flags(none));
    }
}

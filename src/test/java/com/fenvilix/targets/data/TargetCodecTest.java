/*
 * Checks TargetCodec: exportToJson and exportToCompactString both carry target definitions only,
 * and importFromString reads either form back. Imported targets get new ids, and their state
 * starts fresh. Each kind of bad input throws an IllegalArgumentException with its own message,
 * which the test compares exactly.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.config.CountMode;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Both share forms carry definitions only; each bad input gets its own message. */
class TargetCodecTest {
    private static final String DAMAGED = "The goals data is damaged or incomplete";
    private static final String NONE = "The data holds no goals";

    @Test
    void bothFormsRoundTripWithFreshState() {
        Target target = new Target("Base");
        target.pinned = false;
        target.completed = true;
        target.archived = true;
        // The legacy override is exported and comes back as countSourcesOverride with the
        // cumulative set for ENDER_CHEST.
        target.countModeOverride = CountMode.ENDER_CHEST;
        TargetRequirement dirt = TargetRequirement.item("minecraft:dirt", 64);
        dirt.progress = 64;
        dirt.reached = true;
        TargetRequirement roof = TargetRequirement.manual("Roof");
        roof.manualCompleted = true;
        target.items.addAll(List.of(dirt, TargetRequirement.tag("#minecraft:logs", 3), TargetRequirement.xp(30), roof));
        String compact = TargetCodec.exportToCompactString(List.of(target));
        assertTrue(compact.startsWith("targets:1:"));
        for (String text : List.of(TargetCodec.exportToJson(List.of(target)), compact)) {
            Target back = TargetCodec.importFromString(text).get(0);
            assertNotEquals(target.id, back.id);
            assertEquals("Base", back.title);
            assertFalse(back.pinned || back.completed || back.archived);
            assertTrue(back.countSourcesOverride.enderChest && back.countSourcesOverride.nested && !back.countSourcesOverride.rememberedContainers);
            // xp and manual requirements get fixed icons, a tag keeps its leading '#', a manual
            // requirement needs 1, and only the manual one has a title.
            assertEquals("item minecraft:dirt 64 |item_tag #minecraft:logs 3 |xp_level minecraft:experience_bottle 30 |manual minecraft:writable_book 1 Roof",
                    back.items.stream().map(r -> r.type + " " + r.getIconId() + " " + r.requiredCount + " " + r.customTitle).collect(Collectors.joining("|")));
            // Progress, reached and manualCompleted are all cleared on import.
            assertTrue(back.items.stream().noneMatch(r -> r.progress > 0 || r.reached || r.manualCompleted));
        }
    }

    @Test
    void repairsFieldsAndRejectsBadData() {
        // Surrounding spaces are accepted, a lone disabled inventory is turned back on, a missing
        // pinned becomes true, a missing type becomes item, and -5 is raised to 1.
        Target read = TargetCodec.importFromString(" [{\"countSourcesOverride\":{\"inventory\":false},\"items\":[{\"itemId\":\"minecraft:dirt\",\"requiredCount\":-5}]}] ").get(0);
        assertTrue(read.countSourcesOverride.inventory);
        assertTrue(read.pinned);
        assertEquals("item 1", read.items.get(0).type + " " + read.items.get(0).requiredCount);

        // Each row holds the input and its exact message: text in neither form, empty lists, a
        // non-object entry, truncated JSON, a bad compact payload, a goal without requirements, a
        // non-object requirement, and an unknown type named in the message.
        String[][] cases = {
                {"hello", "This is not goals data: paste a string starting with \"targets:1:\" or exported JSON"},
                {"{\"goals\":[]}", NONE}, {"[]", NONE}, {"[1]", DAMAGED}, {"[{", DAMAGED}, {"targets:1:%%", DAMAGED},
                {"[{\"items\":[]}]", "A goal in the data has no requirements"}, {"[{\"items\":[2]}]", DAMAGED},
                {"[{\"items\":[{\"type\":\"kill\"}]}]", "The goals data has an unknown requirement type: kill"}};
        for (String[] c : cases) {
            assertEquals(c[1], assertThrows(IllegalArgumentException.class, () -> TargetCodec.importFromString(c[0])).getMessage(), c[0]);
        }
    }
}

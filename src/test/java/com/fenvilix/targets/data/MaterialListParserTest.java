/*
 * Checks MaterialListParser.parse, which turns pasted text into merged ParsedItems with ids and
 * counts, and parseMathExpression, which evaluates count expressions. parse takes a function from
 * a name query to an id or null. When there is no function, or it returns null, the parser builds
 * an id from the name itself. An optional boolean chooses between the missing and total columns of
 * a table. summary flattens a result into "id=count" strings in output order.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Rules of MaterialListParser: line forms, tables, merging, limits, rejected input and count expressions. */
class MaterialListParserTest {

    private static List<String> summary(MaterialListParser.ParseResult result) {
        List<String> out = new ArrayList<>();
        for (MaterialListParser.ParsedItem item : result.items) out.add(item.parsedItemId + "=" + item.count);
        return out;
    }

    @Test
    void lineForms() {
        // CRLF line ends, and "#", "//" and blank lines produce nothing. 2x64+10 = 138, 1.5 stacks
        // = 96, half a stack = 32, a count of 0 becomes 1, and a name alone counts as 1.
        MaterialListParser.ParseResult r = MaterialListParser.parse(String.join("\r\n",
                "# comment", "// comment", "", "64x stone", "glass x 3", "2x64+10 oak planks", "1.5 stacks of sand",
                "half a stack of torch", "shulker box x2", "0 bone", "Oak Log"), ItemSearchHelper::findBestMatch);
        assertEquals(List.of("minecraft:stone=64", "minecraft:glass=3", "minecraft:oak_planks=138", "minecraft:sand=96",
                "minecraft:torch=32", "minecraft:shulker_box=2", "minecraft:bone=1", "minecraft:oak_log=1"), summary(r));
        // rawLine keeps the text of the line as it was pasted.
        assertEquals("64x stone", r.items.get(0).rawLine);
        // The name before "x2" is the whole "shulker box", not "shulker bo".
        assertEquals("shulker box", r.items.get(5).query);

        // With no resolver, the id is made by lowercasing the name, joining words with underscores
        // and adding the default namespace, and the item is marked not confident.
        MaterialListParser.ParseResult none = MaterialListParser.parse("Oak Planks", null);
        assertEquals("minecraft:oak_planks", none.items.get(0).parsedItemId);
        assertFalse(none.items.get(0).confident);
    }

    @Test
    void russianFormsAndInflections() {
        // The map holds only base word forms, while each line uses an inflected form and a
        // different count layout. Every hit therefore shows the word reduced to its base form
        // before the lookup: 2 stacks = 128 and half a stack = 32.
        Map<String, String> ids = Map.of("камень", "minecraft:stone", "песок", "minecraft:sand", "уголь", "minecraft:coal",
                "блок", "minecraft:iron_block", "алмаз", "minecraft:diamond", "дверь", "minecraft:oak_door");
        MaterialListParser.ParseResult r = MaterialListParser.parse(String.join("\n",
                "2 стака камня", "полстака песка", "Угля - 5", "3 блоков", "алмаза x2", "двери: 4"), ids::get);
        assertEquals(List.of("minecraft:stone=128", "minecraft:sand=32", "minecraft:coal=5", "minecraft:iron_block=3",
                "minecraft:diamond=2", "minecraft:oak_door=4"), summary(r));
        // Every item is confident because the resolver returned an id for each one.
        assertTrue(r.items.stream().allMatch(i -> i.confident));
    }

    @Test
    void tablesAndDelimiters() {
        // The quoted cell keeps its comma, the single-cell Glass line and the "# note" line are
        // skipped, and Stone has 0 missing.
        String csv = "Item,Total,Missing,Available\n\"Oak Planks, any\",64,10,54\nStone,5,0,5\nGlass\n# note\nGlass,7,7,0";
        // true reads the Missing column, so Stone with 0 missing is dropped. The resolver returns
        // null for Glass, which falls back to a built id.
        assertEquals(List.of("minecraft:oak_planks=10", "minecraft:glass=7"),
                summary(MaterialListParser.parse(csv, true, q -> q.startsWith("Oak") ? "minecraft:oak_planks" : null)));
        // false reads the Total column, so Stone is kept with 5.
        assertEquals(List.of("minecraft:oak_planks=64", "minecraft:stone=5", "minecraft:glass=7"),
                summary(MaterialListParser.parse(csv, false, q -> q.startsWith("Oak") ? "minecraft:oak_planks" : null)));
        // A tab-separated table whose only count column is Missing.
        assertEquals(List.of("minecraft:torch=4"),
                summary(MaterialListParser.parse("Item\tMissing\nTorch\t4", ItemSearchHelper::findBestMatch)));
        // The leading byte-order mark is stripped before the header check, and ';' works as a
        // separator.
        assertEquals(List.of("minecraft:dirt=2"),
                summary(MaterialListParser.parse("\uFEFFItem;Total\ndirt;2", ItemSearchHelper::findBestMatch)));
        // "Material" and "Name" mark the item column too, so such a header starts a table.
        assertEquals(List.of("minecraft:sand=6"),
                summary(MaterialListParser.parse("Material,Missing\nsand,6", ItemSearchHelper::findBestMatch)));
        // No total/missing column: every line, header included, is read as text.
        assertEquals(List.of("minecraft:item,available=1", "minecraft:stone,5=1"),
                summary(MaterialListParser.parse("Item,Available\nstone,5", null)));
    }

    @Test
    void mergingAndLimit() {
        // Three spellings of stone merge into one entry: 3 + 5 + 1 = 9. The merged entry keeps the
        // first line as rawLine, and totalParsedCount is 9 + 1 for dirt = 10.
        MaterialListParser.ParseResult r = MaterialListParser.parse("stone x 3\n5 Stone\ndirt\nminecraft:stone",
                ItemSearchHelper::findBestMatch);
        assertEquals(List.of("minecraft:stone=9", "minecraft:dirt=1"), summary(r));
        assertEquals("stone x 3", r.items.get(0).rawLine);
        assertEquals(10, r.totalParsedCount);

        StringBuilder lines = new StringBuilder();
        // 500 distinct names; a repeated block0 merges into an existing entry and stays within the
        // limit.
        for (int i = 0; i < 500; i++) lines.append("block").append(i).append('\n');
        assertFalse(MaterialListParser.parse(lines + "block0", null).exceedsLimit);
        // A 501st distinct name sets exceedsLimit, but all 501 items are still returned.
        MaterialListParser.ParseResult over = MaterialListParser.parse(lines + "block500", null);
        assertTrue(over.exceedsLimit);
        assertEquals(501, over.items.size());
    }

    @Test
    void rejectsStructuredInput() {
        // A JSON object, an array after a space, a JSON object after a byte-order mark, and
        // compact share text are each flagged invalid, with a message and no items.
        for (String text : new String[] {"{\"a\":1}", " [1,2]", "\uFEFF{}", "targets:1:abc"}) {
            MaterialListParser.ParseResult r = MaterialListParser.parse(text, ItemSearchHelper::findBestMatch);
            assertTrue(r.isInvalidFormat, text);
            assertTrue(r.formatError != null && r.items.isEmpty(), text);
        }
        // Whitespace-only input is not an error; it just yields no items.
        MaterialListParser.ParseResult blank = MaterialListParser.parse("  \n ", null);
        assertFalse(blank.isInvalidFormat);
        assertNull(blank.formatError);
        assertTrue(blank.items.isEmpty());
    }

    @Test
    void mathExpressions() {
        // 'x' and '*' both multiply and '+' adds, so 2*64+10 = 138.
        assertEquals(138, MaterialListParser.parseMathExpression("2x64+10"));
        assertEquals(192, MaterialListParser.parseMathExpression(" 3 * 64 "));
        // Minus signs, letters, null and values beyond int range all give 0.
        assertEquals(0, MaterialListParser.parseMathExpression("-5"));
        assertEquals(0, MaterialListParser.parseMathExpression("3-2"));
        assertEquals(0, MaterialListParser.parseMathExpression("abc"));
        assertEquals(0, MaterialListParser.parseMathExpression(null));
        assertEquals(0, MaterialListParser.parseMathExpression("3000000000"));
    }
}

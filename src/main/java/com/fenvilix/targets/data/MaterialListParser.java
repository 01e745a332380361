/*
 * Turns pasted material-list text into merged item entries with resolved ids and counts. `parse`
 * rejects JSON-like input first. It then picks a table path when the first real line looks like a
 * header, and a free-text path otherwise. Both paths funnel every entry through `resolveAndAdd`,
 * which asks the caller's resolver for an id and derives one when it returns null.
 * `mergeDuplicates` then folds entries with equal ids into one and totals the counts.
 */
package com.fenvilix.targets.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MaterialListParser {
    private MaterialListParser() {}

    /**
     * One parsed entry: `query` is the name text as written, and `parsedItemId` is the resolved or
     * derived id. `confident` is false when the id was derived instead of resolved. `displayName`
     * is filled with the query.
     */
    public static final class ParsedItem {
        public String rawLine;
        public String query;
        public String parsedItemId;
        public String displayName;
        public int count;
        public boolean selected = true;
        public boolean confident = true;

        public ParsedItem(String rawLine, String query, String parsedItemId, String displayName, int count, boolean confident) {
            this.rawLine = rawLine;
            this.query = query;
            this.parsedItemId = parsedItemId;
            this.displayName = displayName;
            // A zero or negative count is stored as 1, e.g. "0.001 stacks of stone" rounds to 0
            // and becomes 1.
            this.count = Math.max(1, count);
            this.confident = confident;
        }
    }

    /**
     * `isInvalidFormat` and `formatError` are set only by the early rejection in `parse`.
     * `exceedsLimit` is a flag only: the items stay in the list. `totalParsedCount` is the sum
     * after merging.
     */
    public static final class ParseResult {
        public final List<ParsedItem> items = new ArrayList<>();
        public boolean exceedsLimit = false;
        public boolean isInvalidFormat = false;
        public String formatError = null;
        public int totalParsedCount = 0;
    }

    /**
     * Half-stack phrases in Russian or English, optionally followed by "of". Group 1 is the item
     * name, which gets a fixed count of 32.
     */
    private static final Pattern HALF_STACK_PATTERN = Pattern.compile(
            "^(?:полстака|пол-стака|пол\\s+стака|half(?:\\s+a)?\\s+stack)\\s+(?:of\\s+)?(.+)$", Pattern.CASE_INSENSITIVE);

    /**
     * A whole or decimal stack count and a stack word, e.g. "1.5 stacks of stone" gives group 1
     * "1.5" and group 2 "stone".
     */
    private static final Pattern STACK_PREFIX_PATTERN = Pattern.compile(
            "^([0-9]+(?:\\.[0-9]+)?)\\s*(?:стака|стаков|стак|stacks?)\\s+(?:of\\s+)?(.+)$", Pattern.CASE_INSENSITIVE);

    /**
     * Count first: the lazy group 1 takes count characters, then an optional separator, then at
     * least one space; the name must start with a letter, digit, _, : or #. For "8x Stone", group
     * 1 is "8", the separator consumes "x" and group 2 is "Stone".
     */
    private static final Pattern COUNT_FIRST_PATTERN = Pattern.compile(
            "^([0-9x*+\\-\\s]+?)\\s*(?:x|\\*|:|-|—)?\\s+([a-zA-Zа-яА-Я0-9_:#]+.*)$");

    /**
     * Item first: a separator is required and the count must start with a digit. "Stone x8" gives
     * "Stone" and "8"; "Камень-8" gives "Камень" and "8".
     */
    private static final Pattern ITEM_FIRST_PATTERN = Pattern.compile(
            "^([a-zA-Zа-яА-Я0-9_:#]+.*?)\\s*(?:x|\\*|:|-|—)\\s*([0-9][0-9x*+\\-\\s]*)$");

    public static ParseResult parse(String text, Function<String, String> itemResolver) {
        // Defaults to taking counts from a "missing" column when a table has one.
        return parse(text, true, itemResolver);
    }

    public static ParseResult parse(String text, boolean preferMissing, Function<String, String> itemResolver) {
        ParseResult result = new ParseResult();
        if (text == null || text.isBlank()) return result;

        String cleanText = text;
        // The byte-order mark is dropped so the prefix checks below and the header check see the
        // real first character.
        if (cleanText.startsWith("\uFEFF")) cleanText = cleanText.substring(1);
        
        String trimmed = cleanText.trim();
        // Such input is returned with no items at all, so the caller can show `formatError`
        // instead of a list of junk entries.
        if (trimmed.startsWith("{") || trimmed.startsWith("[") || trimmed.startsWith("targets:1:")) {
            result.isInvalidFormat = true;
            result.formatError = "Input appears to be JSON/NBT or compact targets data, not a material list";
            return result;
        }

        String[] lines = cleanText.split("\\r?\\n");
        if (lines.length == 0) return result;

        if (isTableFormat(lines)) {
            parseTable(lines, preferMissing, result, itemResolver);
        } else {
            parseTextLines(lines, result, itemResolver);
        }

        // Coalesce duplicates
        mergeDuplicates(result);

        // Checked after merging, so repeated lines for one item count only once toward the 500.
        if (result.items.size() > 500) {
            result.exceedsLimit = true;
        }

        return result;
    }

    /**
     * A first line like "Item,Total,Missing" selects the table path, while "64 stone" does not. A
     * header whose only count word is "available" passes here, but `parseTable` finds no count
     * column and falls back to text parsing.
     */
    private static boolean isTableFormat(String[] lines) {
        for (String line : lines) {
            String trimmed = line.trim().toLowerCase(Locale.ROOT);
            if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
            // Only the first non-empty, non-comment line is checked for table header words
            if ((trimmed.contains("item") || trimmed.contains("material") || trimmed.contains("name"))
                    && (trimmed.contains("total") || trimmed.contains("missing") || trimmed.contains("available"))) {
                return true;
            }
            break;
        }
        return false;
    }

    private static void parseTable(String[] lines, boolean preferMissing, ParseResult result, Function<String, String> itemResolver) {
        char delimiter = ',';
        int headerIndex = -1;
        int itemCol = -1;
        int countCol = -1;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#")) continue;

            // The delimiter is chosen per line with tab before semicolon before comma, and the
            // header line's choice is reused for every data row.
            if (line.contains("\t")) delimiter = '\t';
            else if (line.contains(";")) delimiter = ';';
            else delimiter = ',';

            List<String> cols = splitRow(line, delimiter);
            int missingCol = -1;
            int totalCol = -1;

            // The name words are tested first, so a column called "missing item" becomes the item
            // column. When several columns match one kind, the last one wins.
            for (int c = 0; c < cols.size(); c++) {
                String colName = cols.get(c).trim().toLowerCase(Locale.ROOT);
                if (colName.contains("item") || colName.contains("material") || colName.contains("name")) {
                    itemCol = c;
                } else if (colName.contains("missing")) {
                    missingCol = c;
                } else if (colName.contains("total")) {
                    totalCol = c;
                }
            }

            if (itemCol != -1 && (missingCol != -1 || totalCol != -1)) {
                headerIndex = i;
                // For the header "Item,Total,Missing" with `preferMissing` true, `countCol` is 2;
                // with `preferMissing` false it is 1. With no total column it is the missing
                // column either way.
                countCol = preferMissing && missingCol != -1 ? missingCol : (totalCol != -1 ? totalCol : missingCol);
                break;
            }
        }

        // With no usable header, every line, including the header-looking one, is parsed as free
        // text.
        if (headerIndex == -1 || itemCol == -1 || countCol == -1) {
            parseTextLines(lines, result, itemResolver);
            return;
        }

        for (int i = headerIndex + 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#")) continue;

            List<String> cols = splitRow(line, delimiter);
            // Rows too short to reach both chosen columns are skipped rather than failing on the
            // index.
            if (cols.size() <= Math.max(itemCol, countCol)) continue;

            String rawName = cols.get(itemCol).trim();
            String rawCount = cols.get(countCol).trim();
            // A count of 0, such as a row with nothing missing, or an empty name drops the row.
            int count = parseMathExpression(rawCount);

            if (count > 0 && !rawName.isEmpty()) {
                resolveAndAdd(result, line, rawName, count, itemResolver);
            }
        }
    }

    /**
     * The order of the checks matters: "2 stacks of stone" would also match the count-first
     * pattern, with the name "stacks of stone". The stack patterns must therefore be tried first.
     */
    private static void parseTextLines(String[] lines, ParseResult result, Function<String, String> itemResolver) {
        for (String line : lines) {
            String trimmed = line.trim();
            // Lines starting with # or // are treated as comments.
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("//")) continue;

            // Match half stack
            Matcher halfMatcher = HALF_STACK_PATTERN.matcher(trimmed);
            if (halfMatcher.matches()) {
                int count = 32; // Half stack is 32 items
                String itemName = halfMatcher.group(1).trim();
                resolveAndAdd(result, trimmed, itemName, count, itemResolver);
                continue;
            }

            // Match X stacks
            Matcher stackMatcher = STACK_PREFIX_PATTERN.matcher(trimmed);
            if (stackMatcher.matches()) {
                String stackVals = stackMatcher.group(1);
                // The pattern admits only digits with an optional decimal part, so parsing cannot
                // throw here.
                double stacks = Double.parseDouble(stackVals);
                // Rounded to the nearest item, e.g. 2.3 stacks is 147.2, which becomes 147.
                int count = (int) Math.round(stacks * 64.0);
                String itemName = stackMatcher.group(2).trim();
                resolveAndAdd(result, trimmed, itemName, count, itemResolver);
                continue;
            }

            // Match CountFirst: "8x Stone", "8 stone", "8 камень"
            Matcher countMatcher = COUNT_FIRST_PATTERN.matcher(trimmed);
            if (countMatcher.matches()) {
                String countStr = countMatcher.group(1).trim();
                int count = parseMathExpression(countStr);
                // When the count part evaluates to 0, the line goes on to the item-first check and
                // then to the fallback.
                if (count > 0) {
                    String itemName = countMatcher.group(2).trim();
                    resolveAndAdd(result, trimmed, itemName, count, itemResolver);
                    continue;
                }
            }

            // Match ItemFirst: "Stone x8", "Камень x 8", "Камень-8"
            Matcher itemMatcher = ITEM_FIRST_PATTERN.matcher(trimmed);
            if (itemMatcher.matches()) {
                String countStr = itemMatcher.group(2).trim();
                int count = parseMathExpression(countStr);
                if (count > 0) {
                    String itemName = itemMatcher.group(1).trim();
                    resolveAndAdd(result, trimmed, itemName, count, itemResolver);
                    continue;
                }
            }

            // Fallback: treat the whole line as a single item with count 1
            resolveAndAdd(result, trimmed, trimmed, 1, itemResolver);
        }
    }

    /**
     * Adds one entry for the line; the id comes from the resolver or, failing that, from the query
     * text itself.
     */
    private static void resolveAndAdd(ParseResult result, String rawLine, String query, int count, Function<String, String> resolver) {
        String resolvedId = resolveWithInflections(query, resolver);
        boolean confident = resolvedId != null;
        
        if (resolvedId == null) {
            // fallback: normalize query
            String normalized = query.toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");
            if (!normalized.contains(":")) {
                normalized = "minecraft:" + normalized;
            }
            resolvedId = normalized;
        }

        result.items.add(new ParsedItem(rawLine, query, resolvedId, query, count, confident));
    }

    /**
     * Tries candidate spellings in order and returns the first id the resolver gives back. A null
     * from the resolver means no match, and a null or blank query, or a missing resolver, yields
     * null at once.
     */
    private static String resolveWithInflections(String query, Function<String, String> resolver) {
        if (resolver == null || query == null || query.isBlank()) return null;
        
        // 1. Exact
        String res = resolver.apply(query.trim());
        if (res != null) return res;
        
        String q = query.toLowerCase(Locale.ROOT).trim();
        
        // 2. Common Russian inflected forms mapped to their base form
        if (q.equals("камня")) {
            res = resolver.apply("камень");
            if (res != null) return res;
        }
        if (q.equals("досок")) {
            res = resolver.apply("доски");
            if (res != null) return res;
        }
        if (q.equals("песка")) {
            res = resolver.apply("песок");
            if (res != null) return res;
        }
        if (q.equals("угля")) {
            res = resolver.apply("уголь");
            if (res != null) return res;
        }
        
        // If query ends with -ов or -ев, try stripping "ов" or "ев"
        if (q.endsWith("ов") || q.endsWith("ев")) {
            res = resolver.apply(q.substring(0, q.length() - 2));
            if (res != null) return res;
        }
        
        // If query ends with -а or -я, try replacing the last letter with "о", "" or "ь"
        if (q.endsWith("а") || q.endsWith("я")) {
            res = resolver.apply(q.substring(0, q.length() - 1) + "о");
            if (res != null) return res;
            
            // алмаза -> алмаз
            res = resolver.apply(q.substring(0, q.length() - 1));
            if (res != null) return res;
            
            res = resolver.apply(q.substring(0, q.length() - 1) + "ь");
            if (res != null) return res;
        }
        
        // If query ends with -и, try -ь or -я
        if (q.endsWith("и")) {
            res = resolver.apply(q.substring(0, q.length() - 1) + "ь");
            if (res != null) return res;
            
            res = resolver.apply(q.substring(0, q.length() - 1) + "я");
            if (res != null) return res;
        }
        
        return null;
    }

    /**
     * Folds entries that share an id into one and recomputes the total.
     */
    private static void mergeDuplicates(ParseResult result) {
        Map<String, ParsedItem> map = new LinkedHashMap<>();
        for (ParsedItem item : result.items) {
            // The first entry for an id is kept, with its raw line, query and `confident` flag,
            // and later counts are added to it. For example, "8 stone" and "stone x4" resolving to
            // one id give a single entry with count 12.
            if (map.containsKey(item.parsedItemId)) {
                ParsedItem existing = map.get(item.parsedItemId);
                existing.count += item.count;
            } else {
                map.put(item.parsedItemId, item);
            }
        }
        result.items.clear();
        // The `LinkedHashMap` keeps entries in order of their first appearance.
        result.items.addAll(map.values());
        
        int sum = 0;
        for (ParsedItem p : result.items) {
            sum += p.count;
        }
        result.totalParsedCount = sum;
    }

    /**
     * Evaluates a count written as a sum of products and returns 0 for blank or unparseable text.
     * For example, "2x64+10" becomes "2*64+10", which is 138.
     */
    public static int parseMathExpression(String expr) {
        if (expr == null || expr.isBlank()) return 0;
        
        // Keep only digits, '+', '*' and '-'; "x" is treated as '*'
        String clean = expr.trim().toLowerCase(Locale.ROOT).replace("x", "*").replaceAll("[^0-9*+\\-]", "");
        if (clean.isEmpty()) return 0;
        
        try {
            // Support simple sum of multiplications like "1*8+12", or straight numbers
            int sum = 0;
            // Empty terms are skipped, so "+8" gives 8.
            String[] addParts = clean.split("\\+");
            for (String addPart : addParts) {
                if (addPart.isBlank()) continue;
                
                if (addPart.contains("*")) {
                    String[] mulParts = addPart.split("\\*");
                    int product = 1;
                    for (String mulPart : mulParts) {
                        if (mulPart.isBlank()) continue;
                        product *= Integer.parseInt(mulPart.trim());
                    }
                    sum += product;
                } else {
                    sum += Integer.parseInt(addPart.trim());
                }
            }
            // A negative total is clamped, e.g. "5+-8" sums to -3 and returns 0.
            return Math.max(0, sum);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Splits one CSV-style row on the delimiter, ignoring delimiters inside double quotes. For
     * example, `"Oak, Planks",64` gives "Oak, Planks" and "64".
     */
    private static List<String> splitRow(String row, char delimiter) {
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < row.length(); i++) {
            char c = row.charAt(i);
            // Quote characters only toggle the quoted state and are never copied into the field.
            if (c == '"') {
                inQuotes = !inQuotes;
            } else if (c == delimiter && !inQuotes) {
                result.add(cur.toString().trim().replaceAll("^\"|\"$", ""));
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        // The last field is always added, so "a,b," gives three fields, the last one empty.
        result.add(cur.toString().trim().replaceAll("^\"|\"$", ""));
        return result;
    }
}

/*
 * Converts an older saved goals or targets JSON document into Target objects with their
 * requirements. read opens a UTF-8 file and hands the parsed tree to parse, reporting any runtime
 * failure as an IOException that names the file. parse accepts a bare array or an object holding a
 * "targets" array (one key set) or a "goals" array (another key set), and the goalsFormat flag
 * picks which key names each field is read from. The string, number and flag helpers fall back to
 * defaults on missing or unreadable values, while structural problems throw
 * IllegalArgumentException.
 */
package com.fenvilix.targets.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenvilix.targets.config.CountMode;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class LegacyGoalsImporter {
    private LegacyGoalsImporter() {}

    public static List<Target> read(Path file) throws IOException {
        // Gson parse errors and the IllegalArgumentExceptions thrown by parse are runtime
        // exceptions, so both reach the caller as one IOException.
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { return parse(JsonParser.parseReader(reader)); }
        catch (RuntimeException ex) { throw new IOException("Invalid legacy goals file: " + file, ex); }
    }

    public static List<Target> parse(JsonElement root) {
        // A bare array and a "targets" array are read with the targets key names; only a "goals"
        // array switches to the goals key names. "targets" is checked first when both are present.
        JsonArray entries; boolean goalsFormat = false;
        if (root != null && root.isJsonArray()) entries = root.getAsJsonArray();
        else if (root != null && root.isJsonObject()) {
            JsonObject object = root.getAsJsonObject();
            if (object.has("targets") && object.get("targets").isJsonArray()) entries = object.getAsJsonArray("targets");
            else if (object.has("goals") && object.get("goals").isJsonArray()) { entries = object.getAsJsonArray("goals"); goalsFormat = true; }
            else throw new IllegalArgumentException("Missing targets/goals array");
        } else throw new IllegalArgumentException("Unknown legacy data format");

        List<Target> result = new ArrayList<>();
        for (JsonElement element : entries) {
            if (!element.isJsonObject()) throw new IllegalArgumentException("Goal must be an object");
            JsonObject source = element.getAsJsonObject();
            // The goals format stores the title under "name", and the targets format stores it
            // under "title".
            Target target = new Target(string(source, goalsFormat ? "name" : "title", ""));
            // Id and creation time keep the values set by the Target constructor when the source
            // has none.
            target.id = string(source, "id", target.id); target.createdAt = number(source, "createdAt", target.createdAt);
            target.completedTime = number(source, goalsFormat ? "completedAt" : "completedTime", 0L);
            // In the goals format completion is inferred from the timestamp: a positive
            // completedAt means completed, and zero or a missing value means not completed.
            target.completed = goalsFormat ? target.completedTime > 0L : flag(source, "completed", false);
            // A missing pinned value imports as pinned.
            target.archived = flag(source, "archived", false); target.pinned = flag(source, "pinned", true);
            String countMode = string(source, "countMode", "");
            if (!countMode.isBlank()) {
                // The name must match a CountMode constant exactly, including case; an unknown
                // name leaves the override unset instead of failing the import.
                try { target.countModeOverride = CountMode.valueOf(countMode); } catch (IllegalArgumentException ignored) {}
            }
            JsonArray requirements = null;
            // In the goals format, a non-empty "objectives" array wins; an empty or missing one
            // falls back to "items".
            if (goalsFormat && source.has("objectives") && source.get("objectives").isJsonArray() && !source.getAsJsonArray("objectives").isEmpty()) requirements = source.getAsJsonArray("objectives");
            else if (source.has("items") && source.get("items").isJsonArray()) requirements = source.getAsJsonArray("items");
            if (requirements == null) throw new IllegalArgumentException("Goal has no requirements array");
            for (JsonElement reqElement : requirements) {
                if (!reqElement.isJsonObject()) throw new IllegalArgumentException("Requirement must be an object");
                JsonObject item = reqElement.getAsJsonObject();
                // The count is clamped to 1 through Integer.MAX_VALUE before the cast, e.g. 0 or
                // -3 becomes 1 and 5000000000 becomes 2147483647.
                String type = string(item, "type", "item"); int count = (int) Math.max(1L, Math.min(Integer.MAX_VALUE, number(item, goalsFormat ? "count" : "requiredCount", 1L)));
                TargetRequirement requirement = switch (type) {
                    case "item" -> TargetRequirement.item(string(item, goalsFormat ? "item" : "itemId", "minecraft:air"), count);
                    case "item_tag" -> TargetRequirement.tag(string(item, "tag", ""), count);
                    // In the goals format an XP goal reads "level", and without it falls back to
                    // the clamped count; the level is at least 1.
                    case "xp_level" -> TargetRequirement.xp((int) Math.max(1L, number(item, goalsFormat ? "level" : "requiredCount", count)));
                    case "manual" -> TargetRequirement.manual(string(item, goalsFormat ? "description" : "customTitle", ""));
                    default -> throw new IllegalArgumentException("Unsupported objective: " + type);
                };
                // A progress value above the int range wraps when cast; a non-numeric value gives
                // 0.
                requirement.reached = flag(item, "reached", false); requirement.progress = (int) number(item, "progress", 0L);
                requirement.manualCompleted = flag(item, goalsFormat ? "done" : "manualCompleted", false);
                target.items.add(requirement);
            }
            result.add(target);
        }
        return result;
    }

    /**
     * Returns the fallback for a missing key, a JSON null, or a value Gson cannot read as a
     * string.
     */
    static String string(JsonObject object, String key, String fallback) { try { return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback; } catch (RuntimeException ex) { return fallback; } }
    /**
     * Non-numeric values such as "abc" make getAsLong throw, which returns the fallback.
     */
    static long number(JsonObject object, String key, long fallback) { try { return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsLong() : fallback; } catch (RuntimeException ex) { return fallback; } }
    /**
     * Accepts JSON booleans or strings: "true" in any case gives true, "false" in any case gives
     * false, and anything else, such as "yes" or 1, gives the fallback.
     */
    private static boolean flag(JsonObject object, String key, boolean fallback) { try { String value = object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : ""; return value.equalsIgnoreCase("true") || (!value.equalsIgnoreCase("false") && fallback); } catch (RuntimeException ex) { return fallback; } }
}

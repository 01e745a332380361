/*
 * Converts lists of targets to text and back, in two forms: indented JSON, or a single line
 * holding PREFIX plus the compact JSON, gzipped and then URL-safe Base64 encoded. Both exports
 * build the same object tree through toTree, so they carry the same fields. On import,
 * importFromString finds the form, turns it into JSON text, and passes each array entry through
 * readTarget and readRequirement. Any problem becomes an IllegalArgumentException, and no targets
 * are returned unless every entry reads without error.
 */
package com.fenvilix.targets.data;

import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static com.fenvilix.targets.data.LegacyGoalsImporter.number;
import static com.fenvilix.targets.data.LegacyGoalsImporter.string;

/**
 * Turns targets into shareable text and back: pretty JSON, or one line made of "targets:1:" and
 * the gzipped compact JSON in URL-safe Base64. Only definitions travel, never progress state.
 */
public final class TargetCodec {
    private static final String PREFIX = "targets:1:";
    private static final String DAMAGED = "The goals data is damaged or incomplete";
    /**
     * Also used to convert CountSources to a tree and back, so the override keeps its plain field
     * mapping in both forms.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Without pretty printing, the JSON has no whitespace before it is gzipped.
     */
    private static final Gson COMPACT_GSON = new Gson();

    private TargetCodec() {}

    public static String exportToJson(List<Target> targets) {
        return GSON.toJson(toTree(targets));
    }

    /**
     * The gzip stream is closed by try-with-resources before the buffer is read below, so the gzip
     * trailer is already in the bytes.
     */
    public static String exportToCompactString(List<Target> targets) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(COMPACT_GSON.toJson(toTree(targets)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new UncheckedIOException(e);
        }
        // Padding is dropped to keep the line short; the URL decoder used in decompress accepts
        // input without padding.
        return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
    }

    /**
     * Reads either form. Every target gets a fresh id and starts not completed, not archived and
     * without progress. The exception messages are shown on screen as they are.
     */
    public static List<Target> importFromString(String text) {
        // Null or blank input becomes "", which matches no form and reaches the error below.
        String trimmed = text != null ? text.trim() : "";
        String json;
        if (trimmed.startsWith(PREFIX)) json = decompress(trimmed.substring(PREFIX.length()));
        else if (trimmed.startsWith("{") || trimmed.startsWith("[")) json = trimmed;
        else throw new IllegalArgumentException("This is not goals data: paste a string starting with \"" + PREFIX + "\" or exported JSON");

        List<Target> result = new ArrayList<>();
        try {
            // Malformed JSON throws JsonParseException here, which the catch below turns into the
            // DAMAGED message.
            JsonElement root = JsonParser.parseString(json);
            // The exported object holds a "targets" array; a bare array is read the same way.
            JsonArray entries = root.isJsonArray() ? root.getAsJsonArray()
                    : root.isJsonObject() && root.getAsJsonObject().get("targets") instanceof JsonArray array ? array : null;
            // An object without a "targets" array, or with a non-array value under that key,
            // counts as holding no goals.
            if (entries == null) throw new IllegalArgumentException("The data holds no goals");
            for (JsonElement element : entries) {
                // A single non-object entry rejects the whole import, since result is returned
                // only after the loop has finished.
                if (!(element instanceof JsonObject object)) throw new IllegalArgumentException(DAMAGED);
                result.add(readTarget(object));
            }
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(DAMAGED, e);
        }
        // An empty array, as in "[]" or {"targets":[]}, is rejected here and not returned as an
        // empty list.
        if (result.isEmpty()) throw new IllegalArgumentException("The data holds no goals");
        return result;
    }

    private static JsonObject toTree(List<Target> targets) {
        JsonArray list = new JsonArray();
        for (Target target : targets) {
            // Null targets are skipped, so the exported array can be shorter than the input list.
            if (target == null) continue;
            JsonObject object = new JsonObject();
            // A null title is written as "", which readTarget reads back as the title "".
            object.addProperty("title", target.title != null ? target.title : "");
            object.addProperty("pinned", target.pinned);
            // A legacy count mode override travels as the sources it stands for.
            CountSources sources = target.countSourcesOverride != null ? target.countSourcesOverride
                    : target.countModeOverride != null ? CountSources.fromLegacy(target.countModeOverride) : null;
            // The key is left out when neither override is set; readTarget then leaves
            // countSourcesOverride unset.
            if (sources != null) object.add("countSourcesOverride", GSON.toJsonTree(sources));
            JsonArray items = new JsonArray();
            for (TargetRequirement requirement : target.items) {
                if (requirement == null) continue;
                JsonObject item = new JsonObject();
                String type = requirement.getType();
                item.addProperty("type", type);
                // Only the field that matches the type is written, so xp_level and manual entries
                // carry just type, count and an optional title.
                if ("item".equals(type)) item.addProperty("itemId", requirement.itemId);
                if ("item_tag".equals(type)) item.addProperty("tag", requirement.tag);
                item.addProperty("requiredCount", requirement.requiredCount);
                // An empty custom title is left out; on import a missing key falls back to "", so
                // the value survives a round trip either way.
                if (requirement.customTitle != null && !requirement.customTitle.isEmpty()) {
                    item.addProperty("customTitle", requirement.customTitle);
                }
                items.add(item);
            }
            object.add("items", items);
            list.add(object);
        }
        JsonObject root = new JsonObject();
        root.add("targets", list);
        return root;
    }

    private static String decompress(String payload) {
        // Bad Base64 characters make the decoder throw IllegalArgumentException, and a cut-off
        // gzip stream makes the reader throw IOException; both are caught below.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(payload)))) {
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            // Bad Base64 characters or a cut-off string end up here.
            throw new IllegalArgumentException(DAMAGED, e);
        }
    }

    private static Target readTarget(JsonObject object) {
        // new Target gives a fresh id and creation time; completion and archive state start off.
        Target target = new Target(string(object, "title", ""));
        // A missing or unreadable "pinned" key defaults to true, so imported targets are pinned
        // unless the data says otherwise.
        target.pinned = flag(object, "pinned", true);
        if (object.get("countSourcesOverride") instanceof JsonObject sources) {
            target.countSourcesOverride = GSON.fromJson(sources, CountSources.class);
            // Runs on the sources just read, before they are used.
            target.countSourcesOverride.ensureOneSelected();
        }
        // A target with a missing, non-array or empty "items" value fails the whole import.
        if (!(object.get("items") instanceof JsonArray items) || items.isEmpty()) {
            throw new IllegalArgumentException("A goal in the data has no requirements");
        }
        for (JsonElement element : items) {
            if (!(element instanceof JsonObject item)) throw new IllegalArgumentException(DAMAGED);
            target.items.add(readRequirement(item));
        }
        return target;
    }

    private static TargetRequirement readRequirement(JsonObject item) {
        String type = string(item, "type", "item");
        // The count is clamped to the range 1 to Integer.MAX_VALUE before the int cast, so 0 or -5
        // becomes 1 and 5000000000 becomes 2147483647.
        int count = (int) Math.max(1L, Math.min(Integer.MAX_VALUE, number(item, "requiredCount", 1L)));
        // The factories start with reached, progress and manualCompleted cleared.
        TargetRequirement requirement = switch (type) {
            // A missing itemId falls back to "minecraft:air".
            case "item" -> TargetRequirement.item(string(item, "itemId", "minecraft:air"), count);
            case "item_tag" -> TargetRequirement.tag(string(item, "tag", ""), count);
            // For xp_level the clamped count is passed as the level.
            case "xp_level" -> TargetRequirement.xp(count);
            // A manual requirement takes no count; its text comes only from customTitle, which is
            // set below.
            case "manual" -> TargetRequirement.manual("");
            // An unknown type fails the whole import and names the type in the message.
            default -> throw new IllegalArgumentException("The goals data has an unknown requirement type: " + type);
        };
        requirement.customTitle = string(item, "customTitle", "");
        return requirement;
    }

    // Returns the fallback when the key is missing, null or of the wrong type.
    private static boolean flag(JsonObject object, String key, boolean fallback) {
        try {
            // A key that is present but not a boolean makes getAsBoolean throw; that is caught
            // below and turned into the fallback.
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}

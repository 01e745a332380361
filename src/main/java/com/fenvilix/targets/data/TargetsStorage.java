package com.fenvilix.targets.data;

import com.fenvilix.targets.data.migration.TargetsMigrations;
import com.fenvilix.targets.model.Target;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes one profile's targets file, shaped as {"version":1,"targets":[...]}.
 */
public final class TargetsStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger("targets");
    private static final int VERSION = 1;
    private static final Type LIST_TYPE = new TypeToken<ArrayList<Target>>() {}.getType();

    public List<Target> load(Path file, Gson gson) {
        if (!Files.exists(file)) return new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            // A payload without a version (a bare array, or an object with only "targets") is
            // brought to the versioned shape first.
            JsonObject data = root.isJsonObject() && root.getAsJsonObject().has("version")
                    ? root.getAsJsonObject()
                    : TargetsMigrations.migrate0to1(root);
            List<Target> targets = gson.fromJson(data.get("targets"), LIST_TYPE);
            if (targets == null) return new ArrayList<>();
            // Explicit nulls in a hand-edited file would break every screen that lists targets.
            targets.removeIf(Objects::isNull);
            for (Target target : targets) {
                if (target.items == null) target.items = new ArrayList<>();
            }
            return targets;
        } catch (Exception e) {
            // The bad file is copied aside and stays in place until the next save replaces it, so
            // one bad file never stops the game.
            LOGGER.error("Failed to load targets from {}, copying it to .broken", file, e);
            try {
                Files.copy(file, file.resolveSibling(file.getFileName() + ".broken"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {
            }
            return new ArrayList<>();
        }
    }

    public boolean save(Path file, List<Target> targets, Gson gson) {
        JsonObject data = new JsonObject();
        data.addProperty("version", VERSION);
        data.add("targets", gson.toJsonTree(targets != null ? targets : new ArrayList<Target>(), LIST_TYPE));
        try {
            Files.createDirectories(file.getParent());
            // Written to a sibling .tmp and then moved over the file, so an interrupted write
            // leaves the previous file whole.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                gson.toJson(data, writer);
            }
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException | JsonIOException e) {
            LOGGER.error("Failed to save targets to {}", file, e);
            return false;
        }
    }
}

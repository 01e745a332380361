package com.fenvilix.targets.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Global mod settings, persisted as targets.json in the config dir.
 */
public class TargetsConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("targets");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Files with a higher version are loaded but never saved over; bump this on incompatible
     * schema changes.
     */
    public static final int CURRENT_VERSION = 2;

    private static TargetsConfig instance;
    /**
     * Set by load when the file is newer than CURRENT_VERSION; save does nothing while it is true.
     */
    private static boolean readOnly;

    /** Schema version. Bump on incompatible changes. */
    public int version = CURRENT_VERSION;

    /** Where the HUD panel sits on screen. */
    public HudPosition hudPosition = HudPosition.ABOVE_EXP_BAR;

    /** When the HUD panel is visible at all. */
    public HudVisibility hudVisibility = HudVisibility.ONLY_ON_CHANGE;

    /** How many seconds the panel stays visible (ONLY_ON_CHANGE mode). */
    public int hudDurationSeconds = 4;

    /** Archive automatically after a target has been completed for a while. */
    public boolean autoArchiveEnabled = true;

    /** Minutes a target must be completed before auto-archiving. */
    public int autoArchiveMinutes = 60;

    /** Fullscreen celebration for completed targets. */
    public boolean fullscreenCelebration = true;

    /** Play a sound with the fullscreen celebration. */
    public boolean playCelebrationSound = true;

    /** Maximum number of targets rendered on the HUD at a time. */
    public int maxHudTargets = 2;

    /** Sources included in default item-count summaries. */
    public CountSources countSources = new CountSources();

    public boolean keepReachedItems = false;

    /** Ask for confirmation before deleting a target. */
    public boolean confirmDeletion = false;

    /** How progress is drawn on the HUD (number, percent, bar or both). */
    public HudDisplayType hudDisplayType = HudDisplayType.BAR_AND_TEXT;

    /** Color palette used for progress colors. */
    public ColorblindMode colorblindMode = ColorblindMode.DEFAULT;

    /** Animate progress-bar changes toward their new value. */
    public boolean animateProgressBars = true;

    public static TargetsConfig get() {
        // Loads from the default path on first access.
        if (instance == null) load();
        return instance;
    }

    public static void load() {
        load(defaultPath());
    }

    static Path defaultPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("targets.json");
    }

    static void load(Path path) {
        // Reset on every load, so replacing a newer file with a compatible one lifts read-only.
        readOnly = false;
        if (Files.exists(path)) {
            try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Parsed as a JsonObject first so legacy keys can be rewritten before Gson maps
                // fields. A non-object root throws and takes the .broken path.
                JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
                boolean migrated = migrateLegacyFields(data);
                // Gson uses the no-arg constructor, so keys missing from the file keep the field
                // defaults.
                instance = GSON.fromJson(data, TargetsConfig.class);
                if (instance == null) instance = new TargetsConfig();
                // A newer file is still used but marked read-only, so this version's schema never
                // replaces it.
                if (instance.version > CURRENT_VERSION) {
                    // Never overwrite a newer file with defaults.
                    readOnly = true;
                    LOGGER.warn("targets.json was created by a newer version; settings are read-only");
                } else if (migrated) {
                    // Keeps the untouched original as targets.json.bak-legacy before any later
                    // save writes the migrated values. An older backup is overwritten.
                    Files.copy(path, path.resolveSibling(path.getFileName() + ".bak-legacy"),
                            StandardCopyOption.REPLACE_EXISTING);
                }
                // Stamped current only when writable; read-only keeps the newer number so a reload
                // still detects it.
                if (!readOnly) instance.version = CURRENT_VERSION;
            } catch (Exception e) {
                // On any read, parse or mapping error, the file is copied aside as .broken and
                // defaults are used in memory. The original stays in place until the next save
                // replaces it.
                LOGGER.error("Failed to load targets config, moving to .broken", e);
                try {
                    Path broken = path.resolveSibling(path.getFileName() + ".broken");
                    Files.copy(path, broken, StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception ignored) {
                }
                instance = new TargetsConfig();
            }
        } else {
            // First run writes a default file immediately.
            instance = new TargetsConfig();
            save(path);
        }
        // Runs after every branch, including defaults and read-only loads, so callers never see
        // null enums or out-of-range numbers.
        instance.clamp();
    }

    private static boolean migrateLegacyFields(JsonObject data) {
        boolean changed = false;
        // A missing countSources marks an old file, rebuilt from countMode. An absent, null or
        // unknown countMode gives INVENTORY_ONLY. The countMode key itself stays in the JSON.
        if (!data.has("countSources")) {
            CountMode oldMode = CountMode.INVENTORY_ONLY;
            if (data.has("countMode") && !data.get("countMode").isJsonNull()) {
                try {
                    oldMode = CountMode.valueOf(data.get("countMode").getAsString());
                } catch (IllegalArgumentException ignored) {
                }
            }
            data.add("countSources", GSON.toJsonTree(CountSources.fromLegacy(oldMode)));
            changed = true;
        }

        // v1 field -> v2 field. Copy only when the v2 key is absent,
        // so already-migrated files keep their values.
        changed |= copyLegacy(data, "autoArchive", "autoArchiveEnabled");
        changed |= copyLegacy(data, "completionOverlay", "fullscreenCelebration");
        changed |= copyLegacy(data, "completionSound", "playCelebrationSound");
        changed |= copyLegacy(data, "hudMaxLines", "maxHudTargets");

        // hudMode: NEVER -> NEVER, ALWAYS -> ALWAYS, anything else -> ONLY_ON_CHANGE.
        if (data.has("hudMode") && !data.has("hudVisibility")) {
            // A non-string hudMode throws here, and load treats the whole file as broken.
            String mode = data.get("hudMode").getAsString();
            String s;
            switch (mode) {
                case "ALWAYS" -> s = "ALWAYS";
                case "NEVER" -> s = "NEVER";
                default -> s = "ONLY_ON_CHANGE";
            }
            data.addProperty("hudVisibility", s);
            changed = true;
        }
        // ABOVE_XP_BAR was renamed to ABOVE_EXP_BAR.
        if (data.has("hudPosition")
                && "ABOVE_XP_BAR".equals(data.get("hudPosition").getAsString())) {
            data.addProperty("hudPosition", "ABOVE_EXP_BAR");
            changed = true;
        }
        // Old display-type names mapped onto the renamed enum values.
        if (data.has("hudDisplayType")) {
            String mapped = switch (data.get("hudDisplayType").getAsString()) {
                case "TEXT_ONLY" -> "NUMBER";
                case "BAR_ONLY" -> "PROGRESS_BAR";
                case "TEXT_AND_BAR" -> "BAR_AND_TEXT";
                default -> null;
            };
            // Only a real rename marks the file migrated, so current names alone never trigger a
            // .bak-legacy copy.
            if (mapped != null && !mapped.equals(data.get("hudDisplayType").getAsString())) {
                data.addProperty("hudDisplayType", mapped);
                changed = true;
            }
        }
        return changed;
    }

    private static boolean copyLegacy(JsonObject data, String oldKey, String newKey) {
        if (data.has(oldKey) && !data.has(newKey)) {
            // The old key is left in place; deepCopy keeps the two entries from sharing one
            // element.
            data.add(newKey, data.get(oldKey).deepCopy());
            return true;
        }
        return false;
    }

    public static void save() {
        save(defaultPath());
    }

    static void save(Path path) {
        if (readOnly) return;
        if (instance == null) instance = new TargetsConfig();
        // Clamped before writing so out-of-range values are never persisted.
        instance.clamp();
        try {
            Files.createDirectories(path.getParent());
            // Written to a sibling .tmp and then moved over the target, so an interrupted write
            // leaves the previous file whole.
            Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
            try {
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // Plain replace where the filesystem cannot move atomically.
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // Failures are only logged; the in-memory settings keep their values.
            LOGGER.error("Failed to save targets config", e);
        }
    }

    /** Keep loaded values within sane bounds (hand-edited files). */
    public void clamp() {
        // Version is never below 1, whatever the file says.
        this.version = Math.max(1, this.version);
        if (this.hudPosition == null) this.hudPosition = HudPosition.ABOVE_EXP_BAR;
        if (this.hudVisibility == null) this.hudVisibility = HudVisibility.ONLY_ON_CHANGE;
        if (this.countSources == null) this.countSources = new CountSources();
        this.countSources.ensureOneSelected();
        if (this.hudDisplayType == null) this.hudDisplayType = HudDisplayType.BAR_AND_TEXT;
        if (this.colorblindMode == null) this.colorblindMode = ColorblindMode.DEFAULT;
        // Seconds are kept in 1..60, so 0 becomes 1 and 90 becomes 60.
        this.hudDurationSeconds = Math.max(1, Math.min(60, this.hudDurationSeconds));
        // Minutes are kept in 1..1440, which is 24 hours.
        this.autoArchiveMinutes = Math.max(1, Math.min(24 * 60, this.autoArchiveMinutes));
        // Between 1 and 5 targets are shown on the HUD.
        this.maxHudTargets = Math.max(1, Math.min(5, this.maxHudTargets));
    }
}

/*
 * Maps each world, server or realm to a profile id and keeps that profile's targets in its own
 * directory under the base directory. A single static active id ties the profile to the live list
 * in `TargetsManager`. Switching saves the old list, loads the new one and clears undo history,
 * and leaving a world saves and empties the list. Legacy files from older layouts are found
 * through marker files, backed up, imported by id and then marked. Targets can also be copied
 * between profiles.
 */
package com.fenvilix.targets.data;

import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProfileManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("targets");
    /**
     * Kept exactly as passed in; file paths sanitize it on each use. Null means no world session
     * is active.
     */
    private static String activeProfileId = null;
    private static Path customBaseDir = null;
    /**
     * One storage instance shared by every load and save here.
     */
    private static final TargetsStorage STORAGE = new TargetsStorage();

    private ProfileManager() {}

    // Overrides the base directory used for profile storage.
    public static void setCustomBaseDir(Path dir) {
        customBaseDir = dir;
    }

    public static Path getBaseDir() {
        if (customBaseDir != null) return customBaseDir;
        // Without an override, profiles live in config/targets/profiles.
        return FabricLoader.getInstance().getConfigDir().resolve("targets").resolve("profiles");
    }

    public static Path getLegacyGlobalPath() {
        // With an override, the legacy file is looked for in the override's parent directory.
        if (customBaseDir != null) return customBaseDir.getParent().resolve("targets_data.json");
        return FabricLoader.getInstance().getConfigDir().resolve("targets_data.json");
    }

    /**
     * Lists candidate legacy paths whether they exist or not. The global pair drops out once the
     * base marker exists, and the per-profile worlds file drops out once that profile's marker
     * exists. By default that file is config/targets/worlds/<id>.json.
     */
    public static List<Path> getLegacyFiles(String profileId) {
        Path global = getLegacyGlobalPath();
        List<Path> files = new ArrayList<>();
        if (!hasLegacyMigrationMarker()) {
            files.add(global);
            files.add(global.resolveSibling("targets_goals.json"));
        }
        if (profileId != null && !hasProfileMigrationMarker(profileId)) {
            files.add(getBaseDir().getParent().resolve("worlds").resolve(sanitizeProfileId(profileId) + ".json"));
        }
        return files;
    }

    public static String getActiveProfileId() {
        return activeProfileId;
    }

    public static boolean hasActiveProfile() {
        return activeProfileId != null;
    }

    // Normalize server address: lowercase, trim, remove trailing dots and the default port.
    public static String normalizeServerAddress(String raw) {
        if (raw == null || raw.isBlank()) return "unknown_server";
        String s = raw.trim().toLowerCase(Locale.ROOT);
        while (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        // Dots are trimmed before the default port is removed. "Srv." and "srv:25565" both become
        // "srv" and share one profile, while other ports are kept.
        if (s.endsWith(":25565")) s = s.substring(0, s.length() - 6);
        return s.isBlank() ? "unknown_server" : s;
    }

    // Sanitize for filesystem: keep [A-Za-z0-9_-], replace others with _.
    public static String sanitizeProfileId(String id) {
        if (id == null || id.isBlank()) return "unnamed";
        // Each character outside the allowed set becomes one underscore, e.g. "My World!" becomes
        // "My_World_".
        return id.replaceAll("[^a-zA-Z0-9_-]", "_");
    }

    // Singleplayer profile id from world level name.
    public static String singleplayerProfileId(String levelName) {
        return "sp_" + sanitizeProfileId(levelName);
    }

    // Multiplayer profile id from server address.
    public static String multiplayerProfileId(String serverAddress) {
        // For example, " Srv:25566 " is normalized to "srv:25566" and returned as "mp_srv_25566".
        return "mp_" + sanitizeProfileId(normalizeServerAddress(serverAddress));
    }

    // Realms profile id.
    public static String realmsProfileId(String realmName) {
        return "realm_" + sanitizeProfileId(realmName);
    }

    // Directory and file path for a profile.
    public static Path getProfileDir(String profileId) {
        // Sanitized again here; ids built by the helpers above are already sanitized and pass
        // through unchanged.
        return getBaseDir().resolve(sanitizeProfileId(profileId));
    }

    public static Path getProfileTargetsPath(String profileId) {
        return getProfileDir(profileId).resolve("targets_data.json");
    }

    // Enumerate all existing profile directories.
    public static List<String> listProfiles() {
        List<String> list = new ArrayList<>();
        Path base = getBaseDir();
        if (!Files.isDirectory(base)) return list;
        try (Stream<Path> stream = Files.list(base)) {
            stream.filter(Files::isDirectory).forEach(p -> list.add(p.getFileName().toString()));
        } catch (IOException e) {
            LOGGER.error("Failed to list profiles in {}", base, e);
        }
        return list;
    }

    // Switch active profile: save current, set new, reload targets.
    public static synchronized void switchProfile(String profileId) {
        if (profileId == null || profileId.isBlank()) return;
        // The current profile is written first so its edits survive replacing the live list;
        // switching to the same id saves and then reloads it.
        if (activeProfileId != null) saveActiveProfile();
        activeProfileId = profileId;
        Path profileFile = getProfileTargetsPath(profileId);
        TargetsManager mgr = TargetsManager.getInstance();
        List<Target> loaded = STORAGE.load(profileFile, mgr.getGson());
        mgr.setTargets(loaded);
        // Undo history is dropped so no undo step can act on another profile's list.
        UndoManager.clear();
        LOGGER.info("Switched to profile '{}', loaded {} targets", profileId, loaded.size());
    }

    // Save current profile targets.
    public static synchronized void saveActiveProfile() {
        if (activeProfileId == null) return;
        Path profileFile = getProfileTargetsPath(activeProfileId);
        TargetsManager mgr = TargetsManager.getInstance();
        STORAGE.save(profileFile, mgr.getTargets(), mgr.getGson());
    }

    // Called when leaving a world session: save and clear active profile.
    public static synchronized void onWorldLeave() {
        if (activeProfileId == null) return;
        // Saved before clearing, or the session's edits would be lost.
        saveActiveProfile();
        activeProfileId = null;
        // Empties the list returned by `getTargets` in place rather than setting a new one.
        TargetsManager.getInstance().getTargets().clear();
        UndoManager.clear();
        LOGGER.info("World session ended: active profile cleared");
    }

    // Legacy migration: check if unmigrated legacy files exist for the active profile.
    public static boolean hasLegacyGlobalFile() {
        // With no active profile, only the global legacy files are considered.
        return hasLegacyFile(activeProfileId);
    }

    public static boolean hasLegacyFile(String profileId) {
        for (Path path : getLegacyFiles(profileId)) {
            if (Files.isRegularFile(path)) return true;
        }
        return false;
    }

    private static boolean hasLegacyMigrationMarker() {
        Path marker = getBaseDir().resolve(".legacy_migrated");
        return Files.exists(marker);
    }

    private static boolean hasProfileMigrationMarker(String profileId) {
        return Files.exists(getProfileDir(profileId).resolve(".legacy_migrated"));
    }

    /**
     * The base marker hides the global legacy files for every profile.
     */
    public static void markLegacyMigrated() {
        try {
            Path base = getBaseDir();
            Files.createDirectories(base);
            Files.writeString(base.resolve(".legacy_migrated"), "migrated\n");
        } catch (IOException e) {
            LOGGER.warn("Failed to write legacy migration marker", e);
        }
    }

    public static void markLegacyMigrated(String profileId) {
        // Writes the base marker as well as the marker for this one profile.
        markLegacyMigrated();
        if (profileId == null) return;
        try {
            Path dir = getProfileDir(profileId);
            Files.createDirectories(dir);
            Files.writeString(dir.resolve(".legacy_migrated"), "migrated\n");
        } catch (IOException e) {
            LOGGER.warn("Failed to mark legacy profile data as handled", e);
        }
    }

    public static synchronized boolean migrateLegacyToProfile(String targetProfileId) {
        if (!hasLegacyFile(targetProfileId)) return false;
        try {
            List<Target> imported = new ArrayList<>();
            for (Path source : getLegacyFiles(targetProfileId)) {
                if (!Files.isRegularFile(source)) continue;
                // Each source is copied to "<name>.bak-legacy" before reading, replacing an older
                // backup; the source itself is left in place.
                Path backup = source.resolveSibling(source.getFileName() + ".bak-legacy");
                Files.copy(source, backup, StandardCopyOption.REPLACE_EXISTING);
                imported.addAll(LegacyGoalsImporter.read(source));
            }
            TargetsManager mgr = TargetsManager.getInstance();
            Path targetFile = getProfileTargetsPath(targetProfileId);
            List<Target> current = loadForMerge(targetProfileId, targetFile, mgr);
            for (Target candidate : imported) {
                // Matching is by id: an existing target wins, and since `current` grows as it
                // goes, repeated ids among the imported targets are added only once.
                if (current.stream().noneMatch(existing -> existing.id.equals(candidate.id))) current.add(candidate);
            }
            // A failed save returns before any marker is written, so the import can run again
            // later.
            if (!STORAGE.save(targetFile, current, mgr.getGson())) return false;
            // The live list is replaced only when the import went to the active profile.
            if (targetProfileId.equals(activeProfileId)) mgr.setTargets(current);
            markLegacyMigrated(targetProfileId);
            // The logged number counts every target read, including ones skipped as duplicates.
            LOGGER.info("Imported {} legacy targets to profile '{}'", imported.size(), targetProfileId);
            return true;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Legacy targets import failed; source files were kept", e);
            return false;
        }
    }

    /** The active profile starts from its live list, so changes not yet saved are kept. */
    private static List<Target> loadForMerge(String profileId, Path file, TargetsManager mgr) {
        // Copying the live list means the merge does not touch it until `setTargets` is called.
        return profileId.equals(activeProfileId) ? new ArrayList<>(mgr.getTargets()) : STORAGE.load(file, mgr.getGson());
    }

    // Copy targets from one profile to another (without overwriting existing).
    public static synchronized boolean copyTargetsFromProfile(String sourceProfileId, String targetProfileId) {
        if (sourceProfileId == null || targetProfileId == null) return false;
        Path srcFile = getProfileTargetsPath(sourceProfileId);
        // A missing source file returns false; a source with no targets returns true and writes
        // nothing.
        if (!Files.exists(srcFile)) return false;
        TargetsManager mgr = TargetsManager.getInstance();
        // The source is always read from its file, so unsaved edits of an active source profile
        // are not included.
        List<Target> srcTargets = STORAGE.load(srcFile, mgr.getGson());
        if (srcTargets.isEmpty()) return true;

        Path dstFile = getProfileTargetsPath(targetProfileId);
        List<Target> dstTargets = loadForMerge(targetProfileId, dstFile, mgr);

        // Merge: append fresh copies of the source targets.
        for (Target t : srcTargets) {
            // Only the title, pinned flag and the requirements themselves (type, item id or tag,
            // count, custom title) are carried over; progress, completion and archive state are not.
            Target copy = new Target(t.title);
            copy.pinned = t.pinned;
            copy.items = new ArrayList<>();
            for (TargetRequirement req : t.items) {
                TargetRequirement fresh = req.copy();
                fresh.reached = false;
                fresh.progress = 0;
                fresh.manualCompleted = false;
                copy.items.add(fresh);
            }
            dstTargets.add(copy);
        }
        // Written before the live list is replaced, and only when the destination is the active
        // profile.
        STORAGE.save(dstFile, dstTargets, mgr.getGson());
        if (targetProfileId.equals(activeProfileId)) {
            mgr.setTargets(dstTargets);
        }
        return true;
    }
}

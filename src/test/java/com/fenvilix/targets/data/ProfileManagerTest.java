/*
 * Runs the static ProfileManager against a temporary base folder set with setCustomBaseDir. It
 * covers how profile ids are built and sanitized, how legacy files are found and hidden by
 * markers, merging legacy targets into a profile, and copying targets between profiles. Profile
 * files are written and read with TargetsStorage, and switchProfile loads a profile into the
 * shared TargetsManager whose list the tests inspect. onWorldLeave runs before and after each
 * test, and the base folder is cleared afterwards, so no state carries between tests.
 */
package com.fenvilix.targets.data;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Profile ids, legacy files and markers, migration and copying between profiles. */
class ProfileManagerTest {
    @TempDir
    Path tmp;
    /**
     * Reads and writes profile files directly, without the manager, to seed the disk and check
     * what was saved.
     */
    private final TargetsStorage storage = new TargetsStorage();
    private final TargetsManager mgr = TargetsManager.getInstance();

    @BeforeEach
    void setUp() {
        ProfileManager.onWorldLeave();
        // Profiles live under targets/profiles, and legacy files are looked up one level up in
        // targets.
        ProfileManager.setCustomBaseDir(tmp.resolve("targets/profiles"));
    }

    @AfterEach
    void tearDown() {
        ProfileManager.onWorldLeave();
        ProfileManager.setCustomBaseDir(null);
    }

    @Test
    void idsAndAddresses() {
        // The address is trimmed and lowercased, the 25565 port and trailing dots are dropped, and
        // null or an address of dots gives unknown_server.
        assertEquals("play.example.com", ProfileManager.normalizeServerAddress("  Play.Example.COM:25565 "));
        assertEquals("host.com", ProfileManager.normalizeServerAddress("host.com.."));
        assertEquals("unknown_server", ProfileManager.normalizeServerAddress(null));
        assertEquals("unknown_server", ProfileManager.normalizeServerAddress("..."));
        // A port other than 25565 is kept in the id, after an underscore.
        assertEquals("mp_host_25566", ProfileManager.multiplayerProfileId("Host:25566"));
        // A blank id becomes "unnamed", and '.' and ':' are replaced by the same character.
        assertEquals("unnamed", ProfileManager.sanitizeProfileId(" "));
        assertEquals(ProfileManager.sanitizeProfileId("a.b"), ProfileManager.sanitizeProfileId("a:b"));
        // Spaces and '!' each become an underscore.
        assertEquals("sp_My_World_", ProfileManager.singleplayerProfileId("My World!"));
        assertEquals("realm_R_1", ProfileManager.realmsProfileId("R 1"));
        // The id is sanitized before it is used as the folder name.
        assertEquals(tmp.resolve("targets/profiles/sp_My_World/targets_data.json"), ProfileManager.getProfileTargetsPath("sp_My World"));
    }

    @Test
    void legacyFilesAndMarkers() throws Exception {
        Path global = tmp.resolve("targets/targets_data.json");
        Path world = tmp.resolve("targets/worlds/sp_My_World.json");
        // Without a profile only the two global files are listed; with one, the per-world file
        // named by the sanitized id comes third.
        assertEquals(List.of(global, tmp.resolve("targets/targets_goals.json")), ProfileManager.getLegacyFiles(null));
        assertEquals(world, ProfileManager.getLegacyFiles("sp_My World").get(2));
        // hasLegacyFile depends on the files existing: none exist until the world file is written.
        assertFalse(ProfileManager.hasLegacyFile("sp_My World"));
        Files.createDirectories(world.getParent());
        Files.writeString(world, "[]");
        assertTrue(ProfileManager.hasLegacyFile("sp_My World"));
        // The no-argument marker hides only the two global files, and the per-profile marker then
        // hides the world file as well.
        ProfileManager.markLegacyMigrated();
        assertEquals(List.of(world), ProfileManager.getLegacyFiles("sp_My World"));
        ProfileManager.markLegacyMigrated("sp_My World");
        assertFalse(ProfileManager.hasLegacyFile("sp_My World"));
    }

    @Test
    void migrateKeepsExistingAndMarksOnlyOnSuccess() throws Exception {
        Path global = tmp.resolve("targets/targets_data.json");
        Path world = tmp.resolve("targets/worlds/sp_W.json");
        Files.createDirectories(world.getParent());
        // The global file holds a and b, the world file holds b again in the goals format, and the
        // profile already has its own a.
        Files.writeString(global, "{\"targets\":[{\"id\":\"a\",\"title\":\"Old A\",\"items\":[]},{\"id\":\"b\",\"title\":\"Old B\",\"items\":[]}]}");
        Files.writeString(world, "{\"goals\":[{\"id\":\"b\",\"name\":\"Dup B\",\"items\":[]}]}");
        Target mine = new Target("Mine");
        mine.id = "a";
        mine.items.add(TargetRequirement.item("minecraft:stone", 5));
        storage.save(ProfileManager.getProfileTargetsPath("sp_W"), List.of(mine), mgr.getGson());
        ProfileManager.switchProfile("sp_W");
        // Changed only in memory, to check that migration merges into the live list and does not
        // reload it from disk.
        mgr.getTargets().get(0).items.get(0).reached = true;

        assertTrue(ProfileManager.migrateLegacyToProfile("sp_W"));
        // The existing a wins over Old A, Old B is appended, and the world file's b is dropped
        // because that id is already present.
        assertEquals(List.of("Mine", "Old B"), mgr.getTargets().stream().map(t -> t.title).toList());
        assertTrue(mgr.getTargets().get(0).items.get(0).reached);
        assertEquals(2, storage.load(ProfileManager.getProfileTargetsPath("sp_W"), mgr.getGson()).size());
        // The global file is backed up as .bak-legacy, and the world file stays where it is.
        assertEquals(Files.readString(global), Files.readString(tmp.resolve("targets/targets_data.json.bak-legacy")));
        assertTrue(Files.exists(world));
        // Once marked, the profile has nothing left to migrate, so a second call returns false.
        assertFalse(ProfileManager.migrateLegacyToProfile("sp_W"));

        // An unreadable world file makes migration fail without marking, so the file still counts
        // as pending.
        Files.writeString(tmp.resolve("targets/worlds/sp_Bad.json"), "{");
        assertFalse(ProfileManager.migrateLegacyToProfile("sp_Bad"));
        assertTrue(ProfileManager.hasLegacyFile("sp_Bad"));
    }

    @Test
    void copyCarriesDefinitionsOnly() {
        // A null source or a source without a file fails. An empty source succeeds but writes
        // nothing to the destination.
        assertFalse(ProfileManager.copyTargetsFromProfile(null, "sp_Dst"));
        assertFalse(ProfileManager.copyTargetsFromProfile("sp_None", "sp_Dst"));
        storage.save(ProfileManager.getProfileTargetsPath("sp_Empty"), List.of(), mgr.getGson());
        assertTrue(ProfileManager.copyTargetsFromProfile("sp_Empty", "sp_Dst"));
        assertFalse(Files.exists(ProfileManager.getProfileTargetsPath("sp_Dst")));

        Target src = new Target("Farm");
        src.pinned = false;
        src.completed = true;
        src.archived = true;
        TargetRequirement req = TargetRequirement.item("minecraft:diamond", 5);
        req.progress = 5;
        req.reached = true;
        src.items.add(req);
        storage.save(ProfileManager.getProfileTargetsPath("sp_Src"), List.of(src), mgr.getGson());
        // The destination is live and holds a target whose reached flag is set only in memory.
        ProfileManager.switchProfile("sp_Dst");
        Target keep = new Target("Keep");
        keep.items.add(TargetRequirement.item("minecraft:stone", 5));
        mgr.addTarget(keep);
        keep.items.get(0).reached = true;

        // The copy is appended to the live list without disturbing existing state and saved to
        // disk. It gets a new id, and its pinned, completed, archived, progress and reached values
        // are reset.
        assertTrue(ProfileManager.copyTargetsFromProfile("sp_Src", "sp_Dst"));
        assertTrue(mgr.getTargets().get(0).items.get(0).reached);
        assertEquals(2, storage.load(ProfileManager.getProfileTargetsPath("sp_Dst"), mgr.getGson()).size());
        Target copy = mgr.getTargets().get(1);
        assertNotEquals(src.id, copy.id);
        assertEquals("Farm", copy.title);
        assertFalse(copy.pinned || copy.completed || copy.archived);
        TargetRequirement r = copy.items.get(0);
        assertEquals("minecraft:diamond 5 0 false", r.itemId + " " + r.requiredCount + " " + r.progress + " " + r.reached);
    }
}

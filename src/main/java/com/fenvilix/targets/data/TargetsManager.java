package com.fenvilix.targets.data;

import com.fenvilix.targets.api.Objective;
import com.fenvilix.targets.api.ObjectiveAdapter;
import com.fenvilix.targets.client.gui.CelebrationOverlay;
import com.fenvilix.targets.client.gui.hud.TargetsHudOverlay;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Holds the active profile's targets in one live list. Every change is saved through
 * ProfileManager, and tick counts progress while a player is in a world.
 */
public final class TargetsManager {
    private static final TargetsStorage STORAGE = new TargetsStorage();
    private static final TargetsManager INSTANCE = new TargetsManager();

    private final List<Target> targets = new ArrayList<>();
    private final ProgressEngine engine = new ProgressEngine();
    private final Gson gson;
    private final ProgressEngine.Listener listener = new ProgressEngine.Listener() {
        @Override
        public void onGain(Target target, TargetRequirement requirement, int gain) {
            TargetsHudOverlay.notifyProgress(target, requirement, gain);
        }

        @Override
        public void onCompleted(Target target) {
            // The overlay plays the sound and draws the banner according to its own settings.
            CelebrationOverlay.trigger(target);
        }
    };

    private TargetsManager() {
        // Built-in objective types are registered before the adapter can be asked for them.
        ObjectiveAdapter.ensureRegistered();
        // Registered for Objective only, not its hierarchy, so TargetRequirement lists in the
        // profile files keep their plain field mapping.
        this.gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(Objective.class, new ObjectiveAdapter())
                .create();
    }

    public static TargetsManager getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    /** The live list; ProfileManager clears it when a world is left. */
    public List<Target> getTargets() {
        return targets;
    }

    public void setTargets(List<Target> newTargets) {
        // Copied first, so passing the live list itself does not empty it.
        List<Target> copy = newTargets != null ? new ArrayList<>(newTargets) : new ArrayList<>();
        targets.clear();
        targets.addAll(copy);
        // Fresh baselines, so items already held for the new targets are not reported as gains.
        engine.reset();
    }

    public List<Target> getActiveTargets() {
        return filter(t -> !t.archived);
    }

    public List<Target> getArchivedTargets() {
        return filter(t -> t.archived);
    }

    public List<Target> getPinnedActiveTargets() {
        return filter(t -> t.pinned && !t.archived);
    }

    private List<Target> filter(Predicate<Target> condition) {
        List<Target> list = new ArrayList<>();
        for (Target t : targets) {
            if (t != null && condition.test(t)) list.add(t);
        }
        return list;
    }

    public void addTarget(Target target) {
        if (target == null) return;
        targets.add(target);
        save();
    }

    public void removeTarget(String id) {
        int index = indexOf(id);
        if (index < 0) return;
        Target removed = targets.remove(index);
        // The position is kept so undo puts the target back where it was.
        UndoManager.record(removed, index);
        engine.forget(id);
        save();
    }

    public void togglePin(String id) {
        Target target = find(id);
        if (target == null) return;
        target.pinned = !target.pinned;
        save();
    }

    public void archiveTarget(String id, boolean archived) {
        Target target = find(id);
        if (target == null) return;
        target.archived = archived;
        // A completed target un-archived by hand loses its completion time, which the
        // auto-archive needs, so it stays active until archived by hand again.
        if (!archived && target.completed) target.completedTime = 0L;
        // Items gained while archived are not reported as a gain on the next update.
        engine.forget(id);
        save();
    }

    public void resetProgressForTarget(String id) {
        Target target = find(id);
        if (target == null) return;
        for (TargetRequirement requirement : target.items) {
            if (requirement == null) continue;
            requirement.reached = false;
            requirement.progress = 0;
        }
        // Requirement indexes may have changed with the edit, so the old baselines are dropped.
        engine.forget(id);
        save();
    }

    public void save() {
        ProfileManager.saveActiveProfile();
    }

    /** Reads the active profile's file again; with no active profile there is nothing to read. */
    public void load() {
        String profileId = ProfileManager.getActiveProfileId();
        if (profileId == null) return;
        setTargets(STORAGE.load(ProfileManager.getProfileTargetsPath(profileId), gson));
    }

    public void tick(Minecraft client) {
        Player player = client.player;
        if (player == null) return;
        long now = System.currentTimeMillis();
        boolean changed = engine.update(targets, (t, r) -> r.calculateProgress(player, t), listener, now);
        if (autoArchive(now)) changed = true;
        if (changed) save();
    }

    private boolean autoArchive(long now) {
        TargetsConfig config = TargetsConfig.get();
        if (!config.autoArchiveEnabled) return false;
        long delay = config.autoArchiveMinutes * 60_000L;
        boolean changed = false;
        for (Target t : targets) {
            // A completedTime of 0 means no completion time is known, or the target was
            // un-archived by hand; such targets are never archived automatically.
            if (t != null && t.completed && !t.archived && t.completedTime > 0L && now - t.completedTime >= delay) {
                t.archived = true;
                changed = true;
            }
        }
        return changed;
    }

    private Target find(String id) {
        int index = indexOf(id);
        return index < 0 ? null : targets.get(index);
    }

    private int indexOf(String id) {
        if (id == null) return -1;
        for (int i = 0; i < targets.size(); i++) {
            Target t = targets.get(i);
            if (t != null && id.equals(t.id)) return i;
        }
        return -1;
    }
}

// Stand-in for Fabric Loader: game/config directories and the set of loaded mods, set up by the launcher.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");
    private Set<String> mods = Set.of();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Stub hook: the launcher passes --gameDir and the --mods list. */
    public void setup(Path gameDir, Set<String> mods) {
        this.gameDir = gameDir;
        this.mods = Set.copyOf(mods);
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }
}

// Stand-in for Fabric Loader: the common entrypoint the launcher calls first ("main" in fabric.mod.json).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}

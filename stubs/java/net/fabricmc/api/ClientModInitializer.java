// Stand-in for Fabric Loader: the client entrypoint the launcher calls after "main" ("client" in fabric.mod.json).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}

package com.fenvilix.targets.client;

import com.fenvilix.targets.data.ProfileManager;

import java.net.SocketAddress;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Resolves the current profile id from the Minecraft client state.
 * Returns null if there is no player (so callers should NOT trigger
 * profile switches in that case).
 */
@Environment(EnvType.CLIENT)
public final class ProfileResolver {

    private ProfileResolver() {}

    /**
     * Null without a player stops callers from switching profiles while no world is joined.
     */
    public static String resolveProfileId(Minecraft mc) {
        if (mc == null || mc.player == null) {
            return null;
        }

        // 1. Singleplayer world
        if (mc.hasSingleplayerServer() && mc.getSingleplayerServer() != null) {
            try {
                // The world folder name identifies a singleplayer world. If the path lookup
                // throws, one shared fallback name is used.
                String worldDir = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                    .normalize().getFileName().toString();
                return ProfileManager.singleplayerProfileId(worldDir);
            } catch (Exception e) {
                return ProfileManager.singleplayerProfileId("singleplayer_world");
            }
        }

        // 2. Multiplayer or Realms server
        ServerData server = mc.getCurrentServer();
        if (server != null) {
            // Realms are keyed by name and other servers by address. Without server data, the
            // connection's remote address is used.
            if (server.isRealm()) {
                return ProfileManager.realmsProfileId(server.name != null ? server.name : "realm");
            }
            return ProfileManager.multiplayerProfileId(server.ip != null ? server.ip : "unknown_server");
        }

        // Fallback: use the remote address of the connection when there is no server data
        if (mc.getConnection() != null && mc.getConnection().getConnection() != null) {
            SocketAddress addr = mc.getConnection().getConnection().getRemoteAddress();
            if (addr != null) {
                return ProfileManager.multiplayerProfileId(addr.toString());
            }
        }

        // If the player object exists but we can't find a world/server identifier
        return "default_world";
    }
}

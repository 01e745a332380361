// Stand-in for Fabric API: client tick events, fired by the stand-in host after each input command.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    private ClientTickEvents() {
    }

    /** Stub hook: runs every END_CLIENT_TICK listener once. */
    public static void fireEndTick(Minecraft client) {
        for (EndTick listener : END_CLIENT_TICK.listeners()) {
            listener.onEndTick(client);
        }
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}

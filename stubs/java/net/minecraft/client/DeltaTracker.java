// Stand-in for Minecraft's client (host program): frame timing handed to HUD elements (the host draws single frames).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}

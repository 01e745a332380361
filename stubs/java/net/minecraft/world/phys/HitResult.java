// Stand-in for Minecraft (host program): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        BLOCK
    }

    public abstract Type getType();
}

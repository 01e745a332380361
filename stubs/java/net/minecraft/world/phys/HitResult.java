// Stand-in for Minecraft (host program): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        MISS, BLOCK, ENTITY
    }

    public abstract Type getType();
}

// Stand-in for Minecraft (host program): whether a chest is single or one half of a double chest.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}

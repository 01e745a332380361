// Stand-in for Minecraft (host program): a block type, known by its id.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public class Block {
    private final Identifier id;

    public Block(Identifier id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

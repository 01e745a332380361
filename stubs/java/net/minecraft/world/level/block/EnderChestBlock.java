// Stand-in for Minecraft (host program): the ender chest block.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public class EnderChestBlock extends Block {
    public EnderChestBlock(Identifier id) {
        super(id);
    }
}

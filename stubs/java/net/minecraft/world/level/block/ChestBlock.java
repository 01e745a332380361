// Stand-in for Minecraft (host program): the chest block with its TYPE and FACING properties.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>("type");
    public static final Property<Direction> FACING = new Property<>("facing");

    public ChestBlock(Identifier id) {
        super(id);
    }
}

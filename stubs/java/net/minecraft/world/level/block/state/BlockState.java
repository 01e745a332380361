// Stand-in for Minecraft (host program): a block plus its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds states by block id, reusing one shared block object per id, with property values kept in
 * insertion order.
 */
public final class BlockState {
    private static final Identifier AIR_ID = Identifier.fromNamespaceAndPath("minecraft", "air");
    private static final Map<Identifier, Block> BLOCKS = new HashMap<>();
    public static final BlockState AIR = of("minecraft:air", null, null);

    private final Block block;
    private final Map<Property<?>, Object> values;

    private BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    /**
     * Stand-in hook: the state of a block by id ("chest" or "minecraft:chest"). Chests get FACING and TYPE
     * (defaults NORTH, SINGLE), ender chests FACING; any other id is a plain block.
     */
    public static BlockState of(String blockId, Direction facing, ChestType type) {
        Identifier id = Identifier.parse(blockId);
        Direction dir = facing != null ? facing : Direction.NORTH;
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        Block block = BLOCKS.computeIfAbsent(id, k -> switch (k.toString()) {
            case "minecraft:chest" -> new ChestBlock(k);
            case "minecraft:ender_chest" -> new EnderChestBlock(k);
            default -> new Block(k);
        });
        if (block instanceof ChestBlock) {
            values.put(ChestBlock.FACING, dir);
            values.put(ChestBlock.TYPE, type != null ? type : ChestType.SINGLE);
        } else if (block instanceof EnderChestBlock) {
            values.put(ChestBlock.FACING, dir);
        }
        return new BlockState(block, values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        // Only the minecraft:air block counts as air in this stub, unlike Minecraft, where cave
        // air and void air are air too.
        return block == BLOCKS.get(AIR_ID);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    @Override
    public String toString() {
        return values.isEmpty() ? block.toString() : block + values.toString();
    }
}

// Stand-in for Minecraft (host program): a dimension holding block states by position; unset positions are air.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level() {
        this(OVERWORLD);
    }

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    /** Stand-in hook: places a block (air removes it). */
    public void setBlock(BlockPos pos, BlockState state) {
        if (state == null || state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
    }

    /** The host keeps every chunk of its small world loaded. */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }
}

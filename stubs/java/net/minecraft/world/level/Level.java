// Stand-in for Minecraft (host program): a dimension holding block states by position; unset positions are air.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();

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

    /** Chunks (16x16 columns) are loaded unless the host unloaded them. */
    public boolean hasChunkAt(BlockPos pos) {
        return !unloadedChunks.contains(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Stand-in hook: marks the chunk with these chunk coordinates loaded or unloaded. */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloadedChunks.remove(chunkKey(chunkX, chunkZ)); else unloadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xffffffffL);
    }
}

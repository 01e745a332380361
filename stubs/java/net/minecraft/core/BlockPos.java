// Stand-in for Minecraft (host program): an integer block position; ordered by y, then z, then x.
package net.minecraft.core;

public final class BlockPos implements Comparable<BlockPos> {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos relative(Direction dir) {
        return new BlockPos(x + dir.getStepX(), y + dir.getStepY(), z + dir.getStepZ());
    }

    @Override
    public int compareTo(BlockPos o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y * 31 + z) * 31 + x;
    }

    @Override
    public String toString() {
        // Gives "x,y,z" text such as "1,2,3" in this stub, while Minecraft's BlockPos prints
        // "BlockPos{x=1, y=2, z=3}".
        return x + "," + y + "," + z;
    }
}

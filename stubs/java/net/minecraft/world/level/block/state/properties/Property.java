// Stand-in for Minecraft (host program): a named block state property.
package net.minecraft.world.level.block.state.properties;

public final class Property<T> {
    private final String name;

    public Property(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

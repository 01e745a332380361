// Stand-in for Minecraft (host program): the type of a data component an item stack may carry.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}

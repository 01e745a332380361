// Stand-in for Minecraft (host program): the item components the mod reads (shulker box and bundle contents).
package net.minecraft.core.component;

import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>();
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = new DataComponentType<>();

    private DataComponents() {}
}

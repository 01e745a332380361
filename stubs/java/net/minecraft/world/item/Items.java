// Stand-in for Minecraft (host program): the item constants the mod names, looked up in the registry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = get("air");
    public static final Item BARREL = get("barrel");
    public static final Item EXPERIENCE_BOTTLE = get("experience_bottle");
    public static final Item WRITABLE_BOOK = get("writable_book");

    private Items() {}

    private static Item get(String path) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("minecraft", path))
                .orElseThrow(() -> new IllegalStateException("stub-items.txt lacks minecraft:" + path));
    }
}

// Stand-in for Minecraft (host program): keys of the registries used here.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Just two of Minecraft's many registry keys are declared here.
 */
public final class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "item"));
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "dimension"));

    private Registries() {}
}

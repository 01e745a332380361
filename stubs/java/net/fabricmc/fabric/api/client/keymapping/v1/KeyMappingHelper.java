// Stand-in for Fabric API: registers the mod's key mappings with the game's options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (REGISTERED.contains(mapping)) throw new IllegalStateException("Key mapping registered twice");
        REGISTERED.add(mapping);
        return mapping;
    }
}

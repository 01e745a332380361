// Stand-in for Fabric API: the ordered list of HUD elements the stand-in host draws.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.containsKey(id)) throw new IllegalArgumentException("HUD element already registered: " + id);
        ELEMENTS.put(id, element);
    }

    /** Stub hook: the registered elements in drawing order. */
    public static List<HudElement> elements() {
        return new ArrayList<>(ELEMENTS.values());
    }
}

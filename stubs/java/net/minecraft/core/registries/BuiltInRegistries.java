// Stand-in for Minecraft (host program): the item registry, loaded once from stub-items.txt on the classpath.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * This stub holds only the ITEM registry, filled from stub-items.txt when the class loads, so a
 * missing or malformed file fails class initialisation; Minecraft's BuiltInRegistries holds many
 * registries populated by the game's own registration code.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = loadItems();

    private BuiltInRegistries() {}

    /**
     * Each line: an item id, then optional "max=N" (max stack size, default 64) and "#ns:tag" entries.
     * Blank lines and lines starting with '#' are skipped.
     */
    private static Registry<Item> loadItems() {
        Identifier air = Identifier.fromNamespaceAndPath("minecraft", "air");
        Registry<Item> registry = new Registry<>(Registries.ITEM, air);
        registry.register(air, new Item(64), List.of());
        try (InputStream in = BuiltInRegistries.class.getClassLoader().getResourceAsStream("stub-items.txt")) {
            if (in == null) throw new IllegalStateException("stub-items.txt not found on the classpath");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\s+");
                Identifier id = Identifier.parse(parts[0]);
                if (id.equals(air)) continue;
                int max = 64;
                List<Identifier> tags = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) {
                    if (parts[i].startsWith("max=")) {
                        max = Integer.parseInt(parts[i].substring(4));
                    } else if (parts[i].startsWith("#")) {
                        tags.add(Identifier.parse(parts[i].substring(1)));
                    } else {
                        throw new IllegalStateException("stub-items.txt: bad entry '" + parts[i] + "' in: " + line);
                    }
                }
                registry.register(id, new Item(max), tags);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read stub-items.txt", e);
        }
        return registry;
    }
}

/*
 * Checks ObjectiveAdapter on a Gson instance of its own, which writes compact JSON, covering
 * fallbacks for missing or unknown types and the error for non-object input. Also checks that
 * registering a type under an existing id replaces it in the same position, with the original put
 * back afterwards.
 */
package com.fenvilix.targets.api;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Adapter fallbacks and registry replacement. */
class ObjectiveApiTest {
    /**
     * No pretty printing, so expected JSON strings contain no spaces.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Objective.class, new ObjectiveAdapter()).create();

    private static List<String> ids() {
        // Ids in the registry's listing order, used to compare the order before and after a
        // replacement.
        return ObjectiveRegistry.all().stream().map(ObjectiveType::getId).toList();
    }

    @Test
    void adapterFallbacksAndErrors() {
        // With no type the adapter builds an ItemObjective, and a count of 0 is read as 1.
        ItemObjective untyped = (ItemObjective) GSON.fromJson("{\"item\":\"minecraft:dirt\",\"count\":0}", Objective.class);
        assertEquals("minecraft:dirt 1", untyped.item + " " + untyped.count);
        // An unknown type with no item gives stone, and the given count of 4 is kept.
        ItemObjective unknown = (ItemObjective) GSON.fromJson("{\"type\":\"nope\",\"count\":4}", Objective.class);
        assertEquals("minecraft:stone 4", unknown.item + " " + unknown.count);
        assertEquals("Objective must be a JSON object",
                assertThrows(JsonParseException.class, () -> GSON.fromJson("[1]", Objective.class)).getMessage());
        // A subclass whose type id is not registered is still written with its item fields, plus
        // progress 0 and reached false.
        ItemObjective odd = new ItemObjective("minecraft:dirt", 2) {
            @Override
            public String getType() {
                return "odd";
            }
        };
        assertEquals("{\"type\":\"odd\",\"item\":\"minecraft:dirt\",\"count\":2,\"progress\":0,\"reached\":false}",
                GSON.toJson(odd, Objective.class));
    }

    @Test
    void replacingATypeKeepsItsPosition() {
        assertThrows(IllegalArgumentException.class, () -> ObjectiveRegistry.register(null));
        // The original "manual" type is saved so finally can register it back.
        ObjectiveType<Objective> original = ObjectiveRegistry.get("manual");
        List<String> before = ids();
        ObjectiveType<ItemObjective> replacement = new ObjectiveType<>() {
            @Override
            public String getId() {
                return "manual";
            }

            @Override
            public ItemObjective createDefault() {
                return new ItemObjective();
            }

            @Override
            public ItemObjective deserialize(JsonObject json, JsonDeserializationContext context) {
                return new ItemObjective("replaced", 1);
            }

            @Override
            public void serialize(ItemObjective objective, JsonObject json, JsonSerializationContext context) {
            }
        };
        try {
            ObjectiveRegistry.register(replacement);
            // Replacement keeps the id's place in the listing order.
            assertEquals(before, ids());
            assertSame(replacement, ObjectiveRegistry.get("manual"));
            // Reading "manual" now goes through the replacement's deserialize.
            assertEquals("replaced", ((ItemObjective) GSON.fromJson("{\"type\":\"manual\"}", Objective.class)).item);
        } finally {
            ObjectiveRegistry.register(original);
        }
    }
}

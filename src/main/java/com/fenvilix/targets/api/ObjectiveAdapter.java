/*
 * Gson serializer and deserializer for the Objective interface that dispatches on a "type" string
 * through ObjectiveRegistry. When the class is first initialized, its static block registers the
 * four built-in types, skipping any id that is already registered so an earlier entry is kept.
 * ensureRegistered only forces that initialization. Writing emits "type" and then lets the
 * registered type add its fields. Reading looks the type up and falls back to the item reader when
 * the type is missing or unknown.
 */
package com.fenvilix.targets.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ObjectiveAdapter
        implements JsonSerializer<Objective>,
                   JsonDeserializer<Objective> {

    static {
        // Register built-in types unless already present
        if (!ObjectiveRegistry.contains("item")) {
            ObjectiveRegistry.register(ItemObjective.OBJECTIVE_TYPE);
        }
        if (!ObjectiveRegistry.contains("item_tag")) {
            ObjectiveRegistry.register(ItemTagObjective.OBJECTIVE_TYPE);
        }
        if (!ObjectiveRegistry.contains("xp_level")) {
            ObjectiveRegistry.register(XpLevelObjective.OBJECTIVE_TYPE);
        }
        if (!ObjectiveRegistry.contains("manual")) {
            ObjectiveRegistry.register(ManualObjective.OBJECTIVE_TYPE);
        }
    }

    /**
     * The body is empty: calling a static method initializes the class, which runs the
     * registration block once.
     */
    public static void ensureRegistered() {
        // Calling this triggers the static registration block
    }

    @Override
    public JsonElement serialize(
            Objective src,
            Type typeOfSrc,
            JsonSerializationContext context) {
        JsonObject obj = new JsonObject();
        String typeId = src.getType();
        // "type" is written here, before the fields, so no type's serialize needs to add it.
        obj.addProperty("type", typeId);

        ObjectiveType<Objective> objectiveType = ObjectiveRegistry.get(typeId);
        if (objectiveType != null) {
            objectiveType.serialize(src, obj, context);
        } else if (src instanceof ItemObjective) {
            // Fallback for item objectives whose type is not registered
            ItemObjective.OBJECTIVE_TYPE.serialize((ItemObjective) src, obj, context);
        }
        // If the type is unregistered and the objective is not an item objective, the result holds
        // only "type".
        return obj;
    }

    @Override
    public Objective deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {

        // Arrays, primitives and JSON null are rejected before any field is read.
        if (!json.isJsonObject()) {
            throw new JsonParseException("Objective must be a JSON object");
        }

        JsonObject obj = json.getAsJsonObject();

        // Missing "type" defaults to an item objective
        String typeId = obj.has("type") ? obj.get("type").getAsString() : "item";

        // For example, "xp_level" goes to the XP reader. An unknown id such as "foo" falls through
        // to the item reader, which ignores keys it does not know and keeps defaults for the ones
        // it does.
        ObjectiveType<?> objectiveType = ObjectiveRegistry.get(typeId);
        if (objectiveType != null) {
            return objectiveType.deserialize(obj, context);
        }

        // Final fallback
        return ItemObjective.OBJECTIVE_TYPE.deserialize(obj, context);
    }
}

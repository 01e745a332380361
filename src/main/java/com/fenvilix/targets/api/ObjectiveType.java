package com.fenvilix.targets.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Metadata for an objective type, handling serialization and deserialization.
 * This interface allows modders to register their own objective types.
 */
@Environment(EnvType.CLIENT)
public interface ObjectiveType<T extends Objective> {
    
    /**
     * @return The unique ID for this objective type.
     */
    String getId();

    /**
     * @return A default instance of this objective.
     */
    T createDefault();

    /**
     * Reads an objective from JSON.
     * Note: The "type" key is handled by the adapter.
     */
    T deserialize(JsonObject json, JsonDeserializationContext context);

    /**
     * Writes an objective to JSON.
     */
    void serialize(T objective, JsonObject json, JsonSerializationContext context);
}

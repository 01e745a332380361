/*
 * Converts version-0 saved target data into the version-1 layout: a JSON object holding "version":
 * 1 and a "targets" array. Input may be a bare array or an object with a "targets" array, and
 * anything else yields an empty list.
 */
package com.fenvilix.targets.data.migration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class TargetsMigrations {

    private TargetsMigrations() {
    }

    /**
     * A null root, a JSON primitive, or an object whose "targets" is missing or not an array all
     * produce an empty "targets" array, so callers always get a usable list.
     */
    public static JsonObject migrate0to1(JsonElement oldRoot) {

        JsonObject migrated = new JsonObject();

        migrated.addProperty("version", 1);

        if (oldRoot != null && oldRoot.isJsonArray()) {

            // Old format stored the list itself at the root, so the array becomes "targets"
            // unchanged.
            migrated.add("targets", oldRoot.getAsJsonArray());

        } else if (oldRoot != null && oldRoot.isJsonObject()) {

            JsonObject obj = oldRoot.getAsJsonObject();

            if (obj.has("targets") && obj.get("targets").isJsonArray()) {

                migrated.add("targets", obj.get("targets").getAsJsonArray());

            } else {

                migrated.add("targets", new JsonArray());
            }

        } else {

            migrated.add("targets", new JsonArray());
        }

        return migrated;
    }
}

/*
 * Holds a static, synchronized map from type id to ObjectiveType, in insertion order. register
 * replaces any entry that has the same id. get casts to the caller's type parameter without
 * checking it.
 */
package com.fenvilix.targets.api;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Registry for objective types.
 * Allows external mods to register their custom objectives.
 */
@Environment(EnvType.CLIENT)
public final class ObjectiveRegistry {
    // access is guarded by the class lock of the synchronized methods
    private static final Map<String, ObjectiveType<?>> REGISTRY = new LinkedHashMap<>();

    private ObjectiveRegistry() {}

    public static synchronized void register(ObjectiveType<?> type) {
        if (type == null || type.getId() == null) {
            throw new IllegalArgumentException("ObjectiveType and its ID cannot be null");
        }
        // Re-registering an id overwrites the entry but keeps its original position in the
        // LinkedHashMap's iteration order.
        REGISTRY.put(type.getId(), type);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Objective> ObjectiveType<T> get(String id) {
        return (ObjectiveType<T>) REGISTRY.get(id);
    }

    public static synchronized boolean contains(String id) {
        return REGISTRY.containsKey(id);
    }

    public static synchronized Collection<ObjectiveType<?>> all() {
        // The returned view is read-only and backed by the map, so later registrations show up in
        // it.
        return Collections.unmodifiableCollection(REGISTRY.values());
    }
}

// Stand-in for Minecraft (host program): a registry of ids to values with tags; unknown values map to the default key.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final Map<Identifier, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> idByValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> byTag = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /** Adds a value under id and puts it in the given tags (first registration of an id wins). */
    public Holder<T> register(Identifier id, T value, Collection<Identifier> tagIds) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registry id " + id);
        }
        Holder<T> holder = new Holder<>(value);
        byId.put(id, holder);
        idByValue.put(value, id);
        for (Identifier tagId : tagIds) {
            TagKey<T> tag = TagKey.create(key, tagId);
            holder.tags.add(tag);
            byTag.computeIfAbsent(tag, t -> new ArrayList<>()).add(holder);
        }
        return holder;
    }

    public Identifier getKey(T value) {
        Identifier id = idByValue.get(value);
        return id != null ? id : defaultKey;
    }

    public Optional<T> getOptional(Identifier id) {
        Holder<T> holder = byId.get(id);
        return holder != null ? Optional.of(holder.value()) : Optional.empty();
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return List.copyOf(byTag.getOrDefault(tag, List.of()));
    }

    /** The registered holder of value, or a tagless holder when value is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Identifier id = idByValue.get(value);
        return id != null ? byId.get(id) : new Holder<>(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder::value).iterator();
    }
}

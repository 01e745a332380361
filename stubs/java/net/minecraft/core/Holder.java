// Stand-in for Minecraft (host program): a registry entry together with the tags it belongs to.
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final T value;
    final Set<TagKey<T>> tags = new LinkedHashSet<>();

    Holder(T value) {
        this.value = value;
    }

    public T value() {
        return value;
    }

    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public Stream<TagKey<T>> tags() {
        return tags.stream();
    }
}

// Stand-in for REI: an entry REI can show; wraps a value such as an item stack.
package me.shedaniel.rei.api.common.entry;

public final class EntryStack<T> {
    private final T value;

    public EntryStack(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}

// Stand-in for Fabric API: a list of listeners that the stand-in host calls in registration order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Stub hook: a copy of the listeners, for the host to fire. */
    public List<T> listeners() {
        return new ArrayList<>(listeners);
    }
}

// Stand-in for Minecraft's client (host program): the text shown while the mouse rests on a widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    /** Stub hook: the tooltip's text. */
    public Component message() {
        return message;
    }
}

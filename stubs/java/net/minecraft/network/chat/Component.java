// Stand-in for Minecraft's client (host program): a text, literal or translated from the en_us.json files on the classpath.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}

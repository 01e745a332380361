// Stand-in for Minecraft (host program): a namespaced id such as "minecraft:oak_log".
package net.minecraft.resources;

/**
 * This stub exposes only the path, with no getNamespace accessor, unlike Minecraft's class.
 */
public final class Identifier {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    /** Parses "ns:path" or "path" (namespace minecraft); throws on a malformed id. */
    public static Identifier parse(String id) {
        Identifier parsed = tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }
        return parsed;
    }

    /** Returns null for a malformed id. */
    public static Identifier tryParse(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        String ns = colon >= 0 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (ns.isEmpty()) ns = "minecraft";
        if (!valid(ns, false) || !valid(path, true)) return null;
        return new Identifier(ns, path);
    }

    private static boolean valid(String s, boolean isPath) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (isPath && c == '/');
            if (!ok) return false;
        }
        return true;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

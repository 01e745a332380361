// Stand-in for Minecraft's client (host program): a text that can be styled and extended; translations are looked up when read.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

/**
 * Unlike Minecraft, which resolves translations in the language the client has selected, this stub
 * always reads the en_us.json files found under assets on the classpath. It loads them once, on
 * the first translation. The minecraft and targets namespaces are read before the others, so later
 * files override their keys. A key with no entry still yields the key itself. Only the colour of a
 * style is kept here, since the Style stub stores nothing else.
 */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? literal : Lang.translate(key, args));
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    /** en_us.json of every namespace under assets/ on the classpath, loaded on first use. */
    private static final class Lang {
        private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
        private static final Map<String, String> ENTRIES = load();

        static String translate(String key, Object[] args) {
            String format = ENTRIES.get(key);
            if (format == null) return key;
            Matcher m = ARG.matcher(format);
            StringBuilder sb = new StringBuilder();
            int next = 0;
            while (m.find()) {
                String replacement;
                if (m.group(2).equals("%")) {
                    replacement = "%";
                } else {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    replacement = index < args.length ? argText(args[index]) : "";
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        private static String argText(Object arg) {
            return arg instanceof Component c ? c.getString() : String.valueOf(arg);
        }

        private static Map<String, String> load() {
            Map<String, String> entries = new HashMap<>();
            ClassLoader loader = MutableComponent.class.getClassLoader();
            try {
                // Vanilla first, so a mod's file can override its keys.
                Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft", "targets"));
                namespaces.addAll(scanNamespaces(loader));
                for (String ns : namespaces) {
                    for (URL url : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                entries.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
            return entries;
        }

        private static Set<String> scanNamespaces(ClassLoader loader) throws IOException {
            Set<String> found = new TreeSet<>();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> children = Files.list(Path.of(URI.create(root.toExternalForm())))) {
                        children.filter(p -> Files.isRegularFile(p.resolve("lang/en_us.json")))
                                .forEach(p -> found.add(p.getFileName().toString()));
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    jar.stream().map(e -> LANG_FILE.matcher(e.getName()))
                            .filter(Matcher::matches)
                            .forEach(m -> found.add(m.group(1)));
                }
            }
            return found;
        }
    }
}

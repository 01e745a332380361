// Stand-in for Minecraft's client (host program): a named key binding that counts presses until the mod consumes them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    /** Key -> mappings bound to it; rebuilt by resetMapping after keys change. */
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        ALL.add(this);
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping mapping : ALL) {
            MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
        }
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    /** Stub hook: the host presses a keyboard key; each mapping bound to it gets one click. */
    public static boolean click(int keyCode) {
        if (keyCode == InputConstants.UNKNOWN.getValue()) return false;
        List<KeyMapping> bound = MAP.get(InputConstants.Type.KEYSYM.getOrCreate(keyCode));
        if (bound == null || bound.isEmpty()) return false;
        for (KeyMapping mapping : bound) {
            mapping.clickCount++;
        }
        return true;
    }

    public record Category() {
        public static Category register(Identifier id) {
            return new Category();
        }
    }
}

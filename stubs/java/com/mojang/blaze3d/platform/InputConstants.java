// Stand-in for Minecraft's client (host program): key and mouse button identities with their display names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_G = GLFW.GLFW_KEY_G;
    public static final int KEY_T = GLFW.GLFW_KEY_T;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() {
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYSYM.getOrCreate(event.key());
    }

    /**
     * Only key codes and mouse buttons exist here; Minecraft's enum also has SCANCODE.
     */
    public enum Type {
        KEYSYM,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    /** One instance per type and value, so keys compare by identity. */
    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public Component getDisplayName() {
            if (type == Type.MOUSE) {
                return switch (value) {
                    case GLFW.GLFW_MOUSE_BUTTON_LEFT -> Component.translatable("key.mouse.left");
                    case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> Component.translatable("key.mouse.right");
                    case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> Component.translatable("key.mouse.middle");
                    default -> Component.translatable("key.mouse", value + 1);
                };
            }
            if (value == GLFW.GLFW_KEY_UNKNOWN) return Component.translatable("key.keyboard.unknown");
            if (value > GLFW.GLFW_KEY_SPACE && value < 127) return Component.literal(String.valueOf((char) value));
            if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F25) return Component.literal("F" + (value - GLFW.GLFW_KEY_F1 + 1));
            // Names come from fixed English text here, where Minecraft uses translation keys or
            // the name GLFW reports for the key.
            return Component.literal(switch (value) {
                case GLFW.GLFW_KEY_SPACE -> "Space";
                case GLFW.GLFW_KEY_ENTER -> "Enter";
                case GLFW.GLFW_KEY_TAB -> "Tab";
                case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
                case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
                case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Control";
                case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
                case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
                default -> "Key " + value;
            });
        }
    }
}

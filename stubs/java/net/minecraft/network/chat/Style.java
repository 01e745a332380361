// Stand-in for Minecraft's client (host program): the style of a text; only its colour is kept (drawing uses it).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style applyFormat(ChatFormatting format) {
        return format.getColor() != null ? new Style(format.getColor()) : this;
    }
}

// Stand-in for Minecraft's client (host program): a fixed-width font (6 px per character, 9 px lines) that only measures.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of text that is at most maxWidth wide. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) return text;
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Word-wraps text into lines at most maxWidth wide; newlines always break. */
    public List<String> split(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(line);
                line = word;
                while (width(line) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = plainSubstrByWidth(line, maxWidth);
                    lines.add(head);
                    line = line.substring(head.length());
                }
            }
            lines.add(line);
        }
        return lines;
    }
}

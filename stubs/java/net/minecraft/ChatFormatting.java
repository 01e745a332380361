// Stand-in for Minecraft's client (host program): the text colours and formats the mod applies.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA),
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    BOLD(null),
    ITALIC(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** RGB of a colour, null for BOLD/ITALIC. */
    public Integer getColor() {
        return color;
    }
}

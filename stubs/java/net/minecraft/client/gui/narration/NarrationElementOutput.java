// Stand-in for Minecraft's client (host program): receives what a widget would have the narrator say (nothing listens here).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}

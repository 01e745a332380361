// Stand-in for Minecraft's client (host program): the in-game HUD holder; HUD drawing goes through HudElementRegistry.
package net.minecraft.client.gui;

public class Gui {
}

// Stand-in for Minecraft's client (host program): the player this client controls.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer() {
    }
}

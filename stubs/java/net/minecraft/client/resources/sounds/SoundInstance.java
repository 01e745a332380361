// Stand-in for Minecraft's client (host program): a sound to be played by the sound manager.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    /** Stand-in hook: the id of the sound, e.g. "minecraft:ui.button.click". */
    String soundId();
}

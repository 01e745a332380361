// Stand-in for Minecraft's client (host program): prints each sound that is played.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("Sound: " + sound.soundId());
    }
}

// Stand-in for Minecraft's client (host program): a UI sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;

    private SimpleSoundInstance(SoundEvent sound) {
        this.sound = sound;
    }

    /** The pitch does not matter to the stand-in host, which only prints the sound id. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound);
    }

    @Override
    public String soundId() {
        return sound.location().toString();
    }
}

// Stand-in for Minecraft (host program): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "ui.button.click"));
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "ui.toast.challenge_complete"));

    private SoundEvents() {}
}

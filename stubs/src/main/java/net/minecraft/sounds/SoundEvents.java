/** Stand-in for Minecraft's SoundEvents: the UI click. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_12490_ = new SoundEvent(new ResourceLocation("ui.button.click"));
    private SoundEvents() {}
}

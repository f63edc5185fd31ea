/** Stand-in for Minecraft's SoundManager: the host has no sound, so playing is a no-op. */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void m_120367_(SimpleSoundInstance sound) {}
}

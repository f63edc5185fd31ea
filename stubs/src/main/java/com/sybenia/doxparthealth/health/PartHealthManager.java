/** Stand-in for doxparthealth's PartHealthManager: each tracked player's part health, which damage lowers. */
package com.sybenia.doxparthealth.health;

import com.sybenia.doxparthealth.client.ClientPartHealth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

public final class PartHealthManager {
    private static final Map<UUID, float[]> HEALTH = new HashMap<>();

    private PartHealthManager() {}

    /** Starts tracking a player at full health in every part. */
    public static void track(Player p) {
        float[] h = new float[BodyPart.values().length];
        for (BodyPart b : BodyPart.values()) h[b.ordinal()] = b.max;
        HEALTH.putIfAbsent(p.m_20148_(), h);
    }

    public static boolean isTracked(Player p) { return HEALTH.containsKey(p.m_20148_()); }

    public static void damage(Player p, BodyPart part, float amount) {
        float[] h = HEALTH.get(p.m_20148_());
        h[part.ordinal()] = Math.max(0f, h[part.ordinal()] - amount);
    }

    /** Copies the player's part health to the client's copy, when the host's client is this player's. */
    public static void syncToClient(Player p, boolean full) {
        float[] h = HEALTH.get(p.m_20148_());
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        if (h == null || lp == null || !lp.m_20148_().equals(p.m_20148_())) return;
        ClientPartHealth.cur = h.clone();
        ClientPartHealth.synced = true;
    }
}

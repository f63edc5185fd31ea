/** Stand-in for doxparthealth's ClientPartHealth: the client's copy of its player's part health, by BodyPart ordinal. */
package com.sybenia.doxparthealth.client;

public final class ClientPartHealth {
    public static boolean synced;
    public static float[] cur = new float[6];

    private ClientPartHealth() {}
}

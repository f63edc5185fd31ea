/** Stand-in for doxcore's DoxNetworks: makes a mod's network channel. */
package com.sybenia.doxcore.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class DoxNetworks {
    private DoxNetworks() {}

    public static SimpleChannel create(String modid, String protocol) {
        return new SimpleChannel(new ResourceLocation(modid, "main"));
    }
}

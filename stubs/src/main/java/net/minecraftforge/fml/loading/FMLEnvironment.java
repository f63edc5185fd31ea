/** Stand-in for Forge's FMLEnvironment: the host is an integrated (single-player) game, so the client side. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
    private FMLEnvironment() {}
}

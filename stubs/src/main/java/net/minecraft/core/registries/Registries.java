/** Stand-in for Minecraft's Registries: the creative tab registry that DoxBackpack registers into. */
package net.minecraft.core.registries;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistry;

public final class Registries {
    public static final ForgeRegistry<CreativeModeTab> f_279569_ = new ForgeRegistry<>();
    private Registries() {}
}

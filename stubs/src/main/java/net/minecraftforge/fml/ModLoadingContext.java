/** Stand-in for Forge's ModLoadingContext: the mod being loaded, its mod event bus and the configs it registers. */
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;

    public final String modId;
    public final IEventBus modBus;
    public final List<ModConfig> configs = new ArrayList<>();

    public ModLoadingContext(String modId, IEventBus modBus) { this.modId = modId; this.modBus = modBus; }

    public static ModLoadingContext get() { return current; }
    public static void set(ModLoadingContext ctx) { current = ctx; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.add(new ModConfig(type, spec, modId)); }
}

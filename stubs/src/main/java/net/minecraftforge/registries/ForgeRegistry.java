/** Stand-in for Forge's registry: a two-way map of ids and entries (Guava's BiMap). */
package net.minecraftforge.registries;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final BiMap<ResourceLocation, T> entries = HashBiMap.create();

    public ResourceLocation getKey(T value) { return entries.inverse().get(value); }
    public T getValue(ResourceLocation id) { return entries.get(id); }
    public void register(ResourceLocation id, T value) { entries.put(id, value); }
}

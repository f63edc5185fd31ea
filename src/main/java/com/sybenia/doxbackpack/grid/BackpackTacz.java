/*
 * Checks once, at class load, whether tacz is loaded, and reads false when there is no mod list.
 */
package com.sybenia.doxbackpack.grid;

import net.minecraftforge.fml.ModList;

/** TACZ 로드 여부. */
public final class BackpackTacz {

    public static final boolean LOADED = ModList.get() != null && ModList.get().isLoaded("tacz");

    private BackpackTacz() {}
}

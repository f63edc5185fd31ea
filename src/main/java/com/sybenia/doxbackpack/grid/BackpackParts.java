/*
 * Records once, at class load, whether doxparthealth is loaded, and reads false when there is no
 * mod list.
 */
package com.sybenia.doxbackpack.grid;

import net.minecraftforge.fml.ModList;

/** doxparthealth 로드 여부. */
public final class BackpackParts {

    public static final boolean LOADED = ModList.get() != null && ModList.get().isLoaded("doxparthealth");

    private BackpackParts() {}
}

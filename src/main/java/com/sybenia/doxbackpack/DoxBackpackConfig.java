/*
 * Builds the common Forge config spec with a single boolean, autoEnableOnJoin (default true), and
 * exposes a static getter for its current value.
 */
package com.sybenia.doxbackpack;

import net.minecraftforge.common.ForgeConfigSpec;

/** 설정: 최초 접속 시 배낭 그리드 태그를 자동 부여할지(기본 on). */
public final class DoxBackpackConfig {

    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.BooleanValue AUTO_ENABLE;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        AUTO_ENABLE = b
                .comment(
                        "최초 접속 1회에만 배낭 그리드 태그(doxfps_grid)를 부여할지(이후 재부여 안 함).",
                        "Grant the backpack-grid tag once, on the player's first join only.")
                .define("autoEnableOnJoin", true);
        SPEC = b.build();
    }

    /**
     * Reads the live spec value; a loaded value depends on SPEC being registered, which
     * DoxBackpackMod does in its constructor.
     */
    public static boolean autoEnableOnJoin() {
        return AUTO_ENABLE.get();
    }

    private DoxBackpackConfig() {}
}

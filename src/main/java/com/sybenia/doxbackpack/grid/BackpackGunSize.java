package com.sybenia.doxbackpack.grid;

import com.tacz.guns.api.item.IGun;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * TACZ 총기 사이즈 — 총 id 경로별 그리드 칸 수 고정(회전 없음). 목록에 없는 총은 5x2.
 */
final class BackpackGunSize {

    private BackpackGunSize() {}

    /** fallback: 목록에 없는 총 = 5x2. */
    private static final ItemSize DEFAULT_GUN = new ItemSize(5, 2, false);

    /**
     * Keyed by the id's path only, so the same path under any namespace gets the same size.
     */
    private static final Map<String, ItemSize> GUN = new HashMap<>();

    static {
        // 권총: 2x1
        putGun(2, 1,
                "m1911", "mk23", "p320", "m9a4", "deagle", "rhino357", "glock_18c");
        // 기관단총: 4x2
        putGun(4, 2,
                "vector9", "p90", "mp5sd", "hk_mp5sd", "mp7", "colt_mars", "mpx");
        // 소총/산탄총: 5x2
        putGun(5, 2,
                "aug_a3", "ak12", "mk47", "hk416d", "m4a1", "mk18", "mcx", "scar_h", "mk14", "mk11",
                "sks_tactical", "m870t", "saiga12", "m1014");
        // 저격총: 6x2 / 기관총: 6x3
        putGun(6, 2, "kar98", "m700", "ai_aws", "ai_awp", "msr");
        putGun(6, 3, "dp28", "m249", "mg42");
    }

    /**
     * A path listed twice keeps the size from the later call.
     */
    private static void putGun(int w, int h, String... gunPaths) {
        for (String p : gunPaths)
            GUN.put(p, new ItemSize(w, h, false));
    }

    static boolean isGun(ItemStack stack) {
        // Calls into TACZ's IGun, so this should only run when TACZ is present; see
        // BackpackTacz.LOADED.
        return stack != null && !stack.m_41619_() && IGun.getIGunOrNull(stack) != null;
    }

    /** 총기면 사이즈, 아니면 null. */
    static ItemSize sizeOf(ItemStack stack) {
        if (stack == null || stack.m_41619_())
            return null;
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null)
            return null;
        ResourceLocation gid = gun.getGunId(stack);
        // A gun with a null id or an unlisted path falls back to 5x2; only non-guns return null.
        ItemSize s = (gid != null) ? GUN.get(gid.m_135815_()) : null;
        return (s != null) ? s : DEFAULT_GUN;
    }
}

/*
 * Backpack item type whose grid width and height are fixed per registered instance and exposed
 * through getters, so size lookups need no tag data. Each stack holds one item, and the tooltip
 * shows the grid size followed by a hint line.
 */
package com.sybenia.doxbackpack.grid;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 격자 배낭. 아이템 종류별 고정 크기([gridW,gridH]를 필드로 보관) — BackpackSize.read가 instanceof DoxBackpackItem
 * 으로 읽는다(NBT 불필요).
 */
public class DoxBackpackItem extends Item {

    private final int gridW;
    private final int gridH;

    public DoxBackpackItem(int gridW, int gridH) {
        // A max stack size of 1 keeps each set of stored contents on exactly one backpack item.
        super(new Properties().m_41487_(1));
        this.gridW = gridW;
        this.gridH = gridH;
    }

    public int gridW() {
        return gridW;
    }

    public int gridH() {
        return gridH;
    }

    /**
     * Appends the size line and then the hint line; level and flag are not used.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237113_("§7배낭 그리드 §f" + gridW + "x" + gridH));
        tip.add(Component.m_237113_("§8E로 인벤을 열면 자동 장착됩니다"));
    }
}

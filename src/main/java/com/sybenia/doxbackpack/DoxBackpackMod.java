/*
 * Mod entry point. The constructor attaches the backpack item register and the creative-tab
 * register to the mod event bus, listens for common setup, and registers the COMMON config spec.
 * The creative tab shows the medium backpack as its icon and lists every entry of the backpack
 * item register in registration order. During common setup, network channel registration is queued
 * as deferred work instead of running directly in the parallel setup handler.
 */
package com.sybenia.doxbackpack;

import com.sybenia.doxbackpack.grid.DoxBackpackItems;
import com.sybenia.doxbackpack.network.DoxBackpackNet;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * 배낭 그리드 인벤 모드 진입점. 배낭 아이템·크리에이티브 탭·설정을 등록하고, 공통 설정 단계에서 네트워크 채널을 등록한다.
 */
@Mod("doxbackpack")
public final class DoxBackpackMod {

    public static final String MODID = "doxbackpack";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Creative-tab register under this mod id; its entries are created only after it is attached
     * to the mod bus in the constructor.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    /** 배낭 그리드 크리에이티브 탭(등록된 배낭 아이템 전부 표시). */
    @SuppressWarnings("unused")
    public static final RegistryObject<CreativeModeTab> BACKPACK_TAB = CREATIVE_MODE_TABS.register(
            "backpack",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.doxbackpack.backpack"))
                    .m_257737_(() -> new ItemStack(DoxBackpackItems.MEDIUM.get()))
                    .m_257501_((params, output) ->
                            DoxBackpackItems.ITEMS.getEntries().forEach(
                                    ro -> output.m_246326_(ro.get())))
                    .m_257652_());

    @SuppressWarnings("removal")
    public DoxBackpackMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Both registers must be attached here, before registry events fire, or none of their
        // entries would be created.
        DoxBackpackItems.ITEMS.register(bus);
        CREATIVE_MODE_TABS.register(bus);
        bus.addListener(this::commonSetup);

        // The COMMON config is where the autoEnableOnJoin value comes from.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DoxBackpackConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent e) {
        // enqueueWork runs network registration on the main thread after the parallel setup phase,
        // not on the event's worker thread.
        e.enqueueWork(DoxBackpackNet::register);
        LOGGER.info("[DoxBackpack] 그리드 배낭 시스템 로드");
    }
}

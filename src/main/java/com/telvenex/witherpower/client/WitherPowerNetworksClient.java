/*
 * Wires the mod's client-only visuals into startup. One handler attaches WpComponentBeamRenderer
 * to the component block entity type. The other binds the component menu type to a
 * WpComponentScreen factory and assigns render layers to the mod's blocks. Both handlers are
 * static and driven by the mod event bus, so the class keeps no state.
 */
package com.telvenex.witherpower.client;

import com.telvenex.witherpower.WitherPowerNetworks;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Scoped to Dist.CLIENT so the renderer and screen classes are only subscribed on a client.
 */
@Mod.EventBusSubscriber(modid = "wp", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WitherPowerNetworksClient {
    /**
     * Not instantiable; the class is used only through its static event handlers.
     */
    private WitherPowerNetworksClient() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                WitherPowerNetworks.COMPONENT_BLOCK_ENTITY.get(),
                WpComponentBeamRenderer::new);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // The work is queued through enqueueWork, which Forge runs on the main thread after the
        // parallel setup phase, rather than running directly inside the event.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(
                    WitherPowerNetworks.COMPONENT_MENU.get(),
                    (menu, inventory, title) -> new WpComponentScreen(menu, inventory, title));
            // FORCED_INTERFACE and EXTRACTOR get the layer from m_110466_; the nine blocks below
            // share one layer instance from m_110463_, fetched once.
            ItemBlockRenderTypes.setRenderLayer(
                    WitherPowerNetworks.FORCED_INTERFACE.get(),
                    RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(
                    WitherPowerNetworks.EXTRACTOR.get(),
                    RenderType.m_110466_());
            RenderType cutout = RenderType.m_110463_();
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.CORE.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.COMPLEX.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.SKY_GATE.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.NODE.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.NIU.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.INTERACTION_EXTENDER.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.OBLITERATOR.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.SIFTER.get(), cutout);
            ItemBlockRenderTypes.setRenderLayer(WitherPowerNetworks.SEPARATOR.get(), cutout);
        });
    }
}

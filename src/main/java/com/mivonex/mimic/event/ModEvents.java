/*
 * Hooks the mod's setup listeners onto the mod event bus. One listener registers HorrorEntity's
 * attribute set and another adds both spawn eggs to one creative tab. Common setup is logged, and
 * on the client dist only, the entity type gets a renderer that draws nothing.
 */
package com.mivonex.mimic.event;

import com.mivonex.mimic.MimicMod;
import com.mivonex.mimic.entity.HorrorEntity;
import com.mivonex.mimic.registry.ModEntities;
import com.mivonex.mimic.registry.ModItems;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModEvents {
    private ModEvents() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModEvents::onCommonSetup);
        modEventBus.addListener(ModEvents::onEntityAttributeCreation);
        modEventBus.addListener(ModEvents::onBuildCreativeModeTabContents);
        // The renderer listener is added only on the client dist, so a dedicated server never
        // subscribes to it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(ModEvents::onRegisterRenderers);
        }
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        MimicMod.LOGGER.info("MimicMod common setup complete");
    }

    private static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // The attributes come from HorrorEntity.createAttributes(), passed through m_22265_ before
        // being registered for the entity type.
        event.put(ModEntities.HORROR_ENTITY.get(), HorrorEntity.createAttributes().m_22265_());
    }

    private static void onBuildCreativeModeTabContents(BuildCreativeModeTabContentsEvent event) {
        // Only the f_256731_ tab receives the eggs, active egg first, then silent.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.m_246326_(ModItems.ACTIVE_HORROR_SPAWN_EGG.get());
            event.m_246326_(ModItems.SILENT_HORROR_SPAWN_EGG.get());
        }
    }

    // The Mimic is never drawn, but a client crashes on an entity type without a renderer
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.HORROR_ENTITY.get(), NoopRenderer::new);
    }
}

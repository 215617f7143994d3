/*
 * Starts the mod when Forge constructs it. The constructor registers a common config file built
 * from MimicConfig's spec, hands the mod event bus to the event, entity, item and sound
 * registration helpers, and logs startup. MODID links the @Mod annotation to the mod id string.
 */
package com.mivonex.mimic;

import com.mivonex.mimic.config.MimicConfig;
import com.mivonex.mimic.event.ForgeEvents;
import com.mivonex.mimic.event.ModEvents;
import com.mivonex.mimic.registry.ModEntities;
import com.mivonex.mimic.registry.ModItems;
import com.mivonex.mimic.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(MimicMod.MODID)
public class MimicMod {
    public static final String MODID = "mimic";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MimicMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        // The COMMON type means the same mimic-common.toml file applies on both client and server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MimicConfig.SPEC, "mimic-common.toml");

        ModEvents.register(modEventBus);
        ForgeEvents.register();
        ModEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModSounds.register(modEventBus);
        LOGGER.info("Initializing {}", MODID);
    }
}

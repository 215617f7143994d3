/*
 * Registers the two spawn-egg items in a deferred item register under the "mimic" namespace; both
 * build a HorrorSpawnEggItem for the same entity type and differ only in the boolean and the
 * second hex value. The suppliers run only after register() has put the register on the mod event
 * bus.
 */
package com.mivonex.mimic.registry;

import com.mivonex.mimic.item.HorrorSpawnEggItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mimic");

    public static final RegistryObject<Item> ACTIVE_HORROR_SPAWN_EGG = ITEMS.register("active_horror_spawn_egg",
            () -> new HorrorSpawnEggItem(ModEntities.HORROR_ENTITY, false, 0x1B1B1B, 0x8A0303, new Item.Properties()));
    public static final RegistryObject<Item> SILENT_HORROR_SPAWN_EGG = ITEMS.register("silent_horror_spawn_egg",
            () -> new HorrorSpawnEggItem(ModEntities.HORROR_ENTITY, true, 0x1B1B1B, 0x5A5A5A, new Item.Properties()));

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        // Call this while the mod is being constructed, before the registry events fire, or
        // neither egg is ever registered.
        ITEMS.register(modEventBus);
    }
}

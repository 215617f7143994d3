/*
 * Sets up the mod's deferred entity register under the "mimic" namespace, holding one HorrorEntity
 * type in the MONSTER category. register must be handed the mod event bus, because the type is
 * only built when that bus fires the registry event.
 */
package com.mivonex.mimic.registry;

import com.mivonex.mimic.entity.HorrorEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
			DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mimic");

	public static final RegistryObject<EntityType<HorrorEntity>> HORROR_ENTITY = ENTITY_TYPES.register(
			"horror_entity",
			() -> EntityType.Builder.<HorrorEntity>m_20704_(HorrorEntity::new, MobCategory.MONSTER)
					.m_20699_(0.6F, 1.95F)
					.m_20712_("horror_entity")
	);

	private ModEntities() {
	}

	public static void register(IEventBus modEventBus) {
		ENTITY_TYPES.register(modEventBus);
	}
}

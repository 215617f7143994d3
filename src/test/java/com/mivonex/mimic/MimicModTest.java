/*
 * Checks what loading the mod registers and how the common config file is written and read. The
 * first test compares the entity type's size, category and attributes, the tab order of the two
 * eggs and the number of sound events. The second deletes the config, lets loadConfigs write the
 * defaults, then edits that text and reloads it to see the values turned into ticks.
 */
package com.mivonex.mimic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivonex.mimic.config.MimicConfig;
import com.mivonex.mimic.registry.ModEntities;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class MimicModTest {
    @Test
    void loadingRegistersTheEntityTypeItsAttributesTheEggsAndTheSounds() throws Exception {
        TestHost.loadMods();

        EntityType<?> horrorEntity = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("mimic", "horror_entity"));
        assertEquals(ModEntities.HORROR_ENTITY.get(), horrorEntity);
        assertEquals(List.of(0.6F, 1.95F, MobCategory.MONSTER), List.of(horrorEntity.width, horrorEntity.height, horrorEntity.category));
        // The map is compared whole, so adding an attribute or changing any of these four values
        // breaks this check.
        assertEquals(Map.of(Attributes.f_22276_, 100.0, Attributes.f_22279_, 0.25, Attributes.f_22277_, 64.0, Attributes.f_22278_, 1.0),
                ModLoader.ATTRIBUTES.get(horrorEntity).values());
        // The tab must list the active egg before the silent one.
        assertEquals("[mimic:active_horror_spawn_egg, mimic:silent_horror_spawn_egg]",
                ModLoader.SPAWN_EGGS_TAB.entries.stream().map(ForgeRegistries.ITEMS::getKey).toList().toString());
        // 35 sound events in all; adding or removing a sound changes this count.
        assertEquals(35, ForgeRegistries.SOUND_EVENTS.getValues().size());
    }

    @Test
    void configIsWrittenWithItsDefaultsAndReadBackWhenEdited() throws Exception {
        TestHost.loadMods();
        // Deleting the file first makes loadConfigs write a fresh one holding the defaults and
        // their comments.
        Files.deleteIfExists(TestHost.CONFIG_FILE);
        ModLoadingContext.get().loadConfigs();

        String written = Files.readString(TestHost.CONFIG_FILE);
        assertTrue(written.contains("#Volume multiplier for spoken Mimic response lines."), written);
        assertTrue(written.contains("minSpawnIntervalSeconds = 600"), written);
        assertEquals(List.of(1.0F, 1.0F), List.of(MimicConfig.getAmbientVolume(), MimicConfig.getResponseVolume()));
        // Seconds become ticks at 20 a second: 600 gives 12000, the maximum of 1200 seconds gives
        // 24000 and the 60-second retry gives 1200.
        assertEquals(List.of(12000, 24000, 1200), List.of(MimicConfig.getMinSpawnIntervalTicks(), MimicConfig.getMaxSpawnIntervalTicks(), MimicConfig.getFailedSpawnRetryTicks()));

        // A minimum above the maximum still gives the same range
        TestHost.loadConfig(written.replace("minSpawnIntervalSeconds = 600", "minSpawnIntervalSeconds = 1500")
                .replace("responseVolume = 1.0", "responseVolume = 0.5")
                .replace("failedSpawnRetrySeconds = 60", "failedSpawnRetrySeconds = 30"));
        assertEquals(0.5F, MimicConfig.getResponseVolume());
        // A minimum of 1500 and a maximum of 1200 seconds give 24000 to 30000 ticks, the smaller
        // value as the minimum; the 30-second retry gives 600.
        assertEquals(List.of(24000, 30000, 600), List.of(MimicConfig.getMinSpawnIntervalTicks(), MimicConfig.getMaxSpawnIntervalTicks(), MimicConfig.getFailedSpawnRetryTicks()));
        // Removing the edited file and reloading leaves the defaults for later tests.
        Files.delete(TestHost.CONFIG_FILE);
        ModLoadingContext.get().loadConfigs();
    }
}

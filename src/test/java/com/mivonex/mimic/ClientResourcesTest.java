/*
 * Loads the mod as a client and checks the client-side pieces: the entity renderer, the English
 * names, an item model for each egg and an .ogg file for each registered sound event. Files are
 * looked up on the test class path through the class loader, and json() parses one with Gson.
 */
package com.mivonex.mimic;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivonex.mimic.registry.ModEntities;

import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ClientResourcesTest {
    @Test
    void clientHasTheRendererNamesModelsAndASoundForEverySoundEvent() throws Exception {
        TestHost.loadMods();
        // The renderer factory registered for the Mimic type must build a NoopRenderer, so the
        // entity draws nothing of its own.
        assertTrue(ModLoader.RENDERERS.renderers.get(ModEntities.HORROR_ENTITY.get()).create(new EntityRendererProvider.Context()) instanceof NoopRenderer);

        JsonObject names = json("assets/mimic/lang/en_us.json");
        assertTrue(names.has("entity.mimic.horror_entity"));
        for (ResourceLocation item : List.of(ResourceLocation.fromNamespaceAndPath("mimic", "active_horror_spawn_egg"), ResourceLocation.fromNamespaceAndPath("mimic", "silent_horror_spawn_egg"))) {
            assertNotNull(ForgeRegistries.ITEMS.getValue(item));
            // The language key is "item.mimic." followed by m_135815_() of the egg's id, and the
            // model file name uses that same value.
            assertTrue(names.has("item.mimic." + item.m_135815_()));
            assertNotNull(resource("assets/mimic/models/item/" + item.m_135815_() + ".json"));
        }

        JsonObject sounds = json("assets/mimic/sounds.json");
        for (SoundEvent soundEvent : ForgeRegistries.SOUND_EVENTS.getValues()) {
            // sounds.json needs an entry keyed by m_135815_() of every event in the registry, and
            // only the first file of its sounds array is checked; substring drops the first six
            // characters whatever they are, so "mimic:x" must have sounds/x.ogg.
            String file = sounds.getAsJsonObject(soundEvent.location().m_135815_()).getAsJsonArray("sounds").get(0).getAsString();
            assertNotNull(resource("assets/mimic/sounds/" + file.substring("mimic:".length()) + ".ogg"), file);
        }
    }

    private static Object resource(String path) {
        // Gives null when the path is not on the class path, which assertNotNull then reports.
        return ClientResourcesTest.class.getClassLoader().getResource(path);
    }

    private static JsonObject json(String path) throws Exception {
        // A missing file gives a null stream and InputStreamReader throws a NullPointerException,
        // so the test fails instead of reading an empty object.
        try (InputStreamReader reader = new InputStreamReader(ClientResourcesTest.class.getClassLoader().getResourceAsStream(path))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}

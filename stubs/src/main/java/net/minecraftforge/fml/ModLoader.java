// Stand-in for Forge's mod loading: finds the @Mod classes of the mod files on the class path, constructs them and fires the loading events, as Forge does.
package net.minecraftforge.fml;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Unlike Forge, this posts register events for only three registries, with none for blocks, and
 * fills only the spawn egg creative tab rather than every tab.
 */
public final class ModLoader {
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();
    public static final BuildCreativeModeTabContentsEvent SPAWN_EGGS_TAB = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256731_);
    public static final EntityRenderersEvent.RegisterRenderers RENDERERS = new EntityRenderersEvent.RegisterRenderers();
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void loadMods() throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        List<IEventBus> modEventBuses = new ArrayList<>();
        for (Class<?> modClass : scan(Mod.class)) {
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            modEventBuses.add(context.getModEventBus());
        }
        ModLoadingContext.get().loadConfigs();
        // Each mod gets every event before the next mod gets any, whereas Forge fires each event
        // to all mods before the next.
        for (IEventBus modEventBus : modEventBuses) {
            modEventBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
            modEventBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
            modEventBus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
            modEventBus.post(new FMLCommonSetupEvent());
            modEventBus.post(new EntityAttributeCreationEvent(ATTRIBUTES));
            modEventBus.post(SPAWN_EGGS_TAB);
            if (FMLEnvironment.dist == Dist.CLIENT) {
                modEventBus.post(RENDERERS);
            }
        }
    }

    // The mod files are the class path folders holding a META-INF/mods.toml
    public static List<Class<?>> scan(Class<? extends Annotation> annotation) throws Exception {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (URL modsToml : Collections.list(classLoader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String className = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(className, false, classLoader);
                    if (type.isAnnotationPresent(annotation)) {
                        found.add(type);
                    }
                }
            }
        }
        return found;
    }
}

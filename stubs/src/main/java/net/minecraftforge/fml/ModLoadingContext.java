// Stand-in for Forge's ModLoadingContext: keeps the configs that mods register, and loads them from the config folder.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<String, ForgeConfigSpec> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * The type is ignored, so all configs load together here, while Forge loads server configs per
     * world.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        this.configs.put(fileName, spec);
    }

    public void loadConfigs() {
        this.configs.forEach((fileName, spec) -> {
            spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
            System.out.println("Config " + FMLPaths.CONFIGDIR.get().resolve(fileName) + ": " + spec);
        });
    }
}

package com.mivonex.mimic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

// Loads the mod once per test run, as a client does so that its renderer is registered too
final class TestHost {
    static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("mimic-common.toml");

    private TestHost() {
    }

    static void loadMods() throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoader.loadMods();
    }

    static void loadConfig(String toml) throws IOException {
        Files.writeString(CONFIG_FILE, toml);
        ModLoadingContext.get().loadConfigs();
    }
}

/*
 * Gives the tests their shared helpers: loadMods and loadConfig drive the mod loader, and World
 * builds a server with a stone floor and one player, plus calls to add and list Mimics, read the
 * sounds played and tick. Every World constructor calls loadMods, and a config written by
 * loadConfig stays on disk until a later test overwrites or deletes it.
 */
package com.mivonex.mimic;

import com.mivonex.mimic.entity.HorrorEntity;
import com.mivonex.mimic.registry.ModEntities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

// Loads the mod once per test run, as a client does so that its renderer is registered too, and builds small worlds
final class TestHost {
    /**
     * The file that loadConfig overwrites and MimicModTest deletes.
     */
    static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("mimic-common.toml");

    private TestHost() {
    }

    static void loadMods() throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoader.loadMods();
    }

    static void loadConfig(String toml) throws IOException {
        // The text replaces the whole file; the tests rely on keys it leaves out taking their
        // defaults once the configs are reloaded.
        Files.writeString(CONFIG_FILE, toml);
        ModLoadingContext.get().loadConfigs();
    }

    // A stone floor at y 0 from -20 to 20, and a player standing at its centre looking south (+z)
    static final class World {
        /**
         * Each World has its own server and level, so two worlds in one test share no blocks,
         * entities or played sounds.
         */
        final MinecraftServer server = new MinecraftServer();
        final ServerLevel level = this.server.overworld();
        final ServerPlayer player;

        World(String playerName) throws Exception {
            loadMods();
            for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-20, 0, -20), new BlockPos(20, 0, 20))) {
                this.level.setBlock(pos, Blocks.STONE);
            }
            this.player = this.level.addPlayer(playerName, 0.5, 1.0, 0.5);
        }

        HorrorEntity addMimic(boolean silent, double x, double z) {
            // The Mimic is made with m_20615_, given its variant and a spot at y 1 on the floor,
            // and only then added with m_7967_.
            HorrorEntity mimic = ModEntities.HORROR_ENTITY.get().m_20615_(this.level);
            mimic.setVariant(silent);
            mimic.m_7678_(x, 1.0, z, 0.0F, 0.0F);
            this.level.m_7967_(mimic);
            return mimic;
        }

        List<HorrorEntity> mimics() {
            // The search box is 200 blocks a side around the origin and covers the whole floor; a
            // Mimic outside it is not listed.
            return this.level.m_6443_(HorrorEntity.class, new AABB(-100, -100, -100, 100, 100, 100), mimic -> true);
        }

        List<String> sounds() {
            // Each name is m_135815_() of the sound's location, in the order the sounds were
            // played.
            return this.level.playedSounds.stream().map(sound -> sound.sound().location().m_135815_()).toList();
        }

        /**
         * The condition is checked before each tick, so 0 means it already held, a condition first
         * true after the nth tick gives n, and maxTicks is also returned when it never turned
         * true.
         */
        int tickUntil(BooleanSupplier done, int maxTicks) {
            int ticks = 0;
            while (!done.getAsBoolean() && ticks < maxTicks) {
                this.server.tick();
                ticks++;
            }
            return ticks;
        }
    }
}

/*
 * Runs per-player encounter timers on the server and spawns a HorrorEntity when a timer runs out.
 * On each player tick, the player's timer counts down, but only while no live HorrorEntity is
 * found near any player in any level. At zero it tries to place one 10 to 15 blocks away. A spawn
 * rearms the timer with a random configured interval, and a failed spawn rearms it with the
 * configured retry delay. The timer map is the only mutable state; it is filled on a player's
 * first qualifying tick and cleared on logout or when the early player check fails.
 */
package com.mivonex.mimic.event;

import com.mivonex.mimic.MimicMod;
import com.mivonex.mimic.config.MimicConfig;
import com.mivonex.mimic.entity.HorrorEntity;
import com.mivonex.mimic.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ForgeEvents {
    /**
     * Bounds of the random whole-block horizontal distance from the player at which spawn points
     * are tried.
     */
    private static final int MIN_SPAWN_DISTANCE = 10;
    private static final int MAX_SPAWN_DISTANCE = 15;
    /**
     * Random points tried per spawn before giving up, after which the retry delay is applied
     * instead of a full interval.
     */
    private static final int MAX_SPAWN_ATTEMPTS = 24;
    /**
     * Size of the box placed around every player when looking for a live HorrorEntity; one outside
     * every such box does not block new encounters.
     */
    private static final double GLOBAL_MIMIC_SEARCH_SIZE = 500.0D;

    /**
     * Ticks left per player UUID; a plain HashMap touched only by the tick and logout handlers.
     */
    private static final Map<UUID, Integer> PLAYER_ENCOUNTER_TIMERS = new HashMap<>();

    private ForgeEvents() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.register(ForgeEvents.class);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase and only ServerPlayer instances in a level whose f_46443_
        // flag is false, so each tick is counted once.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Dropping the timer here means a fresh random interval is drawn on the next tick that
        // passes this check.
        if (player.m_5833_() || !player.m_6084_()) {
            PLAYER_ENCOUNTER_TIMERS.remove(player.m_20148_());
            return;
        }

        // A player seen for the first time is seeded with a random interval; later ticks read the
        // stored value.
        int timeRemaining = PLAYER_ENCOUNTER_TIMERS.computeIfAbsent(player.m_20148_(), ignored -> nextEncounterInterval(player.m_217043_()));
        // Clamp timers left over from a previously larger configured interval
        int maxEncounterInterval = MimicConfig.getMaxSpawnIntervalTicks();
        // Example: a stored 12000 with the maximum now 6000 becomes 6000.
        if (timeRemaining > maxEncounterInterval) {
            timeRemaining = maxEncounterInterval;
            PLAYER_ENCOUNTER_TIMERS.put(player.m_20148_(), timeRemaining);
        }

        // Only one encounter may be active on the whole server at a time
        if (hasActiveMimicAnywhere(player)) {
            // The countdown is frozen, not decremented, while an encounter is live; the put only
            // keeps a clamped value.
            PLAYER_ENCOUNTER_TIMERS.put(player.m_20148_(), timeRemaining);
            return;
        }

        // Example: a stored 1 becomes 0, and the spawn attempt happens on the following tick.
        if (timeRemaining > 0) {
            PLAYER_ENCOUNTER_TIMERS.put(player.m_20148_(), timeRemaining - 1);
            return;
        }

        if (spawnEncounter(player)) {
            PLAYER_ENCOUNTER_TIMERS.put(player.m_20148_(), nextEncounterInterval(player.m_217043_()));
            return;
        }

        // Spawn failed, so the next attempt comes after the fixed retry delay rather than a new
        // random interval.
        PLAYER_ENCOUNTER_TIMERS.put(player.m_20148_(), MimicConfig.getFailedSpawnRetryTicks());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player who rejoins starts over with a fresh random interval.
        PLAYER_ENCOUNTER_TIMERS.remove(event.getEntity().m_20148_());
    }

    private static boolean hasActiveMimicAnywhere(ServerPlayer player) {
        // Checks every level the server has and stops at the first one with a live HorrorEntity.
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            if (hasActiveMimicInLevel(level)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the boxes around players in this level are searched, so a level with no players never
     * reports a HorrorEntity even if one remains there.
     */
    private static boolean hasActiveMimicInLevel(ServerLevel level) {
        for (ServerPlayer trackedPlayer : level.m_6907_()) {
            if (!level.m_6443_(HorrorEntity.class, AABB.m_165882_(trackedPlayer.m_20182_(), GLOBAL_MIMIC_SEARCH_SIZE, GLOBAL_MIMIC_SEARCH_SIZE, GLOBAL_MIMIC_SEARCH_SIZE), ForgeEvents::isMimicActive).isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Filter for the entity search: m_6084_ must hold and m_213877_ must not.
     */
    private static boolean isMimicActive(HorrorEntity horrorEntity) {
        return horrorEntity.m_6084_() && !horrorEntity.m_213877_();
    }

    /**
     * Returns false without adding anything to the level when creation or placement fails, so the
     * caller applies the retry delay. On success it positions, initialises with m_6518_, adds the
     * entity with m_7967_, and only then calls startEncounter.
     */
    private static boolean spawnEncounter(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        HorrorEntity horrorEntity = ModEntities.HORROR_ENTITY.get().m_20615_(level);
        if (horrorEntity == null) {
            MimicMod.LOGGER.warn("Failed to create HorrorEntity for encounter near {}", player.m_36316_().getName());
            return false;
        }

        BlockPos spawnPos = findSpawnPosition(level, player, horrorEntity);
        if (spawnPos == null) {
            MimicMod.LOGGER.debug("Could not find encounter spawn position near {}", player.m_36316_().getName());
            return false;
        }

        // Centres the entity on the block (+0.5 on x and z), taking the player's m_146908_ value
        // as the first angle and 0 as the second.
        horrorEntity.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
        horrorEntity.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);
        level.m_7967_(horrorEntity);
        horrorEntity.startEncounter(player);
        MimicMod.LOGGER.info("Spawned HorrorEntity encounter for {} at {}", player.m_36316_().getName(), spawnPos);
        return true;
    }

    private static BlockPos findSpawnPosition(ServerLevel level, ServerPlayer player, HorrorEntity horrorEntity) {
        BlockPos playerPos = player.m_20183_();
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            // Example: player x 100.3, angle 0, distance 12 gives x = floor(112.3) = 112 with z
            // unchanged before flooring; the starting y is always the player's block y.
            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
            int distance = Mth.m_216271_(player.m_217043_(), MIN_SPAWN_DISTANCE, MAX_SPAWN_DISTANCE);
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            BlockPos spawnPos = resolveSpawnPosition(level, horrorEntity, new BlockPos(x, playerPos.m_123342_(), z));
            if (spawnPos != null) {
                return spawnPos;
            }
        }
        return null;
    }

    private static BlockPos resolveSpawnPosition(ServerLevel level, HorrorEntity horrorEntity, BlockPos origin) {
        // Starts at the MOTION_BLOCKING heightmap top of the column, then walks down past
        // ignorable blocks to a floor.
        BlockPos surfacePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, origin);
        BlockPos floorPos = resolveFloorPosition(level, surfacePos);
        if (floorPos == null) {
            return null;
        }

        // Tries one block above the floor first, then the floor block itself, then two above, and
        // takes the first that passes.
        for (BlockPos candidatePos : new BlockPos[]{floorPos.m_7494_(), floorPos, floorPos.m_6630_(2)}) {
            if (isSpawnPositionValid(level, horrorEntity, candidatePos)) {
                return candidatePos;
            }
        }

        return null;
    }

    /**
     * Walks down one block at a time and returns the first block that is not ignorable and for
     * which m_46859_ is false. It returns null on reaching the minimum build height, whose own
     * block is never examined.
     */
    private static BlockPos resolveFloorPosition(ServerLevel level, BlockPos startPos) {
        int minBuildHeight = level.m_141937_();
        BlockPos currentPos = startPos;

        while (currentPos.m_123342_() > minBuildHeight) {
            BlockState currentState = level.m_8055_(currentPos);
            if (!isIgnorableSurfaceBlock(currentState) && !level.m_46859_(currentPos)) {
                return currentPos;
            }

            currentPos = currentPos.m_7495_();
        }

        return null;
    }

    private static boolean isIgnorableSurfaceBlock(BlockState blockState) {
        // Blocks matching any of these checks are passed over by the downward floor search instead
        // of being treated as the floor.
        return blockState.m_247087_()
                || blockState.m_60713_(Blocks.f_50125_)
                || blockState.m_60713_(Blocks.f_152543_)
                || blockState.m_204336_(BlockTags.f_215838_)
                || blockState.m_60713_(Blocks.f_50034_)
                || blockState.m_60713_(Blocks.f_50359_)
                || blockState.m_60713_(Blocks.f_50035_)
                || blockState.m_60713_(Blocks.f_50360_);
    }

    private static boolean isSpawnPositionValid(ServerLevel level, HorrorEntity horrorEntity, BlockPos spawnPos) {
        BlockPos abovePos = spawnPos.m_7494_();
        BlockPos belowPos = spawnPos.m_7495_();
        BlockState belowState = level.m_8055_(belowPos);

        // The candidate and the block above must satisfy m_46859_, and the block below must pass
        // m_60783_ for its UP face.
        if (!level.m_46859_(spawnPos) || !level.m_46859_(abovePos) || !belowState.m_60783_(level, belowPos, Direction.UP)) {
            return false;
        }

        // Moves the entity to the candidate so its bounding box can be tested for room and against
        // the world border; spawnEncounter positions it again afterwards.
        horrorEntity.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, horrorEntity.m_146908_(), horrorEntity.m_146909_());
        return level.m_45786_(horrorEntity) && level.m_6857_().m_61935_(horrorEntity.m_20191_());
    }

    private static int nextEncounterInterval(RandomSource random) {
        int minEncounterInterval = MimicConfig.getMinSpawnIntervalTicks();
        int maxEncounterInterval = MimicConfig.getMaxSpawnIntervalTicks();
        // Equal or inverted config values give a fixed interval, e.g. min 6000 and max 4000 return
        // 6000.
        if (minEncounterInterval >= maxEncounterInterval) {
            return minEncounterInterval;
        }
        return Mth.m_216271_(random, minEncounterInterval, maxEncounterInterval);
    }
}

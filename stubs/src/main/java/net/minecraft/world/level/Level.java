// Stand-in for Minecraft's Level: block states by position (air where nothing is placed), its entities and players, and what the mod asks of them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

public class Level implements BlockGetter {
    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;

    public final boolean f_46443_;
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<GameEvent> gameEvents = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public void setBlock(BlockPos pos, Block block) {
        this.blocks.put(pos, block.defaultBlockState());
    }

    public BlockState m_8055_(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean m_46859_(BlockPos pos) {
        // Only plain air counts here, while Minecraft's isEmptyBlock also counts cave air and void
        // air.
        return m_8055_(pos).m_60713_(Blocks.AIR);
    }

    public int m_141937_() {
        return MIN_BUILD_HEIGHT;
    }

    private boolean collides(BlockPos pos) {
        return !m_8055_(pos).m_60812_(this, pos).m_83281_();
    }

    /**
     * Ignores the type, while Minecraft's heightmap types each judge blocks differently,
     * WORLD_SURFACE counting any non-air block.
     */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        BlockPos top = new BlockPos(pos.m_123341_(), MAX_BUILD_HEIGHT, pos.m_123343_());
        while (top.m_123342_() > MIN_BUILD_HEIGHT && !collides(top.m_7495_())) {
            top = top.m_7495_();
        }
        return top;
    }

    /**
     * Only direct sky counts here, with no block light and no light spreading under overhangs,
     * unlike Minecraft's light engine.
     */
    public int m_46849_(BlockPos pos, int skyDarken) {
        return m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_123342_() <= pos.m_123342_() ? 15 - skyDarken : 0;
    }

    public boolean m_45786_(Entity entity) {
        AABB box = entity.m_20191_();
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.minX(), box.minY(), box.minZ()), BlockPos.m_274561_(box.maxX() - 1.0E-7, box.maxY() - 1.0E-7, box.maxZ() - 1.0E-7))) {
            if (collides(pos)) {
                return false;
            }
        }
        return true;
    }

    public WorldBorder m_6857_() {
        return this.worldBorder;
    }

    public HitResult m_45547_(ClipContext context) {
        double dx = context.to.f_82479_ - context.from.f_82479_;
        double dy = context.to.f_82480_ - context.from.f_82480_;
        double dz = context.to.f_82481_ - context.from.f_82481_;
        // Samples 20 points a block over whole cells, while Minecraft's clip tests exact shapes
        // and reports the hit point.
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 20.0);
        for (int step = 0; step <= steps; step++) {
            double progress = steps == 0 ? 0.0 : (double) step / steps;
            if (collides(BlockPos.m_274561_(context.from.f_82479_ + dx * progress, context.from.f_82480_ + dy * progress, context.from.f_82481_ + dz * progress))) {
                return new HitResult(HitResult.Type.BLOCK);
            }
        }
        return new HitResult(HitResult.Type.MISS);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return this.entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> !entity.m_213877_() && entity.m_20191_().intersects(box) && filter.test(entity)).toList();
    }

    public List<? extends Player> m_6907_() {
        return this.entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public Player m_45930_(Entity entity, double maxDistance) {
        Player nearest = null;
        double nearestDistance = maxDistance < 0.0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player player : m_6907_()) {
            if (!player.m_5833_() && entity.m_20280_(player) < nearestDistance) {
                nearest = player;
                nearestDistance = entity.m_20280_(player);
            }
        }
        return nearest;
    }

    public Player m_46003_(UUID id) {
        return m_6907_().stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public boolean m_7967_(Entity entity) {
        // Always adds, while Minecraft refuses an entity whose UUID is already present.
        this.entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Ignores except, source and pitch, while Minecraft's server sends the sound to nearby
        // players other than except.
        PlayedSound playedSound = new PlayedSound(sound, x, y, z, volume);
        this.playedSounds.add(playedSound);
        System.out.println("  sound " + playedSound);
    }

    public void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
        this.gameEvents.add(event);
        System.out.println("  game event " + event.name() + " at " + pos);
    }

    public record PlayedSound(SoundEvent sound, double x, double y, double z, float volume) {
        @Override
        public String toString() {
            return String.format("%s at (%.1f, %.1f, %.1f), volume %.2f", this.sound.location(), this.x, this.y, this.z, this.volume);
        }
    }
}

// Stand-in for Minecraft's ServerLevel: its players, and each tick the player tick events, the living entities' aiStep and the removal of discarded entities.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() {
        return (List<ServerPlayer>) super.m_6907_();
    }

    // As on an offline server, a player's UUID comes from its name
    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this.server, this, new GameProfile(id, name));
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        this.entities.add(player);
        return player;
    }

    public void logOut(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        this.entities.remove(player);
    }

    public void tick() {
        for (ServerPlayer player : m_6907_()) {
            // Only the END phase is posted, while Forge posts START and END around each player's
            // own tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (Entity entity : List.copyOf(this.entities)) {
            if (entity instanceof LivingEntity livingEntity && !entity.m_213877_()) {
                // Only aiStep runs, not the rest of Minecraft's full entity tick.
                livingEntity.m_8107_();
            }
        }
        this.entities.removeIf(Entity::m_213877_);
    }
}

// Stand-in for Minecraft's Player: game profile, abilities and spectator mode.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    private boolean spectator;

    protected Player(Level level, GameProfile profile) {
        super(TYPE, level);
        this.profile = profile;
    }

    @Override
    public UUID m_20148_() {
        return this.profile.getId();
    }

    /**
     * Fixed here, while Minecraft's player eye height is 1.62 only when standing and is lower when
     * crouching or swimming.
     */
    @Override
    protected double getEyeHeight() {
        return 1.62;
    }

    public GameProfile m_36316_() {
        return this.profile;
    }

    public Abilities m_150110_() {
        return this.abilities;
    }

    public boolean m_5833_() {
        return this.spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}

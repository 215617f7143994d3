// Stand-in for Minecraft's Entity: position, rotation, box sized by its type, UUID, random, removal and invisibility.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected final RandomSource f_19796_ = new RandomSource();
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean invisible;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() {
        return this.level;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public double m_20188_() {
        return this.y + getEyeHeight();
    }

    protected double getEyeHeight() {
        return this.type.height * 0.85;
    }

    public Vec3 m_20182_() {
        return new Vec3(this.x, this.y, this.z);
    }

    public Vec3 m_146892_() {
        return new Vec3(this.x, m_20188_(), this.z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(this.x, this.y, this.z);
    }

    public float m_146908_() {
        return this.yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public Vec3 m_20154_() {
        float pitch = this.xRot * (float) Math.PI / 180.0F;
        float yaw = -this.yRot * (float) Math.PI / 180.0F;
        return new Vec3(Mth.m_14031_(yaw) * Mth.m_14089_(pitch), -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
    }

    /**
     * Minecraft's moveTo also copies the new position and rotation into the previous-tick values,
     * which this stub does not have.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public AABB m_20191_() {
        double halfWidth = this.type.width / 2.0;
        return new AABB(this.x - halfWidth, this.y, this.z - halfWidth, this.x + halfWidth, this.y + this.type.height, this.z + halfWidth);
    }

    public double m_20280_(Entity other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Only sets a flag, and the level drops the entity on its next tick, while Minecraft's discard
     * stores a removal reason and tells the level at once.
     */
    public void m_146870_() {
        this.removed = true;
    }

    public boolean m_213877_() {
        return this.removed;
    }

    public boolean m_6084_() {
        return !this.removed;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisible() {
        return this.invisible;
    }

    public void onAddedToWorld() {
    }
}

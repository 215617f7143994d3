// Stand-in for Minecraft's WorldBorder: a square centred on 0, 0.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    public double size = 5.9999968E7;

    public boolean m_61935_(AABB box) {
        double half = this.size / 2.0;
        return box.maxX() > -half && box.minX() < half && box.maxZ() > -half && box.minZ() < half;
    }
}

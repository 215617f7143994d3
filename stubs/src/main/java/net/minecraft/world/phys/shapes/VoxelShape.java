// Stand-in for Minecraft's VoxelShape: no shape, or a full cube.
package net.minecraft.world.phys.shapes;

public enum VoxelShape {
    EMPTY, BLOCK;

    public boolean m_83281_() {
        return this == EMPTY;
    }
}

// Stand-in for Minecraft's BlockState: answers from its block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return this.block;
    }

    public boolean m_60713_(Block other) {
        return this.block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return this.block.tags.contains(tag);
    }

    public boolean m_247087_() {
        return this.block.replaceable;
    }

    public boolean m_60629_(BlockPlaceContext context) {
        return this.block.replaceable;
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return this.block.sturdy;
    }

    /**
     * Every colliding block is a full cube here; in Minecraft, doors, carpets and panes have their
     * own, thinner shapes.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return this.block.collides ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }
}

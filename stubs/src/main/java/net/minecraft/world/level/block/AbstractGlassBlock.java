// Stand-in for Minecraft's AbstractGlassBlock: a full glass block.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public class AbstractGlassBlock extends Block {
    public AbstractGlassBlock() {
        super(true, true, false, BlockTags.f_13049_);
    }
}

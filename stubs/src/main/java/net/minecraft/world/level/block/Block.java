// Stand-in for Minecraft's Block: whether it collides (as a full cube), has sturdy faces and can be replaced, and its tags.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final boolean collides;
    public final boolean sturdy;
    public final boolean replaceable;
    public final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    @SafeVarargs
    public Block(boolean collides, boolean sturdy, boolean replaceable, TagKey<Block>... tags) {
        this.collides = collides;
        this.sturdy = sturdy;
        this.replaceable = replaceable;
        this.tags = Set.of(tags);
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }
}

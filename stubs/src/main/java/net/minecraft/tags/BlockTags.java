// Stand-in for Minecraft's BlockTags: the block tags the mod asks about.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13038_ = create("beds");
    public static final TagKey<Block> f_13049_ = create("impermeable");
    public static final TagKey<Block> f_13103_ = create("doors");
    public static final TagKey<Block> f_215838_ = create("wool_carpets");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}

// Stand-in for Minecraft's Blocks: the blocks the mod names, and the few a host needs to build a world.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only these twelve blocks, each made from three flags and its tags, where Minecraft's
 * Blocks declares every vanilla block from block properties.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(false, false, true));
    public static final Block STONE = register("stone", new Block(true, true, false));
    public static final Block GLASS = register("glass", new AbstractGlassBlock());
    public static final Block OAK_DOOR = register("oak_door", new Block(true, false, false, BlockTags.f_13103_));
    public static final Block RED_BED = register("red_bed", new Block(true, false, false, BlockTags.f_13038_));
    public static final Block f_50185_ = register("glass_pane", new Block(true, false, false));
    public static final Block f_50125_ = register("snow", new Block(false, false, true));
    public static final Block f_152543_ = register("moss_carpet", new Block(true, false, false));
    public static final Block f_50034_ = register("grass", new Block(false, false, true));
    public static final Block f_50359_ = register("tall_grass", new Block(false, false, true));
    public static final Block f_50035_ = register("fern", new Block(false, false, true));
    public static final Block f_50360_ = register("large_fern", new Block(false, false, true));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
        return block;
    }
}

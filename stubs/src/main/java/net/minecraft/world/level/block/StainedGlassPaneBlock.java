// Stand-in for Minecraft's StainedGlassPaneBlock.
package net.minecraft.world.level.block;

/**
 * Takes no dye colour, unlike Minecraft's.
 */
public class StainedGlassPaneBlock extends Block {
    public StainedGlassPaneBlock() {
        super(true, false, false);
    }
}

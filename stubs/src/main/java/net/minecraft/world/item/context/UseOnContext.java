// Stand-in for Minecraft's UseOnContext: an item used on a block's face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction face;

    public UseOnContext(Level level, Player player, ItemStack stack, BlockPos pos, Direction face) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.pos = pos;
        this.face = face;
    }

    public Level m_43725_() {
        return this.level;
    }

    public Player m_43723_() {
        return this.player;
    }

    public ItemStack m_43722_() {
        return this.stack;
    }

    public BlockPos m_8083_() {
        return this.pos;
    }

    public Direction m_43719_() {
        return this.face;
    }
}

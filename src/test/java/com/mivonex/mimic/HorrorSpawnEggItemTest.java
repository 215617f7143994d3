/*
 * Uses each spawn egg on a block through m_6225_ and checks where the Mimic appears, the game
 * event, the stack count and whether a sound follows on the next tick. The same world and player
 * carry on from the active egg to the silent one, so mimics().get(1) and a sound count still at 1
 * refer to the second use.
 */
package com.mivonex.mimic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mivonex.mimic.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;

import org.junit.jupiter.api.Test;

class HorrorSpawnEggItemTest {
    @Test
    void eggsSpawnAMimicOfTheirVariantAndAreUsedUpOutsideCreative() throws Exception {
        TestHost.World world = new TestHost.World("EggUser");
        world.level.setBlock(new BlockPos(0, 0, 3), Blocks.OAK_DOOR);
        ItemStack activeEggs = new ItemStack(ModItems.ACTIVE_HORROR_SPAWN_EGG.get(), 2);

        // Beside the clicked face of a solid block
        assertEquals(InteractionResult.CONSUME, activeEggs.getItem().m_6225_(new UseOnContext(world.level, world.player, activeEggs, new BlockPos(5, 0, 5), Direction.UP)));
        // Clicking the top face of the block at y 0 places the Mimic in the space above it, at y
        // 1.
        assertEquals(new BlockPos(5, 1, 5), world.mimics().get(0).m_20183_());
        // Exactly one game event, GameEvent.f_157810_, is recorded for the spawn.
        assertEquals(List.of(GameEvent.f_157810_), world.level.gameEvents);
        // Outside creative the stack of two drops to one.
        assertEquals(1, activeEggs.getCount());
        world.server.tick();
        assertEquals(1, world.sounds().size());

        // In a replaceable block; a silent Mimic plays nothing; creative mode keeps the egg
        world.level.setBlock(new BlockPos(-5, 1, 5), Blocks.f_50359_);
        world.player.m_150110_().f_35937_ = true;
        ItemStack silentEgg = new ItemStack(ModItems.SILENT_HORROR_SPAWN_EGG.get(), 1);
        silentEgg.getItem().m_6225_(new UseOnContext(world.level, world.player, silentEgg, new BlockPos(-5, 1, 5), Direction.UP));
        // A replaceable block is taken over: the Mimic stands in that block's own position, not
        // above it.
        assertEquals(new BlockPos(-5, 1, 5), world.mimics().get(1).m_20183_());
        assertEquals(1, silentEgg.getCount());
        world.server.tick();
        assertEquals(1, world.sounds().size());
    }
}

/*
 * Spawn egg that places a HorrorEntity the way a normal egg does, then sets the entity's variant
 * from the flag fixed at construction and emits a game event. It uses up one egg unless the user's
 * m_150110_().f_35937_ flag is set.
 */
package com.mivonex.mimic.item;

import com.mivonex.mimic.entity.HorrorEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.common.ForgeSpawnEggItem;

public class HorrorSpawnEggItem extends ForgeSpawnEggItem {
    /**
     * Passed to setVariant on each HorrorEntity this egg spawns.
     */
    private final boolean silentVariant;

    public HorrorSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> entityTypeSupplier, boolean silentVariant, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(entityTypeSupplier, backgroundColor, highlightColor, properties);
        this.silentVariant = silentVariant;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) {
            // Nothing spawns on this path; the result comes from m_19078_ on the level's f_46443_
            // flag.
            return InteractionResult.m_19078_(level.f_46443_);
        }

        ItemStack itemStack = context.m_43722_();
        BlockPos clickedPos = context.m_8083_();
        Direction clickedFace = context.m_43719_();
        BlockState clickedState = level.m_8055_(clickedPos);
        // If the clicked block passes m_60629_ for this placement, the entity goes inside it;
        // otherwise it goes in the neighbour on the clicked face.
        BlockPos spawnPos = clickedState.m_60629_(new BlockPlaceContext(context))
                ? clickedPos
                : clickedPos.m_121945_(clickedFace);
        // Surface alignment is asked for only when the spawn moved to a neighbour and the top face
        // was clicked.
        boolean alignToSurface = !clickedPos.equals(spawnPos) && clickedFace == Direction.UP;
        // The entity type comes from m_43228_ given the stack's m_41783_ data.
        Entity entity = m_43228_(itemStack.m_41783_()).m_20592_(
                serverLevel,
                itemStack,
                context.m_43723_(),
                spawnPos,
                MobSpawnType.SPAWN_EGG,
                true,
                alignToSurface
        );

        // A null or non-HorrorEntity result returns FAIL, leaving the stack unchanged and emitting
        // no event.
        if (entity instanceof HorrorEntity horrorEntity) {
            horrorEntity.setVariant(this.silentVariant);
            level.m_142346_(context.m_43723_(), GameEvent.f_157810_, spawnPos);
            // A null user always consumes the egg; otherwise one is removed only when the user's
            // f_35937_ flag is false.
            if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
                itemStack.m_41774_(1);
            }
            return InteractionResult.CONSUME;
        }

        return InteractionResult.FAIL;
    }
}

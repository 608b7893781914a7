/*
 * Holds no data of its own and only binds a barrier's position and state to the registered
 * magicule barrier type.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the magicule barrier.
 */
public class MagiculeBarrierBlockEntity extends BlockEntity {

    public MagiculeBarrierBlockEntity(BlockPos pos, BlockState state) {
        // get() resolves the registered type at construction, so a barrier entity can only be made
        // after registration.
        super(ModBlockEntities.MAGICULE_BARRIER.get(), pos, state);
    }
}

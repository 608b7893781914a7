/*
 * Holds no data of its own and only binds a projector's position and state to the registered
 * barrier projector type.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the barrier projector.
 */
public class BarrierProjectorBlockEntity extends BlockEntity {

    public BarrierProjectorBlockEntity(BlockPos pos, BlockState state) {
        // get() resolves the registered type at construction, so a projector entity can only be
        // made after registration.
        super(ModBlockEntities.BARRIER_PROJECTOR.get(), pos, state);
    }
}

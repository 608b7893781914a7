/*
 * Gives the reactor controller a block entity with no data or behaviour of its own; its type is
 * fixed to REACTOR_CONTROLLER, fetched through get() on every construction.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the reactor controller.
 */
public class ReactorControllerBlockEntity extends BlockEntity {

    public ReactorControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REACTOR_CONTROLLER.get(), pos, state);
    }
}

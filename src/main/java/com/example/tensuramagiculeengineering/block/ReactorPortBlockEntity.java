/*
 * Gives the reactor port a block entity with no fields or logic of its own, typed by REACTOR_PORT,
 * which get() fetches on each construction.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the reactor port.
 */
public class ReactorPortBlockEntity extends BlockEntity {

    public ReactorPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REACTOR_PORT.get(), pos, state);
    }
}

/*
 * Gives the sage terminal a block entity with no data or behaviour of its own, typed by
 * SAGE_TERMINAL, which get() fetches on each construction.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the sage terminal.
 */
public class SageTerminalBlockEntity extends BlockEntity {

    public SageTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SAGE_TERMINAL.get(), pos, state);
    }
}

/*
 * Gives the restoration pod a block entity with no data or behaviour of its own, typed by
 * RESTORATION_POD, fetched from ModBlockEntities each time.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the restoration pod.
 */
public class RestorationPodBlockEntity extends BlockEntity {

    public RestorationPodBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESTORATION_POD.get(), pos, state);
    }
}

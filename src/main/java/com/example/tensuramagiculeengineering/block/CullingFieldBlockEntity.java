package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of both culling field tiers, the basic and the advanced one.
 */
public class CullingFieldBlockEntity extends BlockEntity {

    public CullingFieldBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CULLING_FIELD.get(), pos, state);
    }
}

/*
 * Holds no data of its own and only binds a bay's position and state to the registered analysis
 * bay type.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the analysis bay.
 */
public class AnalysisBayBlockEntity extends BlockEntity {

    public AnalysisBayBlockEntity(BlockPos pos, BlockState state) {
        // get() resolves the registered type at construction, so a bay entity can only be made
        // after registration.
        super(ModBlockEntities.ANALYSIS_BAY.get(), pos, state);
    }
}

/*
 * Holds no data of its own and only binds a pylon's position and state to the registered
 * enrichment pylon type.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the enrichment pylon.
 */
public class EnrichmentPylonBlockEntity extends BlockEntity {

    public EnrichmentPylonBlockEntity(BlockPos pos, BlockState state) {
        // get() resolves the registered type at construction, so a pylon entity can only be made
        // after registration.
        super(ModBlockEntities.ENRICHMENT_PYLON.get(), pos, state);
    }
}

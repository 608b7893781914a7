/*
 * Holds no data of its own and only binds a tap's position and state to the registered ley tap
 * type.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the ley tap.
 */
public class LeyTapBlockEntity extends BlockEntity {

    public LeyTapBlockEntity(BlockPos pos, BlockState state) {
        // get() resolves the registered type at construction, so a tap entity can only be made
        // after registration.
        super(ModBlockEntities.LEY_TAP.get(), pos, state);
    }
}

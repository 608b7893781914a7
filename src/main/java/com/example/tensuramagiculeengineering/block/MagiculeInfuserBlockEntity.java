/*
 * Gives the infuser a block entity with no fields or behaviour of its own, fixing its type to
 * MAGICULE_INFUSER, fetched from ModBlockEntities on each construction.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the magicule infuser.
 */
public class MagiculeInfuserBlockEntity extends BlockEntity {

    public MagiculeInfuserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGICULE_INFUSER.get(), pos, state);
    }
}

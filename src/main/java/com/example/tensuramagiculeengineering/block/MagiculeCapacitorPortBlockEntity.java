/*
 * Gives the capacitor port a block entity with no data or behaviour of its own; the constructor
 * fetches the port type from ModBlockEntities through get() on every construction.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the magicule capacitor port.
 */
public class MagiculeCapacitorPortBlockEntity extends BlockEntity {

    public MagiculeCapacitorPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGICULE_CAPACITOR_PORT.get(), pos, state);
    }
}

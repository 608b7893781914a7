package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of both magicule canisters, the standard and the reinforced one.
 */
public class MagiculeCanisterBlockEntity extends BlockEntity {

    public MagiculeCanisterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGICULE_CANISTER.get(), pos, state);
    }
}

/*
 * A stateless block whose block entity is the shared conduit class, constructed with the magicule
 * conduit type.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The magicule conduit. Its block entity is built with the magicule conduit type.
 */
public class MagiculeConduitBlock extends Block implements EntityBlock {

    public MagiculeConduitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // MagiculeConduitBlockEntity takes its type as an argument, so the choice of
        // MAGICULE_CONDUIT here alone decides which type these entities carry.
        return new MagiculeConduitBlockEntity(ModBlockEntities.MAGICULE_CONDUIT.get(), pos, state);
    }
}

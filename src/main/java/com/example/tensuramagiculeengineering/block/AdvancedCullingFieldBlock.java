package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * The advanced culling field. Its state carries the basic tier's own property object
 * {@link CullingFieldBlock#LIT}, off when placed, and it shares the basic tier's block entity type.
 */
public class AdvancedCullingFieldBlock extends Block implements EntityBlock {

    public AdvancedCullingFieldBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(CullingFieldBlock.LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CullingFieldBlock.LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CullingFieldBlockEntity(pos, state);
    }
}

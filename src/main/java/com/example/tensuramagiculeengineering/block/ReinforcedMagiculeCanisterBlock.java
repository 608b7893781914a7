package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * The reinforced magicule canister. Its state carries the standard canister's own property object
 * {@link MagiculeCanisterBlock#LEVEL}, 0 when placed, and it shares that canister's block entity type.
 */
public class ReinforcedMagiculeCanisterBlock extends Block implements EntityBlock {

    public ReinforcedMagiculeCanisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(MagiculeCanisterBlock.LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MagiculeCanisterBlock.LEVEL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeCanisterBlockEntity(pos, state);
    }
}

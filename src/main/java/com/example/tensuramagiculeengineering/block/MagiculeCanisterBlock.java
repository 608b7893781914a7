package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * The standard magicule canister. LEVEL is its fill, 0 (empty, the placed state) to 5, and sets
 * its light. The reinforced canister uses this same property object; its light is LEVEL times 3,
 * so LEVEL stops at 5 to keep that within 15.
 */
public class MagiculeCanisterBlock extends Block implements EntityBlock {

    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 5);

    public MagiculeCanisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeCanisterBlockEntity(pos, state);
    }
}

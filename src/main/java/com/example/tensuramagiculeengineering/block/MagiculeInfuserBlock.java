/*
 * A block with the vanilla LIT state that creates an infuser block entity for each placed copy.
 * The entity supplies its own type, so this class passes only position and state.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The magicule infuser. It gives light while LIT, which is off when placed.
 */
public class MagiculeInfuserBlock extends Block implements EntityBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public MagiculeInfuserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // setValue needs LIT in the state definition, which createBlockStateDefinition adds during
        // Block's constructor before this line runs; otherwise it throws IllegalArgumentException.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeInfuserBlockEntity(pos, state);
    }
}

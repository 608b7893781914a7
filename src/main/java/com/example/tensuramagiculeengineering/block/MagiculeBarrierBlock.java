/*
 * Defines the magicule barrier block, whose only block state is the boolean ACTIVE, and gives each
 * placed barrier its own MagiculeBarrierBlockEntity through newBlockEntity.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The magicule barrier. It gives light while ACTIVE, which is false when placed.
 */
public class MagiculeBarrierBlock extends Block implements EntityBlock {

    /**
     * Unlike the other machines, this block makes its own property named active rather than
     * reusing the shared lit one.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public MagiculeBarrierBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // createBlockStateDefinition has already run inside Block's constructor, so ACTIVE is
        // known here; without the add below, setValue would throw.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeBarrierBlockEntity(pos, state);
    }
}

/*
 * A block with one boolean state, FORMED, and a port block entity for each placed copy. Block's
 * constructor builds the state definition through createBlockStateDefinition before this
 * constructor body runs. That is why FORMED already exists when the default state is set.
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
 * The port of the magicule capacitor. It gives light only while FORMED, which is false when placed.
 */
public class MagiculeCapacitorPortBlock extends Block implements EntityBlock {

    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public MagiculeCapacitorPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // any() may return either of the two states, so FORMED is set explicitly to make false the
        // default.
        registerDefaultState(stateDefinition.any().setValue(FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeCapacitorPortBlockEntity(pos, state);
    }
}

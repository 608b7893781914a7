/*
 * A block with a boolean ACTIVE state that creates a restoration pod block entity for each placed
 * copy.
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
 * The restoration pod. It glows faintly while idle and brighter while ACTIVE, which is false when
 * placed.
 */
public class RestorationPodBlock extends Block implements EntityBlock {

    /**
     * Created with the name active, which is the key this state has in block state files and on
     * the debug screen.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public RestorationPodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Needs ACTIVE in the definition, which Block's constructor builds via
        // createBlockStateDefinition before this line; an unknown property makes setValue throw.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RestorationPodBlockEntity(pos, state);
    }
}

package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A cell of the magicule capacitor. FILL is how full the cell is, 0 (empty, the placed state) to
 * {@link #MAX_FILL}; {@link CapacitorFill} colours the cell from it.
 */
public class MagiculeCapacitorCellBlock extends Block {

    /** The highest FILL, a full cell. */
    public static final int MAX_FILL = 10;
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, MAX_FILL);

    public MagiculeCapacitorCellBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FILL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }
}

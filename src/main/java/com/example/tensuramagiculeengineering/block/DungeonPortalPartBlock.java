/*
 * Defines the blocks that make up the portal arch around a main DungeonPortalBlock. Each part
 * stores its facing, its slice number and whether the portal is open, and asks DungeonPortalShapes
 * for its outline. An entity touching any part is routed to the main block, found from the part's
 * position, facing and slice. Rotation and mirroring change only the facing.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One of the 24 blocks of the portal arch around its main {@link DungeonPortalBlock}. The main block keeps
 * FACING and OPEN in step; PART says which slice of the arch this is (0..24, never
 * {@link DungeonPortalShapes#MAIN}).
 */
public class DungeonPortalPartBlock extends Block {
    /**
     * Takes the main block's own property objects, so a facing or open value read from the main
     * state can be set on a part unchanged.
     */
    public static final DirectionProperty FACING = DungeonPortalBlock.FACING;
    /**
     * The allowed values run from 0 to PARTS minus 1, so a slice number outside that range can't
     * be stored in a state.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, DungeonPortalShapes.PARTS - 1);
    public static final BooleanProperty OPEN = DungeonPortalBlock.OPEN;

    public DungeonPortalPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, 0).setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, OPEN);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The third argument is the inverse of OPEN, so opening or closing the portal changes the
        // shape.
        return DungeonPortalShapes.get(state.getValue(FACING), state.getValue(PART), !state.getValue(OPEN));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Returning true lets sky light pass straight down through every part of the arch.
        return true;
    }

    /** The opening is one volume: a part hands the entity on to the main block's gate. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Finds the main block from this part's own position, facing and slice, with no search.
        BlockPos main = DungeonPortalShapes.mainPos(pos, state.getValue(FACING), state.getValue(PART));
        BlockState mainState = level.getBlockState(main);
        // The check skips tryEnter when the main block has been removed or replaced, so a stray
        // part does nothing.
        if (mainState.is(ModBlocks.DUNGEON_PORTAL.get())) DungeonPortalBlock.tryEnter(level, main, mainState, entity);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // PART is left as it is; only the facing turns with a structure rotation.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it gives for the current facing, so it goes
        // through rotate above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}

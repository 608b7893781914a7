package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.dungeon.DungeonManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The bricks, tiles and lamps a dungeon floor is built of. Removed in the dungeon by anything but the floor
 * builder, a block is put back on the next tick.
 */
public class DungeonWallBlock extends Block {
    public DungeonWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        DungeonManager.restoreLater(level, pos, state);
        super.onRemove(state, level, pos, newState, moving);
    }
}

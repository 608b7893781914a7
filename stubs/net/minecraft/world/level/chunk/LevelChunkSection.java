// Stand-in for the game (not the real game): 16x16x16 block states; an all-air section holds no array at all.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states == null ? null : states[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Sets a state and returns the one before. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = getBlockState(x, y, z);
        boolean air = state.isAir();
        if (states == null) {
            if (air) return old;
            states = new BlockState[4096];
        }
        states[index(x, y, z)] = air ? null : state;
        if (!old.isAir()) nonAir--;
        if (!air) nonAir++;
        if (nonAir == 0) states = null;
        return old;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | x & 15;
    }
}

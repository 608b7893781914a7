// Stand-in for the game (not the real game): the world border at its full default size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double HALF_SIZE = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX() + 0.5) < HALF_SIZE && Math.abs(pos.getZ() + 0.5) < HALF_SIZE;
    }
}

// Stand-in for the game (not the real game): a block shape as a list of boxes in the block's 0..1 space.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /** Boxes are kept as given; merging is not needed for the stand-in's collision tests. */
    public VoxelShape optimize() {
        return this;
    }

    /** Whether one box covers the whole face on the given side of the block. */
    public boolean coversFace(Direction side) {
        double e = 1.0E-7;
        for (AABB b : boxes) {
            boolean full = switch (side.getAxis()) {
                case X -> b.minY <= e && b.maxY >= 1 - e && b.minZ <= e && b.maxZ >= 1 - e
                        && (side == Direction.EAST ? b.maxX >= 1 - e : b.minX <= e);
                case Y -> b.minX <= e && b.maxX >= 1 - e && b.minZ <= e && b.maxZ >= 1 - e
                        && (side == Direction.UP ? b.maxY >= 1 - e : b.minY <= e);
                case Z -> b.minX <= e && b.maxX >= 1 - e && b.minY <= e && b.maxY >= 1 - e
                        && (side == Direction.SOUTH ? b.maxZ >= 1 - e : b.minZ <= e);
            };
            if (full) return true;
        }
        return false;
    }
}

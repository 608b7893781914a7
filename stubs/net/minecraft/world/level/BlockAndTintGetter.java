// Stand-in for the game (not the real game): a block view that block colours may read.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}

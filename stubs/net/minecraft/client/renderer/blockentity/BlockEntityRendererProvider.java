// Stand-in for the game's client (not the real game): makes the renderer for a block entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {

    BlockEntityRenderer<T> create(Context context);

    /** What a renderer is made with. The stand-in has nothing to hand it. */
    class Context {

        public Context() {
        }
    }
}

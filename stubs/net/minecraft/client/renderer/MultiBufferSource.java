// Stand-in for the game's client (not the real game): hands out one vertex sink per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType renderType);
}

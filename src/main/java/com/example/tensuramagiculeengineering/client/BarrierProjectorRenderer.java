package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.BarrierProjectorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The renderer bound to the barrier projector block entity. The block's own model is all that
 * shows, so this adds no geometry.
 */
public class BarrierProjectorRenderer implements BlockEntityRenderer<BarrierProjectorBlockEntity> {

    public BarrierProjectorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BarrierProjectorBlockEntity projector, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Nothing beyond the block model is drawn.
    }
}

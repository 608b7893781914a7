package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.EnrichmentPylonBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The renderer bound to the enrichment pylon block entity. The block's own model is all that
 * shows, so this adds no geometry.
 */
public class EnrichmentPylonRenderer implements BlockEntityRenderer<EnrichmentPylonBlockEntity> {

    public EnrichmentPylonRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(EnrichmentPylonBlockEntity pylon, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Nothing beyond the block model is drawn.
    }
}

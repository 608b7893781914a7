package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.block.CullingFieldBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

/**
 * The renderer bound to the culling field block entity type. Both the basic and the advanced
 * culling field use that one type, so this renderer is handed both tiers. The block's own model is
 * all that shows, so it adds no geometry.
 */
public class AdvancedCullingFieldRenderer implements BlockEntityRenderer<CullingFieldBlockEntity> {

    /**
     * The rig model. No block state uses it, so it is loaded only because ClientModEvents registers
     * it as an additional model.
     */
    public static final ModelResourceLocation RIG = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath(TensuraMagiculeEngineering.MODID, "block/culling_field_rig"));

    public AdvancedCullingFieldRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(CullingFieldBlockEntity field, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Nothing beyond the block model is drawn, for either tier.
    }
}

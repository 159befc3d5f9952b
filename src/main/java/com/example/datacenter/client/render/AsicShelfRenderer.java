/*
 * Draws one small glow per bay along the bottom of the shelf's front, lit green while that bay's
 * slot holds a miner and dim otherwise. The bays split the face's width evenly.
 */
package com.example.datacenter.client.render;

import com.example.datacenter.asic.AsicShelfBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** A shelf's front: one light per bay, lit while a miner stands in it. */
public class AsicShelfRenderer implements BlockEntityRenderer<AsicShelfBlockEntity> {

    public AsicShelfRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(AsicShelfBlockEntity shelf, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        int bays = shelf.getItems().getSlots();
        // Max(1, bays) keeps the division defined if a shelf reports no slots.
        float pitch = 1f / Math.max(1, bays);
        for (int i = 0; i < bays; i++) {
            boolean held = !shelf.getItems().getStackInSlot(i).isEmpty();
            // Each light takes the middle fifth of its bay's width. With 4 bays the pitch is 0.25,
            // so bay 1 spans u 0.35 to 0.40, at v 0.08 to 0.12.
            GlowRenderType.light(shelf, poseStack, buffers, i * pitch + pitch * 0.4f, 0.08f, i * pitch + pitch * 0.6f, 0.12f,
                    held ? 0xFF3FBF6F : 0xFF20302A);
        }
    }
}

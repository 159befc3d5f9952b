/*
 * Draws one light at the top centre of any compute sink's front. It is lit teal while the sink
 * reports at least one active demand unit.
 */
package com.example.datacenter.client.render;

import com.example.datacenter.cable.ComputeSink;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A compute consumer's front: a light that is lit while the machine wants compute. */
public class SimNodeRenderer<T extends BlockEntity & ComputeSink> implements BlockEntityRenderer<T> {

    public SimNodeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T node, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // The same activeDemandUnits value is the one ComputeNetwork sums as a run's demand.
        GlowRenderType.light(node, poseStack, buffers, 0.42f, 0.85f, 0.58f, 0.9f,
                node.activeDemandUnits() > 0 ? 0xFF4FD1C5 : 0xFF20302A);
    }
}

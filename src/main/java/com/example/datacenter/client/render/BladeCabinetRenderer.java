/*
 * Draws a column of bay lights down the right of the cabinet's front, read from the cabinet's
 * active-bay bit mask. A separate red light near the top-right corner shows while the cabinet
 * reports a fault.
 */
package com.example.datacenter.client.render;

import com.example.datacenter.rack.BladeCabinet;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A blade cabinet's front: one light per bay, green while the bay runs, and the red fault light. */
public class BladeCabinetRenderer<T extends BlockEntity & BladeCabinet> implements BlockEntityRenderer<T> {

    private static final int RUNNING = 0xFF3FBF6F;
    private static final int IDLE = 0xFF20302A;
    private static final int FAULT = 0xFFE0554F;

    public BladeCabinetRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T cabinet, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        int bays = cabinet.getBayCount();
        // Bit i of the mask is set while bay i runs.
        int mask = cabinet.getActiveBayMask();
        // The bays share 0.8 of the face's height, starting at 0.9.
        float pitch = 0.8f / Math.max(1, bays);
        for (int i = 0; i < bays; i++) {
            // Bay 0 at the top.
            float top = 0.9f - i * pitch;
            // Each light covers 0.2 to 0.5 of its band below the band's top. With 4 bays the pitch
            // is 0.2, so bay 0 spans v 0.80 to 0.86 and bay 3 spans v 0.20 to 0.26.
            GlowRenderType.light(cabinet, poseStack, buffers, 0.78f, top - pitch * 0.5f, 0.86f, top - pitch * 0.2f,
                    (mask & (1 << i)) != 0 ? RUNNING : IDLE);
        }
        if (cabinet.isFaulted()) {
            GlowRenderType.light(cabinet, poseStack, buffers, 0.88f, 0.92f, 0.95f, 0.97f, FAULT);
        }
    }
}

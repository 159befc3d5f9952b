/*
 * Draws a horizontal bar near the top of a parts cabinet's front. Its length grows with the number
 * of non-empty slots, not with the count of items in them.
 */
package com.example.datacenter.client.render;

import com.example.datacenter.machine.MachineBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** A parts cabinet's front: a gauge showing how many of its slots hold parts. */
public class PartsCabinetRenderer implements BlockEntityRenderer<MachineBlockEntity> {

    public PartsCabinetRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(MachineBlockEntity cabinet, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        int slots = cabinet.getItems().getSlots();
        int filled = 0;
        for (int i = 0; i < slots; i++) {
            if (!cabinet.getItems().getStackInSlot(i).isEmpty()) filled++;
        }
        // An empty cabinet draws nothing. Because of this check, the division below never runs
        // with zero slots.
        if (filled == 0) return;
        // The bar starts at u 0.2 and reaches at most 0.8. With 3 of 9 slots filled it ends at 0.2
        // + 0.6 × 3 / 9 = 0.4.
        GlowRenderType.light(cabinet, poseStack, buffers, 0.2f, 0.9f, 0.2f + 0.6f * filled / slots, 0.94f, 0xFF4FD1C5);
    }
}

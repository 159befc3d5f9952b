/*
 * Draws one status light near the top-right of a room fan's face. Its colour comes from the fan's
 * exhaust and running flags.
 */
package com.example.datacenter.client.render;

import com.example.datacenter.rack.RoomFanBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** A room fan's status light: green while it runs, red while its exhaust is blocked. */
public class RoomFanRenderer implements BlockEntityRenderer<RoomFanBlockEntity> {

    public RoomFanRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RoomFanBlockEntity fan, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // A blocked exhaust shows red even while the fan runs. Otherwise the light is green when
        // running and dim when stopped.
        int color = fan.isExhaustBlocked() ? 0xFFE0554F : fan.isRunning() ? 0xFF3FBF6F : 0xFF20302A;
        GlowRenderType.light(fan, poseStack, buffers, 0.88f, 0.88f, 0.94f, 0.94f, color);
    }
}

package com.example.datacenter.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Unlit, additive coloured quads for status lights, which glow in the dark. Machines draw them on
 * their front face with {@link #light}.
 */
public class GlowRenderType extends RenderType {

    public static final RenderType GLOW = create("datacenter_glow", DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.builder()
                    .setShaderState(RENDERTYPE_LIGHTNING_SHADER)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY)
                    .createCompositeState(false));

    private GlowRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                           boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /**
     * A light on the block's front face (its horizontal facing, north without one). {@code u} runs left
     * to right as seen from the front, {@code v} bottom to top, both 0..1.
     */
    static void light(BlockEntity be, PoseStack poseStack, MultiBufferSource buffers,
                      float u0, float v0, float u1, float v1, int argb) {
        Direction facing = be.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? be.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
        int dx = facing.getStepX();
        int dz = facing.getStepZ();
        VertexConsumer vc = buffers.getBuffer(GLOW);
        PoseStack.Pose pose = poseStack.last();
        float[][] corners = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
        for (float[] c : corners) {
            // Just proud of the face, so the light is not lost in the block's own surface.
            float x = 0.5f + dx * 0.502f + (c[0] - 0.5f) * dz;
            float z = 0.5f + dz * 0.502f - (c[0] - 0.5f) * dx;
            vc.addVertex(pose, x, c[1], z).setColor(argb);
        }
    }
}

// Stand-in for Mojang's VertexConsumer.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(int argb);

    /**
     * Adds only the pose offset here, whereas Minecraft multiplies the point by the pose matrix,
     * so rotation and scale apply.
     */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { return addVertex(pose.x() + x, pose.y() + y, pose.z() + z); }
}

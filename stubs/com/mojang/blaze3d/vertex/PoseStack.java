// Stand-in for Mojang's PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.*;

/**
 * Keeps only a translation per pose, unlike Mojang's PoseStack, which keeps matrices.
 */
public class PoseStack {
    public record Pose(float x, float y, float z) {}

    private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose(0, 0, 0)));

    public void pushPose() { poses.push(poses.peek()); }
    public void popPose() { poses.pop(); }
    public Pose last() { return poses.peek(); }
    public void translate(float x, float y, float z) { Pose p = poses.pop(); poses.push(new Pose(p.x() + x, p.y() + y, p.z() + z)); }
    public int x(float x) { return Math.round(last().x() + x); }
    public int y(float y) { return Math.round(last().y() + y); }
}

// Stand-in for Mojang's PoseStack: a stack of translations (no rotation or scale), applied to what GuiGraphics records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

public class PoseStack {
    private final ArrayDeque<float[]> poses = new ArrayDeque<>(java.util.List.of(new float[3]));

    public void pushPose() { poses.push(poses.peek().clone()); }
    public void popPose() { poses.pop(); }

    public void translate(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] += x;
        p[1] += y;
        p[2] += z;
    }

    public int x(float x) { return Math.round(poses.peek()[0] + x); }
    public int y(float y) { return Math.round(poses.peek()[1] + y); }
}

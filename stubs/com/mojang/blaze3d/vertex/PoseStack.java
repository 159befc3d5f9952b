// Stand-in for Mojang's PoseStack: a stack of translations and scales (no rotation), applied to what GuiGraphics records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] += x * p[3];
        p[1] += y * p[4];
        p[2] += z * p[5];
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        float[] p = poses.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }

    /** Where a local x lands on screen. */
    public int x(float x) {
        float[] p = poses.peek();
        return Math.round(p[0] + x * p[3]);
    }

    /** Where a local y lands on screen. */
    public int y(float y) {
        float[] p = poses.peek();
        return Math.round(p[1] + y * p[4]);
    }
}

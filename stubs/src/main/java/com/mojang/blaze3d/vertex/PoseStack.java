/** Stand-in for Mojang's PoseStack: a stack of 2D translate-and-scale transforms (z is depth only and ignored). */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>(); // {tx, ty, sx, sy}

    public PoseStack() { stack.push(new double[] { 0, 0, 1, 1 }); }

    public void m_85836_() { stack.push(stack.peek().clone()); }
    public void m_85849_() { stack.pop(); }
    public void m_252880_(float x, float y, float z) { m_85837_(x, y, z); }

    public void m_85837_(double x, double y, double z) {
        double[] t = stack.peek();
        t[0] += x * t[2];
        t[1] += y * t[3];
    }

    public void m_85841_(float x, float y, float z) {
        double[] t = stack.peek();
        t[2] *= x;
        t[3] *= y;
    }

    public double x(double x) { return stack.peek()[0] + x * stack.peek()[2]; }
    public double y(double y) { return stack.peek()[1] + y * stack.peek()[3]; }
    public double scale() { return stack.peek()[3]; }
}

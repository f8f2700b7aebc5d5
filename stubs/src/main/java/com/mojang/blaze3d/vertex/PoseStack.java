// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.PoseStack): a plain stand-in, not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/** A stack of transforms; starts with one identity pose. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.addLast(new Pose(new Matrix4f()));
    }

    /** The current (top) pose. */
    public Pose m_85850_() {
        return this.poses.getLast();
    }

    /** Pushes a copy of the current pose. */
    public void m_85836_() {
        this.poses.addLast(new Pose(new Matrix4f(this.m_85850_().m_252922_())));
    }

    /** Pops the current pose; the first pose can't be popped. */
    public void m_85849_() {
        if (this.poses.size() <= 1) {
            throw new IllegalStateException("PoseStack: pop without push");
        }
        this.poses.removeLast();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        this.m_85850_().m_252922_().translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        this.m_85850_().m_252922_().scale(x, y, z);
    }

    /** Number of poses on the stack; 1 when every push was popped. */
    public int depth() {
        return this.poses.size();
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** The position matrix (live, not a copy). */
        public Matrix4f m_252922_() {
            return this.pose;
        }
    }
}

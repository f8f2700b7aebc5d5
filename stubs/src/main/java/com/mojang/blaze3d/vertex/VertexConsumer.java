// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.VertexConsumer): a plain stand-in, not the real interface.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** Starts a vertex at the position transformed by the matrix. */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** Colour of the current vertex, each 0..255. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** Finishes the current vertex. */
    void m_5752_();
}

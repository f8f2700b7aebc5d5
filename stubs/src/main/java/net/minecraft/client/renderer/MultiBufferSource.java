// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.MultiBufferSource): a plain stand-in, not the real interface.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** The vertex consumer that collects vertices for a render type. */
    VertexConsumer m_6299_(RenderType renderType);
}

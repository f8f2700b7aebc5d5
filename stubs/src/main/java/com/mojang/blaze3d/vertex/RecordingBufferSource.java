// Stand-in for Minecraft 1.20.1 (host helper with no real counterpart): a plain stand-in, no GPU.
// A MultiBufferSource whose consumers record every finished vertex.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Records geometry instead of drawing it: m_6299_ hands out one Recorder per render type, and each
 * Recorder takes a vertex only in the order position, colour, end, throwing IllegalStateException
 * otherwise. Ended vertices go into one shared list in call order, which vertices and quadCount
 * read and clear empties.
 */
public class RecordingBufferSource implements MultiBufferSource {
    /** One finished vertex: position after the matrix, colour 0..255, and its render type. */
    public record Vertex(RenderType renderType, float x, float y, float z, int red, int green, int blue, int alpha) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private final Map<RenderType, Recorder> consumers = new HashMap<>();

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        return this.consumers.computeIfAbsent(renderType, Recorder::new);
    }

    /** Every finished vertex, in order. */
    public List<Vertex> vertices() {
        return Collections.unmodifiableList(this.vertices);
    }

    /** Finished vertices of one render type, in order. */
    public List<Vertex> vertices(RenderType renderType) {
        List<Vertex> result = new ArrayList<>();
        for (Vertex vertex : this.vertices) {
            if (vertex.renderType() == renderType) {
                result.add(vertex);
            }
        }
        return result;
    }

    /** Quads drawn: four vertices each. */
    public int quadCount() {
        return this.vertices.size() / 4;
    }

    public void clear() {
        this.vertices.clear();
    }

    private final class Recorder implements VertexConsumer {
        private final RenderType renderType;
        private Vector3f position;
        private int[] color;

        Recorder(RenderType renderType) {
            this.renderType = renderType;
        }

        @Override
        public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
            if (this.position != null) {
                throw new IllegalStateException("previous vertex was not ended");
            }
            this.position = matrix.transformPosition(new Vector3f(x, y, z));
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            if (this.position == null) {
                throw new IllegalStateException("colour before vertex");
            }
            this.color = new int[] {red, green, blue, alpha};
            return this;
        }

        @Override
        public void m_5752_() {
            if (this.position == null || this.color == null) {
                throw new IllegalStateException("vertex ended without position and colour");
            }
            vertices.add(new Vertex(this.renderType, this.position.x, this.position.y, this.position.z,
                    this.color[0], this.color[1], this.color[2], this.color[3]));
            this.position = null;
            this.color = null;
        }
    }
}

// Stand-in for the game's client (not the real game): a buffer source that draws nothing and keeps every
// vertex it is given, per render type, so a run or a test can read what a renderer emitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeptBuffers implements MultiBufferSource {

    private final Map<RenderType, Kept> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return buffers.computeIfAbsent(renderType, type -> new Kept());
    }

    /** The render types asked for so far, in the order first asked. */
    public Set<RenderType> renderTypes() {
        return buffers.keySet();
    }

    /** The vertices kept for {@code renderType}, in the order given; empty if none. */
    public List<Vertex> vertices(RenderType renderType) {
        Kept kept = buffers.get(renderType);
        return kept == null ? List.of() : kept.vertices;
    }

    /**
     * One kept vertex: its position after the pose's matrix, colour (0..255 each), texture uv,
     * packed overlay and light, and normal after the pose's normal matrix.
     */
    public static final class Vertex {
        public float x;
        public float y;
        public float z;
        public int red;
        public int green;
        public int blue;
        public int alpha;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public float normalX;
        public float normalY;
        public float normalZ;
    }

    /** The sink for one render type: each addVertex starts a vertex, the setters fill in the last one. */
    private static final class Kept implements VertexConsumer {

        private final List<Vertex> vertices = new ArrayList<>();

        private Vertex last() {
            return vertices.get(vertices.size() - 1);
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            Vertex vertex = new Vertex();
            vertex.x = x;
            vertex.y = y;
            vertex.z = z;
            vertices.add(vertex);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            Vertex vertex = last();
            vertex.red = red;
            vertex.green = green;
            vertex.blue = blue;
            vertex.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            last().u = u;
            last().v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int packedOverlay) {
            last().overlay = packedOverlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int packedLight) {
            last().light = packedLight;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            Vertex vertex = last();
            vertex.normalX = x;
            vertex.normalY = y;
            vertex.normalZ = z;
            return this;
        }
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Hands out a consumer that drops every vertex; ending a batch has nothing to flush. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int r, int g, int b, int a) {
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                return this;
            }

            @Override
            public void m_5752_() {
            }

            @Override
            public void m_7404_(int r, int g, int b, int a) {
            }

            @Override
            public void m_141991_() {
            }
        };

        /**
         * Every render type gets the same discarding consumer, whereas the game's buffer source
         * returns a builder that records the vertices so they can be drawn.
         */
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return DISCARD;
        }

        public void m_109911_() {
        }
    }
}

/*
 * Hands out vertex consumers that scale the RGB of every colour call by three per-entity factors,
 * while alpha and all other attributes pass through unchanged. The wrap factory picks the factors:
 * an active camouflage trait gives a bluish shimmer that varies over time, and otherwise the
 * colour-diversity tint is used, shifted when the neon trait is present. wrap returns the base
 * source itself when there is no entity, when the entity is more than 28 units from the camera, or
 * when the tint is within 0.01 of white on every channel.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

/**
 * Wraps a buffer source so that vertex colors are multiplied by a per-entity RGB tint.
 */
public final class TintedMultiBufferSource implements MultiBufferSource {

    /**
     * The factors are fixed at construction, so one instance applies the same tint to every render
     * type requested from it.
     */
    private final MultiBufferSource delegate;
    private final float rMul;
    private final float gMul;
    private final float bMul;

    private TintedMultiBufferSource(MultiBufferSource delegate, float rMul, float gMul, float bMul) {
        this.delegate = delegate;
        this.rMul = rMul;
        this.gMul = gMul;
        this.bMul = bMul;
    }

    /**
     * The camera test compares squared distance with 784 (28 squared); if there is no camera the
     * test is skipped and tinting goes ahead.
     */
    public static MultiBufferSource wrap(MultiBufferSource base, Entity liveEntity) {
        if (liveEntity == null) {
            return base;
        }
        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();
        if (cam != null && cam.m_90583_().m_82531_(liveEntity.m_20185_(), liveEntity.m_20186_(), liveEntity.m_20189_()) > 28.0 * 28.0) {
            return base;
        }
        if (CrisprGeneticsSystem.isCamouflageActiveClientOrServer(liveEntity)) {
            // The shimmer swings between 0.33 and 0.57 as a sine of f_19797_ times 0.25; at its
            // midpoint of 0.45 the factors are about 0.38, 0.47 and 0.53, so camouflaged entities
            // render darker with a blue bias.
            float shimmer = 0.45f + 0.12f * (float) Math.sin(liveEntity.f_19797_ * 0.25f);
            return new TintedMultiBufferSource(base, shimmer * 0.85f, shimmer * 1.05f, shimmer * 1.18f);
        }
        float[] rgb = FaunaColorDiversity.getRgbTint(liveEntity);
        // Neon lowers red and raises green and blue, each capped at 1; e.g. a tint of (1,1,1)
        // becomes (0.78,1,1).
        if (CrisprGeneticsSystem.hasTrait(liveEntity, CrisprGeneticsSystem.CrisprTrait.BIOLUMINESCENCE_NEON)) {
            rgb = new float[]{
                    Math.min(1f, rgb[0] * 0.78f),
                    Math.min(1f, rgb[1] * 1.08f),
                    Math.min(1f, rgb[2] * 1.12f)
            };
        }
        // A tint within 0.01 of 1 on every channel would shift 255-scale colours by under 3, so no
        // wrapper is made.
        if (Math.abs(rgb[0] - 1f) < 0.01f && Math.abs(rgb[1] - 1f) < 0.01f && Math.abs(rgb[2] - 1f) < 0.01f) {
            return base;
        }
        return new TintedMultiBufferSource(base, rgb[0], rgb[1], rgb[2]);
    }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        // A new tinting consumer is made on each call, wrapping whatever the delegate returns for
        // that render type.
        VertexConsumer inner = delegate.m_6299_(renderType);
        return new TintedVertexConsumer(inner, rMul, gMul, bMul);
    }

    private static final class TintedVertexConsumer implements VertexConsumer {
        private final VertexConsumer inner;
        private final float rMul;
        private final float gMul;
        private final float bMul;

        TintedVertexConsumer(VertexConsumer inner, float rMul, float gMul, float bMul) {
            this.inner = inner;
            this.rMul = rMul;
            this.gMul = gMul;
            this.bMul = bMul;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.inner.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            // Integer channels are scaled, rounded and clamped to 0..255; e.g. red 200 with factor
            // 1.4 gives 280, which is clamped to 255.
            int tr = Math.max(0, Math.min(255, Math.round(r * this.rMul)));
            int tg = Math.max(0, Math.min(255, Math.round(g * this.gMul)));
            int tb = Math.max(0, Math.min(255, Math.round(b * this.bMul)));
            this.inner.m_6122_(tr, tg, tb, a);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.inner.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            this.inner.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.inner.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.inner.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            // Passed straight through; only the calls that carry colour are altered.
            this.inner.m_5752_();
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
            // Uses the same scale, round and clamp as the other integer colour call, so both paths
            // tint alike.
            int tr = Math.max(0, Math.min(255, Math.round(r * this.rMul)));
            int tg = Math.max(0, Math.min(255, Math.round(g * this.gMul)));
            int tb = Math.max(0, Math.min(255, Math.round(b * this.bMul)));
            this.inner.m_7404_(tr, tg, tb, a);
        }

        @Override
        public void m_141991_() {
            this.inner.m_141991_();
        }

        @Override
        public void m_5954_(float x, float y, float z, float r, float g, float b, float a,
                            float u, float v, int overlay, int light, float nx, float ny, float nz) {
            // This all-in-one vertex call carries colour as floats in 0..1, so the clamp is to 1
            // rather than 255; position, UV, overlay, light and normal pass through unchanged.
            float tr = Math.max(0f, Math.min(1f, r * this.rMul));
            float tg = Math.max(0f, Math.min(1f, g * this.gMul));
            float tb = Math.max(0f, Math.min(1f, b * this.bMul));
            this.inner.m_5954_(x, y, z, tr, tg, tb, a, u, v, overlay, light, nx, ny, nz);
        }
    }
}

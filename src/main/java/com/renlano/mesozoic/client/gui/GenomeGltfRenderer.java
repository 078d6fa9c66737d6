/*
 * Renders the fixed set of GLB models in Model at a set on-screen size, centred on the current
 * pose origin. prepare creates each model's handle once, then waits until GltfApi reports its
 * bounds. It stores the bounds centre and largest extent in a static EnumMap shared by all
 * callers. render uses those values to rotate, scale and recentre the pose before it submits the
 * model and flushes it.
 */
package com.renlano.mesozoic.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.GltfPlacement;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Cache bounds 1x e centraliza modelos GLB usados em UI 3D.
 */
public final class GenomeGltfRenderer {

    public enum Model {
        DNA("dna.glb"),
        CHROMOSOME("chromosome.glb"),
        REPLICATION("dna_replication_model.glb"),
        OXYGEN("atom_oxygen.glb"),
        HELIUM("helium_atom.glb");

        private final ResourceLocation location;

        Model(String file) {
            // Every entry resolves under the mesozoic namespace in models/gltf/chemical/.
            this.location = new ResourceLocation("mesozoic", "models/gltf/chemical/" + file);
        }
    }

    /**
     * Per-model state: handle is set once, ready turns true when the bounds arrive, and center and
     * maxDimension hold real values only from then on.
     */
    private static final class CachedModel {
        GltfModelHandle handle;
        boolean ready;
        final Vector3f center = new Vector3f();
        float maxDimension = 1.0F;
    }

    private static final Map<Model, CachedModel> CACHE = new EnumMap<>(Model.class);

    private GenomeGltfRenderer() {
    }

    private static CachedModel prepare(Model model) {
        CachedModel cached = CACHE.computeIfAbsent(model, ignored -> new CachedModel());
        if (cached.ready) return cached;
        // The handle is requested on the first call and reused after that, so later calls only
        // poll for bounds.
        if (cached.handle == null) cached.handle = GltfApi.model(model.location);

        // Bounds ainda indisponíveis: tenta de novo no próximo frame
        Optional<GltfBounds> bounds = GltfApi.bounds(cached.handle);
        // render treats null as "draw nothing". The stored handle is kept, so no second load is
        // requested.
        if (bounds.isEmpty()) return null;

        Vector3f min = bounds.get().minimum();
        Vector3f max = bounds.get().maximum();
        // The centre is the midpoint of the box: min (-1, 0, -2) and max (3, 4, 2) give (1, 2, 0).
        cached.center.set(min).add(max).mul(0.5F);
        // The 0.0001 floor keeps the division in render from producing infinity for a flat or
        // empty model.
        cached.maxDimension = Math.max(0.0001F, GltfPlacement.maxDimension(bounds.get()));
        cached.ready = true;
        return cached;
    }

    public static void render(PoseStack pose, Model model, float yaw, float pitch, float zoom) {
        CachedModel cached = prepare(model);
        if (cached == null) return;

        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        pose.m_85836_();
        try {
            // The largest extent maps to 105 units times zoom; zoom 1 with maxDimension 2 gives
            // scale 52.5.
            float targetSize = 105.0F * zoom;
            float scale = targetSize / cached.maxDimension;
            
            Quaternionf rotation = new Quaternionf().rotationXYZ(
                (float) Math.toRadians(pitch),
                (float) Math.toRadians(yaw),
                0.0F
            );
            // Pose operations act on vertices in reverse order. The model is first shifted so its
            // centre sits at the origin, then scaled with Y negated to flip it vertically, then
            // rotated by pitch and yaw about that centre.
            pose.m_252781_(rotation);
            pose.m_85841_(scale, -scale, scale);
            pose.m_252880_(-cached.center.x, -cached.center.y, -cached.center.z);

            // Identity position, rotation and unit scale, so only the pose stack places the model.
            GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(
                    new Vector3f(),
                    new Quaternionf(),
                    new Vector3f(1.0F));
            GltfApi.renderBuffered(cached.handle, new GltfRenderContext(
                    pose, buffers, 15728880, OverlayTexture.f_118083_, options));

            // Flushes the buffered geometry within this call rather than leaving it for a later
            // batch.
            buffers.m_109911_();
        } finally {
            // The finally block pops the pose even if rendering throws, keeping pushes and pops
            // balanced for the caller.
            pose.m_85849_();
        }
    }
}

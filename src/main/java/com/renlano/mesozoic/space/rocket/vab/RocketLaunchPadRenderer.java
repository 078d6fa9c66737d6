package com.renlano.mesozoic.space.rocket.vab;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.GltfPlacement;
import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/**
 * The assembled launch-pad model visually grows as components are attached:
 * each part GLB is drawn at a computed vertical offset inside the same world
 * cell, growing upward from the pad, and the full rocket GLB replaces
 * the stack once {@link RocketLaunchPadBlockEntity#isFlightReady()}.
 */
public class RocketLaunchPadRenderer implements BlockEntityRenderer<RocketLaunchPadBlockEntity> {
    private static final ResourceLocation FULL_ROCKET_LOC =
            new ResourceLocation("mesozoic", "models/gltf/space/rocket_full_assembled.glb");

    /**
     * Each model location gets one handle, created on first use and reused on every later frame.
     */
    private final Map<ResourceLocation, GltfModelHandle> handles = new HashMap<>();

    public RocketLaunchPadRenderer(BlockEntityRendererProvider.Context context) {}

    private GltfModelHandle getHandle(ResourceLocation loc) {
        return handles.computeIfAbsent(loc, GltfApi::model);
    }

    @Override
    public void m_6922_(RocketLaunchPadBlockEntity blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        List<RocketComponentSpec> parts = blockEntity.getAssembledParts();
        // Nothing is drawn for an empty pad.
        if (parts.isEmpty()) return;

        // Estágio final: foguete completo e pronto para voo
        if (blockEntity.isFlightReady()) {
            // One model replaces the whole stack, drawn with height 8.5 from the same 0.88 base
            // the stack starts at.
            GltfModelHandle handle = getHandle(FULL_ROCKET_LOC);
            GltfApi.bounds(handle).ifPresent(bounds -> {
                GltfRenderOptions options = GltfPlacement.grounded(bounds, 8.5f, 0.5f, 0.88f, 0.5f, new Quaternionf());
                GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
            });
            return;
        }

        // Estágio modular incompleto: desenha peça por peça, empilhadas na ordem de montagem
        float currentY = 0.88f; // Altitude inicial acima da grelha da plataforma
        int boosterCount = 0;

        for (RocketComponentSpec spec : parts) {
            ResourceLocation loc = new ResourceLocation("mesozoic", spec.glbModelPath);
            GltfModelHandle handle = getHandle(loc);

            // Os boosters laterais alternam entre os dois lados do núcleo:
            // 1º booster à esquerda (X=-0.45), 2º à direita (X=+1.45), 3º à esquerda...
            if (spec == RocketComponentSpec.BOOSTER_SOLID_RADIAL) {
                float radialSign = (boosterCount % 2 == 0) ? -1.0f : 1.0f;
                boosterCount++;
                
                // Coordenada X para encostar o booster na lateral do núcleo central
                float bx = 0.5f + (radialSign * 0.95f);
                float boosterHeightScale = 3.2f; // Altura alta de propulsor sólido
                
                // Boosters sit beside the core at y 1.0 and never raise currentY, so they do not
                // push later parts upward.
                GltfApi.bounds(handle).ifPresent(bounds -> {
                    GltfRenderOptions options = GltfPlacement.grounded(bounds, boosterHeightScale, bx, 1.0f, 0.5f, new Quaternionf());
                    GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
                });
                continue;
            }

            // Altura visual de cada componente vertical empilhado (escala linear vertical)
            float dynamicHeightScale = 1.2f;
            switch (spec) {
                case ENGINE_SEA_LEVEL: dynamicHeightScale = 1.4f; break;
                case ENGINE_VACUUM: dynamicHeightScale = 1.3f; break;
                case CRYO_TANK_LH2_LOX: dynamicHeightScale = 2.6f; break;
                case INTERSTAGE_ADAPTER: dynamicHeightScale = 0.9f; break;
                case GUIDANCE_AVIONICS: dynamicHeightScale = 0.7f; break;
                case CREW_REENTRY_CAPSULE: dynamicHeightScale = 1.6f; break;
                case FAIRING_LEFT: case FAIRING_RIGHT: dynamicHeightScale = 2.0f; break;
                case HULL_15M: dynamicHeightScale = 1.5f; break;
                case HULL_25M: dynamicHeightScale = 2.5f; break;
                case HULL_40M: dynamicHeightScale = 4.0f; break;
                default: break;
            }

            // These are effectively final copies for the lambda, because currentY changes on every
            // iteration.
            final float partHeight = dynamicHeightScale;
            final float renderY = currentY;

            // A model without bounds is not drawn, but currentY still advances below and leaves
            // its gap in the stack.
            GltfApi.bounds(handle).ifPresent(bounds -> {
                GltfRenderOptions options = GltfPlacement.grounded(bounds, partHeight, 0.5f, renderY, 0.5f, new Quaternionf());
                GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
            });

            // Eleva a âncora do próximo componente no centro empilhável
            currentY += partHeight * 0.82f;
        }
    }

    @Override
    public boolean m_5932_(RocketLaunchPadBlockEntity blockEntity) { return true; }

    @Override
    public int m_142163_() { return 128; }
}

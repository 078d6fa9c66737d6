/*
 * Renders the reactor block entity as a glTF model scaled to a large structure when formed or a
 * smaller single machine otherwise, turned to the block's horizontal facing. Each frame it first
 * reports running state to MachineAudio, then resolves a model handle, fits the model to a target
 * height from its bounds, and adds the "reactor_pulse" animation while fuelled or generating.
 * Fuelled reactors also use a constant packed light in place of the sampled world light.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;

import java.util.List;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class NuclearFissionReactorRenderer implements BlockEntityRenderer<NuclearFissionReactorBlockEntity> {
    private static final ResourceLocation PRIMARY_LOC = new ResourceLocation("mesozoic", "models/gltf/machines/nuclear_fission_reactor.glb");
    private static final ResourceLocation ALT_LOC = PRIMARY_LOC;

    private static final ResourceLocation FALLBACK_LOC = PRIMARY_LOC;

    private final GltfModelHandle primaryHandle = GltfApi.model(PRIMARY_LOC);
    private final GltfModelHandle altHandle = GltfApi.model(ALT_LOC);
    private final GltfModelHandle fallbackHandle = GltfApi.model(FALLBACK_LOC);

    public NuclearFissionReactorRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    /**
     * Returns the first handle whose bounds are loaded, trying primary then alt, and otherwise the
     * fallback handle without checking it.
     */
    private GltfModelHandle resolveHandle() {
        if (GltfApi.bounds(primaryHandle).isPresent()) return primaryHandle;
        if (GltfApi.bounds(altHandle).isPresent()) return altHandle;
        return fallbackHandle;
    }

    @Override
    public boolean m_5932_(NuclearFissionReactorBlockEntity bE) {
        // Drawn even when the block itself is outside the view, since the model extends well
        // beyond one block.
        return true;
    }

    @Override
    public int m_142163_() {
        return 128;
    }

    @Override
    public void m_6922_(NuclearFissionReactorBlockEntity bE, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Called before any early return, so audio state is kept up to date even while the model
        // is still unavailable.
        MachineAudio.observe(bE, bE.generatedRate > 0);
        GltfModelHandle handle = resolveHandle();

        Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
        if (boundsOpt.isEmpty()) return;

        GltfBounds b = boundsOpt.get();
        Vector3f min = b.minimum();
        Vector3f max = b.maximum();

        float modelW = max.x - min.x;
        float modelH = max.y - min.y;
        float modelD = max.z - min.z;
        // Both extents are floored at 0.0001 so the ratio below never divides by zero on flat or
        // empty bounds.
        float modelHeight = Math.max(0.0001f, modelH);
        float modelWidth = Math.max(0.0001f, Math.max(modelW, modelD));

        boolean formed = bE.isFormed;

        float targetWorldWidth;
        float targetWorldHeight;
        float baseYOffset;

        if (formed) {
            targetWorldWidth = 5.0f;
            targetWorldHeight = 5.15f;
            // The formed base offset comes from the block entity and is passed on as the vertical
            // placement offset.
            baseYOffset = bE.formedBaseYOffset;
        } else {
            targetWorldWidth = 2.2f;
            baseYOffset = 0.0f;
            // An unformed reactor keeps the model's aspect at 2.2 blocks wide, capped at 2.6 tall;
            // a model twice as tall as wide would give 4.4 and be capped, while one half as tall
            // gives 1.1.
            targetWorldHeight = Math.min(2.6f, targetWorldWidth * (modelHeight / modelWidth));
        }

        // Defaults to SOUTH, i.e. no rotation, when the state has no horizontal facing property.
        Direction facing = Direction.SOUTH;
        BlockState blockState = bE.m_58900_();
        if (blockState.m_61138_(BlockStateProperties.f_61374_)) {
            facing = blockState.m_61143_(BlockStateProperties.f_61374_);
        }
        float rotDeg = switch (facing) {
            case SOUTH -> 0F;
            case WEST -> 270F;
            case NORTH -> 180F;
            case EAST -> 90F;
            default -> 0F;
        };
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));

        GltfRenderOptions options = GltfPlacement.grounded(b, targetWorldHeight, 0.5f, baseYOffset, 0.5f, rotation);

        // A level is required because the animation clock is game time; seconds are ticks plus
        // partial tick divided by 20.
        if ((bE.fuelTicks > 0 || bE.generatedRate > 0) && bE.m_58904_() != null) {
            List<String> anims = GltfApi.animationNames(handle);
            // The pulse is only requested if the model actually exposes that clip.
            if (anims.contains("reactor_pulse")) {
                float seconds = (bE.m_58904_().m_46467_() + partialTicks) / 20f;
                options = options.withAnimation("reactor_pulse", seconds);
            }
        }
        int renderLight = (bE.fuelTicks > 0) ? 15_728_880 : packedLight;

        GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffer, renderLight, packedOverlay, options));
    }
}

/*
 * Draws the genetic injector as one of two glTF models, idle or active, chosen on each frame from
 * isActive. Placements for the four horizontal facings are built once from model bounds and reused
 * for both models. Until bounds load, ensureOptions retries on every call and nothing is drawn.
 * While the injector is active, the active model plays its injector_cycle clip when it has one.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.GeneticInjectorBlockEntity;

import java.util.EnumMap;
import java.util.Map;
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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;

public class GeneticInjectorRenderer implements BlockEntityRenderer<GeneticInjectorBlockEntity> {

    private static final ResourceLocation IDLE_LOC = new ResourceLocation(
            "mesozoic", "models/gltf/machines/runtime/genetic_injector_idle.glb");
    private static final ResourceLocation ACTIVE_LOC = new ResourceLocation(
            "mesozoic", "models/gltf/machines/runtime/genetic_injector_active.glb");

    private final GltfModelHandle idleHandle;
    private final GltfModelHandle activeHandle;
    /**
     * Holds only the four horizontal facings once filled, and any other key reads null.
     */
    private final Map<Direction, GltfRenderOptions> cachedOptions = new EnumMap<>(Direction.class);
    /**
     * Stays false until some bounds are present, so ensureOptions retries on every render call and
     * never rebuilds after it succeeds.
     */
    private boolean optionsInitialized = false;
    private final float visualHeight;

    public GeneticInjectorRenderer(BlockEntityRendererProvider.Context context) {
        this.idleHandle = GltfApi.model(IDLE_LOC);
        this.activeHandle = GltfApi.model(ACTIVE_LOC);
        this.visualHeight = 2.55f;
    }

    // Builds the per-direction placement once the model bounds are available.
    private void ensureOptions() {
        if (optionsInitialized) {
            return;
        }
        // Bounds come from the idle model, or from the active one if the idle model's are not
        // ready. The same placements then serve both models, so both are fitted by one model's
        // extents.
        Optional<GltfBounds> boundsOpt = GltfApi.bounds(idleHandle);
        if (boundsOpt.isEmpty()) {
            boundsOpt = GltfApi.bounds(activeHandle);
        }
        if (boundsOpt.isPresent()) {
            GltfBounds bounds = boundsOpt.get();
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                // Facing south draws the model unrotated and north turns it 180 degrees, the
                // reverse of the mapping in GenericMachineRenderer.
                float rotDeg = switch (dir) {
                    case SOUTH -> 0.0f;
                    case NORTH -> 180.0f;
                    case WEST -> 90.0f;
                    case EAST -> 270.0f;
                    default -> 0.0f;
                };
                Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));
                GltfRenderOptions opts = GltfPlacement.grounded(bounds, visualHeight, 0.5f, 0.0f, 0.5f, rotation);
                cachedOptions.put(dir, opts);
            }
            optionsInitialized = true;
        }
    }

    @Override
    public void m_6922_(GeneticInjectorBlockEntity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        ensureOptions();

        BlockState state = entity.m_58900_();
        // North is the default when the state has neither facing property.
        Direction facing = Direction.NORTH;
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        } else if (state.m_61138_(BlockStateProperties.f_61374_)) {
            facing = state.m_61143_(BlockStateProperties.f_61374_);
        }
        
        // A facing without a cached entry uses the north placement. With no placement at all,
        // because bounds have not loaded, the call draws nothing.
        GltfRenderOptions options = cachedOptions.get(facing);
        if (options == null) {
            options = cachedOptions.get(Direction.NORTH);
        }
        if (options == null) return;

        GltfModelHandle handle = entity.isActive() ? activeHandle : idleHandle;

        // Animation needs a non-null m_58904_ value and an injector_cycle clip on the active
        // model, otherwise the active model draws with no clip set.
        if (entity.isActive() && entity.m_58904_() != null) {
            var clips = GltfApi.animationNames(handle);
            if (clips.contains("injector_cycle")) {
                options = options.withAnimation("injector_cycle", (entity.m_58904_().m_46467_() + partialTick) / 20.0f);
            }
        }

        GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
    }

    public int m_142163_() {
        return 48;
    }
}

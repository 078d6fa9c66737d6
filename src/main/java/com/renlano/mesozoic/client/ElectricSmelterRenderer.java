/*
 * Draws the electric smelter with an idle or an active glTF model, chosen by entity.isActive().
 * Placement options for each horizontal facing are built lazily, once a model's bounds are
 * available, and are then reused every frame. Each frame reports the active state to MachineAudio,
 * resolves the facing from the block state and picks the cached options. While the machine runs it
 * also adds the "smelter_cycle" clip, then calls GltfApi.renderBuffered.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;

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

public class ElectricSmelterRenderer implements BlockEntityRenderer<ElectricSmelterBlockEntity> {

    private static final ResourceLocation IDLE_LOC   = new ResourceLocation("mesozoic",
            "models/gltf/machines/runtime/electric_smalter_idle.glb");
    private static final ResourceLocation ACTIVE_LOC = new ResourceLocation("mesozoic",
            "models/gltf/machines/runtime/electric_smalter_active.glb");

    private final GltfModelHandle idleHandle;
    private final GltfModelHandle activeHandle;

    private final Map<Direction, GltfRenderOptions> cachedOptions = new EnumMap<>(Direction.class);
    /**
     * Set only after a successful build, so a frame with no bounds available leaves it false and
     * the next frame tries again.
     */
    private boolean optionsInitialized = false;

    private final float visualHeight;

    public ElectricSmelterRenderer(BlockEntityRendererProvider.Context context) {
        this.idleHandle   = GltfApi.model(IDLE_LOC);
        this.activeHandle = GltfApi.model(ACTIVE_LOC);
        this.visualHeight = 2.25F;
    }

    /**
     * Both models share one set of options built from a single bounds, taken from the idle model
     * first and from the active model second; with neither available it returns without marking
     * itself done.
     */
    private void ensureOptions() {
        if (optionsInitialized) return;

        Optional<GltfBounds> boundsOpt = GltfApi.bounds(idleHandle);
        if (boundsOpt.isEmpty()) boundsOpt = GltfApi.bounds(activeHandle);
        if (boundsOpt.isEmpty()) return;

        GltfBounds bounds = boundsOpt.get();

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Quarter turns about Y: SOUTH keeps the model as authored, WEST turns it 90 degrees,
            // NORTH 180 and EAST 270. The default arm is unreachable because the loop visits only
            // horizontal directions.
            float rotDeg = switch (dir) {
                case SOUTH -> 0F;
                case NORTH -> 180F;
                case WEST  -> 90F;
                case EAST  -> 270F;
                default    -> 0F;
            };
            Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));

            GltfRenderOptions opts = GltfPlacement.grounded(
                    bounds, visualHeight, 0.5F, 0F, 0.5F, rotation);
            cachedOptions.put(dir, opts);
        }

        optionsInitialized = true;
    }

    @Override
    public void m_6922_(ElectricSmelterBlockEntity entity, float partialTick, PoseStack poseStack,
                         MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Runs before any early return, so MachineAudio sees the state even on frames where
        // nothing is drawn.
        MachineAudio.observe(entity, entity.isActive());
        ensureOptions();

        BlockState state = entity.m_58900_();
        Direction facing = Direction.NORTH;
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        } else if (state.m_61138_(BlockStateProperties.f_61374_)) {
            facing = state.m_61143_(BlockStateProperties.f_61374_);
        }

        GltfRenderOptions options = cachedOptions.get(facing);
        // A facing with no cached entry, such as a vertical value, falls back to NORTH; a null
        // here as well means the options were never built, so the frame is skipped.
        if (options == null) options = cachedOptions.get(Direction.NORTH);
        if (options == null) return;

        GltfModelHandle handle = entity.isActive() ? activeHandle : idleHandle;

        if (entity.isActive() && entity.m_58904_() != null
                && GltfApi.animationNames(handle).contains("smelter_cycle")) {
            // The clip time is the m_46467_ value plus partialTick, divided by 20: a value of 100
            // with partialTick 0.5 gives 100.5 / 20 = 5.025. The cached options stay unchanged
            // when the machine is idle, the level is null or the active model lacks the clip.
            options = options.withAnimation("smelter_cycle", (entity.m_58904_().m_46467_() + partialTick) / 20.0f);
        }

        GltfApi.renderBuffered(handle,
                new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
    }

    @Override
    public int m_142163_() {
        return 48;
    }
}

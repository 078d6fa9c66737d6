/*
 * Renders an industrial machine block entity as a glTF model, chosen from three detail levels by
 * camera distance, with hysteresis kept per block entity. The constructor resolves one model
 * handle per level for the renderer's Kind. Each render call reports activity to MachineAudio and
 * picks a level. On first use of a handle, it builds and caches four facing placements for it. A
 * kind-specific animation plays only at level 0 while the machine is active.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

import org.joml.Quaternionf;

public final class IndustrialMachineRenderer implements BlockEntityRenderer<IndustrialMachineBlockEntity> {
    /**
     * The array index is the detail level; level 0 is the animated model.
     */
    private final GltfModelHandle[] handles = new GltfModelHandle[3];
    /**
     * Placements per handle, indexed like ROT; built lazily because bounds exist only once the
     * model is available.
     */
    private final Map<GltfModelHandle, GltfRenderOptions[]> placements = new HashMap<>();
    /**
     * Last chosen level per block entity; weak keys let removed block entities drop out without
     * explicit cleanup.
     */
    private final WeakHashMap<IndustrialMachineBlockEntity, Integer> lods = new WeakHashMap<>();
    private final IndustrialMachineBlockEntity.Kind kind;
    /**
     * Identity, then 180, 90 and 270 degrees about Y, matching facing indices 0 to 3.
     */
    private static final Quaternionf[] ROT = {
            new Quaternionf(), new Quaternionf().rotationY(3.1415927F), new Quaternionf().rotationY(1.5707964F),
            new Quaternionf().rotationY(4.712389F)
    };

    public IndustrialMachineRenderer(final BlockEntityRendererProvider.Context context, final IndustrialMachineBlockEntity.Kind kind) {
        this.kind = kind;
        for (int level = 0; level < 3; level++) {
            // At level 0, surveyor and electrolysis use the _composed_ GLB served by
            // IndustrialAnimationPack, and other kinds use _animated; levels 1 and 2 use _lod1 and
            // _lod2.
            final String model = level == 0 && (kind == IndustrialMachineBlockEntity.Kind.SURVEYOR || kind == IndustrialMachineBlockEntity.Kind.ELECTROLYSIS)
                    ? "_composed_" + kind.model : kind.model + (level == 0 ? "_animated" : "_lod" + level);
            handles[level] = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/machines/runtime/" + model + ".glb"));
        }
    }

    /**
     * Returns 64, the same block range as the distance cull in the render method.
     */
    @Override public int m_142163_() { return 64; }

    @Override
    public void m_6922_(
            final IndustrialMachineBlockEntity be, final float partial, final PoseStack poses,
            final MultiBufferSource buffers, final int light, final int overlay
    ) {
        // Runs before the distance cull, so audio is observed on every render call even when the
        // model is skipped.
        MachineAudio.observe(be, be.active());
        final double distance = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82531_(
                be.m_58899_().m_123341_() + 0.5, be.m_58899_().m_123342_() + 0.5, be.m_58899_().m_123343_() + 0.5);
        // Distances here are squared and compared against squared block thresholds.
        if (distance > 64.0 * 64.0) return;
        // Hysteresis between detail levels so a machine at a boundary does not flicker.
        int lod = lods.getOrDefault(be, distance < 24.0 * 24.0 ? 0 : distance < 56.0 * 56.0 ? 1 : 2);
        // A first-seen machine starts from the 24/56 bands; after that, levels change only past
        // wider margins. E.g. at 25 blocks a new entry gets level 1, but one already at level 0
        // keeps it until past 26, and level 1 drops back to 0 only under 22.
        if (lod == 0 && distance > 26.0 * 26.0) lod = 1;
        else if (lod == 1) lod = distance < 22.0 * 22.0 ? 0 : distance > 58.0 * 58.0 ? 2 : 1;
        else if (lod == 2 && distance < 54.0 * 54.0) lod = 1;
        lods.put(be, lod);

        final GltfModelHandle handle = handles[lod];
        final Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // No bounds means the model is not ready yet, so nothing is drawn this frame and no
        // placement is cached.
        if (bounds.isEmpty()) return;
        GltfRenderOptions[] profile = placements.get(handle);
        if (profile == null) {
            profile = new GltfRenderOptions[4];
            for (int i = 0; i < 4; i++) profile[i] = GltfPlacement.grounded(bounds.get(), 2.15F, 0.5F, 0.0F, 0.5F, ROT[i]);
            placements.put(handle, profile);
        }
        // Any facing other than south, west or east, including north, uses index 0.
        final int index = switch (be.m_58900_().m_61143_(HorizontalDirectionalBlock.f_54117_)) {
            case SOUTH -> 1;
            case WEST -> 2;
            case EAST -> 3;
            default -> 0;
        };
        final var options = profile[index];
        // Only level 0 animates. The time in seconds is activeTicks plus the ticks since
        // animationSyncTime, clamped to 0..40, plus partial, all divided by 20; e.g. 100 + 10 +
        // 0.5 gives 5.525.
        final GltfRenderOptions selected = lod == 0 && be.active()
                ? options.withAnimation(switch (kind) {
                    case MINER -> "drill_spin";
                    case SURVEYOR, ELECTROLYSIS -> IndustrialAnimationPack.CLIP;
                    case ALLOY -> "infusion_cycle";
                    case SAWMILL -> "saw_spin";
                }, (be.activeTicks + Math.max(0L, Math.min(40L, be.m_58904_().m_46467_() - be.animationSyncTime)) + partial) / 20.0F)
                : options;
        GltfApi.renderBuffered(handle, new GltfRenderContext(poses, buffers, light, overlay, selected));
    }
}

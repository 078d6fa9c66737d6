// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfRenderContext, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;

public record GltfRenderContext(PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay,
                                GltfRenderOptions options) {
}

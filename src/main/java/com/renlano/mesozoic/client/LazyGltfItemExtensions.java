/*
 * Builds client item extensions whose glTF item renderer is created on first request, so the
 * model, centre and size suppliers are read only at that point.
 */
package com.renlano.mesozoic.client;

import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

public final class LazyGltfItemExtensions {
    private LazyGltfItemExtensions() {}

    public static IClientItemExtensions create(
            Supplier<ResourceLocation> model,
            Supplier<Vector3f> center,
            java.util.function.DoubleSupplier size
    ) {
        return new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created once per returned extensions object and reused afterwards. The suppliers
                // are never read again, so later changes to their values have no effect. The size
                // is narrowed to float.
                if (renderer == null) {
                    renderer = new MesozoicGltfItemRenderer(
                            model.get(),
                            center.get(),
                            (float) size.getAsDouble()
                    );
                }
                return renderer;
            }
        };
    }
}

/*
 * Registers client item extensions that supply a glTF item renderer, created on first request and
 * reused afterwards. One overload reads the model location from a supplier and uses a zero center
 * with max dimension 1; the other takes a fixed location, center and dimension. Each initialize
 * call gets its own renderer.
 */
package com.renlano.mesozoic.client;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

public final class Mesozoic3dItemClient {
    private Mesozoic3dItemClient() {
    }

    public static void initialize(
            Consumer<IClientItemExtensions> properties,
            Supplier<ResourceLocation> modelLocation
    ) {
        properties.accept(new IClientItemExtensions() {
            private MesozoicGltfItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The supplier is read only here, on the first request, not at registration.
                if (renderer == null)
                    renderer = new MesozoicGltfItemRenderer(modelLocation.get(), new Vector3f(), 1.0F);
                return renderer;
            }
        });
    }

    public static void initialize(
            Consumer<IClientItemExtensions> properties,
            ResourceLocation modelLocation,
            Vector3f modelCenter,
            float maxDimension
    ) {
        properties.accept(new IClientItemExtensions() {
            private MesozoicGltfItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null)
                    renderer = new MesozoicGltfItemRenderer(modelLocation, modelCenter, maxDimension);
                return renderer;
            }
        });
    }
}

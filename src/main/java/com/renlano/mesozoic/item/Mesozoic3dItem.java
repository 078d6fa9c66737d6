/*
 * Plain item with no behaviour of its own. On the client it registers item extensions built by
 * LazyGltfItemExtensions from a model resource location, a centre vector and a maximum dimension,
 * all fixed at construction.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.client.LazyGltfItemExtensions;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

public class Mesozoic3dItem extends Item {
    private final ResourceLocation modelLocation;
    private final Vector3f modelCenter;
    private final float maxDimension;

    public Mesozoic3dItem(Properties properties, ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(properties);
        this.modelLocation = modelLocation;
        this.modelCenter = modelCenter;
        this.maxDimension = maxDimension;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Each supplier returns a final field, so the extension always sees the values given to
        // the constructor.
        consumer.accept(LazyGltfItemExtensions.create(
                () -> modelLocation,
                () -> modelCenter,
                () -> maxDimension
        ));
    }
}

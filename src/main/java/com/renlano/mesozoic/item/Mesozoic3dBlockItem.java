/*
 * Block item that places its block as usual and, on the client, registers item extensions built by
 * LazyGltfItemExtensions. Those extensions get the model resource location, the centre vector and
 * the maximum dimension given at construction. All three are kept in final fields.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.client.LazyGltfItemExtensions;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

public class Mesozoic3dBlockItem extends BlockItem {
    private final ResourceLocation modelLocation;
    private final Vector3f modelCenter;
    private final float maxDimension;

    public Mesozoic3dBlockItem(Block block, Item.Properties properties, ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(block, properties);
        this.modelLocation = modelLocation;
        this.modelCenter = modelCenter;
        this.maxDimension = maxDimension;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Each value reaches the extension through a supplier that reads the field set in the
        // constructor.
        consumer.accept(LazyGltfItemExtensions.create(
                () -> modelLocation,
                () -> modelCenter,
                () -> maxDimension
        ));
    }
}

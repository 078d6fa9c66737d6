// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Keeps the renderer built for each block entity type and finds a block entity's renderer. */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final BlockEntityRendererProvider.Context context;

    public BlockEntityRenderDispatcher(ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderDispatcher,
                                       EntityRenderDispatcher entityRenderDispatcher, EntityModelSet modelSet,
                                       Font font) {
        this.context = new BlockEntityRendererProvider.Context(this, blockRenderDispatcher, itemRenderer,
                entityRenderDispatcher, modelSet, font);
    }

    /**
     * The game's class has no such method and builds renderers from the registered providers when
     * resources reload; here the renderer is built at once and replaces any earlier one for the
     * type.
     */
    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                 BlockEntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context));
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }
}

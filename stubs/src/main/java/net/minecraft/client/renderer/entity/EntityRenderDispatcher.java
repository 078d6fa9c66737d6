// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRenderDispatcher, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Keeps the renderer built for each entity type (and the one for players) and finds an entity's renderer. */
public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemInHandRenderer itemInHandRenderer;
    private final EntityModelSet modelSet;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private PlayerRenderer playerRenderer;

    public EntityRenderDispatcher(Minecraft minecraft, ItemRenderer itemRenderer,
                                  BlockRenderDispatcher blockRenderDispatcher, ItemInHandRenderer itemInHandRenderer,
                                  EntityModelSet modelSet) {
        this.minecraft = minecraft;
        this.itemRenderer = itemRenderer;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemInHandRenderer = itemInHandRenderer;
        this.modelSet = modelSet;
    }

    /** The context renderers of this dispatcher are built from. */
    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, itemRenderer, blockRenderDispatcher, itemInHandRenderer,
                modelSet, minecraft.f_91062_);
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context()));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            // Every player gets one lazily built non-slim renderer, whereas the game keeps
            // renderers for both the default and slim models and picks one by the player's model
            // name.
            if (playerRenderer == null) {
                playerRenderer = new PlayerRenderer(context(), false);
            }
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** Squared distance from the camera to the entity. */
    public double m_114471_(Entity entity) {
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        return entity.m_20275_(camera.f_82479_, camera.f_82480_, camera.f_82481_);
    }

    /**
     * Each call returns a fresh copy of the camera's rotation, whereas the game hands back the
     * quaternion it stored while preparing, so changes to the result do not reach the camera here.
     */
    public Quaternionf m_253208_() {
        return new Quaternionf(minecraft.f_91063_.m_109153_().rotation());
    }
}

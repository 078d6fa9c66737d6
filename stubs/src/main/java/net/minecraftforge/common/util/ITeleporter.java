// Stand-in for Forge 1.20.1's net.minecraftforge.common.util.ITeleporter, written from this mod's calls; not the real thing.
package net.minecraftforge.common.util;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Decides where an entity lands when it changes dimension. */
public interface ITeleporter {
    /** By default the entity is placed by the usual repositioning (the flag asks for a portal search). */
    default Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw,
            Function<Boolean, Entity> repositionEntity) {
        return repositionEntity.apply(true);
    }
}

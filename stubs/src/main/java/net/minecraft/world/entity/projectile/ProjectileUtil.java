// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ProjectileUtil, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The entity whose box the segment from start to end meets nearest to start, within maxDistanceSqr. */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter,
            double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, searchBox, filter)) {
            // Boxes are not grown by pick radius here, and entities sharing the shooter's vehicle
            // get no special case as in the game.
            AABB box = e.m_20191_();
            Optional<Vec3> clip = box.m_82371_(start, end);
            if (box.m_82390_(start)) {
                if (best >= 0.0D) {
                    found = e;
                    foundAt = clip.orElse(start);
                    best = 0.0D;
                }
            } else if (clip.isPresent()) {
                double d = start.m_82557_(clip.get());
                if (d < best || best == 0.0D && found == null) {
                    found = e;
                    foundAt = clip.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    /** The entity whose (slightly grown) box the segment from start to end meets nearest to start. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 start, Vec3 end, AABB searchBox,
            Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : level.m_6249_(projectile, searchBox, filter)) {
            Optional<Vec3> clip = e.m_20191_().m_82400_(0.3D).m_82371_(start, end);
            if (clip.isPresent()) {
                double d = start.m_82557_(clip.get());
                if (d < best) {
                    found = e;
                    foundAt = clip.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityDimensions, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public EntityDimensions m_20388_(float factor) {
        if (f_20379_ || factor == 1.0F) {
            return this;
        }
        return m_20395_(f_20377_ * factor, f_20378_ * factor);
    }

    public AABB m_20393_(Vec3 pos) {
        float hw = f_20377_ / 2.0F;
        return new AABB(pos.f_82479_ - hw, pos.f_82480_, pos.f_82481_ - hw,
                pos.f_82479_ + hw, pos.f_82480_ + f_20378_, pos.f_82481_ + hw);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_;
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.PathNavigation, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/** Pathfinding is inert in this stand-in: no path is ever found, so a move request answers false and navigation is always done. */
public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    @Nullable
    public Path m_7864_(BlockPos pos, int accuracy) {
        return null;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return false;
    }

    public boolean m_5624_(Entity entity, double speed) {
        return false;
    }

    public boolean m_26536_(@Nullable Path path, double speed) {
        return false;
    }

    @Nullable
    public Path m_26570_() {
        return null;
    }

    public void m_7638_() {
    }

    public boolean m_26571_() {
        return true;
    }

    public boolean m_26572_() {
        return false;
    }

    public void m_26573_() {
    }

    public boolean m_6342_(BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return !f_26495_.m_8055_(below).m_60795_();
    }
}

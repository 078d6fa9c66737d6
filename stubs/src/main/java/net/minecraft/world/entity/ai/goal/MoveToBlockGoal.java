// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.MoveToBlockGoal, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

/** Scans the blocks around the mob for one the subclass accepts, then heads there (navigation is inert here). */
public abstract class MoveToBlockGoal extends Goal {
    protected final PathfinderMob f_25598_;
    public final double f_25599_;
    protected int f_25600_;
    protected int f_25601_;
    private int maxStayTicks;
    protected BlockPos f_25602_ = BlockPos.f_121853_;
    private boolean reachedTarget;
    private final int searchRange;
    private final int verticalSearchRange;

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange) {
        this(mob, speedModifier, searchRange, 1);
    }

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange, int verticalSearchRange) {
        this.f_25598_ = mob;
        this.f_25599_ = speedModifier;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        if (f_25600_ > 0) {
            --f_25600_;
            return false;
        }
        this.f_25600_ = m_6099_(f_25598_);
        return findNearestBlock();
    }

    protected int m_6099_(PathfinderMob mob) {
        return m_186073_(200 + mob.m_217043_().m_188503_(200));
    }

    @Override
    public boolean m_8045_() {
        return f_25601_ >= -maxStayTicks && f_25601_ <= 1200 && m_6465_(f_25598_.m_9236_(), f_25602_);
    }

    @Override
    public void m_8056_() {
        moveMobToBlock();
        this.f_25601_ = 0;
        this.maxStayTicks = f_25598_.m_217043_().m_188503_(f_25598_.m_217043_().m_188503_(1200) + 1200) + 1200;
    }

    private void moveMobToBlock() {
        f_25598_.m_21573_().m_26519_(f_25602_.m_123341_() + 0.5D, f_25602_.m_123342_() + 1, f_25602_.m_123343_() + 0.5D,
                f_25599_);
    }

    protected BlockPos m_6669_() {
        return f_25602_.m_7494_();
    }

    public double m_8052_() {
        return 1.0D;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        BlockPos target = m_6669_();
        double dx = target.m_123341_() + 0.5D - f_25598_.m_20185_();
        // The real goal measures to the block center, including half a block up, so its reach
        // differs vertically.
        double dy = target.m_123342_() - f_25598_.m_20186_();
        double dz = target.m_123343_() + 0.5D - f_25598_.m_20189_();
        double reach = m_8052_();
        if (dx * dx + dy * dy + dz * dz > reach * reach) {
            this.reachedTarget = false;
            ++f_25601_;
            if (f_25601_ % 40 == 0) {
                // The real goal repaths toward the m_6669_ position; here it always reuses the
                // base block one up, which differs when a subclass overrides m_6669_.
                moveMobToBlock();
            }
        } else {
            this.reachedTarget = true;
            --f_25601_;
        }
    }

    protected boolean m_25625_() {
        return reachedTarget;
    }

    private boolean findNearestBlock() {
        BlockPos origin = f_25598_.m_20183_();
        for (int dy = 0; dy <= verticalSearchRange; dy = dy > 0 ? -dy : 1 - dy) {
            for (int r = 0; r < searchRange; ++r) {
                for (int dx = 0; dx <= r; dx = dx > 0 ? -dx : 1 - dx) {
                    for (int dz = dx < r && dx > -r ? r : 0; dz <= r; dz = dz > 0 ? -dz : 1 - dz) {
                        BlockPos pos = origin.m_7918_(dx, dy - 1, dz);
                        // The real search also skips positions outside the mob's home restriction.
                        if (m_6465_(f_25598_.m_9236_(), pos)) {
                            this.f_25602_ = pos;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected abstract boolean m_6465_(LevelReader level, BlockPos pos);
}

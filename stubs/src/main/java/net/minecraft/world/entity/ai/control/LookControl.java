// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.control.LookControl, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl implements Control {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_186068_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /**
     * Yaw speed is fixed at 10 here; the real class uses the mob's head turn speed.
     */
    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, 10.0F, (float) f_24937_.m_8132_());
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMaxRotSpeed;
        this.f_24939_ = xMaxRotAngle;
        this.f_186068_ = 2;
    }

    /**
     * By default the real tick zeroes pitch first and clamps the head to the body while
     * navigating; this one does neither.
     */
    public void m_8128_() {
        if (f_186068_ > 0) {
            --f_186068_;
            double dx = f_24941_ - f_24937_.m_20185_();
            double dy = f_24942_ - f_24937_.m_20188_();
            double dz = f_24943_ - f_24937_.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dx) > 1.0E-5D || Math.abs(dz) > 1.0E-5D) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
                f_24937_.f_20885_ = m_24991_(f_24937_.f_20885_, yaw, f_24938_);
            }
            float pitch = (float) (-(Math.atan2(dy, horizontal) * (180.0D / Math.PI)));
            f_24937_.m_146926_(m_24991_(f_24937_.m_146909_(), pitch, f_24939_));
        } else {
            f_24937_.f_20885_ = m_24991_(f_24937_.f_20885_, f_24937_.f_20883_, 10.0F);
        }
    }
}

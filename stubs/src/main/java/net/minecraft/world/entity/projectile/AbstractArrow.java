// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.AbstractArrow, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public boolean f_36703_;
    public Pickup f_36705_ = Pickup.DISALLOWED;
    protected int f_36704_;
    private double baseDamage = 2.0D;
    private byte pierceLevel;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        m_5602_(shooter);
        if (shooter instanceof Player) {
            this.f_36705_ = Pickup.ALLOWED;
        }
    }

    @Override
    protected void m_8097_() {
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    protected abstract ItemStack m_7941_();

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36703_) {
            ++f_36704_;
            if (!m_9236_().f_46443_ && f_36704_ >= 1200) {
                m_146870_();
            }
            return;
        }
        HitResult hit = findHit();
        // No Forge projectile-impact event is posted before the hit here, so it cannot be
        // cancelled as in the game.
        if (hit != null && !m_213877_()) {
            m_6532_(hit);
        }
        if (m_213877_() || f_36703_) {
            return;
        }
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        Vec3 slowed = motion.m_82490_(m_20069_() ? 0.6D : 0.99D);
        if (!m_20068_()) {
            slowed = slowed.m_82520_(0.0D, -0.05D, 0.0D);
        }
        m_20256_(slowed);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        float speed = (float) m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(speed * baseDamage, 0.0D));
        Entity owner = m_19749_();
        if (owner instanceof LivingEntity living) {
            living.m_21335_(target);
        }
        if (target.m_6469_(m_269291_().m_269418_(this, owner != null ? owner : this), (float) damage)) {
            // A piercing arrow here passes through any number of targets; the game stops it after
            // pierce level plus one.
            if (pierceLevel <= 0) {
                m_146870_();
            }
        } else {
            m_20256_(m_20184_().m_82490_(-0.1D));
            m_146922_(m_146908_() + 180.0F);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        Vec3 at = result.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        this.f_36703_ = true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Pierce level and the in-ground age are not saved here, unlike the game.
        super.m_7380_(tag);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128347_("damage", baseDamage);
        tag.m_128405_("pickup", f_36705_.ordinal());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) {
            this.baseDamage = tag.m_128459_("damage");
        }
        this.f_36705_ = Pickup.values()[Math.floorMod(tag.m_128451_("pickup"), Pickup.values().length)];
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}

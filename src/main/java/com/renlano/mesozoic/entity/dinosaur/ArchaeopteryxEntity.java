/*
 * Archaeopteryx entity on top of PrehistoricDinosaurEntity. It adds an "ambient" sound looked up
 * through FaunaAudio, a head height taken from the species render transform, and a box sized by
 * model scale. It also returns a fixed false from m_142535_ and slows downward motion after each
 * base update.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class ArchaeopteryxEntity extends PrehistoricDinosaurEntity {
    public ArchaeopteryxEntity(EntityType<? extends ArchaeopteryxEntity> type, Level level) {
        super(type, level);
    }

    @Override protected net.minecraft.sounds.SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45F; }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.ARCHAEOPTERYX;
    }

    
    @Override
    protected float m_6431_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions dimensions) {
        // Multiplies the dimensions field by one component of the species' normalized head vector,
        // e.g. 0.5 times 0.8 gives 0.4.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(this.getSpecies()).normalizedHead().f_82480_;
    }



    @Override
    public net.minecraft.world.phys.AABB m_6921_() { return this.m_20191_().m_82400_(3.5D * this.modelScale()); }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        return false;
    }

    @Override
    public void m_8107_() {
        // super runs first so the damping acts on the velocity the base update produced. Only the
        // second component is scaled, by 0.6, e.g. -0.5 becomes -0.3, and only while m_20096_ is
        // false and that component is negative.
        super.m_8107_();
        net.minecraft.world.phys.Vec3 velocity = this.m_20184_();

        // Dampen falling speed so the bird glides down
        if (!this.m_20096_() && velocity.f_82480_ < 0.0D) {
            this.m_20256_(velocity.m_82542_(1.0D, 0.6D, 1.0D));
        }
    }
}

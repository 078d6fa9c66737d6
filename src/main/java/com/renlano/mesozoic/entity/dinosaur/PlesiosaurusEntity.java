/*
 * Attaches DinosaurSpecies.PLESIOSAURUS to the shared PrehistoricDinosaurEntity base and supplies
 * fixed per-species values: an ambient sound resolved by FaunaAudio under the "ambient" key, two
 * tuning constants, a head-height scale from the species render transform and a box sized by
 * modelScale. The base constructor already calls getSpecies, so the constant returned here is what
 * picks the locomotion setup. Unlike most siblings it also pins m_6040_ to true and m_6063_ to
 * false.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class PlesiosaurusEntity extends PrehistoricDinosaurEntity {

    public PlesiosaurusEntity(EntityType<? extends PlesiosaurusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected SoundEvent m_7515_() {
        return FaunaAudio.sound(this, "ambient");
    }

    @Override
    public int m_8100_() {
        return 40;
    }

    @Override
    protected float m_6121_() {
        return 0.45F;
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.PLESIOSAURUS;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // The result is f_20378_ times the f_82480_ component of the normalized head, so 2.0 with
        // a component of 0.75 gives 1.5.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }

    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(3.5 * modelScale());
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }
}

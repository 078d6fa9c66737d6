/*
 * A FaunaEntity tied to DinosaurSpecies.SMILODON that keeps the parent's goals and adds two
 * NearestAttackableTargetGoal entries for Pig and Cow. createAttributes supplies five attribute
 * values on top of the builder from m_21552_.
 */
package com.renlano.mesozoic;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;

public final class SmilodonEntity extends FaunaEntity {
    public SmilodonEntity(EntityType<? extends SmilodonEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.SMILODON;
    }

    @Override
    protected void m_8099_() {
        // Calling super first keeps the inherited goals; both added goals share priority 3 in
        // f_21346_.
        super.m_8099_();
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Pig.class, true));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Cow.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_()
                .m_22268_(Attributes.f_22276_, 46.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 18.0)
                .m_22268_(Attributes.f_22282_, 0.7);
    }
}

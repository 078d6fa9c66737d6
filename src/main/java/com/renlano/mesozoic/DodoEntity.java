/*
 * Dodo species bound to FaunaEntity with four base attribute values. Its pregnancy() returns null,
 * which DinosaurBreedGoal treats as no conception on the live-birth path.
 */
package com.renlano.mesozoic;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Flightless bird profile without pregnancy. */
public final class DodoEntity extends FaunaEntity {
    public DodoEntity(EntityType<? extends DodoEntity> type, Level level) { super(type, level); }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.DODO; }
    /**
     * Returning null means any conceive step on the live-birth path is skipped for this species.
     */
    @Override public PregnancyData pregnancy() { return null; }
    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_().m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22277_, 14.0D);
    }
}

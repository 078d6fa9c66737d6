/*
 * Defines the FaunaEntity subtype whose getSpecies always returns DinosaurSpecies.JOSEPHOARTIGASIA
 * and whose static builder extends m_21552_() with six attribute values.
 */
package com.renlano.mesozoic;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Supplies only its species key and attribute values. Goals and behaviour come from
 * FaunaEntity.
 */
public final class JosephoartigasiaEntity extends FaunaEntity {

    public JosephoartigasiaEntity(EntityType<? extends JosephoartigasiaEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.JOSEPHOARTIGASIA;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the inherited m_21552_() builder, unlike FailuresaurusEntity, and sets the
        // same six attributes as GiantGroundSlothEntity with its own values.
        return m_21552_()
                .m_22268_(Attributes.f_22276_, 45.0D) 
                .m_22268_(Attributes.f_22279_, 0.26D) 
                .m_22268_(Attributes.f_22281_, 7.0D)
                .m_22268_(Attributes.f_22277_, 18.0D)
                .m_22268_(Attributes.f_22278_, 0.35D)
                .m_22268_(Attributes.f_22282_, 0.8D);
    }
}

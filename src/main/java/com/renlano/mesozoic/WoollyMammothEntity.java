package com.renlano.mesozoic;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Pleistocene herd herbivore. Goals, feeding, breeding and sounds come from FaunaEntity;
 * this class gives the species key and the attribute values.
 */
public final class WoollyMammothEntity extends FaunaEntity {

    public WoollyMammothEntity(EntityType<? extends WoollyMammothEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.WOOLLY_MAMMOTH;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Heavier than the giant ground sloth: more health and knockback resistance, slower.
        return m_21552_()
                .m_22268_(Attributes.f_22276_, 200.0D)
                .m_22268_(Attributes.f_22279_, 0.15D)
                .m_22268_(Attributes.f_22281_, 16.0D)
                .m_22268_(Attributes.f_22277_, 20.0D)
                .m_22268_(Attributes.f_22278_, 0.9D)
                .m_22268_(Attributes.f_22282_, 2.5D);
    }
}

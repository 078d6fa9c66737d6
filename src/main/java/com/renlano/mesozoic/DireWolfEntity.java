/*
 * Dire wolf species bound to FaunaEntity with five base attribute values. Unlike DodoEntity, it
 * keeps the inherited pregnancy, so a live-birth profile can conceive.
 */
package com.renlano.mesozoic;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A FaunaEntity with five attribute values and the inherited pregnancy, unlike DodoEntity.
 */
public final class DireWolfEntity extends FaunaEntity {
    public DireWolfEntity(EntityType<? extends DireWolfEntity> type, Level level) { super(type, level); }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.DIRE_WOLF; }
    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_().m_22268_(Attributes.f_22276_, 34.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22281_, 4.5D)
                .m_22268_(Attributes.f_22277_, 18.0D)
                .m_22268_(Attributes.f_22282_, 0.45D);
    }
}

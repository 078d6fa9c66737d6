/*
 * Defines a hostile Monster with its own static attribute builder, movement and targeting goals, a
 * server-side particle effect and sounds. m_8107_ calls super before anything else. Then, only on
 * a ServerLevel, it emits particles whenever f_19797_ is a multiple of 5. Voice sounds come from
 * FaunaAudio by string key, while the step sound is a fixed vanilla event.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.audio.FaunaAudio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extends Monster directly rather than FaunaEntity, so it has no species key and builds its
 * own attributes, goals and sounds here.
 */
public class FailuresaurusEntity extends Monster {

    public FailuresaurusEntity(EntityType<? extends FailuresaurusEntity> type, Level level) {
        super(type, level);
        // Every instance sets the inherited f_21364_ to a fixed 15.
        this.f_21364_ = 15;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Monster's base builder; unlike the FaunaEntity species it sets five attributes,
        // not six.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 45.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.4D);
    }

    @Override
    protected void m_8099_() {
        // Movement goals go into f_21345_ with priorities 1 to 5. The melee goal chases at a 1.25
        // speed modifier.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.25D, false));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        // Targeting goals go into f_21346_: retaliation first, then players, villagers and
        // animals, with a catch-all last.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, true));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Animal.class, true));
        // The predicate skips other FailuresaurusEntity instances and entities whose m_6084_() is
        // false, so this goal never makes two of them target each other.
        this.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                e -> !(e instanceof FailuresaurusEntity) && e.m_6084_()));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        // Fires when f_19797_ is 0, 5, 10 and so on.
        if (this.f_19797_ % 5 == 0) {
            // Subtracting 0.5 before scaling by 0.8 centres the horizontal offsets, so a draw of
            // 0.75 gives +0.2 and 0.25 gives -0.2. The vertical draw is not centred, just scaled
            // by 1.5.
            serverLevel.m_8767_(
                    ParticleTypes.f_123769_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.8D,
                    this.m_20186_() + this.f_19796_.m_188500_() * 1.5D,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.8D,
                    2, 0.1D, 0.1D, 0.1D, 0.05D
            );
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        // The ambient, hurt and death sounds differ only in the key passed to FaunaAudio.sound.
        return FaunaAudio.sound(this, "ambient");
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return FaunaAudio.sound(this, "hurt");
    }

    @Override
    protected SoundEvent m_5592_() {
        return FaunaAudio.sound(this, "death");
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // Plays a fixed vanilla step sound with 0.8 for both numeric arguments, not routed through
        // FaunaAudio.
        this.m_5496_(SoundEvents.f_12393_, 0.8F, 0.8F);
    }

    @Override
    public void m_8032_() {
        // Calls FaunaAudio.ambient(this) with no super call.
        FaunaAudio.ambient(this);
    }

    @Override
    public int m_8100_() {
        return 40;
    }
}

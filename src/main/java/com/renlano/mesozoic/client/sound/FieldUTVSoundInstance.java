/*
 * Plays an engine sound that follows a FieldUTVEntity, updating every tick and stopping once the
 * vehicle is gone or its engine is off. Two instances can be layered. With highSpeed set, an
 * instance fades in once speed passes 0.15. Without it, the instance acts as an idle layer that
 * fades as speed rises and goes silent above 0.30. Each tick copies the vehicle position, works
 * out an effective speed, and eases f_119573_ and f_119574_ toward targets based on that speed.
 */
package com.renlano.mesozoic.client.sound;

import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FieldUTVSoundInstance extends AbstractTickableSoundInstance {

    private final FieldUTVEntity utv;
    /**
     * Picks which branch in m_7788_ computes the targets for this instance.
     */
    private final boolean highSpeed;

    public FieldUTVSoundInstance(FieldUTVEntity utv,
                                 SoundEvent sound,
                                 boolean highSpeed) {

        super(sound,
              SoundSource.NEUTRAL,
              SoundInstance.m_235150_());

        this.utv = utv;
        this.highSpeed = highSpeed;

        this.f_119578_ = true;
        this.f_119579_ = 0;

        // Starts at zero, so the tick update eases it up toward targetVol instead of starting at
        // full value.
        this.f_119573_ = 0.0F;

        // Seeded from the vehicle's coordinates, which are narrowed from double to float; m_7788_
        // copies them again every tick.
        this.f_119575_ = (float) utv.m_20185_();
        this.f_119576_ = (float) utv.m_20186_();
        this.f_119577_ = (float) utv.m_20189_();
    }

    @Override
    public void m_7788_() {

        // Returning here skips every update below once the sound has been ended.
        if (utv.m_213877_() || !utv.engineOn()) {
            m_119609_();
            return;
        }

        this.f_119575_ = (float) utv.m_20185_();
        this.f_119576_ = (float) utv.m_20186_();
        this.f_119577_ = (float) utv.m_20189_();

        // Taken from the vehicle's motion vector; it is the single input for every target below.
        float speed = (float) utv.m_20184_().m_165924_();

        // Taking the absolute value makes reverse throttle rev the engine the same as forward
        // throttle.
        float throttle = Math.abs(utv.throttle());

        // =========================================================
        // AUTO IDLE RPM WHEN THROTTLE IS APPLIED AT REST
        // =========================================================

        if (speed < 0.05F
                && throttle > 0.01F
                && (utv.gear() == 0 || utv.gear() == 2)) {

            // Fakes engine load while stationary in gear 0 or 2. For example, full throttle 1.0
            // gives a speed of 0.4. That mutes the idle layer, since 0.4 is above 0.30, and sets
            // the road layer's volume target to (0.4 - 0.15) * 4 = 1.0.
            speed = throttle * 0.4F;
        }

        // =========================================================
        // DUAL ROLE
        // =========================================================

        if (highSpeed) {

            // ROAD / HIGH RPM LAYER
            float targetVol =
                    Mth.m_14036_(
                            (speed - 0.15F) * 4.0F,
                            0.0F,
                            1.0F
                    );

            // Covers 20% of the remaining gap each tick, so going from 0 toward 1.0 it reads 0.2,
            // 0.36, 0.488.
            this.f_119573_ =
                    Mth.m_14179_(
                            0.20F,
                            this.f_119573_,
                            targetVol
                    );

            // The target rises 1.5 per unit of speed from a base of 0.80, so speed 0.4 gives a
            // target of 1.4.
            this.f_119574_ =
                    Mth.m_14179_(
                            0.20F,
                            this.f_119574_,
                            0.80F + speed * 1.5F
                    );

        } else {

            // IDLE / LOW RPM LAYER
            float targetVol =
                    speed > 0.30F
                            ? 0.0F
                            : Mth.m_14036_(
                                    1.0F - speed * 2.0F,
                                    0.30F,
                                    1.0F
                            );

            // At speed 0.1 the target is 1.0 - 0.2 = 0.8, and at 0.30 it is 0.4. Just above 0.30
            // it drops to 0, and the same easing smooths that jump.
            this.f_119573_ =
                    Mth.m_14179_(
                            0.20F,
                            this.f_119573_,
                            targetVol
                    );

            // The target rises 1.0 per unit of speed, slower than the road layer's 1.5, so at
            // speed 0.2 it is 1.0 here against 1.1 there.
            this.f_119574_ =
                    Mth.m_14179_(
                            0.20F,
                            this.f_119574_,
                            0.80F + speed * 1.0F
                    );
        }
    }
}

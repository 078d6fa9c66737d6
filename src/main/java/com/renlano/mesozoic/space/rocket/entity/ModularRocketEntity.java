/*
 * Simulates a crewed multi-stage rocket that players board, aim at an orbital destination and
 * launch. Interaction and pilot input set the destination, start ignition or drop stages. Each
 * tick after launch, the code reads fuel and altitude from the synced data, turns them into a
 * clamped climb speed, writes gauge values back for clients, and moves the rocket. Stage
 * separation happens automatically at fixed altitudes and spawns falling debris. Above height 320
 * a player-piloted rocket is handed to KeplerianOrbitEngine for orbital insertion.
 */
package com.renlano.mesozoic.space.rocket.entity;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.space.celestial.orbit.KeplerianOrbitEngine;
import com.renlano.mesozoic.space.rocket.physics.RocketFlightPhysicsEngine;
import com.renlano.mesozoic.space.rocket.vab.RocketAssemblyBlueprint;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class ModularRocketEntity extends Entity {

    /**
     * Launch state, stage and gauge readings live in synced entity data so clients can show them.
     * Masses, thrusts and the target are plain fields held only on the instance.
     */
    private static final EntityDataAccessor<Boolean> DATA_LAUNCHED = SynchedEntityData.m_135353_(ModularRocketEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_STAGE = SynchedEntityData.m_135353_(ModularRocketEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_FUEL_KG = SynchedEntityData.m_135353_(ModularRocketEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GIMBAL_PITCH = SynchedEntityData.m_135353_(ModularRocketEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GIMBAL_YAW = SynchedEntityData.m_135353_(ModularRocketEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SKIN_TEMP = SynchedEntityData.m_135353_(ModularRocketEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MAX_Q = SynchedEntityData.m_135353_(ModularRocketEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Defaults match a full tank: maxFuelKg is 84,000 kg, the same as the DATA_FUEL_KG default,
     * until applyBlueprint replaces them.
     */
    private float dryMassKg = 12000.0F;
    private float maxFuelKg = 64_000.0F + 20_000.0F;
    private float thrustSeaLevelKn = 5550.0F;
    private float thrustVacuumKn = 7100.0F;
    private int targetBodyIndex = 0;

    public ModularRocketEntity(EntityType<? extends ModularRocketEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    @Override
    protected void m_8097_() {
        // Stage numbering starts at 1. Later code treats 3 as the last stage, and skin temperature
        // starts at 21 °C.
        this.f_19804_.m_135372_(DATA_LAUNCHED, false);
        this.f_19804_.m_135372_(DATA_STAGE, 1);
        this.f_19804_.m_135372_(DATA_FUEL_KG, 84_000.0F);
        this.f_19804_.m_135372_(DATA_GIMBAL_PITCH, 0.0F);
        this.f_19804_.m_135372_(DATA_GIMBAL_YAW, 0.0F);
        this.f_19804_.m_135372_(DATA_SKIN_TEMP, 21.0F);
        this.f_19804_.m_135372_(DATA_MAX_Q, 0.0F);
    }

    /**
     * Each minimum is applied on its own, so a blueprint with 8,000 kg of propellant still gets a
     * 12,000 kg tank. The tank is refilled to that capacity and the stage is reset to 1. Dry mass
     * is copied without a floor.
     */
    public void applyBlueprint(RocketAssemblyBlueprint bp) {
        this.dryMassKg = bp.getDryMassKg();
        this.maxFuelKg = Math.max(12_000.0F, bp.getPropellantMassKg());
        this.thrustSeaLevelKn = Math.max(2200.0F, bp.getSeaLevelThrustKn());
        this.thrustVacuumKn = Math.max(2800.0F, bp.getVacuumThrustKn());
        this.f_19804_.m_135381_(DATA_FUEL_KG, this.maxFuelKg);
        this.f_19804_.m_135381_(DATA_STAGE, 1);
    }

    public void setTargetBodyIndex(int idx) {
        // Negative indices become 0. The upper bound is applied only where the index is cycled in
        // the interaction handler.
        this.targetBodyIndex = Math.max(0, idx);
    }

    public boolean isLaunched() {
        return this.f_19804_.m_135370_(DATA_LAUNCHED);
    }

    public int getCurrentStage() {
        return this.f_19804_.m_135370_(DATA_STAGE);
    }

    public float getFuelKg() {
        return this.f_19804_.m_135370_(DATA_FUEL_KG);
    }

    /**
     * Adiciona propelente (FuelKg) antes do lançamento, até o limite do tanque.
     * @param addKg massa candidata em kg (apenas o necessário é adicionado)
     * @return kg efetivamente adicionados
     */
    public float refuelPropellantKg(float addKg) {
        // Nothing is added after launch or for a zero or negative amount.
        if (addKg <= 0.0F || isLaunched()) {
            return 0.0F;
        }
        float cur = getFuelKg();
        // The cap is at least 120,000 kg. With the default 84,000 kg tank, 80,000 kg on board and
        // 50,000 requested, only 40,000 is added.
        float cap = Math.max(maxFuelKg, 120_000.0F);
        if (cur >= cap) {
            return 0.0F;
        }
        float added = Math.min(addKg, cap - cur);
        this.f_19804_.m_135381_(DATA_FUEL_KG, cur + added);
        return added;
    }

    public float getGimbalPitchDeg() {
        return this.f_19804_.m_135370_(DATA_GIMBAL_PITCH);
    }

    public float getGimbalYawDeg() {
        return this.f_19804_.m_135370_(DATA_GIMBAL_YAW);
    }

    public float getSkinTempCelsius() {
        return this.f_19804_.m_135370_(DATA_SKIN_TEMP);
    }

    public float getDynamicPressureMaxQ() {
        return this.f_19804_.m_135370_(DATA_MAX_Q);
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public double m_6048_() {
        return 4.2D;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // On the client the interaction just reports success. Everything below runs on the server,
        // where synced data is authoritative.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (player.m_6144_()) {
            if (!isLaunched()) {
                // Sneak-click before launch cycles through DESTINATIONS and wraps around: with
                // four destinations, index 3 goes back to 0. After launch, the same click drops a
                // stage by hand instead.
                targetBodyIndex = (targetBodyIndex + 1) % KeplerianOrbitEngine.DESTINATIONS.size();
                KeplerianOrbitEngine.OrbitalDestination dest = KeplerianOrbitEngine.DESTINATIONS.get(targetBodyIndex);
                player.m_5661_(Component.m_237113_("§b◈ [Computador de Voo Aviônico] §7Destino Orbital Selecionado: §e" + dest.ptName() + " §8(Δv req: " + dest.requiredDeltaV() + " m/s)"), true);
            } else {
                triggerStageSeparation();
            }
            return InteractionResult.CONSUME;
        }

        // The first plain click boards an empty rocket. A later click ignites, but only if the
        // rocket is not yet launched.
        if (this.m_20197_().isEmpty()) {
            player.m_20329_(this);
            player.m_5661_(Component.m_237113_("§a◈ [Cápsula Tripulada] §fEmbarcado! Pressione §e[Espaço/Pular] §fpara Ignição Principal ou §e[Shift+Clique] §fpara escolher destino."), true);
            return InteractionResult.CONSUME;
        }

        if (!isLaunched()) {
            igniteMainEngine();
        }
        return InteractionResult.CONSUME;
    }

    public void igniteMainEngine() {
        // Ignition is idempotent. The flag is set once, and the sound and message are not
        // repeated.
        if (isLaunched()) return;
        this.f_19804_.m_135381_(DATA_LAUNCHED, true);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 2.5F, 0.55F);
        for (Entity passenger : this.m_20197_()) {
            if (passenger instanceof Player p) {
                KeplerianOrbitEngine.OrbitalDestination dest = KeplerianOrbitEngine.DESTINATIONS.get(targetBodyIndex);
                p.m_213846_(Component.m_237113_("§6§l🔥 [IGNIÇÃO DE MOTOR PRINCIPAL — LIFTOFF!] §fSubida iniciada rumo a §e" + dest.ptName()));
            }
        }
    }

    public void triggerStageSeparation() {
        int stage = getCurrentStage();
        // Separation stops after stage 3 and runs only on a server level, because it spawns
        // entities.
        if (stage >= 3 || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        int nextStage = stage + 1;
        this.f_19804_.m_135381_(DATA_STAGE, nextStage);

        /* Massa seca aparente cai após MECO/separação. */
        dryMassKg *= 0.55F;

        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11928_, SoundSource.PLAYERS, 2.0F, 0.7F);

        /* Spawn the separated stage pieces on each side of the rocket */
        for (int i = -1; i <= 1; i += 2) {
            DecoupledStageEntity separated = ModEntities.DECOUPLED_STAGE.get().m_20615_(serverLevel);
            if (separated != null) {
                // The debris takes the number of the stage being dropped, not the new one.
                separated.setPartType(stage);
                separated.m_7678_(this.m_20185_() + (i * 1.4), this.m_20186_() - 1.5, this.m_20189_(), this.m_146908_(), 0.0F);
                separated.m_20334_(i * 0.14, -0.08, (this.f_19796_.m_188500_() - 0.5) * 0.08);
                serverLevel.m_7967_(separated);
            }
        }

        for (Entity passenger : this.m_20197_()) {
            if (passenger instanceof Player p) {
                // Reaching stage 2 gives the booster message. Reaching stage 3 gives the fairing
                // message.
                String msg = (nextStage == 2) ? "§e§l⚡ [MECO & SEPARAÇÃO DE ESTÁGIO 1] §bBoosters e 1º Estágio ejetados! Motor de Vácuo acionado!" : "§b§l⚡ [SEPARAÇÃO PIROTÉCNICA DA COIFA] §aMetades da coifa ejetadas no vácuo! Carga Útil exposta!";
                p.m_5661_(Component.m_237113_(msg), true);
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        Entity pilot = this.m_146895_();
        if (pilot instanceof Player player) {
            // Pilot input is scaled to a target within ±8 degrees. The gimbal then eases a quarter
            // of the way each tick: from 0 toward 8 it reads 2, then 3.5.
            float targetPitch = Mth.m_14036_(player.f_20902_ * 8.0F, -8.0F, 8.0F);
            float targetYaw = Mth.m_14036_(-player.f_20900_ * 8.0F, -8.0F, 8.0F);
            
            this.f_19804_.m_135381_(DATA_GIMBAL_PITCH, Mth.m_14179_(0.25F, getGimbalPitchDeg(), targetPitch));
            this.f_19804_.m_135381_(DATA_GIMBAL_YAW, Mth.m_14179_(0.25F, getGimbalYawDeg(), targetYaw));
            
            // Forward input above 0.1 also ignites, so the pilot can launch without clicking.
            if (!this.m_9236_().f_46443_ && !isLaunched() && player.f_20902_ > 0.1F) {
                igniteMainEngine();
            }
        }

        // Before launch the rocket is held still. Returning here also skips the move call and the
        // orbit check.
        if (!isLaunched()) {
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        float fuel = getFuelKg();
        double y = this.m_20186_();

        if (fuel > 0.0F) {
            float rho = RocketFlightPhysicsEngine.atmosphericDensityRatio(y);
            // Thrust blends by air density: a density ratio of 1 gives sea-level thrust, and 0
            // gives vacuum thrust. At a ratio of 0.4 with default values, thrust is 5,550 + 0.6 ×
            // 1,550 = 6,480 kN.
            float currentThrustKn = Mth.m_14179_(1.0F - rho, this.thrustSeaLevelKn, this.thrustVacuumKn);
            
            float maxQ = RocketFlightPhysicsEngine.computeDynamicPressureMaxQKpa(y, this.m_20184_().f_82480_);
            this.f_19804_.m_135381_(DATA_MAX_Q, maxQ);
            
            // Above 32 kPa of dynamic pressure the engine runs at 68%. This lowers both
            // acceleration and fuel burn.
            float throttle = maxQ > 32.0F ? 0.68F : 1.0F;
            float totalMassKg = this.dryMassKg + fuel;
            // Net acceleration is converted to per-tick speed. For 5,550 kN over 96,000 kg: 57.81
            // − 9.81 = 48.0, and × 0.0028 gives 0.134, which is clamped to 0.085. The 0.015 floor
            // means a fuelled rocket always gains upward speed until it reaches the 1.65 cap.
            double accel = (((currentThrustKn * throttle * 1000.0) / Math.max(1000.0, totalMassKg)) - 9.81) * 0.0028;
            accel = Mth.m_14008_(accel, 0.015, 0.085);

            Vec3 vel = this.m_20184_();
            double nextVy = Math.min(1.65, vel.f_82480_ + accel);
            
            // Horizontal steering follows the rocket's yaw and uses only gimbal pitch. At 8
            // degrees it adds 0.032 per tick, while existing horizontal speed decays by 8% each
            // tick.
            double steerX = Math.sin(Math.toRadians(-this.m_146908_())) * (getGimbalPitchDeg() * 0.004);
            double steerZ = Math.cos(Math.toRadians(-this.m_146908_())) * (getGimbalPitchDeg() * 0.004);
            
            this.m_20334_((vel.f_82479_ * 0.92) + steerX, nextVy, (vel.f_82481_ * 0.92) + steerZ);

            float skinTemp = RocketFlightPhysicsEngine.computeAerodynamicSkinTempCelsius(y, nextVy, getCurrentStage() < 3);
            this.f_19804_.m_135381_(DATA_SKIN_TEMP, skinTemp);
            // Burn is 85 kg per tick at full throttle, or 57.8 kg at 68%. A full default tank
            // lasts about 988 full-throttle ticks.
            this.f_19804_.m_135381_(DATA_FUEL_KG, Math.max(0.0F, fuel - (85.0F * throttle)));

            if (!this.m_9236_().f_46443_) {
                // Automatic staging happens at height 175 for stage 1 and 245 for stage 2. The
                // else-if allows at most one separation per tick.
                if (y >= 175.0D && getCurrentStage() == 1) {
                    triggerStageSeparation();
                } else if (y >= 245.0D && getCurrentStage() == 2) {
                    triggerStageSeparation();
                }
            }

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() - 0.4, this.m_20189_(), 12, 0.35, 0.2, 0.35, 0.08);
                serverLevel.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() - 1.2, this.m_20189_(), 6, 0.5, 0.3, 0.5, 0.04);
            }
        } else {
            // With no fuel, drag scales the velocity and a constant 0.025 pulls it down each tick,
            // so the rocket coasts and then falls.
            this.m_20256_(this.m_20184_().m_82542_(0.95, 0.92, 0.95).m_82520_(0, -0.025, 0));
        }

        this.m_6478_(MoverType.SELF, this.m_20184_());

        // Above height 320 a ServerPlayer rider goes to orbital insertion. A rocket with no player
        // rider is removed instead.
        if (!this.m_9236_().f_46443_ && this.m_20186_() > 320.0D && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity rider = this.m_146895_();
            if (rider instanceof ServerPlayer sp) {
                KeplerianOrbitEngine.performSeamlessOrbitalInsertion(serverLevel, sp, this, this.targetBodyIndex);
            } else {
                this.m_146870_();
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_LAUNCHED, tag.m_128471_("Launched"));
        // Stage is floored at 1 and dry mass at 1,000 kg, so a tag missing these keys still gives
        // a usable state. Tank size, thrusts and gimbal readings are not read back.
        this.f_19804_.m_135381_(DATA_STAGE, Math.max(1, tag.m_128451_("Stage")));
        this.f_19804_.m_135381_(DATA_FUEL_KG, tag.m_128457_("FuelKg"));
        this.dryMassKg = Math.max(1_000.0F, tag.m_128457_("DryMassKg"));
        this.targetBodyIndex = tag.m_128451_("TargetBody");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The key names must match those read above.
        tag.m_128379_("Launched", isLaunched());
        tag.m_128405_("Stage", getCurrentStage());
        tag.m_128350_("FuelKg", getFuelKg());
        tag.m_128350_("DryMassKg", this.dryMassKg);
        tag.m_128405_("TargetBody", this.targetBodyIndex);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so that clients create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

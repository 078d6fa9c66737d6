/*
 * Runs a ridable six-wheeled vehicle entity. A player right-clicks to board it, or right-clicks
 * while sneaking to flip the synced drill flag; attacking it while sneaking drops the rover item
 * and removes the entity. Each call of m_8119_ turns the rider's input into yaw and velocity. On
 * the server it also keeps the rider's air at maximum, reapplies an effect and, while the drill is
 * on and the rover is moving, sometimes gives the rider a sample chosen by
 * prospectPlanetarySurface from the current body's profile. The drill flag and the battery value
 * live in synced entity data and are copied to and from the saved tag.
 */
package com.renlano.mesozoic.space.rover;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Sistema de Transporte Pressurizado 6x6.
 * Cabine selada: mantém o ar do piloto sempre cheio (0% de consumo de O2).
 * Broca de Regolito embutida coleta amostras planetárias durante a condução.
 */
public class PlanetaryRoverEntity extends Entity {
    /**
     * Synced drill switch: it starts true in m_8097_, only a sneaking interaction flips it, and it
     * gates sample collection in m_8119_.
     */
    private static final EntityDataAccessor<Boolean> DATA_DRILL_ACTIVE = SynchedEntityData.m_135353_(PlanetaryRoverEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced battery value: it starts at 100, and this class only reads, saves and restores it.
     */
    private static final EntityDataAccessor<Float> DATA_BATTERY_PCT = SynchedEntityData.m_135353_(PlanetaryRoverEntity.class, EntityDataSerializers.f_135029_);

    public PlanetaryRoverEntity(EntityType<? extends PlanetaryRoverEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
        this.m_274367_(1.25F);
    }

    /**
     * Both keys are registered here with their starting values, which the getters and setters on
     * f_19804_ depend on.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_DRILL_ACTIVE, true);
        this.f_19804_.m_135372_(DATA_BATTERY_PCT, 100.0F);
    }

    public boolean isDrillActive() {
        return this.f_19804_.m_135370_(DATA_DRILL_ACTIVE);
    }

    public float getBatteryPercent() {
        return this.f_19804_.m_135370_(DATA_BATTERY_PCT);
    }

    /**
     * True as long as m_213877_ reports false for this rover.
     */
    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    public double m_6048_() {
        return 0.75D;
    }

    /**
     * Only the first entry from m_146895_ counts as driver, and only when it is a LivingEntity;
     * anything else gives null, which makes m_8119_ take its coasting branch.
     */
    @Override
    @Nullable
    public LivingEntity m_6688_() {
        Entity first = this.m_146895_();
        return first instanceof LivingEntity living ? living : null;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client side only reports success; toggling, mounting and messages all happen on the
        // server copy.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Sneaking takes priority over boarding, so a sneaking player toggles the drill even when
        // the seat is free.
        if (player.m_6144_()) {
            boolean nextDrill = !isDrillActive();
            this.f_19804_.m_135381_(DATA_DRILL_ACTIVE, nextDrill);
            player.m_5661_(Component.m_237113_("§b◈ [Rover Planetário 6x6] §7Braço Perfurador de Regolito: " + (nextDrill ? "§aATIVADO" : "§cDESATIVADO")), true);
            return InteractionResult.CONSUME;
        }

        // A player boards only when m_20197_ is empty, so a second player gets PASS and does not
        // displace the driver.
        if (this.m_20197_().isEmpty()) {
            player.m_20329_(this);
            player.m_5661_(Component.m_237113_("§a◈ [Cabine Pressurizada 6x6] §fSuporte de Vida RTG Ativo (Consumo de O2: §a0%§f) | §e[Shift+Clique] §fAlterna Broca"), true);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A source accepted by m_6673_ is the only case that returns false.
        if (this.m_6673_(source)) {
            return false;
        }
        // Pickup needs all four conditions: server side, not already removed, a Player returned by
        // m_7639_, and that player sneaking. The not-removed check stops a repeated hit from
        // dropping a second item.
        if (!this.m_9236_().f_46443_ && !this.m_213877_() && source.m_7639_() instanceof Player player && player.m_6144_()) {
            this.m_19998_(ModItems.PLANETARY_ROVER_6X6.get());
            this.m_146870_();
            return true;
        }
        // Any other hit is reported as handled, but the rover loses nothing and drops nothing.
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // A driver that is not a Player falls into the same coasting branch as an empty rover.
        LivingEntity driver = this.m_6688_();
        if (driver instanceof Player player) {
            float forward = player.f_20902_;
            float strafe = player.f_20900_;

            // Steering uses only strafe input: strafe 1.0 lowers yaw by 3.2 per call and -1.0
            // raises it by 3.2. Values within 0.01 of zero are ignored so the heading does not
            // drift.
            if (Math.abs(strafe) > 0.01F) {
                this.m_146922_(this.m_146908_() - strafe * 3.2F);
            }
            // Reapplies the possibly changed yaw together with the current m_146909_ value.
            this.m_19915_(this.m_146908_(), this.m_146909_());

            double speed = 0.28D;
            // Yaw is converted from degrees to radians before m_14031_ and m_14089_, and forward
            // input scales the fixed speed of 0.28. Zero forward input stops horizontal motion at
            // once, and negative input reverses direction.
            double vx = -Mth.m_14031_(this.m_146908_() * ((float)Math.PI / 180F)) * forward * speed;
            double vz = Mth.m_14089_(this.m_146908_() * ((float)Math.PI / 180F)) * forward * speed;
            // Grounded means no vertical speed; in the air, 0.05 is subtracted from the last
            // vertical speed and the fall is capped at -0.35. For example, -0.32 becomes -0.37 and
            // is clamped to -0.35.
            double vy = this.m_20096_() ? 0.0D : Math.max(-0.35D, this.m_20184_().f_82480_ - 0.05D);

            this.m_20334_(vx, vy, vz);

            // The air refill, the effect and drilling change the player's state and inventory, so
            // they run only on the server.
            if (!this.m_9236_().f_46443_) {
                // No vácuo absoluto, a cabine mantém a pressurização infinita via RTG, gastando 0% de oxigênio.
                player.m_20301_(player.m_6062_());

                // The effect is reapplied on every 40th value of f_19797_ with a length of 260, so
                // each new instance arrives long before the last would end.
                if (this.f_19797_ % 40 == 0) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false));
                }

                // A sample needs the drill on, a horizontal speed from vx and vz above 0.08, and
                // f_19797_ at a multiple of 100. That allows at most one sample per 100 counts and
                // none while standing still or only turning.
                double horizSpeed = Math.hypot(vx, vz);
                if (isDrillActive() && horizSpeed > 0.08D && this.f_19797_ % 100 == 0) {
                    if (this.m_9236_() instanceof ServerLevel sl) {
                        prospectPlanetarySurface(sl, player);
                    }
                }
            }
        } else {
            // Without a Player driver the rover keeps 80% of its horizontal speed per call, so
            // 0.28 decays to 0.224 and then to about 0.179. It falls under the same vertical rule
            // as when driven.
            double vy = this.m_20096_() ? 0.0D : Math.max(-0.35D, this.m_20184_().f_82480_ - 0.05D);
            this.m_20334_(this.m_20184_().f_82479_ * 0.8D, vy, this.m_20184_().f_82481_ * 0.8D);
        }

        // The velocity set by either branch is applied once per call through m_6478_.
        this.m_6478_(MoverType.SELF, this.m_20184_());
    }

    /**
     * Picks one item by comparing a roll bounded by 100 against bands chosen by the level's
     * profile. The item goes into the driver's inventory, or through m_36176_ if m_36054_ reports
     * false, and then a sound, particles and a message follow.
     */
    private void prospectPlanetarySurface(ServerLevel level, Player driver) {
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(level);
        int roll = level.f_46441_.m_188503_(100);

        ItemStack found;
        // Mars and Venus share one table, where rolls below 30, 30 to 54, 55 to 79 and 80 upward
        // give its four items in order. Europa and Titan split at 50. Every other profile,
        // including null, uses the last three-band table.
        if (profile == SolarBodyProfile.MARS || profile == SolarBodyProfile.VENUS) {
            if (roll < 30) found = new ItemStack(ModItems.SILICON_EXTREMOPHILE_SAMPLE.get());
            else if (roll < 55) found = new ItemStack(ModItems.HYPERBARIC_CHITIN_CARAPACE.get());
            else if (roll < 80) found = new ItemStack(ModItems.IRIDIUM_METEORITE_CHUNK.get());
            else found = new ItemStack(ModItems.PLATINUM_INGOT.get());
        } else if (profile == SolarBodyProfile.EUROPA || profile == SolarBodyProfile.TITAN) {
            if (roll < 50) found = new ItemStack(ModItems.XENOBIOLOGICAL_SAMPLE.get());
            else found = new ItemStack(ModItems.EUROPA_LIVING_FOSSIL.get());
        } else {
            if (roll < 35) found = new ItemStack(ModItems.IRIDIUM_METEORITE_CHUNK.get());
            else if (roll < 65) found = new ItemStack(ModItems.NEODYMIUM_MAGNET_INGOT.get());
            else found = new ItemStack(Items.f_151050_, 2);
        }

        // The name is read before the stack is handed to the inventory, so the message reflects
        // the item as it was found.
        Component foundName = found.m_41786_();
        if (!driver.m_150109_().m_36054_(found)) {
            driver.m_36176_(found, false);
        }

        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12442_, SoundSource.BLOCKS, 0.8F, 1.2F);
        level.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 0.3D, this.m_20189_(), 8, 0.4D, 0.2D, 0.4D, 0.05D);

        driver.m_5661_(Component.m_237113_("§e⛏ [Broca Planetária 6x6] §fAmostra coletada: §b" + foundName.getString()), true);
    }

    /**
     * Restores both synced values using the same keys written below.
     */
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_DRILL_ACTIVE, tag.m_128471_("DrillActive"));
        this.f_19804_.m_135381_(DATA_BATTERY_PCT, tag.m_128457_("BatteryPct"));
    }

    /**
     * The keys "DrillActive" and "BatteryPct" must match the ones read above.
     */
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("DrillActive", isDrillActive());
        tag.m_128350_("BatteryPct", getBatteryPercent());
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

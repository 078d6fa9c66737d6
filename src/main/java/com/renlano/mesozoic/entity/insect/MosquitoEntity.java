/*
 * A flying insect mob that, on the server, seeks the nearest living Dinosaur that EraEcology
 * accepts as a host, hovers just above it, and after 50 consecutive close ticks records that
 * species as its blood meal. The fed flag and host species live in synced entity data so both
 * sides can read them. Blood age and origin era are server-only fields, saved alongside the synced
 * values in NBT. Once fed, it stops hunting and only ages its blood. Using the matching item on a
 * fed mosquito yields a BLOOD_FED_MOSQUITO stack carrying paleogenetic and temporal tags, and the
 * entity is removed.
 */
package com.renlano.mesozoic.entity.insect;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.EraEcology;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MosquitoEntity extends Mob implements FlyingAnimal {
    /**
     * Synced flag that ends hunting once set; it is read by isBloodFed() and the interaction
     * check.
     */
    private static final EntityDataAccessor<Boolean> BLOOD_FED =
            SynchedEntityData.m_135353_(MosquitoEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Holds a DinosaurSpecies enum name, or an empty string while unfed.
     */
    private static final EntityDataAccessor<String> HOST_SPECIES =
            SynchedEntityData.m_135353_(MosquitoEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Counts down only while there is no host, and starts at 0, so the first hostless tick
     * searches at once.
     */
    private int searchCooldown;
    private int biteTicks;
    /**
     * Incremented once per server tick after feeding and copied into the extracted item.
     */
    private long bloodAgeTicks;
    private String bloodOriginEra = "unknown";
    @Nullable
    private Mob host;

    public MosquitoEntity(EntityType<? extends MosquitoEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 2.0)
                .m_22268_(Attributes.f_22279_, 0.22)
                .m_22268_(Attributes.f_22280_, 0.32)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BLOOD_FED, false);
        // An empty string rather than null marks "no host", and hostSpecies() maps it back to
        // null.
        this.f_19804_.m_135372_(HOST_SPECIES, "");
    }

    public boolean isBloodFed() {
        return this.f_19804_.m_135370_(BLOOD_FED);
    }

    @Nullable
    public DinosaurSpecies hostSpecies() {
        String raw = this.f_19804_.m_135370_(HOST_SPECIES);
        if (raw.isEmpty()) return null;
        try {
            return DinosaurSpecies.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Reapplied every tick, not only in the constructor, so the flag stays set.
        this.m_20242_(true);
        // All hunting, biting and aging run only when the level's f_46443_ flag is false.
        if (this.m_9236_().f_46443_) return;
        if (this.isBloodFed()) {
            this.bloodAgeTicks += 1L;
            return;
        }

        // The host is dropped when it is dead per m_6084_, beyond 24.0*24.0 by m_20280_, or not a
        // Dinosaur. A new search then waits for the cooldown.
        if (this.host == null || !this.host.m_6084_() || this.m_20280_(this.host) > 24.0 * 24.0 || !(this.host instanceof Dinosaur)) {
            this.host = null;
			if (--this.searchCooldown <= 0) {
                // The next search waits 30 to 59 ticks. The search scans mobs within 18.0 of this
                // box and picks the one with the smallest m_20280_.
                this.searchCooldown = 30 + this.f_19796_.m_188503_(30);
                this.host = this.m_9236_().m_6443_(
                        Mob.class,
                        this.m_20191_().m_82400_(18.0),
						e -> e.m_6084_() && e instanceof Dinosaur d && EraEcology.isMosquitoHost(d.getSpecies(), this.m_9236_()))
                        .stream()
                        .min(Comparator.comparingDouble(this::m_20280_))
                        .orElse(null);
            }
        }

        if (this.host != null) {
            // Aims at 60% of the host's m_20206_ above its position, but at least 0.45; for
            // example, a height of 2.0 gives 1.2 and a height of 0.5 gives 0.45.
            var target = this.host.m_20182_().m_82520_(0.0, Math.max(0.45, this.host.m_20206_() * 0.6), 0.0);
            var delta = target.m_82546_(this.m_20182_());
            double d = delta.m_82553_();
            if (d > 0.001) {
                // Keeps 72% of the current velocity and adds a push along the m_82541_ direction:
                // 0.075 when farther than 1.2, 0.025 when closer, so it slows as it arrives.
                this.m_20256_(this.m_20184_().m_82490_(0.72).m_82549_(delta.m_82541_().m_82490_(d > 1.2 ? 0.075 : 0.025)));
            }
            this.m_146922_((float)(Math.atan2(this.m_20184_().f_82481_, this.m_20184_().f_82479_) * 180.0 / Math.PI) - 90.0F);
            // Within 0.55 it stops dead. After 50 consecutive ticks there it feeds; moving away
            // resets the count.
            if (d < 0.55) {
                this.m_20256_(Vec3.f_82478_);
                if (++this.biteTicks >= 50) this.acquireBlood((Dinosaur) this.host);
            } else {
                this.biteTicks = 0;
            }
        } else {
            this.biteTicks = 0;
            // With no host, a fresh random drift is set every 20 ticks. The vertical term is
            // biased slightly upward (-0.45 to 0.55).
            if (this.f_19797_ % 20 == 0) {
                this.m_20334_((this.f_19796_.m_188500_() - 0.5) * 0.12, (this.f_19796_.m_188500_() - 0.45) * 0.08, (this.f_19796_.m_188500_() - 0.5) * 0.12);
            }
        }
    }

    private void acquireBlood(Dinosaur dinosaur) {
        // Host eligibility is checked again at bite time, since the era may differ from when the
        // host was found.
        if (!EraEcology.isMosquitoHost(dinosaur.getSpecies(), this.m_9236_())) {
            this.host = null;
            this.biteTicks = 0;
            return;
        }
        this.f_19804_.m_135381_(BLOOD_FED, true);
        this.f_19804_.m_135381_(HOST_SPECIES, dinosaur.getSpecies().name());
        this.bloodOriginEra = currentEraId();
        this.bloodAgeTicks = 0L;
        this.host = null;
        this.biteTicks = 0;
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Only a fed mosquito reacts, and only to this one item; anything else falls through to
        // the default handling.
        if (!this.isBloodFed() || !held.m_150930_(Items.f_42590_)) {
            return super.m_6071_(player, hand);
        }
        if (!this.m_9236_().f_46443_) {
            ItemStack blood = ModItems.BLOOD_FED_MOSQUITO.get().m_7968_();
            DinosaurSpecies species = this.hostSpecies();
            // If the species cannot be resolved, the stack is still given and the mosquito
            // removed, but without genetic or temporal tags.
            if (species != null) {
                // Read quality is drawn from 96 to 99 and contamination from 0 to 3; the other
                // fields are fixed.
                double readNoise = 96.0 + this.f_19796_.m_188500_() * 3.0;
                double contamNoise = this.f_19796_.m_188500_() * 3.0;
                PaleogeneticData.write(blood, new PaleogeneticData.Data(species, GeneticSampleType.FRESH_BLOOD,
                        readNoise, contamNoise, 48.0, 0.0, 0.0, true));
                CompoundTag time = blood.m_41784_().m_128469_("MesozoicTemporalBlood");
                time.m_128359_("OriginEra", this.bloodOriginEra);
                time.m_128356_("BloodAgeTicks", this.bloodAgeTicks);
                blood.m_41784_().m_128365_("MesozoicTemporalBlood", time);
            }
            // The held item is not consumed when the player's f_35937_ ability flag is set.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            // If the inventory cannot take the stack, it is dropped at the player instead.
            if (!player.m_150109_().m_36054_(blood)) player.m_36176_(blood, false);
            this.m_146870_();
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    private String currentEraId() {
		return EraEcology.currentEra(this.m_9236_()).map(TemporalEra::id).orElse("unknown");
    }

    @Override
    public boolean m_29443_() {
        // Counts as flying whenever it is not on the ground.
        return !this.m_20096_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("BloodFed", this.isBloodFed());
        tag.m_128359_("HostSpecies", this.f_19804_.m_135370_(HOST_SPECIES));
        tag.m_128356_("BloodAgeTicks", this.bloodAgeTicks);
        tag.m_128359_("BloodOriginEra", this.bloodOriginEra);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(BLOOD_FED, tag.m_128471_("BloodFed"));
        this.f_19804_.m_135381_(HOST_SPECIES, tag.m_128461_("HostSpecies"));
        this.bloodAgeTicks = tag.m_128454_("BloodAgeTicks");
        // Saves without the key fall back to "unknown", matching the field's initial value.
        this.bloodOriginEra = tag.m_128441_("BloodOriginEra") ? tag.m_128461_("BloodOriginEra") : "unknown";
    }

    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return FaunaAudio.sound(this, "hurt"); }
    @Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }
    @Override public void m_8032_() { FaunaAudio.ambient(this); }
    @Override public int m_8100_() { return 40; }
}

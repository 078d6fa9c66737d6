package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurBreedGoal;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.breeding.EggThermalProfile;
import com.renlano.mesozoic.ark.survival.ArkThermal;
import com.renlano.mesozoic.block.DinosaurEggBlock;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * BlockEntity de ovo de dinossauro.
 *
 * No mundo ARK, além da luz, a temperatura ambiente precisa estar na janela da espécie;
 * fora dela o ovo não incuba e perde vida. A janela térmica por espécie vem de
 * {@link com.renlano.mesozoic.ark.breeding.EggThermalProfile}.
 */
public class TyrannosaurusEggBlockEntity extends BlockEntity {

    public static final int REQUIRED_INCUBATION_TIME = 600;

    private int incubationProgress = 0;
    private int eggHealth = 100; // estresse de incubação (ARK) — 100 estável; cai só em mundo ARK

    /** Genética paleogenética: atributos, estabilidade, traitSeed e geração. */
    private CompoundTag genetics = new CompoundTag();
    @Nullable private UUID ownerUuid;

    public TyrannosaurusEggBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TYRANNOSAURUS_EGG.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, TyrannosaurusEggBlockEntity egg) {
        if (level.f_46443_) return;

        int light = level.m_46803_(pos);
        boolean isArk = level instanceof ServerLevel arkLevel && ArkEvents.isArkWorld(arkLevel);

        // TERMODEPENDÊNCIA (ARK): fora da janela de temperatura o embrião não se desenvolve e o ovo
        // perde vida (abaixo), a menos que a luz seja forte. Ovos com CRISPR ignoram a temperatura.
        boolean thermalOk = true;
        // A missing key reads as 0, which means no CRISPR genes.
        int crisprMask = egg.genetics.m_128451_("MesozoicCrisprGenes");
        if (isArk && crisprMask == 0) {
            float tempC = ArkThermal.ambientCelsius(level, pos);
            var win = com.renlano.mesozoic.ark.breeding.EggThermalProfile.effectiveWindow(
                    level, pos, egg.species());
            thermalOk = win.accepts(tempC) || light >= 11; // luz forte compensa a temperatura
        }

        // && binds tighter than ||, so this reads (light < 9 and no CRISPR) or bad temperature.
        // CRISPR eggs therefore incubate in darkness. thermalOk is false only in an ARK world
        // without CRISPR.
        if (light < 9 && crisprMask <= 0 || !thermalOk) {
            // Sem luz (exceto com CRISPR) ou com temperatura errada, no ARK, o embrião não
            // desenvolve — e no ARK a vida do ovo cai.
            if (isArk && !thermalOk && level.m_46467_() % 100 == 0) {
                egg.eggHealth = Math.max(10, egg.eggHealth - 1);
                egg.m_6596_();
            }
            return;
        }
        // CRISPR eggs gain 2 on every third level tick, averaging 4 per 3 ticks. For example, 300
        // ticks give 400 progress.
        egg.incubationProgress += (crisprMask > 0 && level.m_46467_() % 3 == 0) ? 2 : 1;

        // ── Vida do ovo recuperando (só faz sentido no mundo ARK; fora dele nunca cai) ──
        if (egg.eggHealth < 100 && egg.incubationProgress % 40 == 0) {
            egg.eggHealth = Math.min(100, egg.eggHealth + 1);
        }

        // ── Sincronização de progresso ──
        if (egg.incubationProgress % 20 == 0) {
            egg.m_6596_(); // Marca o bloco para ser salvo
            level.m_7260_(pos, state, state, 3); // Sincroniza o NBT com o cliente
        }

        // ── Partículas de incubação ──
        if (level instanceof ServerLevel sl && level.f_46441_.m_188503_(20) == 0) {
            sl.m_8767_(ParticleTypes.f_123744_,
                pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.4,
                pos.m_123342_() + 0.3 + level.f_46441_.m_188500_() * 0.5,
                pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.4,
                1, 0, 0.02, 0, 0.01);
            if (egg.genetics.m_128471_("ArkMutated") || crisprMask > 0) {
                sl.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.45,
                        pos.m_123343_() + 0.5, 2, 0.25, 0.25, 0.25, 0.02);
            }
        }

        // ── Sons de incubação (perto da eclosão) ──
        int required = Math.max(1, egg.species().profile().incubationTicks());
        // These cues need exact equality, so a 2-step can skip them. When required is 100 or less,
        // the first cue can never play.
        if (egg.incubationProgress == required - 100 || egg.incubationProgress == required - 40) {
            level.m_5594_(null, pos, SoundEvents.f_12534_, SoundSource.BLOCKS, 1.0F, 0.9F);
        }

        // Hatching removes the block, so this runs at most once.
        if (egg.incubationProgress >= required) {
            egg.hatch(level, pos);
        }
    }

    private void hatch(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        DinosaurSpecies species = species();
        Mob baby = species.createBaby(serverLevel);
        // If the species yields no baby, the egg is removed and nothing spawns.
        if (baby == null) {
            level.m_7471_(pos, false);
            return;
        }

        // An egg with an owner produces a baby that is already owned and marked ArkTamed.
        if (baby instanceof Dinosaur dino && this.ownerUuid != null) {
            dino.setMesozoicOwner(this.ownerUuid);
            baby.getPersistentData().m_128379_("ArkTamed", true);
        }

        inheritGenetics(baby, genetics);

        baby.m_7678_(
            pos.m_123341_() + 0.5,
            pos.m_123342_(),
            pos.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360f, 0f
        );

        serverLevel.m_7967_(baby);
        serverLevel.m_5594_(null, pos, SoundEvents.f_12535_, SoundSource.BLOCKS, 1.5F, 1.0F);
        serverLevel.m_8767_(
            new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Blocks.f_50453_)),
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
            30, 0.3, 0.3, 0.3, 0.1
        );

        // 4. Notificação aos jogadores próximos com info ARK
        int babyLvl = Math.max(1, baby.getPersistentData().m_128451_("ArkLevel"));
        // A missing or zero Generation is shown as 1.
        int gen = Math.max(1, genetics.m_128451_("Generation"));
        int muts = genetics.m_128451_("ArkMutations");
        boolean mutated = genetics.m_128471_("ArkMutated");
        // Only server players within 24 blocks of the egg's block box are told.
        for (ServerPlayer sp : serverLevel.m_45976_(ServerPlayer.class,
                new AABB(pos).m_82400_(24.0))) {
            sp.m_213846_(Component.m_237113_(
                "§a◈ [Incubação ARK] §fFilhote de §e" + species.profile().commonName()
                            + " §a(Lvl " + babyLvl + " • Gen " + gen
                    + (muts > 0 ? " • §dMutações: " + muts + "/20" : "")
                    + (mutated ? " §d§l[MUTAÇÃO RARA!]" : "")
                    + "§a) §feclodiu! Faça §dImprinting §fpara aumentar seus atributos!"));
        }

        level.m_7471_(pos, false);
    }

    /** The hatchling takes the genetics an egg carries, wherever the egg hatches. */
    public static void inheritGenetics(Mob baby, CompoundTag genetics) {
        // 1. Aplica DNA paleogenética (atributos, estabilidade e geração).
        if (baby instanceof Dinosaur dino && !genetics.m_128456_()) {
            dino.biology().applyGenetics(
                genetics.m_128441_("Stability") ? genetics.m_128459_("Stability") : 100.0,
                genetics.m_128454_("TraitSeed"),
                genetics.m_128451_("Generation")
            );
        }

        // 2. Herda o NÍVEL ARK do pai (do ovo). Sem herança, só inicializa.
        if (!genetics.m_128456_() && genetics.m_128441_("ArkInheritedLevel")) {
            DinosaurBreedGoal.applyInheritedArkStatsToBaby(baby, genetics);
        } else {
            ArkEvents.ensureDinoArkInitialized(baby);
        }

        // 3. Herda CRISPR do ovo.
        int crisprMask = genetics.m_128451_("MesozoicCrisprGenes");
        if (crisprMask > 0) {
            com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem.setTraitMask(baby, crisprMask);
        }
    }

    // ── Acessores ──

    public void setGenetics(CompoundTag nbt) {
        this.genetics = nbt != null ? nbt.m_6426_() : new CompoundTag();
        this.m_6596_(); // Marca o bloco para ser salvo
    }

    public void setOwnerUuid(@Nullable UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
        this.m_6596_();
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    /** Vida do ovo (100 = máximo). */
    public int getEggHealth() { return eggHealth; }

    public CompoundTag getGenetics() { return genetics.m_6426_(); }
    public int getIncubationProgress() { return incubationProgress; }
    public int requiredIncubationTime() {
        return Math.max(1, species().profile().incubationTicks());
    }
    public int remainingIncubationTicks() {
        return Math.max(0, requiredIncubationTime() - incubationProgress);
    }
    public int currentLightLevel() {
        // Without a level, full light (15) is reported.
        return f_58857_ != null ? f_58857_.m_46803_(f_58858_) : 15;
    }
    /**
     * Darkness below 9 pauses the egg unless it carries CRISPR genes. In an ARK world, a temperature
     * outside the window pauses an egg without CRISPR genes unless light is 11 or more.
     */
    public boolean isIncubationPaused() {
        if (f_58857_ == null) return false;
        int crisprMask = genetics.m_128451_("MesozoicCrisprGenes");
        if (f_58857_.m_46803_(f_58858_) < 9 && crisprMask <= 0) return true;
        if (crisprMask == 0 && f_58857_ instanceof ServerLevel arkLevel
                && com.renlano.mesozoic.ark.ArkEvents.isArkWorld(arkLevel)) {
            float tempC = com.renlano.mesozoic.ark.survival.ArkThermal.ambientCelsius(f_58857_, f_58858_);
            return !com.renlano.mesozoic.ark.breeding.EggThermalProfile
                    .effectiveWindow(f_58857_, f_58858_, species()).accepts(tempC)
                    && f_58857_.m_46803_(f_58858_) < 11;
        }
        return false;
    }

    /**
     * Any block that is not a DinosaurEggBlock falls back to Tyrannosaurus.
     */
    public DinosaurSpecies species() {
        return m_58900_().m_60734_() instanceof DinosaurEggBlock egg
            ? egg.species()
            : DinosaurSpecies.TYRANNOSAURUS;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("IncubationProgress", incubationProgress);
        tag.m_128405_("EggHealth", eggHealth);
        if (!genetics.m_128456_()) tag.m_128365_("MesozoicGenetics", genetics.m_6426_());
        if (ownerUuid != null) tag.m_128362_("MesozoicOwner", ownerUuid);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        incubationProgress = tag.m_128451_("IncubationProgress");
        // Saves without EggHealth load at full health.
        eggHealth = tag.m_128441_("EggHealth") ? tag.m_128451_("EggHealth") : 100;
        // Type 10 is the NBT compound id. If the key is absent, genetics keep their current value.
        if (tag.m_128425_("MesozoicGenetics", 10)) {
            genetics = tag.m_128469_("MesozoicGenetics").m_6426_();
        }
        ownerUuid = tag.m_128403_("MesozoicOwner") ? tag.m_128342_("MesozoicOwner") : null;
    }

    @Override
    public CompoundTag m_5995_() { return m_187482_(); }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}

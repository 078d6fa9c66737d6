/*
 * Runs a three-slot machine that turns a genetic input plus a nutrient into a dinosaur egg or a
 * live-born mob once incubationTime reaches TOTAL_INCUBATION_TIME. Each finished cycle may instead
 * fail, with a chance based on stability, and then start a timed failure sequence that destroys
 * the block and spawns a FailuresaurusEntity. The static tick method drives everything: it first
 * lets MachineIoManager gate the machine and move items, then advances either the failure
 * countdown or the normal incubation counter. incubationTime and failureTicks are shared state.
 * The menu reads them through dataAccess, they are saved to disk, and they reach clients through
 * the update tag and packet, which syncClient triggers after visible changes.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.FailuresaurusEntity;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ReproductionType;
import com.renlano.mesozoic.block.PaleogenesisChamberBlock;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.PaleogenesisChamberMenu;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PaleogenesisChamberBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {

    /**
     * Fixed slot layout: 0 holds the genetic input, 1 the nutrient, 2 the produced egg; the
     * sided-access methods below hand out these indices per face.
     */
    public static final int SLOT_DNA = 0;
    public static final int SLOT_NUTRIENT = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int TOTAL_INCUBATION_TIME = 200;

    /**
     * Always three stacks; m_142466_ rebuilds the list at this size before loading.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);

    /**
     * Ticks of progress toward TOTAL_INCUBATION_TIME; tick resets it to 0 whenever the inputs stop
     * being valid, so an interrupted run loses its progress.
     */
    private int incubationTime = 0;
    /**
     * Zero means no failure; a positive value is the current step of the failure sequence, which
     * starts at 1 and rises by one per tick until the breach at 120.
     */
    private int failureTicks = 0;

    /**
     * Gives the menu three values: index 0 is progress, 1 the constant total and 2 the failure
     * step. Writes only change indices 0 and 2, because the total is a constant, and any other
     * index reads as 0.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> incubationTime;
                case 1 -> TOTAL_INCUBATION_TIME;
                case 2 -> failureTicks;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {incubationTime = value;}
            if (index == 2) {failureTicks = value;}
        }

        @Override
        public int m_6499_() {return 3;}
    };

    public PaleogenesisChamberBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PALEOGENESIS_CHAMBER.get(), pos, state);
    }

    // -------------------------
    // TICK CENTRAL (UNIFICADO)
    // -------------------------

    public static void tick(Level level, BlockPos pos, BlockState state, PaleogenesisChamberBlockEntity be) {
        // The gate and the automatic item movement run only when level.f_46443_ is false. If
        // MachineIoManager.canRun rejects the machine, the whole tick is skipped there, including
        // a running failure sequence.
        if (!level.f_46443_) {
            if (!MachineIoManager.canRun(be)) {
                return;
            }
            MachineIoManager.tickAutoIo(be);
        }

        // ==========================================
        // 1. SEQUÊNCIA DE FALHA (Rodando no Servidor)
        // ==========================================
        if (be.failureTicks > 0) {
            // The step advances before the f_46443_ check, so it moves on both sides, while
            // sounds, particles, block-state changes and the breach stay inside the server branch.
            // The return below means no incubation runs while a failure is in progress.
            be.failureTicks++;

            if (!level.f_46443_ && level instanceof ServerLevel server) {

                // --- FASE 1: COMBUSTÃO (0 a 60 ticks) ---
                if (be.failureTicks <= 60) {
                    // Every 10 steps the LIT property flips: at step 10 (10/10 = 1, odd) it turns
                    // off, at 20 on, at 30 off, and so on up to step 60.
                    if (be.failureTicks % 10 == 0) {
                        server.m_5594_(null, pos, SoundEvents.f_12170_.get(), SoundSource.BLOCKS, 1.8F, 2.0F);
                        boolean lit = (be.failureTicks / 10) % 2 == 0;
                        level.m_7731_(pos, state.m_61124_(PaleogenesisChamberBlock.LIT, lit), 3);
                    }
                    // Particles spawn on every step of this phase, at a random point within ±0.25
                    // blocks of the horizontal centre and 0.8 to 1.6 blocks above the base.
                    double spread = 0.5;
                    server.m_8767_(ParticleTypes.f_123795_,
                            pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * spread,
                            pos.m_123342_() + 0.8 + level.f_46441_.m_188500_() * 0.8,
                            pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * spread, 4, 0.05, 0.1, 0.05, 0.02);
                }

                // --- FASE 2: BIPOLARIZAÇÃO (Pico em 60 ticks) ---
                if (be.failureTicks == 60) {
                    server.m_5594_(null, pos, SoundEvents.f_11985_, SoundSource.BLOCKS, 2.2F, 0.85F);
                    server.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 15, 0.2, 0.2, 0.2, 0.15);
                }

                // --- FASE 3: ESTRESSE FINAL (Pico em 90 ticks) ---
                if (be.failureTicks == 90) {
                    server.m_5594_(null, pos, SoundEvents.f_11985_, SoundSource.BLOCKS, 2.6F, 0.75F);
                    server.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 25, 0.3, 0.3, 0.3, 0.2);
                }

                // Testing >= rather than == still triggers the breach if the step is already past
                // 120, for example when a larger value was loaded.
                if (be.failureTicks >= 120) {
                    // ROMPE A MÁQUINA E SOLTA A CRIATURA
                    be.breachChamber(server, pos);
                }
            }
            return;
        }

        // ==========================================
        // 2. LÓGICA NORMAL (Rodando no Servidor)
        // ==========================================
        if (level.f_46443_) return;

        ItemStack dna = be.items.get(SLOT_DNA);
        ItemStack nutrient = be.items.get(SLOT_NUTRIENT);
        ItemStack output = be.items.get(SLOT_OUTPUT);

        DinosaurSpecies baseSpecies = speciesFromInput(dna);
        // The mutagen serum replaces the encoded species with DISTORTUS_REX only when the DNA
        // itself resolves to a species; with invalid DNA the result stays null.
        DinosaurSpecies species = baseSpecies != null && nutrient.m_150930_(ModItems.CHAOTIC_MUTAGEN_SERUM.get())
                ? DinosaurSpecies.DISTORTUS_REX : baseSpecies;

        // If any requirement is missing, accumulated progress is discarded and LIT is switched
        // off, so the block state matches an idle machine.
        if (species == null || !isValidNutrient(nutrient) || !canFitEgg(output, species)) {
            if (be.incubationTime > 0) {
                be.incubationTime = 0;
                be.m_6596_();
                be.syncClient();
            }
            if (state.m_61143_(PaleogenesisChamberBlock.LIT)) {
                level.m_7731_(pos, state.m_61124_(PaleogenesisChamberBlock.LIT, false), 3);
            }
            return;
        }

        be.incubationTime++;

        // The block state and the client sync are touched only on the first tick of a run, not on
        // every tick.
        if (!state.m_61143_(PaleogenesisChamberBlock.LIT)) {
            level.m_7731_(pos, state.m_61124_(PaleogenesisChamberBlock.LIT, true), 3);
            be.syncClient();
        }

        if (level instanceof ServerLevel server) {
            // Each incubating tick has a one-in-eight chance of a small particle puff.
            if (level.f_46441_.m_188503_(8) == 0) {
                server.m_8767_(ParticleTypes.f_123795_,
                        pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.4,
                        pos.m_123342_() + 0.8 + level.f_46441_.m_188500_() * 0.8,
                        pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.4,
                        2, 0.02, 0.05, 0.02, 0.01);
            }
        }

        if (be.incubationTime >= TOTAL_INCUBATION_TIME) {
            be.incubationTime = 0;

            // A GENETIC_BLUEPRINT input never fails. Other inputs start at 3%, and if their data
            // has a positive stability the chance becomes (100 - stability) / 400, clamped to
            // 0..0.04. Examples: stability 90 gives 10/400 = 0.025; stability 80 gives 0.05,
            // capped to 0.04; stability 100 or more gives 0.
            double failureChance = dna.m_150930_(ModItems.GENETIC_BLUEPRINT.get()) ? 0.0 : 0.03;
            var blueprint = PaleogeneticData.read(dna);
            if (blueprint != null && blueprint.stability() > 0 && !dna.m_150930_(ModItems.GENETIC_BLUEPRINT.get())) {
                failureChance = java.lang.Math.max(0.0, java.lang.Math.min(0.04, (100.0 - blueprint.stability()) / 400.0));
            }

            // Both outcomes use up one DNA and one nutrient: startFailureSequence removes them at
            // once, and completeIncubation removes them before it produces a result.
            if (level.f_46441_.m_188501_() < failureChance) {
                be.startFailureSequence();
            } else {
                be.completeIncubation(dna, nutrient, species);
            }
            be.m_6596_();
            be.syncClient();
        }
    }

    // -------------------------
    // SISTEMA DE FALHA
    // -------------------------

    private void startFailureSequence() {
        // Setting 1 rather than 0 is what sends tick into the failure branch; the next tick raises
        // the step to 2.
        this.failureTicks = 1;
        items.get(SLOT_DNA).m_41774_(1);
        items.get(SLOT_NUTRIENT).m_41774_(1);
        syncClient();
    }

    /**
     * Last step of the failure: plays sounds and particle bursts, sets this position and the one
     * above to the Blocks.f_50016_ default state, then adds a FailuresaurusEntity at the block
     * centre with a random yaw. The entity is added only if m_20615_ returns non-null.
     */
    private void breachChamber(ServerLevel server, BlockPos pos) {
        server.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 3.0F, 0.8F);
        server.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 2.0F, 1.2F);

        server.m_8767_(ParticleTypes.f_123812_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                1, 0.0, 0.0, 0.0, 0.0);

        server.m_8767_(ParticleTypes.f_123769_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                60, 0.6, 0.6, 0.6, 0.3);

        server.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Blocks.f_50058_)),
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5,
                50, 0.5, 0.5, 0.5, 0.25);

        server.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 35);
        server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 35);

        FailuresaurusEntity mutant = ModEntities.FAILURESAURUS.get().m_20615_(server);
        if (mutant != null) {
            mutant.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    server.f_46441_.m_188501_() * 360F, 0F);
            server.m_7967_(mutant);
            mutant.m_5496_(SoundEvents.f_12363_, 2.5F, 1.2F);
        }
    }

    // -------------------------
    // INCUBAÇÃO
    // -------------------------

    void completeIncubation(ItemStack dna, ItemStack nutrient, DinosaurSpecies species) {
        // The blueprint is read before the stack shrinks, so stability comes from the consumed
        // input, and 88 is used when there is no data. The trait seed is random for each
        // incubation, or 0 when there is no level.
        var blueprint = PaleogeneticData.read(dna);
        dna.m_41774_(1);
        nutrient.m_41774_(1);

        double stability = blueprint == null ? 88.0 : blueprint.stability();
        long traitSeed = f_58857_ == null ? 0L : f_58857_.f_46441_.m_188505_();

        // Live-birth species never use the output slot. The baby spawns one block above the
        // chamber, with genetics applied when it is a Dinosaur. The method returns even when
        // createBaby gives null, so the inputs are spent either way. Outside a ServerLevel the egg
        // path runs instead.
        if (species.profile().reproduction() == ReproductionType.LIVE_BIRTH && f_58857_ instanceof ServerLevel server) {
            Mob baby = species.createBaby(server);
            if (baby != null) {
                if (baby instanceof Dinosaur dino) {
                    dino.biology().applyGenetics(stability, traitSeed, 0);
                }
                baby.m_7678_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1, f_58858_.m_123343_() + 0.5, 0.0F, 0.0F);
                server.m_7967_(baby);
            }
            return;
        }

        // The genetics go under the BlockEntityTag key of the egg's tag, nested as
        // MesozoicGenetics (Stability, TraitSeed, Generation 0) next to the MesozoicReconstructed
        // flag.
        ItemStack egg = species.eggStack();
        CompoundTag genetics = new CompoundTag();
        genetics.m_128347_("Stability", stability);
        genetics.m_128356_("TraitSeed", traitSeed);
        genetics.m_128405_("Generation", 0);
        CompoundTag beTag = new CompoundTag();
        beTag.m_128365_("MesozoicGenetics", genetics);
        beTag.m_128379_("MesozoicReconstructed", true);
        egg.m_41784_().m_128365_("BlockEntityTag", beTag);

        ItemStack currentOut = items.get(SLOT_OUTPUT);
        if (currentOut.m_41619_()) {
            items.set(SLOT_OUTPUT, egg);
        } else if (ItemStack.m_150942_(currentOut, egg)) {
            currentOut.m_41769_(1);
        }

        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12275_, SoundSource.BLOCKS, 1.2F, 1.4F);
        }
    }

    // -------------------------
    // VALIDAÇÃO
    // -------------------------

    public static boolean isValidDna(ItemStack stack) {
        // Used by the DNA slot's insertion check; any stack that resolves to a species counts,
        // including stacks recognised only through DinosaurSpecies.fromDna.
        return speciesFromInput(stack) != null;
    }

    @Nullable
    private static DinosaurSpecies speciesFromInput(ItemStack stack) {
        // The three genetic-material items take their species from attached PaleogeneticData. When
        // that data is missing or has no species, and for every other item, resolution falls back
        // to DinosaurSpecies.fromDna.
        if (stack.m_150930_(ModItems.GENETIC_BLUEPRINT.get()) || stack.m_150930_(ModItems.SEQUENCED_GENETIC_MATERIAL.get()) || stack.m_150930_(ModItems.RAW_GENETIC_EXTRACT.get())) {
            var data = PaleogeneticData.read(stack);
            if (data != null && data.species() != null) {
                return data.species();
            }
        }
        return DinosaurSpecies.fromDna(stack);
    }

    public static boolean isValidNutrient(ItemStack stack) {
        Item item = stack.m_41720_();
        // Seven vanilla items are matched by identity, plus the mutagen serum, which tick also
        // uses to force the DISTORTUS_REX species.
        return item == Items.f_42521_
                || item == Items.f_42455_
                || item == Items.f_42518_
                || item == Items.f_42579_
                || item == Items.f_42485_
                || item == Items.f_42581_
                || item == Items.f_42583_
                || stack.m_150930_(ModItems.CHAOTIC_MUTAGEN_SERUM.get());
    }

    private static boolean canFitEgg(ItemStack out, DinosaurSpecies species) {
        // Live births never occupy the output slot, so they always fit.
        if (species.profile().reproduction() == ReproductionType.LIVE_BIRTH) return true;
        // Each egg carries its own genetics (trait seed), so it never merges with an egg already
        // in the slot: only an empty slot fits.
        return out.m_41619_();
    }

    // -------------------------
    // GUI
    // -------------------------

    public boolean hasEmbryo() {
        // True during an incubation or a failure; after a finished cycle both counters are 0, so
        // this returns false.
        return incubationTime > 0 || failureTicks > 0;
    }

    public int getFailureTicks() {
        return failureTicks;
    }

    // -------------------------
    // SYNC
    // -------------------------

    public void syncClient() {
        // Only the side where f_46443_ is false sends the update, and it passes the current state
        // as both the old and the new state.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Adds both counters to the base update tag; onDataPacket reads the same keys back on the
        // receiving side.
        CompoundTag tag = super.m_5995_();
        tag.m_128405_("IncubationTime", incubationTime);
        tag.m_128405_("FailureTicks", failureTicks);
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // Only the two counters are taken from the packet; item stacks are not read here.
        if (pkt.m_131708_() != null) {
            this.incubationTime = pkt.m_131708_().m_128451_("IncubationTime");
            this.failureTicks = pkt.m_131708_().m_128451_("FailureTicks");
        }
    }

    // -------------------------
    // GUI & CONTAINER
    // -------------------------

    @Override
    protected Component m_6820_() {
        return Component.m_237115_("container.mesozoic.paleogenesis_chamber");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inv) {
        // The menu gets this container for its slots and dataAccess for the counters.
        return new PaleogenesisChamberMenu(id, inv, this, this.dataAccess);
    }

    @Override
    public int m_6643_() {
        return 3;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(items, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // Oversize stacks are clamped to m_6893_() after they are placed. Each direct slot write
        // then marks the entity changed and triggers a client sync.
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
        syncClient();
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        items.clear();
    }

    // -------------------------
    // AUTOMAÇÃO (PIPES / FUNIL)
    // -------------------------

    @Override
    public int[] m_7071_(Direction side) {
        // The top face reaches the DNA slot, the bottom face the output, and every side face the
        // nutrient.
        if (side == Direction.UP) return new int[]{SLOT_DNA};
        if (side == Direction.DOWN) return new int[]{SLOT_OUTPUT};
        return new int[]{SLOT_NUTRIENT};
    }

    @Override
    public boolean m_7155_(int slot, ItemStack stack, @Nullable Direction dir) {
        // Insertion is checked per slot; automation can never insert into the output slot.
        if (slot == SLOT_DNA) return isValidDna(stack);
        if (slot == SLOT_NUTRIENT) return isValidNutrient(stack);
        return false;
    }

    @Override
    public boolean m_7157_(int slot, ItemStack stack, Direction dir) {
        // Extraction is allowed only from the output slot, through whichever face exposes it.
        return slot == SLOT_OUTPUT;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Both counters are saved with the items, so an incubation or a failure sequence continues
        // after a reload.
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        tag.m_128405_("IncubationTime", incubationTime);
        tag.m_128405_("FailureTicks", failureTicks);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh empty list is built before loading, so slots missing from the tag end up empty
        // instead of keeping earlier stacks.
        items = NonNullList.m_122780_(3, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        incubationTime = tag.m_128451_("IncubationTime");
        failureTicks = tag.m_128451_("FailureTicks");
    }

    @Nullable
    @Override
    public Packet m_58483_() {
        // Delegates to getUpdatePacket so both methods return a packet built the same way from
        // this entity.
        return this.getUpdatePacket();
    }
}

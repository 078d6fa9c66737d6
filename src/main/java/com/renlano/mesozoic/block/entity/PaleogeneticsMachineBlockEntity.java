/*
 * Runs a three-slot machine that acts as a DNA extractor or a genetic sequencer, depending on the
 * mode of the block it sits on. The static tick runs on the server only. It checks
 * MachineIoManager, then raises progress while canProcess holds, and after TOTAL ticks calls
 * process, which takes one input and fills the empty output slot. Sequencing also updates the
 * level's GenomeDatabase through merge and purify before it builds a blueprint. Progress reaches
 * the menu through the ContainerData and is saved with the items. Automation reaches the slots
 * through a side-filtered item handler capability, which is rebuilt in reviveCaps.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.PaleogeneticsMachineBlock;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.menu.PaleogeneticsMachineMenu;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.GenomeDatabase;
import com.renlano.mesozoic.paleogenetics.GenomeProgress;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.paleogenetics.PaleogeneticsService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class PaleogeneticsMachineBlockEntity extends BaseContainerBlockEntity {
    public static final int INPUT = 0;
    public static final int REAGENT = 1;
    public static final int OUTPUT = 2;
    /**
     * Ticks of continuous valid input needed for one result, since progress rises by one per
     * server tick.
     */
    public static final int TOTAL = 160;
    /**
     * Three slots, matching the size reported by m_6643_ and rebuilt with the same size on load.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);
    private int progress;
    /**
     * Index 0 reads live progress and any other index reads TOTAL, so the menu can draw progress
     * against TOTAL. Only index 0 can be written back.
     */
    private final ContainerData data = new ContainerData() { @Override public int m_6413_(int index){ return index==0?progress:TOTAL; } @Override public void m_8050_(int index,int value){ if(index==0) progress=value; } @Override public int m_6499_(){ return 2; } };

    public PaleogeneticsMachineBlockEntity(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { super(ModBlockEntities.PALEOGENETICS_MACHINE.get(), pos, state); }

    /**
     * Not final because reviveCaps swaps in a new instance after invalidateCaps has killed the old
     * one.
     */
    private net.minecraftforge.common.util.LazyOptional<net.minecraftforge.items.IItemHandler> automation = createAutomation();

    private net.minecraftforge.common.util.LazyOptional<net.minecraftforge.items.IItemHandler> createAutomation() {
        return net.minecraftforge.common.util.LazyOptional.of(() -> new com.renlano.mesozoic.inventory.MachineAutomationHandler(
                new net.minecraftforge.items.wrapper.InvWrapper(this), 2));
    }

    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap,
                                                                             @org.jetbrains.annotations.Nullable Direction side) {
        // A disabled side hides every capability, not only items, because this check runs before
        // the super fallback.
        if (com.renlano.mesozoic.machine.MachineIoManager.isSideDisabled(this, side)) return net.minecraftforge.common.util.LazyOptional.empty();
        // A null side skips the automation handler and falls through to super.
        if (side != null && cap == net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER) return automation.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating lets neighbours holding the old optional notice that it is gone.
        automation.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // An invalidated optional stays dead, so a fresh handler is needed.
        automation = createAutomation();
    }

    /**
     * Casts the block of the current state, so this entity must sit on a
     * PaleogeneticsMachineBlock.
     */
    private PaleogeneticsMachineBlock.Mode mode() { return ((PaleogeneticsMachineBlock)m_58900_().m_60734_()).mode(); }

    public PaleogeneticsMachineBlock.Mode machineMode() {
        return mode();
    }

    public boolean isProcessing() {
        // Progress returns to 0 both on completion and whenever the recipe stops being valid, so
        // this is true only during a run.
        return progress > 0;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PaleogeneticsMachineBlockEntity be) {
        if (level.f_46443_) return;

        // Auto I/O runs before canProcess, so items moved in or out this tick already count toward
        // the check.
        if (!com.renlano.mesozoic.machine.MachineIoManager.canRun(be)) return;
        com.renlano.mesozoic.machine.MachineIoManager.tickAutoIo(be);
        if (be.canProcess()) {
            // Example: at 159, the increment gives 160, which reaches TOTAL, so progress resets
            // and one result is produced.
            if (++be.progress >= TOTAL) {
                be.progress = 0;
                be.process((ServerLevel) level);
            }
            // Marked changed on every running tick so the current progress is saved.
            be.m_6596_();
        } else if (be.progress != 0) {
            be.progress = 0;
            be.m_6596_();
        }
    }

    /**
     * Returns null for an empty stack or for a genetic item without data. Items other than the
     * three genetic kinds are handed to fromDna.
     */
    @Nullable
    private static DinosaurSpecies extractSpecies(ItemStack stack) {
        if (stack.m_41619_()) return null;
        // Genetic items carry their species in paleogenetic data; anything else is read as DNA
        if (!stack.m_150930_(ModItems.RAW_GENETIC_EXTRACT.get())
                && !stack.m_150930_(ModItems.SEQUENCED_GENETIC_MATERIAL.get())
                && !stack.m_150930_(ModItems.GENETIC_BLUEPRINT.get())) {
            return com.renlano.mesozoic.DinosaurSpecies.fromDna(stack);
        }
        PaleogeneticData.Data d = PaleogeneticData.read(stack);
        return d != null ? d.species() : null;
    }

    private static boolean isGeneticSource(ItemStack stack) {
        return extractSpecies(stack) != null;
    }

    private static boolean isRaptor(DinosaurSpecies sp) {
        return sp == DinosaurSpecies.VELOCIRAPTOR || sp == DinosaurSpecies.UTAHRAPTOR || sp == DinosaurSpecies.DEINONYCHUS;
    }

    private static boolean isSpinosaurid(DinosaurSpecies sp) {
        return sp == DinosaurSpecies.SPINOSAURUS || sp == DinosaurSpecies.BARYONYX || sp == DinosaurSpecies.SARCOSUCHUS;
    }

    private static boolean isVenomOrCarnotaur(DinosaurSpecies sp) {
        return sp == DinosaurSpecies.PULMONOSCORPIUS || sp == DinosaurSpecies.CARNOTAURUS ||
               sp == DinosaurSpecies.CERATOSAURUS || sp == DinosaurSpecies.DILOPHOSAURUS;
    }

    /**
     * Rules are tried in order and the first match wins. When one side is null it copies the
     * other, so (null, UTAHRAPTOR) becomes two raptors and yields INDORAPTOR. BARYONYX with
     * VELOCIRAPTOR fails the both-raptors test and gives SPINORAPTOR. Any pair that includes
     * TRICERATOPS or STEGOSAURUS and reaches the last rules gives STEGOCERATOPS.
     */
    public static DinosaurSpecies resolveHybridSpecies(@Nullable DinosaurSpecies a, @Nullable DinosaurSpecies b) {
        if (a == null && b == null) return DinosaurSpecies.INDOMINUS_REX;
        if (a == null) a = b;
        if (b == null) b = a;
        
        if (a == DinosaurSpecies.INDOMINUS_REX || b == DinosaurSpecies.INDOMINUS_REX || (isRaptor(a) && isRaptor(b))) return DinosaurSpecies.INDORAPTOR;
        if (isSpinosaurid(a) || isSpinosaurid(b)) return DinosaurSpecies.SPINORAPTOR;
        if (isVenomOrCarnotaur(a) || isVenomOrCarnotaur(b)) return DinosaurSpecies.SCORPIOS_REX;
        if (a.profile().diet() == Diet.HERBIVORE && b.profile().diet() == Diet.HERBIVORE) return DinosaurSpecies.STEGOCERATOPS;
        if (a == DinosaurSpecies.TRICERATOPS || b == DinosaurSpecies.TRICERATOPS || a == DinosaurSpecies.STEGOSAURUS || b == DinosaurSpecies.STEGOSAURUS) return DinosaurSpecies.STEGOCERATOPS;
        return DinosaurSpecies.INDOMINUS_REX;
    }

    private boolean canProcess() {
        // process replaces the output slot outright, so work waits until the slot is empty.
        if (!items.get(OUTPUT).m_41619_()) return false;
        ItemStack in = items.get(INPUT);
        ItemStack reagent = items.get(REAGENT);

        if (mode() == PaleogeneticsMachineBlock.Mode.EXTRACTOR) {
            PaleogeneticData.Data d = PaleogeneticData.read(in);
            if (d == null) return false;
            boolean validSample = in.m_150930_(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()) ||
                    in.m_150930_(ModItems.AMBER_SAMPLE.get()) ||
                    in.m_150930_(ModItems.BLOOD_FED_MOSQUITO.get()) ||
                    in.m_150930_(ModItems.FOSSIL_SPECIMEN.get());
            // Any reagent other than extraction buffer blocks extraction, while an empty reagent
            // slot is allowed.
            return validSample && (reagent.m_41619_() || reagent.m_150930_(ModItems.EXTRACTION_BUFFER.get()));
        }

        // This check comes first, so any input with a species paired with a second source or
        // mutagen serum is accepted before the plain sequencing rules.
        if (isGeneticSource(in) && (isGeneticSource(reagent) || reagent.m_150930_(ModItems.CHAOTIC_MUTAGEN_SERUM.get()))) {
            return true;
        }

        // Plain sequencing needs raw extract or sequenced material with data, plus an empty
        // reagent slot or a genome stabilizer.
        PaleogeneticData.Data d = PaleogeneticData.read(in);
        if (d == null) return false;
        return (in.m_150930_(ModItems.RAW_GENETIC_EXTRACT.get()) || in.m_150930_(ModItems.SEQUENCED_GENETIC_MATERIAL.get()))
                && (reagent.m_41619_() || reagent.m_150930_(ModItems.GENOME_STABILIZER.get()));
    }

    private void process(ServerLevel level) {
        ItemStack input = items.get(INPUT);
        ItemStack reagent = items.get(REAGENT);
        // Read before branching. The mutagen and hybrid branches do not use it.
        PaleogeneticData.Data d = PaleogeneticData.read(input);
        ItemStack result;

        if (mode() == PaleogeneticsMachineBlock.Mode.EXTRACTOR) {
            // Returning here consumes nothing, but tick has already reset progress, so the run
            // starts over.
            if (d == null) return;
            boolean hasBuffer = reagent.m_150930_(ModItems.EXTRACTION_BUFFER.get());
            double yield = PaleogeneticsService.effectiveYield(d) * (hasBuffer ? 1.35 : 1.15);
            // Integrity loses 1 with buffer or 3 without, floored at 45. For example, 46 without
            // buffer gives 43, which is raised to 45.
            double nextIntegrity = Math.max(45, d.integrity() - (hasBuffer ? 1 : 3));
            // Buffer removes 2 contamination, and the result is kept within 0 to 100.
            double nextContam = Math.min(100, Math.max(0, d.contamination() - (hasBuffer ? 2 : 0)));
            result = PaleogeneticItem.create(ModItems.RAW_GENETIC_EXTRACT.get(), d.species(), d.sampleType(), nextIntegrity, nextContam, Math.min(100, yield));
            if (hasBuffer) reagent.m_41774_(1);
        } else {
            // SEQUENCER
            if (reagent.m_150930_(ModItems.CHAOTIC_MUTAGEN_SERUM.get())) {
                // Anomalous experiment
                DinosaurSpecies spA = extractSpecies(input);
                // Mutagen gives SCORPIOS_REX when the input species is in the venom/carnotaur set,
                // and DISTORTUS_REX otherwise.
                DinosaurSpecies target = (spA != null && isVenomOrCarnotaur(spA)) ? DinosaurSpecies.SCORPIOS_REX : DinosaurSpecies.DISTORTUS_REX;
                
                GenomeDatabase.get(level).purify(target, 25.0);
                // The data written just below replaces what create stored, filling every field,
                // including recovered 100 and stability 98.
                result = PaleogeneticItem.create(ModItems.GENETIC_BLUEPRINT.get(), target, GeneticSampleType.AMBER, 96, 2, 100);
                PaleogeneticData.write(result, new PaleogeneticData.Data(
                    target, GeneticSampleType.AMBER, 96, 2, 100, 100, 98.0, true
                ));
                // One serum is consumed. The input is consumed later, in the shared step after the
                // branches.
                reagent.m_41774_(1);
            } else if (isGeneticSource(reagent)) {
                // Hybridized splicing
                DinosaurSpecies spA = extractSpecies(input);
                DinosaurSpecies spB = extractSpecies(reagent);
                // The reagent here is a second genetic source, and it is consumed like the serum.
                DinosaurSpecies target = resolveHybridSpecies(spA, spB);
                
                GenomeDatabase.get(level).purify(target, 25.0);
                // Hybrid blueprints get fixed values slightly below the mutagen ones: 95
                // integrity, 3 contamination and 96 stability.
                result = PaleogeneticItem.create(ModItems.GENETIC_BLUEPRINT.get(), target, GeneticSampleType.AMBER, 95, 3, 100);
                PaleogeneticData.write(result, new PaleogeneticData.Data(
                    target, GeneticSampleType.AMBER, 95, 3, 100, 100, 96.0, true
                ));
                reagent.m_41774_(1);
            } else if (input.m_150930_(ModItems.RAW_GENETIC_EXTRACT.get())) {
                if (d == null) return;
                // The value returned by merge becomes the recovered field, and the genome is read
                // after merge so it includes this sample.
                double recovered = GenomeDatabase.get(level).merge(d);
                GenomeProgress genome = GenomeDatabase.get(level).get(d.species());
                boolean hasStabilizer = reagent.m_150930_(ModItems.GENOME_STABILIZER.get());
                
                // A stabilizer doubles the purify amount from 5 to 10 and is consumed.
                if (hasStabilizer) {
                    GenomeDatabase.get(level).purify(d.species(), 10.0);
                    reagent.m_41774_(1);
                } else {
                    GenomeDatabase.get(level).purify(d.species(), 5.0);
                }
                
                // The stability floor is 98 with a stabilizer and 90 without. Example: a failure
                // chance of 0.05 gives 95, so the result is 95 without a stabilizer and 98 with
                // one.
                double stability = Math.max(hasStabilizer ? 98.0 : 90.0, 100.0 - PaleogeneticsService.failureChance(genome) * 100.0);
                // Blueprints never show less than 92 completion or 82 integrity, whatever the
                // genome holds.
                double comp = Math.max(92.0, genome.completion());
                double integ = Math.max(82.0, genome.integrity());
                
                result = PaleogeneticItem.create(ModItems.GENETIC_BLUEPRINT.get(), d.species(), d.sampleType(), integ, genome.contamination(), comp);
                PaleogeneticData.write(result, new PaleogeneticData.Data(
                    d.species(), d.sampleType(), integ, genome.contamination(), comp, recovered, stability, true
                ));
            } else {
                // Given canProcess, this branch is reached by sequenced material. It differs from
                // the raw-extract branch in its purify of 12, its stability floor of 96 and in
                // copying recovered from the input instead of from merge.
                if (d == null) return;
                GenomeDatabase.get(level).merge(d);
                GenomeProgress genome = GenomeDatabase.get(level).get(d.species());
                boolean hasStabilizer = reagent.m_150930_(ModItems.GENOME_STABILIZER.get());
                
                if (hasStabilizer) {
                    GenomeDatabase.get(level).purify(d.species(), 12.0);
                    reagent.m_41774_(1);
                } else {
                    GenomeDatabase.get(level).purify(d.species(), 5.0);
                }
                
                double stability = Math.max(hasStabilizer ? 96.0 : 90.0, 100.0 - PaleogeneticsService.failureChance(genome) * 100.0);
                double comp = Math.max(92.0, genome.completion());
                double integ = Math.max(82.0, genome.integrity());
                
                result = PaleogeneticItem.create(ModItems.GENETIC_BLUEPRINT.get(), d.species(), d.sampleType(), integ, genome.contamination(), comp);
                PaleogeneticData.write(result, new PaleogeneticData.Data(
                    d.species(), d.sampleType(), integ, genome.contamination(), comp, d.recovered(), stability, true
                ));
            }
        }
        // Every branch that builds a result consumes exactly one input, and the new stack replaces
        // the output slot.
        input.m_41774_(1);
        items.set(OUTPUT, result);
        level.m_5594_(null, f_58858_, SoundEvents.f_12216_.get(), SoundSource.BLOCKS, 0.8F, 1.5F);
    }

    /**
     * The title follows the block's mode, so the two kinds of machine share this class.
     */
    @Override protected Component m_6820_() { return Component.m_237115_(mode() == PaleogeneticsMachineBlock.Mode.EXTRACTOR ? "container.mesozoic.dna_extractor" : "container.mesozoic.genetic_sequencer"); }
    /**
     * The menu gets the same ContainerData instance, which syncs progress.
     */
    @Override protected AbstractContainerMenu m_6555_(int id, Inventory inv) { return new PaleogeneticsMachineMenu(id, inv, this, data); }
    @Override public int m_6643_() { return 3; }
    @Override public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int count) { return ContainerHelper.m_18969_(items, slot, count); }
    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }
    /**
     * The stored stack is trimmed to the container's stack limit before the entity is marked
     * changed.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_()); m_6596_(); }
    @Override public boolean m_6542_(Player player) { return Container.m_272074_(this, player); }
    @Override public void m_6211_() { items.clear(); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saves the items, then progress under "Progress", which m_142466_ reads back.
        ContainerHelper.m_18973_(tag, items);
        tag.m_128405_("Progress", progress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh list is made so slots missing from the tag load as empty instead of keeping old
        // stacks.
        items = NonNullList.m_122780_(3, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        // Clamped to the range 0 to TOTAL so bad saved data cannot put tick past completion or
        // below zero.
        progress = Math.max(0, Math.min(TOTAL, tag.m_128451_("Progress")));
    }
}

/*
 * Runs an analyzer machine that turns fossils, amber, plant remains and certain other items into
 * identified genetic samples, seeds, saplings or random leftovers. Each server tick, the static
 * tick method waits on MachineIoManager, counts progress while an analyzable input sits in slot 0
 * and an output slot is free, and then calls processAnalysis. processAnalysis asks generateOutput
 * for a result, routes it to the first output slot that can take it, and uses up one input item.
 * The progress counter is shared three ways: with the menu through dataAccess, with saved data
 * through the AnalyzeTime key, and with the block's LIT state that tick keeps in step.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.AnalyzerBlock;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.AnalyzerMenu;
import com.renlano.mesozoic.paleogenetics.AmberGeneticsService;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.paleontology.FossilDating;
import com.renlano.mesozoic.paleontology.FossilRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A sided container with five slots: slot 0 is the input and slots 1 to 4 are outputs. The top
 * face reaches only the input, and every other face reaches only the outputs.
 */
public class AnalyzerBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int SLOT_INPUT = 0;
    /**
     * These indexes also set the order in which processAnalysis tries to place a result.
     */
    public static final int[] SLOTS_OUTPUT = {1, 2, 3, 4};
    /**
     * A run lasts this many ticks, counted on the server only, so one item takes 100 server ticks.
     */
    public static final int TOTAL_ANALYZE_TIME = 100;

    private NonNullList<ItemStack> items = NonNullList.m_122780_(5, ItemStack.f_41583_);
    /**
     * Counts up from 0 while a run is in progress and is reset to 0 when the run finishes or the
     * input stops being analyzable.
     */
    private int analyzeTime = 0;

    /**
     * Handed to AnalyzerMenu: index 0 reports current progress and index 1 the fixed total, and
     * any other index reads 0. For example, analyzeTime 50 against 100 means the run is half done.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        public int m_6413_(int pIndex) {
            return switch (pIndex) {
                case 0 -> analyzeTime;
                case 1 -> TOTAL_ANALYZE_TIME;
                default -> 0;
            };
        }

        // Only the progress value can be written, because the total is a constant.
        public void m_8050_(int pIndex, int pValue) {
            if (pIndex == 0) analyzeTime = pValue;
        }

        // Matches the two readable indexes above.
        public int m_6499_() { return 2; }
    };

    public AnalyzerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ANALYZER.get(), pos, state);
    }

    /**
     * Block ticker entry point; it reads and changes the block entity's own slots directly.
     */
    public static void tick(Level world, BlockPos pos, BlockState state, AnalyzerBlockEntity be) {
        // All progress, output and block-state changes happen on the server side only.
        if (world.f_46443_) return;
        if (!MachineIoManager.canRun(be)) return;
        // Auto IO runs before the input slot is read, so items it moves in or out this tick
        // already count for this tick.
        MachineIoManager.tickAutoIo(be);

        ItemStack input = be.items.get(SLOT_INPUT);

        if (!input.m_41619_() && isAnalyzable(input)) {
            // With an analyzable input but all four output slots occupied, progress pauses: it
            // neither grows nor resets, and the LIT state is left as it is.
            if (be.canFitOutput()) {
                be.analyzeTime++;

                // The block state is rewritten only when LIT actually changes, which avoids a
                // block update on every tick; flag 3 sends the change to clients and neighbours.
                if (!state.m_61143_(AnalyzerBlock.LIT)) {
                    world.m_7731_(pos, state.m_61124_(AnalyzerBlock.LIT, true), 3);
                }

                // Progress is marked as changed only when a run completes; the ticks in between
                // only increment the field.
                if (be.analyzeTime >= TOTAL_ANALYZE_TIME) {
                    be.analyzeTime = 0;
                    // input is the live stack from slot 0, so processAnalysis shrinks that slot in
                    // place.
                    be.processAnalysis(input);
                    be.m_6596_();
                }
            }

        } else {
            // Covers both an empty input and one that is not analyzable: progress is dropped, not
            // kept for later.
            if (be.analyzeTime > 0) {
                be.analyzeTime = 0;
                be.m_6596_();
            }

            if (state.m_61143_(AnalyzerBlock.LIT)) {
                world.m_7731_(pos, state.m_61124_(AnalyzerBlock.LIT, false), 3);
            }
        }
    }

    /**
     * Acts as the gate for starting a run and also as the filter for automated insertion. Every
     * mod item listed here has its own branch in generateOutput, while the listed vanilla items
     * fall through to getRandomJunk.
     */
    public static boolean isAnalyzable(ItemStack s) {
        Item i = s.m_41720_();
        return i == ModItems.BIO_FOSSIL.get() ||
               i == ModItems.FOSSIL_SPECIMEN.get() ||
               i == ModItems.BONE_FRAGMENT.get() ||
               i == ModItems.FOSSIL_FRAGMENT.get() ||
               i == ModItems.FOSSILIZED_TOOTH.get() ||
               i == ModItems.SHELL_FOSSIL.get() ||
               i == ModItems.PLANT_FOSSIL.get() ||
               i == ModItems.AMBER_SAMPLE.get() ||
               i == ModItems.PRIMITIVE_SPORE_PROPAGULE.get() ||
               i == ModItems.CONIFER_CONE.get() ||
               i == ModItems.CRETACEOUS_BERRY.get() ||
               i == ModItems.OLIGOCENE_STONE_FRUIT.get() ||
               i == ModItems.WILD_BARLEY_SEEDS.get() ||
               i == ModItems.WILD_BARLEY_GRAIN.get() ||
               i == ModItems.LENTIL.get() ||
               i == ModItems.FIELD_PEA.get() ||
               i == ModItems.DATE_FRUIT.get() ||
               i == ModItems.DATE_PALM_SAPLING.get() ||
               i == Items.f_42579_ ||
               i == Items.f_42485_ ||
               i == Items.f_42658_ ||
               i == Items.f_42581_ ||
               i == Items.f_42697_ ||
               i == Items.f_42454_ ||
               i == Items.f_42402_ ||
               i == Items.f_42583_;
    }

    /**
     * Returns true only if at least one output slot is empty; a slot holding a stack that the
     * result could merge into does not count.
     */
    private boolean canFitOutput() {
        for (int i : SLOTS_OUTPUT) {
            if (items.get(i).m_41619_()) return true;
        }
        return false;
    }

    /**
     * tick calls this only after canFitOutput has found an empty slot, so the placement loop
     * always places the result, either merged earlier or in that empty slot.
     */
    private void processAnalysis(ItemStack input) {
        ItemStack output = this.generateOutput(input);
        // Called before the input is shrunk, so it receives the input stack with its count
        // unchanged, together with the freshly built output.
        FossilDating.analyze(input, output);
        // Only one item is used up per run; a stack of 10 fossils takes ten runs of 100 ticks
        // each.
        input.m_41774_(1);

        // Slots are tried in order 1 to 4. An earlier stack of the same item and tags takes the
        // result only if the combined count stays within its limit; otherwise the loop moves on to
        // a later slot.
        for (int slot : SLOTS_OUTPUT) {
            ItemStack target = items.get(slot);
            if (target.m_41619_()) {
                items.set(slot, output);
                return;
            } else if (ItemStack.m_150942_(target, output)) {
                if (target.m_41613_() + output.m_41613_() <= target.m_41741_()) {
                    target.m_41769_(output.m_41613_());
                    return;
                }
            }
        }
    }

    /**
     * The branches are checked in order and the first match wins. Random picks use the level's
     * random source and fall back to a fixed choice when there is no level, so the result is
     * repeatable before the entity is placed.
     */
    private ItemStack generateOutput(ItemStack in) {
        if (in.m_150930_(ModItems.FOSSILIZED_TOOTH.get())
                || in.m_150930_(ModItems.BONE_FRAGMENT.get())
                || in.m_150930_(ModItems.FOSSIL_FRAGMENT.get())) {
            // Tooth, bone and fossil fragments that already carry genetic data keep their species
            // and values as an identified sample; only stacks without data reach the random
            // species pools further down.
            PaleogeneticData.Data existing = PaleogeneticData.read(in);
            if (existing != null) return PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), existing.species(), existing.sampleType(), existing.integrity(), existing.contamination(), existing.yield());
        }

        // A specimen builds its sample from its own tag instead of a random pool.
        if (in.m_150930_(ModItems.FOSSIL_SPECIMEN.get())) {
            CompoundTag tag = in.m_41783_();
            // Integrity is clamped to 1..100 and defaults to 35 without a tag. Contamination is 24
            // minus integrity/5, floored at 3: for example, integrity 35 gives contamination 17
            // and integrity 100 gives 4.
            int integrity = tag == null ? 35 : Math.max(1, Math.min(100, tag.m_128451_("Integrity")));
            DinosaurSpecies species = DinosaurSpecies.PTERANODON;
            try {
                // Any exception here, including one from a null tag or a definition that does not
                // parse or resolve, leaves the species at the default.
                species = FossilRegistry.get(ResourceLocation.m_135820_(tag.m_128461_("FossilDefinition"))).species();
            } catch (Exception ignored) {
            }
            return PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), species, GeneticSampleType.FOSSILIZED_BONE, integrity, Math.max(3, 24 - integrity / 5), 22.0D);
        }

        if (in.m_150930_(ModItems.AMBER_SAMPLE.get())) {
            PaleogeneticData.Data existing = PaleogeneticData.read(in);
            // Amber that already carries genetic data comes back as a one-item copy, so analysing
            // it again changes nothing.
            if (existing != null) return in.m_255036_(1);
            // Uses a fresh RandomSource when there is no level, so amber still gets a random
            // identification in that case.
            PaleogeneticData.Data data = AmberGeneticsService.identify(this.f_58857_ != null ? this.f_58857_.f_46441_ : RandomSource.m_216327_());
            ItemStack sample = PaleogeneticItem.create(ModItems.AMBER_SAMPLE.get(), data.species(), GeneticSampleType.AMBER, data.integrity(), data.contamination(), data.yield());
            // The identified data is also written onto the sample, which is why the check above
            // short-circuits when the same amber comes back.
            PaleogeneticData.write(sample, data);
            return sample;
        }

        if (in.m_150930_(ModItems.PLANT_FOSSIL.get())) {
            // nextInt(8) gives 0 to 7: the first seven values each give two of a plant item and 7
            // gives a single date palm sapling. With no level, r is 0.
            int r = this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(8) : 0;
            return switch (r) {
                case 0 -> new ItemStack(ModItems.PRIMITIVE_SPORE_PROPAGULE.get(), 2);
                case 1 -> new ItemStack(ModItems.CONIFER_CONE.get(), 2);
                case 2 -> new ItemStack(ModItems.CRETACEOUS_BERRY.get(), 2);
                case 3 -> new ItemStack(ModItems.OLIGOCENE_STONE_FRUIT.get(), 2);
                case 4 -> new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 2);
                case 5 -> new ItemStack(ModItems.LENTIL.get(), 2);
                case 6 -> new ItemStack(ModItems.FIELD_PEA.get(), 2);
                default -> new ItemStack(ModItems.DATE_PALM_SAPLING.get(), 1);
            };
        }
        // Spores, cones, berries and stone fruit each end in a default case that yields a genetic
        // sample instead of a plant, so a roll of 4 here, or of 3 for stone fruit, produces an
        // identified sample.
        if (in.m_150930_(ModItems.PRIMITIVE_SPORE_PROPAGULE.get())) {
            int r = this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(5) : 0;
            return switch (r) {
                case 0 -> new ItemStack(ModItems.COOKSONIA_ITEM.get(), 2);
                case 1 -> new ItemStack(ModItems.RHYNIA_ITEM.get(), 2);
                case 2 -> new ItemStack(ModItems.MOSS_ITEM.get(), 3);
                case 3 -> new ItemStack(ModItems.LIVERWORT_ITEM.get(), 3);
                default -> PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), DinosaurSpecies.ARTHROPLEURA, GeneticSampleType.BIO_FOSSIL, 56.0D, 12.0D, 20.0D);
            };
        }
        if (in.m_150930_(ModItems.CONIFER_CONE.get())) {
            int r = this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(5) : 0;
            return switch (r) {
                case 0 -> new ItemStack(ModItems.ARAUCARIA_SAPLING_ITEM.get(), 1);
                case 1 -> new ItemStack(ModItems.GINKGO_SAPLING_ITEM.get(), 1);
                case 2 -> new ItemStack(ModItems.CYCAD_ITEM.get(), 1);
                case 3 -> PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), DinosaurSpecies.PLATEOSAURUS, GeneticSampleType.BIO_FOSSIL, 58.0D, 10.0D, 22.0D);
                default -> PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), DinosaurSpecies.BRACHIOSAURUS, GeneticSampleType.BIO_FOSSIL, 60.0D, 10.0D, 22.0D);
            };
        }
        if (in.m_150930_(ModItems.CRETACEOUS_BERRY.get())) {
            int r = this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(5) : 0;
            return switch (r) {
                case 0 -> new ItemStack(ModItems.FLOWERING_SHRUB_ITEM.get(), 2);
                case 1 -> new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 2);
                case 2 -> new ItemStack(ModItems.LETTUCE_SEEDS.get(), 2);
                case 3 -> new ItemStack(ModItems.TOMATO_SEEDS.get(), 2);
                default -> PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), DinosaurSpecies.PARASAUROLOPHUS, GeneticSampleType.BIO_FOSSIL, 62.0D, 9.0D, 24.0D);
            };
        }
        if (in.m_150930_(ModItems.OLIGOCENE_STONE_FRUIT.get())) {
            int r = this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(4) : 0;
            return switch (r) {
                case 0 -> new ItemStack(ModItems.DAWN_REDWOOD_SAPLING_ITEM.get(), 1);
                case 1 -> new ItemStack(ModItems.DATE_PALM_SAPLING.get(), 1);
                case 2 -> new ItemStack(ModItems.ONION.get(), 2);
                default -> PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), DinosaurSpecies.PARACERATHERIUM, GeneticSampleType.BIO_FOSSIL, 60.0D, 11.0D, 22.0D);
            };
        }
        // Crop items all share one pool; note that an input such as lentil can return lentils.
        if (in.m_150930_(ModItems.WILD_BARLEY_SEEDS.get())
                || in.m_150930_(ModItems.WILD_BARLEY_GRAIN.get())
                || in.m_150930_(ModItems.LENTIL.get())
                || in.m_150930_(ModItems.FIELD_PEA.get())
                || in.m_150930_(ModItems.DATE_FRUIT.get())
                || in.m_150930_(ModItems.DATE_PALM_SAPLING.get())) {
            int r = this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(5) : 0;
            return switch (r) {
                case 0 -> new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 2);
                case 1 -> new ItemStack(ModItems.LENTIL.get(), 2);
                case 2 -> new ItemStack(ModItems.FIELD_PEA.get(), 2);
                case 3 -> new ItemStack(ModItems.DATE_PALM_SAPLING.get(), 1);
                default -> new ItemStack(Items.f_42499_, 3);
            };
        }
        if (in.m_150930_(ModItems.BIO_FOSSIL.get())) {
            DinosaurSpecies[] p = {
                DinosaurSpecies.ANHANGUERA,
                DinosaurSpecies.ARCHAEOPTERYX, DinosaurSpecies.ARGENTAVIS, DinosaurSpecies.PHORUSRHACOS,
                DinosaurSpecies.VELOCIRAPTOR, DinosaurSpecies.COELOPHYSIS, DinosaurSpecies.DODO,
                DinosaurSpecies.DRYOSAURUS, DinosaurSpecies.DIMORPHODON, DinosaurSpecies.RHAMPHORHYNCHUS,
                DinosaurSpecies.ARTHROPLEURA,
                DinosaurSpecies.PULMONOSCORPIUS, DinosaurSpecies.MEGANEURA, DinosaurSpecies.COMPSOGNATHUS,
                DinosaurSpecies.QUETZALCOATLUS, DinosaurSpecies.GALLIMIMUS, DinosaurSpecies.OVIRAPTOR
            };
            // Picks uniformly from the array, so each of the 17 species has a 1 in 17 chance; with
            // no level the first entry is used.
            DinosaurSpecies pick = this.f_58857_ != null ? p[this.f_58857_.f_46441_.m_188503_(p.length)] : DinosaurSpecies.ANHANGUERA;
            return PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), pick, GeneticSampleType.BIO_FOSSIL, 58.0D, 12.0D, 24.0D);
        }
        // Only reached for teeth with no genetic data, since teeth with data returned earlier.
        if (in.m_150930_(ModItems.FOSSILIZED_TOOTH.get())) {
            DinosaurSpecies[] p = {
                DinosaurSpecies.TYRANNOSAURUS, DinosaurSpecies.SPINOSAURUS, DinosaurSpecies.GIGANOTOSAURUS,
                DinosaurSpecies.ALLOSAURUS, DinosaurSpecies.CARNOTAURUS, DinosaurSpecies.CERATOSAURUS,
                DinosaurSpecies.DILOPHOSAURUS, DinosaurSpecies.SMILODON, DinosaurSpecies.DIRE_WOLF,
                DinosaurSpecies.HYAENODON, DinosaurSpecies.HERRERASAURUS, DinosaurSpecies.POSTOSUCHUS,
                DinosaurSpecies.UTAHRAPTOR, DinosaurSpecies.DEINONYCHUS, DinosaurSpecies.BARYONYX,
                DinosaurSpecies.SARCOSUCHUS, DinosaurSpecies.MEGALODON
            };
            DinosaurSpecies pick = this.f_58857_ != null ? p[this.f_58857_.f_46441_.m_188503_(p.length)] : DinosaurSpecies.TYRANNOSAURUS;
            return PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), pick, GeneticSampleType.TOOTH, 62.0D, 8.0D, 18.0D);
        }
        if (in.m_150930_(ModItems.BONE_FRAGMENT.get())) {
            DinosaurSpecies[] p = {
                DinosaurSpecies.TRICERATOPS, DinosaurSpecies.THERIZINOSAURUS, DinosaurSpecies.DOEDICURUS,
                DinosaurSpecies.ELASMOTHERIUM, DinosaurSpecies.WOOLLY_MAMMOTH, DinosaurSpecies.PARACERATHERIUM,
                DinosaurSpecies.GIANT_GROUND_SLOTH, DinosaurSpecies.BRACHIOSAURUS, DinosaurSpecies.DIPLODOCUS,
                DinosaurSpecies.ANKYLOSAURUS, DinosaurSpecies.STEGOSAURUS, DinosaurSpecies.DESMATOSUCHUS,
                DinosaurSpecies.PLACERIAS, DinosaurSpecies.PARASAUROLOPHUS, DinosaurSpecies.PACHYCEPHALOSAURUS,
                DinosaurSpecies.LYSTROSAURUS, DinosaurSpecies.KENTROSAURUS, DinosaurSpecies.IGUANODON,
                DinosaurSpecies.GIGANTOPITHECUS
            };
            DinosaurSpecies pick = this.f_58857_ != null ? p[this.f_58857_.f_46441_.m_188503_(p.length)] : DinosaurSpecies.TRICERATOPS;
            return PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), pick, GeneticSampleType.BONE_FRAGMENT, 43.0D, 16.0D, 14.0D);
        }
        if (in.m_150930_(ModItems.SHELL_FOSSIL.get())) {
            DinosaurSpecies[] p = {
                DinosaurSpecies.MOSASAURUS, DinosaurSpecies.BASILOSAURUS, DinosaurSpecies.SPINOSAURUS,
                DinosaurSpecies.PLESIOSAURUS, DinosaurSpecies.ARTHROPLEURA, DinosaurSpecies.EURYPTERUS,
                DinosaurSpecies.NOTHOSAURUS, DinosaurSpecies.ICHTHYOSAURUS, DinosaurSpecies.LIOPLEURODON,
                DinosaurSpecies.MEGALODON
            };
            DinosaurSpecies pick = this.f_58857_ != null ? p[this.f_58857_.f_46441_.m_188503_(p.length)] : DinosaurSpecies.MOSASAURUS;
            return PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), pick, GeneticSampleType.FOSSILIZED_BONE, 52.0D, 13.0D, 20.0D);
        }
        if (in.m_150930_(ModItems.FOSSIL_FRAGMENT.get())) {
            // Draws from every species constant, so any new species added to the enum becomes
            // possible here without editing this method.
            DinosaurSpecies[] p = DinosaurSpecies.values();
            DinosaurSpecies pick = this.f_58857_ != null ? p[this.f_58857_.f_46441_.m_188503_(p.length)] : DinosaurSpecies.PTERANODON;
            return PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), pick, GeneticSampleType.BONE_FRAGMENT, 46.0D, 15.0D, 15.0D);
        }

        // Reached only by the vanilla items accepted by isAnalyzable, because every analyzable mod
        // item matches a branch above.
        return getRandomJunk();
    }

    /**
     * Chooses one of eight outcomes; the first three add a random bonus to their count. For
     * example, r 0 with a bonus roll of 2 gives 3 items, and with no level r is 0 and the bonus is
     * 1, so the count is 2.
     */
    private ItemStack getRandomJunk() {
        int r = this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(8) : 0;
        return switch (r) {
            case 0 -> new ItemStack(Items.f_41830_, 1 + (this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(3) : 1));
            case 1 -> new ItemStack(Items.f_42499_, 1 + (this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(2) : 1));
            case 2 -> new ItemStack(Items.f_41832_, 1 + (this.f_58857_ != null ? this.f_58857_.f_46441_.m_188503_(2) : 1));
            case 3 -> new ItemStack(Items.f_42484_);
            case 4 -> new ItemStack(Items.f_42413_);
            case 5 -> new ItemStack(Items.f_42401_);
            case 6 -> new ItemStack(Items.f_42496_);
            default -> new ItemStack(Items.f_42583_);
        };
    }

    @Override protected Component m_6820_() { return Component.m_237115_("container.mesozoic.analyzer"); }
    /**
     * Shares dataAccess with the menu so the menu can read progress and the total.
     */
    @Override protected AbstractContainerMenu m_6555_(int id, Inventory inv) { return new AnalyzerMenu(id, inv, this, this.dataAccess); }
    @Override public int m_6643_() { return 5; }
    @Override public boolean m_7983_() { for(ItemStack s : this.items) if(!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { return this.items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int amount) { return ContainerHelper.m_18969_(this.items, slot, amount); }
    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(this.items, slot); }
    /**
     * Direct slot writes skip the isAnalyzable check; tick then simply ignores an input it cannot
     * analyze. Stacks over the container's stack limit are cut down to that limit.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { this.items.set(slot, stack); if (stack.m_41613_() > this.m_6893_()) { stack.m_41764_(this.m_6893_()); } this.m_6596_(); }
    @Override public boolean m_6542_(Player player) { return Container.m_272074_(this, player); }
    @Override public void m_6211_() { this.items.clear(); }
    /**
     * The top face exposes only slot 0; all other faces expose the four output slots.
     */
    @Override public int[] m_7071_(Direction side) { if (side == Direction.UP) return new int[]{SLOT_INPUT}; return SLOTS_OUTPUT; }
    /**
     * Automated insertion is limited to analyzable items in the input slot; output slots never
     * accept items this way.
     */
    @Override public boolean m_7155_(int index, ItemStack itemStack, @Nullable Direction direction) { return index == SLOT_INPUT && isAnalyzable(itemStack); }
    /**
     * Automated extraction is allowed from any output slot but never from the input slot, so pipes
     * cannot pull out unprocessed items.
     */
    @Override public boolean m_7157_(int index, ItemStack stack, Direction direction) { return index != SLOT_INPUT; }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        // Writes the slot contents; the progress counter is saved next to them so a run resumes
        // after a reload.
        ContainerHelper.m_18973_(nbt, this.items);
        nbt.m_128405_("AnalyzeTime", this.analyzeTime);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        // The list is rebuilt empty at full size before reading, so slots absent from the saved
        // data load as empty rather than keeping old stacks.
        this.items = NonNullList.m_122780_(this.m_6643_(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(nbt, this.items);
        // A missing key reads as 0, so older data without it starts with no progress.
        this.analyzeTime = nbt.m_128451_("AnalyzeTime");
    }
}

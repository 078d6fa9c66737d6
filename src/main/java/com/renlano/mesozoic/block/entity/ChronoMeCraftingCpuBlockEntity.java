/*
 * Runs autocrafting jobs for a Chrono ME network from a block entity. requestCraft plans a job
 * against a simulated list of the network's items, recursing through sub-recipes found among the
 * network patterns. It then extracts the needed base items into reservedBuffer and queues the
 * ordered steps in pendingSteps. tick, on the server, works only on the head of that queue:
 * crafting steps consume buffered inputs every TICKS_PER_STEP ticks, while processing steps are
 * pushed into a machine through an export bus and then waited on in the network. When the queue
 * empties, finishJobIfComplete returns leftovers to the network; cancelJob and abortAndDropAll end
 * a job early, and the save and load methods persist the whole job state.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.item.MeCraftingPatternItem;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.machine.MeAutocraftingCatalog.AutocraftRecipe;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;
import com.renlano.mesozoic.me.ChronoMeNode;
import com.renlano.mesozoic.menu.ChronoMeCraftingCpuMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Bloco de Crafting CPU da rede Chrono ME.
 * Fluxo:
 * - Usa os Patterns codificados disponíveis na rede.
 * - A requisição planeia uma árvore recursiva de ingredientes sem duplicar consumo.
 * - Processa etapas: reserva as bases da rede -> envia etapas de processamento a máquinas via barramentos de exportação -> consolida outputs.
 */
public class ChronoMeCraftingCpuBlockEntity extends BlockEntity implements MenuProvider, ChronoMeNode {
    /**
     * Used only as the size of patternSlots below.
     */
    public static final int PATTERN_SLOTS = 9;
    /**
     * Ticks a crafting step waits between attempts; processing steps ignore it. The menu also
     * reads it through data slot 2.
     */
    public static final int TICKS_PER_STEP = 10;
    /**
     * Energy requested from the network on every server tick while pendingSteps is non-empty,
     * including ticks spent waiting on a machine.
     */
    public static final int FE_PER_TICK_ACTIVE = 24;

    /**
     * Outcome of planRecursive; only SUCCESS lets requestCraft keep the steps and reservations
     * that were appended.
     */
    private enum PlanResult { SUCCESS, MISSING_INGREDIENTS, CYCLE_DETECTED }

    /**
     * One queued job step. processing marks a step done by an external machine, finalOutputStep
     * marks the root recipe's step whose result goes to the network, and dispatchedToMachine
     * becomes true once a processing step's inputs have left the buffer; records are immutable, so
     * tick swaps in a new instance.
     */
    public record CraftStep(ItemStack output, List<ItemStack> inputs, boolean processing, boolean finalOutputStep, boolean dispatchedToMachine) {
        /**
         * Writes the output and each input with an explicit Count int beside the item data, the
         * same layout used for the buffer and the target.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            CompoundTag outTag = new CompoundTag();
            output.m_41739_(outTag);
            outTag.m_128405_("Count", output.m_41613_());
            tag.m_128365_("Output", outTag);

            ListTag inList = new ListTag();
            for (ItemStack in : inputs) {
                CompoundTag inTag = new CompoundTag();
                in.m_41739_(inTag);
                inTag.m_128405_("Count", in.m_41613_());
                inList.add(inTag);
            }
            tag.m_128365_("Inputs", inList);
            tag.m_128379_("Processing", processing);
            tag.m_128379_("FinalStep", finalOutputStep);
            tag.m_128379_("Dispatched", dispatchedToMachine);
            return tag;
        }

        /**
         * Reverses save; a Count that is present but below 1 becomes 1, inputs that load empty are
         * dropped, and the output is kept as loaded.
         */
        public static CraftStep load(CompoundTag tag) {
            CompoundTag outTag = tag.m_128469_("Output");
            ItemStack out = ItemStack.m_41712_(outTag);
            if (outTag.m_128441_("Count")) out.m_41764_(Math.max(1, outTag.m_128451_("Count")));

            List<ItemStack> inputs = new ArrayList<>();
            // 10 is the NBT compound tag type, so only compound entries are read.
            ListTag inList = tag.m_128437_("Inputs", 10);
            for (int i = 0; i < inList.size(); i++) {
                CompoundTag inTag = inList.m_128728_(i);
                ItemStack in = ItemStack.m_41712_(inTag);
                if (inTag.m_128441_("Count")) in.m_41764_(Math.max(1, inTag.m_128451_("Count")));
                if (!in.m_41619_()) inputs.add(in);
            }
            return new CraftStep(out, inputs, tag.m_128471_("Processing"), tag.m_128471_("FinalStep"), tag.m_128471_("Dispatched"));
        }
    }

    /**
     * Accepts only encoded MeCraftingPatternItem stacks; every change calls m_6596_, as the other
     * state-changing methods here do.
     */
    public final ItemStackHandler patternSlots = new ItemStackHandler(PATTERN_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof MeCraftingPatternItem && MeCraftingPatternItem.isEncoded(stack);
        }
    };

    // Buffer interno onde guardamos as matérias-primas bases puxadas pela recursão até fabricar os itens finais
    public final List<ItemStack> reservedBuffer = new ArrayList<>();
    
    // Plano de produção corrente
    public final List<CraftStep> pendingSteps = new ArrayList<>();
    // Excedente planeado de sub-receitas, que não vem da rede e não é extraído dela
    private final List<ItemStack> planSurplus = new ArrayList<>();
    /**
     * Root output count times planned batches, e.g. a recipe yielding 4 with 3 batches planned
     * gives 12; empty when no job runs or once the buffer has been fully returned.
     */
    public ItemStack activeTargetOutput = ItemStack.f_41583_;
    /**
     * Ticks counted toward TICKS_PER_STEP for the current crafting step; reset to 0 when a step
     * completes or an attempt finds inputs missing.
     */
    public int stepProgress = 0;
    public int totalSteps = 0;
    /**
     * totalSteps and completedSteps only feed the progress display; completion is decided by
     * pendingSteps being empty.
     */
    public int completedSteps = 0;

    /**
     * Read by cycleSelectedPattern and the menu; requestCraft takes its own index argument and
     * clamps it.
     */
    public int selectedPatternIndex = 0;
    public int lastErrorCode = 0; // 0 = none, 1 = network offline/no energy, 2 = no patterns/ingredients, 3 = cycle, 4 = cpu busy

    /**
     * Eight int slots for ChronoMeCraftingCpuMenu; only slots 5 and 6 can be written back, the
     * rest are derived from live fields on each read.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> isBusy() ? 1 : 0;
                case 1 -> stepProgress;
                case 2 -> TICKS_PER_STEP;
                case 3 -> completedSteps;
                case 4 -> totalSteps;
                case 5 -> selectedPatternIndex;
                case 6 -> lastErrorCode;
                // Total item count in the buffer, summed over all entries rather than counting
                // entries.
                case 7 -> reservedBuffer.stream().mapToInt(ItemStack::m_41613_).sum();
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Negative selections are clamped to 0; the upper bound is not checked here.
            if (index == 5) selectedPatternIndex = Math.max(0, value);
            if (index == 6) lastErrorCode = value;
        }

        @Override public int m_6499_() { return 8; }
    };

    public ChronoMeCraftingCpuBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHRONO_ME_CRAFTING_CPU.get(), pos, state);
    }

    @Override public NodeType getMeNodeType() { return NodeType.CRAFTING_CPU; }
    @Override public BlockPos getNodePos() { return f_58858_; }

    /**
     * A job counts as running while steps remain or while the buffer still holds items, so
     * leftovers the network refused keep the CPU busy and block new requests.
     */
    public boolean isBusy() {
        return !pendingSteps.isEmpty() || !reservedBuffer.isEmpty();
    }

    /**
     * Steps the selection through the network's pattern list with wraparound. Example with 3
     * patterns, index 0 and delta -1: -1 % 3 is -1, so (0 - 1 + 3) % 3 = 2, the last pattern;
     * adding the size keeps the sum non-negative because delta is reduced first.
     */
    public void cycleSelectedPattern(int delta) {
        if (f_58857_ == null) return;
        ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
        List<AutocraftRecipe> patterns = ChronoMeNetworkService.getNetworkPatterns(f_58857_, net);
        // With no patterns the index resets to 0 instead of keeping a value past a later, shorter
        // list.
        if (patterns.isEmpty()) {
            selectedPatternIndex = 0;
            return;
        }
        selectedPatternIndex = (selectedPatternIndex + (delta % patterns.size()) + patterns.size()) % patterns.size();
        lastErrorCode = 0;
        m_6596_();
    }

    /**
     * Inicia o planeamento e consumo de recursos para crafting autónomo recursivo.
     */
    public boolean requestCraft(int patternIdx, int batches, @Nullable Player player) {
        // Planning and extraction run only on the server; a missing level or the client side
        // returns false without setting an error code.
        if (f_58857_ == null || f_58857_.f_46443_) return false;
        // Locks on the service class, so requests from any CPU through this method cannot
        // interleave their planning and extraction.
        synchronized (ChronoMeNetworkService.class) {
            if (isBusy()) {
                lastErrorCode = 4; // Busy
                if (player != null) player.m_5661_(Component.m_237113_("§6[Crafting CPU] §fCPU ocupada executando um trabalho! Cancele ou aguarde concluir."), true);
                return false;
            }

            ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
            if (!net.isOnline(f_58857_)) {
                lastErrorCode = 1;
                if (player != null) player.m_5661_(Component.m_237113_("§c[Crafting CPU] §fRede Chrono ME OFFLINE ou sem Energia FE!"), true);
                return false;
            }

            List<AutocraftRecipe> patterns = ChronoMeNetworkService.getNetworkPatterns(f_58857_, net);
            if (patterns.isEmpty()) {
                lastErrorCode = 2;
                if (player != null) player.m_5661_(Component.m_237113_("§c[Crafting CPU] §fNenhum Padrão ME codificado instalado na CPU!"), true);
                return false;
            }

            // Out-of-range indexes are clamped to the nearest end instead of failing.
            int idx = Math.max(0, Math.min(patterns.size() - 1, patternIdx));
            AutocraftRecipe rootRecipe = patterns.get(idx);

            // Simulação do inventário disponível na rede, usada durante o planeamento
            List<ItemStack> simulatedPool = new ArrayList<>();
            // Each network record becomes one stack holding the full stored count; planning
            // shrinks these stacks in place and leaves the real storage untouched.
            for (MeStorageCellItem.StoredRecord rec : ChronoMeNetworkService.listNetworkItems(f_58857_, net, 0)) {
                ItemStack st = rec.template().m_41777_();
                st.m_41764_(rec.count());
                simulatedPool.add(st);
            }

            List<CraftStep> plannedSteps = new ArrayList<>();
            List<ItemStack> requiredBaseReservations = new ArrayList<>();
            Set<Item> visitingCycleSet = new HashSet<>();
            // planSurplus is shared by all batches of this request, so output left over from a
            // sub-recipe in one batch can cover inputs of the next.
            planSurplus.clear();

            // Batches are clamped to 1..64; each pass plans the root recipe once more against the
            // pool and surplus already reduced by earlier passes.
            int clampedBatches = Math.max(1, Math.min(64, batches));
            int plannedBatches = clampedBatches;
            for (int batch = 0; batch < clampedBatches; batch++) {
                // Snapshots taken before each batch let a failed batch be rolled back without
                // undoing the batches that succeeded.
                int stepsBefore = plannedSteps.size();
                List<ItemStack> reservationsBefore = new ArrayList<>();
                for (ItemStack r : requiredBaseReservations) reservationsBefore.add(r.m_41777_());
                var res = planRecursive(rootRecipe, patterns, simulatedPool, requiredBaseReservations, plannedSteps, visitingCycleSet, true, 0);
                if (res == PlanResult.CYCLE_DETECTED) {
                    lastErrorCode = 3;
                    if (player != null) player.m_5661_(Component.m_237113_("§c[Crafting CPU] §fErro: Ciclo recursivo de receitas detectado!"), true);
                    m_6596_();
                    return false;
                } else if (res == PlanResult.MISSING_INGREDIENTS) {
                    if (batch == 0) {
                        lastErrorCode = 2;
                        if (player != null) player.m_5661_(Component.m_237113_("§c[Crafting CPU] §fIngredientes insuficientes na rede para fabricar §e" + rootRecipe.output().m_41786_().getString()), true);
                        m_6596_();
                        return false;
                    }
                    plannedSteps.subList(stepsBefore, plannedSteps.size()).clear();
                    requiredBaseReservations.clear();
                    requiredBaseReservations.addAll(reservationsBefore);
                    plannedBatches = batch;
                    break; // Falta itens para mais lotes, mas já podemos iniciar as unidades plenas disponíveis
                }
            }

            if (plannedSteps.isEmpty()) {
                lastErrorCode = 2;
                return false;
            }

            // Verificar e simular consumo definitivo das bases necessárias na ME e puxá-las para nosso reservedBuffer
            for (ItemStack req : requiredBaseReservations) {
                // Every reservation is first checked by a simulated extraction, so nothing leaves
                // the network unless all bases are available; storage may have changed since the
                // pool was listed.
                ItemStack simExt = ChronoMeNetworkService.extractItem(f_58857_, net, req, req.m_41613_(), true);
                if (simExt.m_41613_() < req.m_41613_()) {
                    lastErrorCode = 2;
                    return false;
                }
            }

            // The real extraction moves each reservation into reservedBuffer, merged by stackable
            // kind.
            for (ItemStack reservation : requiredBaseReservations) {
                ItemStack extracted = ChronoMeNetworkService.extractItem(f_58857_, net, reservation, reservation.m_41613_(), false);
                if (!extracted.m_41619_()) {
                    addToReservedBuffer(extracted);
                }
            }

            // Steps are queued in the order planRecursive appended them, dependencies before the
            // steps that use them, ending with the root step of the last batch.
            pendingSteps.clear();
            pendingSteps.addAll(plannedSteps);
            totalSteps = plannedSteps.size();
            completedSteps = 0;
            stepProgress = 0;
            lastErrorCode = 0;
            activeTargetOutput = rootRecipe.output().m_41777_();
            activeTargetOutput.m_41764_(rootRecipe.output().m_41613_() * plannedBatches);

            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.7f, 1.3f);
            if (player != null) {
                player.m_5661_(Component.m_237113_("§a[Crafting CPU] §fPlano iniciado: §e" + activeTargetOutput.m_41613_() + "x " + activeTargetOutput.m_41786_().getString() + " §7(" + totalSteps + " etapas agendadas)"), true);
            }
            m_6596_();
            // Flag 3 on the block update pushes the new state to clients, whose copy comes from
            // the update tag below.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            return true;
        }
    }

    /**
     * Plans one run of recipe depth-first. Each input is taken from planSurplus first, then from
     * the simulated pool (recorded as a base reservation), and any remaining deficit is covered by
     * recursing into a sub-recipe once per needed run. This recipe's step is appended only after
     * all its sub-steps, so the list is in executable order. A failure returns at once, leaving
     * what was appended or taken so far; requestCraft either rolls it back or abandons the
     * request.
     */
    private PlanResult planRecursive(AutocraftRecipe recipe, List<AutocraftRecipe> allPatterns, List<ItemStack> simulatedPool, List<ItemStack> requiredBaseReservations, List<CraftStep> plannedSteps, Set<Item> visitingCycleSet, boolean isRootStep, int depth) {
        // Nesting deeper than 8 is reported as a cycle too, which also caps long chains that have
        // no cycle.
        if (depth > 8) return PlanResult.CYCLE_DETECTED;
        // The set holds only the output items on the current recursion path; meeting one again
        // means a recipe needs, directly or indirectly, its own output.
        if (!visitingCycleSet.add(recipe.output().m_41720_())) return PlanResult.CYCLE_DETECTED;

        try {
            for (ItemStack req : recipe.inputs()) {
                int needed = req.m_41613_();
                
                // 1. Tentar consumir da simulação de inventário da rede ja descontando previas reservas
                int fromSurplus = takeFromSimulatedPool(planSurplus, req, needed);
                // Only the units not covered by surplus are sought in the pool, and only the pool
                // part is reserved from storage.
                int fromPool = takeFromSimulatedPool(simulatedPool, req, needed - fromSurplus);
                if (fromPool > 0) {
                    ItemStack basePart = req.m_41777_();
                    basePart.m_41764_(fromPool);
                    mergeStackIntoList(requiredBaseReservations, basePart);
                }
                int deficit = needed - fromSurplus - fromPool;
                
                // Each sub-recipe run yields its full output count, and the surplus goes to
                // the planned surplus for later inputs. Example: a deficit of 5 with a recipe
                // yielding 4 plans two runs, uses 4 and then 1, and keeps 3 as surplus.
                while (deficit > 0) {
                    // 2. Tentar achar uma sub-receita para fabricar esta matéria-prima ausente
                    AutocraftRecipe subPattern = findPatternFor(req, allPatterns);
                    if (subPattern != null) {
                        var subRes = planRecursive(subPattern, allPatterns, simulatedPool, requiredBaseReservations, plannedSteps, visitingCycleSet, false, depth + 1);
                        if (subRes != PlanResult.SUCCESS) return subRes;
                        
                        ItemStack produced = subPattern.output().m_41777_();
                        int usedNow = Math.min(deficit, produced.m_41613_());
                        deficit -= usedNow;
                        
                        int leftover = produced.m_41613_() - usedNow;
                        if (leftover > 0) {
                            ItemStack rem = produced.m_41777_();
                            rem.m_41764_(leftover);
                            mergeStackIntoList(planSurplus, rem);
                        }
                    } else {
                        return PlanResult.MISSING_INGREDIENTS;
                    }
                }
            }

            // isRootStep is true only for the top call, so only the root recipe's step is marked
            // as the final output step.
            plannedSteps.add(new CraftStep(recipe.output().m_41777_(), recipe.inputs(), recipe.processing(), isRootStep, false));
            return PlanResult.SUCCESS;
        } finally {
            // Removing the item in finally, even on early returns, lets sibling branches use the
            // same intermediate without a false cycle report.
            visitingCycleSet.remove(recipe.output().m_41720_());
        }
    }

    /**
     * Shrinks matching stacks in pool in place until maxNeeded is taken, removing emptied entries
     * and stepping the index back so the next entry is not skipped. Example: matching entries of 3
     * and 4 with maxNeeded 5 take 3 then 2, leave one entry of 2 and return 5. A maxNeeded of 0 or
     * less returns 0 with no change.
     */
    private int takeFromSimulatedPool(List<ItemStack> pool, ItemStack match, int maxNeeded) {
        int taken = 0;
        for (int i = 0; i < pool.size(); i++) {
            if (taken >= maxNeeded) break;
            ItemStack s = pool.get(i);
            if (!s.m_41619_() && ItemHandlerHelper.canItemStacksStack(s, match)) {
                int t = Math.min(maxNeeded - taken, s.m_41613_());
                s.m_41774_(t);
                taken += t;
                if (s.m_41619_()) {
                    pool.remove(i);
                    i--;
                }
            }
        }
        return taken;
    }

    /**
     * Returns the first pattern whose output stacks with target, so when several patterns make the
     * same item the list order decides which is planned.
     */
    @Nullable
    private AutocraftRecipe findPatternFor(ItemStack target, List<AutocraftRecipe> patterns) {
        for (AutocraftRecipe p : patterns) {
            if (ItemHandlerHelper.canItemStacksStack(p.output(), target)) return p;
        }
        return null;
    }

    /**
     * Handles only pendingSteps.get(0), so at most one step finishes per tick.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_ || pendingSteps.isEmpty()) return;

        ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(level, pos);
        // Without network or energy the current step makes no progress, and stepProgress is kept
        // rather than reset.
        if (!net.isOnline(level) || !net.consumeNetworkEnergy(level, FE_PER_TICK_ACTIVE, false)) {
            lastErrorCode = 1;
            return;
        }
        lastErrorCode = 0;

        CraftStep current = pendingSteps.get(0);

        // Passo 1: Etapas de processamento enviadas a máquinas ligadas aos barramentos de exportação
        if (current.processing()) {
            if (!current.dispatchedToMachine()) {
                if (dispatchProcessingInputsToNetworkMachine(level, net, current)) {
                    // Replacing the head with a dispatched copy lets the flag survive saving; if
                    // no machine takes the inputs, dispatch is retried next tick.
                    pendingSteps.set(0, new CraftStep(current.output(), current.inputs(), true, current.finalOutputStep(), true));
                    m_6596_();
                }
                return; // Aguarda o processamento ocorrer externamente na máquina
            } else {
                // Etapa final: concluída quando a quantidade de saída estiver presente na rede
                if (current.finalOutputStep()) {
                    // Completion is judged by the total matching count the network holds, not by
                    // tracking the machine's own output.
                    int inNet = ChronoMeNetworkService.countItemInNetwork(level, net, current.output());
                    if (inNet >= current.output().m_41613_()) {
                        pendingSteps.remove(0);
                        completedSteps++;
                        stepProgress = 0;
                        finishJobIfComplete(level);
                        m_6596_();
                    }
                } else {
                    // Etapa intermediária: puxa o resultado da rede para o buffer interno
                    ItemStack pulled = ChronoMeNetworkService.extractItem(level, net, current.output(), current.output().m_41613_(), false);
                    // Up to the output count is pulled each tick and whatever arrives is kept, so
                    // partial pulls accumulate until the buffer holds at least that many.
                    if (!pulled.m_41619_()) {
                        addToReservedBuffer(pulled);
                        if (countInReservedBuffer(current.output()) >= current.output().m_41613_()) {
                            pendingSteps.remove(0);
                            completedSteps++;
                            stepProgress = 0;
                            finishJobIfComplete(level);
                            m_6596_();
                        }
                    }
                }
                return;
            }
        }

        // Passo 2: Passo de crafting interno com temporização por etapa
        stepProgress++;
        // The counter resets before the ingredient check, so missing inputs cost another full
        // interval before the next attempt.
        if (stepProgress >= TICKS_PER_STEP) {
            stepProgress = 0;
            
            // Buscar ingredientes no buffer interno
            boolean allReady = true;
            // All inputs must be present before any is consumed, so a step never half-consumes its
            // ingredients.
            for (ItemStack req : current.inputs()) {
                if (countInReservedBuffer(req) < req.m_41613_()) {
                    allReady = false;
                    break;
                }
            }

            if (allReady) {
                // Consumir ingredientes do buffer
                for (ItemStack req : current.inputs()) {
                    consumeFromReservedBuffer(req, req.m_41613_());
                }
                
                ItemStack crafted = current.output().m_41777_();
                if (current.finalOutputStep()) {
                    // Passo final: injetar o resultado na rede
                    ItemStack remainder = ChronoMeNetworkService.insertItem(level, net, crafted, false);
                    if (!remainder.m_41619_()) {
                        addToReservedBuffer(remainder); // Reajuntar excedente no buffer se ME full
                    }
                } else {
                    // Intermediate results stay in the buffer, where later crafting steps and
                    // processing dispatch find them by item match.
                    addToReservedBuffer(crafted); // Alimentar etapa seguinte
                }

                pendingSteps.remove(0);
                completedSteps++;
                finishJobIfComplete(level);
                m_6596_();
            }
        }
    }

    /**
     * Returns true once one export bus's connected inventory has taken the step's inputs. Unloaded
     * positions, other block entities and non-EXPORT buses are skipped; each input leaves the
     * buffer before insertion, and anything the inventory refuses goes back to the buffer.
     */
    private boolean dispatchProcessingInputsToNetworkMachine(Level level, ChronoMeNetworkGraph net, CraftStep step) {
        // Checar se possuímos estas matérias primas disponíveis em nosso reservedBuffer interno
        for (ItemStack req : step.inputs()) {
            if (countInReservedBuffer(req) < req.m_41613_()) return false;
        }

        // Procurar um barramento de exportação cuja máquina aceite todos os insumos
        for (BlockPos ebPos : net.exportBuses()) {
            if (!level.m_46805_(ebPos)) continue;
            if (!(level.m_7702_(ebPos) instanceof ChronoMeBusBlockEntity bus)) continue;
            if (bus.getBusKind() != ChronoMeBusBlockEntity.BusKind.EXPORT) continue;

            IItemHandler machineInv = bus.getConnectedInventory();
            // Insertion is simulated first so a step only goes to a machine that takes every
            // input.
            if (machineInv != null && canInsertAllInputs(machineInv, step.inputs())) {
                for (ItemStack req : step.inputs()) {
                    consumeFromReservedBuffer(req, req.m_41613_());
                    ItemStack left = ItemHandlerHelper.insertItemStacked(machineInv, req.m_41777_(), false);
                    if (!left.m_41619_()) addToReservedBuffer(left);
                }
                return true;
            }
        }
        return false;
    }

    private boolean canInsertAllInputs(IItemHandler handler, List<ItemStack> inputs) {
        for (ItemStack in : inputs) {
            // The simulated insert leaves the handler unchanged; any remainder rejects this
            // handler.
            ItemStack rem = ItemHandlerHelper.insertItemStacked(handler, in.m_41777_(), true);
            if (!rem.m_41619_()) return false;
        }
        return true;
    }

    /**
     * Called after each completed step but acts only when the queue is empty. Each buffered stack
     * is inserted into the network and only the refused part is kept; the target and counters
     * reset only when the buffer ends up empty, otherwise isBusy stays true.
     */
    private void finishJobIfComplete(Level level) {
        if (pendingSteps.isEmpty()) {
            // Empurra todo excedente de ingredientes inutilizados de volta para ME
            ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(level, f_58858_);
            for (int i = 0; i < reservedBuffer.size(); i++) {
                ItemStack st = reservedBuffer.get(i);
                if (!st.m_41619_()) {
                    ItemStack rem = ChronoMeNetworkService.insertItem(level, net, st, false);
                    if (rem.m_41619_()) {
                        reservedBuffer.remove(i);
                        i--;
                    } else {
                        reservedBuffer.set(i, rem);
                    }
                }
            }
            if (reservedBuffer.isEmpty()) {
                activeTargetOutput = ItemStack.f_41583_;
                totalSteps = 0;
                completedSteps = 0;
            }
            // The completion sound plays once the queue is empty, whether or not leftovers
            // remained.
            level.m_5594_(null, f_58858_, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.65f, 1.4f);
        }
    }

    /**
     * Server-only: the queue and counters are cleared at once, and buffered items go to the
     * network, then to the player if given; without a player, refused items stay in the buffer and
     * keep the CPU busy.
     */
    public void cancelJob(@Nullable Player player) {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        pendingSteps.clear();
        stepProgress = 0;
        totalSteps = 0;
        completedSteps = 0;
        activeTargetOutput = ItemStack.f_41583_;
        lastErrorCode = 0;
        
        // Devolver itens reservados à rede ME (ou ao jogador, se a rede não aceitar)
        ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
        for (int i = 0; i < reservedBuffer.size(); i++) {
            ItemStack st = reservedBuffer.get(i);
            if (!st.m_41619_()) {
                ItemStack rem = ChronoMeNetworkService.insertItem(f_58857_, net, st, false);
                if (!rem.m_41619_() && player != null) {
                    ItemHandlerHelper.giveItemToPlayer(player, rem);
                    rem = ItemStack.f_41583_;
                }
                if (rem.m_41619_()) {
                    reservedBuffer.remove(i);
                    i--;
                } else {
                    reservedBuffer.set(i, rem);
                }
            }
        }
        if (player != null) {
            player.m_5661_(Component.m_237113_("§e[Crafting CPU] §fTrabalho cancelado e recursos reservados devolvidos à rede ME."), true);
        }
        m_6596_();
    }

    /**
     * Clears the queue and empties the entity into the world: buffered items go to the network or
     * are dropped at pos, then every pattern is dropped and its slot emptied. Counters and the
     * target are left as they are.
     */
    public void abortAndDropAll(Level level, BlockPos pos) {
        pendingSteps.clear();
        ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(level, pos);
        for (ItemStack st : reservedBuffer) {
            if (!st.m_41619_()) {
                ItemStack rem = ChronoMeNetworkService.insertItem(level, net, st, false);
                if (!rem.m_41619_()) {
                    Block.m_49840_(level, pos, rem.m_41777_());
                }
            }
        }
        reservedBuffer.clear();
        for (int i = 0; i < patternSlots.getSlots(); i++) {
            ItemStack pat = patternSlots.getStackInSlot(i);
            if (!pat.m_41619_()) {
                Block.m_49840_(level, pos, pat.m_41777_());
                patternSlots.setStackInSlot(i, ItemStack.f_41583_);
            }
        }
    }

    private void addToReservedBuffer(ItemStack stack) {
        mergeStackIntoList(reservedBuffer, stack);
    }

    /**
     * Grows the first entry that stacks with stack, with no size cap, or otherwise appends a new
     * entry, so the list normally holds one entry per stackable kind. Empty stacks are ignored.
     */
    private static void mergeStackIntoList(List<ItemStack> list, ItemStack stack) {
        if (stack.m_41619_()) return;
        for (ItemStack ex : list) {
            if (ItemHandlerHelper.canItemStacksStack(ex, stack)) {
                ex.m_41769_(stack.m_41613_());
                return;
            }
        }
        list.add(stack.m_41777_());
    }

    /**
     * Sums every matching entry, so the result stays correct even if one kind is split across
     * entries.
     */
    private int countInReservedBuffer(ItemStack match) {
        int total = 0;
        for (ItemStack s : reservedBuffer) {
            if (!s.m_41619_() && ItemHandlerHelper.canItemStacksStack(s, match)) total += s.m_41613_();
        }
        return total;
    }

    /**
     * Removes up to amount from matching entries in list order, dropping emptied ones; if less is
     * held it removes what there is without reporting it, so callers check countInReservedBuffer
     * first.
     */
    private void consumeFromReservedBuffer(ItemStack match, int amount) {
        int rem = amount;
        for (int i = 0; i < reservedBuffer.size(); i++) {
            if (rem <= 0) break;
            ItemStack s = reservedBuffer.get(i);
            if (!s.m_41619_() && ItemHandlerHelper.canItemStacksStack(s, match)) {
                int take = Math.min(rem, s.m_41613_());
                s.m_41774_(take);
                rem -= take;
                if (s.m_41619_()) {
                    reservedBuffer.remove(i);
                    i--;
                }
            }
        }
    }

    public Component m_5446_() { return Component.m_237115_("block.mesozoic.chrono_me_crafting_cpu"); }

    @Nullable
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return new ChronoMeCraftingCpuMenu(containerId, playerInventory, this, dataAccess);
    }

    /**
     * Writes patterns, buffer, pending steps, the target (only when non-empty) and the counters;
     * lastErrorCode is not written, so it reads 0 after loading.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Patterns", patternSlots.serializeNBT());
        
        ListTag resTag = new ListTag();
        // Buffer stacks get the same explicit Count int as CraftStep.save, which load reads back.
        for (ItemStack s : reservedBuffer) {
            if (!s.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                s.m_41739_(itemTag);
                itemTag.m_128405_("Count", s.m_41613_());
                resTag.add(itemTag);
            }
        }
        tag.m_128365_("ReservedBuffer", resTag);

        ListTag stepsTag = new ListTag();
        for (CraftStep step : pendingSteps) {
            stepsTag.add(step.save());
        }
        tag.m_128365_("PendingSteps", stepsTag);

        if (!activeTargetOutput.m_41619_()) {
            CompoundTag tTag = new CompoundTag();
            activeTargetOutput.m_41739_(tTag);
            tTag.m_128405_("Count", activeTargetOutput.m_41613_());
            tag.m_128365_("ActiveTarget", tTag);
        }

        tag.m_128405_("StepProgress", stepProgress);
        tag.m_128405_("TotalSteps", totalSteps);
        tag.m_128405_("CompletedSteps", completedSteps);
        tag.m_128405_("SelectedPatternIndex", selectedPatternIndex);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Patterns")) patternSlots.deserializeNBT(tag.m_128469_("Patterns"));

        reservedBuffer.clear();
        // 9 is the NBT list tag type and 10 the compound type; a missing or differently typed
        // entry leaves the buffer empty.
        if (tag.m_128425_("ReservedBuffer", 9)) {
            ListTag resTag = tag.m_128437_("ReservedBuffer", 10);
            for (int i = 0; i < resTag.size(); i++) {
                CompoundTag itemTag = resTag.m_128728_(i);
                ItemStack s = ItemStack.m_41712_(itemTag);
                if (itemTag.m_128441_("Count")) s.m_41764_(Math.max(1, itemTag.m_128451_("Count")));
                if (!s.m_41619_()) reservedBuffer.add(s);
            }
        }

        pendingSteps.clear();
        // Steps load in saved order, so the head step, with its dispatched flag, resumes where it
        // stopped.
        if (tag.m_128425_("PendingSteps", 9)) {
            ListTag stepsTag = tag.m_128437_("PendingSteps", 10);
            for (int i = 0; i < stepsTag.size(); i++) {
                pendingSteps.add(CraftStep.load(stepsTag.m_128728_(i)));
            }
        }

        if (tag.m_128441_("ActiveTarget")) {
            CompoundTag tTag = tag.m_128469_("ActiveTarget");
            activeTargetOutput = ItemStack.m_41712_(tTag);
            if (tTag.m_128441_("Count")) activeTargetOutput.m_41764_(Math.max(1, tTag.m_128451_("Count")));
        } else {
            activeTargetOutput = ItemStack.f_41583_;
        }

        stepProgress = tag.m_128451_("StepProgress");
        totalSteps = tag.m_128451_("TotalSteps");
        completedSteps = tag.m_128451_("CompletedSteps");
        selectedPatternIndex = tag.m_128451_("SelectedPatternIndex");
    }

    /**
     * The update tag carries the full saved state and the data packet is built from this entity,
     * so clients see the patterns, buffer and steps.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = super.m_5995_(); m_183515_(tag); return tag; }
    @Nullable @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}

/*
 * Runs one of four aerospace machines as a three-slot container: the server tick turns input from
 * slot 0 into output in slot 1. The output item is chosen from the machine kind, which is read
 * from the block on each call, and from the selected recipe index. Progress grows each tick by the
 * OverclockingController multiplier for the cell count, which combines the overclockCells field
 * and slot 2. An operation completes once progress reaches the kind's baseTicksPerOp. dataAccess
 * exposes progress, cells, recipe and kind ordinal to AerospaceMachineMenu, and the save and load
 * overrides persist the slots, cell count, recipe index and progress.
 */
package com.renlano.mesozoic.space.industry.machinery;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.industry.power.OverclockingController;
import com.renlano.mesozoic.space.industry.power.TemporalResonanceCellItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity unificado das 4 máquinas Aeroespaciais.
 * A kind é resolvida do {@link AerospaceMachineBlock} ao qual a BE pertence.
 *
 * <p>Inventário (3 slots):
 * <ul>
 *   <li>0 — input (1+ items, consumido a cada operação)</li>
 *   <li>1 — output (cresce até stack máximo do mesmo item)</li>
 *   <li>2 — Temporal Resonance Cells (1..3) — overclock</li>
 * </ul>
 *
 * <p><b>Overclock</b>: progresso é avançado por
 * {@link OverclockingController#getClockMultiplier(int)} por tick.
 */
public class AerospaceMachineBlockEntity extends BlockEntity implements Container, MenuProvider {

    /**
     * The size is fixed at three, and every slot index used in this class (0 input, 1 output, 2
     * cells) depends on it, as does the container size, which is reported as items.size().
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);

    /** 0..3 — quantas células estão ativas overclock. */
    private int overclockCells = 0;

    /** Seleção de "receita" foco (0..4) para máquinas com várias. */
    private int recipeIndex = 0;

    /** Progresso acumulado (ticks efetivos após multiplicador). */
    private float progressTicks = 0;

    // ── Sync com GUI ─────────────────────────────────────────────────────────

    public final ContainerData dataAccess = new ContainerData() {
        // Each read is computed live from the block entity, so the menu sees current values
        // without this class pushing them; any index outside 0..3 reads as 0.
        @Override public int m_6413_(int index) {
            return switch (index) {
                case 0 -> getProgressPercent();   // 0..100
                case 1 -> getOverclockCells();    // 0..3
                case 2 -> recipeIndex;            // 0..4
                case 3 -> getKind().ordinal();    // kind do bloco
                default -> 0;
            };
        }
        // Only index 2 (recipe) can be written through this view, because progress, cells and kind
        // are derived values. Unlike cycleRecipeIndex, a write here leaves the accumulated
        // progress as it is.
        @Override public void m_8050_(int index, int value) {
            if (index == 2) recipeIndex = value;
        }
        // Four values, matching the SimpleContainerData(4) that the client-side menu constructor
        // creates, so indices 0..3 mean the same thing on both sides.
        @Override public int m_6499_() { return 4; }
    };

    public AerospaceMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AEROSPACE_MACHINE.get(), pos, state);
    }

    // ── Kind resolution ──────────────────────────────────────────────────────

    public AerospaceMachineKind getKind() {
        // The kind is neither stored nor saved. It is taken from the block at this position on
        // every call, and falls back to ALLOY_REFINERY when that block is not an
        // AerospaceMachineBlock.
        if (m_58900_().m_60734_() instanceof AerospaceMachineBlock b) {
            return b.getKind();
        }
        return AerospaceMachineKind.ALLOY_REFINERY;
    }

    // ── Overclock controls ───────────────────────────────────────────────────

    public int getOverclockCells() {
        ItemStack ocStack = items.get(2);
        // Slot 2 counts only when it holds a TemporalResonanceCellItem, capped at 3. The result is
        // the larger of that and the stored field, so a field of 2 with one cell in the slot
        // yields 2.
        int fromSlot = (ocStack.m_41619_() || !(ocStack.m_41720_() instanceof TemporalResonanceCellItem))
                ? 0 : Math.min(3, ocStack.m_41613_());
        return Math.max(overclockCells, fromSlot);
    }

    /** Tenta adicionar 1 célula. Retorna true se aceitou. */
    public boolean addOverclockCell() {
        // The check works on the combined count and refuses at 3. With slot 2 empty, a cell stack
        // of current + 1 is created (field 2 and an empty slot gives 3 cells). Otherwise the slot
        // grows by one while it is under 3. In both branches the field is raised to current + 1,
        // and that field is what getOverclockCells then reports through its maximum.
        int current = getOverclockCells();
        if (current >= 3) return false;
        ItemStack ocStack = items.get(2);
        if (ocStack.m_41619_()) {
            items.set(2, new ItemStack(ModItems.TEMPORAL_RESONANCE_CELL.get(), current + 1));
        } else if (ocStack.m_41613_() < 3) {
            ocStack.m_41769_(1);
        }
        overclockCells = Math.min(3, current + 1);
        m_6596_();
        return true;
    }

    /**
     * floorMod keeps the index in 0..4 for negative deltas too, so 0 with delta -1 becomes 4.
     * Progress is cleared because serverTick picks the output at completion, and partial work
     * would otherwise finish as the newly selected item.
     */
    public void cycleRecipeIndex(int delta) {
        // A seleção de "receita" neste contexto é o índice do item produzido nos 4 kinds.
        // 5 receitas por kind (índice 0..4) — UI cicla.
        recipeIndex = Math.floorMod(recipeIndex + delta, 5);
        progressTicks = 0;
        m_6596_();
    }

    /** Cicla para a próxima receita. */
    public void cycleRecipeIndex() { cycleRecipeIndex(1); }

    /** Label legível da receita atual. */
    public String getCurrentRecipeLabel() {
        // A throwaway one-item stack of the current target is built only to read its display name;
        // no slot is touched.
        Item out = getTargetOutputItem();
        ItemStack s = new ItemStack(out);
        return s.m_41786_().getString();
    }

    public int getProgressPercent() {
        int total = getKind().baseTicksPerOp;
        // Progress is divided by the kind's baseTicksPerOp, rounded and capped at 100, and
        // Math.max(1, total) avoids dividing by zero. For example, ALLOY_REFINERY (100 ticks) at
        // 37.5 progress gives round(37.5) = 38.
        return Math.min(100, Math.round(progressTicks / Math.max(1, total) * 100f));
    }

    // ── Automation hooks ─────────────────────────────────────────────────────

    public boolean insertInput(ItemStack held) {
        // An empty held stack is rejected. When something is inserted, the moved amount is taken
        // out of the caller's held stack.
        if (held.m_41619_()) return false;
        ItemStack inSlot = items.get(0);
        if (inSlot.m_41619_()) {
            // An empty input slot receives at most 16 items, split off the held stack.
            items.set(0, held.m_41620_(Math.min(16, held.m_41613_())));
            m_6596_();
            return true;
        }
        // Merging needs the held stack to match the slot stack and the slot to have room. It moves
        // at most 16 and at most the room left: slot 60 of 64 with 20 held moves 4. Any other
        // case, such as a different item, returns false.
        if (ItemStack.m_150942_(inSlot, held) && inSlot.m_41613_() < inSlot.m_41741_()) {
            int move = Math.min(16, Math.min(held.m_41613_(), inSlot.m_41741_() - inSlot.m_41613_()));
            inSlot.m_41769_(move);
            held.m_41774_(move);
            m_6596_();
            return move > 0;
        }
        return false;
    }

    /** Extrai tudo da saída se houver algo. */
    public ItemStack extractOutput() {
        // The whole output stack object is handed over and slot 1 is left empty. An empty slot
        // returns the shared empty stack and leaves the entity untouched.
        ItemStack out = items.get(1);
        if (out.m_41619_()) return ItemStack.f_41583_;
        items.set(1, ItemStack.f_41583_);
        m_6596_();
        return out;
    }

    // ── Seleção de item target por kind ──────────────────────────────────────

    public Item getTargetOutputItem() {
        return getTargetOutputItemFor(getKind(), recipeIndex);
    }

    /** Mapeia (kind, recipeIndex) para o item que sai. Cada kind tem 5 receitas. */
    public static Item getTargetOutputItemFor(AerospaceMachineKind kind, int recipeIdx) {
        // Each kind maps indices 0..3 to fixed items and every other value to its fifth item.
        // floorMod makes any int valid, so 7 maps like 2, and -1 falls to the fifth item.
        return switch (kind) {
            case ALLOY_REFINERY -> switch (Math.floorMod(recipeIdx, 5)) {
                case 0 -> ModItems.STAINLESS_STEEL_304L_INGOT.get();
                case 1 -> ModItems.TITANIUM_COMPOSITE_PLATE.get();
                case 2 -> ModItems.SILICON_CARBIDE_SHIELD.get();
                case 3 -> ModItems.GRAPHENE_AEROGEL_SHEET.get();
                default -> ModItems.LEAD_BISMUTH_SHIELD_PLATE.get();
            };
            case ORBITAL_HYDRAULIC_PRESS -> switch (Math.floorMod(recipeIdx, 5)) {
                case 0 -> ModItems.ROCKET_HULL_15M.get();
                case 1 -> ModItems.ROCKET_HULL_25M.get();
                case 2 -> ModItems.ROCKET_HULL_40M.get();
                case 3 -> ModItems.ROCKET_INTERSTAGE_ADAPTER.get();
                default -> ModItems.ROCKET_FAIRING_LEFT.get();
            };
            case MULTI_STEP_ASSEMBLER -> switch (Math.floorMod(recipeIdx, 5)) {
                case 0 -> ModItems.TURBO_INDUCTION_MOTOR.get();
                case 1 -> ModItems.CRYOGENIC_VALVE.get();
                case 2 -> ModItems.GIMBAL_SERVO_ACTUATOR.get();
                case 3 -> ModItems.QUANTUM_PROCESSING_UNIT.get();
                default -> ModItems.INERTIAL_TELEMETRY_MODULE.get();
            };
            case ASTEROID_MINING_PROBE_BAY -> switch (Math.floorMod(recipeIdx, 5)) {
                case 0 -> ModItems.PLATINUM_INGOT.get();
                case 1 -> ModItems.IRIDIUM_INGOT.get();
                case 2 -> ModItems.NEODYMIUM_MAGNET_INGOT.get();
                case 3 -> ModItems.IRIDIUM_METEORITE_CHUNK.get();
                default -> ModItems.XENOBIOLOGICAL_SAMPLE.get();
            };
        };
    }

    // ── Server tick ──────────────────────────────────────────────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state, AerospaceMachineBlockEntity be) {
        ItemStack in = be.items.get(0);
        // Without input the machine idles and loses all accumulated progress.
        if (in.m_41619_()) { be.progressTicks = 0; return; }

        // Output aceita se (a) slot vazio ou (b) mesmo item + espaço
        Item targetItem = be.getTargetOutputItem();
        ItemStack out = be.items.get(1);
        // A blocked output (a different item, or a full stack) returns before progress is added,
        // so progress freezes instead of resetting.
        if (!out.m_41619_() && (!out.m_150930_(targetItem) || out.m_41613_() >= out.m_41741_())) return;

        // Avança com multiplicador de overclocking
        float mult = OverclockingController.getClockMultiplier(be.getOverclockCells());
        // With multiplier m, an operation takes about baseTicksPerOp / m ticks.
        be.progressTicks += mult;

        if (be.progressTicks >= be.getKind().baseTicksPerOp) {
            // Progress is reset to 0 rather than reduced by baseTicksPerOp, so any overshoot is
            // dropped and at most one item is produced per tick.
            be.progressTicks = 0;
            // Consome 1 input, exceto a sonda mineradora na baia de sondas
            if (be.getKind() != AerospaceMachineKind.ASTEROID_MINING_PROBE_BAY
                    || !in.m_150930_(ModItems.ASTEROID_MINING_PROBE.get())) {
                // In the probe bay, an input that is the asteroid mining probe is kept, so one
                // probe keeps producing for as long as the output has room. Every other case
                // consumes one input.
                in.m_41774_(1);
            }
            // The earlier check guarantees that a non-empty output already holds targetItem with
            // room, so growing it by one is enough.
            if (out.m_41619_()) {
                be.items.set(1, new ItemStack(targetItem, 1));
            } else {
                out.m_41769_(1);
            }
            be.m_6596_();
        }
    }

    // ── Container ────────────────────────────────────────────────────────────

    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) {
        // Out-of-range slots read as the empty stack instead of throwing.
        return (slot >= 0 && slot < items.size()) ? items.get(slot) : ItemStack.f_41583_;
    }
    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack res = ContainerHelper.m_18969_(items, slot, amount);
        if (!res.m_41619_()) {
            // After a removal from slot 2, the field is set to what remains, so the Math.max in
            // getOverclockCells does not keep a higher stale count.
            if (slot == 2) overclockCells = items.get(2).m_41613_();
            m_6596_();
        }
        return res;
    }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack res = ContainerHelper.m_18966_(items, slot);
        // Taking slot 2 out entirely clears the counter along with the stack.
        if (slot == 2) overclockCells = 0;
        return res;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
            // Setting slot 2 also sets the counter to the new stack capped at 3, so placing an
            // empty stack zeroes it.
            if (slot == 2) overclockCells = Math.min(3, stack.m_41613_());
            m_6596_();
        }
    }
    /** Automation fills only the input, and the resonance cells only their own slot. */
    @Override public boolean m_7013_(int slot, ItemStack stack) {
        // Cell items are accepted only in slot 2 and all other items only in slot 0, so slot 1
        // never accepts anything.
        return slot == (stack.m_41720_() instanceof TemporalResonanceCellItem ? 2 : 0);
    }
    @Override public boolean m_6542_(Player player) {
        // The container stays usable only while this exact object is still the block entity at its
        // position in a level, and the player's distance value to the block centre (offset by 0.5)
        // is at most 64.
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) <= 64;
    }
    /**
     * Clearing zeroes the counter too; otherwise getOverclockCells would still report cells with
     * slot 2 empty.
     */
    @Override public void m_6211_() { items.clear(); overclockCells = 0; m_6596_(); }

    // ── MenuProvider ─────────────────────────────────────────────────────────

    @Override public Component m_5446_() { return Component.m_237113_(getKind().ptName); }
    /**
     * The menu receives this entity as its container together with dataAccess, so its button
     * handler can call cycleRecipeIndex directly.
     */
    @Nullable @Override public AbstractContainerMenu m_7208_(int cId, Inventory inv, Player p) {
        return new AerospaceMachineMenu(cId, inv, this, dataAccess);
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        // The combined count from getOverclockCells is saved, not the raw field.
        tag.m_128405_("Overclock", getOverclockCells());
        tag.m_128405_("RecipeIdx", recipeIndex);
        tag.m_128350_("Progress", progressTicks);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Slots are emptied first, so any slot missing from the tag ends up empty instead of
        // keeping an earlier stack.
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        overclockCells = tag.m_128451_("Overclock");
        // Se o slot 2 veio vazio mas havia overclock salvo, recria as células no slot.
        if (items.get(2).m_41619_() && overclockCells > 0) {
            items.set(2, new ItemStack(ModItems.TEMPORAL_RESONANCE_CELL.get(),
                    Math.min(3, overclockCells)));
        }
        // The recipe index is loaded exactly as saved; getTargetOutputItemFor accepts any int
        // through floorMod.
        recipeIndex = tag.m_128451_("RecipeIdx");
        progressTicks = tag.m_128457_("Progress");
    }
}

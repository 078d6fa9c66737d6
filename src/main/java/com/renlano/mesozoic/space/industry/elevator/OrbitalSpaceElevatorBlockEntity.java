/*
 * Holds the elevator's state: a two-slot inventory (slot 0 takes phase parts, slot 1 holds reward
 * cells) plus the current phase index and the parts delivered toward it. Parts arrive from a held
 * stack or from slot 0 through trySubmitFromSlot. Each accepted delivery shrinks the stack, and
 * meeting a phase's quota resets the count, advances the index up to the last phase, plays a
 * sound, may place reward cells and messages the player. dataAccess exposes index, count and quota
 * to the menu, and the slots, index and count are saved and loaded together.
 */
package com.renlano.mesozoic.space.industry.elevator;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class OrbitalSpaceElevatorBlockEntity extends BlockEntity implements Container, MenuProvider {

    /**
     * Index 0 is the input slot and index 1 the reward slot; m_7013_ and the menu's slots both
     * rely on this layout.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(2, ItemStack.f_41583_);
    /**
     * Zero-based index into SpaceElevatorPhase.values(). getCurrentPhase clamps it, so an
     * out-of-range loaded value still maps to a phase.
     */
    private int unlockedPhaseIndex = 0;
    /**
     * Parts counted toward the current phase; set back to 0 each time the quota is met.
     */
    private int deliveredParts = 0;

    /**
     * Three values read by the open menu: 0 is the phase index, 1 the delivered parts, 2 the
     * current phase's required parts. Any other index reads 0.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> unlockedPhaseIndex;
                case 1 -> deliveredParts;
                // Derived on each read, so it follows the phase index without a stored field.
                case 2 -> getCurrentPhase().requiredParts;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only indices 0 and 1 are writable; index 2 has no backing field, and writes to it
            // are ignored.
            if (index == 0) unlockedPhaseIndex = value;
            else if (index == 1) deliveredParts = value;
        }

        @Override
        public int m_6499_() {
            return 3;
        }
    };

    public OrbitalSpaceElevatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ORBITAL_SPACE_ELEVATOR.get(), pos, state);
    }

    public SpaceElevatorPhase getCurrentPhase() {
        SpaceElevatorPhase[] phases = SpaceElevatorPhase.values();
        // Clamps to 0 through length - 1. With four phases, an index of 7 reads PHASE_4 and -2
        // reads PHASE_1.
        return phases[Math.max(0, Math.min(phases.length - 1, unlockedPhaseIndex))];
    }

    public int getDeliveredParts() {
        return deliveredParts;
    }

    public int getUnlockedTier() {
        // One-based tier: index 0 reports tier 1. Unlike getCurrentPhase, this is not clamped.
        return unlockedPhaseIndex + 1;
    }

    // ==========================================================
    // LOGISTICS CORE
    // ==========================================================
    public boolean trySubmitFromSlot(Player player) {
        // Uses the stack stored in slot 0 itself, so the shrink inside trySubmitProjectPart
        // reduces or empties that slot directly.
        ItemStack slotStack = items.get(0);
        if (!slotStack.m_41619_() && isValidPhasePart(slotStack)) {
            return trySubmitProjectPart(slotStack, player);
        }
        return false;
    }

    public boolean trySubmitProjectPart(ItemStack stack, Player player) {
        if (!isValidPhasePart(stack)) {
            return false;
        }

        SpaceElevatorPhase currentPhase = getCurrentPhase();
        int required = currentPhase.requiredParts;
        // remaining is <= 0 only if deliveredParts already sits at or past the quota, for example
        // from loaded data; then nothing is taken.
        int remaining = required - deliveredParts;

        if (remaining <= 0) {
            return false;
        }

        // Takes at most what the phase still needs. With 32 required, 20 delivered and a stack of
        // 16, 12 are taken, 4 stay in the stack and deliveredParts reaches 32.
        int consumeAmount = Math.min(remaining, stack.m_41613_());
        stack.m_41774_(consumeAmount);
        deliveredParts += consumeAmount;

        // No excess carries into the next phase, because consumeAmount is capped at remaining; the
        // count restarts at zero.
        if (deliveredParts >= required) {
            deliveredParts = 0;
            // On the last phase the index stays put, so that phase's quota can be completed again
            // and again, each time resetting the count.
            if (unlockedPhaseIndex < SpaceElevatorPhase.values().length - 1) {
                unlockedPhaseIndex++;
            }

            if (this.f_58857_ != null) {
                this.f_58857_.m_5594_(null, this.f_58858_, SoundEvents.f_12496_, SoundSource.BLOCKS, 1.8F, 1.0F);
            }

            // Reward cells are placed only when slot 1 is empty. An uncollected reward is neither
            // added to nor replaced, so that completion adds no cells.
            if (this.items.get(1).m_41619_()) {
                this.items.set(1, new ItemStack(ModItems.TEMPORAL_RESONANCE_CELL.get(), 2));
            }

            // A null player skips only the message; progress and the reward still apply.
            if (player != null) {
                player.m_213846_(Component.m_237113_("§6§l🚀 [ELEVADOR ESPACIAL] §aMarco Concluído: §e" + currentPhase.title + " §f— " + currentPhase.unlockDescription));
            }
        }

        // m_6596_ runs on every accepted delivery, including partial ones that do not finish the
        // phase.
        this.m_6596_();
        return true;
    }

    /**
     * Any of these nine items counts as one part each, and no phase limits which of them it
     * accepts.
     */
    public static boolean isValidPhasePart(ItemStack stack) {
        return stack.m_150930_(ModItems.STAINLESS_STEEL_304L_INGOT.get())
                || stack.m_150930_(ModItems.TITANIUM_COMPOSITE_PLATE.get())
                || stack.m_150930_(ModItems.TURBO_INDUCTION_MOTOR.get())
                || stack.m_150930_(ModItems.CRYOGENIC_VALVE.get())
                || stack.m_150930_(ModItems.GIMBAL_SERVO_ACTUATOR.get())
                || stack.m_150930_(ModItems.QUANTUM_PROCESSING_UNIT.get())
                || stack.m_150930_(ModItems.INERTIAL_TELEMETRY_MODULE.get())
                || stack.m_150930_(ModItems.SILICON_CARBIDE_SHIELD.get())
                || stack.m_150930_(ModItems.GRAPHENE_AEROGEL_SHEET.get());
    }

    // ==========================================================
    // CONTAINER API
    // ==========================================================
    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Out-of-range slots read as the shared empty stack instead of throwing.
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // A non-empty result means the slot really changed, so m_6596_ runs only in that case.
        ItemStack res = ContainerHelper.m_18969_(items, slot, amount);
        if (!res.m_41619_()) {
            this.m_6596_();
        }
        return res;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Out-of-range slots are ignored without an error.
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
            this.m_6596_();
        }
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Only slot 0 accepts inserted items, and only phase parts. Slot 1 is output only.
        return slot == 0 && isValidPhasePart(stack);
    }

    @Override
    public boolean m_6542_(Player player) {
        // Three checks: the entity has a level, it is still the entity stored at its position, and
        // player.m_20275_ measured to the block centre (+0.5 on each axis) is at most 64.
        return this.f_58857_ != null
                && this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        items.clear();
        this.m_6596_();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Elevador Espacial Orbital — Entregas de Fase");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // Gives the menu this entity as its Container along with dataAccess, so on this side the
        // menu reads the live fields.
        return new OrbitalSpaceElevatorMenu(containerId, playerInventory, this, dataAccess);
    }

    // ==========================================================
    // PERSISTENCE
    // ==========================================================
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        // The keys PhaseIdx and Delivered must match the ones read back in m_142466_.
        tag.m_128405_("PhaseIdx", unlockedPhaseIndex);
        tag.m_128405_("Delivered", deliveredParts);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ContainerHelper.m_18980_(tag, items);
        // A tag without these keys gives 0 here, which means phase one with no deliveries.
        unlockedPhaseIndex = tag.m_128451_("PhaseIdx");
        deliveredParts = tag.m_128451_("Delivered");
    }
}

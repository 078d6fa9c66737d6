/*
 * Holds at most one carried stack per belt and moves it along a chain on each server tick. An
 * empty belt periodically pulls up to 8 items from a container behind it. A loaded belt counts
 * ticks up to its tier's ticksPerTransfer, then hands the whole stack to an empty belt ahead or
 * inserts what fits into a container, rotating among three outputs in splitter mode. Changes to
 * the carried stack mark the entity dirty and send a block update, and the client receives the
 * same tag format used for saving.
 */
package com.renlano.mesozoic.space.industry.logistics;

import com.renlano.mesozoic.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LogisticsBeltBlockEntity extends BlockEntity {
    /**
     * Setters replace null with the empty stack, and an empty stack means the belt is free to
     * receive.
     */
    private ItemStack carriedStack = ItemStack.f_41583_;
    /**
     * Ticks the current stack has spent on this belt; it is reset whenever the stack is replaced,
     * moved on or partly delivered.
     */
    private int progressTicks = 0;
    /**
     * Rotating start offset into the output list; it is persisted so the splitter resumes its
     * order after reload.
     */
    private int splitterIndex = 0;

    public LogisticsBeltBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOGISTICS_BELT.get(), pos, state);
    }

    public ItemStack getCarriedStack() { return carriedStack; }

    public float getNormalizedSplineProgress() {
        LogisticsBeltTier tier = getTier();
        // Fraction of the transfer done, clamped to 1, with Math.max keeping the divisor at least
        // 1; Mk.I at 8 ticks gives 0.5.
        return Math.min(1.0f, (float) progressTicks / Math.max(1, tier.ticksPerTransfer));
    }

    public LogisticsBeltTier getTier() {
        // Falls back to Mk.I when the state's block is not a belt.
        if (m_58900_().m_60734_() instanceof LogisticsBeltBlock lb) return lb.getTier();
        return LogisticsBeltTier.MK1;
    }

    public void setCarriedStack(ItemStack stack) {
        // Replaces without merging, so callers check for emptiness first; resetting progress
        // restarts the timer for the new stack.
        this.carriedStack = stack == null ? ItemStack.f_41583_ : stack;
        this.progressTicks = 0;
        this.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Only the server issues the block update that makes clients receive the new update
            // tag.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    public ItemStack extractCarried() {
        // Returns the carried instance itself and leaves the belt empty.
        ItemStack out = this.carriedStack;
        this.carriedStack = ItemStack.f_41583_;
        this.progressTicks = 0;
        this.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
        return out;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LogisticsBeltBlockEntity be) {
        LogisticsBeltTier tier = be.getTier();
        Direction facing = state.m_61143_(LogisticsBeltBlock.FACING);

        if (be.carriedStack.m_41619_()) {
            // Pulls only on game ticks divisible by the tier interval, with a floor of 2: Mk.I
            // checks every 16 ticks, Mk.V every 2.
            if (level.m_46467_() % Math.max(2, tier.ticksPerTransfer) == 0) {
                BlockPos backPos = pos.m_121945_(facing.m_122424_());
                if (level.m_7702_(backPos) instanceof Container backContainer && !(backContainer instanceof LogisticsBeltBlockEntity)) {
                    // Takes at most 8 items from the first non-empty slot and stops after one
                    // successful removal.
                    for (int i = 0; i < backContainer.m_6643_(); i++) {
                        ItemStack slotStack = backContainer.m_8020_(i);
                        if (!slotStack.m_41619_()) {
                            ItemStack extracted = backContainer.m_7407_(i, Math.min(8, slotStack.m_41613_()));
                            if (!extracted.m_41619_()) {
                                be.setCarriedStack(extracted);
                                break;
                            }
                        }
                    }
                }
            }
            return;
        }

        be.progressTicks++;
        // Progress grows every tick while carrying; nothing moves until it reaches the tier
        // threshold, and it keeps growing while every output is blocked.
        if (be.progressTicks < tier.ticksPerTransfer) return;

        // No modo divisor as saídas alternam entre frente, direita e esquerda
        boolean isSplitter = state.m_61143_(LogisticsBeltBlock.SPLITTER_MODE);
        Direction[] candidates;
        if (isSplitter) {
            // The front plus the facing's two horizontal neighbours; direct mode has only the
            // front, so the index math below always yields 0.
            candidates = new Direction[]{ facing, facing.m_122427_(), facing.m_122428_() };
        } else {
            candidates = new Direction[]{ facing };
        }

        for (int i = 0; i < candidates.length; i++) {
            // Starts from splitterIndex and tries each output once: with index 1 and three outputs
            // the order is 1, 2, 0.
            Direction outDir = candidates[(be.splitterIndex + i) % candidates.length];
            BlockPos targetPos = pos.m_121945_(outDir);
            BlockEntity targetBe = level.m_7702_(targetPos);

            if (targetBe instanceof LogisticsBeltBlockEntity nextBelt) {
                if (nextBelt.getCarriedStack().m_41619_()) {
                    // A belt target accepts only when empty and takes a copy of the whole stack.
                    nextBelt.setCarriedStack(be.carriedStack.m_41777_());
                    be.carriedStack = ItemStack.f_41583_;
                    be.progressTicks = 0;
                    // The next search starts after the output that succeeded: success at i=1 from
                    // index 1 uses output 2 and sets the index to 0.
                    be.splitterIndex = (be.splitterIndex + i + 1) % candidates.length;
                    be.m_6596_();
                    level.m_7260_(pos, state, state, 3);
                    break;
                }
            } else if (targetBe instanceof Container container) {
                // Works on a copy, so a full container leaves the belt unchanged; a changed count
                // means at least part was delivered, and the remainder stays carried.
                ItemStack remaining = insertIntoContainer(container, be.carriedStack.m_41777_());
                if (remaining.m_41613_() != be.carriedStack.m_41613_()) {
                    be.carriedStack = remaining;
                    be.progressTicks = 0;
                    be.splitterIndex = (be.splitterIndex + i + 1) % candidates.length;
                    be.m_6596_();
                    level.m_7260_(pos, state, state, 3);
                    break;
                }
            }
        }
    }

    /**
     * Walks slots in order: an accepting empty slot takes the whole remaining stack, and a
     * matching slot takes up to the item's max stack size. Returns what is left after shrinking
     * the given stack.
     */
    private static ItemStack insertIntoContainer(Container container, ItemStack stack) {
        for (int i = 0; i < container.m_6643_() && !stack.m_41619_(); i++) {
            if (container.m_7013_(i, stack)) {
                ItemStack existing = container.m_8020_(i);
                if (existing.m_41619_()) {
                    container.m_6836_(i, stack.m_41777_());
                    container.m_6596_();
                    return ItemStack.f_41583_;
                } else if (ItemStack.m_150942_(existing, stack) && existing.m_41613_() < existing.m_41741_()) {
                    int space = existing.m_41741_() - existing.m_41613_();
                    int move = Math.min(space, stack.m_41613_());
                    existing.m_41769_(move);
                    stack.m_41774_(move);
                    container.m_6596_();
                }
            }
        }
        return stack;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Carried is written only when non-empty, so a cleared belt loads back as empty after a
        // save and after client sync.
        if (!carriedStack.m_41619_()) tag.m_128365_("Carried", carriedStack.m_41739_(new CompoundTag()));
        tag.m_128405_("Progress", progressTicks);
        tag.m_128405_("SplitterIdx", splitterIndex);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // 10 is the compound tag type; a missing entry or one of another type yields an empty
        // stack.
        carriedStack = tag.m_128425_("Carried", 10) ? ItemStack.m_41712_(tag.m_128469_("Carried")) : ItemStack.f_41583_;
        progressTicks = tag.m_128451_("Progress");
        splitterIndex = tag.m_128451_("SplitterIdx");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag reuses the save format, so the client sees the carried stack, progress
        // and splitter index.
        this.m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Built from the update tag above and sent when setCarriedStack or the tick issues a block
        // update.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}

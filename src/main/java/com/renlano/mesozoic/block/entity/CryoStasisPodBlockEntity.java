/*
 * Runs a two-slot machine with an energy buffer that steps a paleogenetic sample in slot 0 toward
 * full values and moves it to slot 1 when done. Each server tick passes through a MachineIoManager
 * gate and auto IO, then the stabilization cycle, then an energy-paid pulse on nearby FaunaEntity
 * instances. purifyTicks is the state shared by the tick, the ContainerData given to
 * TripoMachineMenu and NBT save/load. Capabilities are gated per side by MachineIoManager, and
 * reviveCaps rebuilds the optionals that invalidateCaps closes.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.TripoMachineMenu;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Cryo Stasis Pod — módulo de suporte à Tripo.
 *
 * Slot 0 = amostra paleogenética a estabilizar
 * Slot 1 = amostra estabilizada resultante
 *
 * Enquanto a amostra não estiver estável, purifyTicks sobe a cada tick
 * consumindo 60 FE. Ao atingir MAX_PURIFY_TICKS a amostra ganha +5 de
 * integridade e estabilidade e perde 5 de contaminação; quando fica
 * totalmente estável (integrity=100, contamination=0, stability=100) é
 * movida para o slot de saída.
 */
public class CryoStasisPodBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * The this::m_6596_ callback sends storage changes to the same hook the item handler and tick
     * loop call.
     */
    public final MesozoicEnergyStorage energyStorage =
            new MesozoicEnergyStorage(500_000, 4_096, 0, this::m_6596_);

    /**
     * Every slot change calls m_6596_, including the slot moves done inside tick.
     */
    public final ItemStackHandler items = new ItemStackHandler(2) {
        @Override protected void onContentsChanged(int slot) { m_6596_(); }
    };

    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    private LazyOptional<IItemHandler>   itemCap   = LazyOptional.of(() -> items);
    /**
     * The wrapper is built around the same items handler, so sided access reads and writes the
     * same stacks as the menu.
     */
    private LazyOptional<IItemHandler>   automationCap =
            LazyOptional.of(() -> new MachineAutomationHandler(items));

    /** Progresso do ciclo de estabilização — 0 … MAX_PURIFY_TICKS */
    private int purifyTicks = 0;

    /** 2 segundos a 20 TPS. */
    public static final int MAX_PURIFY_TICKS = 40;

    /**
     * Energy values are split into low and high 16-bit halves so each synced slot fits in 16 bits;
     * 500000 (0x7A120) becomes 41248 in the low half and 7 in the high half, rebuilt as 41248 + 7
     * * 65536.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int i) {
            return switch (i) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >>> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >>> 16) & 0xFFFF;
                case 4 -> purifyTicks;
                case 5 -> MAX_PURIFY_TICKS;
                // Index 6 always reports 0.
                case 6 -> 0;
                default -> 0;
            };
        }
        // Client writes are ignored because every value is derived from server-side state.
        @Override public void m_8050_(int i, int v) {}
        // Must match the indices 0 to 6 handled in the switch above.
        @Override public int m_6499_() { return 7; }
    };

    public CryoStasisPodBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYO_STASIS_POD.get(), pos, state);
    }

    // ── tick ─────────────────────────────────────────────────────────────────

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Only continues when level.f_46443_ is false.
        if (level.f_46443_) return;
        // When canRun fails, nothing below runs: no IO, no progress, no fauna pulse, and
        // purifyTicks keeps its value.
        if (!MachineIoManager.canRun(this)) return;

        // Runs before slot 0 is read, so whatever it moves this tick is seen by the checks below.
        MachineIoManager.tickAutoIo(this);

        // Once every 20 ticks of m_46467_, passing the same state as old and new with flag 3.
        if (level.m_46467_() % 20 == 0)
            level.m_7260_(pos, state, state, 3);

        // ── Estabilização da amostra ─────────────────────────────────────────
        ItemStack inStack = items.getStackInSlot(0);
        // d is null for an empty stack and for any stack that PaleogeneticData.read returns null
        // for.
        PaleogeneticData.Data d = inStack.m_41619_() ? null : PaleogeneticData.read(inStack);

        // Work needs data, an empty output slot and at least 60 FE; if the output is full or
        // energy is short, purifyTicks is held rather than reset.
        if (d != null && items.getStackInSlot(1).m_41619_()
                && energyStorage.getEnergyStored() >= 60) {

            // Any one value short of full counts as needing work.
            boolean needsStab = d.integrity()     < 100.0
                    || d.contamination()  > 0.0
                    || d.stability()      < 100.0;

            if (needsStab) {
                // Estabilização em progresso
                energyStorage.consumeEnergy(60);
                // Each cycle costs 40 ticks at 60 FE, so 2400 FE per 5-point step.
                purifyTicks++;
                m_6596_();

                // Example: integrity 80, contamination 10, stability 95 becomes 85/5/100, then
                // 90/0/100, and reaches 100/0/100 after the fourth cycle, which is 160 ticks and
                // 9600 FE.
                if (purifyTicks >= MAX_PURIFY_TICKS) {
                    purifyTicks = 0;
                    // Clamped so a value at 97 ends at 100, never 102.
                    double newInt  = Math.min(100.0, d.integrity()    + 5.0);
                    double newCon  = Math.max(0.0,   d.contamination() - 5.0);
                    double newStab = Math.min(100.0, d.stability()     + 5.0);
                    // Rewrites the stack in slot 0, carrying species, sampleType, yield, recovered
                    // and identified over unchanged.
                    PaleogeneticData.write(inStack, new PaleogeneticData.Data(
                            d.species(), d.sampleType(),
                            newInt, newCon, d.yield(), d.recovered(),
                            newStab, d.identified()
                    ));
                    // A sample that becomes fully stable in this cycle moves at once instead of
                    // waiting for the already-stable branch next tick.
                    if (newInt >= 100.0 && newCon <= 0.0 && newStab >= 100.0 && items.getStackInSlot(1).m_41619_()) {
                        // Slot 1 receives a copy before slot 0 is cleared, so the sample is never
                        // held in both slots or lost.
                        items.setStackInSlot(1, inStack.m_41777_());
                        items.setStackInSlot(0, ItemStack.f_41583_);
                    }
                    m_6596_();
                    // Six particles centred on the block, 1.1 above its base.
                    if (level instanceof ServerLevel sl)
                        sl.m_8767_(ParticleTypes.f_175821_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5,
                                6, 0.25, 0.35, 0.25, 0.01);
                }

            } else if (items.getStackInSlot(1).m_41619_()) {
                // Amostra já estável: move direto para o slot de saída.
                items.setStackInSlot(1, inStack.m_41777_());
                // A sample that was already stable when read takes no energy and no ticks to move.
                items.setStackInSlot(0, ItemStack.f_41583_);
                purifyTicks = 0;
                m_6596_();
            }

        } else if (d == null) {
            // Removing the sample mid-cycle drops its partial progress, so a reinserted sample
            // starts the 40-tick count again.
            purifyTicks = 0;
            m_6596_();
        }

        // ── Suporte à fauna ferida próxima (a cada 60 ticks) ─────────────────
        // Cura dinossauros feridos num raio de 7 blocos e aplica regeneração.
        // Consome 120 FE por pulso.
        if (level.m_46467_() % 60 == 0 && energyStorage.getEnergyStored() >= 120) {
            // Runs whether or not a sample is being processed, after this tick's 60 FE may already
            // have been spent.
            if (level instanceof ServerLevel sl) {
                // The search box is the block's own box grown by 7 in every direction, filtered by
                // m_6084_ and by m_21223_ being below m_21233_.
                List<FaunaEntity> dinos =
                        sl.m_6443_(FaunaEntity.class,
                                new AABB(pos).m_82400_(7.0),
                                e -> e.m_6084_() && e.m_21223_() < e.m_21233_());

                // A pulse charges a flat 120 FE whether it reaches one entity or many, and charges
                // nothing when none match.
                if (!dinos.isEmpty()) {
                    energyStorage.consumeEnergy(120);
                    for (FaunaEntity dino : dinos) {
                        dino.m_5634_(2.0f);
                        // Effect lasts 100 ticks at amplifier 0, with flags true and false.
                        dino.m_7292_(new MobEffectInstance(
                                MobEffects.f_19605_, 100, 0, true, false));
                    }
                }
            }
        }
    }

    // ── MenuProvider ─────────────────────────────────────────────────────────

    @Override
    public Component m_5446_() {
        // Returns a translatable component keyed to the pod's block name.
        return Component.m_237115_("block.mesozoic.cryo_stasis_pod");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        // The menu gets the raw item handler, not the automation wrapper, plus the read-only
        // dataAccess.
        return new TripoMachineMenu(id, playerInv, items, dataAccess, this);
    }

    // ── Capabilities ─────────────────────────────────────────────────────────

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // A disabled side yields nothing at all, including capabilities the superclass would give.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY)
            return energyCap.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER)
            return (side == null ? itemCap : automationCap).cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Closes every optional so holders stop using this block entity's handlers.
        energyCap.invalidate();
        itemCap.invalidate();
        automationCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // New optionals are needed because invalidated ones stay invalid.
        energyCap      = LazyOptional.of(() -> energyStorage);
        itemCap        = LazyOptional.of(() -> items);
        automationCap  = LazyOptional.of(() -> new MachineAutomationHandler(items));
    }

    // ── NBT / Sync ───────────────────────────────────────────────────────────

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saved under the keys Energy, PurifyTicks and Items, which load below reads back.
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("PurifyTicks", purifyTicks);
        tag.m_128365_("Items", items.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        // Clamped to 0..39 so a loaded count never starts at or past the threshold; 55 loads as 39
        // and -3 as 0.
        purifyTicks = Math.max(0, Math.min(MAX_PURIFY_TICKS - 1, tag.m_128451_("PurifyTicks")));
        // Without an Items key the current inventory is left as it is.
        if (tag.m_128441_("Items")) items.deserializeNBT(tag.m_128469_("Items"));
    }

    /**
     * The update tag comes from m_187482_.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Built from this block entity by m_195640_; m_58483_ returns the same packet.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Grows the block's box by 1.5 horizontally and 2 vertically so the model is not cut off
        // at the block edges.
        return new AABB(f_58858_).m_82377_(1.5, 2.0, 1.5);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}

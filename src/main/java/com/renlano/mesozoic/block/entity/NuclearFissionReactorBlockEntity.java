/*
 * Runs a 5x5x5 fission reactor multiblock from its core block entity. On each server tick it
 * re-validates the structure every 20 ticks and adds coolant from slot items, nearby f_49990_
 * blocks and fluid handlers on the shell. It burns one fuel item into a countdown of generating
 * ticks, builds heat while running dry, and pushes stored FE out through the shell.
 * checkMultiblock picks a base offset of -2, -1 or 0 below the core and stores it in
 * formedBaseYOffset, which every later box scan reads. autoAssemble5x5x5 builds the structure from
 * the player's inventory and then re-runs updateMultiblockState. State is saved to and loaded from
 * a CompoundTag, and nine ints are exposed to the menu.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.energy.FusionCasingBlock;
import com.renlano.mesozoic.block.energy.NuclearReactorCasingBlock;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.NuclearFissionReactorMenu;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public final class NuclearFissionReactorBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Generating ticks granted by one URANIUM_FUEL_ROD; every other accepted fuel gets CYCLE_TICKS
     * / 2 = 800. fuelTicks only counts down on ticks that actually generate, so one rod yields
     * 1600 × 38400 = 61,440,000 FE in total.
     */
    public static final int CYCLE_TICKS = 1600;
    /**
     * FE added on each generating tick. tick skips generation entirely unless at least this much
     * capacity is free, so a nearly full storage pauses the reactor without using up fuelTicks.
     */
    public static final int GENERATION_FE = 38400;
    /**
     * Upper bound for coolantMb; the 20-tick refill in tick compares against the literal 32000, so
     * both must change together.
     */
    public static final int MAX_COOLANT_MB = 32000;
    /**
     * Heat at which tick triggers a meltdown; loading also clamps the saved heat to 0..200.
     */
    public static final int MAX_CORE_HEAT = 200;
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(100000000, 0, 256000, this::m_6596_);

    public boolean isFormed = false;
    /**
     * Vertical offset of the structure's bottom layer relative to the core; the box spans offset
     * to offset + 4. checkMultiblock and autoAssemble5x5x5 set it to -2, -1 or 0, and the casing,
     * fluid, energy and particle scans all read it. The default -2 puts the core in the middle
     * layer.
     */
    public int formedBaseYOffset = -2;
    /**
     * Starts half full. addCoolant, the 20-tick f_49990_ refill and pullFluidsFromShell raise it,
     * and it falls by 12 mB every 5 generating ticks.
     */
    public int coolantMb = 16000;
    public int coreHeat = 0;
    /**
     * Remaining generating ticks from the fuel item already taken; a new item is only consumed
     * once this reaches 0.
     */
    public int fuelTicks = 0;
    /**
     * Sent to the menu as index 3. It is reset to 0 at the start of each tick and set to
     * GENERATION_FE only on ticks that generate.
     */
    public int generatedRate = 0;
    /**
     * Schedules the periodic work in tick (every 5, 8, 10 and 20 ticks). It is not saved, so the
     * schedule restarts from 0 after loading.
     */
    private int tickCount = 0;
    
    /**
     * Colour-coded status text. checkMultiblock writes it only on success and firstMissing
     * overwrites it with counts, so it can keep stale text after a failed check.
     */
    public String lastDiagnostic = "";

    /**
     * Slot 0 holds fuel, slot 1 holds coolant items or backup fuel, and slot 2 collects one lead
     * ingot per fuel item burnt. The override forwards the container's m_6596_ to the block
     * entity's own, so changes made through the menu or the item handler reach it as well.
     */
    public final SimpleContainer inventory = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            NuclearFissionReactorBlockEntity.this.m_6596_();
        }
    };

    /**
     * These holders are not final because invalidateCaps invalidates them and reviveCaps replaces
     * them with fresh ones.
     */
    private LazyOptional<IItemHandler> items = LazyOptional.of(() -> new InvWrapper(inventory));
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    /**
     * Nine ints read by NuclearFissionReactorMenu. Energy and capacity are split into a low 16-bit
     * half (indices 0, 1) and a high half (indices 4, 5), so the menu must rebuild each as (high
     * << 16) | low. Example: a capacity of 100,000,000 is 0x05F5E100, sent as low 57600 and high
     * 1525, and 1525 × 65536 + 57600 = 100,000,000.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 2 -> isFormed ? 1 : 0;
                case 3 -> generatedRate;
                case 4 -> energyStorage.getEnergyStored() >>> 16;
                case 5 -> energyStorage.getMaxEnergyStored() >>> 16;
                case 6 -> fuelTicks;
                case 7 -> coolantMb;
                case 8 -> coreHeat;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
        }

        @Override
        public int m_6499_() {
            // Must equal the number of indices m_6413_ answers (0 to 8).
            return 9;
        }
    };

    public NuclearFissionReactorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NUCLEAR_FISSION_REACTOR.get(), pos, state);
    }

    /**
     * Any of these four items starts a cycle, but only URANIUM_FUEL_ROD earns the full
     * CYCLE_TICKS; the other three get half.
     */
    public static boolean isUraniumFuel(ItemStack stack) {
        return stack.m_150930_(ModItems.URANIUM_FUEL_ROD.get())
                || stack.m_150930_(ModItems.YELLOWCAKE_URANIUM.get())
                || stack.m_150930_(ModItems.URANIUM_INGOT.get())
                || stack.m_150930_(ModItems.RAW_URANIUM.get());
    }

    /**
     * Any block whose class extends AbstractGlassBlock also counts, both toward the 4-glass
     * minimum and as a valid shell or interior block.
     */
    public static boolean isGlassBlock(BlockState state) {
        return state.m_60713_(ModBlocks.REACTOR_GLASS.get())
                || state.m_60713_(Blocks.f_50058_) // GLASS
                || state.m_60713_(Blocks.f_152498_) // TINTED_GLASS
                || state.m_60734_() instanceof AbstractGlassBlock;
    }

    public static boolean isLeadOrShielding(BlockState state) {
        return state.m_60713_(ModBlocks.LEAD_BLOCK.get())
                || state.m_60713_(ModBlocks.NUCLEAR_REACTOR_CASING.get());
    }

    /**
     * Together with isControlRodOrFuelBlock, these make up the at least 4 moderator or fuel blocks
     * that check5x5x5AtBaseY requires.
     */
    public static boolean isGraphiteModerator(BlockState state) {
        return state.m_60713_(ModBlocks.GRAPHITE_MODERATOR.get())
                || state.m_60713_(Blocks.f_50353_); // COAL_BLOCK
    }

    public static boolean isControlRodOrFuelBlock(BlockState state) {
        return state.m_60713_(ModBlocks.URANIUM_BLOCK.get())
                || state.m_60713_(ModBlocks.OSMIUM_BLOCK.get())
                || state.m_60713_(ModBlocks.SILVER_BLOCK.get());
    }

    /**
     * These blocks are accepted at every shell and interior position, and autoAssemble5x5x5 never
     * replaces them.
     */
    public static boolean isPortOrCable(BlockState state) {
        return state.m_60713_(ModBlocks.CABLE.get())
                || state.m_60713_(ModBlocks.FLUID_CABLE.get())
                || state.m_60713_(ModBlocks.GAS_CABLE.get())
                || state.m_60713_(ModBlocks.ITEM_CABLE.get())
                || state.m_60713_(ModBlocks.FLUX_PLUG.get())
                || state.m_60713_(ModBlocks.FLUX_POINT.get());
    }

    /**
     * Non-positive amounts are ignored. The sum is taken as a long so a huge amount cannot wrap
     * past Integer.MAX_VALUE before the clamp to 32000. Each accepted call also removes a flat 60
     * heat whatever the amount: a 1000 mB item at heat 150 leaves 90.
     */
    public void addCoolant(int amount) {
        if (amount <= 0) return;
        this.coolantMb = (int) Math.min((long) MAX_COOLANT_MB, (long) this.coolantMb + amount);
        if (this.coreHeat > 0) {
            this.coreHeat = Math.max(0, this.coreHeat - 60);
        }
        this.m_6596_();
        // Only calls m_7260_ when a level is attached and f_46443_ is false, the same guard tick
        // uses.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    /**
     * Re-entry guard for updateMultiblockState, which writes casing block states while a check is
     * in progress.
     */
    private boolean updatingMultiblock = false;

    /**
     * Re-runs the structure check. Only when the result differs from isFormed does it store the
     * new value, update casing FORMED properties and play the form or break effects on a
     * ServerLevel. It is called every 20 ticks from tick, on load and after auto-assembly.
     */
    public void updateMultiblockState(Level level, BlockPos pos) {
        if (updatingMultiblock) return;
        updatingMultiblock = true;
        try {
            // checkMultiblock can also rewrite formedBaseYOffset and lastDiagnostic as a side
            // effect, even when the result matches isFormed.
            boolean nowFormed = checkMultiblock(level, pos);
            if (nowFormed != isFormed) {
                isFormed = nowFormed;
                // When unforming, setCasingFormedState scans the fixed range -2..4. That range
                // covers the box for all three offsets, so casings are reset whatever offset was
                // stored.
                setCasingFormedState(level, pos, nowFormed);
                m_6596_();
                level.m_7260_(pos, m_58900_(), m_58900_(), 3);

                if (nowFormed && level instanceof ServerLevel serverLevel) {
                    // Sounds and particles when the structure forms
                    level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.4F, 0.95F);
                    level.m_5594_(null, pos, SoundEvents.f_12009_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    serverLevel.m_8767_(ParticleTypes.f_123763_, 
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 
                        65, 2.2, 2.2, 2.2, 0.06
                    );
                } else if (!nowFormed && level instanceof ServerLevel) {
                    level.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.BLOCKS, 1.0F, 0.85F);
                }
            } else {
                // Keep internal structural casing block states coherent if already formed
                if (nowFormed) {
                    // Re-applying FORMED on every check while formed lets casings placed later
                    // inside the box switch over too; only cells whose value differs are written.
                    setCasingFormedState(level, pos, true);
                }
            }
        } finally {
            // Cleared in finally so an exception during the check cannot leave the guard set and
            // block all later updates.
            updatingMultiblock = false;
        }
    }

    /**
     * Walks the box, using the stored offset when forming and -2..4 when unforming, and sets
     * FORMED on reactor and fusion casing blocks with flags 18, the same flags autoAssemble5x5x5
     * uses.
     */
    public void setCasingFormedState(Level level, BlockPos corePos, boolean formed) {
        int base = formed ? formedBaseYOffset : -2;
        int topY = formed ? formedBaseYOffset + 4 : 4;
        int flags = 18;

        for (int x = -2; x <= 2; x++) {
            for (int y = base; y <= topY; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Skips the core's own cell. y is relative to the core here, so this works for
                    // every base offset.
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos pos = corePos.m_7918_(x, y, z);
                    // Unloaded cells are skipped instead of being read.
                    if (!level.m_46805_(pos)) continue;
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60734_() instanceof NuclearReactorCasingBlock && state.m_61138_(NuclearReactorCasingBlock.FORMED)) {
                        boolean current = state.m_61143_(NuclearReactorCasingBlock.FORMED);
                        if (current != formed) {
                            level.m_7731_(pos, state.m_61124_(NuclearReactorCasingBlock.FORMED, formed), flags);
                        }
                    } else if (state.m_60734_() instanceof FusionCasingBlock && state.m_61138_(FusionCasingBlock.FORMED)) {
                        if (state.m_61143_(FusionCasingBlock.FORMED) != formed) {
                            level.m_7731_(pos, state.m_61124_(FusionCasingBlock.FORMED, formed), flags);
                        }
                    }
                }
            }
        }
    }

    /**
     * Server-side loop whose order matters: IO first, then the 20-tick structure check and water
     * refill, coolant items, the shell fluid pull, refuelling, generation with heat, and finally
     * the energy push. A meltdown returns before the push.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) return;
        if (!MachineIoManager.canRun(this)) return;

        MachineIoManager.tickAutoIo(this);

        tickCount++;

        // While formed, any f_49990_ block in range adds 600 mB per 20-tick check, capped at
        // 32000.
        if (tickCount % 20 == 0) {
            updateMultiblockState(level, pos);
            if (isFormed && coolantMb < 32000) {
                if (hasAdjacentWaterSource(level, pos)) {
                    coolantMb = Math.min(32000, coolantMb + 600);
                }
            }
        }

        // Coolant input in slot 1
        ItemStack coolSlot = inventory.m_8020_(1);
        // The first coolant item is only used at 28000 mB or less so its full 4000 mB fits, and
        // the slot is then set to a single f_42446_ stack. The other three items add 1000 mB each,
        // are accepted up to 31000 mB, and one is used per tick. This check runs before refuelling
        // even though slot 1 also serves as backup fuel.
        if (coolSlot.m_150930_(Items.f_42447_) && coolantMb <= 28000) {
            addCoolant(4000);
            inventory.m_6836_(1, new ItemStack(Items.f_42446_));
        } else if ((coolSlot.m_150930_(Items.f_41980_) || coolSlot.m_150930_(Items.f_42201_) || coolSlot.m_150930_(Items.f_42363_)) && coolantMb <= 31000) {
            addCoolant(1000);
            coolSlot.m_41774_(1);
            inventory.m_6596_();
        }

        // Pull coolant from fluid handlers touching the outer shell (every 5 ticks)
        if (isFormed && tickCount % 5 == 0) {
            // Runs every 5 ticks and only while formed, because it scans around the shell at
            // formedBaseYOffset.
            pullFluidsFromShell(level, pos);
        }

        // Cleared first so the menu reads 0 on any tick that skips the generation branch.
        generatedRate = 0;

        // Fuel comes from slot 0 if it holds fuel, otherwise from slot 1
        int optimalFuelSlot = isUraniumFuel(inventory.m_8020_(0)) ? 0 : 1;
        ItemStack activeFuel = inventory.m_8020_(optimalFuelSlot);
        // A new item is consumed only when the reactor is formed, the last cycle has ended, and
        // slot 2 can take another lead ingot (it is empty, or holds lead ingots below 64).
        // Anything else in slot 2 stops refuelling.
        if (isFormed && fuelTicks == 0 && isUraniumFuel(activeFuel) && 
            (inventory.m_8020_(2).m_41619_() || (inventory.m_8020_(2).m_150930_(ModItems.LEAD_INGOT.get()) && inventory.m_8020_(2).m_41613_() < 64))) {
            
            // Fuel rods burn for a full cycle, other fuels for half
            boolean isRod = activeFuel.m_150930_(ModItems.URANIUM_FUEL_ROD.get());
            inventory.m_7407_(optimalFuelSlot, 1);
            
            if (inventory.m_8020_(2).m_41619_()) {
                inventory.m_6836_(2, new ItemStack(ModItems.LEAD_INGOT.get()));
            } else {
                inventory.m_8020_(2).m_41769_(1);
            }
            // Example: a rod sets 1600; yellowcake, an ingot or raw uranium sets 800.
            fuelTicks = isRod ? CYCLE_TICKS : CYCLE_TICKS / 2;
            m_6596_();
        }

        // Example: with 99,970,000 stored only 30,000 FE is free, below 38,400, so nothing is
        // added and fuelTicks holds until energy is pushed out.
        if (isFormed && fuelTicks > 0 && energyStorage.getMaxEnergyStored() - energyStorage.getEnergyStored() >= GENERATION_FE) {
            int totalGen = GENERATION_FE;
            energyStorage.addEnergy(totalGen);
            generatedRate = totalGen;
            fuelTicks--;

            // Working sound and particles
            if (level instanceof ServerLevel serverLevel && tickCount % 8 == 0) {
                level.m_5594_(null, pos, SoundEvents.f_11762_, SoundSource.BLOCKS, 0.35F, 1.6F + level.f_46441_.m_188501_() * 0.4F);
                serverLevel.m_8767_(ParticleTypes.f_123763_, 
                    pos.m_123341_() + 0.5, pos.m_123342_() + formedBaseYOffset + 2.5, pos.m_123343_() + 0.5, 
                    8, 1.8, 1.6, 1.8, 0.01
                );
            }

            // Every 5 generating ticks, coolant present uses 12 mB and cools by 2, while an empty
            // tank adds 3 heat. A full 32000 mB lasts about 2667 checks (13,333 generating ticks);
            // dry, heat climbs from 0 to 200 in 67 checks (335 ticks).
            if (tickCount % 5 == 0) {
                if (coolantMb > 0) {
                    this.coolantMb = Math.max(0, this.coolantMb - 12);
                    if (this.coreHeat > 0) this.coreHeat = Math.max(0, this.coreHeat - 2);
                } else {
                    this.coreHeat = Math.min(MAX_CORE_HEAT, this.coreHeat + 3);
                }
            }

            // The warning and meltdown only happen in this generating branch and on a ServerLevel.
            // secondsLeft is (200 - heat) / 10 rounded down, at least 1: heat 130 shows 7 and heat
            // 195 shows 1.
            if (this.coreHeat >= 100 && level instanceof ServerLevel serverLevel) {
                if (tickCount % 20 == 0) {
                    int secondsLeft = Math.max(1, (MAX_CORE_HEAT - this.coreHeat) / 10);
                    level.m_5594_(null, pos, SoundEvents.f_12169_.get(), SoundSource.BLOCKS, 1.8F, 0.5F);
                    level.m_5594_(null, pos, SoundEvents.f_11699_, SoundSource.BLOCKS, 1.4F, 1.9F);
                    serverLevel.m_8767_(ParticleTypes.f_123756_, pos.m_123341_() + 0.5, pos.m_123342_() + formedBaseYOffset + 2.5, pos.m_123343_() + 0.5, 18, 2.0, 1.5, 2.0, 0.06);
                    serverLevel.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + formedBaseYOffset + 3.5, pos.m_123343_() + 0.5, 24, 2.0, 1.0, 2.0, 0.04);

                    // Players are found in the core block's box grown by 28 blocks on every side.
                    List<ServerPlayer> players = serverLevel.m_45976_(ServerPlayer.class, new AABB(pos).m_82400_(28.0));
                    for (ServerPlayer sp : players) {
                        sp.m_5661_(Component.m_237113_("§6Core meltdown in " + secondsLeft + "s!"), true);
                    }
                }

                // At MAX_CORE_HEAT the meltdown runs and tick returns at once, skipping the
                // m_6596_ below and pushToNeighbors; triggerCriticalMeltdown calls m_6596_ itself.
                if (coreHeat >= MAX_CORE_HEAT) {
                    triggerCriticalMeltdown(serverLevel, pos);
                    return;
                }
            }
            m_6596_();
        } else if (coreHeat > 0 && tickCount % 10 == 0) {
            // Slowly cool down while not generating
            coreHeat = Math.max(0, coreHeat - 1);
            // Passive cooling removes 1 heat every 10 ticks whenever generation is skipped, so 200
            // heat takes 2000 ticks to clear.
            m_6596_();
        }

        // Reached on every tick that passes the opening guards and does not melt down, so stored
        // energy keeps flowing out while fuel or coolant is missing.
        pushToNeighbors();
    }

    /**
     * Drains fluid into coolantMb from handlers touching the outside of the shell. Each of the 98
     * shell cells is checked on all six sides. A block outside a box touches at most one of its
     * cells, so each external handler is drained at most once per pass. No fluid type is checked.
     */
    private void pullFluidsFromShell(Level level, BlockPos corePos) {
        if (coolantMb >= MAX_COOLANT_MB) return;
        int baseY = formedBaseYOffset;
        int topY = formedBaseYOffset + 4;

        for (int x = -2; x <= 2; x++) {
            for (int y = baseY; y <= topY; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Only shell positions are scanned
                    boolean isInner = Math.abs(x) < 2 && Math.abs(z) < 2 && y > baseY && y < topY;
                    boolean isShell = !isInner;

                    if (!isShell) continue;

                    BlockPos shellPos = corePos.m_7918_(x, y, z);
                    for (Direction dir : Direction.values()) {
                        BlockPos checkPos = shellPos.m_121945_(dir);
                        int dx = checkPos.m_123341_() - corePos.m_123341_();
                        int dy = checkPos.m_123342_() - corePos.m_123342_();
                        int dz = checkPos.m_123343_() - corePos.m_123343_();

                        // Skip positions inside the multiblock
                        if (Math.abs(dx) <= 2 && dy >= baseY && dy <= topY && Math.abs(dz) <= 2) {
                            continue;
                        }

                        if (!level.m_46805_(checkPos)) continue;
                        BlockEntity be = level.m_7702_(checkPos);
                        if (be == null) continue;

                        // The capability is requested with dir.m_122424_() as the side.
                        LazyOptional<IFluidHandler> fCap = be.getCapability(ForgeCapabilities.FLUID_HANDLER, dir.m_122424_());
                        if (fCap.isPresent()) {
                            IFluidHandler handler = fCap.orElse(null);
                            if (handler != null) {
                                int space = MAX_COOLANT_MB - coolantMb;
                                // Example: at 31,000 mB the space is 1000, so at most 1000 mB is
                                // drained even from a handler holding more.
                                FluidStack drained = handler.drain(Math.min(2000, space), IFluidHandler.FluidAction.EXECUTE);
                                if (!drained.isEmpty()) {
                                    addCoolant(drained.getAmount());
                                    // Ends the whole scan as soon as the tank is full, leaving the
                                    // remaining handlers unqueried.
                                    if (coolantMb >= MAX_COOLANT_MB) return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans a 7x7x7 cube reaching one block past the box on each side, interior included, so
     * f_49990_ placed inside the core (which isValidInnerCoreBlock allows) also counts. Returns at
     * the first match and skips unloaded cells.
     */
    private boolean hasAdjacentWaterSource(Level level, BlockPos corePos) {
        int baseY = formedBaseYOffset - 1;
        int topY = formedBaseYOffset + 5;
        for (int x = -3; x <= 3; x++) {
            for (int y = baseY; y <= topY; y++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos wPos = corePos.m_7918_(x, y, z);
                    if (!level.m_46805_(wPos)) continue;
                    if (level.m_8055_(wPos).m_60713_(Blocks.f_49990_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Resets heat and fuelTicks, so the rest of the cycle is lost. Leaves 8000 mB of coolant,
     * unforms the reactor and clears casing states. isFormed is set here directly, so
     * updateMultiblockState only flips it back if a later check passes.
     */
    private void triggerCriticalMeltdown(ServerLevel serverLevel, BlockPos pos) {
        coreHeat = 0;
        fuelTicks = 0;
        coolantMb = 8000;
        isFormed = false;
        setCasingFormedState(serverLevel, pos, false);

        // Break the four mid-height corner blocks of the shell
        for (int cx : new int[]{-2, 2}) {
            for (int cz : new int[]{-2, 2}) {
                // x and z of ±2 put these cells on the four vertical corner edges of the shell, at
                // the middle layer offset + 2.
                BlockPos rem = pos.m_7918_(cx, formedBaseYOffset + 2, cz);
                if (serverLevel.m_46805_(rem) && !serverLevel.m_8055_(rem).m_60795_()) {
                    serverLevel.m_46961_(rem, true);
                }
            }
        }

        // Explosion sounds and burst particles
        serverLevel.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 3.5F, 0.5F);
        serverLevel.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.BLOCKS, 2.8F, 0.7F);
        serverLevel.m_8767_(ParticleTypes.f_235902_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 6, 1.5, 1.5, 1.5, 0.0);

        // Rings of particles spreading around the reactor
        for (int r = 2; r <= 16; r += 2) {
            // Eight rings at radii 2, 4, … 16 with 12 × r points each, 864 points in all; every
            // third point, 288 in total, sends one more particle.
            int points = r * 12;
            for (int i = 0; i < points; i++) {
                double angle = 2 * Math.PI * i / points;
                double px = pos.m_123341_() + 0.5 + r * Math.cos(angle);
                double pz = pos.m_123343_() + 0.5 + r * Math.sin(angle);
                
                serverLevel.m_8767_(ParticleTypes.f_123753_, px, pos.m_123342_() + 0.4, pz, 2, 0.2, 0.1, 0.2, 0.04);
                serverLevel.m_8767_(ParticleTypes.f_123763_, px, pos.m_123342_() + 0.6, pz, 1, 0.15, 0.1, 0.15, 0.02);
                
                // Extra particles on every third point
                if (i % 3 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_, px, pos.m_123342_() + 0.3, pz, 1, 0.1, 0.2, 0.1, 0.03);
                }
            }
        }

        // Show the destruction title to nearby players
        List<ServerPlayer> players = serverLevel.m_45976_(ServerPlayer.class, new AABB(pos).m_82400_(32.0));
        // Players in the core block's box grown by 32 blocks get title timings of 5, 65 and 20
        // ticks, the title and subtitle, a status line and a 100-tick effect at amplifier 0.
        for (ServerPlayer sp : players) {
            sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 65, 20));
            sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§c§lREACTOR DESTROYED")));
            sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§fCritical meltdown completed")));
            sp.m_5661_(Component.m_237113_("§6Reactor has been disassembled"), true);
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        }

        m_6596_();
        serverLevel.m_7260_(pos, m_58900_(), m_58900_(), 3);
    }

    /**
     * Sends stored energy to neighbours from one budget of min(stored, 256000) per tick, shared by
     * every target. When formed it walks the 98 shell cells and offers energy to block entities
     * just outside the box. When unformed the ranges collapse to the core alone, so only its six
     * neighbours are offered energy. Other fission reactor block entities are always skipped.
     */
    private void pushToNeighbors() {
        if (f_58857_ == null || f_58857_.f_46443_ || energyStorage.getEnergyStored() == 0) return;
        int maxOutput = Math.min(energyStorage.getEnergyStored(), 256000);
        
        int searchRadius = isFormed ? 2 : 0;
        int minY = isFormed ? formedBaseYOffset : 0;
        int maxY = isFormed ? formedBaseYOffset + 4 : 0;

        for (int x = -searchRadius; x <= searchRadius; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = -searchRadius; z <= searchRadius; z++) {
                    if (isFormed) {
                        boolean isInner = Math.abs(x) < 2 && Math.abs(z) < 2 && y > minY && y < maxY;
                        if (isInner) continue;
                    }
                    // break only leaves the z loop; the outer loops keep iterating but stop again
                    // at once, so an exhausted budget ends the work quickly.
                    if (maxOutput <= 0) break;
                    BlockPos shellPos = f_58858_.m_7918_(x, y, z);
                    for (Direction dir : Direction.values()) {
                        if (maxOutput <= 0) break;
                        BlockPos targetPos = shellPos.m_121945_(dir);
                        if (isFormed) {
                            int tx = targetPos.m_123341_() - f_58858_.m_123341_();
                            int ty = targetPos.m_123342_() - f_58858_.m_123342_();
                            int tz = targetPos.m_123343_() - f_58858_.m_123343_();
                            if (Math.abs(tx) <= 2 && ty >= minY && ty <= maxY && Math.abs(tz) <= 2) {
                                continue;
                            }
                        }
                        if (f_58857_.m_46805_(targetPos)) {
                            BlockEntity neighbor = f_58857_.m_7702_(targetPos);
                            if (neighbor != null && !(neighbor instanceof NuclearFissionReactorBlockEntity)) {
                                LazyOptional<IEnergyStorage> cap = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
                                if (cap.isPresent()) {
                                    IEnergyStorage target = cap.orElse(null);
                                    if (target == null || !target.canReceive()) continue;
                                    // Both sides are simulated first, so offered never exceeds
                                    // what the storage would release or what the target would
                                    // accept. Example: with a 256,000 budget and a target taking
                                    // 100,000, offered is 100,000 and 156,000 remains for later
                                    // targets.
                                    int offered = Math.min(energyStorage.extractEnergy(maxOutput, true), target.receiveEnergy(maxOutput, true));
                                    int accepted = target.receiveEnergy(offered, false);
                                    if (accepted > 0) {
                                        // Deducts exactly what the target accepted.
                                        energyStorage.consumeEnergy(accepted);
                                        maxOutput -= accepted;
                                        m_6596_();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks allowed on the 98 outer cells. Glass, ports and cables are included, so the shell can
     * be any mix of them.
     */
    private boolean isValidOuterShellBlock(BlockState state) {
        return state.m_60713_(ModBlocks.NUCLEAR_REACTOR_CASING.get())
                || state.m_60713_(ModBlocks.FUSION_REACTOR_CASING.get())
                || state.m_60713_(ModBlocks.LEAD_BLOCK.get())
                || state.m_60713_(ModBlocks.OSMIUM_BLOCK.get())
                || state.m_60713_(ModBlocks.SILVER_BLOCK.get())
                || state.m_60713_(Blocks.f_50075_)
                || isGlassBlock(state)
                || isPortOrCable(state);
    }

    /**
     * Air is allowed, so the interior may be partly hollow, but check5x5x5AtBaseY still needs at
     * least 4 moderator or fuel blocks somewhere in the box.
     */
    private boolean isValidInnerCoreBlock(BlockState state) {
        return isGraphiteModerator(state)
                || isControlRodOrFuelBlock(state)
                || state.m_60713_(ModBlocks.LEAD_BLOCK.get())
                || state.m_60713_(ModBlocks.NUCLEAR_REACTOR_CASING.get())
                || state.m_60713_(Blocks.f_49990_) // WATER
                || state.m_60713_(Blocks.f_50126_)
                || state.m_60713_(Blocks.f_50354_)
                || state.m_60713_(Blocks.f_50568_)
                || isGlassBlock(state)
                || isPortOrCable(state)
                || state.m_60795_(); // empty air!
    }

    /**
     * Tries offsets -2, -1 and 0 in that order and keeps the first that passes. On failure neither
     * formedBaseYOffset nor lastDiagnostic changes, so the previous offset stays.
     */
    public boolean checkMultiblock(Level level, BlockPos corePos) {
        for (int b : new int[]{-2, -1, 0}) {
            if (check5x5x5AtBaseY(level, corePos, b)) {
                this.formedBaseYOffset = b;
                this.lastDiagnostic = "§aReator de Fissão 5x5x5 formado e operacional!";
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the 124 cells other than the core and fails at the first unloaded or disallowed cell.
     * A fission reactor block is accepted at any position. With offset 0 the core sits in the
     * floor layer.
     */
    private boolean check5x5x5AtBaseY(Level level, BlockPos corePos, int baseY) {
        int glassCount = 0;
        int leadCount = 0;
        int graphiteCount = 0;
        int rodOrFuelCount = 0;

        for (int x = -2; x <= 2; x++) {
            for (int dy = 0; dy < 5; dy++) {
                int y = baseY + dy;
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;

                    BlockPos checkPos = corePos.m_7918_(x, y, z);
                    if (!level.m_46805_(checkPos)) return false;
                    BlockState state = level.m_8055_(checkPos);

                    // A cell is outer on a side face (|x| or |z| = 2) or on the bottom or top
                    // layer: 98 outer cells and 27 inner.
                    boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;
                    if (isOuter) {
                        if (!isValidOuterShellBlock(state) && !state.m_60713_(ModBlocks.NUCLEAR_FISSION_REACTOR.get())) {
                            return false;
                        }
                    } else {
                        if (!isValidInnerCoreBlock(state) && !state.m_60713_(ModBlocks.NUCLEAR_FISSION_REACTOR.get())) {
                            return false;
                        }
                    }

                    // Counts cover the whole box, so glass in the interior also counts toward the
                    // 4.
                    if (isGlassBlock(state)) glassCount++;
                    if (state.m_60713_(ModBlocks.LEAD_BLOCK.get())) leadCount++;
                    if (isGraphiteModerator(state)) graphiteCount++;
                    if (isControlRodOrFuelBlock(state)) rodOrFuelCount++;
                }
            }
        }

        // Require minimum structural quality (4 glass windows for supervision and at least 4 moderator/fuel blocks) to verify
        return glassCount >= 4 && (graphiteCount + rodOrFuelCount) >= 4;
    }

    /**
     * Returns the first shell cell failing isValidOuterShellBlock as an offset from the core, not
     * a world position, scanning lowest x, then lowest layer, then lowest z. It uses
     * chooseBestBaseYOffset instead of formedBaseYOffset, ignores interior cells and does not
     * accept reactor blocks in the shell. An unloaded cell is returned at once without updating
     * lastDiagnostic. With no gap it returns the box centre (0, base + 2, 0).
     */
    public BlockPos firstMissing(Level world) {
        int bestBaseY = chooseBestBaseYOffset(world, this.f_58858_);
        int glassCount = 0;
        int leadCount = 0;
        int graphiteCount = 0;
        int rodCount = 0;
        BlockPos firstShellGap = null;

        for (int x = -2; x <= 2; x++) {
            for (int dy = 0; dy < 5; dy++) {
                int y = bestBaseY + dy;
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos p = this.f_58858_.m_7918_(x, y, z);
                    if (!world.m_46805_(p)) return new BlockPos(x, y, z);
                    BlockState state = world.m_8055_(p);
                    boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;
                    if (isOuter) {
                        if (!isValidOuterShellBlock(state)) {
                            if (firstShellGap == null) {
                                firstShellGap = new BlockPos(x, y, z);
                            }
                        }
                    }

                    if (isGlassBlock(state)) glassCount++;
                    if (state.m_60713_(ModBlocks.LEAD_BLOCK.get())) leadCount++;
                    if (isGraphiteModerator(state)) graphiteCount++;
                    if (isControlRodOrFuelBlock(state)) rodCount++;
                }
            }
        }
        this.lastDiagnostic = String.format("§e[Fissão 5x5x5] §7Vidro: §f%d/45 §8| §7Casco/Chumbo: §f%d/53 §8| §7Grafite: §f%d/26", glassCount, leadCount, graphiteCount);
        if (firstShellGap != null) return firstShellGap;
        return new BlockPos(0, bestBaseY + 2, 0);
    }

    /**
     * Example: with air two below and a lead block directly below, below2 fails and below1 passes,
     * giving -1.
     */
    public int chooseBestBaseYOffset(Level level, BlockPos corePos) {
        // Prefer an existing shell floor two or one blocks below the core
        BlockState below2 = level.m_8055_(corePos.m_6625_(2));
        if (isValidOuterShellBlock(below2)) return -2;
        BlockState below1 = level.m_8055_(corePos.m_6625_(1));
        if (isValidOuterShellBlock(below1)) return -1;
        // Air or replaceable block directly below: build the floor two blocks down
        if (below1.m_60795_() || below1.m_247087_()) {
            return -2;
        }
        // Solid block directly below: the floor starts at the core's level
        return 0;
    }

    /**
     * Sums whole stack sizes over every inventory slot; the break keeps a stack from being counted
     * more than once.
     */
    private static int countInventoryItems(Player p, Block... blocks) {
        int count = 0;
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            for (Block b : blocks) {
                if (s.m_150930_(b.m_5456_())) {
                    count += s.m_41613_();
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Tries the blocks in the given order and takes one item from the first slot holding a block,
     * so earlier blocks are preferred. If none is held it returns blocks[0] without taking
     * anything.
     */
    private static Block consumeOneInventoryBlock(Player p, Block... blocks) {
        Inventory inv = p.m_150109_();
        for (Block b : blocks) {
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                if (s.m_41619_()) continue;
                if (s.m_150930_(b.m_5456_())) {
                    s.m_41774_(1);
                    if (s.m_41619_()) inv.m_6836_(i, ItemStack.f_41583_);
                    return b;
                }
            }
        }
        return blocks[0];
    }

    /**
     * Works in two passes over the same 124 cells. The first counts what must be placed and, in
     * survival, aborts with a report if the inventory falls short. The second places blocks,
     * keeping suitable existing ones. A null player counts as non-survival, so blocks are placed
     * for free. On the client it returns true and does nothing.
     */
    public boolean autoAssemble5x5x5(Level level, BlockPos corePos, Player p) {
        if (level.f_46443_) return true;
        int baseY = chooseBestBaseYOffset(level, corePos);
        this.formedBaseYOffset = baseY;
        boolean survival = p != null && !p.m_7500_();

        // Count missing blocks, leaving existing ports, cables and reactor blocks alone
        int needCasing = 0;
        int needGlass = 0;
        int needInner = 0;
        for (int x = -2; x <= 2; x++) {
            for (int dy = 0; dy < 5; dy++) {
                int y = baseY + dy;
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos target = corePos.m_7918_(x, y, z);
                    BlockState existing = level.m_8055_(target);
                    // Cables, ports and reactor blocks are skipped in both passes, so they need no
                    // materials and are never replaced.
                    if (isPortOrCable(existing) || existing.m_60713_(ModBlocks.NUCLEAR_FISSION_REACTOR.get())) continue;

                    boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;
                    boolean isCorner = Math.abs(x) == 2 && Math.abs(z) == 2;
                    // Windows are the middle 3x3 of each side face on layers 1 to 3 (36 cells)
                    // plus the middle 3x3 of the top (9), 45 in all. The other 53 outer cells take
                    // casing. With the core in the interior (offsets -2 and -1), a build from
                    // nothing needs 45 glass, 53 casing or lead and 26 interior blocks.
                    boolean isSideWindow = dy >= 1 && dy <= 3 && ((Math.abs(x) == 2 && Math.abs(z) <= 1) || (Math.abs(z) == 2 && Math.abs(x) <= 1));
                    // For x in -2..2, Math.abs(x <= 1 ? x : 2) <= 1 holds exactly when |x| <= 1,
                    // the same cells as the placement pass. Both passes must classify cells alike
                    // for the counts to match what is consumed.
                    boolean isTopWindow = dy == 4 && Math.abs(x <= 1 ? x : 2) <= 1 && Math.abs(z) <= 1;

                    if (isOuter) {
                        if (isCorner || (!isSideWindow && !isTopWindow)) {
                            // Glass already in a casing cell is counted as missing and later
                            // replaced, even though it passes isValidOuterShellBlock.
                            if (!isValidOuterShellBlock(existing) || isGlassBlock(existing)) {
                                needCasing++;
                            }
                        } else {
                            if (!isGlassBlock(existing)) {
                                needGlass++;
                            }
                        }
                    } else {
                        // Air is valid in a finished interior, but assembly still fills it; only
                        // non-air valid interior blocks are kept.
                        if (existing.m_60795_() || !isValidInnerCoreBlock(existing)) {
                            needInner++;
                        }
                    }
                }
            }
        }
        if (survival) {
            int haveCasing = countInventoryItems(p, ModBlocks.NUCLEAR_REACTOR_CASING.get(), ModBlocks.LEAD_BLOCK.get());
            int haveGlass = countInventoryItems(p, ModBlocks.REACTOR_GLASS.get(), Blocks.f_50058_, Blocks.f_152498_);
            int haveInner = countInventoryItems(p, ModBlocks.GRAPHITE_MODERATOR.get(), ModBlocks.URANIUM_BLOCK.get(), ModBlocks.OSMIUM_BLOCK.get());
            
            // A shortfall in any of the three groups aborts before anything is placed or consumed.
            if (haveCasing < needCasing || haveGlass < needGlass || haveInner < needInner) {
                level.m_5594_(null, corePos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.9F, 1.0F);
                p.m_5661_(Component.m_237113_("§c[Chave de Engenharia] §fBlocos insuficientes no inventário para montar o Reator de Fissão 5x5x5!\n" +
                        "§7• §eCasco Nuclear / Chumbo: §f" + haveCasing + " / " + needCasing + "\n" +
                        "§7• §bReactor Glass (Vidro): §f" + haveGlass + " / " + needGlass + "\n" +
                        "§7• §aGraphite Moderator: §f" + haveInner + " / " + needInner), false);
                return false;
            }
        }

        int flags = 18;

        // Erect block by block
        for (int x = -2; x <= 2; x++) {
            for (int dy = 0; dy < 5; dy++) {
                int y = baseY + dy;
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos target = corePos.m_7918_(x, y, z);
                    BlockState existing = level.m_8055_(target);
                    
                    // Keep existing cables, plugs and reactor blocks
                    if (isPortOrCable(existing) || existing.m_60713_(ModBlocks.NUCLEAR_FISSION_REACTOR.get())) continue;

                    boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;
                    boolean isCorner = Math.abs(x) == 2 && Math.abs(z) == 2;
                    boolean isSideWindow = dy >= 1 && dy <= 3 && ((Math.abs(x) == 2 && Math.abs(z) <= 1) || (Math.abs(z) == 2 && Math.abs(x) <= 1));
                    boolean isTopWindow = dy == 4 && Math.abs(x) <= 1 && Math.abs(z) <= 1;

                    Block chosenBlock;
                    if (isOuter) {
                        if (isCorner || (!isSideWindow && !isTopWindow)) {
                            if (isValidOuterShellBlock(existing) && !isGlassBlock(existing)) {
                                chosenBlock = existing.m_60734_();
                            } else {
                                if (survival) {
                                    // Corners draw lead first and other casing cells draw casing
                                    // first, each falling back to the other block.
                                    chosenBlock = isCorner ? consumeOneInventoryBlock(p, ModBlocks.LEAD_BLOCK.get(), ModBlocks.NUCLEAR_REACTOR_CASING.get()) :
                                                             consumeOneInventoryBlock(p, ModBlocks.NUCLEAR_REACTOR_CASING.get(), ModBlocks.LEAD_BLOCK.get());
                                } else {
                                    chosenBlock = isCorner ? ModBlocks.LEAD_BLOCK.get() : ModBlocks.NUCLEAR_REACTOR_CASING.get();
                                }
                            }
                        } else {
                            // Window slot: keep existing glass
                            if (isGlassBlock(existing)) {
                                chosenBlock = existing.m_60734_();
                            } else {
                                if (survival) {
                                    chosenBlock = consumeOneInventoryBlock(p, ModBlocks.REACTOR_GLASS.get(), Blocks.f_50058_, Blocks.f_152498_);
                                } else {
                                    chosenBlock = ModBlocks.REACTOR_GLASS.get();
                                }
                            }
                        }
                    } else {
                        // Inner 3x3x3 interior Core
                        if (!existing.m_60795_() && isValidInnerCoreBlock(existing)) {
                            chosenBlock = existing.m_60734_();
                        } else {
                            if (survival) {
                                chosenBlock = consumeOneInventoryBlock(p, ModBlocks.GRAPHITE_MODERATOR.get(), ModBlocks.URANIUM_BLOCK.get(), ModBlocks.OSMIUM_BLOCK.get());
                            } else {
                                chosenBlock = ModBlocks.GRAPHITE_MODERATOR.get();
                            }
                        }
                    }

                    // The default state gets FORMED = true when it has either casing property, so
                    // new casings appear formed before updateMultiblockState runs.
                    BlockState toPlace = chosenBlock.m_49966_();
                    // Map up the formed statuses if relevant
                    if (toPlace.m_61138_(NuclearReactorCasingBlock.FORMED)) {
                        toPlace = toPlace.m_61124_(NuclearReactorCasingBlock.FORMED, true);
                    } else if (toPlace.m_61138_(FusionCasingBlock.FORMED)) {
                        toPlace = toPlace.m_61124_(FusionCasingBlock.FORMED, true);
                    }

                    level.m_7731_(target, toPlace, flags);
                }
            }
        }

        // Non-survival builds also start with a full 32000 mB of coolant.
        if (survival) {
            p.m_150109_().m_6596_();
            p.f_36095_.m_38946_();
        } else {
            // Creative mode fills the coolant
            this.coolantMb = MAX_COOLANT_MB;
        }

        // Move players out of the structure's bounding box
        evacuatePlayersFromMultiblock(level, corePos, baseY, p);

        // Players are moved out first; this check then sets isFormed and the casing states through
        // the normal transition path.
        updateMultiblockState(level, corePos);
        level.m_5594_(null, corePos, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0F, 1.1F);
        if (p != null) {
            p.m_5661_(Component.m_237113_("§a[Chave de Engenharia] §fReator Nuclear de Fissão §e5x5x5 §fmontado com sucesso (" + (survival ? "blocos consumidos do inventário" : "modo criativo") + ")!"), false);
        }
        // Returns the re-checked state, which can be false even after every block is placed.
        return this.isFormed;
    }

    /**
     * Moves each player inside the box horizontally to 3.85 blocks from the core's centre, along
     * the line from the centre to the player. A player at the exact centre is moved opposite their
     * look vector, and if that has no horizontal part, toward +z. On a diagonal each axis gets
     * 3.85 / √2 ≈ 2.72, still beyond the shell's 2.5 half-width.
     */
    public static void evacuatePlayersFromMultiblock(Level level, BlockPos corePos, int baseY, @Nullable Player mainPlayer) {
        // The box spans the five block columns (core - 2 to core + 3) with a 0.3 margin and the
        // five layers with a 0.5 margin.
        AABB box = new AABB(
                corePos.m_123341_() - 2.3, corePos.m_123342_() + baseY - 0.5, corePos.m_123343_() - 2.3,
                corePos.m_123341_() + 3.3, corePos.m_123342_() + baseY + 5.5, corePos.m_123343_() + 3.3
        );
        for (Player p : level.m_45976_(Player.class, box)) {
            double dx = p.m_20185_() - (corePos.m_123341_() + 0.5);
            double dz = p.m_20189_() - (corePos.m_123343_() + 0.5);
            if (Math.abs(dx) < 0.01 && Math.abs(dz) < 0.01) {
                Vec3 look = p.m_20154_();
                dx = -look.f_82479_;
                dz = -look.f_82481_;
            }
            double len = Math.sqrt(dx * dx + dz * dz);
            double nx = len > 0.001 ? dx / len : 0.0;
            double nz = len > 0.001 ? dz / len : 1.0;
            
            // Place the player 3.85 blocks from the core's center, outside the 5x5 shell
            double safeX = corePos.m_123341_() + 0.5 + nx * 3.85;
            double safeZ = corePos.m_123343_() + 0.5 + nz * 3.85;
            // For offsets -2, -1 and 0, Math.max(0, baseY) is 0, so players land at the core's own
            // y.
            double safeY = corePos.m_123342_() + Math.max(0, baseY);
            
            p.m_6021_(safeX, safeY, safeZ);
        }
    }

    /**
     * On server load the structure is re-checked so isFormed and the casing states match the world
     * rather than the saved flag.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            updateMultiblockState(f_58857_, f_58858_);
        }
    }

    /**
     * Spans -6 to +7 around the core on every axis, covering the box for every base offset with a
     * margin.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_.m_7918_(-6, -5, -6), f_58858_.m_7918_(7, 8, 7));
    }

    /**
     * The update tag carries the full data written by m_183515_, so clients also receive coolant,
     * heat and formed state.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.nuclear_fission_reactor");
    }

    /**
     * The menu gets this block entity's own inventory and dataAccess objects.
     */
    @Nullable
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        return new NuclearFissionReactorMenu(id, playerInv, inventory, dataAccess, f_58858_);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // A side disabled by MachineIoManager gets no capability at all, including those from
        // super. Energy and item capabilities are served from the holders above.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyHandler.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return items.cast();
        return super.getCapability(cap, side);
    }

    /**
     * The holders are invalidated here and rebuilt in reviveCaps, since an invalidated holder
     * stays invalid.
     */
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyHandler.invalidate();
        items.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        energyHandler = LazyOptional.of(() -> energyStorage);
        items = LazyOptional.of(() -> new InvWrapper(inventory));
    }

    /**
     * Energy is written as one int, and the non-empty slots as a list of compounds tagged with
     * their slot byte. generatedRate, tickCount and lastDiagnostic are not saved.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        ListTag fuelList = new ListTag();
        for (int i = 0; i < 3; ++i) {
            if (!inventory.m_8020_(i).m_41619_()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.m_128344_("Slot", (byte) i);
                inventory.m_8020_(i).m_41739_(slotTag);
                fuelList.add(slotTag);
            }
        }
        tag.m_128365_("FuelInventory", fuelList);
        tag.m_128405_("FuelTicks", fuelTicks);
        tag.m_128379_("IsFormed", isFormed);
        tag.m_128405_("FormedBaseYOffset", formedBaseYOffset);
        tag.m_128405_("CoolantMb", coolantMb);
        tag.m_128405_("CoreHeat", coreHeat);
    }

    /**
     * The inventory is cleared first so slots missing from the list load as empty.
     * FormedBaseYOffset and CoolantMb fall back to -2 and 16000 through the m_128441_ check.
     * Coolant, heat and fuelTicks are clamped to 0..32000, 0..200 and 0..1600. Slot indices
     * outside 0..2 are dropped.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        isFormed = tag.m_128471_("IsFormed");
        formedBaseYOffset = tag.m_128441_("FormedBaseYOffset") ? tag.m_128451_("FormedBaseYOffset") : -2;
        coolantMb = tag.m_128441_("CoolantMb") ? Math.max(0, Math.min(MAX_COOLANT_MB, tag.m_128451_("CoolantMb"))) : 16000;
        coreHeat = Math.max(0, Math.min(MAX_CORE_HEAT, tag.m_128451_("CoreHeat")));
        inventory.m_6211_();

        ListTag fuelList = tag.m_128437_("FuelInventory", 10);
        for (int i = 0; i < fuelList.size(); ++i) {
            CompoundTag slot = fuelList.m_128728_(i);
            int index = slot.m_128445_("Slot");
            if (index >= 0 && index < 3) {
                inventory.m_6836_(index, ItemStack.m_41712_(slot));
            }
        }
        fuelTicks = Math.max(0, Math.min(CYCLE_TICKS, tag.m_128451_("FuelTicks")));
    }
}

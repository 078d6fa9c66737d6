/*
 * Runs a one-slot charging and repair bay for suits, drawing on its own energy buffer. Each server
 * tick passes the MachineIoManager gates and then services whatever sits in the slot through
 * SuitMaintenance. Only when the slot is empty does it look for a nearby player wearing a suit. It
 * then services that player's chest item and tops up its shield. Every branch copies its results
 * into public fields, which dataAccess shows to SuitChargingStationMenu. Energy and the slot are
 * saved to NBT, and clients receive the same tag.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.SuitChargingStationMenu;
import com.renlano.mesozoic.suit.SuitMaintenance;
import com.renlano.mesozoic.suit.SuitSystems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class SuitChargingStationBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * The storage receives this block entity's m_6596_ as its fourth argument; tick and the slot
     * handler call the same method after their own changes.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(1_000_000, 10_000, 10_000, this::m_6596_);
    /**
     * Not final because reviveCaps replaces it after invalidateCaps, since an invalidated
     * LazyOptional stays invalid.
     */
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    /**
     * The single slot holds the docked suit. Each change calls m_6596_, and when f_58857_ is set
     * and m_5776_ is false it also calls m_7260_ with the current state passed as both the old and
     * the new state.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            if (f_58857_ != null && !f_58857_.m_5776_()) {
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }
    };
    private LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> itemHandler);

    /**
     * These readouts are written only by tick and read through dataAccess. They are not saved to
     * NBT, so after a load they keep their defaults until tick reaches a branch.
     */
    public int lastTransferRate = 0;
    public int currentSuitEnergy = 0;
    public int currentSuitMaxEnergy = 0;
    public int currentDamage;
    public int currentMaxDamage;
    public int lastRepairCost;
    public int statusCode = 0;

    /**
     * Index 0 and 1 hold the station's energy and its maximum, 2 and 3 the serviced suit's energy
     * and maximum, 4 the transfer, 5 the status, and 6 to 8 the damage, maximum damage and repair
     * cost. Other indices read 0, and writes are ignored, so the menu can only display these
     * values.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> currentSuitEnergy;
                case 3 -> currentSuitMaxEnergy;
                case 4 -> lastTransferRate;
                case 5 -> statusCode;
                case 6 -> currentDamage;
                case 7 -> currentMaxDamage;
                case 8 -> lastRepairCost;
                default -> 0;
            };
        }
        @Override public void m_8050_(int index, int value) { }
        @Override public int m_6499_() { return 9; }
    };

    public SuitChargingStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SUIT_CHARGING_STATION.get(), pos, state);
    }

    public boolean hasDockedSuit() { return itemHandler.getStackInSlot(0).m_41720_() instanceof SuperSoldierSuitItem; }
    public ItemStack getDockedSuit() { return itemHandler.getStackInSlot(0); }
    /**
     * Removes and returns whatever stack is in the slot, or ItemStack.f_41583_ when the slot
     * reports m_41619_.
     */
    public ItemStack extractDockedSuit() { ItemStack stack = itemHandler.getStackInSlot(0); if (stack.m_41619_()) return ItemStack.f_41583_; itemHandler.setStackInSlot(0, ItemStack.f_41583_); return stack; }
    /**
     * Returns false and leaves the slot unchanged when it is occupied or the item is not a
     * SuperSoldierSuitItem. On success the slot receives suit.m_41777_() instead of the argument
     * itself.
     */
    public boolean dockSuit(ItemStack suit) { if (itemHandler.getStackInSlot(0).m_41619_() && suit.m_41720_() instanceof SuperSoldierSuitItem) { itemHandler.setStackInSlot(0, suit.m_41777_()); return true; } return false; }

    /**
     * The order matters. The client side and a failed canRun stop the tick before automatic I/O
     * runs, and the slot is handled before any player search, so a docked stack always wins over a
     * nearby wearer.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.m_5776_()) return;
        if (!MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);

        ItemStack stack = itemHandler.getStackInSlot(0);

        if (!stack.m_41619_()) {
            // Any non-empty stack is serviced. The extra 2.5 repair applies only to a
            // SuperSoldierSuitItem, and only when the pass moved energy or repaired something.
            SuitMaintenance.Result result = SuitMaintenance.service(stack, energyStorage);
            if (stack.m_41720_() instanceof SuperSoldierSuitItem && (result.transferred() > 0 || result.repaired() > 0)) {
                SuperSoldierSuitItem.repairAllParts(stack, 2.5f);
            }

            lastTransferRate = result.transferred(); lastRepairCost = result.repairCost(); statusCode = result.status();
            IEnergyStorage cap = stack.getCapability(ForgeCapabilities.ENERGY).orElse(null);
            currentSuitEnergy = cap == null ? 0 : cap.getEnergyStored();
            currentSuitMaxEnergy = cap == null ? 0 : cap.getMaxEnergyStored();
            currentDamage = stack.m_41720_() instanceof SuperSoldierSuitItem ? stack.m_41773_() : 0;
            currentMaxDamage = stack.m_41720_() instanceof SuperSoldierSuitItem ? stack.m_41776_() : 0;

            if (result.repaired() > 0 || result.transferred() > 0) m_6596_();
            return; // Suit já está na baia! Ignora os jogadores próximos abaixo.
        }

        ServerPlayer nearbySuitWearer = null;
        // Real server players only: FakePlayer instances are excluded, as are players for whom
        // m_6084_ is false or m_5833_ is true.
        List<Player> nearbyPlayers = level.m_6443_(
                Player.class,
                new AABB(pos).m_82400_(4.5),
                entity -> entity instanceof ServerPlayer serverPlayer
                        && !(
                        serverPlayer instanceof FakePlayer)
                        && serverPlayer.m_6084_()
                        && !serverPlayer.m_5833_()
        );

        // The first player in list order qualifies if their chest item is a SuperSoldierSuitItem
        // or has an energy capability; any other wearers in range get nothing this tick.
        for (Player p : nearbyPlayers) {
            ItemStack chest = p.m_6844_(EquipmentSlot.CHEST);
            if (chest.m_41720_() instanceof SuperSoldierSuitItem || chest.getCapability(ForgeCapabilities.ENERGY).isPresent()) {
                nearbySuitWearer = (ServerPlayer) p; break;
            }
        }

        if (nearbySuitWearer != null) {
            ItemStack chest = nearbySuitWearer.m_6844_(EquipmentSlot.CHEST);
            SuitMaintenance.Result result = SuitMaintenance.service(chest, energyStorage);

            int extraTransferred = 0;

            if (chest.m_41720_() instanceof SuperSoldierSuitItem) {
                // A worn SuperSoldierSuitItem gets a second pass against the same buffer and a 3.0
                // repair. Other energy items get one pass, with no repair or shield.
                SuitMaintenance.Result extraResult = SuitMaintenance.service(chest, energyStorage);
                extraTransferred = extraResult.transferred();

                SuperSoldierSuitItem.repairAllParts(chest, 3.0F);

                // Shield rises by 2.5 per tick and is capped at the suit's capacity. For example,
                // 98.0 becomes 100.0, not 100.5, in a suit that holds 100.
                float capacity = SuitSystems.maxShield(chest);
                if (SuitSystems.shield(chest) < capacity) {
                    SuitSystems.setShield(chest, Math.min(capacity, SuitSystems.shield(chest) + 2.5F));
                }
            }

            // The reported rate adds both passes, so 10 plus 10 gives 20. The repair cost and
            // status come from the first pass only.
            lastTransferRate = result.transferred() + extraTransferred;
            lastRepairCost = result.repairCost(); statusCode = result.status();
            IEnergyStorage cap = chest.getCapability(ForgeCapabilities.ENERGY).orElse(null);
            currentSuitEnergy = cap == null ? 0 : cap.getEnergyStored();
            currentSuitMaxEnergy = cap == null ? 0 : cap.getMaxEnergyStored();
            currentDamage = chest.m_41720_() instanceof SuperSoldierSuitItem ? chest.m_41773_() : 0;
            currentMaxDamage = chest.m_41720_() instanceof SuperSoldierSuitItem ? chest.m_41776_() : 0;

            // Besides any change, a sync also runs whenever level.m_46467_() is a multiple of 5,
            // such as 100 or 105.
            if (result.repaired() > 0 || lastTransferRate > 0 || level.m_46467_() % 5 == 0) {
                SuperSoldierSuitItem.syncEquippedSuit(nearbySuitWearer);
                m_6596_();
            }
            return;
        }


        // With neither a docked stack nor a wearer, the empty stack is still serviced to fill
        // rate, cost and status, and the suit readouts reset to 0.
        SuitMaintenance.Result result = SuitMaintenance.service(stack, energyStorage);
        lastTransferRate = result.transferred(); lastRepairCost = result.repairCost(); statusCode = result.status();
        currentSuitEnergy = 0; currentSuitMaxEnergy = 0; currentDamage = 0; currentMaxDamage = 0;
    }

    @Override public Component m_5446_() { return Component.m_237115_("block.mesozoic.suitchargingstation"); }
    @Nullable @Override public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) { return new SuitChargingStationMenu(id, playerInv, new RecipeWrapper(itemHandler), dataAccess, this); }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // A side that MachineIoManager disables hides both energy and items before any capability
        // is matched.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyHandler.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCapability.cast();
        return super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() { super.invalidateCaps(); energyHandler.invalidate(); itemCapability.invalidate(); }
    @Override public void reviveCaps() { super.reviveCaps(); energyHandler = LazyOptional.of(() -> energyStorage); itemCapability = LazyOptional.of(() -> itemHandler); }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128405_("Energy", energyStorage.getEnergyStored()); tag.m_128365_("Inventory", itemHandler.serializeNBT()); }
    /**
     * Energy is overwritten unconditionally, but the slot keeps its current contents when the tag
     * has no Inventory key.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); energyStorage.setEnergy(tag.m_128451_("Energy")); if (tag.m_128441_("Inventory")) itemHandler.deserializeNBT(tag.m_128469_("Inventory")); }
    /**
     * This reuses m_183515_, so the packet from m_58483_ carries the same Energy and Inventory
     * data. onDataPacket applies any non-null tag through m_142466_.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = super.m_5995_(); m_183515_(tag); return tag; }
    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) { if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_()); }
}

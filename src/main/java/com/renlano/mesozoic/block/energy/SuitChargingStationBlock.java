/*
 * Handles a suit charging station whose energy store, docked suit and ticking live in
 * SuitChargingStationBlockEntity. Placing restores saved block-entity data from the item and fills
 * an empty store when a player places it. Drops and pick-block carry the machine's data back into
 * item form through PortableMachineDrops. Using the block does one of three things: it moves a
 * docked suit into an empty chest slot, services a worn SuperSoldierSuitItem from the station's
 * energy, or opens the station screen.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.SuitChargingStationBlockEntity;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.suit.SuitMaintenance;
import com.renlano.mesozoic.suit.SuitSystems;
import com.renlano.mesozoic.util.PortableMachineDrops;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkHooks;

public class SuitChargingStationBlock extends Block implements EntityBlock {
    public SuitChargingStationBlock(BlockBehaviour.Properties props) { super(props); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SuitChargingStationBlockEntity(pos, state); }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof SuitChargingStationBlockEntity be) {
            // The item's BlockEntityTag is loaded first, so saved energy is already in place when
            // the fill check below runs.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) be.m_142466_(stack.m_41783_().m_128469_("BlockEntityTag"));
            // The store is filled to its maximum only if it holds exactly 0 after that load and
            // the placer is a Player that is m_7500_ or not a FakePlayer. A stack carrying any
            // saved energy keeps its value.
            if (!level.f_46443_ && placer instanceof Player player && (player.m_7500_() || !(player instanceof FakePlayer)) && be.energyStorage.getEnergyStored() == 0) {
                be.energyStorage.setEnergy(be.energyStorage.getMaxEnergyStored());
            }
        }
    }
    /**
     * A ticker is returned only for the SUIT_CHARGING_STATION type; any other type gets null, so
     * this block gives it no ticking.
     */
    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) { return type == ModBlockEntities.SUIT_CHARGING_STATION.get() ? (lvl, pos, st, be) -> ((SuitChargingStationBlockEntity) be).tick(lvl, pos, st) : null; }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) { BlockEntity entity = level.m_7702_(pos);
            if (entity instanceof SuitChargingStationBlockEntity station) {
                ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
                // Sneaking with an empty chest slot and a docked suit takes the suit out and
                // equips it, returning before any servicing or screen.
                if (player.m_6144_() && chest.m_41619_() && station.hasDockedSuit()) {
                    ItemStack docked = station.extractDockedSuit();
                    // triggerSuitEntry runs on the extracted stack before it goes into the CHEST
                    // slot, and syncEquippedSuit then pushes the new chest item to a ServerPlayer.
                    SuperSoldierSuitItem.triggerSuitEntry(docked, level, player);
                    player.m_8061_(EquipmentSlot.CHEST, docked);
                    if (player instanceof ServerPlayer sp) { SuperSoldierSuitItem.syncEquippedSuit(sp); sp.m_5661_(Component.m_237113_("§b[H.E.V. Charger] §aEntrando no Exo-Suit acoplado..."), true); }
                    return InteractionResult.SUCCESS;
                }
                if (chest.m_41720_() instanceof SuperSoldierSuitItem) {
                    // Sneaking runs 50 SuitMaintenance.service passes against the station's energy
                    // instead of 15.
                    int cycles = player.m_6144_() ? 50 : 15; for (int i=0;i<cycles;i++) SuitMaintenance.service(chest, station.energyStorage);
                    // Integrity and shield are set to full unconditionally, however much energy
                    // the service passes moved.
                    SuperSoldierSuitItem.repairAllParts(chest, 100.0F);
                    SuitSystems.setShield(chest, SuitSystems.maxShield(chest));
                    // The percentage treats 100000 as full, and integer division drops fractions:
                    // 25000 shows 25000*100/100000 = 25, and 99999 shows 99.
                    if (player instanceof ServerPlayer sp) { SuperSoldierSuitItem.syncEquippedSuit(sp); int pct=SuperSoldierSuitItem.getEnergy(chest)*100/100000; sp.m_5661_(Component.m_237113_("§b[H.E.V. Charger] §aExo-Suit: "+pct+"% FE §8| §bEscudo: "+(int)SuitSystems.shield(chest)+"% §8| §aIntegridade: 100%"), true); }
                    level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.65F, 1.35F);
                    // A sneaking player stops here, while a non-sneaking one falls through and
                    // also gets the screen after servicing.
                    if (player.m_6144_()) return InteractionResult.SUCCESS;
                }
                NetworkHooks.openScreen((ServerPlayer) player, station, pos); }
        } return InteractionResult.m_19078_(level.f_46443_); }

    @Override public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // The default drops and the loot builder both go to PortableMachineDrops.preserve, which
        // decides what machine data travels with the drops.
        return PortableMachineDrops.preserve(super.m_49635_(state, builder), builder);
    }

    @Override public ItemStack getCloneItemStack(BlockState state, HitResult hit, BlockGetter level, BlockPos pos, Player player) {
        // Pick-block builds a fresh stack of this block and passes it to
        // PortableMachineDrops.snapshot together with the block entity at pos.
        return PortableMachineDrops.snapshot(new ItemStack(this), level.m_7702_(pos));
    }

    /**
     * ENTITYBLOCK_ANIMATED leaves the block's look to its block entity renderer instead of a
     * static model.
     */
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}

/*
 * Runs a fuel generator whose output follows a temperature that rises while fuel burns and falls
 * afterwards, using the burn, temperature and energy fields inherited from
 * ThermalGeneratorBlockEntity. getBioFuelTime maps a slot 0 item to burn ticks. On the server,
 * tick takes one fuel item when burning has stopped and the store is not full, adds energy scaled
 * by temperature, and then sends up to 2048 per tick first to the item in slot 1 and then to
 * neighbouring blocks. On the client, tick only draws particles.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.suit.SuitMaintenance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

public class BioGeneratorBlockEntity extends ThermalGeneratorBlockEntity {

    public BioGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BIO_GENERATOR.get(), pos, state);
    }

    /**
     * Checks run in order and the first match wins. Meats return 800 before any later test, and an
     * item in one of the three tags gets 320 even if its m_41472_ is true. Empty or unmatched
     * stacks give 0, which tick treats as not fuel.
     */
    public static int getBioFuelTime(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }

        if (stack.m_150930_(ModItems.RAW_DINOSAUR_MEAT.get()) || stack.m_150930_(ModItems.COOKED_DINOSAUR_MEAT.get())) {
            return 800;
        }

        if (stack.m_150930_(ModItems.PRIMITIVE_SPORE_PROPAGULE.get())
                || stack.m_150930_(ModItems.CONIFER_CONE.get())
                || stack.m_150930_(ModItems.CRETACEOUS_BERRY.get())
                || stack.m_150930_(ModItems.OLIGOCENE_STONE_FRUIT.get())) {
            return 600;
        }

        if (stack.m_204117_(ItemTags.f_13143_) || stack.m_204117_(ItemTags.f_13180_) || stack.m_204117_(ItemTags.f_13149_)) {
            return 320;
        }

        if (stack.m_41720_().m_41472_()) {
            return 480;
        }

        if (stack.m_150930_(Items.f_42405_) || stack.m_150930_(Items.f_42404_) || stack.m_150930_(Items.f_42733_)
                || stack.m_150930_(Items.f_42578_) || stack.m_150930_(Items.f_42577_) || stack.m_150930_(Items.f_41909_)
                || stack.m_150930_(Items.f_41910_) || stack.m_150930_(Items.f_41911_) || stack.m_150930_(Items.f_42029_)
                || stack.m_150930_(Items.f_151016_) || stack.m_150930_(Items.f_42583_)) {
            return 360;
        }

        return 0;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.bio_generator");
    }

    @Override
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            // The particle chance per client tick is temperature * 0.6, so 60% at full heat and
            // none at or below 0.15.
            if (temperature > 0.15F && level.f_46441_.m_188501_() < temperature * 0.6F) {
                level.m_7106_(ParticleTypes.f_123748_,
                        pos.m_123341_() + 0.3 + level.f_46441_.m_188500_() * 0.4,
                        pos.m_123342_() + 0.9,
                        pos.m_123343_() + 0.3 + level.f_46441_.m_188500_() * 0.4,
                        0.0, 0.04, 0.0);
            }
            return;
        }
        if (!MachineIoManager.canRun(this)) {
            return;
        }
        MachineIoManager.tickAutoIo(this);

        boolean wasBurning = burnTime > 0;

        // Heat climbs 0.008 per burning tick, reaching 1.0 from cold after 125 ticks. It falls
        // 0.003 per idle tick, about 334 ticks from full to cold.
        if (burnTime > 0) {
            burnTime--;
            temperature = Math.min(1.0F, temperature + 0.008F);
        } else {
            temperature = Math.max(0.0F, temperature - 0.003F);

            getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
                ItemStack fuel = handler.getStackInSlot(0);
                // Fuel is taken only while the store is below max, so a full generator keeps its
                // fuel. The new burn starts counting down on the next tick, after this tick's
                // cooling.
                if (!fuel.m_41619_() && energyStorage.getEnergyStored() < energyStorage.getMaxEnergyStored()) {
                    int bioTime = getBioFuelTime(fuel);
                    if (bioTime > 0) {
                        maxBurnTime = bioTime;
                        burnTime = bioTime;
                        fuel.m_41774_(1);

                        m_6596_();
                    }
                }
            });
        }

        if (temperature > 0.0F) {
            // Output is at least 20 while any heat remains, so generation continues during
            // cool-down; temperature 0.5 gives 90 and 1.0 gives 180. If the whole amount would
            // overflow the store, none is added.
            int generation = Math.max(20, (int) (180 * temperature));
            if (energyStorage.getEnergyStored() + generation <= energyStorage.getMaxEnergyStored()) {
                energyStorage.addEnergy(generation);
                lastGenerationRate = generation;
            } else {
                lastGenerationRate = 0;
            }
        } else {
            lastGenerationRate = 0;
        }

        lastOutputRate = 0;
        // Slot 1 is charged first through SuitMaintenance.transfer, and what it takes counts
        // against the 2048 per-tick budget.
        getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            IEnergyStorage itemTarget = handler.getStackInSlot(1)
                    .getCapability(ForgeCapabilities.ENERGY)
                    .orElse(null);
            if (itemTarget != null) {
                lastOutputRate += SuitMaintenance.transfer(energyStorage, itemTarget, 2048);
            }
        });

        // Example: if the item took 500 and 5000 is stored, neighbours may receive up to 1548 this
        // tick, spent on faces in Direction.values() order until it runs out.
        int maxOutput = Math.min(energyStorage.getEnergyStored(), Math.max(0, 2048 - lastOutputRate));
        for (Direction dir : Direction.values()) {
            if (maxOutput <= 0) {
                break;
            }
            if (!MachineIoManager.canPushEnergyTo(this, dir)) {
                continue;
            }

            BlockEntity neighbor = level.m_7702_(pos.m_121945_(dir));
            // Other bio generators are never fed, so adjacent generators do not pass energy back
            // and forth.
            if (neighbor == null || neighbor instanceof BioGeneratorBlockEntity) {
                continue;
            }

            // The neighbour is queried on the face given by dir.m_122424_(), and only the amount
            // it actually accepts is removed here.
            IEnergyStorage target = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_()).orElse(null);
            if (target != null && target.canReceive()) {
                int accepted = target.receiveEnergy(maxOutput, false);
                if (accepted > 0) {
                    energyStorage.consumeEnergy(accepted);
                    maxOutput -= accepted;
                    lastOutputRate += accepted;
                    m_6596_();
                }
            }
        }

        // A change in burning state is flagged even on a tick where no fuel or energy moved, for
        // example the tick burnTime reaches 0.
        if (wasBurning != (burnTime > 0)) {
            m_6596_();
        }
    }
}

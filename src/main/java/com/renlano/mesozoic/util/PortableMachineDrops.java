/*
 * Keeps a machine's saved state on its dropped item. When loot is generated, preserve finds each
 * stack whose item is a PortableEnergyBlockItem and writes the broken block entity's data into it
 * under "BlockEntityTag". Stacks are changed in place.
 */
package com.renlano.mesozoic.util;

import com.renlano.mesozoic.item.PortableEnergyBlockItem;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class PortableMachineDrops {

    private PortableMachineDrops() {
    }

    public static ItemStack snapshot(ItemStack item, BlockEntity machine) {
        if (machine != null) {
            // Stores the m_187482_ output of the machine, so the placed item can restore its
            // contents.
            item.m_41784_().m_128365_("BlockEntityTag", machine.m_187482_());
        }

        return item;
    }

    public static List<ItemStack> preserve(List<ItemStack> drops, LootParams.Builder builder) {
        // The block entity parameter is optional in the loot context. snapshot leaves stacks
        // untouched when it is null.
        BlockEntity machine = builder.m_287159_(LootContextParams.f_81462_);

        for (ItemStack item : drops) {
            if (item.m_41720_() instanceof PortableEnergyBlockItem) {
                snapshot(item, machine);
            }
        }

        return drops;
    }
}

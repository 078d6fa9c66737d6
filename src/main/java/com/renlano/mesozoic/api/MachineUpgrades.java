/*
 * Raises a supported machine by exactly one tier. install first checks the block entity and the
 * player, reads the current tier from one of four machine types and picks the kit for the next
 * tier. It then consumes one kit only if the machine accepts the upgrade, and it sends the player
 * a message on success or when the kit is absent.
 */
package com.renlano.mesozoic.api;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.IsotopeSeparatorBlockEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Consumes the next tier's upgrade kit from the player's inventory to raise a machine's tier. */
public final class MachineUpgrades {
    private MachineUpgrades() {}

    public static boolean install(Player player, BlockEntity be) {
        if (be == null || be.m_58901_() || be.m_58904_() == null || be.m_58904_().f_46443_) return false;
        if (player.m_5833_() || !player.m_36326_() || player.f_36096_ == null || !player.f_36096_.m_6875_(player) ||
            player.m_9236_() != be.m_58904_() || player.m_20238_(be.m_58899_().m_252807_()) > 64.0) return false;
        MachineTier tier = be instanceof EnrichmentChamberBlockEntity e ? e.tier()
            : be instanceof ElectricSmelterBlockEntity s ? s.tier()
            : be instanceof IndustrialMachineBlockEntity m ? m.tier()
            : be instanceof IsotopeSeparatorBlockEntity iso ? iso.tier() : null;
        // Unsupported block entities and machines already at ULTIMATE stop here, which also keeps
        // ordinal + 1 inside the enum.
        if (tier == null || tier == MachineTier.ULTIMATE) return false;
        MachineTier next = MachineTier.values()[tier.ordinal() + 1];
        Item kit = switch (next) {
            case ADVANCED -> ModItems.ADVANCED_MACHINE_UPGRADE.get();
            case ELITE -> ModItems.ELITE_MACHINE_UPGRADE.get();
            case ULTIMATE -> ModItems.ULTIMATE_MACHINE_UPGRADE.get();
            // Unreachable, since next is always one tier above an existing tier and so is never
            // BASIC.
            default -> throw new IllegalStateException();
        };
        // Only the first matching stack is used: the loop returns after a single upgrade attempt,
        // whether or not it succeeded.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_150930_(kit)) continue;
            boolean done = be instanceof EnrichmentChamberBlockEntity e ? e.upgrade(next)
                : be instanceof ElectricSmelterBlockEntity s ? s.upgrade(next)
                : be instanceof IndustrialMachineBlockEntity m ? m.upgrade(next)
                : be instanceof IsotopeSeparatorBlockEntity iso && iso.upgrade(next);
            if (done) {
                // The kit is spent only after the machine accepted the upgrade, so a refused
                // upgrade costs nothing.
                stack.m_41774_(1);
                player.m_150109_().m_6596_();
                player.m_5661_(Component.m_237110_("gui.mesozoic.upgrade.installed", next.name()), true);
            }
            return done;
        }
        // Reached only when no slot holds the kit, and the message names the kit that is needed.
        player.m_5661_(Component.m_237110_("gui.mesozoic.upgrade.required", kit.m_41466_()), true);
        return false;
    }
}

/*
 * Decides whether a player may keep using a machine's menu: the block entity must be non-null, not
 * flagged by m_58901_, in the player's level, still the one at its position, and within 64.0 of
 * the player.
 */
package com.renlano.mesozoic.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Shared in-world + in-range gate for machine menu servers. */
public final class MachineMenuAccess {

    public static boolean valid(BlockEntity machine, Player player) {
        if (machine == null || machine.m_58901_() || machine.m_58904_() != player.m_9236_()) {
            return false;
        }

        var blockPos = machine.m_58899_();

        return player.m_9236_().m_7702_(blockPos) == machine
                && player.m_20275_(blockPos.m_123341_() + 0.5D,
                blockPos.m_123342_() + 0.5D,
                blockPos.m_123343_() + 0.5D) <= 64.0D;
    }

    private MachineMenuAccess() {}
}

/*
 * The kit only carries a target MachineTier, exposed through getTier. Using it directly on a block
 * does nothing beyond showing a hint message.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.api.MachineTier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public final class MachineUpgradeKitItem extends Item {
    private final MachineTier target;

    public MachineUpgradeKitItem(MachineTier target) {
        super(new Properties().m_41487_(16));
        this.target = target;
    }

    public MachineTier getTier() {
        return target;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext c) {
        // A block without a block entity passes silently. With one, the server sends an action-bar
        // hint, and both paths return PASS.
        if (c.m_43725_().m_7702_(c.m_8083_()) == null) return InteractionResult.PASS;
        if (c.m_43723_() != null && !c.m_43725_().f_46443_)
            c.m_43723_().m_5661_(Component.m_237115_("gui.mesozoic.upgrade.open_machine"), true);
        return InteractionResult.PASS;
    }
}

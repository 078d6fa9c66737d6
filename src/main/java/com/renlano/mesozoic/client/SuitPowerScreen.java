/*
 * Shows a menu of suit powers for the player's worn chest item and sends the chosen one to the
 * server. Layout builds one selection button per power that the worn item allows, plus an activate
 * button. The shared static selection is set by those buttons, drawn as details (energy, cooldown,
 * wrapped description) each frame, and read when activating. The screen closes itself once the
 * player is gone, dead or no longer wearing the suit.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.SuitPowerPacket;
import com.renlano.mesozoic.suit.SuitPower;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class SuitPowerScreen extends Screen {
    /**
     * Static, so the last choice survives closing and reopening the screen; it may name a power
     * that the current suit no longer allows.
     */
    public static SuitPower selected = SuitPower.LASER;

    public SuitPowerScreen() {
        super(Component.m_237115_("screen.mesozoic.suit_powers"));
    }

    @Override
    protected void m_7856_() {
        int left = f_96543_ / 2 - 165;
        int top = f_96544_ / 2 - 98;
        // Falls back to the empty stack when there is no client or player, so every power's
        // availability check still gets a non-null stack.
        ItemStack suit = f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_.m_6844_(EquipmentSlot.CHEST) : ItemStack.f_41583_;
        int index = 0;
        for (SuitPower power : SuitPower.values()) {
            if (!power.isAvailableFor(suit)) continue;
            // Buttons fill a two-column grid in availability order: index 3 lands in column 1 (x =
            // left + 106) and row 1 (y = top + 24). Skipped powers do not consume an index, so the
            // grid has no gaps.
            m_142416_(Button.m_253074_(Component.m_237115_(power.key()), b -> selected = power)
                    .m_252987_(left + (index % 2) * 106, top + (index / 2) * 24, 102, 20)
                    .m_253136_());
            index++;
        }
        m_142416_(Button.m_253074_(Component.m_237115_("power.mesozoic.activate"), b -> {
            // Only the ordinal is sent, so the receiving side must use the same enum order.
            MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(selected.ordinal()));
            m_7379_();
        }).m_252987_(left + 220, f_96544_ / 2 + 72, 105, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        m_280273_(graphics);
        int left = f_96543_ / 2 - 175;
        int top = f_96544_ / 2 - 118;
        graphics.m_280024_(left, top, left + 350, top + 230, 0xFF26343D, 0xFF111B22);
        graphics.m_280614_(f_96547_, f_96539_, left + 10, top + 8, 0xFF55DFE2, false);
        graphics.m_280614_(f_96547_, Component.m_237115_(selected.key()), left + 225, top + 32, selected.ironMarkExclusive ? 0xFFFFAA00 : 0xFFFFFFFF, false);
        graphics.m_280056_(f_96547_, selected.energy + " FE", left + 225, top + 46, 0xFFEFBC64, false);
        if (f_96541_.f_91074_ != null) {
            ItemStack suit = f_96541_.f_91074_.m_6844_(EquipmentSlot.CHEST);
            // Cooldowns are stored per power in the suit's tag as an absolute expiry time;
            // subtracting the current level time gives what is left, clamped so an expired entry
            // shows 0 rather than a negative.
            long remaining = Math.max(0L, suit.m_41784_().m_128454_("Cooldown_" + selected.name()) - f_96541_.f_91073_.m_46467_());
            // Adding 19 before dividing by 20 rounds up: 21 ticks left shows 2, 20 shows 1, 0
            // shows 0.
            graphics.m_280614_(f_96547_, Component.m_237110_("power.mesozoic.cooldown", (remaining + 19L) / 20L), left + 225, top + 60, 0xFFFFFFFF, false);
        }
        int y = top + 78;
        // Wraps the description to 115 pixels and steps 10 pixels per line.
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237115_(selected.key() + ".description"), 115)) {
            graphics.m_280649_(f_96547_, line, left + 225, y, 0xFFE0E8EE, false);
            y += 10;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void m_86600_() {
        if (f_96541_.f_91074_ == null || !f_96541_.f_91074_.m_6084_() || !(f_96541_.f_91074_.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof SuperSoldierSuitItem)) m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}

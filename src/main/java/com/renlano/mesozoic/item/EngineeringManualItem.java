/*
 * Shows tooltip lines and, on server-side use, sends a packet to the using player's client naming
 * the log page to open.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.OpenResearchLogPacket;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

/** Opens the engineering handbook, or the fauna field notes when used while crouching. */
public final class EngineeringManualItem extends Item {
    public EngineeringManualItem(Properties properties) { super(properties); }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        // Parent lines come first, then two literal colour-coded lines and one translated hint.
        super.m_7373_(stack, level, lines, flag);
        lines.add(Component.m_237113_("§b★ Livro Ilustrado com Fotos: Reatores 5x5x5 (Fissão & Fusão), Água e Gases!"));
        lines.add(Component.m_237113_("§7Clique Direito: §aAbrir Guia Ilustrado de Reatores, Mekanism, Create & Antarchy"));
        lines.add(Component.m_237115_("manual.mesozoic.fauna_hint"));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            // The packet goes only to this player, and the crouch state at the moment of use picks
            // the page name.
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new OpenResearchLogPacket(player.m_6144_() ? "fauna_field_notes" : "engineering_handbook"));
        }
        // The held stack is returned unchanged, so using the manual never consumes it.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}

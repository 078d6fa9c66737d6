/*
 * Hand-held remote limited to one per stack that shows a translated hint line in aqua. Its action
 * runs only for a server-side player.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.security.ParkSecurity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Opens the park security list for the using player. */
public final class DroneRemoteItem extends Item {
    /**
     * Stack size is fixed at 1.
     */
    public DroneRemoteItem(Properties properties) { super(properties.m_41487_(1)); }
    @Override public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237115_("security.mesozoic.remote_hint").m_130940_(ChatFormatting.AQUA));
    }
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // On the client nothing opens; only the held stack and the side-based result are returned.
        if (player instanceof ServerPlayer server) ParkSecurity.openList(server);
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}

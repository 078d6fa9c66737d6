/*
 * Opens a lore entry when the log is used. The entry id lives in the stack tag under "LoreId";
 * createWithLore sets it and getLoreId reads it. On use, the server records hunt progress and the
 * lore discovery for the player and sends an OpenResearchLogPacket only to that player. The page
 * sound is played on both sides. The tooltip resolves the same id to show the title and author.
 */
package com.renlano.mesozoic.item.adventure;

import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.CenomesozoicLore;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.OpenResearchLogPacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public final class ResearchLogItem extends Item {

    public ResearchLogItem(Properties properties) {
        super(properties);
    }

    public static ItemStack createWithLore(Item item, String loreId) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("LoreId", loreId);
        return stack;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An unknown id falls back to the "log_01_expedition" entry for reading. HuntProgress
        // still receives the raw stored id, while the discovery record and the packet use the
        // fallback entry's id.
        String loreId = getLoreId(stack);
        CenomesozoicLore.LoreEntry entry = CenomesozoicLore.get(loreId);
        if (entry == null) {
            entry = CenomesozoicLore.get("log_01_expedition");
        }
        level.m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0F, 1.0F);
        // Progress, discovery and the screen request run only on the server, once for each use.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            HuntProgress.fromLore(serverPlayer, loreId);
            CenomesozoicAdventureSavedData.recordLoreDiscovery(serverPlayer, entry.id());
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new OpenResearchLogPacket(entry.id()));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public static String getLoreId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag or key yields the default expedition log id, so an untagged stack behaves
        // as that log.
        return tag != null && tag.m_128441_("LoreId") ? tag.m_128461_("LoreId") : "log_01_expedition";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String loreId = getLoreId(stack);
        CenomesozoicLore.LoreEntry entry = CenomesozoicLore.get(loreId);
        // Unlike use, the tooltip does not fall back: an unknown id shows the generic weathered
        // line instead of the expedition log's title.
        if (entry != null) {
            tooltip.add(Component.m_237113_(entry.title()).m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237113_("By " + entry.author()).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("Right-click to read").m_130940_(ChatFormatting.DARK_AQUA));
        } else {
            tooltip.add(Component.m_237113_("Weathered expedition log").m_130940_(ChatFormatting.GRAY));
        }
    }
}

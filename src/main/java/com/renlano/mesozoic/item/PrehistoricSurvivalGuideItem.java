/*
 * Rebuilds the guide as a written book on each server-side use, rewriting its title, author and
 * eight pages before passing the use to WrittenBookItem.
 */
package com.renlano.mesozoic.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.Level;

public final class PrehistoricSurvivalGuideItem extends WrittenBookItem {
    public PrehistoricSurvivalGuideItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41784_();
            tag.m_128359_("title", "Mesozoic: Field Survival");
            tag.m_128359_("author", "Mesozoic");
            ListTag pages = new ListTag();
            // Pages 1 to 8 are stored as serialized translatable components keyed
            // guide.mesozoic.survival.1 to .8, so the text is looked up from language files
            // instead of being fixed here.
            for (int i = 1; i <= 8; i++) {
                pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237115_("guide.mesozoic.survival." + i))));
            }
            // The whole page list is replaced on each server-side use, so any earlier edits to the
            // pages do not survive.
            tag.m_128365_("pages", pages);
            tag.m_128379_("resolved", true);
            player.f_36096_.m_38946_();
        }
        return super.m_7203_(level, player, hand);
    }
}

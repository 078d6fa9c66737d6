/*
 * On use against a block, places a crude oil pool in the cell next to the clicked face and swaps
 * the held item for an empty bucket through ItemUtils.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class CrudeOilBucketItem extends Item {
    public CrudeOilBucketItem(Properties properties) {
        super(properties.m_41487_(16).m_41495_(Items.f_42446_));
    }
    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        Level level = context.m_43725_(); Player player = context.m_43723_();
        // The target is the cell adjacent to the clicked face. Use fails without a player, when
        // that cell's state fails m_247087_, or when the player check for that position and face
        // fails.
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_()); if (player == null || !level.m_8055_(pos).m_247087_() || !player.m_36204_(pos, context.m_43719_(), context.m_43722_())) return net.minecraft.world.InteractionResult.FAIL;
        // Server only: sets the pool with flag 3 and puts the ItemUtils result back into the used
        // hand.
        if (!level.f_46443_) { level.m_7731_(pos, ModBlocks.CRUDE_OIL_POOL.get().m_49966_(), 3); player.m_21008_(context.m_43724_(), net.minecraft.world.item.ItemUtils.m_41813_(context.m_43722_(), player, new ItemStack(net.minecraft.world.item.Items.f_42446_))); }
        return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
    }
}

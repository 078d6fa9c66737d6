/*
 * Use handler for the flash grenade: the server spawns one grenade launched from the player's
 * rotation, while both sides play the sound, start a 20-tick cooldown on the item, count the use
 * and shrink the stack by one unless a player ability flag is set.
 */
package com.renlano.mesozoic.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Throws a FlashGrenadeEntity, which disorients fauna that see it burst.
 */
public class FlashGrenadeItem extends Item {
    public FlashGrenadeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.5F, 0.8F);
        // The projectile exists only on the server; the client learns of it through the spawn.
        if (!level.f_46443_) {
            FlashGrenadeEntity projectile = new FlashGrenadeEntity(level, player);
            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(projectile);
        }
        player.m_36335_().m_41524_(this, 20);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // The same stack is returned, already shrunk, with a result chosen by whether the level is
        // client-side.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}

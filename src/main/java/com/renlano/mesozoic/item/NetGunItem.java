/*
 * Fires a net projectile along the player's look when the item is used. Unless the player builds
 * instantly, each shot spends one net item as ammo, and every shot damages the gun by one and
 * starts a 100-tick cooldown. findAmmo takes a net from the off hand, then the main hand, then the
 * first inventory slot holding one.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class NetGunItem extends Mesozoic3dItem {

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        lines.add(Component.m_237115_("message.mesozoic.net_controls"));
    }

    public NetGunItem(Item.Properties properties, ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(properties, modelLocation, modelCenter, maxDimension);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        
        // While the cooldown runs, use fails without firing.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(itemstack);
        }
        
        ItemStack ammo = this.findAmmo(player);
        // Instant-build players can fire with no net; ammo then stays empty and is never shrunk.
        boolean hasAmmo = !ammo.m_41619_() || player.m_150110_().f_35937_;
        
        if (!hasAmmo) {
            return InteractionResultHolder.m_19100_(itemstack);
        } else {
            if (!level.f_46443_) {
                NetProjectileEntity netProj = new NetProjectileEntity(level, player);
                // Launched from the player's pitch and yaw with velocity 2.5 and inaccuracy 0.25.
                netProj.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.5F, 0.25F);
                
                if (!player.m_150110_().f_35937_) {
                    ammo.m_41774_(1);
                    // An emptied ammo stack is removed from the inventory.
                    if (ammo.m_41619_()) {
                        player.m_150109_().m_36057_(ammo);
                    }
                }
                
                // The break callback signals the broken hand to the player.
                itemstack.m_41622_(1, player, (user) -> user.m_21190_(player.m_7655_()));
                level.m_7967_(netProj);
            }

            // Sound, stat and cooldown run on both sides; only the server spawns the net and
            // spends ammo.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0F, 0.5F);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            // 100 ticks is five seconds at 20 ticks per second.
            player.m_36335_().m_41524_(this, 100);
            return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
        }
    }

    private ItemStack findAmmo(Player player) {
        // The off hand is checked first. The main hand check finds a net only when the gun is held
        // in the off hand.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.NET_ITEM.get())) {
            return player.m_21120_(InteractionHand.OFF_HAND);
        } else if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.NET_ITEM.get())) {
            return player.m_21120_(InteractionHand.MAIN_HAND);
        } else {
            // Falls back to inventory slot order and returns the empty stack when no net is found.
            for(int i = 0; i < player.m_150109_().m_6643_(); ++i) {
                ItemStack itemstack = player.m_150109_().m_8020_(i);
                if (itemstack.m_150930_(ModItems.NET_ITEM.get())) {
                    return itemstack;
                }
            }
            return ItemStack.f_41583_;
        }
    }
}

/*
 * Heals a clicked living entity on the server by a fifth of its maximum health. For FaunaEntity
 * targets it also treats disorientation and sedation. It then shows particles, plays a sound,
 * wears the kit and puts the item on cooldown. The client skips all of these effects and only
 * returns the side-aware result.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.SedationService;
import com.renlano.mesozoic.FaunaEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VeterinaryMedkitItem extends Item {
    public VeterinaryMedkitItem(Properties props) {
        // Sets 16 durability points, and each non-creative use spends one, so a kit gives 16
        // treatments before it breaks.
        super(props.m_41499_(16));
    }

    @Override
    public net.minecraft.world.InteractionResult m_6880_(ItemStack stack, Player player, net.minecraft.world.entity.LivingEntity target, InteractionHand hand) {
        if (!player.m_9236_().f_46443_) {
            // Example: a target with 40 maximum health gets 8 health back.
            float healAmount = target.m_21233_() * 0.2f;
            target.m_5634_(healAmount);

            // Only FaunaEntity targets also lose DISORIENTED, and they have sedation reduced
            // by 20 only when it is above zero.
            if (target instanceof FaunaEntity mob) {
                mob.biology().removeStatus(AnimalStatus.DISORIENTED);
                if (mob.biology().sedation() > 0) {
                    SedationService.reduceSedation(mob, 20.0D);
                }
            }

            if (target.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123750_, target.m_20185_(), target.m_20186_() + target.m_20206_(), target.m_20189_(), 5, 0.5, 0.2, 0.5, 0.1);
            }
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12586_, SoundSource.PLAYERS, 1.0F, 1.0F);
            
            if (!player.m_150110_().f_35937_) {
                stack.m_41622_(1, player, p -> p.m_21190_(hand));
            }

            // 100 ticks is five seconds of cooldown on this item. It applies even in creative,
            // where no durability is spent.
            player.m_36335_().m_41524_(this, 100);
        }
        return net.minecraft.world.InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }
}

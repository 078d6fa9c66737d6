/*
 * A melee item with an effect only when a player hits a Dinosaur and the check on
 * player.m_36335_() passes. It then restrains the target, deals 1.0 damage, pushes it, shows
 * particles and plays a sound, then writes per-item state with m_41524_(this, 120) and costs one
 * durability. Any other attacker or target, or a failed check, does nothing and returns false.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class CattleProdItem extends Mesozoic3dItem {
    public CattleProdItem(Properties properties, ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(properties, modelLocation, modelCenter, maxDimension);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (target instanceof Dinosaur selected && attacker instanceof Player player) {
            // This check reads the same per-item state that the call with 120 writes at the end.
            if (!player.m_36335_().m_41519_(this)) {
                selected.biology().applyStatus(AnimalStatus.RESTRAINED, 60);
                target.m_6469_(player.m_269291_().m_269333_(player), 1.0F);
                // The push direction is player minus target on x and z, with strength 1.5.
                target.m_147240_(1.5D, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());

                if (target.m_9236_() instanceof ServerLevel serverLevel) {
                    // Thirty particles spawn at the target's mid-height, and only on a
                    // ServerLevel.
                    serverLevel.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(), 30, 0.5D, 0.5D, 0.5D, 0.1D);
                }

                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.5F, 2.0F);
                player.m_36335_().m_41524_(this, 120);
                stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
                return true;
            }
        }
        return false;
    }
}

/*
 * Changes combat for players: dodge and parry cancels, suit-powered fall cushioning, and damage
 * and knockback multipliers. onLivingAttack runs where f_46443_ is false. It cancels incoming
 * attacks while CombatDodgePacket reports a dodge. It also cancels them when the active item is a
 * non-spear PrimitiveWeaponItem within 10 ticks of MesoParryWindowStart, or a shield-capable item
 * early in its use. onLivingDamage spends suit energy on a power strike when the player holds the
 * m_20142_ state and stores the outcome as SuitPowerStrike. onLivingKnockback reads that flag to
 * pick its multiplier, so knockback reflects the last recorded strike result.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.adventure.hunt.HuntEncounter;
import com.renlano.mesozoic.adventure.hunt.HuntEvents;
import com.renlano.mesozoic.item.PrimitiveWeaponItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.network.CombatDodgePacket;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gerencia combate dinâmico (Poise, Parry, Dodge) e dano do traje.
 */
@Mod.EventBusSubscriber(modid = "mesozoic")
public class SuperSoldierCombatEvents {

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;

        // Dodge (I-frames) instantaneo
        if (CombatDodgePacket.isDodging(player) && event.getSource().m_7639_() != null) {
            event.setCanceled(true); // Esquiva perfeita!
            return;
        }

        // Parry / Block instantaneo
        if (player.m_6117_() && event.getSource().m_7639_() instanceof LivingEntity attacker) {
            ItemStack active = player.m_21211_();
            long time = player.m_9236_().m_46467_();
            long windowStart = player.getPersistentData().m_128454_("MesoParryWindowStart");
            
            // The parry window spans 10 ticks after the stored start: a start of 1000 allows times
            // 1000 to 1010. A missing start reads as 0, so the check fails at any later game time.
            // Spear style never parries.
            boolean isParry = active.m_41720_() instanceof PrimitiveWeaponItem weapon &&
                            weapon.style() != PrimitiveWeaponItem.Style.SPEAR &&
                            (time - windowStart <= 10); // 0.5s janela

            // Passes while m_21212_ is within 8 of m_41779_. For a use duration of 100, values
            // from 92 up pass.
            boolean isShieldBlock = active.canPerformAction(ToolActions.SHIELD_BLOCK) &&
                                  player.m_21212_() >= active.m_41779_() - 8; // Parry curto (0.4s)

            if (isParry || isShieldBlock) {
                event.setCanceled(true);
                
                // Empurra o atacante para longe do jogador
                attacker.m_147240_(0.95, player.m_20185_() - attacker.m_20185_(), player.m_20189_() - attacker.m_20189_());
                
                if (player.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(), 18, 0.4, 0.3, 0.4, 0.15);
                    sl.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 2, 0.2, 0.1, 0.2, 0.0);
                    sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.65f, 1.65f);
                    
                    if (attacker instanceof Mob mob) {
                        HuntEncounter enc = HuntEvents.encounter(mob);
                        // A parried Mob that belongs to a hunt encounter loses 35 poise at the
                        // current time; any other attacker is only pushed back.
                        if (enc != null) enc.applyPoise(35f, time);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack chestplate = player.m_6844_(EquipmentSlot.CHEST);
        if (chestplate.m_41720_() instanceof SuperSoldierSuitItem) {
            int energy = SuperSoldierSuitItem.getEnergy(chestplate);
            if (energy > 0) {
                float distance = event.getDistance();
                if (distance > 3) {
                    // Falls over 3 blocks cost 10 energy per block, truncated. A 7.5-block fall
                    // costs 75 and becomes 0; a 14-block fall costs 140 and becomes 4. If the
                    // energy cannot be paid, the distance is unchanged.
                    int energyCost = (int) (distance * 10);
                    if (SuperSoldierSuitItem.consumeEnergy(chestplate, energyCost)) {
                        event.setDistance(Math.max(0, distance - 10));
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only hits from a Player source are affected. SuitPowerStrike is rewritten on every such
        // hit, so a hit without the suit, or one the suit cannot pay for, clears the last power
        // strike.
        if (event.getSource().m_7639_() instanceof Player attacker) {
            ItemStack chestplate = attacker.m_6844_(EquipmentSlot.CHEST);
            if (chestplate.m_41720_() instanceof SuperSoldierSuitItem && attacker.m_20142_()) {
                int energyCost = 150;
                if (SuperSoldierSuitItem.consumeEnergy(chestplate, energyCost)) {
                    // Spending 150 energy gives ×1.5 damage, so 8 becomes 12.
                    event.setAmount(event.getAmount() * 1.5f);
                    attacker.getPersistentData().m_128379_("SuitPowerStrike", true);
                } else {
                    attacker.getPersistentData().m_128379_("SuitPowerStrike", false);
                }
            } else {
                attacker.getPersistentData().m_128379_("SuitPowerStrike", false);
            }
            
            if (!attacker.m_20096_() && attacker.f_19789_ > 0.65F && !attacker.m_21255_() && attacker.m_21205_().m_41720_() instanceof SwordItem) {
                // This applies after the power strike, so the two stack: 8 becomes 12, then 16.2.
                event.setAmount(event.getAmount() * 1.35F); // +35% critical damage

                LivingEntity target = event.getEntity();
                if (attacker.m_9236_() instanceof ServerLevel level) {
                    level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + 0.5D, target.m_20189_(), 20, 0.7D, 0.2D, 0.7D, 0.08D);
                    level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20186_() + 0.1D, target.m_20189_(), 10, 0.8D, 0.1D, 0.8D, 0.02D);
                    level.m_5594_(null, target.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0F, 0.85F);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingKnockback(LivingKnockBackEvent event) {
        LivingEntity target = event.getEntity();
        // The suit-wearing player is found through m_21188_ on the target, not through the event.
        if (target.m_21188_() instanceof Player attacker) {
            ItemStack chestplate = attacker.m_6844_(EquipmentSlot.CHEST);
            if (chestplate.m_41720_() instanceof SuperSoldierSuitItem) {
                boolean isPowerStrike = attacker.getPersistentData().m_128471_("SuitPowerStrike");
                float baseMultiplier = isPowerStrike ? 2.5f : 1.5f;
                float width = target.m_20205_();
                // Wide targets resist knockback: width over 3 keeps a fifth and width over 1.5
                // keeps half. For example, a power strike on width 2 gives 2.5 × 0.5 = 1.25.
                if (width > 3.0f) baseMultiplier *= 0.2f;
                else if (width > 1.5f) baseMultiplier *= 0.5f;
                event.setStrength(event.getStrength() * baseMultiplier);
            }
        }
    }
}

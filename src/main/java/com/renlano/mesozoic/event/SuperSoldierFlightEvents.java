/*
 * Runs Super Soldier suit flight every player tick and cancels fall events while the suit is
 * unbroken. onPlayerTick reads the SuitBoost, SuitAscend, SuitDescend and SuitForward flags from
 * persistent data, plus the suit's Mach mode. It drains energy by priority, then sets velocity:
 * vertical from ascend or descend, horizontal along the look vector for forward or Mach, and a
 * braking hover otherwise. Energy writes and flight shutdown happen only where f_46443_ is false;
 * the other side still applies the same motion from the flags.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Eventos de voo do traje Super Soldier.
 */
@Mod.EventBusSubscriber(modid = "mesozoic")
public class SuperSoldierFlightEvents {

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack chestplate = player.m_6844_(EquipmentSlot.CHEST);
        if (chestplate.m_41720_() instanceof SuperSoldierSuitItem) {
            if (!SuperSoldierSuitItem.isBroken(chestplate)) {
                // Any unbroken suit cancels the event regardless of energy, so the energy-based
                // fall reduction in the combat handler makes no difference when this runs first.
                event.setCanceled(true); // Anula dano de queda.
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_20159_()) return; // Sem voo enquanto montado.

        ItemStack chestplate = player.m_6844_(EquipmentSlot.CHEST);
        if (!(chestplate.m_41720_() instanceof SuperSoldierSuitItem)) return;

        if (SuperSoldierSuitItem.isBroken(chestplate)) return; // Se estiver quebrado, nao funciona.

        int energy = SuperSoldierSuitItem.getEnergy(chestplate);
        // With no energy left, flight is turned off where f_46443_ is false, and no motion is
        // applied this tick.
        if (energy <= 0) {
            if (SuperSoldierSuitItem.isFlightActive(chestplate) && !player.m_9236_().f_46443_) {
                SuperSoldierSuitItem.setFlightActive(chestplate, false);
            }
            return;
        }

        boolean isFlightActive = SuperSoldierSuitItem.isFlightActive(chestplate);
        if (!isFlightActive) return;

        boolean sprinting = player.getPersistentData().m_128471_("SuitBoost");
        boolean isAscending = player.getPersistentData().m_128471_("SuitAscend");
        boolean isDescending = player.getPersistentData().m_128471_("SuitDescend");
        boolean isForward = player.getPersistentData().m_128471_("SuitForward");
        boolean isMach = SuperSoldierSuitItem.isMachMode(chestplate);

        // Consumo de energia por tick conforme o modo de voo
        int drain = 1; // Hover
        // Only the first matching mode counts: Mach 20, boost 5, ascend 3, forward 2, otherwise
        // hover 1. Boost while ascending drains 5, not 8.
        if (isMach) {
            drain = 20; // Mach-1 consome a cota mais rapido
        } else if (sprinting) {
            drain = 5; // Boost consome mais
        } else if (isAscending) { 
            drain = 3;
        } else if (isForward) {
            drain = 2;
        }

        // If the drain cannot be paid, flight turns off before any motion changes.
        if (!player.m_9236_().f_46443_ && !SuperSoldierSuitItem.consumeEnergy(chestplate, drain)) {
            SuperSoldierSuitItem.setFlightActive(chestplate, false);
            return;
        }

        Vec3 movement = player.m_20184_();
        double yMotion = movement.f_82480_;

        double speed = isMach ? 4.5 : (sprinting ? 1.04 : 0.486);

        // Controle vertical
        if (isAscending) {
            // Ascend adds 0.2 per tick up to 1.8, so starting from 0 it reaches the cap after 9
            // ticks; descend mirrors this down to -1.8.
            yMotion = Math.min(1.8, yMotion + 0.2);
        } else if (isDescending) {
            yMotion = Math.max(-1.8, yMotion - 0.2);
        } else {
            if (isMach && isForward) {
                yMotion = movement.f_82480_; // Segue a direcao
            } else {
                yMotion = 0.0; // Hover travado
            }
        }

        // Horizontal velocity is set directly from the look vector times speed rather than added
        // to. In Mach mode the vertical part also comes from the look vector, so looking level
        // along Z gives z 4.5.
        if (isForward || isMach) {
            Vec3 look = player.m_20154_();
            double xMotion = look.f_82479_ * speed;
            double zMotion = look.f_82481_ * speed;
            if (isMach) {
                yMotion = look.f_82480_ * speed;
            }
            player.m_20334_(xMotion, yMotion, zMotion);
        } else {
            // Hover without forward keeps 80% of horizontal speed each tick, so 1.0 decays to 0.8,
            // then 0.64.
            player.m_20334_(movement.f_82479_ * 0.8, yMotion, movement.f_82481_ * 0.8); // Freio no hover
        }

        // f_19789_ is reset on every flying tick, whatever the vertical motion.
        player.f_19789_ = 0.0f;

        if (isMach && player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(), 5, 0.2, 0.2, 0.2, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(), 3, 0.2, 0.2, 0.2, 0.05);
        }
    }


}

/*
 * Holds static helpers for creatures in planetary dimensions. tickSpaceCreature splits mobs by the
 * adapted flag that the serum and spawnAbyssalLeviathan write. Adapted mobs are kept safe from
 * falls and loss of air and have their fall slowed in low gravity. Other mobs take periodic damage
 * wherever AtmosphericVolumeGrid reports air that cannot be breathed. The Europa drill hook gives
 * the player samples and, by chance, calls spawnAbyssalLeviathan.
 */
package com.renlano.mesozoic.space.xenobiology;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.atmosphere.grid.AtmosphericVolumeGrid;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class XenobiologyManager {

    private XenobiologyManager() {}

    public static boolean isAstroAdapted(LivingEntity entity) {
        // A mob that never got the flag has no key and reads as false.
        return entity.getPersistentData().m_128471_(AstroXenobiologicalSerumItem.TAG_ASTRO_ADAPTED);
    }

    /**
     * Gerencia fisiologia ambiental de mobs em dimensões planetárias.
     */
    public static void tickSpaceCreature(LivingEntity entity) {
        // Players and client-side copies are skipped, so all these changes happen only to server
        // mobs.
        if (entity instanceof Player || entity.m_9236_().f_46443_) return;
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(entity.m_9236_());
        // A dimension with no profile counts as not being a planet, and nothing happens there.
        if (profile == null) return;

        boolean adapted = isAstroAdapted(entity);

        if (adapted) {
            // Sem dano de queda e com ar sempre cheio (Respiração Sintética)
            entity.f_19789_ = 0.0F;
            entity.m_20301_(entity.m_6062_());

            // Amortece a velocidade de queda em baixa gravidade
            if (profile.gravityG < 0.65f && !entity.m_20096_() && entity.m_20184_().f_82480_ < 0.0) {
                 Vec3 v = entity.m_20184_();
                 entity.m_20334_(v.f_82479_, v.f_82480_ * 0.82D, v.f_82481_);
            }

            // Rastro de partículas em mobs adaptados
            if (entity.f_19797_ % 30 == 0 && entity.m_9236_() instanceof ServerLevel sl) {
                 sl.m_8767_(ParticleTypes.f_175827_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5D, entity.m_20189_(), 3, 0.35D, 0.35D, 0.35D, 0.01D);
            }
            // This early return means adapted mobs never reach the atmosphere check below.
            return;
        }

        // Mobs não adaptados sofrem dano periódico fora de uma atmosfera respirável
        if (entity.f_19797_ % 40 == 0) {
            AtmosphericVolumeGrid.LocalAtmosphereState atm = AtmosphericVolumeGrid.sample(entity.m_9236_(), entity.m_20183_());
            if (!atm.isBreathableWithoutSuit()) {
                entity.m_6469_(entity.m_269291_().m_269063_(), 1.5f); // Sofre dano ambiental
            }
        }
    }

    /**
     * Quando jogadores perfuram com a broca térmica em Europa.
     */
    public static void onEuropaThermalDrillExcavate(ServerLevel level, BlockPos drillPos, Player player) {
        // Drops de fósseis vivos e amostras xenobiológicas
        ItemStack fossil = new ItemStack(ModItems.EUROPA_LIVING_FOSSIL.get(), 1 + level.f_46441_.m_188503_(2));
        // Each count is 1 plus a random number from 0 to 1, so each stack holds 1 or 2 items.
        ItemStack xenoSample = new ItemStack(ModItems.XENOBIOLOGICAL_SAMPLE.get(), 1 + level.f_46441_.m_188503_(2));

        // If the inventory does not accept a stack, it is dropped from the player instead, so the
        // items are not silently lost.
        if (!player.m_150109_().m_36054_(fossil)) player.m_36176_(fossil, false);
        if (!player.m_150109_().m_36054_(xenoSample)) player.m_36176_(xenoSample, false);

        player.m_213846_(Component.m_237113_("§b◈ [Xenobiologia de Europa] §fExtraído §eFóssil Vivo Criogênico de Europa §fe §aAmostra Xenobiológica Bioluminescente§f!"));

        // 35% de chance de gerar um Leviatã Abissal abaixo da perfuração
        if (level.f_46441_.m_188501_() < 0.35f) {
             // The leviathan is placed two blocks below the drill position.
             spawnAbyssalLeviathan(level, drillPos.m_6625_(2), player);
        }
    }

    public static void spawnAbyssalLeviathan(ServerLevel level, BlockPos pos, Player nearbyPlayer) {
        Mob leviathan = ModEntities.MOSASAURUS.get().m_20615_(level);
        // If the entity type cannot create an instance, the whole spawn, sound and alert are
        // skipped.
        if (leviathan != null) {
            // The position is centred in the block and the height is raised to at least 16, so y 5
            // becomes 16 while y 40 stays 40. The facing direction is a random angle from 0 to
            // 360.
            leviathan.m_7678_(pos.m_123341_() + 0.5D, Math.max(16, pos.m_123342_()), pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360f, 0f);
            // This literal matches AstroXenobiologicalSerumItem.TAG_ASTRO_ADAPTED, so
            // tickSpaceCreature treats the leviathan as adapted.
            leviathan.getPersistentData().m_128379_("MesozoicAstroAdapted", true);
            leviathan.m_6593_(Component.m_237113_("§b§l✦ Leviatã Abissal Bioluminescente de Europa"));
            leviathan.m_146915_(true);

            // All setup happens before the entity is added, so it enters the world already flagged
            // and named.
            level.m_7967_(leviathan);
            level.m_5594_(null, pos, SoundEvents.f_215769_, SoundSource.HOSTILE, 2.0f, 0.6f);

            if (nearbyPlayer != null) {
                nearbyPlayer.m_213846_(Component.m_237113_("§3§l🌊 [ALERTA DE SONAR SUB-GELO] §bUm §lLeviatã Abissal Bioluminescente §bemergiu das fendas hidrotermais de Europa!"));
            }
        }
    }
}

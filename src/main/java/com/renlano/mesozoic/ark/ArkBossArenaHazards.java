/*
 * Runs two hazards around a boss for the given players. Every 40 game ticks, players standing low
 * relative to the boss without protective headgear get a short effect; every 120 ticks a vent is
 * marked under a random player and erupts 40 ticks later. The pending vent's position and eruption
 * tick live in the boss's persistent data, so each call acts on what an earlier call scheduled.
 * The timers fire only on exact multiples of the game time, so calls must land on those ticks for
 * the hazards to trigger.
 */
package com.renlano.mesozoic.ark;

import com.renlano.mesozoic.item.ArkArmorItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** Boss arena hazards: low-lying poison gas and ground vents that erupt under a chosen player. */
public final class ArkBossArenaHazards {

    private static final String KEY_VENT_POS = "ArkHazardVentPos";
    private static final String KEY_VENT_TICK = "ArkHazardVentTick";

    private ArkBossArenaHazards() {}

    public static void tickArena(ServerLevel level, Mob boss, List<ServerPlayer> players) {
        // The random target pick needs a non-empty list, so an empty arena does nothing.
        if (players.isEmpty()) {
            return;
        }
        BlockPos center = boss.m_20183_();
        long gt = level.m_46467_();

        if (gt % 40L == 0L) {
            for (ServerPlayer p : players) {
                if (p.m_7500_() || p.m_5833_()) {
                    continue;
                }
                // Players whose Y is at most 1.5 above the boss block's Y count as standing in the
                // gas.
                if (p.m_20186_() <= center.m_123342_() + 1.5 && !wearingGasProtection(p)) {
                    // The 60-tick effect outlasts the 40-tick interval, so a player who stays in
                    // the gas keeps it without a gap.
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0, false, true));
                    level.m_8767_(
                            ParticleTypes.f_123777_,
                            p.m_20185_(),
                            p.m_20186_() + 0.5,
                            p.m_20189_(),
                            4,
                            0.4,
                            0.2,
                            0.4,
                            0.01);
                }
            }
        }

        CompoundTag tag = boss.getPersistentData();
        // The new vent erupts 40 ticks later, well before the next 120-tick pick, so a pending
        // vent is not overwritten; for example, one marked at tick 240 erupts at 280.
        if (gt % 120L == 0L) {
            ServerPlayer target = players.get(level.f_46441_.m_188503_(players.size()));
            BlockPos warning = target.m_20183_();
            tag.m_128356_(KEY_VENT_POS, warning.m_121878_());
            tag.m_128356_(KEY_VENT_TICK, gt + 40L);
            level.m_5594_(null, warning, SoundEvents.f_12031_, SoundSource.HOSTILE, 1.0F, 0.7F);
        }

        if (tag.m_128441_(KEY_VENT_POS)) {
            BlockPos vent = BlockPos.m_122022_(tag.m_128454_(KEY_VENT_POS));
            long eruptAt = tag.m_128454_(KEY_VENT_TICK);
            // The position is fixed when the vent is marked, so the warning particles stay put
            // even if the target walks away.
            if (gt < eruptAt) {
                if (gt % 4L == 0L) {
                    level.m_8767_(
                            ParticleTypes.f_123744_,
                            vent.m_123341_() + 0.5,
                            vent.m_123342_() + 0.2,
                            vent.m_123343_() + 0.5,
                            10,
                            1.1,
                            0.1,
                            1.1,
                            0.02);
                }
            } else {
                // The keys are removed first so each vent erupts only once.
                tag.m_128473_(KEY_VENT_POS);
                tag.m_128473_(KEY_VENT_TICK);
                level.m_8767_(
                        ParticleTypes.f_123756_,
                        vent.m_123341_() + 0.5,
                        vent.m_123342_() + 0.6,
                        vent.m_123343_() + 0.5,
                        28,
                        1.2,
                        1.5,
                        1.2,
                        0.12);
                level.m_5594_(null, vent, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.9F, 1.25F);
                // Every player in the box around the vent is hit, not just the marked target.
                for (ServerPlayer p : level.m_45976_(
                        ServerPlayer.class, new AABB(vent).m_82377_(2.2, 3.0, 2.2))) {
                    if (p.m_7500_() || p.m_5833_()) {
                        continue;
                    }
                    p.m_6469_(level.m_269111_().m_269233_(), 5.0F);
                    // 0.48 is added to the current velocity, so a player who is already falling is
                    // lifted less.
                    p.m_20256_(p.m_20184_().m_82520_(0.0, 0.48, 0.0));
                    p.f_19864_ = true;
                }
            }
        }
    }

    /**
     * Only the head slot is checked, and any other ArkArmorItem tier there gives no protection.
     */
    public static boolean wearingGasProtection(ServerPlayer p) {
        ItemStack head = p.m_6844_(EquipmentSlot.HEAD);
        if (head.m_41720_() instanceof ArkArmorItem ark) {
            return ark.getArkTier() == ArkArmorItem.ArkArmorTier.TEK
                    || ark.getArkTier() == ArkArmorItem.ArkArmorTier.GHILLIE;
        }
        return false;
    }
}

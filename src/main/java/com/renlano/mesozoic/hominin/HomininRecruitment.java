/*
 * Decides whether a player may command a recruited hominin, and applies whistle commands by
 * writing guard mode, home position and stance into the hominin's persistent data. Two goals read
 * that same data back. FollowTribeLeaderGoal moves toward the recruiter while guard mode is 0.
 * PatrolBaseGoal wanders around the stored home while it is 1. The goals re-read the tag on each
 * check instead of being notified.
 */
package com.renlano.mesozoic.hominin;

import com.renlano.mesozoic.ark.ArkTribeManager;
import com.renlano.mesozoic.fauna.ArkStance;
import com.renlano.mesozoic.network.ArkWhistlePacket;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public final class HomininRecruitment {
    private HomininRecruitment() {}

    /**
     * Recruited means an owner id is stored or the ArkRecruited flag is set; null is never
     * recruited.
     */
    public static boolean isRecruited(HomininEntity h) {
        if (h == null) return false;
        CompoundTag tag = h.getPersistentData();
        return tag.m_128403_("MesozoicRecruitedBy") || tag.m_128471_("ArkRecruited");
    }

    /**
     * Grants control to the stored recruiter, to players in the recruiter's own or allied tribe,
     * or to members of the tribe named by ArkTribeId. The tribe lookups are skipped when
     * sp.f_8924_ is null.
     */
    public static boolean canCommand(ServerPlayer sp, HomininEntity h) {
        if (sp == null || h == null || !isRecruited(h)) return false;
        CompoundTag tag = h.getPersistentData();
        if (tag.m_128403_("MesozoicRecruitedBy")) {
            UUID ownerId = tag.m_128342_("MesozoicRecruitedBy");
            if (ownerId.equals(sp.m_20148_())) return true;
            if (sp.f_8924_ != null) {
                var tribe = ArkTribeManager.get(sp.f_8924_);
                if (tribe.arePlayersInSameOrAlliedTribe(ownerId, sp.m_20148_())) return true;
            }
        }
        // Reached when the owner checks failed or no owner is stored; an empty ArkTribeId gives no
        // tribe-based permission.
        String tribeId = tag.m_128461_("ArkTribeId");
        if (!tribeId.isEmpty() && sp.f_8924_ != null) {
            var tribe = ArkTribeManager.get(sp.f_8924_);
            var pTribe = tribe.getPlayerTribe(sp.m_20148_());
            return pTribe != null && tribeId.equals(pTribe.tribeId);
        }
        return false;
    }

    public static void applyWhistle(HomininEntity h, ServerPlayer sp, ArkWhistlePacket.Action action, LivingEntity aimed) {
        if (!canCommand(sp, h)) return;
        CompoundTag tag = h.getPersistentData();
        // Guard mode 0 follows the recruiter, 1 stays and patrols around the stored home position.
        switch (action) {
            case FOLLOW_ALL -> {
                tag.m_128405_("MesozoicGuardMode", 0);
                h.m_6710_(null);
            }
            case STAY_ALL -> {
                tag.m_128405_("MesozoicGuardMode", 1);
                // STAY_ALL stores the hominin's current position as the patrol anchor, so each use
                // moves the anchor to where it now stands.
                tag.m_128356_("MesozoicGuardHome", h.m_20183_().m_121878_());
                h.m_6710_(null);
                h.m_21573_().m_26573_();
            }
            case PASSIVE_ALL -> {
                ArkStance.set(h, ArkStance.PASSIVE);
                h.m_6710_(null);
            }
            // NEUTRAL and AGGRESSIVE change stance only and leave any current target in place.
            case NEUTRAL_ALL -> ArkStance.set(h, ArkStance.NEUTRAL);
            case AGGRESSIVE_ALL -> ArkStance.set(h, ArkStance.AGGRESSIVE);
            case ATTACK_TARGET -> {
                // Ignored when nothing is aimed at, when the hominin aimed at itself, or when the
                // target is tribe-friendly. Otherwise the stance becomes aggressive before the
                // target is set.
                if (aimed != null && aimed != h && !ArkTribeManager.areEntitiesTribeFriendly(h, aimed)) {
                    ArkStance.set(h, ArkStance.AGGRESSIVE);
                    h.m_6710_(aimed);
                }
            }
            default -> {}
        }
    }

    public static class FollowTribeLeaderGoal extends Goal {
        private final HomininEntity hominin;
        private ServerPlayer leader;
        private int repathCooldown;

        public FollowTribeLeaderGoal(HomininEntity hominin) {
            this.hominin = hominin;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Starts only with no current target and guard mode 0, and only if the owner id
            // resolves to a live ServerPlayer in this level. The distance value must also lie
            // between 36 and 2304. A hominin recruited only through the ArkRecruited flag has no
            // owner id and never follows.
            if (!isRecruited(hominin) || hominin.m_5448_() != null) return false;
            CompoundTag tag = hominin.getPersistentData();
            if (tag.m_128451_("MesozoicGuardMode") != 0) return false;
            if (!tag.m_128403_("MesozoicRecruitedBy")) return false;
            if (!(hominin.m_9236_() instanceof ServerLevel sl)) return false;
            if (!(sl.m_46003_(tag.m_128342_("MesozoicRecruitedBy")) instanceof ServerPlayer sp) || !sp.m_6084_()) return false;
            if (hominin.m_20280_(sp) < 36.0) return false;
            if (hominin.m_20280_(sp) > 2304.0) return false;
            leader = sp;
            repathCooldown = 0;
            return true;
        }

        @Override
        public boolean m_8045_() {
            // Continues until the distance value falls to 16 or below, lower than the 36 needed to
            // start, so the hominin doesn't stop and restart at one boundary.
            return leader != null && leader.m_6084_() && hominin.m_5448_() == null && hominin.getPersistentData().m_128451_("MesozoicGuardMode") == 0 && hominin.m_20280_(leader) > 16.0;
        }

        @Override
        public void m_8037_() {
            if (leader == null) return;
            // The cooldown is reset to 0 on start, so the first call paths at once and then again
            // every 15 calls.
            if (--repathCooldown <= 0) {
                repathCooldown = 15;
                hominin.m_21573_().m_5624_(leader, 1.15);
            }
        }
    }

    public static class PatrolBaseGoal extends Goal {
        private final HomininEntity hominin;
        private int cooldown;

        public PatrolBaseGoal(HomininEntity hominin) {
            this.hominin = hominin;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!isRecruited(hominin) || hominin.m_5448_() != null) return false;
            CompoundTag tag = hominin.getPersistentData();
            if (tag.m_128451_("MesozoicGuardMode") != 1 || !tag.m_128441_("MesozoicGuardHome")) return false;
            // The cooldown starts at 0, so the first qualifying check passes. After that it waits
            // 60 plus a random extra number of checks. It counts down only when the earlier
            // conditions hold.
            if (--cooldown > 0) return false;
            cooldown = 60 + hominin.m_217043_().m_188503_(60);
            return true;
        }

        @Override
        public void m_8056_() {
            // Walk to a random point 3 to 10 blocks around the guard home.
            BlockPos anchor = BlockPos.m_122022_(hominin.getPersistentData().m_128454_("MesozoicGuardHome"));
            // Example: anchor (10, 64, 20) with angle 0 and r 3 gives target (13.5, 64, 20.5). The
            // +0.5 centres the offset on the anchor block, and the height stays at the anchor's y.
            double angle = hominin.m_217043_().m_188500_() * Math.PI * 2.0;
            double r = 3.0 + hominin.m_217043_().m_188500_() * 7.0;
            double tx = anchor.m_123341_() + 0.5 + Math.cos(angle) * r;
            double tz = anchor.m_123343_() + 0.5 + Math.sin(angle) * r;
            hominin.m_21573_().m_26519_(tx, anchor.m_123342_(), tz, 0.95);
        }
    }
}

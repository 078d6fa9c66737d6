/*
 * Decides whether a position lies in a small enclosed room with life support.
 * isInsideHermeticSealedRoom first rejects positions with sky view, then requires an oxygen
 * scrubber or airlock port nearby, then flood-fills the reachable interior. The fill fails on any
 * sky-exposed cell or once the volume passes MAX_SEALED_VOLUME. triggerExplosiveDecompression
 * stands apart: it plays effects at a breach and drags living entities toward it.
 */
package com.renlano.mesozoic.space.atmosphere.sealing;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.space.station.docking.HermeticDockingPortBlock;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HermeticFloodFillEngine {

    /**
     * This is the largest number of interior positions a room may hold. It is compared against the
     * visited set, which also counts queued positions.
     */
    public static final int MAX_SEALED_VOLUME = 640;

    private HermeticFloodFillEngine() {}

    public static boolean isInsideHermeticSealedRoom(Level level, BlockPos origin) {
        if (level.m_45527_(origin)) return false;

        boolean hasLifeSupport = false;
        // Scans a 21×11×21 box (4851 positions) and stops at the first scrubber or airlock port.
        // An airlock counts whether it is sealed or not.
        for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-10, -5, -10), origin.m_7918_(10, 5, 10))) {
            BlockState st = level.m_8055_(p);
            if (st.m_60713_(ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get()) ||
                st.m_60713_(ModBlocks.DOCKING_AIRLOCK_PORT.get())) {
                hasLifeSupport = true;
                break;
            }
        }
        if (!hasLifeSupport) return false;

        // Flood fill pelo interior: vazar para o céu aberto ou exceder o volume máximo quebra a vedação
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        // The origin is seeded even if it is not passable itself.
        queue.add(origin.m_7949_());
        visited.add(origin.m_7949_());

        while (!queue.isEmpty()) {
            // This is checked on every step, so the fill fails as soon as 641 positions are
            // recorded.
            if (visited.size() > MAX_SEALED_VOLUME) return false;
            BlockPos cur = queue.poll();
            // Any reached position with sky view means the room leaks.
            if (level.m_45527_(cur)) return false;

            for (Direction dir : Direction.values()) {
                BlockPos next = cur.m_121945_(dir);
                if (!visited.contains(next)) {
                    BlockState st = level.m_8055_(next);
                    if (isPassableInterior(level, next, st)) {
                        visited.add(next);
                        queue.add(next);
                    }
                }
            }
        }
        return true;
    }

    private static boolean isPassableInterior(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_()) return true;
        // Air always passes. A sealed airlock port stops the fill like a wall, so it can close a room
        // while also counting as life support; an open one lets the air through.
        if (state.m_60713_(ModBlocks.DOCKING_AIRLOCK_PORT.get())) return !state.m_61143_(HermeticDockingPortBlock.PRESSURIZED);
        // Other blocks pass unless this state check holds at the position, which is how walls stop
        // the fill.
        return !state.m_60838_(level, pos);
    }

    public static void triggerExplosiveDecompression(ServerLevel level, BlockPos breachPos) {
        level.m_5594_(null, breachPos, SoundEvents.f_11913_, SoundSource.BLOCKS, 2.2f, 0.65f);
        level.m_5594_(null, breachPos, SoundEvents.f_11886_, SoundSource.BLOCKS, 2.0f, 1.6f);

        level.m_8767_(ParticleTypes.f_123796_, breachPos.m_123341_() + 0.5, breachPos.m_123342_() + 0.5,
            breachPos.m_123343_() + 0.5, 45, 1.5, 1.5, 1.5, 0.35);

        // Affects living entities within 9 blocks of the breach block's bounds on each axis.
        AABB suctionBox = new AABB(breachPos).m_82400_(9.0);
        Vec3 breachCenter = Vec3.m_82512_(breachPos);

        for (Entity entity : level.m_45976_(LivingEntity.class, suctionBox)) {
            // Entities for which m_6144_ returns true are left alone.
            if (entity.m_6144_()) continue;

            // Velocity gains a push of length 1.15 toward the breach center, plus 0.25 upward.
            Vec3 pull = breachCenter.m_82546_(entity.m_20182_()).m_82541_().m_82490_(1.15);
            entity.m_20256_(entity.m_20184_().m_82520_(pull.f_82479_, pull.f_82480_ + 0.25, pull.f_82481_));
            entity.f_19864_ = true;
            entity.m_6469_(level.m_269111_().m_269515_(), 4.0f); // Dano por descompressão
        }
    }
}

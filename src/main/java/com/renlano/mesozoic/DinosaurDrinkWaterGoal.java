/*
 * Sends a thirsty land-based dinosaur to the nearest air space above water within a bounded grid,
 * then keeps it there to drink. m_8036_ runs the search at most once per 100 counts of f_19797_,
 * and m_8056_ starts the path. m_8037_ re-paths until the mob is near, then stops it and drinks in
 * sips. The goal ends on enough hydration, enough drinking or a time limit, and m_8041_ clears the
 * activity and target.
 */
package com.renlano.mesozoic;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.FlyingAnimal;

public final class DinosaurDrinkWaterGoal extends Goal {

    private final PathfinderMob mob;
    private final Dinosaur dinosaur;
    private BlockPos water;
    private int drinkingTicks;
    private int elapsedTicks;

    public DinosaurDrinkWaterGoal(PathfinderMob mob) {
        this.mob = mob;
        this.dinosaur = (Dinosaur) mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Aquatic species, dinosaurs not seeking water and FlyingAnimal mobs with m_29443_ set
        // never start.
        if (dinosaur.getSpecies().profile().locomotion() == LocomotionType.AQUATIC || !dinosaur.biology().shouldSeekWater()
                || mob.f_19797_ % 100 != 0
                || mob instanceof FlyingAnimal fly && fly.m_29443_()) return false;

        // Bounded search around the mob for the nearest water block.
        BlockPos origin = mob.m_20183_();
        double best = Double.MAX_VALUE;

        // Steps of 2 over −10..10 on x and z and −3..2 on y give 11 × 11 × 6 = 726 candidate
        // positions.
        for (int x = -10; x <= 10; x += 2) {
            for (int z = -10; z <= 10; z += 2) {
                for (int y = -3; y <= 2; y++) {
                    BlockPos candidate = origin.m_7918_(x, y, z);
                    if (!mob.m_9236_().m_6425_(candidate).m_205070_(FluidTags.f_13131_)) continue;

                    // Drink from the open space above the water rather than swimming in it.
                    BlockPos above = candidate.m_7494_();
                    if (!mob.m_9236_().m_8055_(above).m_60812_(mob.m_9236_(), above).m_83281_()) continue;

                    double distance = candidate.m_123331_(origin);
                    if (distance < best) {
                        best = distance;
                        // The target is the space above the water, not the water block itself.
                        water = above;
                    }
                }
            }
        }

        return water != null;
    }

    @Override
    public void m_8056_() {
        this.drinkingTicks = 0;
        this.elapsedTicks = 0;
        this.mob.m_21573_().m_26519_(water.m_123341_() + .5D, water.m_123342_(), water.m_123343_() + .5D, 1.0D);
    }

    @Override
    public boolean m_8045_() {
        // Sips of 90 every 10 drinking counts allow at most 8 sips (720) before the 80-count
        // limit, and the 200-count limit ends the goal if the mob never arrives.
        return water != null && dinosaur.biology().hydration() < 1000 && drinkingTicks < 80 && elapsedTicks < 200;
    }

    @Override
    public void m_8037_() {
        elapsedTicks++;
        // Beyond 4.0 by m_20275_ the mob only re-paths when m_26571_ reports true, then waits.
        if (mob.m_20275_(water.m_123341_() + .5D, water.m_123342_(), water.m_123343_() + .5D) > 4.0D) {
            if (mob.m_21573_().m_26571_()) {
                mob.m_21573_().m_26519_(water.m_123341_() + .5D, water.m_123342_(), water.m_123343_() + .5D, 1.0D);
            }
            return;
        }

        mob.m_21573_().m_26573_();
        drinkingTicks++;
        dinosaur.biology().setActivity(BehaviorState.DRINKING);
        // Hydration rises every tenth count, not every count.
        if (drinkingTicks % 10 == 0) dinosaur.biology().drink(90);
    }

    @Override
    public void m_8041_() {
        dinosaur.biology().clearActivity(BehaviorState.DRINKING);
        water = null;
        drinkingTicks = 0;
        elapsedTicks = 0;
    }
}

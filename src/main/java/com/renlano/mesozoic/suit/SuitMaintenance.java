/*
 * Keeps suit stacks charged and repaired through Forge energy. passiveRecharge adds a small amount
 * of energy per call while the suit is idle, gated by NBT timestamps for PassiveRechargeAfter and
 * each Active_<POWER> key. transfer moves FE between two IEnergyStorage handlers by simulating
 * first, committing the agreed amount, and refunding what the target refuses. service runs one
 * repair step paid from the supply, then a transfer capped at CHARGE_RATE, and reports the outcome
 * as a Result. needsWork gives the condition under which a caller would keep servicing a stack.
 */
package com.renlano.mesozoic.suit;

import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

public final class SuitMaintenance {

    /**
     * Energy added by each successful passiveRecharge call.
     */
    public static final int PASSIVE_FE_PER_TICK = 10;

    public static final int PASSIVE_DELAY = 100;

    /**
     * FE drawn from the supply per repaired damage point; since a service call repairs one point,
     * each repairing call costs 5,000.
     */
    public static final int REPAIR_FE_PER_POINT = 5_000;

    public static final int REPAIR_POINTS_PER_TICK = 1;

    /**
     * Upper limit for the charging transfer in each service call.
     */
    public static final int CHARGE_RATE = 2_048;

    public static final int CUBE_SUIT_RATE = 512;

    public static final int PORTABLE_INPUT_RATE = 10_000;

    public static final int CUBE_CAPACITY = 10_000_000;

    public static final int STATION_CAPACITY = 1_000_000;

    private SuitMaintenance() {
    }

    /**
     * Adds PASSIVE_FE_PER_TICK and returns true only for a SuperSoldierSuitItem that is not
     * broken, not flying, under 100,000 energy, and at or past its PassiveRechargeAfter time.
     */
    public static boolean passiveRecharge(
            ItemStack stack,
            long now
    ) {
        // A missing PassiveRechargeAfter tag reads as 0 from m_128454_, so a suit that never set
        // it is eligible whenever now is non-negative.
        if (
                !(
                        stack
                                .m_41720_()
                        instanceof SuperSoldierSuitItem
                )
                || SuperSoldierSuitItem.isBroken(
                stack
        )
                || SuperSoldierSuitItem.isFlightActive(
                stack
        )
                || SuperSoldierSuitItem.getEnergy(
                stack
        )
                >= 100_000
                || now
                < stack
                            .m_41784_()
                            .m_128454_(
                                    "PassiveRechargeAfter"
                            )
        ) {
            return false;
        }

        // No recharge while any power is still active
        for (
                SuitPower power :
                SuitPower.values()
        ) {
            if (
                    stack.m_41784_()
                            .m_128454_(
                                    "Active_"
                                            + power.name()
                            )
                    > now
            ) {
                // One Active_ timestamp that is still in the future blocks the whole recharge.
                return false;
            }
        }

        // Energy goes up by a flat 10; the 100,000 gate is checked beforehand, so a suit at 99,995
        // is passed to setEnergy as 100,005.
        SuperSoldierSuitItem.setEnergy(
                stack,
                SuperSoldierSuitItem.getEnergy(
                        stack
                )
                + PASSIVE_FE_PER_TICK
        );

        return true;
    }

    /**
     * Returns the FE actually received by target; 0 if the handlers are the same object, limit is
     * not positive, or either side refuses.
     */
    public static int transfer(
            IEnergyStorage source,
            IEnergyStorage target,
            int limit
    ) {
        if (
                source == target
                || limit <= 0
                || !source.canExtract()
                || !target.canReceive()
        ) {
            return 0;
        }

        // A simulated extraction bounds the offer to both limit and what source says it can give,
        // never below 0.
        int offer =
                Math.min(
                        limit,
                        Math.max(
                                0,
                                source.extractEnergy(
                                        limit,
                                        true
                                )
                        )
                );

        // A simulated receive then bounds the offer again. For example, limit 2048, source offers
        // 1500 and target accepts 1000, so 1000 moves.
        int accepted =
                Math.max(
                        0,
                        Math.min(
                                offer,
                                target.receiveEnergy(
                                        offer,
                                        true
                                )
                        )
                );

        if (accepted == 0) {
            return 0;
        }

        // Only the agreed amount is really extracted, and that real amount is what target is
        // offered.
        int taken =
                source.extractEnergy(
                        accepted,
                        false
                );

        int received =
                target.receiveEnergy(
                        taken,
                        false
                );

        // Give back whatever the target refused
        if (received < taken) {
            // The refund keeps energy from being lost when target takes less in the real call than
            // it did in the simulation.
            source.receiveEnergy(
                    taken - received,
                    false
            );
        }

        return received;
    }

    /**
     * True for a suit stack with any damage, the broken flag, or energy under 100,000.
     */
    public static boolean needsWork(
            ItemStack stack
    ) {
        return stack.m_41720_()
                       instanceof SuperSoldierSuitItem
                && (
                stack.m_41773_() > 0
                || SuperSoldierSuitItem.isBroken(
                stack
        )
                || SuperSoldierSuitItem.getEnergy(
                stack
        ) < 100_000
        );
    }

    /**
     * Performs one service step: flags a suit at its damage limit as broken, repairs one point if
     * the supply can pay, then charges through transfer. Status codes: 1 no receivable energy
     * handler, 5 repair unaffordable, 4 repaired, 2 energy moved, 3 target already full, 0 nothing
     * happened.
     */
    public static Result service(
            ItemStack stack,
            IEnergyStorage supply
    ) {
        boolean suit =
                stack.m_41720_()
                        instanceof SuperSoldierSuitItem;

        IEnergyStorage target =
                stack.getCapability(
                        ForgeCapabilities.ENERGY
                ).orElse(
                        null
                );

        // Any stack without a receiving energy handler gets status 1, before repair is even
        // considered.
        if (
                stack.m_41619_()
                || target == null
                || !target.canReceive()
        ) {
            return new Result(
                    0,
                    0,
                    0,
                    1
            );
        }

        // Damage is clamped to one below the maximum and the stack is marked SuitBroken, so a
        // fully worn suit is reported broken instead of exceeding its limit.
        if (
                suit
                && stack.m_41773_()
                >= stack.m_41776_() - 1
        ) {
            stack.m_41721_(
                    stack.m_41776_()
                            - 1
            );

            stack.m_41784_()
                    .m_128379_(
                            "SuitBroken",
                            true
                    );
        }

        int repaired = 0;
        int cost = 0;

        if (
                suit
                && (
                stack.m_41773_() > 0
                || SuperSoldierSuitItem.isBroken(
                stack
        )
        )
        ) {
            // min(1, max(1, damage)) always gives 1 with REPAIR_POINTS_PER_TICK at 1, so even a
            // suit flagged broken with zero damage pays for one point.
            int points =
                    Math.min(
                            REPAIR_POINTS_PER_TICK,
                            Math.max(
                                    REPAIR_POINTS_PER_TICK,
                                    stack.m_41773_()
                            )
                    );

            cost =
                    points * REPAIR_FE_PER_POINT;

            // The cost is checked with a simulated extraction; if the supply cannot pay in full,
            // nothing is taken and charging is skipped too.
            if (
                    supply.extractEnergy(
                            cost,
                            true
                    ) < cost
            ) {
                return new Result(
                        0,
                        0,
                        0,
                        5
                );
            }

            supply.extractEnergy(
                    cost,
                    false
            );

            SuperSoldierSuitItem.repair(
                    stack,
                    points
            );

            repaired = points;
        }

        int transferred =
                transfer(
                        supply,
                        target,
                        CHARGE_RATE
                );

        // Repair outranks charging: a call that both repairs and transfers energy reports 4, not
        // 2.
        int status =
                repaired > 0
                ? 4
                : transferred > 0
                  ? 2
                  : target.getEnergyStored()
                    >= target.getMaxEnergyStored()
                  ? 3
                  : 0;

        return new Result(
                transferred,
                repaired,
                cost,
                status
        );
    }

    /**
     * repairCost is 0 whenever no repair happened.
     */
    public record Result(
            int transferred,
            int repaired,
            int repairCost,
            int status
    ) {
    }
}

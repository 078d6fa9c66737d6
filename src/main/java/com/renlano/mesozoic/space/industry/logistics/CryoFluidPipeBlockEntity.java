/*
 * Holds one pipe's fluid type and amount, capped at 8000 mB, and runs server-side transfers every
 * 10 game ticks. Each cycle first takes fluid from adjacent production plants, then pushes to
 * less-full neighbouring pipes and into rockets near adjacent pads or umbilical towers. Because
 * every pipe runs this same logic, fluid spreads through a network by repeatedly halving the
 * differences between neighbours.
 */
package com.renlano.mesozoic.space.industry.logistics;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Estado do duto criogênico: tipo e quantidade de fluido armazenado, abastecimento
 * pelas plantas vizinhas, equalização entre dutos e reabastecimento de foguetes.
 */
public class CryoFluidPipeBlockEntity extends BlockEntity {

    public static final int CAPACITY_MB = 8000; // 8 baldes de capacidade por duto
    /**
     * The type defaults to LOX, not NONE, and is kept when the pipe drains to 0. fill still
     * accepts any fluid while the amount is 0.
     */
    private AerospaceFluidType fluidType = AerospaceFluidType.LOX;
    private int amountMb = 0;

    public CryoFluidPipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYO_FLUID_PIPE.get(), pos, state);
    }

    public AerospaceFluidType getFluidType() {
        return fluidType;
    }

    public int getAmountMb() {
        return amountMb;
    }

    public float getCurrentPressureKpa() {
        // Pressure scales linearly with fill. For example, LOX at 4000 of 8000 mB gives 500 × 0.5
        // = 250 kPa.
        if (amountMb <= 0 || fluidType == AerospaceFluidType.NONE) return 101.3f;
        return fluidType.nominalPressureKpa * (amountMb / (float) CAPACITY_MB);
    }

    public void cycleFluidType() {
        // After the last constant the ordinal wraps to 0 and is bumped to 1, so the cycle returns
        // to LOX and never lands on NONE.
        int next = (fluidType.ordinal() + 1) % AerospaceFluidType.values().length;
        if (next == 0) next = 1; // Pula o marcador NONE
        this.fluidType = AerospaceFluidType.byOrdinal(next);
        // Cycling an empty pipe therefore leaves it with 2000 mB of the chosen fluid.
        this.amountMb = Math.max(this.amountMb, 2000); // Garante uma carga mínima de 2000 mB
        m_6596_();
    }

    /**
     * Adiciona até maxAdd mB do fluido indicado e devolve a quantidade efetivamente adicionada.
     */
    public int fill(AerospaceFluidType type, int maxAdd) {
        if (type == AerospaceFluidType.NONE || maxAdd <= 0) return 0;
        if (amountMb > 0 && fluidType != type) return 0; // Não mistura fluidos diferentes

        // An empty pipe adopts the incoming type even if it last held another fluid.
        fluidType = type;
        int space = CAPACITY_MB - amountMb;
        // Example: with 7800 mB stored and maxAdd 500, space is 200, so only 200 is added and
        // returned.
        int added = Math.min(space, maxAdd);
        amountMb += added;
        
        if (added > 0) m_6596_();
        return added;
    }

    public int drain(int maxDrain) {
        int drained = Math.min(amountMb, maxDrain);
        amountMb -= drained;
        if (drained > 0) m_6596_();
        return drained;
    }

    /**
     * A cada 10 ticks: recebe fluido das plantas vizinhas, equaliza com dutos adjacentes
     * e reabastece foguetes próximos a plataformas ou torres umbilicais.
     */
    @SuppressWarnings({"null", "deprecation"})
    public static void serverTick(Level level, BlockPos pos, BlockState state, CryoFluidPipeBlockEntity be) {
        // This uses shared game time, so all pipes act on the same one-in-ten ticks.
        if (level.m_46467_() % 10 != 0) return;

        // --- 1. ABASTECIMENTO PELAS PLANTAS VIZINHAS ---
        for (Direction dir : Direction.values()) {
            BlockPos adjPos = pos.m_121945_(dir);
            Block adjBlock = level.m_8055_(adjPos).m_60734_();

            // Cada planta adjacente injeta fluido no duto
            if (adjBlock == ModBlocks.GLOBAL_ELECTROLYSIS_PLANT.get()) {
                // Unless loading has set the type to NONE, each plant feeds the pipe's current
                // fluid. For example, a harvester beside a LOX pipe adds 250 mB of LOX.
                be.fill(be.fluidType == AerospaceFluidType.NONE ? AerospaceFluidType.LOX : be.fluidType, 250);
            } else if (adjBlock == ModBlocks.ATMOSPHERIC_GAS_HARVESTER.get()) {
                be.fill(be.fluidType == AerospaceFluidType.NONE ? AerospaceFluidType.CH4 : be.fluidType, 250);
            } else if (adjBlock == ModBlocks.AEROSPACE_ALLOY_REFINERY.get()) {
                be.fill(be.fluidType == AerospaceFluidType.NONE ? AerospaceFluidType.LOX : be.fluidType, 150);
            }
        }

        if (be.amountMb <= 0) return;

        // --- 2. TRANSFERÊNCIA PARA DUTOS E FOGUETES ---
        boolean transferred = false;
        for (Direction dir : Direction.values()) {
            BlockPos adjPos = pos.m_121945_(dir);
            
            // Duto para duto: envia metade da diferença (no máximo 400 mB) ao vizinho menos cheio
            if (level.m_7702_(adjPos) instanceof CryoFluidPipeBlockEntity adj) {
                if (adj.amountMb == 0 || adj.fluidType == be.fluidType) {
                    // Fluid moves only when this pipe leads by more than 20 mB. For example, 3000
                    // against 1000 gives a delta of 1000, which is capped to 400. Only what the
                    // neighbour accepted is drained, so the combined amount is conserved.
                    if (be.amountMb > adj.amountMb + 20) {
                        int delta = (be.amountMb - adj.amountMb) / 2;
                        int moved = adj.fill(be.fluidType, Math.min(400, delta));
                        if (moved > 0) {
                            be.drain(moved);
                            transferred = true;
                        }
                    }
                }
            } 
            // Reabastecimento dos foguetes próximos à plataforma ou torre umbilical
            else {
                Block adjBlock = level.m_8055_(adjPos).m_60734_();
                if (adjBlock == ModBlocks.ROCKET_LAUNCH_PAD.get() || adjBlock == ModBlocks.SERVICE_UMBILICAL_TOWER.get()) {
                    // The search box around the pad or tower is grown by 5 blocks horizontally and
                    // 8 vertically. A rocket in range of several adjacent pads is offered fuel
                    // once per pad.
                    List<ModularRocketEntity> rockets = 
                        level.m_45976_(ModularRocketEntity.class, 
                        new AABB(adjPos).m_82377_(5.0, 8.0, 5.0));
                    
                    for (ModularRocketEntity rocket : rockets) {
                        // Up to 500 mB is offered at 1.5 kg per mB, and the accepted kilograms are
                        // converted back to mB with a 10 mB minimum. For example, 300 kg drains
                        // 200 mB, while 6 kg drains 10 mB instead of 4.
                        float addedKg = rocket.refuelPropellantKg(Math.min(be.amountMb, 500) * 1.5f);
                        if (addedKg > 0) {
                            be.drain(Math.max(10, Math.round(addedKg / 1.5f)));
                            transferred = true;
                        }
                    }
                }
            }
        }

        if (transferred && level instanceof ServerLevel sLevel) {
            // Two particles appear at the block centre on about 45% of the cycles that moved
            // fluid.
            if (sLevel.f_46441_.m_188501_() < 0.45f) {
                sLevel.m_8767_(ParticleTypes.f_175821_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        2, 0.18, 0.18, 0.18, 0.01);
            }
        }
    }

    @Override
    @SuppressWarnings("null")
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("FluidType", fluidType.ordinal());
        tag.m_128405_("AmountMb", amountMb);
    }

    @Override
    @SuppressWarnings("null")
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing or out-of-range ordinal loads as NONE, and a missing amount loads as 0.
        fluidType = AerospaceFluidType.byOrdinal(tag.m_128451_("FluidType"));
        amountMb = tag.m_128451_("AmountMb");
    }
}

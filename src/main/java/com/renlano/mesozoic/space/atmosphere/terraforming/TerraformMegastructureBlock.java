/*
 * A block with one of four roles. When m_6227_ runs for a player, it adds the role's boost to the
 * dimension's progress in PlanetTerraformSavedData and reports the resulting percentage. m_213898_
 * adds 0.015 for any role. The seeder role, or any role once progress reaches 50%, also calls
 * spreadPaleofloraSurface to replace nearby ground with a fixed Blocks constant, sometimes with a
 * plant on top.
 */
package com.renlano.mesozoic.space.atmosphere.terraforming;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Torres e colunas de Terraformação Planetária Gigantes do Mesozoic.
 * Implementa 4 roles restritos: Greenhouse Injector, Global Electrolysis, Paleoflora Seeder e Lagrange Shield.
 */
public class TerraformMegastructureBlock extends Block {

    public enum Role {
        GREENHOUSE_INJECTOR("Bomba de Injeção de Gases Estufa", 0.08f),
        GLOBAL_ELECTROLYSIS("Usina Global de Eletrólise de O2", 0.10f),
        LAGRANGE_SHIELD("Escudo Magnético Orbital L1", 0.12f),
        PALEOFLORA_SEEDER("Bio-Semeador de Paleoflora & Cianobactérias", 0.15f);

        public final String ptName;
        /**
         * Fraction added per m_6227_ call, from 0.08 to 0.15 depending on the role.
         */
        public final float boostPerCycle;

        Role(String ptName, float boostPerCycle) {
            this.ptName = ptName;
            this.boostPerCycle = boostPerCycle;
        }
    }

    private final Role role;

    public TerraformMegastructureBlock(Role role, BlockBehaviour.Properties properties) {
        super(properties.m_60977_());
        this.role = role;
    }

    /**
     * Adds a flat 0.015 whatever the role; only the seeder also spreads.
     */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        PlanetTerraformSavedData data = PlanetTerraformSavedData.get(level);
        data.addTerraformProgress(level.m_46472_().m_135782_(), 0.015f);

        if (role == Role.PALEOFLORA_SEEDER) {
            spreadPaleofloraSurface(level, pos, random);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only server levels change progress; the client goes straight to the return.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            PlanetTerraformSavedData data = PlanetTerraformSavedData.get(serverLevel);
            data.addTerraformProgress(serverLevel.m_46472_().m_135782_(), this.role.boostPerCycle);

            // Read after the boost, so it includes this call's boost: 0.42 plus LAGRANGE_SHIELD's
            // 0.12 shows 54.0%, which triggers spreading even though the role is not the seeder.
            float pct = data.getTerraformFraction(serverLevel.m_46472_().m_135782_()) * 100f;

            if (this.role == Role.PALEOFLORA_SEEDER || pct >= 50f) {
                spreadPaleofloraSurface(serverLevel, pos, serverLevel.f_46441_);
            }

            serverLevel.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 18, 1.5, 0.8, 1.5, 0.05);
            serverLevel.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.2f, 1.15f);
            // The percentage is formatted with one decimal place.
            player.m_213846_(Component.m_237113_(String.format("§a🌍 [Terraformação Planetária — %s] §fÍndice de Habitabilidade Atmosférica: §e%.1f%%",
                    this.role.ptName, pct)));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Makes 24 attempts, each picking a column offset by two draws with bound 15, minus 7. Each
     * attempt scans 9 levels from +4 down to -4 and replaces the first match whose block above
     * passes m_60795_. It uses its own list of five constants instead of isConvertibleAlienSoil.
     * An attempt changes at most one block, so a call changes at most 24, and columns may repeat.
     */
    private static void spreadPaleofloraSurface(ServerLevel level, BlockPos center, RandomSource random) {
        for (int i = 0; i < 24; i++) {
            int dx = random.m_188503_(15) - 7;
            int dz = random.m_188503_(15) - 7;

            // Procura de cima para baixo o primeiro bloco convertível com ar acima
            for (int dy = 4; dy >= -4; dy--) {
                BlockPos p = center.m_7918_(dx, dy, dz);
                BlockState st = level.m_8055_(p);

                if ((st.m_60713_(Blocks.f_49993_) || st.m_60713_(Blocks.f_50352_) || st.m_60713_(Blocks.f_50394_)
                        || st.m_60713_(Blocks.f_50069_) || st.m_60713_(Blocks.f_50652_))
                        && level.m_8055_(p.m_7494_()).m_60795_()) {
                    level.m_7731_(p, Blocks.f_50440_.m_49966_(), 3);
                    // When a draw with bound 5 returns 0, the constant f_50035_ is also placed
                    // above the replaced block.
                    if (random.m_188503_(5) == 0) {
                        level.m_7731_(p.m_7494_(), Blocks.f_50035_.m_49966_(), 3);
                    }
                    // Stops the vertical scan so only the highest match in this column changes.
                    break;
                }
            }
        }
    }
}

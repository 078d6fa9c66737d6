/*
 * Turns a placed block into a summoning altar. When a player interacts with it on the server, it
 * looks up the profile of the current dimension and picks tier 2 if the player is sneaking, tier 3
 * otherwise. It then plays a particle burst and a sound and hands the spawn to
 * PlanetaryAlienBossManager at the position one block above the altar. The hover text is three
 * fixed lines that never depend on the stack.
 */
package com.renlano.mesozoic.space.xenobiology;

import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * AlienBossAltarBlock
 *
 * Altar de invocação planetária.
 * Invoca a entidade correspondente ao planeta/lua atual.
 * - Clique direito normal → Invoca o BOSS (Tier 3)
 * - Shift + Clique direito → Invoca o MINI-BOSS (Tier 2)
 */
public class AlienBossAltarBlock extends Block {

    public AlienBossAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // Both a ServerLevel and a ServerPlayer are required because the manager call takes the
        // ServerPlayer; any other player type gets no spawn and simply falls through to the result
        // below.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && player instanceof ServerPlayer sp) {
            // The profile can be null in some dimensions, as the null check in XenobiologyManager
            // shows, and it is forwarded here unchecked.
            SolarBodyProfile profile = SolarSystemDimensions.profileFor(serverLevel);
            int tierToSpawn = player.m_6144_() ? 2 : 3; // Shift = Mini-Boss (Tier 2), Normal = Boss Planetário (Tier 3)

            // Efeitos sonoros e partículas cósmicas
            serverLevel.m_8767_(ParticleTypes.f_123745_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.5D, pos.m_123343_() + 0.5D,
                    45, 1.2D, 1.5D, 1.2D, 0.1D);
            serverLevel.m_5594_(null, pos, SoundEvents.f_11860_, SoundSource.BLOCKS, 1.8f, 0.75f);

            // Dispara o Gerenciador Planetário
            PlanetaryAlienBossManager.spawnPlanetaryEntity(serverLevel, pos.m_6630_(1), profile, tierToSpawn, sp);
        }
        // The result comes from the side flag on every path, so the interaction counts as handled
        // even when nothing was spawned.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§d◈ Monólito Alienígena de Invocação Planetária"));
        tooltip.add(Component.m_237113_("§e[Clique Direito] §7Desperta o §dBoss Planetário (3 Fases)§7."));
        tooltip.add(Component.m_237113_("§e[Shift + Clique Direito] §7Desperta o §eMini-Boss Alienígena§7."));
    }
}

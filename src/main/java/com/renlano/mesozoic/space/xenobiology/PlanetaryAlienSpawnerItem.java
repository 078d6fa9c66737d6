/*
 * Defines a spawn item with a fixed tier. Using it on a block on the server resolves the current
 * dimension's profile and asks PlanetaryAlienBossManager to spawn that tier's entity in the space
 * next to the clicked face. It then uses up one item unless the player has the instant-build
 * ability. The tooltip text is chosen by the same tier value.
 */
package com.renlano.mesozoic.space.xenobiology;

import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * PlanetaryAlienSpawnerItem
 *
 * Spawner que invoca a entidade alienígena do planeta/lua atual
 * ao clicar em um bloco.
 * - Tier 1: Invoca criaturas alienígenas nativas.
 * - Tier 2: Invoca o Mini-Boss planetário.
 * - Tier 3: Invoca o Boss planetário.
 */
public class PlanetaryAlienSpawnerItem extends Item {
    /**
     * Set once in the constructor and passed unchanged to the manager; nothing here checks that it
     * is 1, 2 or 3.
     */
    private final int tier;

    public PlanetaryAlienSpawnerItem(int tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level instanceof ServerLevel serverLevel) {
            // Spawning goes in the block touching the clicked face, not inside the clicked block;
            // clicking the top of a block at y 64 gives y 65.
            BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
            Player player = context.m_43723_();

            // Envia o alienígena correspondente com base no Tier: 1 (Normal), 2 (Mini-Boss), 3 (Boss)
            SolarBodyProfile profile = SolarSystemDimensions.profileFor(serverLevel);

            // The manager can receive null here, either when the context has no player or when the
            // player is not a ServerPlayer.
            ServerPlayer sp = (player instanceof ServerPlayer s) ? s : null;
            PlanetaryAlienBossManager.spawnPlanetaryEntity(serverLevel, pos, profile, tier, sp);

            // Without a player there is no one to charge, so nothing is used up.
            if (player != null && !player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
            // CONSUME is returned on the server and SUCCESS on any other level, whether or not the
            // manager actually spawned something.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Any tier other than 1 or 2, including 0 or 4, falls into the boss text of the last
        // branch.
        if (tier == 1) {
            tooltip.add(Component.m_237113_("§b◈ Criatura Alienígena Xenobiológica (3D)"));
            tooltip.add(Component.m_237113_("§7Invoca a fauna alienígena nativa do planeta/lua atual."));
        } else if (tier == 2) {
            tooltip.add(Component.m_237113_("§e◈ Mini-Boss Alienígena Planetário (Barra de Boss)"));
            tooltip.add(Component.m_237113_("§7Invoca o Guardião/Devorador Mini-Boss do astro atual."));
            tooltip.add(Component.m_237113_("§aDropa: Soro Astro-Fauna, Platina e Irídio."));
        } else {
            tooltip.add(Component.m_237113_("§d§l👑 Boss Planetário Cósmico (3 Fases + Cutscene)"));
            tooltip.add(Component.m_237113_("§7Invoca o Soberano/Leviatã de 3 Fases do planeta atual!"));
            tooltip.add(Component.m_237113_("§aDropa: Antimatéria, Célula de Táquions, Irídio e Soro Astro-Fauna."));
        }
    }
}

/*
 * Places a rover when this item is used on a block. On the server it creates the entity on the
 * face next to the clicked block, centres it, turns it to the user's yaw, adds it to the level,
 * plays a sound and takes one item unless the user's f_35937_ flag is set. The tooltip describes
 * the placement and pickup controls.
 */
package com.renlano.mesozoic.space.rover;

import com.renlano.mesozoic.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class PlanetaryRoverItem extends Item {
    public PlanetaryRoverItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level instanceof ServerLevel serverLevel) {
            BlockPos clickedPos = context.m_8083_();
            // Offsets one block toward the clicked face, so clicking the top of a floor places the
            // rover on the floor rather than inside it.
            BlockPos spawnPos = clickedPos.m_121945_(context.m_43719_());
            Player player = context.m_43723_();

            PlanetaryRoverEntity rover = ModEntities.PLANETARY_ROVER.get().m_20615_(serverLevel);
            // A null result leaves the stack unchanged, yet the call still returns CONSUME.
            if (rover != null) {
                // Adds 0.5 to x and z to centre the rover in the block, while y stays at the
                // block's base. Without a player, the yaw falls back to 0.
                rover.m_7678_(
                        spawnPos.m_123341_() + 0.5D,
                        spawnPos.m_123342_(),
                        spawnPos.m_123343_() + 0.5D,
                        player != null ? player.m_146908_() : 0.0F,
                        0.0F
                );

                serverLevel.m_7967_(rover);
                serverLevel.m_5594_(
                        null,
                        spawnPos,
                        SoundEvents.f_12009_,
                        SoundSource.PLAYERS,
                        1.2F,
                        1.1F
                );

                // Only the stack from the context is reduced, and only when a player exists and
                // its f_35937_ flag is false.
                if (player != null && !player.m_150110_().f_35937_) {
                    context.m_43722_().m_41774_(1);
                }
            }

            return InteractionResult.CONSUME;
        }

        // The client side reports success without spawning anything; the server copy does the
        // work.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        // The same four fixed lines are added whatever the stack, level or flag.
        tooltip.add(Component.m_237113_("§b◈ Veículo Planetário Pressurizado 6x6 (RTG/Solar)"));
        tooltip.add(Component.m_237113_("§7Cabine selada: explora Lua, Marte e Mercúrio sem gastar O2."));
        tooltip.add(Component.m_237113_("§7Inclui faróis de visão noturna e Broca de Regolito integrada."));
        tooltip.add(Component.m_237113_("§e[Clique Direito no chão] §7para posicionar | §e[Shift+Ataque] §7para recolher."));
    }
}

/*
 * Places a park drone entity next to the clicked block face, on the server only. The drone faces
 * the player's yaw, is set up for that player before it joins the world, and a sound plays. When a
 * player is present, one item is used up unless they are in creative, and an action-bar message
 * says the drone starts switched off. The tooltip is fixed text describing what the drone does and
 * how to deploy and recover it.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.entity.ParkDroneEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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

import org.joml.Vector3f;

public final class ParkDroneItem extends Mesozoic3dItem {

    public ParkDroneItem(Properties properties) {
        // Stacks of at most 16, drawn with the glb model slightly raised and scaled to 0.75.
        super(
                properties.m_41487_(16),
                new ResourceLocation("mesozoic", "models/gltf/machines/runtime/park_drone.glb"),
                new Vector3f(0.0F, 0.1F, 0.0F),
                0.75F
        );
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();

        // The client returns at once, and the drone is created only on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Unlike the spawn egg, the drone always goes in the block adjacent to the clicked face,
        // whatever that face holds.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        Player player = ctx.m_43723_();

        if (level instanceof ServerLevel serverLevel) {
            ParkDroneEntity drone = ModEntities.PARK_DRONE.get().m_20615_(serverLevel);

            if (drone != null) {
                // Horizontally centred in the block, at the block's bottom height. It uses the
                // player's yaw, or 0 without a player, and a level pitch.
                drone.m_7678_(
                        pos.m_123341_() + 0.5D,
                        pos.m_123342_(),
                        pos.m_123343_() + 0.5D,
                        player != null ? player.m_146908_() : 0.0F,
                        0.0F
                );

                if (player != null) {
                    // Deployment setup needs a player, so a drone placed without one skips it.
                    drone.configureDeployment(player, pos);
                }

                // The drone is added only after positioning and configuration, so it enters the
                // world already set up.
                serverLevel.m_7967_(drone);

                serverLevel.m_5594_(
                        null,
                        pos,
                        SoundEvents.f_11736_,
                        SoundSource.NEUTRAL,
                        0.7F,
                        1.5F
                );

                // Without a player, no item is taken and no message is sent.
                if (player != null) {
                    if (!player.m_150110_().f_35937_) {
                        ctx.m_43722_().m_41774_(1);
                    }

                    // The true argument shows the text on the action bar instead of in chat.
                    player.m_5661_(
                            Component.m_237113_(
                                    "§b[Drone de Vigilância] "
                                            + "§fDrone desligado. Vincule com o tablet ou controle e pressione Ligar. "
                                            + "Shift + mão vazia para recolher."
                            ),
                            true
                    );
                }
            }
        }

        // Returned whether or not a drone was actually created.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(
                "§bDrone Autônomo de Parque: §7Patrulha recintos, "
                        + "cura dinossauros feridos e dispara dardos calmantes em predadores descontrolados."
        ));

        tooltip.add(Component.m_237113_(
                "§eClique Direito no Chão: §7Lança o Drone | "
                        + "§eShift + Clique Direito no Drone: §7Recolhe"
        ));
    }
}

/*
 * Links a tablet item to teleporter blocks and uses that link to move the player. Clicking a
 * teleporter block on the server registers it in the server's waypoint saved data, then copies the
 * returned waypoint's id, name and dimension, plus the clicked block coordinates, into the stack's
 * tag. Sneak-use reads those stored fields to teleport, and falls back to the saved data's first
 * teleporter when no dimension is stored. A plain use sends a sync packet to the player instead.
 * The tooltip reads the same tag fields back.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.network.TeleportTabletSyncPacket;
import com.renlano.mesozoic.world.temporal.TeleporterWaypointSavedData;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class TeleportTabletItem extends Item {

    public TeleportTabletItem(Properties properties) {
        // Limits the stack size to one, so each tablet carries its own link fields in its tag.
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState state = level.m_8055_(pos);
        Player player = ctx.m_43723_();
        if (player == null) return InteractionResult.PASS;

        // Only teleporter blocks are handled here; clicks on any other block fall through to the
        // default item behaviour at the end.
        if (state.m_60713_(ModBlocks.TELEPORTER.get())) {
            // Registration and tag writes happen only on the server, but the client still returns
            // the sided result below, so both sides treat the click as handled.
            if (!level.f_46443_ && player instanceof ServerPlayer sp && sp.m_20194_() != null) {
                TeleporterWaypointSavedData data = TeleporterWaypointSavedData.get(sp.m_20194_());
                // The registering player's UUID and profile name are passed, so the saved entry
                // records who linked it.
                TeleporterWaypointSavedData.WaypointEntry wp = data.registerTeleporter(
                        level, pos, sp.m_20148_(), sp.m_36316_().getName(), null);

                // Link tablet to this waypoint in NBT
                ItemStack stack = ctx.m_43722_();
                // The tag is created if the stack has none yet. Writing to it overwrites any
                // earlier link, so a tablet only ever holds one linked teleporter.
                CompoundTag tag = stack.m_41784_();
                tag.m_128359_("LinkedWaypointId", wp.id());
                tag.m_128359_("LinkedWaypointName", wp.name());
                // The dimension comes from the waypoint, while the coordinates come from the
                // clicked block position.
                tag.m_128359_("LinkedDimension", wp.dimension());
                tag.m_128405_("LinkedX", pos.m_123341_());
                tag.m_128405_("LinkedY", pos.m_123342_());
                tag.m_128405_("LinkedZ", pos.m_123343_());

                level.m_5594_(null, pos, SoundEvents.f_11736_,
                        SoundSource.PLAYERS, 0.8f, 1.3f);
                sp.m_5661_(
                        Component.m_237113_("§b[Teleport Tablet] §aTeleporter vinculado como Waypoint: §f" + wp.name()),
                        true
                );
            }
            // Gives SUCCESS on the client and CONSUME on the server.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6225_(ctx);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_ && player instanceof ServerPlayer sp && sp.m_20194_() != null) {
            if (player.m_6144_()) {
                // Shift + Right Click: Instant teleport to linked or first registered Teleporter
                TeleporterWaypointSavedData data = TeleporterWaypointSavedData.get(sp.m_20194_());
                CompoundTag tag = stack.m_41783_();
                // Only the presence of LinkedDimension selects the linked path. Missing coordinate
                // keys would read as 0.
                if (tag != null && tag.m_128441_("LinkedDimension")) {
                    BlockPos target = new BlockPos(
                            tag.m_128451_("LinkedX"), tag.m_128451_("LinkedY"), tag.m_128451_("LinkedZ")
                    );
                    TeleporterWaypointSavedData.teleportPlayerToDimensionPos(
                            sp, tag.m_128461_("LinkedDimension"), target, tag.m_128461_("LinkedWaypointName")
                    );
                    // Returns early; the fallback branch instead reaches the shared return at the
                    // end.
                    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
                } else {
                    // With no link stored, the saved data's first teleporter is used; if none
                    // exists, the player only gets a status-bar message.
                    Optional<TeleporterWaypointSavedData.WaypointEntry> first = data.getFirstTeleporter();
                    if (first.isPresent()) {
                        TeleporterWaypointSavedData.WaypointEntry wp = first.get();
                        TeleporterWaypointSavedData.teleportPlayerToDimensionPos(
                                sp, wp.dimension(), wp.pos(), wp.name()
                        );
                    } else {
                        sp.m_5661_(
                                Component.m_237113_("§e[Teleport Tablet] Nenhum Teleporter registrado! Clique num Teleporter ou abra o Tablet."),
                                true
                        );
                    }
                }
            } else {
                // Normal Right Click: send the tablet sync packet to the client
                TeleportTabletSyncPacket.sendToPlayer(sp);
            }
        }

        // Reached on both sides even when no teleport happened, so the use always counts as
        // handled.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Tablet de Teletransporte, Waypoints e Amigos Online").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("• Clique Direito: Abrir painel de Waypoints e Amigos").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("• Shift + Clique Direito: Ir direto ao 1º Teleporter").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("• Clique num Teleporter: Vincular como Waypoint").m_130940_(ChatFormatting.GRAY));

        CompoundTag tag = stack.m_41783_();
        // The link line appears only when a waypoint name has been stored by a teleporter click.
        if (tag != null && tag.m_128441_("LinkedWaypointName")) {
            tooltip.add(Component.m_237113_("Vinculado a: " + tag.m_128461_("LinkedWaypointName")
                    + " (" + tag.m_128451_("LinkedX") + ", " + tag.m_128451_("LinkedY") + ", " + tag.m_128451_("LinkedZ") + ")").m_130940_(ChatFormatting.GREEN));
        }
    }
}

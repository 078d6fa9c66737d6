/*
 * A door that only a Bunker Keycard opens or closes. Any held keycard flips the open flag on the
 * clicked block and reports the card's clearance. An empty hand or another item is refused at a
 * closed door and ignored at an open one.
 */
package com.renlano.mesozoic.block.adventure;

import com.renlano.mesozoic.item.adventure.BunkerKeycardItem;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Sealed Bunker door. Any Bunker Keycard toggles it open or closed;
 * without a keycard a closed door denies access.
 */
public final class SecurityDoorBlock extends DoorBlock {

    public SecurityDoorBlock(BlockBehaviour.Properties properties) {
        // The block set type is passed to the parent door; the click handling below replaces the
        // parent's own toggling.
        super(properties, BlockSetType.f_271132_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        
        // Any keycard works whatever its clearance; the clearance string is read only for the
        // message.
        if (held.m_41720_() instanceof BunkerKeycardItem) {
            String clearance = BunkerKeycardItem.getClearance(held);
            
            // Toggle door open state
            boolean isOpen = state.m_61143_(f_52727_);
            // Only the open property of the clicked state changes; facing, hinge and half keep
            // their values.
            BlockState toggled = state.m_61124_(f_52727_, !isOpen);
            
            // Flag 10 is 2 | 8: it syncs to clients with an immediate re-render and does not set
            // the neighbour-notify bit.
            level.m_7731_(pos, toggled, 10);
            // isOpen is the state before the toggle, so it chooses which of the two sounds plays.
            // The pitch is random in [0.9, 1.0).
            level.m_5594_(null, pos, isOpen ? SoundEvents.f_12055_ : SoundEvents.f_12056_, SoundSource.BLOCKS, 1.0F, level.m_213780_().m_188501_() * 0.1F + 0.9F);
            level.m_5594_(null, pos, SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 1.0F, 1.2F);
            
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("Access Granted — Clearance " + clearance).m_130940_(ChatFormatting.GREEN), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // If closed, deny access with a sound & status update
        if (!state.m_61143_(f_52727_)) {
            // Only a closed door is refused. The refusal sound plays on both sides, and the
            // action-bar message comes from the server.
            level.m_5594_(null, pos, SoundEvents.f_11748_, SoundSource.BLOCKS, 1.0F, 0.8F);
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("Access Denied — Bunker Keycard Required").m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // An open door without a keycard returns pass and the parent's door handling is never
        // called, so a bare hand cannot shut it here.
        return InteractionResult.PASS;
    }
}

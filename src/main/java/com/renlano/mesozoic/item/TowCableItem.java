/*
 * Tow cable that marks a restrained or unconscious Dinosaur mob as its attached animal by writing
 * the mob's m_20148_ value into the stack tag under "AttachedEntity". Using it on a living entity
 * first checks the target. The client answers SUCCESS without changing anything, and the server
 * either records the attachment or tells the player the animal is awake. The tooltip reads the
 * same key to choose between the attached hints and the select hint.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class TowCableItem extends Item {

    public TowCableItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced) {
        // Checks for a tag first, so stacks without one fall to the select hint.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("AttachedEntity")) {
            tooltip.add(Component.m_237115_("message.mesozoic.transport_attached_tip"));
            tooltip.add(Component.m_237115_("message.mesozoic.transport_load_tip"));
        } else {
            tooltip.add(Component.m_237115_("message.mesozoic.transport_select_tip"));
        }
        // The unload hint is added in both states.
        tooltip.add(Component.m_237115_("message.mesozoic.transport_unload_tip"));
        super.m_7373_(stack, level, tooltip, isAdvanced);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity interactionTarget, InteractionHand usedHand) {
        // Non-dinosaurs get PASS, so other interactions with them can still run.
        if (!(interactionTarget instanceof Dinosaur)) {
            return InteractionResult.PASS;
        }

        if (player.m_9236_().f_46443_) {
            // The client reports SUCCESS without checking status; the server below makes the real
            // decision and may answer FAIL.
            return InteractionResult.SUCCESS;
        }

        // Needs both Mob and Dinosaur; a Dinosaur that is not a Mob falls through to PASS.
        if (interactionTarget instanceof Mob entity && interactionTarget instanceof Dinosaur biodinosaur) {
            // Either status is enough; an animal with neither is refused.
            boolean isSafe = biodinosaur.biology().hasStatus(AnimalStatus.RESTRAINED) || biodinosaur.biology().hasStatus(AnimalStatus.UNCONSCIOUS);

            if (isSafe) {
                CompoundTag tag = stack.m_41784_();
                // Overwrites any earlier attachment, so one cable holds one animal at a time.
                tag.m_128362_("AttachedEntity", entity.m_20148_());
                player.m_5661_(Component.m_237110_("message.mesozoic.transport_attached", entity.m_5446_()), true);
                return InteractionResult.SUCCESS;
            } else {
                player.m_5661_(Component.m_237115_("message.mesozoic.transport_awake"), true);
                // FAIL rather than PASS, so the interaction ends here after the awake message.
                return InteractionResult.FAIL;
            }
        }
        return InteractionResult.PASS;
    }
}

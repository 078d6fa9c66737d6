/*
 * Taking a sample from a FaunaEntity works only server-side and only on a blank stack. The animal
 * must be unconscious or restrained, and at least 6000 ticks must have passed since its last
 * sample. On success, the time is recorded on the animal and a one-item sample is built whose tag
 * holds the species key, an origin marker, integrity, contamination and the animal's genetics tag.
 * The sample is handed to the player and the animal takes 1 damage. The tooltip shows the stored
 * species as a translated name.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.FaunaEntity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Used on a FaunaEntity, this produces a new sample stack carrying species, genetics and
 * quality values taken from the animal.
 */
public class LivingSampleItem extends Item {

    public LivingSampleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (target instanceof FaunaEntity animal) {
            if (!player.m_9236_().f_46443_) {
                // Prevent applying to an already populated sample item
                if (stack.m_41782_() && stack.m_41783_().m_128441_("Origin")) {
                    // An Origin key marks a filled sample, so only blank stacks can take a new
                    // one.
                    return InteractionResult.PASS;
                }

                // Restrained / Unconscious states check
                boolean isUnconscious = animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS);
                boolean isRestrained = animal.biology().hasStatus(AnimalStatus.RESTRAINED);
                if (!isUnconscious && !isRestrained) {
                    player.m_5661_(Component.m_237115_("message.mesozoic.sample_needs_sedation"), true);
                    return InteractionResult.PASS;
                }

                // Cooldown check (e.g. 5 minutes = 6000 ticks)
                long currentTime = animal.m_9236_().m_46467_();
                long lastSample = animal.biology().lastSampleTime();
                long cooldownTicks = 6000L;
                // Example: with the last sample at tick 10000 and now at 15000, the gap is 5000 <
                // 6000, so the attempt is refused and nothing changes.
                if (currentTime - lastSample < cooldownTicks) {
                    player.m_5661_(Component.m_237115_("message.mesozoic.sample_cooldown"), true);
                    return InteractionResult.PASS;
                }

                // Apply stress/cooldown and model sample
                animal.biology().setLastSampleTime(currentTime);
                ItemStack sample = new ItemStack(this);
                CompoundTag tag = new CompoundTag();
                // The entity type's description id is stored here, and the tooltip later passes it
                // to a translatable component.
                tag.m_128359_("Species", animal.m_6095_().m_20675_());
                tag.m_128359_("Origin", "Living Biological Sample");
                // Unconscious takes precedence: an animal that is both gets 0.95 and 0.02, while
                // one that is only restrained gets 0.75 and 0.08.
                double integrity = isUnconscious ? 0.95D : 0.75D;
                double contamination = isUnconscious ? 0.02D : 0.08D;
                tag.m_128347_("Integrity", integrity);
                tag.m_128347_("Contamination", contamination);
                tag.m_128365_("InputGenetics", animal.biology().geneticsTag());
                sample.m_41751_(tag);

                // A single blank item is swapped in place for the sample. From a larger stack one
                // item is removed, and the sample goes to the inventory or is dropped at the
                // player when it does not fit.
                if (stack.m_41613_() == 1) { player.m_21008_(hand, sample);
                } else { stack.m_41774_(1); if (!player.m_150109_().m_36054_(sample)) player.m_36176_(sample, false); }

                animal.m_6469_(animal.m_269291_().m_269264_(), 1.0F); // Apply trauma damage to animal
            }
            // The client always reports success for a FaunaEntity target, even when the server
            // refuses; the server side returns consume.
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("Species")) {
            tooltip.add(Component.m_237110_("tooltip.mesozoic.sample_species", Component.m_237115_(stack.m_41783_().m_128461_("Species"))));
        } else { tooltip.add(Component.m_237115_("tooltip.mesozoic.sample_empty")); }
        super.m_7373_(stack, level, tooltip, isAdvanced);
    }
}

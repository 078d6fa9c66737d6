/*
 * Reward item whose kind selects a boss. Kinds 0–3 index MinibossProfile.ALL; when used, they
 * raise the player's temporal tier as that boss's victory would, then grant a buff set behind a
 * cooldown. Kind 4 acts as the master file, and the tooltip text is also chosen by kind.
 */
package com.renlano.mesozoic.adventure.hunt;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class HuntRewardItem extends Item {
    /**
     * Kinds 0–3 match a profile index and 4 is the master file; other values still get a tooltip
     * but cause no era change.
     */
    private final int kind;
    public HuntRewardItem(Properties properties, int kind) { super(properties); this.kind = kind; }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Nothing happens while f_46443_ is set, and that same flag is passed to the returned
        // result.
        if (!level.f_46443_) {
            // ALL has four entries, so this covers kinds 0–3 and skips 4, which is handled below
            // with profile 3.
            if (player instanceof ServerPlayer serverPlayer && kind >= 0 && kind < MinibossProfile.ALL.size()) {
                HuntProgress.advanceEraForBossVictory(serverPlayer, MinibossProfile.ALL.get(kind));
            }

            // Kind 4 has no cooldown: every use raises the tier to DEVONIAN again and prints the
            // master file line plus every hunt hint.
            if (kind == 4) {
                if (player instanceof ServerPlayer serverPlayer) {
                    HuntProgress.advanceEraForBossVictory(serverPlayer, MinibossProfile.ALL.get(3));
                }
                player.m_213846_(Component.m_237115_("hunt.mesozoic.master_file"));
                for (MinibossProfile profile : MinibossProfile.ALL) {
                    player.m_213846_(Component.m_237113_(profile.hint()));
                }
            } else if (!player.m_36335_().m_41519_(this)) {
                switch (kind) {
                    case 0 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 240, 1));
                    case 1 -> {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 1200, 0));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 600, 0));
                    }
                    case 2 -> {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 1));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 400, 1));
                    }
                    case 3 -> {
                        player.m_21195_(MobEffects.f_19597_);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 300, 1));
                    }
                    // Unknown kinds get no effects but still start the cooldown below.
                    default -> { }
                }
                // The 600-tick (30 second) cooldown is keyed on this Item instance, so every stack
                // of the same registered item shares it.
                player.m_36335_().m_41524_(this, 600);
            }
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("hunt.mesozoic.reward." + kind));
        tooltip.add(Component.m_237115_("hunt.mesozoic.reward_use"));
        // Kinds 0–3 describe their own era key; 4 and any other value show the full-access line.
        String eraHint = switch (kind) {
            case 0 -> "Chave Temporal: Desbloqueia a Dimensão Cretácea (Deep Maw)";
            case 1 -> "Chave Temporal: Desbloqueia Oligoceno & Pleistoceno (Ironback)";
            case 2 -> "Chave Temporal: Desbloqueia Holoceno & Devoniano Deep Time (Phase Stalker)";
            case 3 -> "Chave Temporal: Dissipa o Escudo do Extinction Archive (Temporal Warden)";
            default -> "Acesso Total: Todas as Dimensões e Cidadela Final Desbloqueadas";
        };
        tooltip.add(Component.m_237113_(eraHint).m_130940_(ChatFormatting.GOLD));
    }
}

/*
 * Implements a gene-editing serum item whose stack stores a selected trait index under
 * "SelectedCrisprTrait". Sneak-using it in the air cycles that index through -1, meaning every
 * trait, then each CrisprTrait in order, and wraps back to -1. Using it on a non-player creature
 * reads the same index, turns it into a bit mask and ORs it into the creature's mask through
 * CrisprGeneticsSystem. It also marks the creature as adapted, may rename it, and grants timed
 * effects. The tooltip reads the same key with the same fallback, so all three paths share one
 * stored value.
 */
package com.renlano.mesozoic.space.xenobiology;

import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * AstroXenobiologicalSerumItem
 *
 * Soro de edição genética.
 * Possui um seletor interno para escolha de traços genéticos CRISPR e Exo-Splicing.
 * - Shift + Clique Direito no Ar → Seleciona a mutação genética desejada.
 * - Clique Direito em uma criatura → Aplica a mutação selecionada (ou a quimera completa).
 */
public class AstroXenobiologicalSerumItem extends Item {

    /**
     * This is the key in the entity's persistent data that XenobiologyManager.isAstroAdapted reads
     * back. spawnAbyssalLeviathan writes the same text as a literal, so renaming the constant
     * would split the two.
     */
    public static final String TAG_ASTRO_ADAPTED = "MesozoicAstroAdapted";

    public AstroXenobiologicalSerumItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player playerIn, InteractionHand hand) {
        ItemStack stackItem = playerIn.m_21120_(hand);
        if (playerIn.m_6144_()) {
            if (!level.f_46443_) {
                CompoundTag tag = stackItem.m_41784_();
                // A stack that has never been cycled has no key and is treated as -1, the
                // all-traits mode.
                int currentIndex = tag.m_128441_("SelectedCrisprTrait") ? tag.m_128451_("SelectedCrisprTrait") : -1; // -1 = Todos (Apex)

                // Circula o índice selecionado
                int totalTraits = CrisprGeneticsSystem.CrisprTrait.values().length;
                // The cycle works like this: with six enum values, index 4 goes to 5, 5 goes to 6,
                // and 6 is not below 6, so it wraps to -1, and -1 goes to 0.
                int nextIndex = currentIndex + 1;
                if (nextIndex >= totalTraits) {
                    nextIndex = -1; // Volta para o modo Quimera Completa (Apex)
                }
                // The index is written back to the stack, so the creature-use path and the tooltip
                // both see the new mode.
                tag.m_128405_("SelectedCrisprTrait", nextIndex);

                String modeName;
                if (nextIndex == -1) {
                    modeName = "§d§lQUIMERA COMPLETA (Todos os 6 Genes CRISPR + Apex)";
                } else {
                    modeName = CrisprGeneticsSystem.CrisprTrait.values()[nextIndex].displayName;
                }

                level.m_5594_(null, playerIn.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.9f, 1.35f);
                playerIn.m_5661_(Component.m_237113_("§b🧬 [Seletor CRISPR] §fModo de Splicing: " + modeName), true);
            }
            // Sneak-use always ends here on both sides; without sneaking, the default item
            // behaviour applies.
            return InteractionResultHolder.m_19092_(stackItem, level.f_46443_);
        }
        return super.m_7203_(level, playerIn, hand);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stackItem, Player playerIn, LivingEntity target, InteractionHand hand) {
        // Players are never edited; the interaction passes so other handling can run.
        if (target instanceof Player) return InteractionResult.PASS;

        if (!playerIn.m_9236_().f_46443_ && playerIn.m_9236_() instanceof ServerLevel serverLevel) {
            // Lê o seletor do item
            CompoundTag tag = stackItem.m_41783_();
            // This path tolerates a stack with no tag at all and falls back to -1, the same as the
            // sneak path does for a missing key.
            int customIndex = (tag != null && tag.m_128441_("SelectedCrisprTrait")) ? tag.m_128451_("SelectedCrisprTrait") : -1;

            int traitsToAdd;
            // Any stored value outside 0 to length-1, including -1 and stale larger values, falls
            // back to the full mask.
            if (customIndex >= 0 && customIndex < CrisprGeneticsSystem.CrisprTrait.values().length) {
                traitsToAdd = CrisprGeneticsSystem.CrisprTrait.values()[customIndex].mask;
            } else {
                traitsToAdd = CrisprGeneticsSystem.ALL_TRAITS_MASK; // Modo Apex (Todos os traços)
            }

            // Aplica as mutações (Exo-Splicing)
            int currentMask = CrisprGeneticsSystem.getTraitMask(target);
            // Traits only accumulate. For example, a current mask of 0b0101 with 0b0010 added
            // gives 0b0111, so no mode of this item ever removes a gene.
            int finalMask = currentMask | traitsToAdd;

            // Marca a criatura como adaptada e grava os traços
            target.getPersistentData().m_128379_(TAG_ASTRO_ADAPTED, true);
            CrisprGeneticsSystem.setTraitMask(target, finalMask);

            // Only creatures without a custom name are renamed, so an entity already named
            // "Astro-…" keeps that name even after later doses complete the full mask.
            if (!target.m_8077_()) {
                // The "Quimera-" prefix depends on the combined mask, so adding the last missing
                // single trait also counts, not just the all-traits mode.
                String appliedName = (finalMask == CrisprGeneticsSystem.ALL_TRAITS_MASK) ? "§d✦ Quimera-" : "§b✦ Astro-";
                target.m_6593_(Component.m_237113_(appliedName + target.m_6095_().m_20676_().getString()));
            }

            // Concede efeitos de suporte
            target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 1, false, false)); // Regeneração
            // Durations are in ticks. The 600-tick regeneration above lasts 30 seconds at
            // amplifier 1, and these 24000-tick effects last 20 minutes, both at 20 ticks per
            // second.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 24000, 0, false, false)); // Fire Res
            target.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 24000, 0, false, false));  // Respiração aquática

            // Partículas e som de aplicação
            serverLevel.m_8767_(ParticleTypes.f_123810_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(),
                    35, 0.6D, 0.6D, 0.6D, 0.08D);
            serverLevel.m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(),
                    18, 0.45D, 0.45D, 0.45D, 0.04D);
            serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.5f, 1.35f);

            // Players with the instant-build ability keep the serum; everyone else uses up one
            // item per injection.
            if (!playerIn.m_150110_().f_35937_) {
                stackItem.m_41774_(1);
            }

            // The summary is built from the combined mask, so it lists every gene the creature now
            // has, not only the one just added.
            playerIn.m_213846_(Component.m_237113_("§b§l🧬 [EDIÇÃO GENÉTICA CRISPR CONCLUÍDA] §fGenoma integrado em §e" + target.m_7755_().getString() + "§f!\n§7Genes Ativos: " + CrisprGeneticsSystem.formatTraitSummary(finalMask)));
        }
        // The server and client both report the interaction as handled, so the creature's own
        // interaction does not also run.
        return InteractionResult.m_19078_(playerIn.m_9236_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        // The fallback here mirrors the creature-use path, so an out-of-range index is shown as
        // the full-chimera mode, which is also what would be applied.
        int sel = (tag != null && tag.m_128441_("SelectedCrisprTrait")) ? tag.m_128451_("SelectedCrisprTrait") : -1;
        String activeMode;
        if (sel >= 0 && sel < CrisprGeneticsSystem.CrisprTrait.values().length) {
            activeMode = CrisprGeneticsSystem.CrisprTrait.values()[sel].displayName;
        } else {
            activeMode = "§d§lQuimera Completa (Todos os 6 Genes)";
        }

        tooltip.add(Component.m_237113_("§d◈ Engenharia Genética CRISPR & Exo-Splicing"));
        tooltip.add(Component.m_237113_("§7Modo Atual: " + activeMode));
        tooltip.add(Component.m_237113_("§e[Shift + Clique Direito no Ar] §7Alterna entre os 6 Genes:"));
        tooltip.add(Component.m_237113_("  §b1. Adaptação ao Vácuo/Frio §8| §32. Bioluminescência Kepler-452b"));
        tooltip.add(Component.m_237113_("  §63. Carapaça Térmica §8| §d4. Camuflagem Óptica Indominus"));
        tooltip.add(Component.m_237113_("  §a5. Ecolocalização Bio-Sonar §8| §c6. Rugido Alfa Dominante"));
        tooltip.add(Component.m_237113_("§a[Clique Direito em Dinossauro ou Ovo 3D] §7Injeta o DNA selecionado!"));
    }
}

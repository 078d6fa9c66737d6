/*
 * Keeps a sip counter for each stack in the stack tag and ties it to three paths. Use aims at a
 * water source to refill; otherwise it starts the drinking animation. Finishing a drink spends one
 * sip and adds hydration through ArkVitals. The bar and the tooltip both read the same counter, so
 * they stay in step with it. maxSips comes from the constructor and is shared by all stacks of
 * this item.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ark.survival.ArkVitals;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * ARK-Style Waterskin — hydration with clean "Sips" system.
 *
 * Mechanics:
 *  - Clicking on a water source block: fills to max sips.
 *  - While right-clicking (not empty): consume sip → restore hydration.
 *  - The tooltip shows the remaining sips.
 *  - NBT "Sips": current available sips.
 */
public class WaterskinItem extends Item {

    private final int maxSips;

    public WaterskinItem(int maxSips, Properties props) {
        super(props.m_41487_(1));
        // The value is clamped to at least 1, so the bar-width division never divides by zero; a
        // maxSips of 0 becomes 1.
        this.maxSips = Math.max(1, maxSips);
    }

    public int getMaxSips() { return maxSips; }

    public static int getSips(ItemStack stack) {
        // A stack with no tag, or with no "Sips" key, counts as empty, so a fresh waterskin must
        // be filled before drinking.
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_("Sips")) return 0;
        return stack.m_41783_().m_128451_("Sips");
    }

    public static void setSips(ItemStack stack, int sips) {
        // Negative counts are stored as 0, but values above maxSips are not capped here.
        stack.m_41784_().m_128405_("Sips", Math.max(0, sips));
    }

    // ─── Interaction ──────────────────────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only source blocks are hit, so flowing water does not refill. This refill check runs
        // before the empty check, so clicking water tops up even a partly full skin instead of
        // drinking from it.
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.m_6662_() == HitResult.Type.BLOCK
                && level.m_6425_(hit.m_82425_()).m_205070_(FluidTags.f_13131_)) {
            setSips(stack, maxSips);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11781_,
                    SoundSource.PLAYERS, 0.8F, 1.2F);
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_(
                        "§b◈ [ARK Água] §fCantil reabastecido (§e" + maxSips + "/" + maxSips + " goles§f)!"
                ), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        if (getSips(stack) <= 0) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_(
                        "§c◈ [ARK Água] §7Cantil vazio! Clique com botão direito em água para encher."
                ), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        return ItemUtils.m_150959_(level, player, hand);
    }

    // ─── Finish drinking ─────────────────────────────────────────────────────

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Sips are spent and hydration applied only for server players; on the client the stack
        // comes back unchanged. Each finished drink gives 35 hydration.
        int sips = getSips(stack);
        if (sips > 0 && entity instanceof ServerPlayer sp) {
            setSips(stack, sips - 1);
            ArkVitals.drink(sp, 35f);
        }
        return stack;
    }

    // ─── Animations ──────────────────────────────────────────────────────────

    @Override public int m_8105_(ItemStack stack)  { return 24; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
    @Override public boolean m_142522_(ItemStack stack)    { return true; }

    @Override
    public int m_142158_(ItemStack stack) {
        // Example: 5 of 8 sips gives 13*5/8 = 8.125, which rounds to 8 of the 13 bar pixels.
        // Because the bar is always visible, an empty skin shows a bar of zero width.
        return Math.round(13.0f * getSips(stack) / maxSips);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0x29B6F6; // cyan water
    }

    // ─── Tooltip ─────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int sips = getSips(stack);
        tooltip.add(Component.m_237113_("§b◈ [ARK Hidratação] §7Água armazenada: §b" + sips + "/" + maxSips + " goles"));
        tooltip.add(Component.m_237113_("§8Clique na água para encher • Segure botão direito para beber")
                .m_130940_(ChatFormatting.GRAY));
    }
}

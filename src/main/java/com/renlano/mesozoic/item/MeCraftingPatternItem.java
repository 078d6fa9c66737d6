/*
 * Pattern items store a crafting or processing recipe in their NBT. encode writes an output stack,
 * a merged input list with int counts and a processing flag, and decode reads these back into an
 * EncodedPattern, or null when any part is unusable. isEncoded checks for the output compound and
 * gates decode, the enchantment glint and the sneak-use that wipes the tag. The tooltip decodes
 * the stack on each call, listing the output and every input with its amount, or blank-state
 * instructions.
 */
package com.renlano.mesozoic.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

public class MeCraftingPatternItem extends Item {
    public static final String TAG_OUTPUT = "EncodedOutput";
    public static final String TAG_INPUTS = "EncodedInputs";
    public static final String TAG_PROCESSING = "IsProcessing";

    /**
     * decode returns this value; its output and inputs are newly read stacks, not views into the
     * pattern tag.
     */
    public record EncodedPattern(ItemStack output, List<ItemStack> inputs, boolean processing) {}

    public MeCraftingPatternItem(Properties properties) {
        // Whatever properties are passed, the max stack size is forced to 16.
        super(properties.m_41487_(16));
    }

    public static boolean isEncoded(ItemStack stack) {
        // A value of any other type under the output key does not count as encoded.
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128425_(TAG_OUTPUT, 10); // 10 = Tag.TAG_COMPOUND
    }

    public static void encode(ItemStack patternStack, ItemStack output, List<ItemStack> inputs, boolean processing) {
        // Nothing is written when the pattern, the output or the input list is empty, so an
        // existing tag is left as it was.
        if (patternStack.m_41619_() || output.m_41619_() || inputs.isEmpty()) return;

        CompoundTag tag = patternStack.m_41784_();

        // 1. Encode Output
        CompoundTag outTag = new CompoundTag();
        // A copy is saved, so the caller's output stack is not changed.
        output.m_41777_().m_41739_(outTag);
        tag.m_128365_(TAG_OUTPUT, outTag);

        // 2. Encode Combined & Unified Inputs with Quantities
        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack in : inputs) {
            // Empty inputs are skipped. If every input is empty, an empty list is written and
            // decode later rejects the pattern.
            if (in.m_41619_()) continue;
            boolean found = false;
            for (ItemStack m : merged) {
                // Stackable inputs are merged by growing the copy already in the list. Example: 2
                // iron, 1 stick, 3 iron become 5 iron and 1 stick, in order of first appearance.
                if (ItemHandlerHelper.canItemStacksStack(m, in)) {
                    m.m_41769_(in.m_41613_());
                    found = true;
                    break;
                }
            }
            if (!found) merged.add(in.m_41777_());
        }

        ListTag inList = new ListTag();
        for (ItemStack m : merged) {
            CompoundTag inTag = new CompoundTag();
            m.m_41739_(inTag);
            // This overwrites the Count written by save with an int, so merged amounts such as 200
            // are kept. decode reads this int back.
            inTag.m_128405_("Count", m.m_41613_()); // Store exact stack amount
            inList.add(inTag);
        }
        tag.m_128365_(TAG_INPUTS, inList);
        tag.m_128379_(TAG_PROCESSING, processing);
    }

    @Nullable
    public static EncodedPattern decode(ItemStack patternStack) {
        if (!isEncoded(patternStack)) return null;

        CompoundTag tag = patternStack.m_41783_();
        if (tag == null) return null;

        ItemStack out = ItemStack.m_41712_(tag.m_128469_(TAG_OUTPUT));
        // An output that reads back as empty makes the whole pattern invalid.
        if (out.m_41619_()) return null;

        List<ItemStack> inputs = new ArrayList<>();
        ListTag inList = tag.m_128437_(TAG_INPUTS, 10); // 10 = Tag.TAG_COMPOUND
        for (int i = 0; i < inList.size(); i++) {
            CompoundTag inTag = inList.m_128728_(i);
            ItemStack st = ItemStack.m_41712_(inTag);
            if (inTag.m_128441_("Count")) {
                // The stored int count replaces the count read with the stack and is floored at 1,
                // so a stored 0 or negative value becomes 1.
                st.m_41764_(Math.max(1, inTag.m_128451_("Count")));
            }
            if (!st.m_41619_()) inputs.add(st);
        }

        if (inputs.isEmpty()) return null;

        // A missing flag reads as false, which the tooltip shows as a crafting pattern.
        boolean proc = tag.m_128471_(TAG_PROCESSING);
        return new EncodedPattern(out, inputs, proc);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isEncoded(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_() && isEncoded(stack)) {
            if (!level.f_46443_) {
                // The whole tag is removed, not only the pattern keys, which returns the item to
                // blank.
                stack.m_41751_(null);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.6F, 1.3F);
                player.m_5661_(Component.m_237113_("§e[Padrão ME] §fPadrão de Autocrafting limpo (em branco)."), true);
            }
            // The client gets success and the server consume. A use without sneaking, or on a
            // blank pattern, falls through to the default item use.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return super.m_7203_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        EncodedPattern pat = decode(stack);
        if (pat == null) {
            tooltip.add(Component.m_237113_("§7Estado: §fEm Branco (Blank Pattern)"));
            tooltip.add(Component.m_237113_("§8Coloque no slot de Padrão do Chrono ME Terminal e clique em [Codificar]."));
        } else {
            tooltip.add(Component.m_237113_(pat.processing() ? "§d§lPadrão de Processamento ME (Máquina)" : "§b§lPadrão de Autocrafting ME (Bancada 3x3)"));
            tooltip.add(Component.m_237113_("§aProduz: §e" + pat.output().m_41613_() + "x §f" + pat.output().m_41786_().getString()));
            tooltip.add(Component.m_237113_("§7Requer na Rede ME:"));
            for (ItemStack in : pat.inputs()) {
                tooltip.add(Component.m_237113_(" §8• §b" + in.m_41613_() + "x §f" + in.m_41786_().getString()));
            }
            tooltip.add(Component.m_237113_("§8Shift + Clique Direito no ar para limpar").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

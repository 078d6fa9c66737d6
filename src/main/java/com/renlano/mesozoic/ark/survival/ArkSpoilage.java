/*
 * Tracks perishable stacks by stamping each one with an absolute spoil tick under ArkSpoilAt, then
 * removes one item at a time once the level clock passes that tick. scanInventory and
 * scanContainer walk the slots and pass each stack to evaluate. evaluate either stamps a first
 * deadline, leaves the stack alone, or removes one item and re-stamps the rest. Meat also yields
 * spoiled meat when that registry entry exists. appendSpoilageTooltip reads the same tag to show
 * the time left.
 */
package com.renlano.mesozoic.ark.survival;

import com.renlano.mesozoic.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Itens comestíveis perecíveis — carnes estragam em carne estragada, os demais somem */
public final class ArkSpoilage {
    /**
     * NBT key holding the absolute tick at which the stack loses its next item; evaluate writes it
     * and the tooltip reads it.
     */
    private static final String KEY_SPOIL_AT = "ArkSpoilAt";
    /**
     * Deadlines are floored to multiples of 1200 ticks, so items stamped within the same window
     * get identical tag values, e.g. a raw deadline of 25,999 becomes 25,200.
     */
    private static final long BUCKET = 1200L;

    private ArkSpoilage() {
    }

    /**
     * Empty stacks, the spoiled-meat item and five listed items never perish; any other item
     * counts only when m_41472_ returns true for it.
     */
    public static boolean isPerishable(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        Item item = stack.m_41720_();
        // Excluding spoiled meat keeps it from spoiling again; the null and isPresent checks let
        // this run when the registry entry is absent.
        if (ModItems.SPOILED_MEAT != null && ModItems.SPOILED_MEAT.isPresent() && item == ModItems.SPOILED_MEAT.get()) {
            return false;
        }
        if (item == Items.f_42583_ || item == Items.f_42436_ || item == Items.f_42437_
                || item == Items.f_42677_ || item == Items.f_42787_) {
            return false;
        }
        return item.m_41472_();
    }

    /**
     * Matches fourteen listed items plus the three mod items when they are registered; evaluate
     * uses the result to decide whether a spoiled item becomes spoiled meat.
     */
    public static boolean isMeat(Item item) {
        if (item == Items.f_42579_ || item == Items.f_42580_
                || item == Items.f_42485_ || item == Items.f_42486_
                || item == Items.f_42581_ || item == Items.f_42582_
                || item == Items.f_42658_ || item == Items.f_42659_
                || item == Items.f_42697_ || item == Items.f_42698_
                || item == Items.f_42526_ || item == Items.f_42530_
                || item == Items.f_42527_ || item == Items.f_42531_) {
            return true;
        }
        return (ModItems.RAW_DINOSAUR_MEAT != null && ModItems.RAW_DINOSAUR_MEAT.isPresent() && item == ModItems.RAW_DINOSAUR_MEAT.get())
                || (ModItems.COOKED_DINOSAUR_MEAT != null && ModItems.COOKED_DINOSAUR_MEAT.isPresent()
                        && item == ModItems.COOKED_DINOSAUR_MEAT.get())
                || (ModItems.TREX_BURGER != null && ModItems.TREX_BURGER.isPresent() && item == ModItems.TREX_BURGER.get());
    }

    /**
     * Seven listed items plus the mod raw meat; this list only picks the shorter duration and is
     * kept separately from isMeat.
     */
    public static boolean isRawMeat(Item item) {
        return item == Items.f_42579_ || item == Items.f_42485_ || item == Items.f_42581_
                || item == Items.f_42658_ || item == Items.f_42697_
                || item == Items.f_42526_ || item == Items.f_42527_
                || (ModItems.RAW_DINOSAUR_MEAT != null && ModItems.RAW_DINOSAUR_MEAT.isPresent()
                        && item == ModItems.RAW_DINOSAUR_MEAT.get());
    }

    /**
     * Raw meat lasts 12000 ticks and anything else 24000, before evaluate divides by the rate
     * multiplier.
     */
    public static long baseSpoilDuration(Item item) {
        if (isRawMeat(item)) {
            return 12000L;
        }
        return 24000L;
    }

    /**
     * Passes the inventory to evaluate so spoiled meat split off a larger stack can be added back;
     * a slot is rewritten only when evaluate returns a different object.
     */
    public static void scanInventory(Inventory inventory, Level level, float rateMultiplier) {
        long now = level.m_46467_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            ItemStack next = evaluate(stack, now, rateMultiplier, inventory);
            if (next != stack) {
                inventory.m_6836_(i, next);
            }
        }
    }

    /**
     * Same walk as scanInventory but with no inventory, so spoiled meat split off a stack that
     * still has items is not placed anywhere.
     */
    public static void scanContainer(Container container, Level level, float rateMultiplier) {
        long now = level.m_46467_();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            ItemStack next = evaluate(stack, now, rateMultiplier, null);
            if (next != stack) {
                container.m_6836_(i, next);
            }
        }
    }

    /**
     * Returns the same stack when only its count or tag changes, and a new stack only when the
     * last item of a meat stack turns into spoiled meat.
     */
    private static ItemStack evaluate(ItemStack stack, long now, float rateMult, Inventory playerInv) {
        if (!isPerishable(stack)) {
            return stack;
        }
        // The multiplier is floored at 0.05, so the duration is at most 20 times the base; e.g.
        // raw meat at rate 2.0 gives 12000 / 2 = 6000 ticks.
        long duration = (long) (baseSpoilDuration(stack.m_41720_()) / Math.max(0.05F, rateMult));
        CompoundTag tag = stack.m_41783_();
        // A stack seen without a stamp is only stamped, never spoiled in the same call.
        if (tag == null || !tag.m_128441_(KEY_SPOIL_AT)) {
            // E.g. now 1000 with duration 24000 gives 25000, floored to 24000.
            long target = ((now + duration) / BUCKET) * BUCKET;
            stack.m_41784_().m_128356_(KEY_SPOIL_AT, target);
            return stack;
        }
        long spoilAt = tag.m_128454_(KEY_SPOIL_AT);
        if (now < spoilAt) {
            return stack;
        }
        boolean meat = isMeat(stack.m_41720_());
        // Only one item goes per pass, even if the deadline is long past.
        stack.m_41774_(1);
        if (meat && ModItems.SPOILED_MEAT != null && ModItems.SPOILED_MEAT.isPresent()) {
            ItemStack spoiled = new ItemStack(ModItems.SPOILED_MEAT.get(), 1);
            // When the last item is gone, the spoiled item takes the slot.
            if (stack.m_41619_()) {
                return spoiled;
            }
            // With items left, the spoiled item is handed to m_36054_ on the player inventory;
            // without an inventory it is not kept.
            if (playerInv != null) {
                playerInv.m_36054_(spoiled);
            }
        }
        // The remaining items get a full new duration from now, so a stack of N loses one item per
        // duration rather than all at once.
        if (!stack.m_41619_()) {
            long nextTarget = ((now + duration) / BUCKET) * BUCKET;
            stack.m_41784_().m_128356_(KEY_SPOIL_AT, nextTarget);
        }
        return stack;
    }

    /**
     * Shows nothing without a level or a stamp; the time left is clamped at zero and counted at 20
     * ticks per second, e.g. 3700 ticks give 185 s, shown as 03:05.
     */
    public static void appendSpoilageTooltip(ItemStack stack, Level level, List<Component> tooltip) {
        if (level == null || !stack.m_41782_() || !stack.m_41783_().m_128441_(KEY_SPOIL_AT)) {
            return;
        }
        long spoilAt = stack.m_41783_().m_128454_(KEY_SPOIL_AT);
        long remTicks = Math.max(0L, spoilAt - level.m_46467_());
        long totalSec = remTicks / 20L;
        long min = totalSec / 60L;
        long sec = totalSec % 60L;
        tooltip.add(Component.m_237113_(String.format("§6◈ [ARK Deterioração] §7Estraga em: §e%02d:%02d", min, sec))
                .m_130940_(ChatFormatting.GRAY));
    }
}

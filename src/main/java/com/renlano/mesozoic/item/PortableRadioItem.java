/*
 * Stores a portable radio's settings as flags and integers in the stack's tag and offers static
 * accessors that clamp or fall back on read and write. Frequency stays within 1..999, the power
 * level is saved as an enum ordinal and mapped back through RadioPowerLevel.byId, and transmitting
 * can only read true while powered. findRadio picks the first radio the player carries. Using the
 * item only opens the client-side radio screen.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.client.PortableRadioClient;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.joml.Vector3f;

public class PortableRadioItem extends Mesozoic3dItem {
    public static final String TAG_POWERED = "RadioPowered";
    public static final String TAG_FREQUENCY = "RadioFrequency";
    public static final String TAG_TRANSMITTING = "RadioTransmitting";
    public static final String TAG_POWER_LEVEL = "RadioPowerLevel";

    public static final int MIN_FREQUENCY = 1;
    public static final int MAX_FREQUENCY = 999;
    public static final int DEFAULT_FREQUENCY = 100;

    public PortableRadioItem(Item.Properties properties, ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(properties, modelLocation, modelCenter, maxDimension);
    }

    public static boolean isPowered(ItemStack stack) {
        return stack.m_41784_().m_128471_(TAG_POWERED);
    }

    public static int getFrequency(ItemStack stack) {
        int frequency = stack.m_41784_().m_128451_(TAG_FREQUENCY);
        // Out-of-range stored values fall back to 100 instead of being clamped, so stored 0 or
        // 1500 both read as 100, unlike the setter, which clamps.
        return frequency >= MIN_FREQUENCY && frequency <= MAX_FREQUENCY ? frequency : DEFAULT_FREQUENCY;
    }

    public static com.renlano.mesozoic.item.RadioPowerLevel getPowerLevel(ItemStack stack) {
        // byId clamps stored ordinals, so a stored 0 gives LOW and anything past the end gives
        // HIGH.
        return com.renlano.mesozoic.item.RadioPowerLevel.byId(stack.m_41784_().m_128451_(TAG_POWER_LEVEL));
    }

    /**
     * Writes power and frequency through the shorter overload first, so powering off here also
     * clears transmitting, then stores the ordinal.
     */
    public static void setRadioState(ItemStack stack, boolean powered, int frequency, com.renlano.mesozoic.item.RadioPowerLevel powerLevel) {
        setRadioState(stack, powered, frequency);
        stack.m_41784_().m_128405_(TAG_POWER_LEVEL, powerLevel.ordinal());
    }

    public static void setRadioState(ItemStack stack, boolean powered, int frequency) {
        stack.m_41784_().m_128379_(TAG_POWERED, powered);
        // Clamps on write: 0 becomes 1 and 1500 becomes 999.
        stack.m_41784_().m_128405_(TAG_FREQUENCY, Math.max(MIN_FREQUENCY, Math.min(MAX_FREQUENCY, frequency)));
        // Switching power off forces transmitting off; switching it on leaves the old transmitting
        // flag unchanged.
        if (!powered) {
            stack.m_41784_().m_128379_(TAG_TRANSMITTING, false);
        }
    }

    public static boolean isTransmitting(ItemStack stack) {
        // Requires power as well, so a leftover transmitting flag never reads true on an unpowered
        // radio.
        return isPowered(stack) && stack.m_41784_().m_128471_(TAG_TRANSMITTING);
    }

    public static void setTransmitting(ItemStack stack, boolean transmitting) {
        // Stores true only if the radio is already powered, so setRadioState must run before
        // setTransmitting when turning both on.
        stack.m_41784_().m_128379_(TAG_TRANSMITTING, transmitting && isPowered(stack));
    }

    /**
     * Search order is main hand, offhand, then the f_35974_ inventory list in order; with no radio
     * found it returns ItemStack.f_41583_ rather than null.
     */
    public static ItemStack findRadio(Player player) {
        ItemStack main = player.m_21205_();
        if (main.m_41720_() instanceof PortableRadioItem) {
            return main;
        }

        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof PortableRadioItem) {
            return off;
        }

        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof PortableRadioItem) {
                return stack;
            }
        }

        return ItemStack.f_41583_;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The screen opens only on the client side; DistExecutor keeps the PortableRadioClient
        // reference from being loaded on a dedicated server.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> PortableRadioClient.open(stack));
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}

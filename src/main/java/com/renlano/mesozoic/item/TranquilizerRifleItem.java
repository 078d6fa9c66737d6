/*
 * Rifle that fires tranquilizer darts on release after a short aim. Right-click starts using the
 * item only when darts are found or the player has the f_35937_ flag; otherwise it plays a sound
 * on the server and fails. On release, aim time is measured against the 72000-tick use duration.
 * The server then builds, aims and spawns a dart and spends ammo and durability, and both sides
 * play the sound, award the stat and start the cooldown. Static helpers let other code check
 * aiming state and count darts.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class TranquilizerRifleItem extends Mesozoic3dItem {
    /**
     * Minimum ticks held before a release fires; shorter taps do nothing and start no cooldown.
     */
    public static final int MIN_AIM_TICKS = 3;
    public static final int COOLDOWN_TICKS = 24;
    public static final float PROJECTILE_SPEED = 4.75F;
    public static final float PROJECTILE_INACCURACY = 0.12F;
    /**
     * Base dose for each fired dart, scaled by 1.2 when the off hand holds a neural sample.
     */
    public static final double DEFAULT_SEDATION_DOSE = 25.0D;

    public TranquilizerRifleItem(Item.Properties properties, ResourceLocation modelLocation,
                                 Vector3f modelCenter, float maxDimension) {
        super(properties, modelLocation, modelCenter, maxDimension);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Without ammo, use never starts, so m_5551_ is never reached for this click.
        if (!hasAmmo(player)) {
            if (!level.f_46443_) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11797_,
                        SoundSource.PLAYERS, 0.65F, 1.35F);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        // Starting use is what later leads to m_5551_ with the remaining time.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack rifle, Level level, LivingEntity living, int timeLeft) {
        if (!(living instanceof Player player)) return;
        // Example: released with timeLeft 71996 of 72000 gives 4 aimed ticks, which passes
        // MIN_AIM_TICKS of 3.
        int aimedTicks = m_8105_(rifle) - timeLeft;
        if (aimedTicks < MIN_AIM_TICKS || player.m_36335_().m_41519_(this)) return;

        ItemStack ammo = findAmmo(player);
        // Checks ammo again, since the darts may have moved or run out since use began; players
        // with the f_35937_ flag fire with none.
        if (ammo.m_41619_() && !player.m_150110_().f_35937_) return;
        if (!level.f_46443_) {
            TranquilizerDartEntity dart = new TranquilizerDartEntity(level, player);
            // Example: 25 × 1.2 = 30 with a neural sample in the off hand, otherwise 25.
            double dose = DEFAULT_SEDATION_DOSE * (player.m_21206_().m_150930_(ModItems.NEURAL_SAMPLE.get()) ? 1.2D : 1.0D);
            dart.setSedationDose(dose);
            dart.m_36781_(0.5D);
            // Darts fired without spending ammo get CREATIVE_ONLY pickup.
            if (player.m_150110_().f_35937_) dart.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            // Starts the dart 0.55 blocks along the look vector and 0.12 below m_20188_, ahead of
            // the shooter.
            dart.m_6034_(
                    player.m_20185_() + player.m_20154_().f_82479_ * 0.55D,
                    player.m_20188_() - 0.12D + player.m_20154_().f_82480_ * 0.55D,
                    player.m_20189_() + player.m_20154_().f_82481_ * 0.55D);
            dart.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, PROJECTILE_SPEED, PROJECTILE_INACCURACY);
            level.m_7967_(dart);
            // Takes one dart from the stack findAmmo chose: the off hand before inventory slots.
            if (!player.m_150110_().f_35937_) ammo.m_41774_(1);
            rifle.m_41622_(1, player, damaged -> damaged.m_21190_(player.m_7655_()));
        }
        // The sound, stat and cooldown run on both sides, so client and server both apply the
        // 24-tick cooldown.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11798_,
                SoundSource.PLAYERS, 0.75F, 0.72F + level.m_213780_().m_188501_() * 0.06F);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Long use duration, so holding never ends on its own; only its difference from timeLeft
        // matters.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public static boolean isAiming(Player player) {
        // Accepts null and is true only while the item in use is this rifle type.
        return player != null && player.m_6117_() && player.m_21211_().m_41720_() instanceof TranquilizerRifleItem;
    }

    public static int ammoCount(Player player) {
        if (player == null) return 0;
        // Returns 999 for players with the f_35937_ flag, regardless of inventory.
        if (player.m_150110_().f_35937_) return 999;
        int total = 0;
        // Sums every matching slot, unlike findAmmo, which stops at the first.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.TRANQUILIZER_DART_ITEM.get())) total += stack.m_41613_();
        }
        return total;
    }

    private boolean hasAmmo(Player player) {
        return player.m_150110_().f_35937_ || !findAmmo(player).m_41619_();
    }

    private ItemStack findAmmo(Player player) {
        ItemStack offhand = player.m_21120_(InteractionHand.OFF_HAND);
        // Off hand first, then inventory slots in order; the empty stack means none was found.
        if (offhand.m_150930_(ModItems.TRANQUILIZER_DART_ITEM.get())) return offhand;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.TRANQUILIZER_DART_ITEM.get())) return stack;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("message.mesozoic.tranquilizer_controls"));
        tooltip.add(Component.m_237115_("message.mesozoic.tranquilizer_doses"));
    }
}

/*
 * Melee sword item in three styles that share one held-use action but differ in what happens on
 * release. For the knife and the training sword, starting use records the level time under
 * MesozoicParryWindowStart in the player's persistent data. For the spear, releasing after at
 * least five ticks throws a ThrownSpearEntity built from a one-item copy of the stack, with its
 * strength scaled by hold time. Each style maps to its own glTF model for client rendering.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.client.Mesozoic3dItemClient;

import java.util.function.Consumer;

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
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class PrimitiveWeaponItem extends SwordItem {
    public enum Style { SPEAR, TRAINING_SWORD, KNIFE }
    public static final ResourceLocation SPEAR_MODEL = new ResourceLocation("mesozoic", "models/gltf/guns/tribal_spear_game_ready.glb");
    public static final ResourceLocation SWORD_MODEL = new ResourceLocation("mesozoic", "models/gltf/guns/wooden_sword_free_model.glb");
    public static final String PARRY_START_KEY = "MesoParryWindowStart";
    private final Style style;

    public PrimitiveWeaponItem(Tier tier, int damage, float speed, Item.Properties properties, Style style) {
        super(tier, damage, speed, properties);
        this.style = style;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        // The parry start is stored on the server only and is overwritten by each new use.
        if (!level.f_46443_ && style != Style.SPEAR) player.getPersistentData().m_128356_(PARRY_START_KEY, level.m_46467_());
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return style == Style.SPEAR ? UseAnim.SPEAR : UseAnim.BLOCK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remaining) {
        if (style != Style.SPEAR || level.f_46443_ || !(user instanceof Player player)) return;
        // Hold time is 72000 minus remaining, and under 5 ticks nothing is thrown. Power rises
        // linearly to a cap of 1.0 at 20 ticks, so 10 ticks gives 0.5.
        int used = m_8105_(stack) - remaining;
        if (used < 5 || stack.m_41619_()) return;
        float power = Math.min(1.0F, used / 20.0F);
        boolean creative = player.m_150110_().f_35937_;
        // The thrown item is a one-count copy. Outside creative the copy takes one point of damage
        // first; if that leaves it empty, the held stack is damaged instead and no spear is
        // thrown.
        ItemStack projectile = stack.m_41777_();
        projectile.m_41764_(1);
        if (!creative) {
            projectile.m_41622_(1, player, p -> {});
            if (projectile.m_41619_()) {
                stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
                return;
            }
        }
        ThrownSpearEntity spear = new ThrownSpearEntity(level, player, projectile);
        spear.f_36705_ = creative ? AbstractArrow.Pickup.CREATIVE_ONLY : AbstractArrow.Pickup.ALLOWED;
        // The value passed to m_36781_ is 8.0 for STONE_SPEAR and 6.0 otherwise, times power;
        // launch speed is 1.0 plus 1.5 times power, so full power gives 2.5.
        spear.m_36781_((stack.m_150930_(ModItems.STONE_SPEAR.get()) ? 8.0D : 6.0D) * power);
        spear.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.0F + 1.5F * power, 1.0F);
        // If m_7967_ returns false, the method stops before the held stack shrinks, the cooldown
        // is set or the sound plays.
        if (!level.m_7967_(spear)) return;
        // Outside creative the held stack loses one item because the spear carries its own copy; a
        // spear thrown in creative is marked CREATIVE_ONLY for pickup.
        if (!creative) stack.m_41774_(1);
        player.m_36335_().m_41524_(this, 12);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public Style style() { return style; }
    public ResourceLocation modelLocation() {
        return switch (style) {
            case SPEAR -> SPEAR_MODEL;
            case TRAINING_SWORD -> SWORD_MODEL;
            // The knife's ResourceLocation is created on each call instead of being held in a
            // constant like the other two.
            case KNIFE -> new ResourceLocation("mesozoic", "models/gltf/guns/stone_knife.glb");
        };
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        Mesozoic3dItemClient.initialize(consumer, this::modelLocation);
    }
}

/*
 * A held-use item that starts being used as soon as m_7203_ is called and shows the spyglass
 * animation while in use. Every stack reports the same fixed use duration of 72000, and releasing
 * early goes straight to the inherited handler.
 */
package com.renlano.mesozoic.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class BinocularsItem extends Mesozoic3dItem {
    public BinocularsItem(Properties properties, ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(properties, modelLocation, modelCenter, maxDimension);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.SPYGLASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        // The returned holder wraps the stack from the same hand that started being used.
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entityLiving, int timeLeft) {
        // This only delegates to the superclass and adds no behavior of its own.
        super.m_5551_(stack, level, entityLiving, timeLeft);
    }
}

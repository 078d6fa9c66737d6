/*
 * Epic-rarity food item that stacks to 16 and grants four effects, each with chance 1.0. When a
 * player finishes eating it on the server, it plays a roar, shows particles, hits nearby monsters
 * and shows an action-bar message. The superclass finish-use runs first, so the food and its
 * effects apply before the area effect. Its returned stack is passed through unchanged. The
 * tooltip lines are fixed text.
 */
package com.renlano.mesozoic.item;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class TrexBurgerItem extends Item {
    public TrexBurgerItem() {
        super(new Item.Properties()
                .m_41487_(16)
                .m_41497_(Rarity.EPIC)
                .m_41489_(new FoodProperties.Builder()
                        .m_38760_(18)
                        .m_38758_(1.2f)
                        .m_38757_()
                        .m_38765_()
                        .effect(() -> new MobEffectInstance(MobEffects.f_19600_, 2400, 2), 1.0f)
                        .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 600, 1), 1.0f)
                        .effect(() -> new MobEffectInstance(MobEffects.f_19617_, 2400, 3), 1.0f)
                        .effect(() -> new MobEffectInstance(MobEffects.f_19606_, 1200, 1), 1.0f)
                        .m_38767_()));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.m_5922_(stack, level, entity);
        // The eater must be a player, so other living entities get only the food effects.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && entity instanceof Player player) {
            // Roar sound and particles on eating
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11894_, SoundSource.PLAYERS, 1.4f, 0.75f);
            serverLevel.m_8767_(ParticleTypes.f_235902_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 2, 0.4, 0.2, 0.4, 0.0);

            // Damage, knock back and weaken monsters within 10 blocks
            List<Monster> monsters = serverLevel.m_6443_(Monster.class, player.m_20191_().m_82400_(10.0), LivingEntity::m_6084_);
            for (Monster m : monsters) {
                m.m_6469_(player.m_269291_().m_269075_(player), 12.0f);
                // The direction arguments are player minus monster on x and z; for example, a
                // player at x 0 and a monster at x 5 give -5.
                m.m_147240_(2.2, player.m_20185_() - m.m_20185_(), player.m_20189_() - m.m_20189_());
                // 200 ticks is 10 seconds, at amplifier 1.
                m.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1));
            }

            // The § codes set the message colour and bold style.
            player.m_5661_(Component.m_237113_("§6§l[Hambúrguer Supremo de T-Rex] §eVocê soltou um Rugido Primordial que aterrorizou os monstros ao redor!"), true);
        }
        return result;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        // Fixed text; nothing here reads the stack or the level.
        lines.add(Component.m_237113_("§6Gastronomia Jurássica Inusitada: §7Feito com carne de T-Rex, alface, tomate e cebola paleobotânica."));
        lines.add(Component.m_237113_("§eEfeito ao Comer: §fSolta um §cRugido Sônico de T-Rex§f que arremessa monstros + Força III e Absorção IV!"));
    }
}

/*
 * On use, the server gathers Dinosaur mobs within 32 blocks that have a companion, belong to the
 * player and pass the m_20159_ check. It tries them nearest first until 16 have answered, asking
 * each to scout when the player sneaks and to follow otherwise. The cooldown is applied whatever
 * the outcome, and the message reports how many answered.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.Dinosaur;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class CompanionWhistleItem extends Item {
    private static final double CALL_RADIUS = 32.0D;
    private static final int MAX_COMPANIONS_PER_CALL = 16;
    private static final int COOLDOWN_TICKS = 40;

    public CompanionWhistleItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }
        if (!(level instanceof ServerLevel serverLevel) || player.m_5833_()) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // The box is a cube; the squared-distance test in the filter trims it to a 32-block
        // sphere.
        AABB area = new AABB(player.m_20183_()).m_82400_(CALL_RADIUS);
        List<PathfinderMob> companions = serverLevel.m_6443_(PathfinderMob.class, area, mob ->
                mob instanceof Dinosaur dinosaur
                        && dinosaur.companion() != null
                        && dinosaur.isMesozoicOwner(player)
                        && !mob.m_20159_()
                        && mob.m_20280_(player) <= CALL_RADIUS * CALL_RADIUS);
        // Nearest first, so the 16-call cap keeps the closest companions.
        companions.sort(java.util.Comparator.comparingDouble(player::m_20280_));
        int called = 0;
        for (PathfinderMob mob : companions) {
            if (called >= MAX_COMPANIONS_PER_CALL) break;
            boolean ok = player.m_6144_()
                    ? ((Dinosaur) mob).companion().whistleScout(player)
                    : ((Dinosaur) mob).companion().whistleFollow(player);
            // Only companions whose whistle call returns true count toward the cap and the
            // message, so a refusal lets the next candidate try.
            if (ok) called++;
        }
        // The cooldown applies even when nobody answered.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        if (called > 0) {
            serverLevel.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12211_.m_203334_(), net.minecraft.sounds.SoundSource.PLAYERS, 0.75F, 1.55F);
            player.m_5661_(Component.m_237110_(player.m_6144_() ? "companion.whistle.scout" : "companion.whistle.called", called), true);
        } else {
            player.m_5661_(Component.m_237115_("companion.whistle.none"), true);
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}

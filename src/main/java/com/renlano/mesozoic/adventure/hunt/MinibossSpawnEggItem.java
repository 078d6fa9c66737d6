/*
 * Spawns a training miniboss for one fixed profile id through HuntEvents.spawnTraining, either at
 * a clicked block or at a point in front of the player when used in the air. Both use paths go
 * through spawn, which decides both success and whether an item is used up. On a level that is not
 * a ServerLevel, nothing is spawned and success is reported.
 */
package com.renlano.mesozoic.adventure.hunt;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class MinibossSpawnEggItem extends Item {
    /**
     * Turned into a profile on every profile() call rather than cached, so each spawn and each
     * tooltip line looks it up again.
     */
    private final String profileId;

    public MinibossSpawnEggItem(String profileId) {
        super(new Properties().m_41487_(16).m_41497_(Rarity.RARE));
        this.profileId = profileId;
    }

    public MinibossProfile profile() {
        return MinibossProfile.byId(profileId);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level instanceof ServerLevel server) {
            BlockPos clicked = context.m_8083_();
            // Spawn inside the clicked block if it has no collision, otherwise on the clicked face.
            BlockPos spawnAt = server.m_8055_(clicked).m_60812_(server, clicked).m_83281_()
                    ? clicked : clicked.m_121945_(context.m_43719_());
            // CONSUME only when spawn returned true; an empty stack or a null result from
            // spawnTraining gives FAIL.
            return spawn(server, spawnAt, context.m_43723_(), context.m_43722_())
                    ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel server) {
            // The target is m_20182_ plus m_20154_ scaled by 2.5, converted to a block position,
            // because no clicked block is available here.
            BlockPos pos = BlockPos.m_274446_(player.m_20182_().m_82549_(player.m_20154_().m_82490_(2.5)));
            if (!spawn(server, pos, player, stack)) return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public boolean spawn(ServerLevel level, BlockPos pos, @Nullable Player player, ItemStack stack) {
        // The stack check comes first, so an empty stack never reaches spawnTraining, and no item
        // is taken when spawnTraining returns null.
        if (stack.m_41619_() || HuntEvents.spawnTraining(level, pos, profile()) == null) return false;
        // A null player always costs one item; with a player, the item is kept only when f_35937_
        // of m_150110_ is set.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.mesozoic.miniboss_spawn_egg.training"));
        tooltip.add(Component.m_237113_(profile().designation() + " — DANGER " + profile().danger().name()));
    }
}

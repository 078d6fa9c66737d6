// Stand-in for Forge 1.20.1's net.minecraftforge.common.ForgeHooks, written from this mod's calls; not the real thing.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeHooks {
    /** Furnace burn time in ticks: coal and charcoal burn for 1600, anything else is no fuel here. */
    public static int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
        if (stack.m_41619_()) {
            return 0;
        }
        if (stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_)) {
            return 1600;
        }
        return 0;
    }

    /**
     * Asks the game bus whether the player may break the block: answers -1 when a listener
     * cancels, else the experience to drop (none here).
     */
    public static int onBlockBreakEvent(Level level, GameType gameType, ServerPlayer entityPlayer, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, entityPlayer);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : 0;
    }

    /** No crop-growth listeners exist here, so the crop's own decision stands. */
    public static boolean onCropsGrowPre(Level level, BlockPos pos, BlockState state, boolean def) {
        return def;
    }

    public static void onCropsGrowPost(Level level, BlockPos pos, BlockState state) {
    }

    public static void onLivingJump(LivingEntity entity) {
    }
}

// Stand-in for Forge 1.20.1's net.minecraftforge.fluids.FluidUtil, written from this mod's calls; not the real thing.
package net.minecraftforge.fluids;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class FluidUtil {
    private static final int BUCKET = 1000;

    /**
     * Empties a held water bucket into the handler, or fills a held empty bucket from it. Water
     * buckets are the only fluid containers here. Answers whether anything moved.
     */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            return false;
        }
        FluidStack water = new FluidStack(Fluids.f_76193_, BUCKET);
        if (held.m_150930_(Items.f_42447_)) {
            if (handler.fill(water, IFluidHandler.FluidAction.SIMULATE) != BUCKET) {
                return false;
            }
            handler.fill(water, IFluidHandler.FluidAction.EXECUTE);
            swap(player, hand, held, new ItemStack(Items.f_42446_));
            return true;
        }
        if (held.m_150930_(Items.f_42446_)) {
            FluidStack simulated = handler.drain(water, IFluidHandler.FluidAction.SIMULATE);
            if (simulated.getAmount() != BUCKET) {
                return false;
            }
            handler.drain(water, IFluidHandler.FluidAction.EXECUTE);
            swap(player, hand, held, new ItemStack(Items.f_42447_));
            return true;
        }
        return false;
    }

    private static void swap(Player player, InteractionHand hand, ItemStack held, ItemStack result) {
        if (player.m_7500_()) {
            return;
        }
        if (held.m_41613_() == 1) {
            player.m_21008_(hand, result);
            return;
        }
        held.m_41774_(1);
        if (!player.m_150109_().m_36054_(result)) {
            player.m_36176_(result, false);
        }
    }
}

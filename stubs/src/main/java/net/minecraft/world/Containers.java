// Stand-in for Minecraft 1.20.1's net.minecraft.world.Containers, written from this mod's calls; not the real thing.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        }
    }

    /** Spawns the stack as item entities of 10 to 30 items each at the centre of the block holding the point. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        double px = Math.floor(x) + 0.5D;
        double py = Math.floor(y) + 0.5D;
        double pz = Math.floor(z) + 0.5D;
        while (!stack.m_41619_()) {
            int n = Math.min(stack.m_41613_(), level.f_46441_.m_188503_(21) + 10);
            ItemEntity entity = new ItemEntity(level, px, py, pz, stack.m_41620_(n));
            level.m_7967_(entity);
        }
    }
}

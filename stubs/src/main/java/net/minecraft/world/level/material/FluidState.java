// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.FluidState, written from this mod's calls; not the real thing.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public final class FluidState {
    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid m_76152_() {
        return type;
    }

    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    /** A full source block of its fluid, not a flowing one. */
    public boolean m_76170_() {
        return !m_76178_() && amount == 8;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return type.m_205067_(tag);
    }

    public float m_76155_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) return 0.0F;
        return level.m_6425_(pos.m_7494_()).m_76152_() == type ? 1.0F : amount / 9.0F;
    }
}

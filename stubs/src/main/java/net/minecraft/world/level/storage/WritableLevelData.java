// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.WritableLevelData, written from this mod's calls; not the real thing.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface WritableLevelData {
    int m_6789_();

    int m_6527_();

    int m_6526_();

    float m_6790_();

    void m_7250_(BlockPos pos, float angle);
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CaveVines, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
    BooleanProperty f_152949_ = BooleanProperty.m_61465_("berries");
}

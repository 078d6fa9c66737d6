// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.StructureType, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    Codec<S> m_226882_();
}

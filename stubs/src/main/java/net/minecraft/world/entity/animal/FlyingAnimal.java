// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.FlyingAnimal, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
    boolean m_29443_();
}

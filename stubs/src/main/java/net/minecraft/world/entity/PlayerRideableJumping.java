// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.PlayerRideableJumping, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    void m_7888_(int power);

    boolean m_7132_();

    void m_7199_(int power);

    void m_8012_();
}

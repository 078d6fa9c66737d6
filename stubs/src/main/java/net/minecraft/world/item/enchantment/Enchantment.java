// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment, written from this mod's calls; not the real thing.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.MobType;

public abstract class Enchantment {
    protected Enchantment() {
    }

    public boolean m_6589_() { return false; }

    public float m_7335_(int level, MobType mobType) { return 0.0F; }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemCooldowns, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

// Cooldowns count in the owner's ticks: m_41518_ advances the clock once per tick.
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    public float m_41521_(Item item, float partialTicks) {
        int[] span = cooldowns.get(item);
        if (span == null) return 0.0F;
        float total = span[1] - span[0];
        float left = span[1] - (tickCount + partialTicks);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(span -> span[1] <= tickCount);
    }

    public void m_41524_(Item item, int ticks) {
        if (ticks <= 0) cooldowns.remove(item);
        else cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootTable, written from this mod's calls; not the real thing.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

// A table of fixed drops: each roll hands out copies of the stacks it was made with.
public class LootTable {
    public static final LootTable f_79105_ = new LootTable(List.of());

    private final List<ItemStack> drops;

    public LootTable(List<ItemStack> drops) {
        this.drops = List.copyOf(drops);
    }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (ItemStack stack : drops) out.add(stack.m_41777_());
        return out;
    }
}

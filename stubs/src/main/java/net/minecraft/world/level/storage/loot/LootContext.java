// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootContext, written from this mod's calls; not the real thing.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    @Nullable
    public <T> T m_78953_(LootContextParam<T> param) { return params.m_287266_(param); }

    public RandomSource m_230907_() { return random; }
}

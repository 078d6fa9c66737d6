// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootParams, written from this mod's calls; not the real thing.
package net.minecraft.world.level.storage.loot;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T m_287266_(LootContextParam<T> param) { return (T) params.get(param); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new IdentityHashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public <T> T m_287159_(LootContextParam<T> param) { return (T) params.get(param); }

        public LootParams m_287235_(LootContextParamSet set) {
            // Only the required parameters are checked here, and a missing one throws
            // NoSuchElementException. Minecraft's builder throws IllegalArgumentException instead,
            // and it also rejects parameters outside the set's allowed ones.
            for (LootContextParam<?> required : set.m_81394_()) {
                if (!params.containsKey(required)) throw new NoSuchElementException("Missing required loot parameter " + required);
            }
            return new LootParams(level, new IdentityHashMap<>(params));
        }
    }
}

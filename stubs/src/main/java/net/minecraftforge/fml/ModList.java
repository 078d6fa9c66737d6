// Stand-in for Forge 1.20.1's net.minecraftforge.fml.ModList, written from this mod's calls; not the real thing.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        mods.put("minecraft", new ModContainer("minecraft", null));
        mods.put("forge", new ModContainer("forge", null));
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** The loader adds each mod it starts. */
    public synchronized void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public synchronized Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}

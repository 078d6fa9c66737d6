// Stand-in for Forge 1.20.1's net.minecraftforge.common.capabilities.CapabilityManager, written from this mod's calls; not the real thing.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    private static final Map<String, Capability<?>> BY_TYPE = new HashMap<>();

    /** The one Capability for the token's type, made on first request. */
    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        String type = token.getType();
        synchronized (BY_TYPE) {
            return (Capability<T>) BY_TYPE.computeIfAbsent(type, Capability::new);
        }
    }
}

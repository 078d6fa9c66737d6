// Stand-in for Forge 1.20.1's net.minecraftforge.registries.RegisterEvent, written from this mod's calls; not the real thing.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus once per registry; listeners add their entries to it. */
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }

    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }

    /** Adds an entry when this event is for the given registry; does nothing otherwise. */
    @SuppressWarnings("unchecked")
    public <T> void register(IForgeRegistry<T> target, ResourceLocation name, Supplier<T> valueSupplier) {
        if (target == registry) {
            ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
        }
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluid, written from this mod's calls; not the real thing.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Unlike Minecraft, which asks only the registry holder, a tag id in this fluid's own name set
 * matches first.
 */
public class Fluid {
    private final Set<ResourceLocation> tags;
    private final FluidState source;

    protected Fluid(Set<ResourceLocation> tags, boolean empty) {
        this.tags = tags;
        this.source = new FluidState(this, empty ? 0 : 8);
    }

    public FluidState m_76145_() {
        return source;
    }

    public boolean m_205067_(TagKey<Fluid> tag) {
        if (tags.contains(tag.f_203868_())) return true;
        Registry<Fluid> registry = BuiltInRegistries.f_257020_;
        return registry.m_7854_(this).flatMap(registry::m_203636_).map(holder -> holder.m_203656_(tag)).orElse(false);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.Advancement, written from this mod's calls; not the real thing.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** An advancement: its id and the names of the criteria that complete it. */
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, List<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }

    public List<String> criteria() { return criteria; }

    @Override
    public String toString() { return "Advancement[" + id + "]"; }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.tags.ItemTags, written from this mod's calls; not the real thing.
// Vanilla tags: ids are the field names, except where the real id is certain.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_13143_ = create("f_13143_");
    public static final TagKey<Item> f_13145_ = create("f_13145_");
    public static final TagKey<Item> f_13149_ = create("f_13149_");
    public static final TagKey<Item> f_13156_ = create("f_13156_");
    public static final TagKey<Item> f_13168_ = create("planks");
    public static final TagKey<Item> f_13180_ = create("f_13180_");
    public static final TagKey<Item> f_13182_ = create("f_13182_");
    public static final TagKey<Item> f_271207_ = create("f_271207_");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", name));
    }
}

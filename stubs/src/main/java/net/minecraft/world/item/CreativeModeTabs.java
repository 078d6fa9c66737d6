// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.CreativeModeTabs, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// The vanilla tab keys the mod compares against; their id paths are the fields' names.
public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("f_256791_");
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("f_256731_");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("f_256968_");

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("minecraft", name));
    }
}

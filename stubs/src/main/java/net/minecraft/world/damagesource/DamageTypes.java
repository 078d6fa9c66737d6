// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageTypes, written from this mod's calls; not the real thing.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> f_268585_ = key("in_wall");
    ResourceKey<DamageType> f_268469_ = key("drown");
    ResourceKey<DamageType> f_268464_ = key("player_attack");

    static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }
}

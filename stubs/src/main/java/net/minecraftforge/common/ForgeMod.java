// Stand-in for Forge 1.20.1's net.minecraftforge.common.ForgeMod, written from this mod's calls; not the real thing.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own registry entries; they are registered when this class is first used. */
public class ForgeMod {
    public static final RegistryObject<Attribute> SWIM_SPEED = register(ForgeRegistries.ATTRIBUTES, "forge", "swim_speed",
            new RangedAttribute("forge.swim_speed", 1.0D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> BLOCK_REACH = register(ForgeRegistries.ATTRIBUTES, "forge", "block_reach",
            new RangedAttribute("forge.block_reach", 4.5D, 0.0D, 1024.0D));
    public static final RegistryObject<FluidType> WATER_TYPE = register(ForgeRegistries.FLUID_TYPES, "minecraft", "water",
            new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water")));

    /**
     * Writes the entry into the registry as soon as this class loads; Forge instead defers these
     * through a DeferredRegister until the registry event fires.
     */
    private static <T> RegistryObject<T> register(IForgeRegistry<T> registry, String namespace, String path, T value) {
        ResourceLocation id = new ResourceLocation(namespace, path);
        registry.register(id, value);
        return RegistryObject.create(id, registry);
    }
}

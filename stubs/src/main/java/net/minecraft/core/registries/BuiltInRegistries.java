// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.BuiltInRegistries, written from this mod's calls; not the real thing.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;

/** The game's fixed registries, each a plain {@link Registry} that starts empty. */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();

    /**
     * Unlike Minecraft, where these registries hold every vanilla entry after bootstrap and are
     * then frozen, nothing is pre-registered here.
     */
    public static final Registry<Block> f_256975_ = make(Registries.f_256747_);
    public static final Registry<Item> f_257033_ = make(Registries.f_256913_);
    public static final Registry<Fluid> f_257020_ = make(Registries.f_256808_);
    public static final Registry<EntityType<?>> f_256780_ = make(Registries.f_256939_);
    public static final Registry<BlockEntityType<?>> f_257049_ = make(Registries.f_256922_);
    public static final Registry<SoundEvent> f_256894_ = make(Registries.f_256840_);
    public static final Registry<ParticleType<?>> f_257034_ = make(Registries.f_256890_);
    public static final Registry<MenuType<?>> f_256818_ = make(Registries.f_256798_);
    public static final Registry<RecipeType<?>> f_256990_ = make(Registries.f_256954_);
    public static final Registry<RecipeSerializer<?>> f_256769_ = make(Registries.f_256764_);
    public static final Registry<CreativeModeTab> f_279662_ = make(Registries.f_279569_);
    public static final Registry<Feature<?>> f_256810_ = make(Registries.f_256933_);

    private BuiltInRegistries() {
    }

    /** The registry for a key, made empty on first use; the fields above are the same instances. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.computeIfAbsent(key, k -> new Registry<>(key));
    }

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        return get(key);
    }
}

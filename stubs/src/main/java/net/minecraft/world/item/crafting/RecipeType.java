// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeType, written from this mod's calls; not the real thing.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = named("minecraft:crafting");
    RecipeType<SmeltingRecipe> f_44108_ = named("minecraft:smelting");

    private static <T extends Recipe<?>> RecipeType<T> named(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() { return name; }
        };
    }
}

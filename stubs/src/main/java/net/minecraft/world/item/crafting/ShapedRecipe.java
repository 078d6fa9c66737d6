// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapedRecipe, written from this mod's calls; not the real thing.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe implements CraftingRecipe {
    public static final Serializer SERIALIZER = new Serializer();

    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> recipeItems;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    /** Reads {"item": id, "count": n}; a missing count is 1. */
    public static ItemStack m_151274_(JsonObject json) {
        // The game rejects air as a result item and, under Forge, also reads an "nbt" tag for the
        // stack; this stub does neither.
        if (!json.has("item")) throw new JsonSyntaxException("Missing item, expected to find a string");
        String name = json.get("item").getAsString();
        ResourceLocation itemId = ResourceLocation.m_135820_(name);
        Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) throw new JsonSyntaxException("Unknown item '" + name + "'");
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(item, count);
    }

    @Override
    public ResourceLocation m_6423_() { return id; }

    @Override
    public RecipeSerializer<?> m_7707_() { return SERIALIZER; }

    @Override
    public String m_6076_() { return group; }

    @Override
    public CraftingBookCategory m_245232_() { return category; }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }

    @Override
    public NonNullList<Ingredient> m_7527_() { return recipeItems; }

    @Override
    public boolean m_8004_(int w, int h) { return w >= width && h >= height; }

    public int m_44220_() { return width; }

    public int m_44221_() { return height; }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        for (int x = 0; x <= container.m_39347_() - width; x++) {
            for (int y = 0; y <= container.m_39346_() - height; y++) {
                if (matchesAt(container, x, y, true) || matchesAt(container, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingContainer container, int offX, int offY, boolean mirrored) {
        for (int x = 0; x < container.m_39347_(); x++) {
            for (int y = 0; y < container.m_39346_(); y++) {
                int px = x - offX;
                int py = y - offY;
                Ingredient wanted = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    wanted = recipeItems.get((mirrored ? width - px - 1 : px) + py * width);
                }
                if (!wanted.test(container.m_8020_(x + y * container.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) { return result.m_41777_(); }

    /** Reads "pattern" (rows of key symbols, a space for an empty cell), "key", "result" and the optional "group" and "category". */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<String, Ingredient> key = new HashMap<>();
            key.put(" ", Ingredient.f_43901_);
            json.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey(), Ingredient.m_43917_(e.getValue())));
            // Unlike the game, which rejects an empty pattern, rows longer or more numerous than
            // the crafting grid allows (three by default), key symbols that are not one character,
            // a key for the space and key symbols the pattern never uses, and which trims blank
            // outer rows and columns, this stub checks only that rows are the same width; an empty
            // pattern fails at get(0).
            JsonArray pattern = json.getAsJsonArray("pattern");
            int height = pattern.size();
            int width = pattern.get(0).getAsString().length();
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                String row = pattern.get(y).getAsString();
                if (row.length() != width) throw new JsonSyntaxException("Pattern rows must be the same width");
                for (int x = 0; x < width; x++) {
                    Ingredient ingredient = key.get(row.substring(x, x + 1));
                    if (ingredient == null) throw new JsonSyntaxException("Pattern references symbol '" + row.charAt(x) + "' but it's not defined in the key");
                    items.set(x + y * width, ingredient);
                }
            }
            // The game also reads an optional "show_notification" flag here; this stub has no such
            // field.
            return new ShapedRecipe(id, json.has("group") ? json.get("group").getAsString() : "",
                    ShapelessRecipe.Serializer.category(json.has("category") ? json.get("category").getAsString() : "misc"),
                    width, height, items, m_151274_(json.getAsJsonObject("result")));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            int width = buffer.m_130242_();
            int height = buffer.m_130242_();
            String group = buffer.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buffer.m_130242_()];
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buffer));
            return new ShapedRecipe(id, group, category, width, height, items, buffer.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe) {
            buffer.m_130130_(recipe.width);
            buffer.m_130130_(recipe.height);
            buffer.m_130070_(recipe.group);
            buffer.m_130130_(recipe.category.ordinal());
            for (Ingredient ingredient : recipe.recipeItems) ingredient.m_43923_(buffer);
            // The game writes the show_notification boolean after the result, and its reader
            // expects it, so this stub's packets end one boolean short of the game's.
            buffer.m_130055_(recipe.result);
        }
    }
}

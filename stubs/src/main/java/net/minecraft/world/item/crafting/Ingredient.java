// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Ingredient, written from this mod's calls; not the real thing.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

// Matches by item (or by item tag); counts and NBT of the listed stacks are not compared.
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());

    private final List<ItemStack> stacks;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<ItemStack> stacks, List<TagKey<Item>> tags) {
        this.stacks = stacks;
        this.tags = tags;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        List<ItemStack> list = new ArrayList<>();
        for (ItemLike item : items) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_()) list.add(stack);
        }
        return list.isEmpty() ? f_43901_ : new Ingredient(List.copyOf(list), List.of());
    }

    public static Ingredient m_43927_(ItemStack... stacks) {
        List<ItemStack> list = new ArrayList<>();
        for (ItemStack stack : stacks) if (!stack.m_41619_()) list.add(stack.m_41777_());
        return list.isEmpty() ? f_43901_ : new Ingredient(List.copyOf(list), List.of());
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack candidate : stacks) if (stack.m_150930_(candidate.m_41720_())) return true;
        for (TagKey<Item> tag : tags) if (stack.m_204117_(tag)) return true;
        return false;
    }

    public boolean m_43947_() { return stacks.isEmpty() && tags.isEmpty(); }

    /** The listed stacks; items of a tag are listed only as far as the item registry can be searched. */
    public ItemStack[] m_43908_() {
        List<ItemStack> all = new ArrayList<>();
        for (ItemStack stack : stacks) all.add(stack.m_41777_());
        if (!tags.isEmpty()) {
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                ItemStack stack = new ItemStack(item);
                for (TagKey<Item> tag : tags) {
                    if (stack.m_204117_(tag)) {
                        all.add(stack);
                        break;
                    }
                }
            }
        }
        return all.toArray(new ItemStack[0]);
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        ItemStack[] items = m_43908_();
        buffer.m_130130_(items.length);
        for (ItemStack stack : items) buffer.m_130055_(stack);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        ItemStack[] items = new ItemStack[size];
        for (int i = 0; i < size; i++) items[i] = buffer.m_130267_();
        return m_43927_(items);
    }

    public static Ingredient m_43917_(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<ItemStack> list = new ArrayList<>();
        List<TagKey<Item>> tagList = new ArrayList<>();
        if (json.isJsonObject()) {
            readValue(json.getAsJsonObject(), list, tagList);
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement element : array) {
                if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                readValue(element.getAsJsonObject(), list, tagList);
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(List.copyOf(list), List.copyOf(tagList));
    }

    private static void readValue(JsonObject json, List<ItemStack> list, List<TagKey<Item>> tagList) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            ResourceLocation id = ResourceLocation.m_135820_(json.get("item").getAsString());
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            // Air passes this check and adds an empty stack, while the game rejects an air item in
            // an ingredient with a JsonSyntaxException.
            if (item == null) throw new JsonSyntaxException("Unknown item '" + json.get("item").getAsString() + "'");
            list.add(new ItemStack(item));
        } else if (json.has("tag")) {
            ResourceLocation id = ResourceLocation.m_135820_(json.get("tag").getAsString());
            if (id == null) throw new JsonSyntaxException("Bad tag id '" + json.get("tag").getAsString() + "'");
            tagList.add(TagKey.m_203882_(Registries.f_256913_, id));
        } else {
            throw new JsonParseException("An ingredient entry needs either a tag or an item");
        }
    }

    @Override
    public String toString() { return "Ingredient" + stacks + (tags.isEmpty() ? "" : tags); }
}

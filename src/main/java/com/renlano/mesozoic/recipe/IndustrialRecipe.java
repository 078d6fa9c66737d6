/*
 * Describes a machine recipe as a record holding a machine name, one or two ingredients, a main
 * and a secondary result, a tick count and an energy amount. The compact constructor rejects ticks
 * or energy below 1 and any output for which m_41619_() holds. Because of this, both JSON and
 * network reading throw IllegalArgumentException on such data. Matching accepts the ingredients at
 * either of the container's first two indices.
 */
package com.renlano.mesozoic.recipe;

import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/** Deterministic processing recipe for the industrial machines. */
public record IndustrialRecipe(ResourceLocation id, String machine, Ingredient first,
        Ingredient second, ItemStack output, ItemStack secondary, int ticks, int energy) implements Recipe<Container> {
    public IndustrialRecipe { if (ticks < 1 || energy < 1 || output.m_41619_()) throw new IllegalArgumentException("Invalid industrial recipe"); }
    @Override public boolean m_5818_(Container c, Level l) {
        // With no second ingredient, first may sit at index 0 or 1. Otherwise the pair may come in
        // either order, so first at 1 with second at 0 also matches.
        if (second.m_43947_()) return first.test(c.m_8020_(0)) || first.test(c.m_8020_(1));
        return (first.test(c.m_8020_(0)) && second.test(c.m_8020_(1))) || (first.test(c.m_8020_(1)) && second.test(c.m_8020_(0)));
    }
    @Override public ItemStack m_5874_(Container c, RegistryAccess r) { return output.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess r) { return output.m_41777_(); }
    /**
     * Holds first, then second only when second.m_43947_() is false, giving one or two entries.
     */
    @Override public NonNullList<Ingredient> m_7527_(){NonNullList<Ingredient> l=NonNullList.m_122779_();l.add(first);if(!second.m_43947_())l.add(second);return l;}
    @Override public ResourceLocation m_6423_(){return id;}
    @Override public RecipeSerializer<?> m_7707_(){return Serializer.INSTANCE;}
    @Override public RecipeType<?> m_6671_(){return Type.INSTANCE;}
    public static final class Type implements RecipeType<IndustrialRecipe>{public static final Type INSTANCE=new Type();}
    public static final class Serializer implements RecipeSerializer<IndustrialRecipe>{
        public static final Serializer INSTANCE=new Serializer();
        @Override public IndustrialRecipe m_6729_(ResourceLocation id, JsonObject o){
            // "machine" is required. A missing "infusion" becomes Ingredient.f_43901_ and a
            // missing "secondary" becomes ItemStack.f_41583_, while "time" defaults to 100 and
            // "energy" to 80.
            return new IndustrialRecipe(id,GsonHelper.m_13906_(o,"machine"),Ingredient.m_43917_(o.get("ingredient")),o.has("infusion")?Ingredient.m_43917_(o.get("infusion")):Ingredient.f_43901_,ShapedRecipe.m_151274_(o.getAsJsonObject("result")),o.has("secondary")?ShapedRecipe.m_151274_(o.getAsJsonObject("secondary")):ItemStack.f_41583_,GsonHelper.m_13824_(o,"time",100),GsonHelper.m_13824_(o,"energy",80));}
        /**
         * Reads fields in the order m_6178_ writes them; both ingredients and both stacks are
         * always read, since the writer sends them even when empty.
         */
        @Override public IndustrialRecipe m_8005_(ResourceLocation id, FriendlyByteBuf b){return new IndustrialRecipe(id,b.m_130136_(64),Ingredient.m_43940_(b),Ingredient.m_43940_(b),b.m_130267_(),b.m_130267_(),b.m_130242_(),b.m_130242_());}
        @Override public void m_6178_(FriendlyByteBuf b, IndustrialRecipe r){b.m_130070_(r.machine);r.first.m_43923_(b);r.second.m_43923_(b);b.m_130055_(r.output);b.m_130055_(r.secondary);b.m_130130_(r.ticks);b.m_130130_(r.energy);}
    }
}

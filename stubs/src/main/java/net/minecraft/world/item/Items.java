// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla items the mod names, each a plain item registered under "minecraft:" and the field's
// name, but for air and the items that the recipes or the mod's config name, which carry their game ids.
public class Items {
    /**
     * Unlike the game, where each of these items carries its real id, a lookup or a recipe by that
     * id finds none of the fields registered under their own name.
     */
    public static final Item f_41830_ = register("f_41830_");
    public static final Item f_41832_ = register("f_41832_");
    public static final Item f_41833_ = register("f_41833_");
    public static final Item f_41834_ = register("f_41834_");
    public static final Item f_41835_ = register("f_41835_");
    public static final Item f_41836_ = register("f_41836_");
    public static final Item f_41837_ = register("f_41837_");
    /**
     * Air is a plain Item here, while the game's air item is an AirItem.
     */
    public static final Item f_41852_ = register("air");
    public static final Item f_41853_ = register("f_41853_");
    public static final Item f_41855_ = register("f_41855_");
    public static final Item f_41867_ = register("f_41867_");
    public static final Item f_41870_ = register("f_41870_");
    public static final Item f_41904_ = register("f_41904_");
    public static final Item f_41909_ = register("f_41909_");
    public static final Item f_41910_ = register("f_41910_");
    public static final Item f_41911_ = register("f_41911_");
    /**
     * A plain Item here, so using it on a block places nothing; in the game the crafting table
     * item is a BlockItem that places its block.
     */
    public static final Item f_41960_ = register("crafting_table");
    public static final Item f_41977_ = register("f_41977_");
    public static final Item f_41980_ = register("f_41980_");
    public static final Item f_42000_ = register("f_42000_");
    public static final Item f_42010_ = register("f_42010_");
    public static final Item f_42029_ = register("f_42029_");
    public static final Item f_42065_ = register("f_42065_");
    public static final Item f_42107_ = register("f_42107_");
    public static final Item f_42129_ = register("f_42129_");
    public static final Item f_42154_ = register("f_42154_");
    public static final Item f_42200_ = register("f_42200_");
    public static final Item f_42201_ = register("f_42201_");
    public static final Item f_42258_ = register("f_42258_");
    public static final Item f_42350_ = register("f_42350_");
    public static final Item f_42351_ = register("f_42351_");
    public static final Item f_42363_ = register("f_42363_");
    public static final Item f_42383_ = register("f_42383_");
    public static final Item f_42385_ = register("f_42385_");
    public static final Item f_42388_ = register("f_42388_");
    public static final Item f_42390_ = register("f_42390_");
    public static final Item f_42395_ = register("f_42395_");
    public static final Item f_42398_ = register("stick");
    public static final Item f_42399_ = register("f_42399_");
    public static final Item f_42401_ = register("f_42401_");
    public static final Item f_42402_ = register("f_42402_");
    public static final Item f_42403_ = register("f_42403_");
    public static final Item f_42404_ = register("f_42404_");
    public static final Item f_42405_ = register("f_42405_");
    public static final Item f_42406_ = register("f_42406_");
    public static final Item f_42410_ = register("f_42410_");
    public static final Item f_42411_ = register("f_42411_");
    public static final Item f_42412_ = register("f_42412_");
    public static final Item f_42413_ = register("f_42413_");
    public static final Item f_42414_ = register("f_42414_");
    public static final Item f_42415_ = register("f_42415_");
    public static final Item f_42416_ = register("iron_ingot");
    public static final Item f_42417_ = register("f_42417_");
    public static final Item f_42419_ = register("f_42419_");
    public static final Item f_42436_ = register("f_42436_");
    public static final Item f_42437_ = register("f_42437_");
    public static final Item f_42446_ = register("f_42446_");
    public static final Item f_42447_ = register("f_42447_");
    public static final Item f_42450_ = register("f_42450_");
    public static final Item f_42451_ = register("f_42451_");
    public static final Item f_42454_ = register("f_42454_");
    public static final Item f_42455_ = register("f_42455_");
    public static final Item f_42468_ = register("f_42468_");
    public static final Item f_42469_ = register("f_42469_");
    public static final Item f_42472_ = register("f_42472_");
    public static final Item f_42473_ = register("f_42473_");
    public static final Item f_42484_ = register("flint");
    public static final Item f_42485_ = register("f_42485_");
    public static final Item f_42486_ = register("f_42486_");
    public static final Item f_42496_ = register("f_42496_");
    public static final Item f_42499_ = register("f_42499_", new BoneMealItem(new Item.Properties()));
    public static final Item f_42500_ = register("f_42500_");
    public static final Item f_42501_ = register("f_42501_");
    public static final Item f_42516_ = register("f_42516_");
    public static final Item f_42518_ = register("f_42518_");
    public static final Item f_42521_ = register("f_42521_");
    public static final Item f_42524_ = register("f_42524_");
    public static final Item f_42525_ = register("f_42525_");
    public static final Item f_42526_ = register("f_42526_");
    public static final Item f_42527_ = register("f_42527_");
    public static final Item f_42528_ = register("f_42528_");
    public static final Item f_42530_ = register("f_42530_");
    public static final Item f_42531_ = register("f_42531_");
    public static final Item f_42534_ = register("f_42534_");
    public static final Item f_42545_ = register("f_42545_");
    public static final Item f_42575_ = register("f_42575_");
    public static final Item f_42577_ = register("f_42577_");
    public static final Item f_42578_ = register("f_42578_");
    public static final Item f_42579_ = register("f_42579_");
    public static final Item f_42580_ = register("f_42580_");
    public static final Item f_42581_ = register("f_42581_");
    public static final Item f_42582_ = register("f_42582_");
    public static final Item f_42583_ = register("f_42583_");
    public static final Item f_42590_ = register("f_42590_");
    public static final Item f_42594_ = register("f_42594_");
    public static final Item f_42613_ = register("f_42613_");
    public static final Item f_42616_ = register("f_42616_");
    public static final Item f_42619_ = register("f_42619_");
    public static final Item f_42620_ = register("f_42620_");
    public static final Item f_42658_ = register("f_42658_");
    public static final Item f_42659_ = register("f_42659_");
    public static final Item f_42677_ = register("f_42677_");
    public static final Item f_42686_ = register("f_42686_");
    public static final Item f_42692_ = register("f_42692_");
    public static final Item f_42697_ = register("f_42697_");
    public static final Item f_42698_ = register("f_42698_");
    public static final Item f_42717_ = register("f_42717_");
    public static final Item f_42718_ = register("f_42718_");
    public static final Item f_42730_ = register("f_42730_");
    public static final Item f_42732_ = register("f_42732_");
    public static final Item f_42733_ = register("f_42733_");
    public static final Item f_42740_ = register("f_42740_");
    public static final Item f_42749_ = register("f_42749_");
    /**
     * Also a plain Item that places nothing, where the game's barrel item is a BlockItem.
     */
    public static final Item f_42768_ = register("barrel");
    public static final Item f_42780_ = register("f_42780_");
    public static final Item f_42781_ = register("f_42781_");
    public static final Item f_42787_ = register("f_42787_");
    public static final Item f_42792_ = register("f_42792_");
    public static final Item f_150963_ = register("f_150963_");
    public static final Item f_150964_ = register("f_150964_");
    public static final Item f_150965_ = register("f_150965_");
    public static final Item f_150966_ = register("f_150966_");
    public static final Item f_150967_ = register("f_150967_");
    public static final Item f_150968_ = register("f_150968_");
    public static final Item f_150969_ = register("f_150969_");
    public static final Item f_150993_ = register("f_150993_");
    public static final Item f_150994_ = register("f_150994_");
    public static final Item f_151016_ = register("f_151016_");
    public static final Item f_151049_ = register("f_151049_");
    public static final Item f_151050_ = register("f_151050_");
    public static final Item f_151051_ = register("f_151051_");
    public static final Item f_151052_ = register("f_151052_");
    public static final Item f_151053_ = register("f_151053_");
    public static final Item f_151079_ = register("f_151079_");

    // Named by the game's data in the stand-in (the planks and wooden_slabs tags) alone.
    static {
        // Plain Items as well, though in the game both are BlockItems that place their blocks.
        register("oak_planks");
        register("oak_slab");
    }

    /**
     * Items made here get default properties only, with none of the stack size, durability or
     * rarity the game gives some of its items.
     */
    private static Item register(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}

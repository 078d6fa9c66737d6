// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DyeableArmorItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

public class DyeableArmorItem extends ArmorItem implements DyeableLeatherItem {
    public DyeableArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }
}

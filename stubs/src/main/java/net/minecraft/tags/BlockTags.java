// Stand-in for Minecraft 1.20.1's net.minecraft.tags.BlockTags, written from this mod's calls; not the real thing.
// Vanilla tags: ids are the field names, except where the real id is certain.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13028_ = create("f_13028_");
    public static final TagKey<Block> f_13029_ = create("f_13029_");
    public static final TagKey<Block> f_13030_ = create("f_13030_");
    public static final TagKey<Block> f_13031_ = create("f_13031_");
    public static final TagKey<Block> f_13032_ = create("f_13032_");
    public static final TagKey<Block> f_13033_ = create("f_13033_");
    public static final TagKey<Block> f_13034_ = create("f_13034_");
    public static final TagKey<Block> f_13035_ = create("f_13035_");
    public static final TagKey<Block> f_13036_ = create("f_13036_");
    public static final TagKey<Block> f_13038_ = create("f_13038_");
    public static final TagKey<Block> f_13039_ = create("f_13039_");
    public static final TagKey<Block> f_13043_ = create("f_13043_");
    public static final TagKey<Block> f_13055_ = create("f_13055_");
    public static final TagKey<Block> f_13061_ = create("f_13061_");
    public static final TagKey<Block> f_13068_ = create("f_13068_");
    public static final TagKey<Block> f_13070_ = create("f_13070_");
    public static final TagKey<Block> f_13076_ = create("f_13076_");
    public static final TagKey<Block> f_13083_ = create("f_13083_");
    public static final TagKey<Block> f_13089_ = create("f_13089_");
    public static final TagKey<Block> f_13090_ = create("f_13090_");
    public static final TagKey<Block> f_13091_ = create("f_13091_");
    public static final TagKey<Block> f_13103_ = create("f_13103_");
    public static final TagKey<Block> f_13106_ = create("f_13106_");
    public static final TagKey<Block> f_144258_ = create("f_144258_");
    public static final TagKey<Block> f_144259_ = create("f_144259_");
    public static final TagKey<Block> f_144262_ = create("f_144262_");
    public static final TagKey<Block> f_144263_ = create("f_144263_");
    public static final TagKey<Block> f_144264_ = create("f_144264_");
    public static final TagKey<Block> f_144274_ = create("dirt");
    public static final TagKey<Block> f_144280_ = create("f_144280_");
    public static final TagKey<Block> f_144281_ = create("f_144281_");
    public static final TagKey<Block> f_144282_ = create("f_144282_");
    public static final TagKey<Block> f_144283_ = create("f_144283_");

    private BlockTags() {
    }

    /**
     * The game's TagKey.create interns keys, so equal ids share one instance; this stub builds a
     * new record on each call, though equality still holds by value.
     */
    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
    }
}

/*
 * Reads and writes a sample's genetic Data as a compound under ROOT in an item stack's tag. Every
 * number is clamped to 0–100 on both write and read.
 */
package com.renlano.mesozoic.paleogenetics;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class PaleogeneticData {
    private PaleogeneticData() {}
    public static final String ROOT = "MesozoicPaleogenetics";

    public record Data(
        DinosaurSpecies species, GeneticSampleType sampleType, double integrity,
        double contamination, double yield, double recovered, double stability, boolean identified
    ) { public double yieldAmount() { return yield; } }

    /**
     * Species and sample type are stored by enum name, which read turns back into constants with
     * valueOf.
     */
    public static void write(ItemStack stack, Data value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Species", value.species().name());
        tag.m_128359_("SampleType", value.sampleType().name());
        tag.m_128347_("Integrity", clamp(value.integrity()));
        tag.m_128347_("Contamination", clamp(value.contamination()));
        tag.m_128347_("Yield", clamp(value.yieldAmount()));
        tag.m_128347_("Recovered", clamp(value.recovered()));
        tag.m_128347_("Stability", clamp(value.stability()));
        tag.m_128379_("Identified", value.identified());
        stack.m_41784_().m_128365_(ROOT, tag);
    }

    @Nullable
    public static Data read(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        // 10 = compound tag
        if (root == null || !root.m_128425_(ROOT, 10)) return null;
        CompoundTag tag = root.m_128469_(ROOT);
        try {
            DinosaurSpecies species = DinosaurSpecies.valueOf(tag.m_128461_("Species").toUpperCase(Locale.ROOT));
            GeneticSampleType type = GeneticSampleType.valueOf(tag.m_128461_("SampleType").toUpperCase(Locale.ROOT));
            return new Data(
                species, type, clamp(tag.m_128459_("Integrity")), clamp(tag.m_128459_("Contamination")),
                clamp(tag.m_128459_("Yield")), clamp(tag.m_128459_("Recovered")), clamp(tag.m_128459_("Stability")),
                !tag.m_128441_("Identified") || tag.m_128471_("Identified")
            );
        } catch (IllegalArgumentException ignored) { return null; }
    }

    /**
     * Non-finite values become 0 before clamping: clamp(150) is 100, clamp(-3) is 0, and NaN or
     * infinity both give 0.
     */
    public static double clamp(double value) { return Math.max(0.0, Math.min(100.0, Double.isFinite(value) ? value : 0.0)); }
}

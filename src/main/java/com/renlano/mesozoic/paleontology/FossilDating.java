/*
 * Attaches an age estimate to fossil-derived output stacks and shows it in tooltips. analyze
 * either copies an existing report from the input or derives one from the sample species' period
 * text, storing a compound under one shared tag key. hasReport, ageRange and appendTooltip all
 * read back that same compound.
 */
package com.renlano.mesozoic.paleontology;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class FossilDating {
    private static final String TAG = "MesozoicFossilDating";

    private FossilDating() {
    }

    public static void analyze(ItemStack input, ItemStack output) {
        // An empty output stack gets no report.
        if (output.m_41619_()) return;
        // Only these seven fossil-type inputs trigger dating; any other input leaves the output
        // untouched.
        boolean fossil = input.m_150930_(ModItems.BIO_FOSSIL.get())
                || input.m_150930_(ModItems.FOSSIL_SPECIMEN.get())
                || input.m_150930_(ModItems.FOSSILIZED_TOOTH.get())
                || input.m_150930_(ModItems.BONE_FRAGMENT.get())
                || input.m_150930_(ModItems.FOSSIL_FRAGMENT.get())
                || input.m_150930_(ModItems.SHELL_FOSSIL.get())
                || input.m_150930_(ModItems.AMBER_SAMPLE.get());
        if (!fossil) return;
        // An input that is already dated passes a copy of its report on, so the output keeps the
        // earlier dating instead of having it recomputed.
        if (hasReport(input)) {
            output.m_41784_().m_128365_(TAG, input.m_41783_().m_128469_(TAG).m_6426_());
            return;
        }
        PaleogeneticData.Data sample = PaleogeneticData.read(output);
        // An output without readable paleogenetic data gets no report.
        if (sample == null) return;
        String period = sample.species().profile().period();
        String lower = period.toLowerCase(Locale.ROOT);
        double youngest = Double.POSITIVE_INFINITY;
        double oldest = 0D;
        String[] periods = {"devonian","carboniferous","triassic","jurassic","cretaceous","eocene","oligocene","miocene","pliocene","pleistocene","holocene"};
        double[][] bounds = {{359,419},{299,359},{201,252},{145,201},{66,145},{34,56},{23,34},{5.3,23},{2.58,5.3},{.0117,2.58},{0,.0117}};
        // Every period name found in the text widens the range: "Jurassic-Cretaceous" matches both
        // rows, giving youngest min(145,66)=66 and oldest max(201,145)=201 Ma.
        for (int i=0;i<periods.length;i++) if (lower.contains(periods[i])) { youngest=Math.min(youngest,bounds[i][0]); oldest=Math.max(oldest,bounds[i][1]); }
        // A value still infinite means no period name matched, so no report is written.
        if (!Double.isFinite(youngest)) return;
        CompoundTag report = new CompoundTag();
        report.m_128347_("YoungestMa", youngest);
        report.m_128347_("OldestMa", oldest);
        report.m_128359_("Period", period);
        report.m_128359_("Method", "species_stratigraphy");
        output.m_41784_().m_128365_(TAG, report);
    }

    public static boolean hasReport(ItemStack stack) {
        // 10 is the NBT type id of a compound tag
        return stack.m_41782_() && stack.m_41783_().m_128425_(TAG, 10);
    }

    public static String ageRange(ItemStack stack) {
        if (!hasReport(stack)) return "";
        CompoundTag report = stack.m_41783_().m_128469_(TAG);
        return String.format(Locale.ROOT, "%s–%s Ma",
                number(report.m_128459_("YoungestMa")), number(report.m_128459_("OldestMa")));
    }

    /**
     * Strips trailing zeros and avoids exponent form, so 66.0 prints as 66 and 0.0117 as 0.0117.
     */
    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Adds nothing for undated stacks; otherwise appends the age, period and method lines in that
     * order.
     */
    public static void appendTooltip(ItemStack stack, List<Component> lines) {
        if (!hasReport(stack)) return;
        lines.add(Component.m_237110_("tooltip.mesozoic.fossil_age", ageRange(stack))
                .m_130940_(ChatFormatting.GOLD));
        lines.add(Component.m_237110_("tooltip.mesozoic.fossil_period",
                        stack.m_41783_().m_128469_(TAG).m_128461_("Period"))
                .m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237115_("tooltip.mesozoic.fossil_dating_method")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}

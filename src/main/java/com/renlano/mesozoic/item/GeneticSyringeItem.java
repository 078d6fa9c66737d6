/*
 * A single-stack syringe that holds one genome: a species name plus integrity and stability, both
 * kept in the 0–100 range under the ROOT compound in the stack's tag. fill writes the genome,
 * readSpecies and the value getters read it back, and clear erases it. Display name and tooltip
 * follow the stored species. Using the syringe on an entity implants the genome. Egg-laying
 * species go into chickens, and the listed mammals go into their matching host. injectSurrogate
 * records the pregnancy in the host's persistent data, hurts the host slightly and empties the
 * syringe.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public final class GeneticSyringeItem extends Mesozoic3dItem {
    /**
     * Key of the compound that holds all genome data, so clear can drop it in one step.
     */
    public static final String ROOT = "MesozoicGeneticSyringe";

    public GeneticSyringeItem(Properties properties) {
        // Stack size 1, so each stack carries exactly one genome.
        super(properties.m_41487_(1), new ResourceLocation("mesozoic", "models/gltf/item/injector.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f);
    }


    /**
     * Removes the syringe data from the stack.
     *
     * @param stack input stack
     */
    public static void clear(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }
        // Only the genome compound is removed; any other tag entries stay.
        tag.m_128473_(ROOT);
        // If nothing else is left, the tag is dropped entirely, so an emptied syringe carries no
        // tag at all.
        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    /**
     * Returns whether filled is satisfied.
     *
     * @param stack input stack
     * @return true when filled is satisfied
     */
    public static boolean isFilled(ItemStack stack) {
        // A ROOT compound whose species name matches no constant counts as empty.
        return readSpecies(stack) != null;
    }

    /**
     * Stores a genome in the stack.
     *
     * @param stack input stack
     * @param species species identifier
     * @param integrity integrity
     * @param stability stability
     */
    public static void fill(ItemStack stack, DinosaurSpecies species, double integrity, double stability) {
        // A new compound replaces any earlier genome as a whole.
        CompoundTag data = new CompoundTag();
        // The species is stored by enum constant name, which readSpecies resolves with valueOf.
        data.m_128359_("Species", species.name());
        data.m_128347_("Integrity", clamp(integrity));
        data.m_128347_("Stability", clamp(stability));
        stack.m_41784_().m_128365_(ROOT, data);
    }

    /**
     * Reads the stored species from the stack.
     *
     * @param stack input stack
     * @return stored species, or null when empty or unknown
     */
    @Nullable
    public static DinosaurSpecies readSpecies(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Tag type 10 means compound; a missing entry or one of another type reads as empty.
        if (tag == null || !tag.m_128425_(ROOT, 10)) {
            return null;
        }
        CompoundTag data = tag.m_128469_(ROOT);
        try {
            // A name matching no constant throws IllegalArgumentException, which is turned into
            // null.
            return DinosaurSpecies.valueOf(data.m_128461_("Species").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Returns the stored genome integrity.
     *
     * @param stack input stack
     * @return calculated double
     */
    public static double integrity(ItemStack stack) {
        return readValue(stack, "Integrity");
    }

    /**
     * Returns the stored genome stability.
     *
     * @param stack input stack
     * @return calculated double
     */
    public static double stability(ItemStack stack) {
        return readValue(stack, "Stability");
    }

    private static double readValue(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(ROOT, 10)) {
            return 0.0d;
        }
        // Values are clamped again on read, so edited tags still return numbers between 0 and 100.
        return clamp(tag.m_128469_(ROOT).m_128459_(key));
    }

    /**
     * NaN and infinities become 0. For example, 150 becomes 100 and -5 becomes 0.
     */
    private static double clamp(double value) {
        if (!Double.isFinite(value)) {
            return 0.0d;
        }
        return Math.max(0.0d, Math.min(100.0d, value));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        DinosaurSpecies species = readSpecies(stack);
        if (species == null) {
            return Component.m_237115_("item.mesozoic.genetic_syringe");
        }
        // A filled syringe builds its name from the species' common name as literal text rather
        // than a translation key.
        return Component.m_237113_(species.profile().commonName() + " Genetic Syringe");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        DinosaurSpecies species = readSpecies(stack);
        if (species == null) {
            tooltip.add(Component.m_237113_("Empty").m_130940_(net.minecraft.ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.m_237113_("Species: " + species.profile().commonName()).m_130940_(net.minecraft.ChatFormatting.AQUA));
        // Locale.ROOT keeps a dot as the decimal separator, so 42 is shown as "42.0%".
        tooltip.add(Component.m_237113_(String.format(Locale.ROOT, "Genome integrity: %.1f%%", integrity(stack))).m_130940_(net.minecraft.ChatFormatting.GREEN));
        tooltip.add(Component.m_237113_(String.format(Locale.ROOT, "Genome stability: %.1f%%", stability(stack))).m_130940_(net.minecraft.ChatFormatting.YELLOW));
    }

    @Override
    public net.minecraft.world.InteractionResult m_6880_(ItemStack stack, net.minecraft.world.entity.player.Player player, LivingEntity target, net.minecraft.world.InteractionHand hand) {
        // Without a readable genome the use passes through to normal interaction.
        var species = readSpecies(stack);
        if (species == null) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        // Species with a non-empty egg stack can only go into chickens. Every other target passes,
        // with no message shown.
        ItemStack speciesEgg = species.eggStack();
        if (!speciesEgg.m_41619_()) {
            if (target instanceof net.minecraft.world.entity.animal.Chicken) {
                return injectSurrogate(stack, player, target, species, false);
            }
            return net.minecraft.world.InteractionResult.PASS;
        }
        // A species with no egg stack must appear in the mammal list; otherwise it has no host at
        // all.
        if (!isMammalianSpecies(species)) {
            // The message is sent only from the server, so the player sees it once.
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237113_("This genome cannot use the current surrogate system.").m_130940_(net.minecraft.ChatFormatting.RED), true);
            }
            return net.minecraft.world.InteractionResult.FAIL;
        }
        if (!isCompatibleMammalHost(species, target)) {
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237113_("Incompatible surrogate. Required host: " + hostName(species)).m_130940_(net.minecraft.ChatFormatting.RED), true);
            }
            return net.minecraft.world.InteractionResult.FAIL;
        }
        return injectSurrogate(stack, player, target, species, true);
    }

    private net.minecraft.world.InteractionResult injectSurrogate(ItemStack stack, net.minecraft.world.entity.player.Player player, LivingEntity host, DinosaurSpecies species, boolean mammalian) {
        // The client reports success right away, while the server does the actual work.
        if (player.m_9236_().f_46443_) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        var level = (net.minecraft.server.level.ServerLevel) player.m_9236_();
        var persistent = host.getPersistentData();
        // A host carries one embryo at a time, because the flag below is set on the first implant.
        if (persistent.m_128471_("MesozoicSurrogateActive")) {
            player.m_5661_(Component.m_237113_("This animal is already carrying a reconstructed embryo.").m_130940_(net.minecraft.ChatFormatting.YELLOW), true);
            return net.minecraft.world.InteractionResult.FAIL;
        }

        // Both values are read before the clear call further down erases them.
        double integrity = integrity(stack);
        double stability = stability(stack);
        persistent.m_128379_("MesozoicSurrogateActive", true);
        persistent.m_128359_("MesozoicSurrogateSpecies", species.name());
        persistent.m_128347_("MesozoicSurrogateIntegrity", integrity);
        persistent.m_128347_("MesozoicSurrogateStability", stability);
        persistent.m_128379_("MesozoicMammalianSurrogate", mammalian);
        persistent.m_128362_("MesozoicOwner", player.m_20148_());
        // Chicken implants take 600 ticks, while mammals use their species time, for example 6000
        // for the woolly mammoth.
        int gestationTicks = mammalian ? mammalianGestationTicks(species) : 600;
        persistent.m_128405_("MesozoicSurrogateTicks", gestationTicks);
        // The gestation the embryo started with: the encyclopedia measures progress against it.
        persistent.m_128405_("MesozoicSurrogateStart", gestationTicks);

        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_, host.m_20185_(), host.m_20186_() + (host.m_20206_() * 0.55d), host.m_20189_(), 10, 0.25d, 0.25d, 0.25d, 0.025d);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123748_, host.m_20185_(), host.m_20186_() + (host.m_20206_() * 0.65d), host.m_20189_(), 6, 0.3d, 0.25d, 0.3d, 0.02d);
        level.m_5594_(null, host.m_20183_(), net.minecraft.sounds.SoundEvents.f_11772_, net.minecraft.sounds.SoundSource.NEUTRAL, 0.8f, 1.35f);
        // Hosts above 2 health take 1 damage; for example, 10 drops to 9. Hosts at 2 or below take
        // none, so the injection cannot kill them.
        if (host.m_21223_() > 2.0f) {
            float damage = Math.min(1.0f, host.m_21223_() - 1.0f);
            if (damage > 0.0f) {
                host.m_6469_(host.m_269291_().m_269264_(), damage);
            }
        }
        // The syringe is emptied only after a successful implant.
        clear(stack);
        player.m_5661_(
            Component.m_237113_(mammalian
                ? species.profile().commonName() + " embryo implanted. Gestation started."
                : species.profile().commonName() + " embryo implanted.").m_130940_(net.minecraft.ChatFormatting.GREEN),
            true);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    /**
     * These five constants must match the cases in isCompatibleMammalHost, hostName and
     * mammalianGestationTicks.
     */
    private static boolean isMammalianSpecies(com.renlano.mesozoic.DinosaurSpecies species) {
        return switch (species) {
            case SMILODON, DIRE_WOLF, WOOLLY_MAMMOTH, GIANT_GROUND_SLOTH, JOSEPHOARTIGASIA -> true;
            default -> false;
        };
    }

    private static boolean isCompatibleMammalHost(com.renlano.mesozoic.DinosaurSpecies species, LivingEntity target) {
        return switch (species) {
            case SMILODON, WOOLLY_MAMMOTH, GIANT_GROUND_SLOTH -> target instanceof net.minecraft.world.entity.animal.Cow;
            case DIRE_WOLF -> target instanceof net.minecraft.world.entity.animal.Wolf;
            case JOSEPHOARTIGASIA -> target instanceof net.minecraft.world.entity.animal.Pig;
            default -> false;
        };
    }

    private static String hostName(com.renlano.mesozoic.DinosaurSpecies species) {
        return switch (species) {
            case SMILODON, WOOLLY_MAMMOTH, GIANT_GROUND_SLOTH -> "Cow";
            case DIRE_WOLF -> "Wolf";
            case JOSEPHOARTIGASIA -> "Pig";
            default -> "Unknown";
        };
    }

    /**
     * At 20 ticks per second, 6000 ticks is five minutes and 1800 is ninety seconds.
     */
    private static int mammalianGestationTicks(com.renlano.mesozoic.DinosaurSpecies species) {
        return switch (species) {
            case SMILODON -> 2400;
            case DIRE_WOLF -> 2200;
            case WOOLLY_MAMMOTH -> 6000;
            case GIANT_GROUND_SLOTH -> 4400;
            case JOSEPHOARTIGASIA -> 1800;
            default -> 1200;
        };
    }
}

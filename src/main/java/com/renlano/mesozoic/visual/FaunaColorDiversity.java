/*
 * Stores an age tier and a color morph per dinosaur in its companion flags: bits 8–9 hold the tier
 * ordinal, and bits 10–12 hold the morph ordinal plus one, where zero means unset. On server
 * joins, onEntityJoinLevel assigns a morph once and then calls syncFromBiology to rewrite the tier
 * from the life stage. Sneak-clicking with certain items cycles either value through setAgeTier or
 * setColorMorph. Rendering reads the result back through scaleMultiplier and getRgbTint, which
 * both go through getAgeTier and getColorMorph.
 */
package com.renlano.mesozoic.visual;

import com.renlano.mesozoic.BiologicalData;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.LifeStage;
import com.renlano.mesozoic.SpeciesLifeHistory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FaunaColorDiversity {

    public enum AgeTier {
        /**
         * ADULT has ordinal 0, so storing it leaves bits 8–9 at zero, which getAgeTier cannot tell
         * apart from "no tier stored".
         */
        ADULT("Adulto", 1.0F),
        CHILD("Criança", 0.38F),
        ADOLESCENT("Adolescente", 0.72F),
        ELDER("Idoso", 1.15F);

        public final String displayName;
        public final float scale;

        AgeTier(String displayName, float scale) {
            this.displayName = displayName;
            this.scale = scale;
        }

        public static AgeTier byId(int id) {
            AgeTier[] vals = values();
            // Ids outside 0–3 fall back to ADULT rather than wrapping.
            return (id >= 0 && id < vals.length) ? vals[id] : ADULT;
        }

        public AgeTier next() {
            return switch (this) {
                case CHILD -> ADOLESCENT;
                case ADOLESCENT -> ADULT;
                case ADULT -> ELDER;
                case ELDER -> CHILD;
            };
        }
    }

    public enum ColorMorph {
        WILD("Selvagem (Padrão)", 1.0F, 1.0F, 1.0F),
        MELANISTIC("Melânico (Escuro)", 0.78F, 0.80F, 0.84F),
        ALBINO("Albino / Ártico", 0.96F, 0.94F, 1.0F),
        CRIMSON("Rubro / Vulcânico", 1.0F, 0.70F, 0.62F),
        GOLDEN("Dourado / Savana", 1.0F, 0.89F, 0.62F),
        TURQUOISE("Turquesa / Tropical", 0.68F, 0.98F, 0.88F);

        public final String displayName;
        public final float r, g, b;

        ColorMorph(String displayName, float r, float g, float b) {
            this.displayName = displayName;
            this.r = r;
            this.g = g;
            this.b = b;
        }

        public static ColorMorph byId(int id) {
            ColorMorph[] vals = values();
            // The index wraps, so byId(6) is WILD and byId(-1) is TURQUOISE. The cycling code
            // relies on this.
            return vals[Math.floorMod(id, vals.length)];
        }
    }

    private FaunaColorDiversity() {
    }

    public static AgeTier getAgeTier(Entity entity) {
        if (entity instanceof Dinosaur dino) {
            int flags = dino.companionFlags();
            int encodedStage = (flags >>> 8) & 0x3;

            // A zero here can mean ADULT or unset. Either way, the tier is then derived from
            // m_6162_ and, on the server, from the life stage.
            if (encodedStage != 0) {
                return AgeTier.byId(encodedStage);
            }

            if (dino.m_6162_()) {
                return AgeTier.CHILD;
            }

            if (!entity.m_9236_().f_46443_) { // server side only
                LifeStage ls = dino.biology().lifeStage();
                return switch (ls) {
                    case HATCHLING, NEWBORN, JUVENILE -> AgeTier.CHILD;
                    case SUBADULT -> AgeTier.ADOLESCENT;
                    case ELDERLY -> AgeTier.ELDER;
                    default -> AgeTier.ADULT;
                };
            }

            // The client has no life stage to read here, so it falls back to ADULT when no tier is
            // encoded.
            return AgeTier.ADULT;
        }
        return AgeTier.ADULT;
    }

    public static void setAgeTier(Dinosaur dino, AgeTier tier) {
        int flags = dino.companionFlags() & ~(0x3 << 8);
        // Writes CHILD=1, ADOLESCENT=2, ADULT=0 or ELDER=3 into bits 8–9 and leaves the other bits
        // as they were.
        flags |= (tier.ordinal() & 0x3) << 8;
        dino.companionFlags(flags);

        SpeciesLifeHistory life = dino.getSpecies().profile().lifeHistory();
        long tpy = BiologicalData.ticksPerYear();

        // Moves the biological age to the start of the chosen stage, with floors of 1, 2 and 4
        // years. For example, a subadult age of 0 still gives 1 × ticksPerYear.
        long targetTicks = switch (tier) {
            case CHILD -> 0L;
            case ADOLESCENT -> Math.max(1L, life.subadultAge()) * tpy;
            case ADULT -> Math.max(2L, life.adultAge()) * tpy;
            case ELDER -> Math.max(4L, life.elderlyAge()) * tpy;
        };

        dino.biology().setAgeTicksDirect(targetTicks);
        dino.setVisualBaby(tier == AgeTier.CHILD);

        if (dino instanceof Entity e) {
            e.m_6210_(); // update eye height and hitbox
        }
    }

    public static ColorMorph getColorMorph(Entity entity) {
        if (entity instanceof Dinosaur dino) {
            int flags = dino.companionFlags();
            int encodedMorph = (flags >>> 10) & 0x7;

            // Only values 1–6 are valid. A raw 7 or an unset 0 falls through to the UUID-derived
            // morph.
            if (encodedMorph > 0 && encodedMorph <= ColorMorph.values().length) {
                return ColorMorph.byId(encodedMorph - 1);
            }
        }

        // Non-dinosaur entities and unset dinosaurs get a morph fixed by their UUID hash, so it
        // stays the same across calls.
        int hash = Math.floorMod(entity.m_20148_().hashCode(), ColorMorph.values().length);
        return ColorMorph.byId(hash);
    }

    public static void setColorMorph(Dinosaur dino, ColorMorph morph) {
        int flags = dino.companionFlags() & ~(0x7 << 10);
        flags |= ((morph.ordinal() + 1) & 0x7) << 10;
        dino.companionFlags(flags);
    }

    public static float scaleMultiplier(Entity entity) {
        AgeTier tier = getAgeTier(entity);

        // A child whose m_6162_ is true keeps scale 1.0 instead of 0.38, so the 0.38 applies only
        // to children that are not flagged this way.
        if (entity instanceof Dinosaur dino && dino.m_6162_() && tier == AgeTier.CHILD) {
            return 1.0F;
        }

        return tier.scale;
    }

    public static float[] getRgbTint(Entity entity) {
        ColorMorph morph = getColorMorph(entity);
        float r = morph.r;
        float g = morph.g;
        float b = morph.b;

        if (getAgeTier(entity) == AgeTier.ELDER) {
            // Elders are washed toward pale grey. WILD (1, 1, 1), for example, becomes (0.96,
            // 0.97, 0.99).
            r = r * 0.82F + 0.14F;
            g = g * 0.82F + 0.15F;
            b = b * 0.82F + 0.17F;
        }

        return new float[] { r, g, b };
    }

    public static void syncFromBiology(Dinosaur dino) {
        LifeStage ls = dino.biology().lifeStage();
        AgeTier computed = switch (ls) {
            case HATCHLING, NEWBORN, JUVENILE -> AgeTier.CHILD;
            case SUBADULT -> AgeTier.ADOLESCENT;
            case ELDERLY -> AgeTier.ELDER;
            default -> AgeTier.ADULT;
        };

        int flags = dino.companionFlags();
        int currentEncoded = (flags >>> 8) & 0x3;
        if (currentEncoded != computed.ordinal()) {
            // Rewritten only on a change. An adult stage writes 0, which clears any tier set
            // earlier.
            int nextFlags = (flags & ~(0x3 << 8)) | ((computed.ordinal() & 0x3) << 8);
            dino.companionFlags(nextFlags);
        }

        int currentMorph = (dino.companionFlags() >>> 10) & 0x7;
        // Assigns a morph only while the bits are still zero. After onEntityJoinLevel has set one,
        // this branch is skipped.
        if (currentMorph == 0 && dino instanceof Entity e) {
            if (dino.getSpecies() == DinosaurSpecies.INDOMINUS_REX) {
                setColorMorph(dino, ColorMorph.ALBINO);
            } else if (dino.getSpecies() == DinosaurSpecies.DISTORTUS_REX || dino.getSpecies() == DinosaurSpecies.SCORPIOS_REX) {
                setColorMorph(dino, ColorMorph.CRIMSON);
            } else if (dino.getSpecies() == DinosaurSpecies.INDORAPTOR) {
                setColorMorph(dino, ColorMorph.MELANISTIC);
            } else if (dino.getSpecies() == DinosaurSpecies.SPINORAPTOR || dino.getSpecies() == DinosaurSpecies.STEGOCERATOPS) {
                setColorMorph(dino, ColorMorph.TURQUOISE);
            } else {
                // Default: pick a morph from the trait seed mixed with the UUID
                int morphIdx = Math.floorMod((int) (dino.biology().traitSeed() ^ e.m_20148_().getLeastSignificantBits()), ColorMorph.values().length);
                setColorMorph(dino, ColorMorph.byId(morphIdx));
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return; // Skip client joins
        }

        if (event.getEntity() instanceof Dinosaur dino && event.getEntity() instanceof LivingEntity living) {
            CompoundTag pers = living.getPersistentData();
            // The persistent flag limits first-time morph assignment to one time per entity. Any
            // later join only re-syncs the tier.
            if (!pers.m_128471_("MesozoicDiversityInitialized")) {
                pers.m_128379_("MesozoicDiversityInitialized", true);

                if (dino.getSpecies() == DinosaurSpecies.INDOMINUS_REX) {
                    setColorMorph(dino, ColorMorph.ALBINO);
                } else if (dino.getSpecies() == DinosaurSpecies.DISTORTUS_REX || dino.getSpecies() == DinosaurSpecies.SCORPIOS_REX) {
                    setColorMorph(dino, ColorMorph.CRIMSON);
                } else if (dino.getSpecies() == DinosaurSpecies.INDORAPTOR) {
                    setColorMorph(dino, ColorMorph.MELANISTIC);
                } else if (dino.getSpecies() == DinosaurSpecies.SPINORAPTOR || dino.getSpecies() == DinosaurSpecies.STEGOCERATOPS) {
                    setColorMorph(dino, ColorMorph.TURQUOISE);
                } else {
                    // Default: pick a morph from the trait seed mixed with the UUID hash
                    int morphIdx = Math.floorMod((int) (dino.biology().traitSeed() ^ living.m_20148_().hashCode()), ColorMorph.values().length);
                    setColorMorph(dino, ColorMorph.byId(morphIdx));
                }

                syncFromBiology(dino);
            } else {
                syncFromBiology(dino);
            }
        }
    }

    // Clicking to change age or color
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        if (!player.m_6144_()) {
            return; // Requires sneaking/shifting modifier key
        }

        Entity target = event.getTarget();
        if (target instanceof Dinosaur dino) {
            ItemStack held = player.m_21120_(event.getHand());

            // 1. If holding one of the age items, cycle Age Tier
            if (held.m_150930_(Items.f_42499_) || held.m_150930_(Items.f_42677_) || held.m_150930_(Items.f_42524_)) {
                // The tier changes, the sound plays and the action-bar message is sent only on the
                // server. Both sides cancel below so the default interaction does not run, and the
                // result passed to m_19078_ depends on the side.
                if (!event.getLevel().f_46443_) {
                    AgeTier nextTier = getAgeTier(target).next();
                    setAgeTier(dino, nextTier);
                    event.getLevel().m_5594_(null, target.m_20183_(), SoundEvents.f_11871_, SoundSource.NEUTRAL, 0.8F, 1.2F);
                    player.m_5661_(
                            Component.m_237113_("§a[Biologia Mesozoica] §fFase de Vida: §e" + nextTier.displayName + " §7(" + Math.round(nextTier.scale * 100F) + "% escala | Cor: " + getColorMorph(target).displayName + ")"),
                            true);
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
                return;
            }

            // 2. If holding any dye or the extra color item, cycle Color Morph
            boolean isDye = held.m_41720_() instanceof DyeItem || held.m_150930_(Items.f_151049_);
            if (isDye) {
                if (!event.getLevel().f_46443_) {
                    ColorMorph current = getColorMorph(target);
                    // The ordinal plus one wraps through byId, so TURQUOISE cycles back to WILD.
                    ColorMorph next = ColorMorph.byId(current.ordinal() + 1);
                    setColorMorph(dino, next);
                    event.getLevel().m_5594_(null, target.m_20183_(), SoundEvents.f_144243_, SoundSource.NEUTRAL, 0.9F, 1.3F);
                    player.m_5661_(
                            Component.m_237113_("§b[Genética Mesozoica] §fColoração alterada para: §e" + next.displayName + " §7(Fase: " + getAgeTier(target).displayName + ")"),
                            true);
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
            }
        }
    }
}

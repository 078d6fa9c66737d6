package com.renlano.mesozoic.paleogenetics;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <h1>CRISPR Exo-Splicing System</h1>
 *
 * Subsistema de engenharia genética que viabiliza inserção, herança, expressão e decodificação
 * de seis genes exógenos em dinossauros, tanto em ovos quanto em entidades vivas.
 *
 * <p>Arquitetura de Bitmasks Genéticos:</p>
 * <ul>
 *   <li><b>Persistência:</b> Máscara gravada via
 *       {@code getPersistentData().putInt("MesozoicCrisprGenes", mask)}.</li>
 *   <li><b>Sincronização Client-Side:</b> Genes empacotados nos bits 21-26 do campo
 *       {@link Dinosaur#companionFlags}, camuflagem no bit 27 e modelo alienígena nos bits 28-30.</li>
 *   <li><b>Consulta:</b> {@code hasTrait(Entity, CrisprTrait)} opera apenas com operações bitwise;
 *       os efeitos rodam em intervalos de ticks.</li>
 * </ul>
 *
 * <h3>Mecânicas Implementadas:</h3>
 * <ol>
 *   <li><b>Adaptação Planetária & Vácuo:</b> Neutraliza asfixia, congelamento e dano de queda do dinossauro;
 *       o cavaleiro recebe respiração aquática e resistência.</li>
 *   <li><b>Bioluminescência:</b> Emite partículas bioluminescentes e concede Visão Noturna ao cavaleiro.</li>
 *   <li><b>Carapaça Térmica Fotonuclear:</b> Rejeita dano de fogo/lava, aplica +10 de armadura e
 *       incendeia e fere atacantes.</li>
 *   <li><b>Camuflagem Óptica Indominus:</b> Com o cavaleiro agachado (Shift), ao caçar à distância ou parado
 *       em baixa luminosidade, o dinossauro fica invisível; mobs a mais de 7 blocos perdem o alvo, e o
 *       próximo golpe causa 2.5x de dano antes de remover a furtividade.</li>
 *   <li><b>Ecolocalização Bio-Sonar Ativa:</b> A cada 4 segundos varre até 36 blocos e destaca as formas de
 *       vida encontradas com Glowing.</li>
 *   <li><b>Rugido Alfa Dominante & Comando de Matilha:</b> Em combate, dinossauros de vida máxima igual ou menor
 *       em raio de 24 blocos passam a atacar o alvo do alfa; inimigos recebem Fraqueza, Lentidão e
 *       são empurrados.</li>
 * </ol>
 *
 * <h3>Comando Debug: /crispr &lt;gene|all|clear|status&gt;</h3>
 * <p>Injeção/extração instantânea de genes em dino montado ou próximo para validação e balanço.</p>
 *
 * <h3>Itens Catalisadores:</h3>
 * <ul>
 *   <li><b>{@code europa_living_fossil}:</b> Dá Vacuum Cryo-Immunity + Bioluminescence.</li>
 *   <li><b>{@code silicon_extremophile_sample}:</b> Dá Thermal Carapace + Vacuum.</li>
 *   <li><b>{@code astro_xenobiological_serum}:</b> Dá o gene selecionado em {@code SelectedCrisprTrait}
 *       ou todos os genes; apenas em ovos.</li>
 *   <li><b>{@code hyperbaric_chitin_carapace}:</b> Dá Thermal Carapace + Optical Camouflage.</li>
 *   <li><b>{@code xenobiological_sample}:</b> Dá Bio-Sonar + Bioluminescence.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CrisprGeneticsSystem {

    // =========================================================================
    // DATA KEYS AND ENUM GENETIC VECTORS
    // =========================================================================

    public static final String TAG_CRISPR_MASK = "MesozoicCrisprGenes";
    public static final String TAG_ALIEN_MODEL_ID = "MesozoicAlienModelId";
    public static final String TAG_CAMO_ACTIVE = "MesozoicCamoActive";
    public static final String TAG_ROAR_COOLDOWN = "MesozoicAlphaRoarCd";
    public static final String TAG_SERUM_SELECTED_TRAIT = "SelectedCrisprTrait";

    /**
     * Genes CRISPR disponíveis; cada um ocupa um bit da máscara.
     */
    public enum CrisprTrait {
        VACUUM_CRYO_IMMUNITY(0, "vacuum", "\u00A7bAdapta\u00E7\u00E3o Planet\u00E1ria & V\u00E1cuo (Pr\u00F3xima b / Tit\u00E3)", "\u00A77Dispensa oxig\u00EAnio no espa\u00E7o (0 kPa), resiste a -179\u00B0C e protege o cavaleiro montado."),
        BIOLUMINESCENCE_NEON(1, "biolume", "\u00A73Bioluminesc\u00EAncia Abissal (Kepler-452b / Europa)", "\u00A77Brilha no escuro (Fullbright 3D), emite part\u00EDculas neon e concede Vis\u00E3o Noturna."),
        THERMAL_CARAPACE(2, "thermal", "\u00A76Carapa\u00E7a T\u00E9rmica Fotonuclear (Merc\u00FArio / Io)", "\u00A77Imune a lava/fogo, +10 Armadura e reflete dano pirocl\u00E1stico contra atacantes."),
        OPTICAL_CAMOUFLAGE(3, "camo", "\u00A7dCamuflagem \u00D3ptica Indominus (Furtividade Apex)", "\u00A77Fica semi-invis\u00EDvel ao ca\u00E7ar ou agachar (Shift) montado; emboscada causa 2.5x Dano!"),
        BIOSONAR_ECHOLOCATION(4, "sonar", "\u00A7aEcolocaliza\u00E7\u00E3o Bio-Sonar (Radar Neural)", "\u00A77Destaca presas e inimigos atrav\u00E9s das paredes em 36 blocos com pulso de sonar."),
        ALPHA_ROAR_COMMAND(5, "alpha_roar", "\u00A7cRugido Alfa Dominante (Comando de Matilha)", "\u00A77Aterroriza predadores menores e faz carn\u00EDvoros pr\u00F3ximos obedecerem em combate!");

        public final int bitIndex;
        public final int mask;
        public final String id;
        public final String displayName;
        public final String description;

        CrisprTrait(int bitIndex, String id, String displayName, String description) {
            this.bitIndex = bitIndex;
            // Each bitIndex must be unique and equal to the constant's declaration position. The
            // serum selection indexes values() by position, and ALL_TRAITS_MASK assumes bits 0 to
            // n-1. For example, THERMAL_CARAPACE has bitIndex 2 and mask 4.
            this.mask = 1 << bitIndex;
            this.id = id;
            this.displayName = displayName;
            this.description = description;
        }

        /**
         * Matches the exact short id first. Otherwise it takes the first constant in declaration
         * order whose enum name contains the text, so "roar" resolves to ALPHA_ROAR_COMMAND, and a
         * short fragment shared by several names resolves to the earliest one. It returns null
         * when nothing matches.
         */
        public static CrisprTrait byId(String id) {
            String clean = id.toLowerCase(Locale.ROOT).trim();
            for (CrisprTrait t : values()) {
                if (t.id.equals(clean) || t.name().toLowerCase(Locale.ROOT).contains(clean)) return t;
            }
            return null;
        }
    }

    /** Mascara composta cheia com todos os genes CRISPR (bits 0 a 5). */
    public static final int ALL_TRAITS_MASK =
            (1 << CrisprTrait.values().length) - 1;

    private CrisprGeneticsSystem() {
    }

    // =========================================================================
    // CORE QUERY API (Bitwise Zero-Allocation Engine)
    // =========================================================================

    /**
     * Extrai a máscara genética CRISPR 6-bit de qualquer entidade.
     */
    public static int getTraitMask(Entity entity) {
        // A null entity has no genes.
        if (entity == null) return 0;
        // Consulta leve client-side usando flags empacotadas nos bits 21-26 de companionFlags()
        if (entity instanceof Dinosaur dino) {
            int synced = (dino.companionFlags() >>> 21) & 0b111111;
            // No servidor, se os bits sincronizados forem zero, usa o NBT persistente como fallback
            if (synced != 0 || entity.m_9236_().f_46443_) return synced;
        }
        // Bits outside the six gene bits are ignored on read as well as on write.
        return entity.getPersistentData().m_128451_(TAG_CRISPR_MASK) & 0b111111;
    }

    public static boolean hasTrait(Entity entity, CrisprTrait trait) {
        return (getTraitMask(entity) & trait.mask) != 0;
    }

    public static boolean isCamouflageActiveClientOrServer(Entity entity) {
        if (entity instanceof Dinosaur dino) {
            return ((dino.companionFlags() >>> 27) & 0b1) != 0;
        }
        return entity != null && entity.getPersistentData().m_128471_(TAG_CAMO_ACTIVE);
    }

    public static int getAlienModelId(Entity entity) {
        if (entity instanceof Dinosaur dino) {
            int id = (dino.companionFlags() >>> 28) & 0b111;
            if (id != 0 || entity.m_9236_().f_46443_) return id;
        }
        return (entity != null ? entity.getPersistentData().m_128451_(TAG_ALIEN_MODEL_ID) & 0b111 : 0);
    }

    public static void setAlienModelId(LivingEntity entity, int alienModelId) {
        // Only the low three bits are kept, so the value always fits bits 28 to 30. For example, 9
        // is stored as 1.
        int clamped = (alienModelId & 0b111);
        entity.getPersistentData().m_128405_(TAG_ALIEN_MODEL_ID, clamped);
        syncFlagsToClient(entity);
    }

    // =========================================================================
    // WRITER API & BIT WRITERS
    // =========================================================================

    /**
     * Efetua o splice molecular de um traço individual na célula germinativa.
     */
    public static void addTrait(LivingEntity entity, CrisprTrait trait) {
        // Reads through getTraitMask, so on the server it falls back to NBT when the packed bits
        // are still zero.
        int current = getTraitMask(entity);
        setTraitMask(entity, current | trait.mask);
    }

    /**
     * Substitui inteiramente a sequência de genotipos inserida dinamicamente em tempo real.
     */
    public static void setTraitMask(LivingEntity entity, int mask) {
        // Bits above the six defined genes are dropped before storing, so callers may pass any
        // int.
        int cleanMask = mask & ALL_TRAITS_MASK;
        entity.getPersistentData().m_128405_(TAG_CRISPR_MASK, cleanMask);

        // Marca também a adaptação astrofísica (MesozoicAstroAdapted)
        if ((cleanMask & CrisprTrait.VACUUM_CRYO_IMMUNITY.mask) != 0) {
            entity.getPersistentData().m_128379_("MesozoicAstroAdapted", true);
        }

        // Reflete modificações de armadura e dano de ataque
        applyStatModifiers(entity, cleanMask);

        // Propaga os bits para o client side
        syncFlagsToClient(entity);
    }

    /**
     * Empacota binários CRISPR diretamente no canal de fluxo seguro do Dinossauro para cross-render shaders.
     */
    public static void syncFlagsToClient(LivingEntity entity) {
        if (entity instanceof Dinosaur dino) {
            // Rebuilt from NBT rather than from the current flags, so the NBT stays the single
            // source and the flags are a derived copy. Non-dinosaur entities keep their genes in
            // NBT only.
            int mask = entity.getPersistentData().m_128451_(TAG_CRISPR_MASK) & 0b111111;
            boolean camo = (mask & CrisprTrait.OPTICAL_CAMOUFLAGE.mask) != 0
                    && entity.getPersistentData().m_128471_(TAG_CAMO_ACTIVE);
            int alienModel = entity.getPersistentData().m_128451_(TAG_ALIEN_MODEL_ID) & 0b111;

            int flags = dino.companionFlags();
            // Desmascara bits antigos em companionFlags() (limpa bits 21-30)
            flags &= 0x801FFFFF; // Preserva bits inferiores até 20 e bit 31
            // Compoe a nova mascara diretamente nas posições alocadas dos buffers.
            flags |= (mask << 21);
            if (camo) flags |= (1 << 27);
            // alienModel is at most 7 after the 0b111 cut, so it fills bits 28 to 30 and never
            // reaches bit 31, which belongs to the preserved lower field.
            flags |= (alienModel << 28);

            dino.companionFlags(flags);
        }
    }

    // =========================================================================
    // STATUS MODIFIERS & ATTRIBUTE INTEGRATION
    // =========================================================================

    // UUIDs fixos para registro e overrides de serialização limpos em modifiers do Attribute engine
    private static final java.util.UUID THERMAL_CARAPACE_ARMOR_UUID =
            java.util.UUID.fromString("8d42c9a1-7e51-4a30-9b14-6c92d8f01a11");
    private static final java.util.UUID APEX_CHIMERA_ATK_UUID =
            java.util.UUID.fromString("8d42c9a1-7e51-4a30-9b14-6c92d8f01a22");

    private static void applyStatModifiers(LivingEntity entity, int mask) {
        // --- Thermal Carapace: +10 Armadura ---
        var armorAttr = entity.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) {
            // The old modifier is removed before the check, so repeated calls never stack a second
            // copy and clearing the gene removes the bonus.
            armorAttr.m_22120_(THERMAL_CARAPACE_ARMOR_UUID);
            if ((mask & CrisprTrait.THERMAL_CARAPACE.mask) != 0) {
                armorAttr.m_22125_(new AttributeModifier(
                        THERMAL_CARAPACE_ARMOR_UUID, "CRISPR Thermal Carapace", 10.0, AttributeModifier.Operation.ADDITION));
            }
        }

        // --- Apex Chimera Proficiency: +15% de ATK base por gene ofensivo (camuflagem, sonar, rugido) ---
        var atkAttr = entity.m_21051_(Attributes.f_22281_);
        if (atkAttr != null) {
            atkAttr.m_22120_(APEX_CHIMERA_ATK_UUID);
            int apexCount = 0;
            if ((mask & CrisprTrait.OPTICAL_CAMOUFLAGE.mask) != 0) apexCount++;
            if ((mask & CrisprTrait.BIOSONAR_ECHOLOCATION.mask) != 0) apexCount++;
            if ((mask & CrisprTrait.ALPHA_ROAR_COMMAND.mask) != 0) apexCount++;

            if (apexCount > 0) {
                // MULTIPLY_BASE scales the base attack value. With all three offensive genes, 0.15
                // * 3 = 0.45, so a base of 10 gains 4.5.
                atkAttr.m_22125_(new AttributeModifier(
                        APEX_CHIMERA_ATK_UUID, "CRISPR Apex Chimera Boost", 0.15 * apexCount, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        // --- Quimera Chromatophores: Sinaliza os morfos coloridos ---
        if (entity instanceof FaunaEntity dino) {
            // Bioluminescence takes precedence over thermal when both are present. The morph is
            // only ever set here, so removing the genes leaves the last morph in place.
            if ((mask & CrisprTrait.BIOLUMINESCENCE_NEON.mask) != 0) {
                FaunaColorDiversity.setColorMorph(dino, FaunaColorDiversity.ColorMorph.TURQUOISE);
            } else if ((mask & CrisprTrait.THERMAL_CARAPACE.mask) != 0) {
                FaunaColorDiversity.setColorMorph(dino, FaunaColorDiversity.ColorMorph.GOLDEN);
            }
        }
    }

    /** Decodifica a sequência genética total em Lista de Traços ativos (helper decoder). */
    public static List<CrisprTrait> decodeTraits(int mask) {
        // The list follows enum declaration order, which is also the order used in summaries.
        List<CrisprTrait> list = new ArrayList<>();
        for (CrisprTrait t : CrisprTrait.values()) {
            if ((mask & t.mask) != 0) list.add(t);
        }
        return list;
    }

    public static String formatTraitSummary(int mask) {
        List<CrisprTrait> traits = decodeTraits(mask);
        // A zero mask yields a fixed "no genes" text rather than an empty string.
        if (traits.isEmpty()) return "\u00A77Nenhum gene ex\u00F3geno";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < traits.size(); i++) {
            if (i > 0) sb.append(" \u00A78| ");
            sb.append(traits.get(i).displayName);
        }
        return sb.toString();
    }

    // =========================================================================
    // PALEO-EMBRYOLOGY INCUBATION SPLICING (Right-Click Egg Infusion)
    // =========================================================================

    @SubscribeEvent
    public static void onRightClickEggBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;

        BlockPos pos = event.getPos();
        BlockEntity be = event.getLevel().m_7702_(pos);

        if (be instanceof TyrannosaurusEggBlockEntity egg) {
            // Seleciona a mascara de acordo com o item catalisador (uso via Interact normal no Ovo)
            int spliceMask = resolveItemSpliceMask(stack);
            // Items that are not catalysts return without cancelling, so normal egg interaction
            // proceeds.
            if (spliceMask == 0) return;

            Player player = event.getEntity();
            // Only the server edits the egg, but both sides reach the cancel below, so the click
            // is consumed consistently.
            if (!event.getLevel().f_46443_ && event.getLevel() instanceof ServerLevel serverLevel) {
                CompoundTag gen = egg.getGenetics();
                int currentMask = gen.m_128451_(TAG_CRISPR_MASK);
                // Splicing is OR-only and never removes genes. Re-applying genes the egg already
                // has still uses up an item.
                int updatedMask = currentMask | spliceMask;

                // Reescreve a sequência no BlockEntity do ovo para nascimento com os genes doados
                gen.m_128405_(TAG_CRISPR_MASK, updatedMask);
                gen.m_128379_("ArkMutated", true); // Marca como gestação de engenharia genética ativa
                gen.m_128359_("ArkMutatedStatName", "CRISPR Exo-Quimera");
                egg.setGenetics(gen);
                // The genetics tag is edited and stored back, then the egg is marked changed and a
                // block update is sent, so the new genes are saved and reach clients.
                egg.m_6596_();
                serverLevel.m_7260_(pos, egg.m_58900_(), egg.m_58900_(), 3);

                // Dispara efeitos de partículas de metamorfose
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        28, 0.35, 0.35, 0.35, 0.06);
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.4, pos.m_123343_() + 0.5,
                        16, 0.25, 0.25, 0.25, 0.03);
                serverLevel.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.PLAYERS, 1.4F, 1.45F);

                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                player.m_213846_(Component.m_237113_(
                        "\u00A7d\u00A7l\uD83E\uDDEC [CRISPR EMBRION\u00C1RIO] \u00A7fDNA ex\u00F3geno injetado no \u00A7eOvo de " +
                        egg.species().profile().commonName() + "\u00A7f! Genes ativos no embri\u00E3o: " +
                        formatTraitSummary(updatedMask)
                ));
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
        }
    }

    private static int resolveItemSpliceMask(ItemStack stack) {
        // Checked first because the serum has its own rule. A stored index selects one trait by
        // position, for example 3 selects OPTICAL_CAMOUFLAGE (mask 8). A missing or out-of-range
        // index falls back to all genes (63).
        if (stack.m_150930_(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get())) {
            CompoundTag tag = stack.m_41783_();
            // Se o soro tiver um gene específico selecionado:
            if (tag != null && tag.m_128441_(TAG_SERUM_SELECTED_TRAIT)) {
                int sel = tag.m_128451_(TAG_SERUM_SELECTED_TRAIT);
                if (sel >= 0 && sel < CrisprTrait.values().length) {
                    return CrisprTrait.values()[sel].mask;
                }
            }
            // Do contrário injeção universal de todos os genes (Apex Quimera):
            return ALL_TRAITS_MASK;
        } else if (stack.m_150930_(ModItems.EUROPA_LIVING_FOSSIL.get())) {
            return CrisprTrait.VACUUM_CRYO_IMMUNITY.mask | CrisprTrait.BIOLUMINESCENCE_NEON.mask;
        } else if (stack.m_150930_(ModItems.SILICON_EXTREMOPHILE_SAMPLE.get())) {
            return CrisprTrait.THERMAL_CARAPACE.mask | CrisprTrait.VACUUM_CRYO_IMMUNITY.mask;
        } else if (stack.m_150930_(ModItems.XENOBIOLOGICAL_SAMPLE.get())) {
            return CrisprTrait.BIOSONAR_ECHOLOCATION.mask | CrisprTrait.BIOLUMINESCENCE_NEON.mask;
        } else if (stack.m_150930_(ModItems.HYPERBARIC_CHITIN_CARAPACE.get())) {
            return CrisprTrait.THERMAL_CARAPACE.mask | CrisprTrait.OPTICAL_CAMOUFLAGE.mask;
        }
        return 0;
    }

    // =========================================================================
    // IN-VIVO ENTITY INFUSION SURGERY (Right-Click Direct Interact)
    // =========================================================================

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();

        if (target instanceof LivingEntity living && target instanceof Dinosaur) {
            ItemStack stack = event.getItemStack();
            // O soro não é aplicado diretamente em entidades vivas
            if (stack.m_150930_(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get())) return;

            int sampleMask = resolveItemSpliceMask(stack);
            if (sampleMask != 0) {
                if (!event.getLevel().f_46443_ && event.getLevel() instanceof ServerLevel sl) {
                    // Existing genes are kept. The sample only adds bits.
                    int nextMask = getTraitMask(living) | sampleMask;
                    setTraitMask(living, nextMask);

                    sl.m_8767_(ParticleTypes.f_123810_,
                            living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5, living.m_20189_(),
                            28, 0.5, 0.5, 0.5, 0.07);
                    sl.m_5594_(null, living.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.3F, 1.4F);

                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    player.m_213846_(Component.m_237113_(
                            "\u00A7b\u00A7l\uD83E\uDDEC [EXO-SPLICING CRISPR] \u00A7fAmostra integrada em \u00A7e" +
                            living.m_5446_().getString() + "\u00A7f! Genes ativos: " + formatTraitSummary(nextMask)
                    ));
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
            }
        }
    }

    // =========================================================================
    // TRAIT EFFECT CYCLES (Server Tick)
    // =========================================================================

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity.m_9236_() instanceof ServerLevel level)) return;

        // Ressincroniza periodicamente as máscaras CRISPR para as flags client-side
        if (entity.f_19797_ % 20 == 0 && entity instanceof Dinosaur) {
            int mask = entity.getPersistentData().m_128451_(TAG_CRISPR_MASK) & 0b111111;
            int alienModel = entity.getPersistentData().m_128451_(TAG_ALIEN_MODEL_ID) & 0b111;
            if (mask != 0 || alienModel != 0) {
                syncFlagsToClient(entity);
            }
        }

        // Server-side effects read the NBT directly, not getTraitMask, so they follow the stored
        // genes even when the packed flags differ.
        int mask = entity.getPersistentData().m_128451_(TAG_CRISPR_MASK) & 0b111111;
        if (mask == 0) return;

        // Uses the controlling passenger if it is a player, otherwise the first passenger if that
        // is a player, otherwise no rider.
        Player rider = entity.m_6688_() instanceof Player p ? p
                : !entity.m_20197_().isEmpty() && entity.m_20197_().get(0) instanceof Player p2 ? p2 : null;

        // --- Traço 0: Vacuum Cryo-Immunity (Astrofísico Avançado) ---
        if ((mask & CrisprTrait.VACUUM_CRYO_IMMUNITY.mask) != 0) {
            // Zera distância de queda e congelamento e repõe todo o ar
            entity.f_19789_ = 0.0F;
            entity.m_20301_(entity.m_6062_());
            entity.m_146917_(0);

            // Rider effects last 60 ticks and are refreshed every 20, leaving a 40-tick overlap so
            // they never lapse while riding.
            if (rider != null && entity.f_19797_ % 20 == 0) {
                rider.m_20301_(rider.m_6062_());
                rider.m_146917_(0);
                rider.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 60, 0, false, false, true));
                rider.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, false, false, true));
            }
        }

        // --- Traço 1: Bioluminescence Neon ---
        if ((mask & CrisprTrait.BIOLUMINESCENCE_NEON.mask) != 0) {
            if (entity.f_19797_ % 25 == 0) {
                // Emite partículas bioluminescentes no dorso
                level.m_8767_(ParticleTypes.f_175827_,
                        entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.55, entity.m_20189_(),
                        4, 0.45, 0.45, 0.45, 0.02);
                
                // Adiciona Visão Noturna ao piloto
                if (rider != null) {
                    rider.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, false, false, true));
                }
            }
        }

        // --- Traço 2: Thermal Carapace ---
        if ((mask & CrisprTrait.THERMAL_CARAPACE.mask) != 0) {
            entity.m_20095_(); // Apaga o fogo instantaneamente
            if (entity.f_19797_ % 40 == 0) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0, false, false));
                if (rider != null) {
                    rider.m_20095_();
                    rider.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0, false, false, true));
                }
                // Poeira de brasas térmicas
                level.m_8767_(ParticleTypes.f_123744_,
                        entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.4, entity.m_20189_(),
                        2, 0.35, 0.25, 0.35, 0.01);
            }
        }

        // --- Traço 3: Optical Camouflage Indominus ---
        if ((mask & CrisprTrait.OPTICAL_CAMOUFLAGE.mask) != 0) {
            // Invisibility lasts 30 ticks and is re-checked every 10, so it holds continuously
            // while conditions hold and expires within 30 ticks after they stop.
            if (entity.f_19797_ % 10 == 0) {
                boolean shouldCamo = false;
                // Fica camuflado se o rider estiver agachado, se caçar à distância ou se estiver parado no escuro
                if (rider != null && rider.m_6144_()) {
                    shouldCamo = true;
                } else if (entity instanceof Mob mob && mob.m_5448_() != null && mob.m_20280_(mob.m_5448_()) > 25.0) {
                    shouldCamo = true; // Posição stealth de ataque emboscada à longa distância!
                } else if (entity.m_20184_().m_165925_() < 0.002 && level.m_46803_(entity.m_20183_()) <= 10) {
                    // Parado e em baixa luminosidade (<= 10)
                    shouldCamo = true;
                }

                boolean wasCamo = entity.getPersistentData().m_128471_(TAG_CAMO_ACTIVE);
                // The flag is written and synced only when the state flips, so the sound and
                // particles play once per transition rather than every 10 ticks.
                if (shouldCamo != wasCamo) {
                    entity.getPersistentData().m_128379_(TAG_CAMO_ACTIVE, shouldCamo);
                    syncFlagsToClient(entity);
                    if (shouldCamo) {
                        level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12052_, SoundSource.NEUTRAL, 0.8F, 1.35F); // som furtivo de camuflagem
                        level.m_8767_(ParticleTypes.f_123777_,
                                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                                8, 0.4, 0.4, 0.4, 0.01);
                    }
                }

                // Enquanto camuflado, fica invisível e mobs que o perseguem podem perder o alvo
                if (shouldCamo) {
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, false, false));
                    if (rider != null) {
                        rider.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, false, false, true));
                    }
                    // Mobs em até 18 blocos que miram o dino ou o rider, estando a mais de 7 blocos, perdem o alvo
                    for (Mob hostile : level.m_6443_(Mob.class, entity.m_20191_().m_82400_(18.0),
                            e -> e != entity && (e.m_5448_() == entity || (rider != null && e.m_5448_() == rider)))) {
                        // 49.0 is 7 squared, so only pursuers farther than 7 blocks inside the
                        // 18-block box lose their target.
                        if (hostile.m_20280_(entity) > 49.0) {
                            hostile.m_6710_(null);
                        }
                    }
                }
            }
        }

        // --- Traço 4: Bio-Sonar Ecolocalização Ativa ---
        if ((mask & CrisprTrait.BIOSONAR_ECHOLOCATION.mask) != 0) {
            // Runs every 80 ticks (4 seconds) and only when ridden or when the dinosaur has a
            // target. Glowing lasts 100 ticks, so it overlaps the next pulse.
            if (entity.f_19797_ % 80 == 0 && (rider != null || (entity instanceof Mob m && m.m_5448_() != null))) {
                AABB scanBox = entity.m_20191_().m_82377_(36.0, 18.0, 36.0);
                List<LivingEntity> detected = level.m_6443_(LivingEntity.class, scanBox,
                        e -> e != entity && e != rider && e.m_6084_() && !e.m_7307_(entity));

                if (!detected.isEmpty()) {
                    int hostileCount = 0;
                    for (LivingEntity target : detected) {
                        // Aplica Glowing para destacar silhuetas através do terreno
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0, false, false));
                        if (target instanceof Enemy || (target instanceof Mob m && m.m_5448_() != null)) {
                            hostileCount++;
                        }
                    }
                    level.m_5594_(null, entity.m_20183_(), SoundEvents.f_215764_, SoundSource.NEUTRAL, 0.65F, 1.65F); // radar pulse
                    if (rider instanceof ServerPlayer sp) {
                        sp.m_5661_(Component.m_237113_(
                                "\u00A7a\u25C8 [Bio-Sonar CRISPR] \u00A7f" + detected.size() + " formas de vida detectadas atrav\u00E9s do terreno \u00A77(" +
                                (hostileCount > 0 ? "\u00A7c" + hostileCount + " hostis!" : "\u00A7a0 amea\u00E7as") + "\u00A77)"
                        ), true);
                    }
                }
            }
        }

        // --- Traço 5: Rugido Alfa Dominante (Comando de Matilha) ---
        if ((mask & CrisprTrait.ALPHA_ROAR_COMMAND.mask) != 0) {
            if (entity.f_19797_ % 20 == 0) {
                long now = level.m_46467_();
                long cdUntil = entity.getPersistentData().m_128454_(TAG_ROAR_COOLDOWN);
                if (now >= cdUntil) {
                    // Em combate: alvo a até 12 blocos ou o piloto atacou algo nos últimos 40 ticks
                    boolean combatTrigger = (entity instanceof Mob m && m.m_5448_() != null && m.m_20280_(m.m_5448_()) <= 144.0) ||
                                            (rider != null && rider.m_21214_() != null && rider.f_19797_ - rider.m_21215_() < 40);

                    if (combatTrigger) {
                        // The mob's own target wins over the rider's last target. It can be null,
                        // and the roar still fires with no focus.
                        LivingEntity target = (entity instanceof Mob m2 && m2.m_5448_() != null) ? m2.m_5448_() : (rider != null ? rider.m_21214_() : null);
                        triggerAlphaRoar(level, entity, rider, target);
                    }
                }
            }
        }
    }

    public static void triggerAlphaRoar(ServerLevel level, LivingEntity alphaDino, Player rider, LivingEntity focusTarget) {
        // Cooldown restrito de 12 segundos (240 ticks)
        alphaDino.getPersistentData().m_128356_(TAG_ROAR_COOLDOWN, level.m_46467_() + 240L);

        // Som do rugido
        level.m_5594_(null, alphaDino.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 1.8F, 0.8F);

        // Onda visual do rugido
        level.m_8767_(ParticleTypes.f_235902_,
                alphaDino.m_20185_(), alphaDino.m_20186_() + alphaDino.m_20206_() * 0.65, alphaDino.m_20189_(),
                2, 0.4, 0.4, 0.4, 0.0);

        // Buffs do próprio alfa
        alphaDino.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 1)); // Força
        alphaDino.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0)); // Velocidade

        AABB roarBox = alphaDino.m_20191_().m_82377_(24.0, 10.0, 24.0);
        int packAllies = 0;
        int terrifiedFoes = 0;

        for (Mob other : level.m_6443_(Mob.class, roarBox, m -> m != alphaDino && m.m_6084_())) {
            // Only dinosaurs with max health at or below the alpha's join the pack. Larger
            // dinosaurs fall to the second branch and are affected only if they are the focus or
            // an Enemy.
            if (other instanceof Dinosaur && other.m_21233_() <= alphaDino.m_21233_()) {
                // Dinossauros de vida máxima igual ou menor recebem buff e passam a atacar o foco da matilha
                other.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0));
                other.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1));

                // A pack member never targets itself, even when it is the focus.
                if (focusTarget != null && focusTarget != other && focusTarget.m_6084_()) {
                    other.m_6710_(focusTarget);
                    packAllies++;
                } else if (other.m_5448_() == alphaDino || (rider != null && other.m_5448_() == rider)) {
                    // Sem foco, quem mirava o alfa ou o piloto desiste do alvo e é empurrado para longe
                    other.m_6710_(null);
                    // The push direction is the horizontal-plus-vertical offset from the alpha,
                    // normalized and scaled to 0.85. The vertical part is replaced by a fixed 0.35
                    // lift.
                    Vec3 away = other.m_20182_().m_82546_(alphaDino.m_20182_()).m_82541_().m_82490_(0.85);
                    other.m_20334_(away.f_82479_, 0.35, away.f_82481_); // Recua assustado instantaneamente!
                    terrifiedFoes++;
                }
            } else if (other == focusTarget || other instanceof Enemy) {
                // O alvo focado e inimigos são intimidados e empurrados
                other.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 0)); // Fraqueza
                other.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0)); // Lentidão

                Vec3 knock = other.m_20182_().m_82546_(alphaDino.m_20182_()).m_82541_().m_82490_(0.65);
                other.m_5997_(knock.f_82479_, 0.25, knock.f_82481_);
                terrifiedFoes++;
            }
        }

        if (rider instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237113_(
                    "\u00A7c\u00A7l\uD83D\uDD0A [RUGIDO ALFA APEX] \u00A7fMatilha sincronizada: \u00A7e" + packAllies +
                    " predadores aliados \u00A78| \u00A77Inimigos intimidados: \u00A7c" + terrifiedFoes
            ), true);
        }
    }

    // =========================================================================
    // DAMAGE HOOKS
    // =========================================================================

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();

        // Imunidade a fogo/lava da carapaça térmica
        if (hasTrait(victim, CrisprTrait.THERMAL_CARAPACE)) {
            String msgId = event.getSource().m_19385_();
            // Fire is recognized both by the damage-type tag and by substrings of the message id.
            // Cancelling the attack event stops the damage before it applies.
            if (event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)
                    || msgId.contains("fire") || msgId.contains("lava") || msgId.contains("hotFloor")) {
                event.setCanceled(true);
                // Returning here means fire damage never triggers the retaliation below.
                return;
            }
            // Reflexo de combate contra o atacante direto
            if (event.getSource().m_7640_() instanceof LivingEntity attacker && attacker != victim) {
                attacker.m_20254_(5); // Incendeia o atacante por 5 segundos
                attacker.m_6469_(victim.m_269291_().m_269549_(), 5.0F); // Dano retaliatório
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            // Verifica se o golpe partiu de um estado de camuflagem ativa (do atacante ou de sua montaria)
            LivingEntity camoSource = null;
            // The ambush counts when the attacker itself is camouflaged, or when the mount it is
            // riding is camouflaged.
            if (hasTrait(attacker, CrisprTrait.OPTICAL_CAMOUFLAGE) && attacker.getPersistentData().m_128471_(TAG_CAMO_ACTIVE)) {
                camoSource = attacker;
            } else if (attacker.m_20202_() instanceof LivingEntity mount &&
                       hasTrait(mount, CrisprTrait.OPTICAL_CAMOUFLAGE) && mount.getPersistentData().m_128471_(TAG_CAMO_ACTIVE)) {
                camoSource = mount;
            }

            if (camoSource != null && attacker.m_9236_() instanceof ServerLevel sl) {
                // Dano de emboscada 2.5x
                event.setAmount(event.getAmount() * 2.5F);

                // Quebra imediata a natureza furtiva pós-emboscada
                camoSource.getPersistentData().m_128379_(TAG_CAMO_ACTIVE, false);
                syncFlagsToClient(camoSource);

                sl.m_5594_(null, event.getEntity().m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.5F, 0.85F);
                sl.m_8767_(ParticleTypes.f_123797_,
                        event.getEntity().m_20185_(), event.getEntity().m_20186_() + event.getEntity().m_20206_() * 0.5, event.getEntity().m_20189_(),
                        25, 0.4, 0.4, 0.4, 0.15);

                if (attacker instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_("\u00A7d\u00A7l\u26A1 [EMBOSCADA \u00D3PTICA INDOMINUS] \u00A7fGolpe furtivo causou \u00A7e2.5x Dano Cr\u00EDtico\u00A7f!"), true);
                } else if (camoSource.m_6688_() instanceof ServerPlayer riderPlayer) {
                    riderPlayer.m_5661_(Component.m_237113_("\u00A7d\u00A7l\u26A1 [EMBOSCADA \u00D3PTICA INDOMINUS] \u00A7fSeu dinossauro causou \u00A7e2.5x Dano Cr\u00EDtico Furtivo\u00A7f!"), true);
                }
            }
        }
    }

    // =========================================================================
    // COMMANDS DISPATCHER CLI DEBUG INTEGRADO (/crispr)
    // =========================================================================

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("crispr")
                        .requires(src -> src.m_6761_(2)) // Requer permissão de Operador (Nível 2 mínimo)
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            LivingEntity target = findTargetDino(sp);
                            if (target == null) {
                                sp.m_213846_(Component.m_237113_("\u00A7c[CRISPR] Nenhum dinossauro encontrado em 16 blocos."));
                                return 0;
                            }
                           
                            // The bare command grants every gene, replacing the mask rather than
                            // adding to it.
                            setTraitMask(target, ALL_TRAITS_MASK);
                            sp.m_213846_(Component.m_237113_(
                                    "\u00A7d\u00A7l\uD83E\uDDEC [CRISPR QUIMERA COMPLETA] \u00A7fTodos os 6 genes ex\u00F3genos/Apex ativados em \u00A7e" + target.m_5446_().getString() + "\u00A7f!"
                            ));
                            return 1;
                        })
                        // Subcomando /crispr <gene|all|clear|status>
                        .then(Commands.m_82129_("gene", StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    String arg = StringArgumentType.getString(ctx, "gene").toLowerCase(Locale.ROOT);
                                    LivingEntity target = findTargetDino(sp);
                                    if (target == null) {
                                        sp.m_213846_(Component.m_237113_("\u00A7c[CRISPR] Nenhum dinossauro encontrado em 16 blocos."));
                                        return 0;
                                    }

                                    // Keywords are checked before gene ids, so "all", "clear" and
                                    // "status" are never resolved by byId.
                                    if (arg.equals("all") || arg.equals("todos") || arg.equals("apex")) {
                                        setTraitMask(target, ALL_TRAITS_MASK);
                                        sp.m_213846_(Component.m_237113_("\u00A7d\u00A7l\uD83E\uDDEC [CRISPR QUIMERA COMPLETA] \u00A7fTodos os 6 genes ativados em \u00A7e" + target.m_5446_().getString() + "\u00A7f!"));
                                    } else if (arg.equals("clear") || arg.equals("limpar") || arg.equals("reset")) {
                                        setTraitMask(target, 0);
                                        sp.m_213846_(Component.m_237113_("\u00A7e[CRISPR] Genes exógenos removidos de " + target.m_5446_().getString()));
                                    } else if (arg.equals("status") || arg.equals("info")) {
                                        int m = getTraitMask(target);
                                        sp.m_213846_(Component.m_237113_("\u00A7b\u25C8 [Status Genético CRISPR \u2014 " + target.m_5446_().getString() + "] \u00A7r" + formatTraitSummary(m)));
                                    } else {
                                        CrisprTrait trait = CrisprTrait.byId(arg);
                                        if (trait == null) {
                                            sp.m_213846_(Component.m_237113_("\u00A7cGene inv\u00E1lido! Use: \u00A7evacuum, biolume, thermal, camo, sonar, alpha_roar, all, clear, status"));
                                            return 0;
                                        }
                                        // Single-gene injection keeps the genes already present.
                                        addTrait(target, trait);
                                        sp.m_213846_(Component.m_237113_("\u00A7a\uD83E\uDDEC [CRISPR] \u00A7fGene " + trait.displayName + " \u00A7finjetado em \u00A7e" + target.m_5446_().getString()));
                                    }
                                    return 1;
                                })
                        )
        );
    }

    private static LivingEntity findTargetDino(ServerPlayer player) {
        // Prioridade: o dinossauro que o jogador está montando
        if (player.m_20202_() instanceof LivingEntity mount && mount instanceof Dinosaur) {
            return mount;
        }
        // Alternativa: o dinossauro vivo mais próximo em até 16 blocos
        List<LivingEntity> nearby = player.m_284548_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(16.0), e -> e instanceof Dinosaur && e.m_6084_());
        // Sorted by squared distance from the player, so the closest living dinosaur within the
        // 16-block box is chosen.
        nearby.sort((a, b) -> Double.compare(a.m_20280_(player), b.m_20280_(player)));
        return nearby.isEmpty() ? null : nearby.get(0);
    }
}

/*
 * Enforces a boss order on block breaking inside guardian sanctum structures and an archive
 * structure, and gives each era's story text and guardian status when a player changes dimension.
 * The break listener hands off to isStructureShieldedFor, which walks MinibossProfile.ALL in pairs
 * and, on a block, calls notifyShield for particles, sound and a red status message before the
 * event is cancelled. The dimension listener maps the destination to a TemporalEra, raises the
 * unlock level on Triassic arrival, then uses briefingForEra and guardianForEra for titles, a
 * first-visit chat briefing and a tracker line. Progress lives in HuntProgress,
 * TemporalProgression, the saved narrative data and player persistent data; the class keeps no
 * state of its own.
 */
package com.renlano.mesozoic.world.temporal;

import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.adventure.hunt.MinibossProfile;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Chrono-OS — Temporal Integrity Directive & Story Briefing Layer.
 *
 * RULE ENFORCEMENT:
 * Prevents survival players from breaking blocks inside a guardian sanctum (or the
 * Extinction Archive) before they defeat the guardian boss that precedes it.
 *
 * STORY ARCS (7 ERAS):
 * Delivers titles, subtitles and a chat briefing for each era upon arrival in its dimension.
 */
@Mod.EventBusSubscriber(modid = "mesozoic")
public final class TwilightEraProgressionEvents {

    /**
     * Every member is static, so the constructor is private and no instance is ever made.
     */
    private TwilightEraProgressionEvents() {}

    // ─────────────────────────────────────────────────────────────────────────
    // Era narrative packages (Titles and Dispatches)
    // ─────────────────────────────────────────────────────────────────────────

    public record EraStoryBriefing(
            String actTitle,
            String subtitle,
            String radioDispatch,
            String faunaSummary,
            String keyStructures
    ) {}

    /**
     * Maps an era to five display strings that already carry § colour codes, so callers wrap them
     * in literal components without further styling; a null era throws NullPointerException from
     * the switch.
     */
    public static EraStoryBriefing briefingForEra(TemporalEra era) {
        return switch (era) {
            // Field order is actTitle, subtitle, radioDispatch, faunaSummary, keyStructures;
            // onDimensionArrival uses the first two for the screen title and all five in the chat
            // briefing.
            case TRIASSIC -> new EraStoryBriefing(
                    "§6ATO I — TRIÁSSICO (235.000.000 a.C.)",
                    "§eO Despertar da Pangeia & O Paradoxo do Estrato",
                    "§b[Rádio - Marcus Vance]: §f\"Você atravessou para 235 milhões de anos a.C.! Procure o Posto de Pesquisa Temporal e estude Herrerasaurus, Postosuchus, Desmatosuchus, Placerias, Coelophysis e Plateosaurus. Mas cuidado: detectamos liga sintética moderna cravada na rocha do Triássico...\"",
                    "§aFauna Nativa: §fHerrerasaurus, Postosuchus, Desmatosuchus, Placerias, Coelophysis e Plateosaurus.",
                    "§eEstruturas da Era: §fPosto de Pesquisa Temporal, Sítios de Escavação e Acampamento Abandonado."
            );
            case JURASSIC -> new EraStoryBriefing(
                    "§2ATO II — JURÁSSICO (155.000.000 a.C.)",
                    "§aA Era dos Titãs & O Incidente C-07 Razorjaw",
                    "§b[Rádio - Oficial Linnea Thorne]: §f\"Bem-vindo a 155 milhões de anos a.C.! Os céus e mares fervilham com Dimorphodon, Rhamphorhynchus e Plesiosaurus, enquanto Brachiosaurus e Stegosaurus dominam as florestas. Derrote o Allosaurus alfa C-07 Razorjaw para romper o escudo do Cretáceo!\"",
                    "§aFauna Nativa: §fBrachiosaurus, Diplodocus, Stegosaurus, Allosaurus, Ceratosaurus, Dilophosaurus, Dryosaurus, Plesiosaurus, Dimorphodon, Rhamphorhynchus e Archaeopteryx.",
                    "§eEstruturas da Era: §fLaboratório Temporal Colapsado e Santuário de Caça C-07 Razorjaw."
            );
            case CRETACEOUS -> new EraStoryBriefing(
                    "§cATO III — CRETÁCEO (66.000.000 a.C.)",
                    "§6O Mar Interior em Chamas & O Protocolo de Extinção",
                    "§b[Rádio - Vulcanologista K. Ramos]: §f\"Estamos em 66 milhões de anos a.C., às vésperas da extinção! Os tremores sob o vulcão pulsam a cada 12 segundos. Tyrannosaurus, Utahraptor, Deinonychus, Parasaurolophus e Pachycephalosaurus estão agitados, e o titã A-3 Deep Maw bloqueia a âncora marinha.\"",
                    "§aFauna Nativa: §fTyrannosaurus rex, Spinosaurus, Giganotosaurus, Utahraptor, Deinonychus, Velociraptor, Carnotaurus, Triceratops, Ankylosaurus, Therizinosaurus, Parasaurolophus, Pachycephalosaurus, Edmontosaurus, Pteranodon, Anhanguera e Mosasaurus.",
                    "§eEstruturas da Era: §fEstação de Monitoramento Vulcânico, Vulcão Pré-Histórico e Santuário Abissal A-3 Deep Maw."
            );
            case OLIGOCENE -> new EraStoryBriefing(
                    "§eATO IV — OLIGOCENO (28.000.000 a.C.)",
                    "§6A Ascensão dos Mamíferos & A Convergência do Observatório",
                    "§b[Rádio - Dra. Nicole Mercer]: §f\"Em 28 milhões de anos a.C., os dinossauros deram lugar a Paraceratherium, Hyaenodon e Phorusrhacos. Daqui do Observatório Cenomesozoico a verdade é inegável: todas as dimensões foram amarradas artificialmente a um único ponto focal pelo Projeto Orpheus!\"",
                    "§aFauna Nativa: §fParaceratherium, Hyaenodon, Mesohippus, Basilosaurus e Phorusrhacos (Ave do Terror).",
                    "§eEstruturas da Era: §fObservatório Cenomesozoico e Depósitos Científicos."
            );
            case PLEISTOCENE -> new EraStoryBriefing(
                    "§bATO V — PLEISTOCENO (40.000 a.C.)",
                    "§fA Fronteira de Gelo, Clãs Hominins & Projeto Sentinel",
                    "§b[Gravação - Ancião Oakh-Tan / Bunker]: §f\"Em 40.000 a.C., na estepe glacial de Mamutes, Smilodon e Dire Wolves, os Clãs Hominins gravaram na pedra o alerta sobre os 'homens de ferro'. Use o Cartão ALPHA no Bunker Selado para recuperar o Super Soldier Suit e enfrente o colosso B-12 Ironback!\"",
                    "§aFauna Nativa: §fWoolly Mammoth, Smilodon, Dire Wolf, Giant Ground Sloth (Megatherium), Elasmotherium, Doedicurus, Josephoartigasia, Argentavis e Clãs Hominin.",
                    "§eEstruturas da Era: §fBunker Selado, Acampamentos Paleolíticos, Sítio de Memória Humana e Santuário B-12 Ironback."
            );
            case DEVONIAN -> new EraStoryBriefing(
                    "§3ATO VI — DEVONIANO (375.000.000 a.C.)",
                    "§bA Âncora do Tempo Profundo & O Arquivo da Extinção",
                    "§b[Arquivo IA - Nível 5]: §f\"Bem-vindo a 375 milhões de anos a.C. (Tempo Profundo). Entre colunas de Prototaxites, rios de Dunkleosteus e pântanos com Tiktaalik, Arthropleura e Pulmonoscorpius está o Arquivo da Extinção. Derrote R-4 Phase Stalker para revelar que 'Marcus Vance' é o Dr. Adrian Vale!\"",
                    "§aFauna Nativa: §fDunkleosteus, Tiktaalik, Bothriolepis, Ptomacanthus, Arthropleura e Pulmonoscorpius.",
                    "§eEstruturas da Era: §fArquivo da Extinção, Sítio de Fenda Temporal e Santuário R-4 Phase Stalker."
            );
            case HOLOCENE -> new EraStoryBriefing(
                    "§dATO VII — HOLOCENO (10.000 a.C. / Convergência)",
                    "§cO Confronto contra o Dr. Adrian Vale & O Guardião Temporal",
                    "§c[Alerta Orpheus]: §f\"O Dr. Adrian Vale iniciou a Convergência de Extinção em 10.000 a.C. para fundir todas as eras sobre o Holoceno! Equipe o Super Soldier Suit e o arsenal Chrono para deter o Final Temporal Warden e o Dr. Adrian Vale antes que o cronômetro zere!\"",
                    "§aFauna Nativa: §fDodo, Hominins sobreviventes, Paleontólogos e Sentinelas Armados de Orpheus.",
                    "§eEstruturas da Era: §fCidadela do Arquivo da Extinção, Posto Central e Arena do Dr. Adrian Vale."
            );
            // Any era constant not listed above lands here, so the method never returns null for a
            // non-null era.
            default -> new EraStoryBriefing(
                    "§bTEMPO PRESENTE (ANO ATUAL / OVERWORLD)",
                    "§7Base de Operações & Rede Chrono ME",
                    "§b[Chrono OS]: §f\"Retorno ao Ano Atual confirmado. Consulte a Mesozoic Encyclopedia para revisar os hologramas 3D, biomas e atos da história.\"",
                    "§aFauna: §fEcossistema moderno + 46 linhagens pré-históricas reconstituídas em laboratório.",
                    "§eEstruturas: §fSua Base Industrial Chrono ME e Reatores de Fissão/Fusão."
            );
        };
    }

    /**
     * Picks the guardian purely by index into MinibossProfile.ALL, so reordering that list changes
     * which boss each era reports, and ALL needs at least four entries or get throws.
     */
    public static MinibossProfile guardianForEra(TemporalEra era) {
        return switch (era) {
            case TRIASSIC, JURASSIC -> MinibossProfile.ALL.get(0); // C-07 Razorjaw
            case CRETACEOUS -> MinibossProfile.ALL.get(1);       // A-3 Deep Maw
            case OLIGOCENE, PLEISTOCENE, HOLOCENE -> MinibossProfile.ALL.get(2); // B-12 Ironback
            case DEVONIAN -> MinibossProfile.ALL.get(3);        // R-4 Phase Stalker
            // Any other era has no guardian; onDimensionArrival checks for this null and then
            // sends no tracker line.
            default -> null;
        };
    }

    /**
     * Returns true only when this player may not break the block at pos, and in that case has
     * already called notifyShield once; sanctums are tested before the archive and the first match
     * ends the search.
     */
    public static boolean isStructureShieldedFor(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // Creative, spectators and test servers bypass shields
        if (player.m_7500_() || player.m_5833_() || Boolean.getBoolean("forge.gameTestServer")) {
            return false;
        }

        // The structure registry is looked up again on each call, which happens on every block
        // break by a non-exempt player.
        RegistryAccess registry = level.m_9598_();
        Registry<Structure> structures = registry.m_175515_(Registries.f_256944_);

        // Each boss sanctum stays shielded until the previous boss in the list has been defeated
        for (int i = 1; i < MinibossProfile.ALL.size(); i++) {
            // Starts from index 1 because each sanctum is gated by the boss before it; the sanctum
            // of ALL.get(0) has no predecessor and is never shielded here. Example: i = 2 checks
            // the third entry's sanctum against completion of ALL.get(1).
            MinibossProfile currentBoss = MinibossProfile.ALL.get(i);
            MinibossProfile requiredBoss = MinibossProfile.ALL.get(i - 1);
            
            // The id is the "mesozoic" namespace plus the profile's structure() path; if no
            // structure is registered under it, struct is null and that sanctum is skipped rather
            // than shielded.
            Structure struct = structures.m_7745_(new ResourceLocation("mesozoic", currentBoss.structure()));
            if (struct != null && level.m_215010_().m_220524_(pos, struct).m_73603_()) {
                // Completion of the previous boss decides the block, not completion of the
                // sanctum's own boss.
                if (!HuntProgress.completed(player, requiredBoss)) {
                    notifyShield(level, pos, player, currentBoss.designation(), requiredBoss.designation(), requiredBoss.guardianEra().displayName());
                    // Returning here means a position inside two overlapping sanctums produces a
                    // single message, for the lower index.
                    return true;
                }
            }
        }

        // Extinction Archive requires stage 16 or the fourth guardian to be defeated
        Structure archive = structures.m_7745_(new ResourceLocation("mesozoic", "extinction_archive"));
        // Reached only when no sanctum blocked the break, so the archive message never follows a
        // sanctum message.
        if (archive != null && level.m_215010_().m_220524_(pos, archive).m_73603_()) {
            CompoundTag personal = CenomesozoicAdventureSavedData.get(level).narrativePlayer(player.m_20148_());
            MinibossProfile finalGuardian = MinibossProfile.ALL.get(3);
            // Either flag lifts the shield: with Stage16Complete unset and ALL.get(3) not
            // completed the break is denied, and if either is true it is allowed. ALL.get(3) is
            // the same profile guardianForEra gives for DEVONIAN.
            if (!personal.m_128471_("Stage16Complete") && !HuntProgress.completed(player, finalGuardian)) {
                notifyShield(level, pos, player, "Extinction Archive Citadel (Temporal Warden)", finalGuardian.designation(), finalGuardian.guardianEra().displayName());
                return true;
            }
        }

        // Reached when pos lies in none of the checked structures or every matching prerequisite
        // is met.
        return false;
    }

    /**
     * Feedback for a denied break: two particle bursts and a sound at the block, plus a message
     * naming the blocked sanctum and the boss and era to clear first.
     */
    private static void notifyShield(ServerLevel level, BlockPos pos, ServerPlayer player,
                                     String currentSanctum, String requiredBoss, String requiredEra) {
        // Adding 0.5 to each coordinate centres both bursts in the block; this one emits 18
        // particles with a 0.45 spread, the next 8 with a 0.3 spread.
        level.m_8767_(ParticleTypes.f_123789_, 
                pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 18, 0.45D, 0.45D, 0.45D, 0.04D);
        level.m_8767_(ParticleTypes.f_123810_, 
                pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 8, 0.3D, 0.3D, 0.3D, 0.02D);
        level.m_5594_(null, pos, ModSounds.CHRONO_PULSE.get(), SoundSource.BLOCKS, 0.7F, 0.85F);

        // Built from the three string arguments, for example "Escudo Temporal Ativo [sanctum] —
        // Derrote primeiro boss na dimensão era!", styled red and bold.
        player.m_5661_(Component.m_237113_("⚡ Escudo Temporal Ativo [" + currentSanctum + "] — Derrote primeiro " + requiredBoss +
                        " na dimensão " + requiredEra + "!")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                true);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Forge listeners
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onBreakProtectedSanctum(BlockEvent.BreakEvent event) {
        // Only a ServerPlayer on a ServerLevel is checked; any other break event passes unchanged.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        if (isStructureShieldedFor(level, event.getPos(), player)) {
            // Cancelling stops the break; the player has already been notified inside
            // isStructureShieldedFor.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onDimensionArrival(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Dimension changes by entities other than a ServerPlayer get no story output.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Dimensions that map to no TemporalEra end here, so they get no title, briefing or
        // tracker line.
        Optional<TemporalEra> eraOpt = TemporalEra.fromDimension(event.getTo());
        if (eraOpt.isEmpty()) {
            return;
        }

        TemporalEra era = eraOpt.get();

        // Level up progression step for arrival in Triassic
        if (era == TemporalEra.TRIASSIC && TemporalProgression.unlockedLevel(player) < TemporalEra.JURASSIC.unlockLevel()) {
            // Only raises the level: the check above skips players already at or past the Jurassic
            // unlock level, so returning to the Triassic never lowers it. It also unlocks the hunt
            // for ALL.get(0), the guardian guardianForEra gives for TRIASSIC.
            TemporalProgression.setUnlockedLevel(player, TemporalEra.JURASSIC.unlockLevel());
            HuntProgress.unlock(player, MinibossProfile.ALL.get(0)); // unlock C-07 Razorjaw hunt pass
        }

        // 1. Show title and subtitle
        EraStoryBriefing briefing = briefingForEra(era);
        // Null-checked so a player without it still gets the chat briefing and tracker line, just
        // no screen title.
        if (player.f_8906_ != null) {
            // Timing is sent before the text: 10 ticks fade-in, 70 ticks shown and 20 ticks
            // fade-out, 100 ticks or 5 seconds at 20 ticks per second.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(briefing.actTitle())));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(briefing.subtitle())));
        }

        // 2. Post the era briefing in chat upon first arrival
        String visitedKey = "MesoVisitedStoryEra_" + era.id();
        // One flag per era, named from era.id(); it is read before the next line sets it, so
        // firstVisit holds only on the arrival that first stores it and later arrivals in that era
        // skip the briefing.
        boolean firstVisit = !player.getPersistentData().m_128471_(visitedKey);
        player.getPersistentData().m_128379_(visitedKey, true);

        // The first-visit briefing is seven chat lines: a separator, title and subtitle, the
        // geological period, the three remaining briefing strings, and a closing separator.
        if (firstVisit) {
            player.m_213846_(Component.m_237113_("§8=================================================="));
            player.m_213846_(Component.m_237113_(briefing.actTitle() + " §8— " + briefing.subtitle()));
            player.m_213846_(Component.m_237113_("§e⏳ Período Geológico: §f" + era.fullGeologicalPeriod()));
            player.m_213846_(Component.m_237113_(briefing.radioDispatch()));
            player.m_213846_(Component.m_237113_(briefing.faunaSummary()));
            player.m_213846_(Component.m_237113_(briefing.keyStructures()));
            player.m_213846_(Component.m_237113_("§8=================================================="));

            // The sound plays at the player's position and only with the first-visit briefing.
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 0.7F, 1.25F);
        }

        // Send tracker notification to guide player
        MinibossProfile guardian = guardianForEra(era);
        if (guardian != null) {
            // Read after the Triassic unlock above, so the status reflects any change made on this
            // arrival.
            boolean completed = HuntProgress.completed(player, guardian);
            String status = completed ? "§a[Santuário Conquistado]" : "§e[Guardião Ativo — Use o Field Tracker]";
            // Unlike the chat briefing, this guardian status line is sent on every arrival in an
            // era that has a guardian.
            player.m_5661_(Component.m_237113_("✦ " + briefing.actTitle() + " | Guardião: " + guardian.designation() + " " + status)
                    .m_130940_(ChatFormatting.GOLD), true);
        }
    }
}

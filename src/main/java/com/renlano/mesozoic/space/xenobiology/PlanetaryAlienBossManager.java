/*
 * Spawns tiered alien mobs around players in planetary dimensions, runs combat and health-phase
 * behaviour for the stronger tiers, shows them boss bars, and drops loot scaled by tier when they
 * die. onLevelTick is the entry point. Every 120 ticks it tries one spawn per player through
 * spawnPlanetaryEntity, and on every tick it passes tier 2+ mobs near players to tickAlienBoss.
 * spawnPlanetaryEntity writes the tier and phase into each mob's persistent data, and the other
 * methods find aliens by reading those tags. BOSS_BARS is static state shared by every level:
 * tickAlienBoss creates its entries, and both the 20-tick sweep in onLevelTick and onAlienDeath
 * remove them.
 */
package com.renlano.mesozoic.space.xenobiology;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem.CrisprTrait;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.visual.FaunaColorDiversity;
import com.renlano.mesozoic.visual.FaunaColorDiversity.ColorMorph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlanetaryAlienBossManager {

    /**
     * Persistent-data key for the alien tier: 1 is common, 2 is mini-boss and 3 is planetary
     * sovereign. A missing key reads as 0, and every check here treats a value of 0 or less as
     * "not an alien".
     */
    public static final String TAG_ALIEN_TIER = "MesozoicAlienTier";
    /**
     * Persistent-data key for the sovereign health phase, 1 to 3. It is set to 1 at spawn and is
     * only ever raised by tickAlienBoss.
     */
    public static final String TAG_ALIEN_PHASE = "MesozoicAlienPhase";

    /**
     * One boss bar per boss UUID, kept across ticks and across levels. tickAlienBoss lazily
     * creates entries, and the sweep in onLevelTick or onAlienDeath must remove them, or the bar
     * stays on players' screens.
     */
    private static final Map<UUID, ServerBossEvent> BOSS_BARS = new HashMap<>();

    /**
     * Holds only static event handlers and helpers, so it is never instantiated.
     */
    private PlanetaryAlienBossManager() {}

    // =========================================================================
    // 1. SPAWN CONTROLADOR AUTOMÁTICO POR TIER (CHANCES PARA MOBS ALIENS)
    // =========================================================================
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The event fires for each level at both START and END, so the body runs once per server
        // level per tick. Client levels are ignored.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        
        // Level game time drives the schedule: the bar sweep runs when it is a multiple of 20, and
        // spawning when it is a multiple of 120.
        long gameTime = level.m_46467_();

        // -------------------------------------------------------------------------
        // A. SINCRONIZAÇÃO DA BOSSBAR (ROBUSTA A MORTE/DESCONEXÃO)
        // -------------------------------------------------------------------------
        if (gameTime % 20L == 0L && !BOSS_BARS.isEmpty()) {
            // BOSS_BARS is shared, so every server level sweeps the whole map on these ticks. The
            // explicit iterator lets entries be removed in the loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<UUID, ServerBossEvent>> barIterator = BOSS_BARS.entrySet().iterator();
            while (barIterator.hasNext()) {
                Map.Entry<UUID, ServerBossEvent> entry = barIterator.next();
                ServerBossEvent bar = entry.getValue();
                
                // Itera sobre os jogadores da BossBar para validar se ainda devem vê-la
                for (ServerPlayer sp : List.copyOf(bar.m_8324_())) {
                    // A viewer keeps the bar only if alive and if their own level resolves the
                    // boss UUID to a living Mob. A player who changed dimension therefore loses
                    // the bar, because the lookup runs in the player's level.
                    if (sp.m_6084_() && sp.m_9236_() instanceof ServerLevel spLevel) {
                        if (spLevel.m_8791_(entry.getKey()) instanceof Mob boss && boss.m_6084_()) {
                            // 1936 is 44 squared, so the comparison is on squared distance. A
                            // viewer 40 blocks away (1600) keeps the bar, and one 45 blocks away
                            // (2025) falls through to removal.
                            if (sp.m_20280_(boss) <= 1936.0D) continue; // Dentro de 44 blocos (mantém a barra visível)
                        }
                    }
                    bar.m_6539_(sp); // Remove se estiver fora de alcance, deslogado ou morto
                }
                
                // Verifica se o boss foi aniquilado para limpar a memória da barra
                Entity tracked = null;
                // Looks up the boss UUID in every server level and stops at the first level that
                // returns an entity, so a boss in another dimension still counts as existing.
                for (ServerLevel anyLevel : level.m_7654_().m_129785_()) {
                    if ((tracked = anyLevel.m_8791_(entry.getKey())) != null) break;
                }
                // If no level holds the UUID, or it is not a living Mob, the bar is cleared of all
                // viewers by m_7706_ and dropped from the map. If the boss's level stops returning
                // it, the bar is dropped too. tickAlienBoss builds a fresh one if the boss is
                // ticked again.
                if (!(tracked instanceof Mob boss) || !boss.m_6084_()) {
                    bar.m_7706_();
                    barIterator.remove();
                }
            }
        }

        // -------------------------------------------------------------------------
        // B. MOTOR DE SPAWN NATURAL E LÓGICA DE COMBATE
        // -------------------------------------------------------------------------
        if (level.m_6907_().isEmpty()) return;
        
        // A null profile means the level is not one of the solar-system dimensions, so nothing
        // here spawns or fights there.
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(level);
        if (profile == null) return;

        // Checagem de Spawn Aleatório a cada 120 ticks (6 segundos)
        if (gameTime % 120L != 0L) {
            // Sem spawn neste tick: executa apenas o passo de combate
            for (ServerPlayer player : level.m_6907_()) {
                // Selects tier 2+ aliens in a 48/28/48 box around each player. A boss inside the
                // boxes of several players is passed to tickAlienBoss once per such player.
                List<Mob> bosses = level.m_6443_(Mob.class, player.m_20191_().m_82377_(48, 28, 48),
                        m -> m.m_6084_() && m.getPersistentData().m_128451_(TAG_ALIEN_TIER) >= 2);
                for (Mob boss : bosses) tickAlienBoss(level, boss, profile);
            }
            return;
        }

        // Spawn pass: at most one spawn attempt per player on this tick.
        for (ServerPlayer player : level.m_6907_()) {
            // Players for whom m_5833_ is true get no spawns near them.
            if (player.m_5833_()) continue;

            // The population cap counts aliens of every tier (tag > 0) in a 52/26/52 box, which is
            // wider than the spawn ring below.
            AABB checkBox = player.m_20191_().m_82377_(52, 26, 52);
            List<Mob> existing = level.m_6443_(Mob.class, checkBox, 
                    m -> m.m_6084_() && m.getPersistentData().m_128451_(TAG_ALIEN_TIER) > 0);
            
            // With 4 or more live aliens nearby, this player gets no spawn this cycle. With 3, one
            // more may appear, so the local count can reach 4.
            if (existing.size() >= 4) continue; // Limite de população local

            // A random angle and a distance of 18 to 38 blocks put the spawn on a ring around the
            // player. For example, angle 0 and a random value of 0.1 give dist 20, so sx = player
            // x + 20 and sz = player z.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double dist = 18.0 + level.f_46441_.m_188500_() * 20.0;
            int sx = player.m_146903_() + (int) Math.round(Math.cos(angle) * dist);
            int sz = player.m_146907_() + (int) Math.round(Math.sin(angle) * dist);
            
            // Altura de spawn: superfície pelo heightmap, ou altura do jogador em gigantes gasosos
            int sy = profile.gasGiantWithoutSolidSurface
                    ? (int) player.m_20186_()
                    : level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);

            // Rejects heights within 4 blocks of the level's minimum build height. With a minimum
            // of -64, sy must be above -60.
            if (sy <= level.m_141937_() + 4) continue; // Bloqueia spawn se for buraco no subsolo ou vazio

            // One block above the sampled height, so the mob stands on the surface instead of
            // inside it.
            BlockPos spawnPos = new BlockPos(sx, sy + 1, sz);

            // Decisão por Probabilidade (Tier 2 = 16% Mini-Boss, Tier 1 = Comum)
            if (level.f_46441_.m_188501_() < 0.16F) {
                spawnPlanetaryEntity(level, spawnPos, profile, 2, player);
            } else {
                spawnPlanetaryEntity(level, spawnPos, profile, 1, null);
            }
        }

        // Passo 2: Tickagem de comportamento para Mini-Bosses e Soberanos ativos
        for (ServerPlayer player : level.m_6907_()) {
            List<Mob> bosses = level.m_6443_(Mob.class, player.m_20191_().m_82377_(48, 28, 48),
                    m -> m.m_6084_() && m.getPersistentData().m_128451_(TAG_ALIEN_TIER) >= 2);
            for (Mob boss : bosses) {
                tickAlienBoss(level, boss, profile);
            }
        }
    }

    // =========================================================================
    // 2. FÁBRICA MESTRA DE CRIAÇÃO DE ALIENÍGENAS PLANETÁRIOS
    // =========================================================================
    public static Mob spawnPlanetaryEntity(ServerLevel level, BlockPos pos, SolarBodyProfile profile, int tier, 
                                           ServerPlayer notifyPlayer) {
        
        // A null profile falls back to the MOON tables, and p (never null) is also what
        // resolveAlienModelId and the subtitle receive.
        SolarBodyProfile p = (profile != null) ? profile : SolarBodyProfile.MOON;
        DinosaurSpecies mappedSpecies = null;
        // Three-bit value packed into the companion flags further down. Cases that do not assign
        // it, such as tier-1 MOON and the tier-1 default, keep this 0b11.
        int crisprPrefix = 0b11; 
        
        EntityType<? extends Mob> entityType;
        String paleoName;
        double hp, dmg, armor;
        ColorMorph colorMorph = ColorMorph.TURQUOISE;

        // Each branch fills in entity type, species, display name, health, attack, armor, colour
        // morph and usually crisprPrefix for the given profile. Unlisted profiles use the default
        // case.
        if (tier == 1) {
            switch (p) {
                case MOON -> {
                    entityType = ModEntities.EURYPTERUS.get();
                    mappedSpecies = DinosaurSpecies.EURYPTERUS;
                    paleoName = "§f✦ Trilobita Selenita do Mar da Tranquilidade";
                    hp = 44.0; dmg = 7.0; armor = 8.0;
                    colorMorph = ColorMorph.ALBINO;
                }
                case MERCURY -> {
                    entityType = ModEntities.PULMONOSCORPIUS.get();
                    mappedSpecies = DinosaurSpecies.PULMONOSCORPIUS;
                    paleoName = "§e✦ Salamandra Fotonuclear da Bacia Caloris";
                    hp = 54.0; dmg = 8.5; armor = 10.0;
                    crisprPrefix = 0b101; 
                    colorMorph = ColorMorph.GOLDEN;
                }
                case VENUS -> {
                    entityType = ModEntities.ARTHROPLEURA.get();
                    mappedSpecies = DinosaurSpecies.ARTHROPLEURA;
                    paleoName = "§6✦ Extremófilo Sulfúrico de Ishtar Terra (92 Bar)";
                    hp = 62.0; dmg = 9.5; armor = 12.0;
                    crisprPrefix = 0b101;
                    colorMorph = ColorMorph.GOLDEN;
                }
                case MARS, MARS_ORBIT -> {
                    entityType = ModEntities.PULMONOSCORPIUS.get();
                    mappedSpecies = DinosaurSpecies.PULMONOSCORPIUS;
                    paleoName = "§c✦ Escorpião de Silício de Valles Marineris";
                    hp = 56.0; dmg = 9.0; armor = 9.0;
                    crisprPrefix = 0b101; 
                    colorMorph = ColorMorph.CRIMSON;
                }
                case IO -> {
                    entityType = ModEntities.PULMONOSCORPIUS.get();
                    mappedSpecies = DinosaurSpecies.PULMONOSCORPIUS;
                    paleoName = "§c✦ Verme Piroclástico de Loki Patera (Io)";
                    hp = 64.0; dmg = 10.5; armor = 11.0;
                    crisprPrefix = 0b101;
                    colorMorph = ColorMorph.CRIMSON;
                }
                case EUROPA -> {
                    entityType = ModEntities.ICHTHYOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.ICHTHYOSAURUS;
                    paleoName = "§b✦ Enguia Abissal Bioluminescente de Europa";
                    hp = 64.0; dmg = 10.0; armor = 8.0;
                    crisprPrefix = 0b100; 
                    colorMorph = ColorMorph.TURQUOISE;
                }
                case GANYMEDE, CALLISTO -> {
                    entityType = ModEntities.EURYPTERUS.get();
                    mappedSpecies = DinosaurSpecies.EURYPTERUS;
                    paleoName = "§3✦ Couraçado Criogênico da Cratera Valhalla";
                    hp = 58.0; dmg = 9.0; armor = 11.0;
                    crisprPrefix = 0b100;
                    colorMorph = ColorMorph.TURQUOISE;
                }
                case ENCELADUS, MIMAS -> {
                    entityType = ModEntities.ICHTHYOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.ICHTHYOSAURUS;
                    paleoName = "§b✦ Necton Criovulcânico dos Géiseres de Encélado";
                    hp = 56.0; dmg = 9.0; armor = 8.0;
                    crisprPrefix = 0b100;
                    colorMorph = ColorMorph.ALBINO;
                }
                case TITAN -> {
                    entityType = ModEntities.DIMORPHODON.get();
                    mappedSpecies = DinosaurSpecies.DIMORPHODON;
                    paleoName = "§6✦ Planador de Metano Líquido de Kraken Mare";
                    hp = 60.0; dmg = 9.5; armor = 8.0;
                    crisprPrefix = 0b11; 
                    colorMorph = ColorMorph.GOLDEN;
                }
                case URANUS, NEPTUNE, MIRANDA, TRITON -> {
                    entityType = ModEntities.DIMORPHODON.get();
                    mappedSpecies = DinosaurSpecies.DIMORPHODON;
                    paleoName = "§9✦ Espectro Criogênico de Nitrogênio de Tritão";
                    hp = 66.0; dmg = 11.0; armor = 10.0;
                    crisprPrefix = 0b100;
                    colorMorph = ColorMorph.TURQUOISE;
                }
                case PROXIMA_CENTAURI_B -> {
                    entityType = ModEntities.PULMONOSCORPIUS.get();
                    mappedSpecies = DinosaurSpecies.PULMONOSCORPIUS;
                    paleoName = "§c✦ Predador Crepuscular de Flare UV (Próxima b)";
                    hp = 72.0; dmg = 12.0; armor = 12.0;
                    crisprPrefix = 0b11; 
                    colorMorph = ColorMorph.CRIMSON;
                }
                case KEPLER_452B -> {
                    entityType = ModEntities.ARTHROPLEURA.get();
                    mappedSpecies = DinosaurSpecies.ARTHROPLEURA;
                    paleoName = "§b✦ Megafauna Bioluminescente de Alta Gravidade (Kepler-452b)";
                    hp = 78.0; dmg = 13.0; armor = 14.0;
                    crisprPrefix = 0b11;
                    colorMorph = ColorMorph.TURQUOISE;
                }
                default -> {
                    entityType = ModEntities.DIMORPHODON.get();
                    mappedSpecies = DinosaurSpecies.DIMORPHODON;
                    paleoName = "§d✦ Arraia Aero-Plâncton de Microgravidade";
                    hp = 52.0; dmg = 8.5; armor = 6.0;
                }
            }
        } else if (tier == 2) {
            // Mini-boss table. Health here is roughly three to four times the tier-1 values for
            // the same body.
            switch (p) {
                case MOON -> {
                    entityType = ModEntities.ANKYLOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.ANKYLOSAURUS;
                    paleoName = "§f§l⚔ [MINI-BOSS] Golias Selenita de Basalto (Tycho)";
                    hp = 180.0; dmg = 16.0; armor = 14.0;
                    crisprPrefix = 0b100; 
                    colorMorph = ColorMorph.ALBINO;
                }
                case MERCURY -> {
                    entityType = ModEntities.SARCOSUCHUS.get();
                    mappedSpecies = DinosaurSpecies.SARCOSUCHUS;
                    paleoName = "§e§l⚔ [MINI-BOSS] Colosso Fotonuclear de Mercúrio";
                    hp = 200.0; dmg = 18.0; armor = 16.0;
                    crisprPrefix = 0b101; 
                    colorMorph = ColorMorph.GOLDEN;
                }
                case VENUS -> {
                    entityType = ModEntities.ARTHROPLEURA.get();
                    mappedSpecies = DinosaurSpecies.ARTHROPLEURA;
                    paleoName = "§6§l⚔ [MINI-BOSS] Behemoth Barométrico de Maxwell Montes";
                    hp = 230.0; dmg = 20.0; armor = 16.0;
                    crisprPrefix = 0b101;
                    colorMorph = ColorMorph.GOLDEN;
                }
                case MARS, MARS_ORBIT -> {
                    entityType = ModEntities.ALLOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.ALLOSAURUS;
                    paleoName = "§c§l⚔ [MINI-BOSS] Xenomorfo de Silício de Olympus Mons";
                    hp = 220.0; dmg = 19.0; armor = 15.0;
                    crisprPrefix = 0b101; 
                    colorMorph = ColorMorph.CRIMSON;
                }
                case IO -> {
                    entityType = ModEntities.SARCOSUCHUS.get();
                    mappedSpecies = DinosaurSpecies.SARCOSUCHUS;
                    paleoName = "§c§l⚔ [MINI-BOSS] Titã Piroclástico de Enxofre (Io)";
                    hp = 235.0; dmg = 20.5; armor = 15.0;
                    crisprPrefix = 0b101;
                    colorMorph = ColorMorph.CRIMSON;
                }
                case EUROPA, ENCELADUS -> {
                    entityType = ModEntities.PLESIOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.PLESIOSAURUS;
                    paleoName = "§b§l⚔ [MINI-BOSS] Serpente Criogênica Sub-Gelo";
                    hp = 240.0; dmg = 21.0; armor = 14.0;
                    crisprPrefix = 0b100; 
                    colorMorph = ColorMorph.TURQUOISE;
                }
                case GANYMEDE, CALLISTO, MIMAS -> {
                    entityType = ModEntities.INDORAPTOR.get();
                    mappedSpecies = DinosaurSpecies.INDORAPTOR;
                    paleoName = "§3§l⚔ [MINI-BOSS] Guardião Magnetosférico de Ganimedes";
                    hp = 235.0; dmg = 20.0; armor = 15.0;
                    crisprPrefix = 0b100;
                    colorMorph = ColorMorph.TURQUOISE;
                }
                case TITAN -> {
                    entityType = ModEntities.DIMORPHODON.get();
                    mappedSpecies = DinosaurSpecies.DIMORPHODON;
                    paleoName = "§6§l⚔ [MINI-BOSS] Arraia Soberana de Metano de Kraken Mare";
                    hp = 245.0; dmg = 21.5; armor = 15.0;
                    crisprPrefix = 0b001; 
                    colorMorph = ColorMorph.GOLDEN;
                }
                case PROXIMA_CENTAURI_B -> {
                    entityType = ModEntities.INDORAPTOR.get();
                    mappedSpecies = DinosaurSpecies.INDORAPTOR;
                    paleoName = "§c§l⚔ [MINI-BOSS] Caçador Estelar de Alpha Centauri";
                    hp = 265.0; dmg = 23.0; armor = 16.0;
                    crisprPrefix = 0b11; 
                    colorMorph = ColorMorph.CRIMSON;
                }
                case KEPLER_452B -> {
                    entityType = ModEntities.ANKYLOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.ANKYLOSAURUS;
                    paleoName = "§b§l⚔ [MINI-BOSS] Behemoth Bioluminescente de Kepler-452b";
                    hp = 280.0; dmg = 24.0; armor = 17.0;
                    crisprPrefix = 0b11; 
                    colorMorph = ColorMorph.TURQUOISE;
                }
                default -> {
                    entityType = ModEntities.INDORAPTOR.get();
                    mappedSpecies = DinosaurSpecies.INDORAPTOR;
                    paleoName = "§d§l⚔ [MINI-BOSS] Predador Xenomorfo dos Gigantes de Gelo";
                    hp = 250.0; dmg = 22.0; armor = 15.0;
                    crisprPrefix = 0b11;
                    colorMorph = ColorMorph.MELANISTIC;
                }
            }
        } else { 
            // Any tier other than 1 or 2, including 3, 0 or 5, uses the sovereign table. The tier
            // passed in is still stored as given, so a tier of 0 spawns a sovereign-statted mob
            // that the tick filters and death handler ignore.
            switch (p) {
                case MOON, EARTH_ORBIT -> {
                    entityType = ModEntities.ANKYLOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.ANKYLOSAURUS;
                    paleoName = "§b§l👑 [BOSS PLANETÁRIO] ARCONTE SELENITA DO ECLIPSE";
                    hp = 420.0; dmg = 28.0; armor = 16.0;
                    crisprPrefix = 0b001; 
                    colorMorph = ColorMorph.TURQUOISE;
                }
                case MERCURY -> {
                    entityType = ModEntities.SARCOSUCHUS.get();
                    mappedSpecies = DinosaurSpecies.SARCOSUCHUS;
                    paleoName = "§e§l👑 [BOSS PLANETÁRIO] HIPERION, O TITÃ CORONAL DE MERCÚRIO";
                    hp = 500.0; dmg = 31.0; armor = 18.0;
                    crisprPrefix = 0b001; 
                    colorMorph = ColorMorph.GOLDEN;
                }
                case VENUS, IO -> {
                    entityType = ModEntities.SARCOSUCHUS.get();
                    mappedSpecies = DinosaurSpecies.SARCOSUCHUS;
                    paleoName = "§6§l👑 [BOSS PLANETÁRIO] VULCANO, SOBERANO HIPERBÁRICO SULFÚRICO";
                    hp = 520.0; dmg = 32.0; armor = 19.0;
                    crisprPrefix = 0b001;
                    colorMorph = ColorMorph.GOLDEN;
                }
                case MARS, MARS_ORBIT -> {
                    entityType = ModEntities.INDOMINUS_REX.get();
                    mappedSpecies = DinosaurSpecies.INDOMINUS_REX;
                    paleoName = "§c§l👑 [BOSS PLANETÁRIO] IMPERADOR XENOMORFO DE THARSIS";
                    hp = 480.0; dmg = 30.0; armor = 18.0;
                    crisprPrefix = 0b101; 
                    colorMorph = ColorMorph.CRIMSON;
                }
                case EUROPA, GANYMEDE, CALLISTO, ENCELADUS -> {
                    entityType = ModEntities.MOSASAURUS.get();
                    mappedSpecies = DinosaurSpecies.MOSASAURUS;
                    paleoName = "§3§l👑 [BOSS PLANETÁRIO] LEVIATÃ ABISSAL DO OCEANO DE EUROPA";
                    hp = 560.0; dmg = 34.0; armor = 18.0;
                    crisprPrefix = 0b001; 
                    colorMorph = ColorMorph.TURQUOISE;
                }
                case TITAN, MIMAS, SATURN_ORBIT -> {
                    entityType = ModEntities.DIMORPHODON.get();
                    mappedSpecies = DinosaurSpecies.DIMORPHODON;
                    paleoName = "§6§l👑 [BOSS PLANETÁRIO] SOBERANO DE METANO DOS ANÉIS DE SATURNO";
                    hp = 580.0; dmg = 35.0; armor = 19.0;
                    crisprPrefix = 0b001; 
                    colorMorph = ColorMorph.GOLDEN;
                }
                case PROXIMA_CENTAURI_B -> {
                    entityType = ModEntities.DISTORTUS_REX.get();
                    mappedSpecies = DinosaurSpecies.DISTORTUS_REX;
                    paleoName = "§c§l👑 [BOSS EXOPLANETÁRIO] SOBERANO CREPUSCULAR DE PRÓXIMA CENTAURI";
                    hp = 620.0; dmg = 37.0; armor = 20.0;
                    crisprPrefix = 0b001; 
                    colorMorph = ColorMorph.CRIMSON;
                }
                case KEPLER_452B -> {
                    entityType = ModEntities.ANKYLOSAURUS.get();
                    mappedSpecies = DinosaurSpecies.ANKYLOSAURUS;
                    paleoName = "§b§l👑 [BOSS EXOPLANETÁRIO] PRIMARCA BIOLUMINESCENTE DE KEPLER-452B";
                    hp = 680.0; dmg = 40.0; armor = 21.0;
                    crisprPrefix = 0b001;
                    colorMorph = ColorMorph.TURQUOISE;
                }
                default -> {
                    entityType = ModEntities.DISTORTUS_REX.get();
                    mappedSpecies = DinosaurSpecies.DISTORTUS_REX;
                    paleoName = "§5§l👑 [BOSS CÓSMICO] MONARCA DA SINGULARIDADE ALCUBIERRE";
                    hp = 650.0; dmg = 38.0; armor = 20.0;
                    crisprPrefix = 0b001; 
                    colorMorph = ColorMorph.ALBINO;
                }
            }
        }

        // Creates the entity without placing it. A null result aborts before any tag, name or
        // notification, so callers must handle a null return.
        Mob mob = entityType.m_20615_(level);
        if (mob == null) return null;

        // Resolved from p, not the raw argument, so a null profile gives the MOON model id 1.
        int alienModelId = resolveAlienModelId(p);

        // Posiciona no centro do bloco com rotação aleatória
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        
        // Written on every mob this method creates, whatever its tier.
        mob.getPersistentData().m_128379_("MesozoicAstroAdapted", true);
        
        // These two tags are what the tick filters, tickAlienBoss and onAlienDeath read back, so
        // they must be set before the mob is added to the level.
        mob.getPersistentData().m_128405_(TAG_ALIEN_TIER, tier);
        mob.getPersistentData().m_128405_(TAG_ALIEN_PHASE, 1);
        mob.m_6593_(Component.m_237113_(paleoName));
        // Both m_20340_ and the block below apply only to tier 2 and above, so common aliens skip
        // them.
        mob.m_20340_(tier >= 2); 
        
        if (tier >= 2) {
            mob.m_21530_(); 
            mob.m_146915_(true); 
        }

        // Each stat from the table is applied only when the mob has that attribute. The health
        // block writes hp to the attribute base and also passes it, as a float, to m_21153_, so
        // health and its cap start equal.
        if (mob.m_21051_(Attributes.f_22276_) != null) {
            mob.m_21051_(Attributes.f_22276_).m_22100_(hp);
            mob.m_21153_((float) hp); 
        }
        if (mob.m_21051_(Attributes.f_22281_) != null) {
            mob.m_21051_(Attributes.f_22281_).m_22100_(dmg);
        }
        if (mob.m_21051_(Attributes.f_22284_) != null) {
            mob.m_21051_(Attributes.f_22284_).m_22100_(armor);
        }
        // Tier 2+ mobs have this attribute's base forced to 0.85, whatever their entity type's
        // default.
        if (mob.m_21051_(Attributes.f_22278_) != null && tier >= 2) {
            mob.m_21051_(Attributes.f_22278_).m_22100_(0.85);
        }

        // Only FaunaEntity mobs get the morph, flag bits, model id and traits. Other entity
        // types keep just stats, tags and name.
        if (mob instanceof FaunaEntity dino && mappedSpecies != null) {
            FaunaColorDiversity.setColorMorph(dino, colorMorph);
            // Rewrites three flag bits without touching the others. The mask 0x00130000 clears
            // bits 16, 17 and 20. The low two prefix bits go to bits 16 and 17, and the high bit
            // goes to bit 20. For example, 0b101 adds 0x00010000 and 0x00100000, and 0b11 adds
            // 0x00030000.
            int customFlags = dino.companionFlags();
            customFlags &= ~0x00130000; 
            customFlags |= (crisprPrefix & 0b011) << 16;
            customFlags |= (crisprPrefix & 0b100) << 18;
            dino.companionFlags(customFlags);

            CrisprGeneticsSystem.setAlienModelId(dino, alienModelId);
            // Every FaunaEntity alien gets the same two traits, whatever its tier or profile. The
            // mask replaces any traits set before.
            int combinedMask = 0;
            combinedMask |= CrisprTrait.VACUUM_CRYO_IMMUNITY.mask;
            combinedMask |= CrisprTrait.BIOLUMINESCENCE_NEON.mask; 
            CrisprGeneticsSystem.setTraitMask(dino, combinedMask);
            dino.m_6210_(); 
        }

        // The entity is added only after stats, tags, name and flags are in place, so it never
        // exists in the world half-configured.
        level.m_7967_(mob);

        // The tick handler passes a player only on tier-2 rolls, so common spawns are silent. The
        // sound pitch is 0.6 for tier 3 and 0.85 otherwise.
        if (tier >= 2 && notifyPlayer != null) {
            level.m_5594_(null, pos, 
                          net.minecraft.sounds.SoundEvents.f_215769_, 
                          net.minecraft.sounds.SoundSource.HOSTILE, 2.2F, tier == 3 ? 0.6F : 0.85F);
            
            // Title timing packet in ticks: 10 fade-in, 45 on screen, 10 fade-out. It is sent
            // before the text packets so those use this timing.
            notifyPlayer.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(10, 45, 10));
            notifyPlayer.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(Component.m_237113_(paleoName)));
            notifyPlayer.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(Component.m_237113_("§7Hostil Xenobiológico detectado em §e" + p.ptName)));
        }

        return mob;
    }

    /**
     * Maps a body to the alien model id stored on FaunaEntity aliens. Null and Moon/Earth orbit
     * give 1, and every unlisted body falls to 6, the same as Proxima b.
     */
    public static int resolveAlienModelId(SolarBodyProfile profile) {
        if (profile == null) return 1;
        return switch (profile) {
            case MERCURY, VENUS, IO -> 2;
            case TITAN, MIMAS, TRITON, MIRANDA, NEPTUNE, URANUS, SATURN_ORBIT -> 3;
            case EUROPA, ENCELADUS, GANYMEDE, CALLISTO -> 4;
            case MARS, MARS_ORBIT -> 5;
            case MOON, EARTH_ORBIT -> 1;
            case PROXIMA_CENTAURI_B -> 6;
            case KEPLER_452B -> 7;
            default -> 6;
        };
    }

    // =========================================================================
    // 3. COMPORTAMENTO ATIVO DE COMBATE DOS MINI-BOSSES E SOBERANOS
    // =========================================================================
    private static void tickAlienBoss(ServerLevel level, Mob boss, SolarBodyProfile profile) {
        // Runs every level tick for each tier 2+ alien near a player, and repeats for each such
        // player.
        int tier = boss.getPersistentData().m_128451_(TAG_ALIEN_TIER);
        // Clamped to at least 1, so a mob whose phase tag is missing or 0 is treated as phase 1
        // and can still escalate.
        int phase = Math.max(1, boss.getPersistentData().m_128451_(TAG_ALIEN_PHASE));
        
        // Only alive players for whom m_5833_ is false, within a 38/20/38 box around the boss, are
        // seen as engaged. This box is narrower than the 44-block reach the sweep allows.
        List<ServerPlayer> nearby = level.m_6443_(ServerPlayer.class, boss.m_20191_().m_82377_(38, 20, 38), 
                p -> p.m_6084_() && !p.m_5833_());
        
        // The bar is built once per UUID. Its colour (purple for tier 3, yellow otherwise) and
        // overlay are fixed at creation, and only the phase code below changes the colour later.
        ServerBossEvent bar = BOSS_BARS.computeIfAbsent(boss.m_20148_(), id -> new ServerBossEvent(
                boss.m_5446_(), 
                tier == 3 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.YELLOW, 
                tier == 3 ? BossEvent.BossBarOverlay.NOTCHED_10 : BossEvent.BossBarOverlay.PROGRESS));
        
        // Health over max health, clamped to 0..1, is written every call. For example, 150 of 420
        // health gives about 0.357.
        bar.m_142711_(Mth.m_14036_(boss.m_21223_() / boss.m_21233_(), 0F, 1F));
        bar.m_6456_(boss.m_5446_());
        
        // Sincronização segura para os jogadores próximos
        for (ServerPlayer sp : level.m_6907_()) {
            if (nearby.contains(sp)) bar.m_6543_(sp);
            else bar.m_6539_(sp);
        }

        // --- MUTAÇÃO DINÂMICA BASEADA NA SAÚDE (APENAS TIER 3: SOBERANOS PLANETÁRIOS) ---
        if (tier == 3) {
            // Phases follow thirds of health. For example, 0.70 gives phase 1, 0.50 gives phase 2,
            // and 0.20 gives phase 3.
            float hpFraction = boss.m_21223_() / boss.m_21233_();
            int newPhase;
            
            if (hpFraction <= 0.33f) newPhase = 3;
            else if (hpFraction <= 0.66f) newPhase = 2;
            else newPhase = 1;
            
            // Phases only move upward, so healing back above a threshold never lowers the stored
            // phase or repeats the surge. A single big hit can jump from 1 straight to 3, which
            // runs this block once.
            if (newPhase > phase) {
                boss.getPersistentData().m_128405_(TAG_ALIEN_PHASE, newPhase);
                bar.m_6451_(newPhase == 3 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.PINK);
                
                // Both effects last 1200 ticks. The first uses amplifier newPhase - 1, so phase 2
                // gives level 1 and phase 3 gives level 2.
                boss.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1200, newPhase - 1));
                boss.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1200, 0));

                level.m_5594_(null, boss.m_20183_(), net.minecraft.sounds.SoundEvents.f_215771_, net.minecraft.sounds.SoundSource.HOSTILE, 2.2F, 0.7F);
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235902_, boss.m_20185_(), boss.m_20186_() + boss.m_20206_() * 0.5, boss.m_20189_(), 2, 0.3, 0.3, 0.3, 0);
                
                // The surge message goes only to the players counted as engaged above, not to
                // everyone who can see the bar.
                for (ServerPlayer sp : nearby) {
                    sp.m_213846_(Component.m_237113_("§d§l⚡ [SURTO XENOBIOLÓGICO — FASE " + newPhase + "/3] §f" + boss.m_5446_().getString() + " §7intensificou seu campo gravitacional!"));
                }
            }
        }

        // --- IA DE COMBATE PRIMÁRIA (A CADA 4.5 SEGUNDOS / 90 TICKS) ---
        if (boss.f_19797_ % 90 == 0) {
            if (!nearby.isEmpty()) {
                // Picks the first engaged player for whom m_7500_ is false. If every engaged
                // player has it true, it falls back to the first one, and the check below then
                // leaves the target unchanged.
                ServerPlayer target = nearby.stream().filter(p -> !p.m_7500_()).findFirst().orElse(nearby.get(0));
                
                if(!target.m_7500_()) {
                    boss.m_6710_(target);
                }

                // The particle burst and sound play whenever any engaged player exists, even when
                // no target was set.
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_, boss.m_20185_(), boss.m_20186_() + 1.0, boss.m_20189_(), 24, 2.5, 1.0, 2.5, 0.08);
                level.m_5594_(null, boss.m_20183_(), net.minecraft.sounds.SoundEvents.f_11738_, net.minecraft.sounds.SoundSource.HOSTILE, 1.6F, 0.65F);
                
                for (ServerPlayer sp : nearby) {
                    if (!sp.m_7500_()) {
                        // 81 is 9 squared: a player 8 blocks away (64) is hit and one 10 blocks
                        // away (100) is not. Damage is 10 for tier 3 and 6 for any other tier,
                        // plus a 35-tick effect.
                        if(sp.m_20280_(boss) <= 81.0D) { // Alcance de impacto de 9 blocos
                            sp.m_6469_(boss.m_269291_().m_269333_(boss), tier == 3 ? 10.0F : 6.0F);
                            sp.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 35, 0));
                        }
                    }
                }
            }
        }
    }

    // =========================================================================
    // 4. RECOMPENSAS XENOBIOLÓGICAS & BONUS DE ARTEFATOS RAROS POR TIER
    // =========================================================================
    @SubscribeEvent
    public static void onAlienDeath(LivingDeathEvent event) {
        LivingEntity dying = event.getEntity();
        // Client-side deaths are ignored, so drops and bar cleanup happen once, on the server.
        if (!(dying.m_9236_() instanceof ServerLevel level)) return;

        int tier = dying.getPersistentData().m_128451_(TAG_ALIEN_TIER);
        // Mobs without the tier tag read 0 and return here, so ordinary deaths are untouched.
        if (tier <= 0) return;

        // Removes and clears the bar straight away on death, so viewers do not wait up to 20 ticks
        // for the sweep.
        ServerBossEvent bar = BOSS_BARS.remove(dying.m_20148_());
        if (bar != null) bar.m_7706_(); 

        // The sample stack size equals the tier: 1 for common, 2 for mini-boss, 3 for sovereign.
        // Tiers above 3 get only this stack, since no branch below matches them.
        dying.m_19983_(new ItemStack(ModItems.XENOBIOLOGICAL_SAMPLE.get(), tier));

        if (tier == 1) {
            dying.m_19983_(new ItemStack(ModItems.SILICON_EXTREMOPHILE_SAMPLE.get(), 1));
            // A random boolean gives the carapace to about half of common kills.
            if (level.f_46441_.m_188499_()) {
                dying.m_19983_(new ItemStack(ModItems.HYPERBARIC_CHITIN_CARAPACE.get(), 1));
            }
        } else if (tier == 2) {
            dying.m_19983_(new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get(), 1));
            dying.m_19983_(new ItemStack(ModItems.IRIDIUM_INGOT.get(), 2));
            dying.m_19983_(new ItemStack(ModItems.PLATINUM_INGOT.get(), 2));
        } else if (tier == 3) {
            dying.m_19983_(new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get(), 3));
            dying.m_19983_(new ItemStack(ModItems.ANTIMATTER_CONTAINMENT_CELL.get(), 1));
            dying.m_19983_(new ItemStack(ModItems.DARK_MATTER_TACHYON_CELL.get(), 2));
            dying.m_19983_(new ItemStack(ModItems.IRIDIUM_INGOT.get(), 4));
            dying.m_19983_(new ItemStack(ModItems.TEMPORAL_RESONANCE_CELL.get(), 2));

            // Only sovereign deaths play this sound, on the player sound channel at volume 2.0.
            level.m_5594_(null, dying.m_20183_(), net.minecraft.sounds.SoundEvents.f_12496_, net.minecraft.sounds.SoundSource.PLAYERS, 2.0F, 1.0F);
        }
    }
}

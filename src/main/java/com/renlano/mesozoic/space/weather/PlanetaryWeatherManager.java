/*
 * Decides which planetary weather event applies to a dimension and applies its per-player effects.
 * A dimension's event is either forced for a number of ticks through two static maps keyed by
 * dimension, or taken from a fixed 14400-tick cycle whose last quarter maps the body's profile to
 * one event. tickPlayerWeather is the per-player entry point: it counts down any forced event,
 * resolves the current event through getActiveWeather, and then shows particles, sends action-bar
 * messages, applies an effect, calls the flux hazard or drops items on fixed tick intervals.
 * Protection comes from a block scan around a position, from riding a rover, or from equipment
 * checks.
 */
package com.renlano.mesozoic.space.weather;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.atmosphere.hazard.solar_flux.SolarFluxHazard;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;
import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Diretor de Clima e Cataclismos planetários por dimensão (ciclos automáticos ou eventos forçados).
 * Aplica efeitos ao jogador, considerando blindagem (Chumbo-Bismuto), viseira HUD, rover e escudos da base.
 */
public final class PlanetaryWeatherManager {

    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private PlanetaryWeatherManager() {}

    /**
     * Each constant carries a short id and a Portuguese display title; CLEAR stands for no active
     * event.
     */
    public enum CataclysmType {
        CLEAR("clear", "Clima Orbital Estável"),
        MARS_DUST_STORM("dust_storm", "Tempestade Global de Poeira Marciana (-80% Energia Solar)"),
        SOLAR_CME_FLARE("solar_flare", "Ejeção de Massa Coronal (Tempestade Solar EMP +65 Sv/h)"),
        LUNAR_METEOR_SHOWER("meteor_shower", "Chuva de Meteoritos de Irídio"),
        VENUS_SULFURIC_SUPERSTORM("superstorm", "Super-Tempestade Sulfúrica & Raios Ácidos (Vênus / Io)"),
        CRYO_GEYSER_ERUPTION("cryo_geyser", "Erupção de Plumas Criovulcânicas Sub-Gelo (Europa / Encélado)"),
        TITAN_METHANE_MONSOON("methane_monsoon", "Monção Criogênica de Metano Líquido (Titã)");

        public final String id;
        public final String ptTitle;

        CataclysmType(String id, String ptTitle) {
            this.id = id;
            this.ptTitle = ptTitle;
        }
    }

    // Mapeamento de estados de clima forçado por dimensão
    private static final Map<ResourceLocation, CataclysmType> ACTIVE_WEATHER = new HashMap<>();
    /**
     * Remaining ticks for each forced event, paired with ACTIVE_WEATHER by the same dimension key;
     * a forced type counts only while its entry here is above zero.
     */
    private static final Map<ResourceLocation, Integer> WEATHER_TICKS_REMAINING = new HashMap<>();

    /**
     * A forced event wins only while its countdown is positive, so a type left in ACTIVE_WEATHER
     * with zero ticks falls through to the automatic cycle.
     */
    public static CataclysmType getActiveWeather(Level level) {
        ResourceLocation dim = level.m_46472_().m_135782_();
        CataclysmType forced = ACTIVE_WEATHER.get(dim);
        if (forced != null && WEATHER_TICKS_REMAINING.getOrDefault(dim, 0) > 0) {
            return forced;
        }

        SolarBodyProfile profile = SolarSystemDimensions.profileFor(level);
        // Dimensions without a solar body profile never get cyclic weather.
        if (profile == null) return CataclysmType.CLEAR;

        long cycle = level.m_46467_() % 14400L; // Ciclo de 12 min
        // Only cycle values 10800 to 14399 trigger an event, which is 3600 of 14400 ticks; for
        // example, a time of 25300 gives 25300 % 14400 = 10900, so the storm is active.
        if (cycle >= 10800L) { // 25% tempo de catarse
            return switch (profile) {
                case MARS -> CataclysmType.MARS_DUST_STORM;
                case MERCURY, EARTH_ORBIT, MARS_ORBIT -> CataclysmType.SOLAR_CME_FLARE;
                case MOON, CALLISTO, MIMAS -> CataclysmType.LUNAR_METEOR_SHOWER;
                case VENUS, IO -> CataclysmType.VENUS_SULFURIC_SUPERSTORM;
                case EUROPA, ENCELADUS, GANYMEDE, MIRANDA, TRITON -> CataclysmType.CRYO_GEYSER_ERUPTION;
                case TITAN, SATURN_ORBIT, URANUS, NEPTUNE -> CataclysmType.TITAN_METHANE_MONSOON;
                // Profiles not listed above stay clear even during the event window.
                default -> CataclysmType.CLEAR;
            };
        }
        return CataclysmType.CLEAR;
    }

    /**
     * Forcing CLEAR deletes both entries, so the dimension returns to the automatic cycle rather
     * than being held clear; a duration of zero or less stores the type but getActiveWeather
     * ignores it.
     */
    public static void forceWeather(Level level, CataclysmType type, int durationTicks) {
        ResourceLocation dim = level.m_46472_().m_135782_();
        if (type == CataclysmType.CLEAR) {
            ACTIVE_WEATHER.remove(dim);
            WEATHER_TICKS_REMAINING.remove(dim);
        } else {
            ACTIVE_WEATHER.put(dim, type);
            WEATHER_TICKS_REMAINING.put(dim, durationTicks);
        }
    }

    /**
     * Only dust storms, sulfuric superstorms and methane monsoons cut solar output, to one fifth;
     * every other event, including the coronal flare, leaves it at full.
     */
    public static float getSolarGenerationMultiplier(Level level) {
        CataclysmType w = getActiveWeather(level);
        if (w == CataclysmType.MARS_DUST_STORM || w == CataclysmType.VENUS_SULFURIC_SUPERSTORM || w == CataclysmType.TITAN_METHANE_MONSOON) {
            return 0.2f; // Bloqueio de 80%
        }
        return 1.0f;
    }

    /**
     * The countdown lives here, so a forced event only expires while players in that dimension are
     * ticked.
     */
    public static void tickPlayerWeather(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ResourceLocation dim = level.m_46472_().m_135782_();

        // Decaimento temporal do evento ativo
        int rem = WEATHER_TICKS_REMAINING.getOrDefault(dim, 0);
        // Each call decrements the shared counter once, so with two players in one dimension a
        // forced event ends twice as fast; decrementing before the lookup means that when the
        // counter reaches zero, that same call already sees the cyclic weather.
        if (rem > 0) {
            WEATHER_TICKS_REMAINING.put(dim, rem - 1);
        }

        CataclysmType weather = getActiveWeather(level);
        if (weather == CataclysmType.CLEAR) return;

        // This scan runs on every call that reaches this point, even when no branch below uses the
        // result on this tick.
        boolean shieldedByDome = isProtectedByBiodomeOrShield(level, player.m_20183_());
        boolean insideRover = player.m_20202_() instanceof PlanetaryRoverEntity;

        switch (weather) {
            case MARS_DUST_STORM -> {
                // Poeiras ferroginosas
                if (player.f_19797_ % 10 == 0) {
                    level.m_8767_(ParticleTypes.f_123777_, player.m_20185_(), player.m_20186_() + 2, player.m_20189_(), 12, 6, 3, 6, 0.04);
                }
                if (player.f_19797_ % 40 == 0 && !shieldedByDome && !insideRover) {
                    boolean hasVisor = PlayerEvaEquipment.hasVisor(player);
                    if (!hasVisor) {
                        // The 70-tick effect is reapplied every 40 ticks, so it stays continuous
                        // for as long as the player lacks a visor.
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 70, 0, false, false));
                    }
                    player.m_5661_(Component.m_237113_("§6§l🌪 [TEMPESTADE GLOBAL DE POEIRA MARCIANA] §eGeração Solar em 20%! " + 
                        (hasVisor ? "§aViseira HUD filtrando partículas." : "§cEquipe a Viseira HUD Polarizada!")), true);
                }
            }
            case SOLAR_CME_FLARE -> {
                // Auroras boreais de raios gama
                if (player.f_19797_ % 15 == 0) {
                    level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 3, player.m_20189_(), 15, 5, 3, 5, 0.12);
                }
                if (player.f_19797_ % 40 == 0 && !shieldedByDome && !insideRover) {
                    // Carrying a shield plate anywhere in the inventory or having the EVA core
                    // counts as shielding; only unshielded players are passed to the flux hazard
                    // with a dose of 65.
                    boolean hasLeadBismuth = hasLeadBismuthInInventory(player) || PlayerEvaEquipment.hasCore(player);
                    if (!hasLeadBismuth) {
                        PlanetarySuitTier suit = PlanetaryEvaSuitItem.getEquippedFullSuitTier(player);
                        SolarFluxHazard.evaluate(player, suit, 65.0f);
                    }
                    player.m_5661_(Component.m_237113_("§e§l☀ [EJEÇÃO DE MASSA CORONAL — TEMPESTADE SOLAR] §cPulso EMP +65 Sv/h! " + 
                        (hasLeadBismuth ? "§aBlindagem Chumbo-Bismuto / Núcleo Magnético ativo!" : "§cUse Placas de Chumbo-Bismuto ou Escudo Lagrange L1!")), true);
                }
            }
            case LUNAR_METEOR_SHOWER -> {
                // Impacto de meteorito em ponto aleatório nas cercanias do jogador
                if (player.f_19797_ % 35 == 0) {
                    // Each offset lies in the open range -12 to 12; the int cast truncates toward
                    // zero, so the actual shift is -11 to 11 blocks; for example, a random value
                    // of 0.95 gives 10.8, which becomes 10.
                    double offsetX = (level.f_46441_.m_188500_() - 0.5) * 24.0;
                    double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 24.0;
                    // The impact column is raised to the top of the motion-blocking heightmap at
                    // that offset.
                    BlockPos impactPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, player.m_20183_().m_7918_((int)offsetX, 0, (int)offsetZ));
                    
                    // Protection is checked at the impact point rather than at the player, so a
                    // strike inside a dome's range only shows particles and sound and spawns no
                    // chunk.
                    if (isProtectedByBiodomeOrShield(level, impactPos)) {
                        level.m_8767_(ParticleTypes.f_123810_, impactPos.m_123341_()+0.5, impactPos.m_123342_() + 12, impactPos.m_123343_()+0.5, 25, 1.5, 1.5, 1.5, 0.15);
                        level.m_5594_(null, impactPos, SoundEvents.f_11736_, SoundSource.WEATHER, 1.2f, 1.6f);
                    } else {
                        // Meteorito atinge o solo
                        level.m_8767_(ParticleTypes.f_123813_, impactPos.m_123341_()+0.5, impactPos.m_123342_()+0.5, impactPos.m_123343_()+0.5, 3, 0.5, 0.5, 0.5, 0.05);
                        level.m_8767_(ParticleTypes.f_123756_, impactPos.m_123341_()+0.5, impactPos.m_123342_()+0.8, impactPos.m_123343_()+0.5, 14, 0.8, 0.8, 0.8, 0.1);
                        level.m_5594_(null, impactPos, SoundEvents.f_11913_, SoundSource.WEATHER, 1.4f, 0.85f);
                        // Spawna o item de Irídio
                        ItemEntity drop = new ItemEntity(
                            level, impactPos.m_123341_() + 0.5, impactPos.m_123342_() + 0.6, impactPos.m_123343_() + 0.5, 
                            new ItemStack(ModItems.IRIDIUM_METEORITE_CHUNK.get())
                        );
                        drop.m_146915_(true);
                        level.m_7967_(drop);
                    }
                    // The message text follows the player's own dome state, which can differ from
                    // whether this particular impact was deflected.
                    player.m_5661_(Component.m_237113_("§d§l☄ [CHUVA DE METEORITOS DE IRÍDIO] §fMeteoritos caindo na superfície! " + 
                        (shieldedByDome ? "§aEscudo Defletor da Base Ativo!" : "§eColete os Fragmentos de Meteorito de Irídio!")), true);
                }
            }
            case VENUS_SULFURIC_SUPERSTORM -> {
                if (player.f_19797_ % 12 == 0) {
                    level.m_8767_(ParticleTypes.f_123756_, player.m_20185_(), player.m_20186_() + 4, player.m_20189_(), 10, 6, 3, 6, 0.06);
                }
                if (player.f_19797_ % 40 == 0 && !shieldedByDome && !insideRover) {
                    player.m_5661_(Component.m_237113_("§6§l⚡ [SUPER-TEMPESTADE SULFÚRICA H₂SO₄] §eVentos hiperbáricos e descargas ácidas ativas!"), true);
                }
            }
            // Unlike the storm branches, the cryo-geyser and methane-monsoon branches ignore the
            // dome and rover flags and show their messages to every player.
            case CRYO_GEYSER_ERUPTION -> {
                if (player.f_19797_ % 25 == 0) {
                    level.m_8767_(ParticleTypes.f_175821_, player.m_20185_(), player.m_20186_() + 2.5, player.m_20189_(), 22, 5, 4, 5, 0.14);
                    level.m_8767_(ParticleTypes.f_175827_, player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(), 10, 4, 2, 4, 0.05);
                }
                if (player.f_19797_ % 45 == 0) {
                    player.m_5661_(Component.m_237113_("§b§l❄ [ERUPÇÃO DE PLUMAS CRIOVULCÂNICAS SUB-GELO] §3Jatos hidrotérmicos expelindo cristais e bio-amostras!"), true);
                }
            }
            case TITAN_METHANE_MONSOON -> {
                if (player.f_19797_ % 14 == 0) {
                    level.m_8767_(ParticleTypes.f_123780_, player.m_20185_(), player.m_20186_() + 4, player.m_20189_(), 16, 6, 3, 6, 0.05);
                }
                if (player.f_19797_ % 40 == 0) {
                    player.m_5661_(Component.m_237113_("§6§l🌧 [MONÇÃO CRIOGÊNICA DE METANO LÍQUIDO — TITÃ] §eChuva densa de hidrocarbonetos a -179°C!"), true);
                }
            }
        }
    }

    /**
     * Scans every slot index the inventory reports and returns on the first stack that matches the
     * shield plate item.
     */
    private static boolean hasLeadBismuthInInventory(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(ModItems.LEAD_BISMUTH_SHIELD_PLATE.get())) return true;
        }
        return false;
    }

    /**
     * Scans a box 24 blocks out horizontally and 12 blocks vertically in each direction, which is
     * 49 by 25 by 49, or 60,025 positions; it returns true at the first biodome controller or
     * Lagrange shield block.
     */
    public static boolean isProtectedByBiodomeOrShield(Level level, BlockPos center) {
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-24, -12, -24), center.m_7918_(24, 12, 24))) {
            BlockState st = level.m_8055_(p);
            if (st.m_60713_(ModBlocks.BIODOME_GRAVITY_CONTROLLER.get()) || 
                st.m_60713_(ModBlocks.LAGRANGE_MAGNETIC_SHIELD.get())) {
                return true;
            }
        }
        return false;
    }
}

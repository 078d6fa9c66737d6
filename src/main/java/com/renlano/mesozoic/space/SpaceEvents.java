/*
 * Hooks the mod into Forge server events to run planetary travel, environment damage and
 * zero-gravity effects. Four commands are registered once: travel, terraform level, forced weather
 * and boss spawning. Player ticks run in a fixed order. Gravity applies on both sides, then
 * weather on the server only. A chain of early exits follows (creative, spectator, non-planet
 * dimension, rover, gene-immune mount, shield dome) before the hazard checks, with the atmosphere
 * sampled once every 20 ticks. Breaking and placing blocks apply recoil, and breaking next to a
 * sealed room on a low-pressure body triggers decompression. The class keeps no state of its own;
 * all persistence lives in the managers it calls.
 */
package com.renlano.mesozoic.space;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.space.atmosphere.grid.AtmosphericVolumeGrid;
import com.renlano.mesozoic.space.atmosphere.hazard.acid_corrosion.AcidCorrosionHazard;
import com.renlano.mesozoic.space.atmosphere.hazard.crush.BarometricCrushHazard;
import com.renlano.mesozoic.space.atmosphere.hazard.cryo_freeze.CryoFreezeHazard;
import com.renlano.mesozoic.space.atmosphere.hazard.solar_flux.SolarFluxHazard;
import com.renlano.mesozoic.space.atmosphere.sealing.HermeticFloodFillEngine;
import com.renlano.mesozoic.space.atmosphere.terraforming.PlanetTerraformSavedData;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.celestial.orbit.KeplerianOrbitEngine;
import com.renlano.mesozoic.space.mecha.DinoMechaTacticalSystem;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;
import com.renlano.mesozoic.space.station.eva.ZeroGMicrogravityPhysics;
import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager;
import com.renlano.mesozoic.space.xenobiology.PlanetaryAlienBossManager;
import com.renlano.mesozoic.space.xenobiology.XenobiologyManager;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Orquestrador de simulação planetária. Focado em barômetros de pressão, CO2, gravidade e comandos de engenharia.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpaceEvents {

    /**
     * Static-only holder that is never instantiated, because Forge calls the annotated static
     * methods directly.
     */
    private SpaceEvents() {}

    /** The player flying to a body other than Earth: an operator or a creative player, as the solar system map offers. */
    private static ServerPlayer pilot(CommandSourceStack src) throws CommandSyntaxException {
        // The player is fetched first, so a console or command-block source fails here with a
        // command error before the permission check runs.
        ServerPlayer sp = src.m_81375_();
        // Either permission level 2 or creative mode is enough to pass. Anyone else gets the
        // thrown message, which points them to the in-world terminal instead.
        if (!src.m_6761_(2) && !sp.m_7500_()) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cSó operadores ou jogadores no modo criativo viajam direto a outro astro; use o Terminal VAB.")).create();
        }
        return sp;
    }

    /**
     * Runs when the server builds its command tree, and each register call adds one root literal.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // matriz gerenciadora de transporte dimensional e órbita
        event.getDispatcher().register(Commands.m_82127_("space")
                .executes(ctx -> {
                    // The bare command always goes to destination index 1, after the pilot check.
                    ServerPlayer sp = pilot(ctx.getSource());
                    KeplerianOrbitEngine.performSeamlessOrbitalInsertion(sp.m_284548_(), sp, null, 1); // destino padrão
                    return 1;
                })
                .then(Commands.m_82129_("body", StringArgumentType.word()).executes(ctx -> {
                    // Anyone may return to Earth, so the player is fetched here without the pilot
                    // check, which only runs further down for other bodies.
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    String arg = StringArgumentType.getString(ctx, "body").toLowerCase(Locale.ROOT);
                    if (arg.equals("earth") || arg.equals("terra") || arg.equals("overworld") || arg.equals("ark") || arg.equals("island") || arg.equals("home")) {
                        KeplerianOrbitEngine.returnToEarthSurface(sp, null);
                        return 1;
                    }
                    // The returned player is discarded; the call is made only so that it can throw
                    // for players who lack permission.
                    pilot(ctx.getSource());
                    int idx = 1; // destino padrão quando nenhum nome corresponde
                    // Linear first-match scan: a dimension name that equals the argument or merely
                    // contains it wins. So a short fragment picks whichever matching destination
                    // is listed first, and no match silently keeps index 1 rather than raising an
                    // error.
                    for (int i = 0; i < KeplerianOrbitEngine.DESTINATIONS.size(); i++) {
                        String dimName = KeplerianOrbitEngine.DESTINATIONS.get(i).profile().dimensionName;
                        if (dimName.equalsIgnoreCase(arg) || dimName.contains(arg)) {
                            idx = i;
                            break;
                        }
                    }
                    KeplerianOrbitEngine.performSeamlessOrbitalInsertion(sp.m_284548_(), sp, null, idx);
                    return 1;
                })));

        // matriz gerenciadora de terraforming ecológico e ambiental
        event.getDispatcher().register(Commands.m_82127_("terraform")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("percent", IntegerArgumentType.integer(0, 100)).executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    int pct = IntegerArgumentType.getInteger(ctx, "percent");
                    PlanetTerraformSavedData data = PlanetTerraformSavedData.get(sp.m_284548_());
                    // The order of the two calls matters: progress is first pushed down by a full
                    // unit, then the target fraction is added, so percent 40 adds 0.40f after the
                    // reset.
                    data.addTerraformProgress(sp.m_284548_().m_46472_().m_135782_(), -1.0f); // reseta
                    data.addTerraformProgress(sp.m_284548_().m_46472_().m_135782_(), pct / 100.0f); // seta o novo valor
                    sp.m_213846_(Component.m_237113_("§a🌍 [Terraformação Planetária] §fÍndice ajustado para §e" + pct + "% §fna dimensão atual."));
                    return 1;
                })));

        // clima cataclísmico dinâmico
        event.getDispatcher().register(Commands.m_82127_("space_weather")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("type", StringArgumentType.word()).executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    String arg = StringArgumentType.getString(ctx, "type").toLowerCase(Locale.ROOT);
                    // Any unrecognised word falls through to CLEAR, so a typo clears the current
                    // event instead of failing the command.
                    PlanetaryWeatherManager.CataclysmType cat = switch (arg) {
                        case "dust", "dust_storm", "marte" -> PlanetaryWeatherManager.CataclysmType.MARS_DUST_STORM;
                        case "flare", "solar_flare", "cme", "sol" -> PlanetaryWeatherManager.CataclysmType.SOLAR_CME_FLARE;
                        case "meteor", "meteor_shower", "lua" -> PlanetaryWeatherManager.CataclysmType.LUNAR_METEOR_SHOWER;
                        case "superstorm", "venus", "io", "acid" -> PlanetaryWeatherManager.CataclysmType.VENUS_SULFURIC_SUPERSTORM;
                        case "cryo", "cryo_geyser", "geyser", "europa", "enceladus" -> PlanetaryWeatherManager.CataclysmType.CRYO_GEYSER_ERUPTION;
                        case "methane", "methane_monsoon", "titan" -> PlanetaryWeatherManager.CataclysmType.TITAN_METHANE_MONSOON;
                        default -> PlanetaryWeatherManager.CataclysmType.CLEAR;
                    };
                    // 6000 ticks at 20 ticks per second is 300 seconds.
                    PlanetaryWeatherManager.forceWeather(sp.m_284548_(), cat, 6000); // dura 5 minutos
                    sp.m_213846_(Component.m_237113_("§b⚡ [Clima Planetário] §fEvento definido para: §e" + cat.ptTitle));
                    return 1;
                })));

        // convocador de entidades planetárias e chefes extraterrestres
        event.getDispatcher().register(Commands.m_82127_("space_boss")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    SolarBodyProfile profile = SolarSystemDimensions.profileFor(sp.m_284548_());
                    // The no-argument form spawns tier 3 four blocks along both x and z from the
                    // player's block position, using the profile of the current dimension.
                    PlanetaryAlienBossManager.spawnPlanetaryEntity(sp.m_284548_(), sp.m_20183_().m_7918_(4, 0, 4), profile, 3, sp);
                    return 1;
                })
                .then(Commands.m_82129_("tier", StringArgumentType.word()).executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    String arg = StringArgumentType.getString(ctx, "tier").toLowerCase(Locale.ROOT);
                    // Tests run in order: "mob" or "1" gives 1, otherwise "mini" or "2" gives 2,
                    // otherwise 3. So "miniboss" gives 2, "mobile" gives 1 and any unmatched word
                    // gives 3.
                    int tier = arg.contains("mob") || arg.equals("1") ? 1 : (arg.contains("mini") || arg.equals("2") ? 2 : 3);
                    SolarBodyProfile profile = SolarSystemDimensions.profileFor(sp.m_284548_());
                    PlanetaryAlienBossManager.spawnPlanetaryEntity(sp.m_284548_(), sp.m_20183_().m_7918_(4, 0, 4), profile, tier, sp);
                    return 1;
                })));
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Forwarded for every living entity on both sides; the manager decides which entities it
        // acts on.
        XenobiologyManager.tickSpaceCreature(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each player is processed once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Gravity runs before the client-side exit, so both the client and the server apply it.
        ZeroGMicrogravityPhysics.tickPlayerGravity(event.player);

        // Everything below runs only for server-side players.
        if (event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) return;

        // Weather ticks even for creative and spectator players, because their exit comes after
        // this call.
        PlanetaryWeatherManager.tickPlayerWeather(player);

        if (player.m_7500_() || player.m_5833_()) return;

        SolarBodyProfile profile = SolarSystemDimensions.profileFor(player.m_9236_());
        if (profile == null) return; // dimensões não planetárias

        if (player.m_20202_() instanceof PlanetaryRoverEntity) return; // cápsula imune

        // Only a living vehicle is checked here, after the rover case has already returned.
        if (player.m_20202_() instanceof LivingEntity mount && CrisprGeneticsSystem.hasTrait(mount, CrisprGeneticsSystem.CrisprTrait.VACUUM_CRYO_IMMUNITY)) {
            return; // montaria com imunidade genética ao vácuo protege o cavaleiro
        }

        if (DinoMechaTacticalSystem.isPlayerProtectedByShieldDome(player)) return; // cúpula ativa

        // compressão no estrato líquido de hidrogênio metálico
        if (profile.gasGiantWithoutSolidSurface && player.m_20186_() < 28.0) {
            // This damage is applied every tick, not every 20, so standing below y 28 on a gas
            // giant stacks 12 damage per tick.
            player.m_6469_(player.m_269291_().m_269354_(), 12.0f);
            player.m_5661_(Component.m_237113_("§4§l⚠ [ESTRATO DE HIDROGÊNIO METÁLICO LÍQUIDO] §cPressão de milhões de atmosferas! Permaneça nos Aeróstatos de Alta Altitude!"), true);
        }

        // Atmosphere work runs once per 20 ticks, keyed on the player's own tick counter, so
        // different players sample at different offsets.
        if (player.f_19797_ % 20 == 0) {
            AtmosphericVolumeGrid.LocalAtmosphereState atm = AtmosphericVolumeGrid.sample(player.m_9236_(), player.m_20183_());
            // Returning here also skips the crush, acid, radiation and cold evaluations below, not
            // just suffocation.
            if (atm.isBreathableWithoutSuit()) return; // ambiente respirável sem traje

            PlanetarySuitTier suit = PlanetaryEvaSuitItem.getEquippedFullSuitTier(player);
            ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
            // The canister draw runs on every non-breathable sample before the suit is looked at,
            // so it runs even when the suit itself holds oxygen.
            boolean hasCanisterO2 = PlayerEvaEquipment.consumeOxygenFromCanisters(player);
            // Suit supply needs three things: a full suit tier, a suit item in the chest slot and
            // oxygen ticks remaining. Either that or a canister counts as supply.
            boolean hasOxygenSupply = (suit != null && chest.m_41720_() instanceof PlanetaryEvaSuitItem && PlanetaryEvaSuitItem.getOxygenTicks(chest) > 0) || hasCanisterO2;

            if (hasOxygenSupply) {
                // consumir respirável se o traje de tier estiver equipado
                if (chest.m_41720_() instanceof PlanetaryEvaSuitItem) {
                    // Consumes 20 ticks of oxygen per sample, matching the 20-tick sample
                    // interval.
                    PlanetaryEvaSuitItem.consumeOxygen(chest, 20);
                }
                // o oxigênio dos canisters já foi consumido acima
            } else {
                // sem suprimento de oxigênio
                if (atm.pressureKpa() < 20.0f) {
                    player.m_6469_(player.m_269291_().m_269063_(), 3.5f); // dano pesado
                    player.m_5661_(Component.m_237113_("§c§l⚠ [EBULISMO & VÁCUO < 20 kPa] §7Ausência de pressão atmosférica! Equipe um Traje EVA pressurizado!"), true);
                } else if (atm.oxygenPercent() < 16.0f || atm.co2Percent() > 5.0f) {
                    player.m_6469_(player.m_269291_().m_269063_(), 2.0f);
                    player.m_5661_(Component.m_237113_("§c§l⚠ [ASFIXIA / ATMOSFERA TÓXICA] §7Sem Oxigênio respirável! Requer Traje EVA ou Sala Hermética Selada!"), true);
                }
            }

            // verificar hazards e danos contínuos
            BarometricCrushHazard.evaluate(player, suit, atm.pressureKpa());
            
            // Acid applies only on bodies flagged for it, and never inside a sealed habitat or an
            // aerostat cloud zone. These hazards run whether or not oxygen was supplied, and suit
            // may be null.
            boolean acidActive = profile.sulfuricAcidRain && !atm.sealedHabitat() && !atm.aerostatCloudZone();
            AcidCorrosionHazard.evaluate(player, suit, acidActive);
            
            // Radiation and temperature are passed as sampled; each hazard receives the suit tier
            // to weigh protection itself.
            SolarFluxHazard.evaluate(player, suit, atm.radiationSvPerHour());
            CryoFreezeHazard.evaluate(player, suit, atm.temperatureCelsius());
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Break events from a non-server level are ignored, so recoil and decompression run only
        // on the server.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Recoil comes before the pressure check, so it applies in every dimension.
        ZeroGMicrogravityPhysics.applyNewtonianRecoil(event.getPlayer());

        // descompressão explosiva ao romper uma sala hermética em ambiente de baixa pressão
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(level);
        // Uses the body's nominal surface pressure rather than the sampled local atmosphere; a
        // null profile, meaning a non-planet dimension, skips the check.
        if (profile != null && profile.surfacePressureKpa < 20.0f) {
            BlockPos pos = event.getPos();
            // All six neighbours are checked because the broken block is a wall rather than room
            // interior. The first sealed neighbour triggers a single decompression at the broken
            // position, and the return stops any further triggers.
            for (Direction dir : Direction.values()) {
                if (HermeticFloodFillEngine.isInsideHermeticSealedRoom(level, pos.m_121945_(dir))) {
                    HermeticFloodFillEngine.triggerExplosiveDecompression(level, pos);
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only players get recoil; other entities that place blocks are ignored.
        if (event.getEntity() instanceof Player player) {
            ZeroGMicrogravityPhysics.applyNewtonianRecoil(player);
        }
    }
}

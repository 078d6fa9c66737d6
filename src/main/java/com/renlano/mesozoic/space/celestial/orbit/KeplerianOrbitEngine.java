/*
 * Moves a player to a chosen destination and removes their rocket. performSeamlessOrbitalInsertion
 * clamps an index into DESTINATIONS and sends Earth surface to returnToEarthSurface. For every
 * other body it resolves the level through SolarSystemDimensions, picks an arrival height, builds
 * a 5x5 pad, then teleports the player. Gas giants and bodies at or below 0.05G get a fixed
 * altitude and a balloon pad, while solid bodies get decorated terrain and a surface-specific pad
 * block.
 */
package com.renlano.mesozoic.space.celestial.orbit;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;
import com.renlano.mesozoic.space.worldgen.PlanetarySurfaceDecorator;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class KeplerianOrbitEngine {

    /**
     * Pairs a body profile with a delta-v figure; ptName only forwards to the profile's name.
     */
    public record OrbitalDestination(SolarBodyProfile profile, int requiredDeltaV) {
        public String ptName() { return profile.ptName; }
    }

    /**
     * Destinations are addressed by list position, so reordering or inserting entries changes
     * which body an index reaches; index 0 is the Earth-surface path.
     */
    public static final List<OrbitalDestination> DESTINATIONS = List.of(
            new OrbitalDestination(SolarBodyProfile.EARTH_SURFACE, 1800),
            new OrbitalDestination(SolarBodyProfile.EARTH_ORBIT, 3400),
            new OrbitalDestination(SolarBodyProfile.MOON, 4200),
            new OrbitalDestination(SolarBodyProfile.MARS, 5600),
            new OrbitalDestination(SolarBodyProfile.MARS_ORBIT, 5100),
            new OrbitalDestination(SolarBodyProfile.MERCURY, 7200),
            new OrbitalDestination(SolarBodyProfile.VENUS, 4900),
            new OrbitalDestination(SolarBodyProfile.JUPITER_UPPER_ATMOSPHERE, 8200),
            new OrbitalDestination(SolarBodyProfile.IO, 8500),
            new OrbitalDestination(SolarBodyProfile.EUROPA, 8600),
            new OrbitalDestination(SolarBodyProfile.GANYMEDE, 8400),
            new OrbitalDestination(SolarBodyProfile.CALLISTO, 8300),
            new OrbitalDestination(SolarBodyProfile.SATURN_ORBIT, 9400),
            new OrbitalDestination(SolarBodyProfile.TITAN, 9600),
            new OrbitalDestination(SolarBodyProfile.ENCELADUS, 9500),
            new OrbitalDestination(SolarBodyProfile.MIMAS, 9500),
            new OrbitalDestination(SolarBodyProfile.URANUS, 10800),
            new OrbitalDestination(SolarBodyProfile.MIRANDA, 10900),
            new OrbitalDestination(SolarBodyProfile.NEPTUNE, 11600),
            new OrbitalDestination(SolarBodyProfile.TRITON, 11800),
            new OrbitalDestination(SolarBodyProfile.PROXIMA_CENTAURI_B, 14500),
            new OrbitalDestination(SolarBodyProfile.KEPLER_452B, 16000)
    );

    private KeplerianOrbitEngine() {}

    /**
     * Lands the player in the overworld: at their respawn point if it is set there, else at the
     * Ark generator's safe spawn, else above the shared spawn. Returns with nothing changed if the
     * overworld level is absent.
     */
    public static void returnToEarthSurface(ServerPlayer player, ModularRocketEntity rocket) {
        ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        player.m_8127_();
        if (rocket != null) rocket.m_146870_();

        // Ark mode is detected from the overworld's chunk generator type, and it also picks the
        // label in the arrival message.
        boolean isArkMode = overworld.m_7726_().m_8481_() instanceof com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;
        BlockPos respawnPos = player.m_8961_();
        BlockPos targetPos;
        // A respawn point set in another dimension is skipped, since its coordinates do not belong
        // to the overworld.
        if (respawnPos != null && player.m_8963_() == Level.f_46428_) {
            targetPos = respawnPos;
        } else if (isArkMode) {
            targetPos = com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator.findSafeSpawn(overworld, 0, 500);
        } else {
            BlockPos shared = overworld.m_220360_();
            // Example: a heightmap value of 40 gives y = max(64, 41) = 64, and a value of 80 gives
            // 81.
            int y = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, shared.m_123341_(), shared.m_123343_());
            targetPos = new BlockPos(shared.m_123341_(), Math.max(64, y + 1), shared.m_123343_());
        }

        player.m_8999_(overworld, targetPos.m_123341_() + 0.5D, targetPos.m_123342_() + 0.5D, targetPos.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());

        overworld.m_5594_(null, targetPos, SoundEvents.f_12513_, SoundSource.PLAYERS, 1.4F, 1.15F);

        String modeLabel = isArkMode ? "Ilha Mesozoica (Modo ARK)" : "Superfície da Terra (Overworld)";
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§a§l🌍 [REENTRADA ATMOSFÉRICA CONCLUÍDA] §fCápsula pousou com segurança em §e" + modeLabel + " §7[" + targetPos.m_123344_() + "]!"));
    }

    public static void performSeamlessOrbitalInsertion(ServerLevel fromLevel, ServerPlayer player, ModularRocketEntity rocket, int destinationIndex) {
        // Out-of-range indices are clamped, not rejected: -3 selects entry 0 (Earth surface) and
        // 99 selects entry 21 (KEPLER_452B).
        OrbitalDestination dest = DESTINATIONS.get(Math.max(0, Math.min(DESTINATIONS.size() - 1, destinationIndex)));

        if (dest.profile() == SolarBodyProfile.EARTH_SURFACE) {
            returnToEarthSurface(player, rocket);
            return;
        }

        ServerLevel targetLevel = fromLevel.m_7654_().m_129880_(SolarSystemDimensions.keyFor(dest.profile()));
        // If the body's level is not on the server, the player lands in the level they left, in
        // the same column.
        if (targetLevel == null) targetLevel = fromLevel;

        player.m_8127_();
        if (rocket != null) rocket.m_146870_();

        // The arrival keeps the player's current block X and Z; only the level and height change.
        int targetX = player.m_146903_();
        int targetZ = player.m_146907_();
        int targetY;

        // Bodies with no solid surface or near-zero gravity skip terrain and arrive at a fixed Y
        // of 196, with the pad at 195.
        if (dest.profile().gasGiantWithoutSolidSurface || dest.profile().gravityG <= 0.05F) {
            targetY = 196;
        } else {
            // Decoration runs before the heightmap query, so the surface height counts any blocks
            // placed around the landing site.
            PlanetarySurfaceDecorator.decorateAroundLandingSite(targetLevel, new BlockPos(targetX, 90, targetZ), dest.profile());
            int surfaceY = targetLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetX, targetZ);
            // Clamped to 64..240: a surface of 70 gives 71, 30 gives 64, and 250 gives 240.
            targetY = Math.max(64, Math.min(240, surfaceY + 1));
        }

        // The pad sits one block below the arrival Y, so the player stands on its centre; it is
        // built before the teleport.
        BlockPos padCenter = new BlockPos(targetX, targetY - 1, targetZ);
        ensureArrivalPlatform(targetLevel, padCenter, dest.profile());

        player.m_8999_(targetLevel, targetX + 0.5D, targetY + 0.5D, targetZ + 0.5D, player.m_146908_(), player.m_146909_());
        targetLevel.m_5594_(null, padCenter, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.5F, 1.2F);

        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(String.format(
                "§b§l🌌 [INSERÇÃO ORBITAL / PLANETÁRIA CONCLUÍDA] §fChegada em §e%s §8| §7Pressão: §b%.1f kPa §8| §7Gravidade: §e%.2fG §8| §7Traje Req: §d%s",
                dest.profile().ptName, dest.profile().surfacePressureKpa, dest.profile().gravityG, dest.profile().requiredSuit.ptName
        )));
    }

    /**
     * Writes a 5x5 layer around center and replaces the two blocks above every cell with one fixed
     * state, 75 writes in all with flag 3. Existing blocks are overwritten unconditionally.
     */
    public static void ensureArrivalPlatform(ServerLevel level, BlockPos center, SolarBodyProfile profile) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos p = center.m_7918_(dx, 0, dz);
                // This is the same gas-giant or 0.05G test as the insertion path, so
                // fixed-altitude arrivals get balloons with the airlock port in the centre cell.
                if (profile.gasGiantWithoutSolidSurface || profile.gravityG <= 0.05F) {
                    level.m_7731_(p, (dx == 0 && dz == 0) ? ModBlocks.DOCKING_AIRLOCK_PORT.get().m_49966_() : ModBlocks.AEROSTAT_BUOYANCY_BALLOON.get().m_49966_(), 3);
                } else {
                    level.m_7731_(p, selectPlanetaryArrivalPadBlock(profile), 3);
                }
                level.m_7731_(p.m_6630_(1), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(p.m_6630_(2), Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * Several bodies share a block, for example Europa, Enceladus, Miranda and Triton all get cryo
     * ice. Any profile not listed, such as EARTH_ORBIT or JUPITER_UPPER_ATMOSPHERE, falls to the
     * default.
     */
    private static BlockState selectPlanetaryArrivalPadBlock(SolarBodyProfile profile) {
        return switch (profile) {
            case MOON, GANYMEDE, CALLISTO, MIMAS -> ModBlocks.LUNAR_REGOLITH.get().m_49966_();
            case MARS -> ModBlocks.MARTIAN_OXIDE_REGOLITH.get().m_49966_();
            case MERCURY -> ModBlocks.MERCURIAN_SCORCHED_BASALT.get().m_49966_();
            case VENUS -> ModBlocks.VENUSIAN_SULFUR_CRUST.get().m_49966_();
            case EUROPA, ENCELADUS, MIRANDA, TRITON -> ModBlocks.EUROPA_CRYO_ICE.get().m_49966_();
            case IO -> ModBlocks.IO_SULFURIC_MAGMA_ROCK.get().m_49966_();
            case TITAN -> ModBlocks.TITAN_HYDROCARBON_SAND.get().m_49966_();
            case PROXIMA_CENTAURI_B -> Blocks.f_50723_.m_49966_();
            case KEPLER_452B -> Blocks.f_50378_.m_49966_();
            default -> Blocks.f_50075_.m_49966_();
        };
    }
}

/*
 * Plans and performs the final jump of a temporal trip between era dimensions. begin checks that
 * the era is unlocked and that its dimension exists, then hands off to TemporalTravelSequence,
 * whose countdown later calls finish. For the present day, finish lands the player by the
 * remembered teleporter. For past eras it lands them at a seeded paleoregion point found by
 * findSafeLandingPos and places a return pad nearby. ensureSafeFallback may place or clear blocks
 * so that a chosen spot can be stood in, and finish puts the pad blocks back if the move fails.
 */
package com.renlano.mesozoic.world.temporal;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;

import java.util.Random;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

public final class TemporalTravel {
	/**
	 * Energy charged per leg of a trip, so a past-era departure needs 500,000, the same upper
	 * bound TemporalTravelSequence accepts for a reservation.
	 */
	public static final int COST_MU = 250_000;

	private TemporalTravel() {
	}

	public static int requiredDepartureEnergy(TemporalEra era) {
		// Trips to any era other than the present day also reserve the cost of the return leg.
		return COST_MU + (era == TemporalEra.PRESENT_DAY ? 0 : COST_MU);
	}

	/**
	 * Tries cells level with feet at distances 2, 3 and 4 along the four axis directions, nearest
	 * ring first. A cell whose support passes the up-face sturdiness test is returned at once.
	 * Otherwise the first cell whose support is replaceable and has no block entity is kept and
	 * returned after all twelve candidates, so finish can place a support under it. The result is
	 * null if nothing qualifies.
	 */
	public static BlockPos findReturnPadPos(ServerLevel level, BlockPos feet) {
		BlockPos unsupported = null;
		for (int radius = 2; radius <= 4; radius++) {
			for (int[] offset : new int[][]{{radius, 0}, {-radius, 0}, {0, radius}, {0, -radius}}) {
				BlockPos at = feet.m_7918_(offset[0], 0, offset[1]);
				if (!level.m_46805_(at) || level.m_151570_(at.m_7494_())) continue;
				if (!level.m_8055_(at).m_247087_() || !level.m_8055_(at.m_7494_()).m_247087_()) continue;
				if (!level.m_6425_(at).m_76178_() || !level.m_6425_(at.m_7494_()).m_76178_()) continue;

				BlockState support = level.m_8055_(at.m_7495_());
				if (support.m_60783_(level, at.m_7495_(), Direction.UP)) return at;
				if (support.m_247087_() && level.m_7702_(at.m_7495_()) == null && unsupported == null) unsupported = at;
			}
		}
		return unsupported;
	}

	/**
	 * Fails with an action-bar message when the era is locked or the server has no level for it;
	 * otherwise the result is whether TemporalTravelSequence accepted the trip, which it refuses
	 * while one is already running.
	 */
	public static boolean begin(ServerPlayer player, TemporalEra era, int teleporterEnergy) {
		if (!TemporalProgression.isUnlocked(player, era)) {
			player.m_5661_(Component.m_237113_("This era is still temporally locked."), true);
			return false;
		}
		if (player.m_20194_() == null || player.m_20194_().m_129880_(era.dimension()) == null) {
			player.m_5661_(Component.m_237113_("Temporal destination is unavailable."), true);
			return false;
		}
		return TemporalTravelSequence.begin(player, era, teleporterEnergy);
	}

	/**
	 * Samples rings of growing radius around the origin: the centre gets one sample and ring r
	 * gets r/8 points clamped to 8..48, so r = 128 gives 16 and r = 512 gives 48. Each column is
	 * scanned down at most 16 blocks from its ocean-floor height for solid, dry ground that lacks
	 * one rejected tag, with free feet and head cells. The best-scoring spot is passed through
	 * ensureSafeFallback.
	 */
	public static BlockPos findSafeLandingPos(ServerLevel destWorld, int originX, int originZ) {
		int[] radii = {0, 8, 16, 24, 32, 48, 64, 96, 128, 192, 256, 384, 512};
		BlockPos bestCandidate = null;
		int bestScore = Integer.MIN_VALUE;

		for (int r : radii) {
			int samples = r == 0 ? 1 : Math.min(48, Math.max(8, r / 8));
			for (int i = 0; i < samples; i++) {
				double angle = 2.0 * Math.PI * i / samples;
				int x = originX + (int)Math.round(r * Math.cos(angle));
				int z = originZ + (int)Math.round(r * Math.sin(angle));

				// x >> 4 and z >> 4 are the chunk coordinates of the column, which must be loaded
				// before its heightmaps and blocks are read.
				destWorld.m_6325_(x >> 4, z >> 4);

				int worldSurface = destWorld.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
				// Columns with fluid just below the world-surface height are dropped before any
				// scanning.
				BlockPos surfaceWater = new BlockPos(x, worldSurface - 1, z);
				if (!destWorld.m_6425_(surfaceWater).m_76178_()) continue;

				int topY = destWorld.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);

				for (int surfaceY = topY; surfaceY >= Math.max(destWorld.m_141937_() + 2, topY - 16); surfaceY--) {
					if (surfaceY < destWorld.m_141937_() + 2 || surfaceY > destWorld.m_151558_() - 4) continue;

					BlockPos ground = new BlockPos(x, surfaceY - 1, z);
					BlockState groundState = destWorld.m_8055_(ground);
					FluidState fluid = destWorld.m_6425_(new BlockPos(x, surfaceY, z));
					FluidState groundFluid = destWorld.m_6425_(ground);

					if (!fluid.m_76178_() || !groundFluid.m_76178_()) continue;
					if (!destWorld.m_6425_(new BlockPos(x, surfaceY + 1, z)).m_76178_()) continue;
					if (groundState.m_60795_()) continue;
					if (groundState.m_204336_(BlockTags.f_13035_)) continue;
					if (!groundState.m_280296_()) continue;

					BlockPos feet = new BlockPos(x, surfaceY, z);
					BlockPos head = feet.m_7494_();

					if (!(destWorld.m_8055_(feet).m_60795_() || destWorld.m_8055_(feet).m_247087_())) continue;
					if (!(destWorld.m_8055_(head).m_60795_() || destWorld.m_8055_(head).m_247087_())) continue;

					// For example, at r = 16 with both tag bonuses and sky access the score is 984
					// + 200 + 100 + 150 = 1434; a centre spot needs 200 in bonuses to reach the
					// 1200 early exit.
					int score = 1000 - r;
					if (groundState.m_204336_(BlockTags.f_144274_)) score += 200;
					if (groundState.m_204336_(BlockTags.f_13029_)) score += 100;
					if (destWorld.m_45527_(feet)) score += 150;

					// Strict comparison keeps the first of equal scores, which within one column
					// is the highest spot.
					if (score > bestScore) {
						bestScore = score;
						bestCandidate = feet;
						if (r == 0 && score >= 1200) return ensureSafeFallback(destWorld, bestCandidate);
					}
				}
			}

			// Below radius 32 the next ring is still searched for a better score even when a
			// candidate exists.
			if (bestCandidate != null && r >= 32) return ensureSafeFallback(destWorld, bestCandidate);
		}

		if (bestCandidate != null) return ensureSafeFallback(destWorld, bestCandidate);

		// With no candidate anywhere, the motion-blocking height at the origin is clamped to at
		// least four above the minimum and four below the top, and the spot is then forced
		// standable.
		int fallbackY = destWorld.m_6924_(Heightmap.Types.MOTION_BLOCKING, originX, originZ);
		fallbackY = Math.max(destWorld.m_141937_() + 4, Math.min(fallbackY, destWorld.m_151558_() - 4));
		return ensureSafeFallback(destWorld, new BlockPos(originX, fallbackY, originZ));
	}

	/**
	 * Edits the world around feet: the block below becomes a fixed block when it fails the
	 * solidity test, carries the rejected tag or holds fluid; the feet and head cells are cleared
	 * when they hold fluid or are neither air nor replaceable. Returns feet itself.
	 */
	public static BlockPos ensureSafeFallback(ServerLevel level, BlockPos feet) {
		BlockState support = level.m_8055_(feet.m_7495_());
		if (!support.m_280296_() || support.m_204336_(BlockTags.f_13035_) || !level.m_6425_(feet.m_7495_()).m_76178_()) {
			level.m_7731_(feet.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
		}
		for (BlockPos at : new BlockPos[]{feet, feet.m_7494_()}) {
			BlockState block = level.m_8055_(at);
			if (!level.m_6425_(at).m_76178_() || (!block.m_60795_() && !block.m_247087_())) {
				level.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
			}
		}
		return feet;
	}

	/**
	 * Called when the countdown ends; true only when the player was actually moved, and a false
	 * result makes the caller refund the reservation.
	 */
	static boolean finish(ServerPlayer player, TemporalEra era, int teleporterEnergy) {
		ServerLevel destination = player.m_20194_() == null ? null : player.m_20194_().m_129880_(era.dimension());
		if (destination == null) return false;

		// Region rolls are seeded from the player's UUID and the destination's game time.
		Random random = new Random(player.m_20148_().getLeastSignificantBits() ^ destination.m_46467_());
		Paleoregion region = Paleoregion.pick(era, random);
		// For the present day the rolled region is still shown and stored, but its coordinates are
		// not used for the target.
		int targetX = era == TemporalEra.PRESENT_DAY ? destination.m_220360_().m_123341_() : region.x(random);
		int targetZ = era == TemporalEra.PRESENT_DAY ? destination.m_220360_().m_123343_() : region.z(random);
		player.getPersistentData().m_128359_("MesozoicLastPaleoregion", region.display());
		player.m_5661_(Component.m_237113_("Temporal lock: " + region.display()), false);

		BlockPos feet = era == TemporalEra.PRESENT_DAY
				? findPresentDayLanding(player, destination)
				: findSafeLandingPos(destination, targetX, targetZ);
		if (feet == null) {
			player.m_5661_(Component.m_237115_("message.mesozoic.teleporter.return_blocked"), true);
			return false;
		}

		BlockPos padPos = era == TemporalEra.PRESENT_DAY ? null : findReturnPadPos(destination, feet);
		if (era != TemporalEra.PRESENT_DAY && padPos == null) {
			player.m_5661_(Component.m_237115_("message.mesozoic.teleporter.no_return_space"), true);
			return false;
		}
		// The old pad and support states are kept so the finally block can restore them whenever
		// the player is not moved, including when pad setup fails or something throws.
		BlockState oldPad = padPos == null ? null : destination.m_8055_(padPos);
		BlockState oldSupport = padPos == null ? null : destination.m_8055_(padPos.m_7495_());
		boolean transferred = false;
		try {
			if (padPos != null) {
				if (!oldSupport.m_60783_(destination, padPos.m_7495_(), Direction.UP)) {
					destination.m_7731_(padPos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
				}
				// Returning false here leaves transferred false, so both pad blocks are restored.
				if (!destination.m_7731_(padPos, ModBlocks.TELEPORTER.get().m_49966_(), 3)) return false;
				if (!(destination.m_7702_(padPos) instanceof TeleporterBlockEntity tp)) return false;
				tp.configureReturnArrival(teleporterEnergy);
			}
			// The standard repositioning runs first, then the arrived entity is moved to the
			// centre of the landing block.
			Entity moved = player.changeDimension(destination, new ITeleporter() {
				@Override
				public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw, Function<Boolean, Entity> repositionEntity) {
					Entity arrived = repositionEntity.apply(false);
					if (arrived != null) arrived.m_6021_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
					return arrived;
				}
			});
			transferred = moved != null;
			// The departure teleporter is recorded only after a successful past-era move, for use
			// on the later return.
			if (transferred && era != TemporalEra.PRESENT_DAY) TemporalTravelSequence.rememberPresentDaySource(player);
			return transferred;
		} finally {
			if (!transferred && padPos != null) {
				destination.m_7731_(padPos, oldPad, 3);
				destination.m_7731_(padPos.m_7495_(), oldSupport, 3);
			}
		}
	}

	/**
	 * Uses the teleporter remembered on departure, or else the first teleporter waypoint the
	 * player owns in this dimension. When none is found, the spot is out of bounds, or no
	 * TeleporterBlockEntity is there, it warns and falls back to a search around spawn. Otherwise
	 * it tries square rings of radius 0 to 3 around the teleporter at heights 1, 0, 2 and -1 in
	 * that order. It returns the first spot with a sturdy support that is not one excluded block,
	 * no fluid, no cells with one rejected tag, and room for a standing player's box. The result
	 * is null if none fits.
	 */
	private static BlockPos findPresentDayLanding(ServerPlayer player, ServerLevel destination) {
		BlockPos source = TemporalTravelSequence.presentDaySource(player);
		if (source == null && player.m_20194_() != null) {
			source = TeleporterWaypointSavedData.get(player.m_20194_()).getWaypoints().stream()
					.filter(point -> point.isTeleporterBlock() && player.m_20148_().equals(point.ownerUuid()) && destination.m_46472_().m_135782_().toString().equals(point.dimension()))
					.map(TeleporterWaypointSavedData.WaypointEntry::pos).findFirst().orElse(null);
		}
		if (source == null || destination.m_151570_(source) || !destination.m_6857_().m_61937_(source)) {
			player.m_5661_(Component.m_237115_("message.mesozoic.teleporter.return_source_missing"), false);
			BlockPos spawn = destination.m_220360_();
			return findSafeLandingPos(destination, spawn.m_123341_(), spawn.m_123343_());
		}
		destination.m_46745_(source);
		if (!(destination.m_7702_(source) instanceof TeleporterBlockEntity)) {
			player.m_5661_(Component.m_237115_("message.mesozoic.teleporter.return_source_missing"), false);
			BlockPos spawn = destination.m_220360_();
			return findSafeLandingPos(destination, spawn.m_123341_(), spawn.m_123343_());
		}
		EntityDimensions dimensions = player.m_6972_(Pose.STANDING);
		for (int radius = 0; radius <= 3; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					// Keeps only cells on the ring's edge, so ring 1 has 8 cells and ring 3 has
					// 24.
					if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
					for (int dy : new int[]{1, 0, 2, -1}) {
						BlockPos feet = source.m_7918_(dx, dy, dz);
						if (destination.m_151570_(feet) || destination.m_151570_(feet.m_7494_()) || !destination.m_6857_().m_61937_(feet)) continue;
						destination.m_46745_(feet);
						BlockState support = destination.m_8055_(feet.m_7495_());
						if (!support.m_60783_(destination, feet.m_7495_(), Direction.UP)
								|| support.m_60713_(Blocks.f_50450_)) continue;
						if (!destination.m_6425_(feet).m_76178_() || !destination.m_6425_(feet.m_7494_()).m_76178_() || !destination.m_6425_(feet.m_7495_()).m_76178_()) continue;
						if (destination.m_8055_(feet).m_204336_(BlockTags.f_13076_) || destination.m_8055_(feet.m_7494_()).m_204336_(BlockTags.f_13076_)) continue;
						AABB body = dimensions.m_20393_(Vec3.m_82539_(feet));
						if (destination.m_45756_(player, body)) return feet;
					}
				}
			}
		}
		return null;
	}
}

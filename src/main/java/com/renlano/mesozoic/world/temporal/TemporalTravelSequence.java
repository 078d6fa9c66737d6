/*
 * Runs a countdown between accepting a temporal trip and performing it, and manages the energy
 * reservation paid for the trip. Active countdowns live in a static map keyed by player UUID. At
 * the end phase of each server tick they advance, emit particles, titles and sounds at fixed
 * ticks, and finally call TemporalTravel.finish. The reservation is a compound in the player's
 * persisted data that records the source teleporter and the amount paid. A completed trip clears
 * it, while failure, login, logout, death, a vanished player or server shutdown try to return the
 * energy to the source teleporter.
 */
package com.renlano.mesozoic.world.temporal;

import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TemporalTravelSequence {
	/**
	 * Countdown length in server ticks, 4.5 seconds at the normal 20 ticks per second.
	 */
	private static final int DURATION = 90;
	/**
	 * At most one countdown per player; held only in memory, which is why the stopping handler
	 * refunds every entry.
	 */
	private static final Map<UUID, Sequence> ACTIVE = new HashMap<>();

	private static final String RESERVATION = "MesozoicTemporalReservation";

	private TemporalTravelSequence() {
	}

	public static boolean isActive(ServerPlayer player) {
		return ACTIVE.containsKey(player.m_20148_());
	}

	public static boolean begin(ServerPlayer player, TemporalEra era, int teleporterEnergy) {
		if (ACTIVE.containsKey(player.m_20148_())) return false;
		ACTIVE.put(player.m_20148_(), new Sequence(player, era, teleporterEnergy));
		player.m_5661_(Component.m_237113_("Temporal coordinates locked: " + era.displayName()), true);
		player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 0.65f);
		return true;
	}

	@SubscribeEvent
	public static void serverTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
		Iterator<Map.Entry<UUID, Sequence>> it = ACTIVE.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, Sequence> entry = it.next();
			ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
			// A player who is gone or fails the liveness check has the reservation refunded
			// through the stored owner object, and the countdown is dropped.
			if (player == null || !player.m_6084_()) {
				refundReservation(entry.getValue().owner);
				it.remove();
				continue;
			}
			Sequence seq = entry.getValue();
			seq.tick++;

			double x = player.m_20185_();
			double y = player.m_20186_() + 1.0;
			double z = player.m_20189_();
			// Grows from 10 particles at tick 1 to 55 at tick 90.
			int portalCount = 10 + seq.tick / 2;
			player.m_284548_().m_8767_(ParticleTypes.f_123789_, x, y, z, portalCount, 1.2, 1.5, 1.2, 0.12);
			if (seq.tick > 25) player.m_284548_().m_8767_(ParticleTypes.f_175830_, x, y, z, 8, 1.0, 1.2, 1.0, 0.18);

			if (seq.tick == 20) {
				player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("TEMPORAL DISPLACEMENT")));
				player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("Destination: " + seq.era.displayName())));
				player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12288_, SoundSource.PLAYERS, 0.8f, 1.25f);
			}
			if (seq.tick == 55) {
				player.m_284548_().m_8767_(ParticleTypes.f_123747_, x, y, z, 1, 0, 0, 0, 0);
				player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.55f, 1.7f);
			}
			// The entry is removed whether or not the trip succeeds, so finish runs once per
			// countdown.
			if (seq.tick >= DURATION) {
				boolean arrived = false;
				try {
					arrived = TemporalTravel.finish(player, seq.era, seq.teleporterEnergy);
				} finally {
					// A completed trip consumes the reservation; a failed one is refunded.
					if (arrived) clearReservation(player);
					else refundReservation(player);
				}
				if (!arrived) {
					it.remove();
					continue;
				}
				player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(seq.era.displayName())));
				player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(seq.era.arrivalSubtitle())));
				it.remove();
			}
		}
	}

	/**
	 * Every reservation key lives in the PlayerPersisted compound, which is created on first use.
	 */
	private static CompoundTag persisted(ServerPlayer player) {
		CompoundTag data = player.getPersistentData();
		if (!data.m_128425_("PlayerPersisted", Tag.TAG_COMPOUND)) data.m_128365_("PlayerPersisted", new CompoundTag());
		return data.m_128469_("PlayerPersisted");
	}

	public static void reserveDeparture(ServerPlayer player, TeleporterBlockEntity source, int paid) {
		// Paid must be 1..500,000, the most a past-era departure costs, and the source must sit in
		// a level; otherwise this throws.
		if (paid <= 0 || paid > 500_000 || source.m_58904_() == null) throw new IllegalArgumentException("Invalid temporal reservation");
		CompoundTag reservation = new CompoundTag();
		reservation.m_128359_("SourceDimension", source.m_58904_().m_46472_().m_135782_().toString());
		reservation.m_128356_("SourcePos", source.m_58899_().m_121878_());
		reservation.m_128405_("Paid", paid);
		persisted(player).m_128365_(RESERVATION, reservation);
	}

	private static void clearReservation(ServerPlayer player) {
		persisted(player).m_128473_(RESERVATION);
	}

	/**
	 * Copies the reservation's source position only when its dimension matches the fixed Level
	 * key. It reads the reservation, so it must run before clearReservation, which the tick
	 * handler ensures by calling finish first.
	 */
	public static void rememberPresentDaySource(ServerPlayer player) {
		CompoundTag data = persisted(player);
		if (!data.m_128425_(RESERVATION, Tag.TAG_COMPOUND)) return;
		CompoundTag reservation = data.m_128469_(RESERVATION);
		if (!Level.f_46428_.m_135782_().toString().equals(reservation.m_128461_("SourceDimension"))) return;
		data.m_128356_("MesozoicPresentDayTeleporter", reservation.m_128454_("SourcePos"));
	}

	public static BlockPos presentDaySource(ServerPlayer player) {
		CompoundTag data = persisted(player);
		return data.m_128425_("MesozoicPresentDayTeleporter", Tag.TAG_LONG)
				? BlockPos.m_122022_(data.m_128454_("MesozoicPresentDayTeleporter"))
				: null;
	}

	/**
	 * True when no reservation remains afterwards, false when part is still owed. A bad amount,
	 * unknown dimension, unreachable position or missing teleporter drops the reservation without
	 * refund. Otherwise energy goes back into the source's storage: with 500,000 paid and room for
	 * 120,000, 380,000 stays reserved for a later attempt such as the next login.
	 */
	public static boolean refundReservation(ServerPlayer player) {
		CompoundTag data = persisted(player);
		if (!data.m_128425_(RESERVATION, Tag.TAG_COMPOUND)) return true;
		CompoundTag reservation = data.m_128469_(RESERVATION);
		int paid = reservation.m_128451_("Paid");
		ResourceLocation id = ResourceLocation.m_135820_(reservation.m_128461_("SourceDimension"));
		MinecraftServer server = player.m_20194_();
		if (paid <= 0 || paid > 500_000 || id == null || server == null) {
			clearReservation(player);
			return true;
		}
		ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
		BlockPos pos = BlockPos.m_122022_(reservation.m_128454_("SourcePos"));
		if (level == null || level.m_151570_(pos) || !level.m_6857_().m_61937_(pos)) {
			clearReservation(player); // The source location is unreachable, so the reservation is dropped.
			return true;
		}
		level.m_46745_(pos);
		if (!(level.m_7702_(pos) instanceof TeleporterBlockEntity source)) {
			clearReservation(player);
			player.m_5661_(Component.m_237115_("message.mesozoic.teleporter.refund_source_missing"), false);
			return true;
		}
		int refunded = source.energyStorage.receiveEnergy(paid, false);
		int remaining = paid - refunded;
		if (remaining == 0) {
			clearReservation(player);
			return true;
		}
		// Keep only the amount the source could not take back.
		reservation.m_128405_("Paid", remaining);
		player.m_5661_(Component.m_237115_("message.mesozoic.teleporter.refund_buffer_full"), false);
		return false;
	}

	@SubscribeEvent
	public static void login(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) refundReservation(player);
	}

	@SubscribeEvent
	public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			refundReservation(player);
			// Refunds before removing the countdown, so a trip cut short by logout returns its
			// energy at once or on a later login.
			ACTIVE.remove(player.m_20148_());
		}
	}

	@SubscribeEvent
	public static void death(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			refundReservation(player);
			ACTIVE.remove(player.m_20148_());
		}
	}

	@SubscribeEvent
	public static void stopping(ServerStoppingEvent event) {
		for (Sequence sequence : ACTIVE.values()) refundReservation(sequence.owner);
		ACTIVE.clear();
	}

	private static final class Sequence {
		final ServerPlayer owner;
		final TemporalEra era;
		final int teleporterEnergy;
		int tick;

		Sequence(ServerPlayer owner, TemporalEra era, int teleporterEnergy) {
			this.owner = owner;
			this.era = era;
			this.teleporterEnergy = teleporterEnergy;
		}
	}
}

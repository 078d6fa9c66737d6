/*
 * Implements a magazine-fed rifle whose ammo count, reload timer and essence mode all live in the
 * stack's NBT. A server-side fire request checks a per-player sequence number and a
 * one-request-per-tick limit, then spawns a projectile through shoot and takes one round from
 * "Rounds". Reloads take cartridges from the inventory at once into "PrepaidRounds", and settle
 * moves them into "Rounds" only after the "ReloadEnd" tick has passed. Fire requests, reload
 * requests, the use-tick hook and the per-tick hook all call settle. Sneaking with a reload
 * request or a right-click cycles the essence mode, which scales damage and picks the muzzle
 * particles and the shooter's effects.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.narrative.Stage15Narrative;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class IsotopeAssaultRifleItem extends Mesozoic3dItem {
	/**
	 * Magazine size; rounds() clamps the stored count into 0..24.
	 */
	public static final int MAGAZINE = 24;
	/**
	 * Reload length in ticks; "ReloadEnd" is written this far past "ReloadStart".
	 */
	public static final int RELOAD_TICKS = 60;
	/**
	 * Cooldown in ticks put on the item after each accepted shot in requestFire.
	 */
	public static final int FIRE_INTERVAL = 8;
	public static final float SPEED = 3.6F;
	/**
	 * Base spread for free-aim shots; aiming with the rifle lowers it to 0.45, while moving or
	 * being off the ground adds to it.
	 */
	public static final float SPREAD = 2.8F;

	public IsotopeAssaultRifleItem(Item.Properties props) { super(props, new ResourceLocation("mesozoic", "models/gltf/guns/runtime/m4_i_chrono.glb"), new Vector3f(), 1F); }
	/**
	 * Clamps the stored count so a bad tag still reads in range: a stored 30 reads as 24, and -5
	 * reads as 0.
	 */
	public static int rounds(ItemStack gun) { return Math.max(0, Math.min(MAGAZINE, gun.m_41784_().m_128451_("Rounds"))); }
	/**
	 * A reload is pending exactly while "PrepaidRounds" is positive; settle removes that tag when
	 * the reload completes.
	 */
	public static boolean reloading(ItemStack gun) { return gun.m_41784_().m_128451_("PrepaidRounds") > 0; }
	/**
	 * Fraction of the reload done, clamped to 0..1 and smoothed by partialTick; without
	 * "ReloadStart" the start is taken as 60 ticks before the end. Example: start 1000, level time
	 * 1030, partialTick 0.5 gives 30.5 / 60 ≈ 0.51.
	 */
	public static float reloadProgress(ItemStack gun, Level level, float partialTick) {
		if (!reloading(gun) || level == null) return 0F;
		CompoundTag nbt = gun.m_41784_();
		long end = nbt.m_128454_("ReloadEnd");
		long start = nbt.m_128441_("ReloadStart") ? nbt.m_128454_("ReloadStart") : end - RELOAD_TICKS;
		float elapsed = (level.m_46467_() - start) + partialTick;
		return Mth.m_14036_(elapsed / RELOAD_TICKS, 0F, 1F);
	}

	/**
	 * Adds up the counts of every cartridge stack over all inventory slots; a null player counts
	 * 0.
	 */
	public static int reserveAmmoCount(Player player) {
		if (player == null) return 0;
		int total = 0;
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			ItemStack stack = player.m_150109_().m_8020_(i);
			if (stack.m_150930_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get())) total += stack.m_41613_();
		}
		return total;
	}

	/**
	 * Does nothing until the level time reaches "ReloadEnd", so callers can run it every tick
	 * without effect.
	 */
	public static void settle(ItemStack gun, Level level) {
		CompoundTag nbt = gun.m_41784_();
		if (reloading(gun) && level.m_46467_() >= nbt.m_128454_("ReloadEnd")) {
			// Example: 5 rounds left plus 19 prepaid gives 24; the outer min keeps the total at 24
			// or below.
			nbt.m_128405_("Rounds", Math.min(MAGAZINE, rounds(gun) + Math.min(MAGAZINE, nbt.m_128451_("PrepaidRounds"))));
			nbt.m_128473_("PrepaidRounds"); nbt.m_128473_("ReloadEnd"); nbt.m_128473_("ReloadStart");
		}
	}

	public static boolean reload(ItemStack gun, Player player) {
		// Server side only; refuses while a reload is already pending or when the magazine is
		// full.
		if (player.m_9236_().f_46443_ || reloading(gun)) return false;
		int need = MAGAZINE - rounds(gun); if (need <= 0) return false;
		int paid = 0;
		// Takes cartridges slot by slot until the need is met: needing 19 with stacks of 10 and 16
		// takes 10, then 9.
		for (int i = 0; i < player.m_150109_().m_6643_() && paid < need; i++) {
			ItemStack ammo = player.m_150109_().m_8020_(i);
			if (ammo.m_150930_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get())) {
				int take = Math.min(need - paid, ammo.m_41613_());
				ammo.m_41774_(take); paid += take;
			}
		}
		// With no cartridges found, a player for whom m_7500_ is true gets a full refill without
		// spending any.
		if (paid == 0 && player.m_7500_()) paid = need;
		if (paid == 0) return false;
		long now = player.m_9236_().m_46467_();
		// The cartridges are already gone at this point; the rounds only reach the magazine later,
		// in settle.
		gun.m_41784_().m_128405_("PrepaidRounds", paid);
		gun.m_41784_().m_128356_("ReloadStart", now);
		gun.m_41784_().m_128356_("ReloadEnd", now + RELOAD_TICKS);
		player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11843_, SoundSource.PLAYERS, 0.85F, 1.15F);
		// Inventory stacks were shrunk directly, so every slot is sent again to keep the client in
		// step.
		syncInventoryToClient(player);
		return true;
	}

	/**
	 * Runs only for a ServerPlayer whose f_8906_ is set; it sends one slot packet per inventory
	 * slot with container id -2, then calls m_38946_ on f_36095_.
	 */
	private static void syncInventoryToClient(Player player) {
		if (player instanceof ServerPlayer serverPlayer && serverPlayer.f_8906_ != null) {
			for (int i = 0; i < serverPlayer.m_150109_().m_6643_(); i++) {
				serverPlayer.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-2, 0, i, serverPlayer.m_150109_().m_8020_(i)));
			}
			serverPlayer.f_36095_.m_38946_();
		}
	}

	/**
	 * Uses the main-hand rifle, or else the offhand one, and returns false when neither hand holds
	 * this item.
	 */
	public static boolean requestReload(ServerPlayer player) {
		if (player == null || !player.m_6084_() || player.m_5833_()) return false;
		ItemStack gun = player.m_21205_();
		if (!(gun.m_41720_() instanceof IsotopeAssaultRifleItem)) gun = player.m_21206_();
		if (!(gun.m_41720_() instanceof IsotopeAssaultRifleItem)) return false;
		ensureUnlockedForPlayer(player);
		// Settling first lets a reload that ended this tick count, so it doesn't block the choice
		// below.
		settle(gun, player.m_9236_());
		if (reloading(gun)) return false;
		
		// A magazine that isn't full, with no sneaking, starts a reload; a full magazine or
		// sneaking cycles the essence mode instead.
		if (rounds(gun) < MAGAZINE && !player.m_6144_()) {
			boolean started = reload(gun, player);
			// Reload refused, which here means no cartridges and no free refill, so the player
			// gets a sound and an action-bar message.
			if (!started) {
				player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.7F, 1.4F);
				player.m_5661_(Component.m_237113_("§c[M4-I] Sem cartuchos (Stabilized Isotope Cartridge) no inventário!"), true);
			}
			return started;
		}
		BossEssenceMode next = cycleBossMode(gun);
		player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8F, 1.35F);
		player.m_5661_(Component.m_237113_("§d[M4-I Big Bertha] §fModo de Essência: " + next.label), true);
		syncInventoryToClient(player);
		return true;
	}

	/**
	 * Ordinals are stored in both stack and projectile NBT, so reordering or inserting constants
	 * changes what saved data reads back.
	 */
	public enum BossEssenceMode {
		STANDARD_ISOTOPE("§bIsótopo Padrão (Plasma Rápido)", 1.0F),
		RAZORJAW_KING("§aEssência Razorjaw / The King (Veneno & Predador)", 1.25F),
		DEEP_MAW_KRAKEN("§3Essência Deep Maw / The Kraken (Choque Bio-Elétrico)", 1.35F),
		IRONBACK_SCORPION("§6Essência Ironback / Scorpion (Impacto Sísmico & Armadura)", 1.45F),
		PHASE_QUEEN_NIGHTMARE("§dEssência Phase Queen / Thoraxis (Antigravidade & Tempo)", 1.50F);

		public final String label;
		public final float damageMultiplier;
		BossEssenceMode(String label, float damageMultiplier) { this.label = label; this.damageMultiplier = damageMultiplier; }
	}

	public static BossEssenceMode bossMode(ItemStack gun) {
		int idx = gun.m_41784_().m_128451_("BossEssenceMode");
		// Indexes outside the enum fall back to STANDARD_ISOTOPE.
		return idx >= 0 && idx < BossEssenceMode.values().length ? BossEssenceMode.values()[idx] : BossEssenceMode.STANDARD_ISOTOPE;
	}

	public static BossEssenceMode cycleBossMode(ItemStack gun) {
		// Wraps around: PHASE_QUEEN_NIGHTMARE (ordinal 4) gives (4 + 1) % 5 = 0, which is
		// STANDARD_ISOTOPE.
		BossEssenceMode next = BossEssenceMode.values()[(bossMode(gun).ordinal() + 1) % BossEssenceMode.values().length];
		gun.m_41784_().m_128405_("BossEssenceMode", next.ordinal());
		return next;
	}

	/**
	 * Adds PROJECT_SENTINEL evidence to the player's narrative state and writes the state back
	 * only when that evidence was missing.
	 */
	private static void ensureUnlockedForPlayer(ServerPlayer serverPlayer) {
		CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(serverPlayer.m_284548_());
		CompoundTag state = data.narrativePlayer(serverPlayer.m_20148_());
		if (!Stage15Narrative.has(state, Stage15Narrative.Evidence.PROJECT_SENTINEL)) {
			Stage15Narrative.evidence(state, Stage15Narrative.Evidence.PROJECT_SENTINEL);
			data.putNarrativePlayer(serverPlayer.m_20148_(), state);
		}
	}

	public static void shoot(Level level, LivingEntity shooter, LivingEntity target) {
		if (level.f_46443_) return;
		IsotopeRifleProjectile shot = ModEntities.ISOTOPE_PROJECTILE.get().m_20615_(level);
		if (shot == null) return;

		// Only a player shooter takes the mode from its main-hand stack; any other shooter fires
		// STANDARD_ISOTOPE.
		BossEssenceMode mode = shooter instanceof Player shootingPlayer ? bossMode(shootingPlayer.m_21205_()) : BossEssenceMode.STANDARD_ISOTOPE;

		shot.m_5602_(shooter); shot.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
		// Example: a player in IRONBACK_SCORPION mode deals 2.8 × 1.45 = 4.06, and a non-player
		// deals 1.6 × 1.0.
		double baseDmg = (shooter instanceof Player ? 2.8D : 1.6D) * mode.damageMultiplier;
		shot.m_36781_(baseDmg);
		// Copies the mode onto the projectile so it can still be read after the shot leaves the
		// gun.
		shot.getPersistentData().m_128405_("BossEssenceMode", mode.ordinal());
		
		shot.m_6034_(shooter.m_20185_(), shooter.m_20188_() - .12D, shooter.m_20189_()); shot.origin(shot.m_20182_());
		if (target == null) {
			// Spread build-up, for example hip fire while moving and airborne: 2.8 + 0.8 + 1.5 =
			// 5.1.
			boolean ads = shooter.m_6117_() && shooter.m_21211_().m_41720_() instanceof IsotopeAssaultRifleItem;
			float spread = ads ? .45F : SPREAD;
			if (shooter.m_20184_().m_165925_() > .005D) spread += .8F;
			if (!shooter.m_20096_()) spread += 1.5F;
			shot.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(), 0F, SPEED, spread);
		} else {
			Vec3 delta = target.m_146892_().m_82546_(shot.m_20182_());
			// Aims at the target with Y raised by 4% of the distance: a target 20 blocks away gets
			// +0.8, and the spread stays at 2.8.
			shot.m_6686_(delta.f_82479_, delta.f_82480_ + .04D * delta.m_82553_(), delta.f_82481_, SPEED, 2.8F);
		}
		
		level.m_7967_(shot);
		level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11928_, SoundSource.PLAYERS, .65F, 1.7F);
		
		if (level instanceof ServerLevel server) {
			// Muzzle point is 0.8 blocks along the shooter's look vector.
			Vec3 muzzle = shooter.m_146892_().m_82549_(shooter.m_20154_().m_82490_(.8D));
			var particle = switch (mode) {
				case RAZORJAW_KING -> ParticleTypes.f_123748_;
				case DEEP_MAW_KRAKEN -> ParticleTypes.f_175830_;
				case IRONBACK_SCORPION -> ParticleTypes.f_123744_;
				case PHASE_QUEEN_NIGHTMARE -> ParticleTypes.f_123789_;
				default -> ParticleTypes.f_123810_;
			};
			server.m_8767_(particle, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 4, .04D, .04D, .04D, .02D);
		}
		
		// Short 40- or 60-tick effects on the shooter, given again on every shot in those modes.
		if (shooter instanceof Player shootingPlayerEffects) {
			if (mode == BossEssenceMode.RAZORJAW_KING) {
				shootingPlayerEffects.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false));
			} else if (mode == BossEssenceMode.IRONBACK_SCORPION) {
				shootingPlayerEffects.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, false, false));
			} else if (mode == BossEssenceMode.PHASE_QUEEN_NIGHTMARE) {
				shootingPlayerEffects.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
			}
		}
	}

	/**
	 * Right-click never fires; shots go through requestFire. Sneaking on the server cycles the
	 * mode, and otherwise the item only starts being used.
	 */
	@Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack gun = player.m_21120_(hand);
		if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
			ensureUnlockedForPlayer(serverPlayer);
		}
		if (!level.f_46443_ && player.m_6144_()) {
			BossEssenceMode next = cycleBossMode(gun);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8F, 1.35F);
			player.m_5661_(Component.m_237113_("§d[M4-I Big Bertha] §fModo de Essência: " + next.label), true);
			syncInventoryToClient(player);
			return InteractionResultHolder.m_19092_(gun, level.f_46443_);
		}
		// Right-click starts a reload only when the magazine is empty.
		if (!level.f_46443_ && rounds(gun) == 0) reload(gun, player);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(gun);
	}
	@Override public int m_8105_(ItemStack gun) { return 72000; }
	@Override public UseAnim m_6164_(ItemStack gun) { return UseAnim.NONE; }
	/**
	 * While the item is in use, the server settles each use tick so a reload can finish mid-hold.
	 */
	@Override public void m_5929_(Level level, LivingEntity entity, ItemStack gun, int remaining) {
		if (!level.f_46443_ && entity instanceof Player) settle(gun, level);
	}

	public static boolean unlocked(Player player) {
		// Either m_7500_ being true or PROJECT_SENTINEL evidence in saved data unlocks it; a
		// Player that isn't a ServerPlayer and fails m_7500_ counts as locked.
		return player.m_7500_() || player instanceof ServerPlayer serverPlayer && Stage15Narrative.has(CenomesozoicAdventureSavedData.get(serverPlayer.m_284548_()).narrativePlayer(serverPlayer.m_20148_()), Stage15Narrative.Evidence.PROJECT_SENTINEL);
	}
	public static boolean requestFire(Player player, int sequence) {
		if (player.m_9236_().f_46443_ || !player.m_6084_() || player.m_5833_() || sequence < 0) return false;
		ItemStack gun = player.m_21205_();
		if (!(gun.m_41720_() instanceof IsotopeAssaultRifleItem item) || !unlocked(player)) return false;
		CompoundTag state = player.getPersistentData();
		int previous = state.m_128441_("M4ISequence") ? state.m_128451_("M4ISequence") : -1;
		// Sequences must rise by 1 to 1024 over the last accepted one: after 10, values 11..1034
		// pass, and the first request, with previous -1, may be 0..1023.
		if (sequence <= previous || (long) sequence - previous > 1024L) return false;
		long now = player.m_9236_().m_46467_();
		if (state.m_128441_("M4IRequestTick") && state.m_128454_("M4IRequestTick") == now) return false;
		// Recorded before the reload and cooldown checks, so a request refused by those still uses
		// up its sequence number and its tick.
		state.m_128405_("M4ISequence", sequence); state.m_128356_("M4IRequestTick", now);
		settle(gun, player.m_9236_());
		if (reloading(gun) || player.m_36335_().m_41519_(item)) return false;
		// An empty magazine starts a reload and reports no shot.
		if (rounds(gun) <= 0) { reload(gun, player); return false; }
		shoot(player.m_9236_(), player, null);
		gun.m_41784_().m_128405_("Rounds", rounds(gun) - 1);
		player.m_36335_().m_41524_(item, FIRE_INTERVAL);
		syncInventoryToClient(player);
		return true;
	}
	
	@Override public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		if (level.f_46443_) return;
		if (selected && entity instanceof ServerPlayer serverPlayer) ensureUnlockedForPlayer(serverPlayer);
		boolean wasReloading = reloading(stack);
		if (wasReloading) {
			long end = stack.m_41784_().m_128454_("ReloadEnd");
			// Plays halfway through the 60-tick reload, and only if this hook runs on exactly that
			// tick.
			if (level.m_46467_() == end - 30L) level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11842_, SoundSource.PLAYERS, .75F, 1.2F);
		}
		settle(stack, level);
		// The completion sound and sync happen only on the tick where settle ended the reload.
		if (wasReloading && !reloading(stack)) {
			level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11841_, SoundSource.PLAYERS, .9F, 1.25F);
			if (entity instanceof Player playerEntity) syncInventoryToClient(playerEntity);
		}
	}
	
	@Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		int r = rounds(stack);
		tooltip.add(Component.m_237113_("Munição no Pente: " + r + " / " + MAGAZINE).m_130940_(r > 0 ? ChatFormatting.AQUA : ChatFormatting.RED));
		tooltip.add(Component.m_237113_("Modo Big Bertha: " + bossMode(stack).label));
		tooltip.add(Component.m_237113_("§dShift + Clique Direito: §7Alterna Essência dos Chefes (Estilo Antarchy Big Bertha)"));
		if (reloading(stack)) {
			tooltip.add(Component.m_237113_("Recarregando... (+" + stack.m_41784_().m_128451_("PrepaidRounds") + ")").m_130940_(ChatFormatting.YELLOW));
		} else {
			tooltip.add(Component.m_237113_("Aperte [R] para recarregar com Stabilized Isotope Cartridge").m_130940_(ChatFormatting.GRAY));
		}
	}
}

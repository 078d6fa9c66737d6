/*
 * Keeps a hydrogen count and a mode index in the stack's NBT, read through clamped accessors.
 * consume spends fuel, the gas capability adds it, and sneaking right-click cycles the mode. The
 * durability bar serves as a fuel gauge, and client rendering is handed to SuperSoldierSuitClient.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.client.SuperSoldierSuitClient;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Mochila de propulsão com modos NORMAL, HOVER e DISABLED.
 * Reservatório de 24000 unidades do gás "hydrogen", abastecido pela capability GasHandler.
 * Ciclagem de modo: clicar com o botão direito (Item.use) quando agachado (Shift).
 */
public final class JetpackItem extends ArmorItem {
	/**
	 * Fuel ceiling; hydrogen() clamps stored values into 0..24000.
	 */
	public static final int CAPACITY = 24_000;
	public static final int NORMAL_COST = 4;
	public static final int HOVER_COST = 2;

	/** Modo salvo na NBT; valores inválidos contam como DISABLED. */
	public enum Mode { NORMAL, HOVER, DISABLED }

	public JetpackItem() { super(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)); }

	/**
	 * Order is NORMAL, HOVER, DISABLED; an invalid index reads as DISABLED, so the next cycle
	 * gives (2 + 1) % 3 = 0, which is NORMAL.
	 */
	public static Mode mode(ItemStack stack) {
		int n = stack.m_41784_().m_128451_("JetpackMode");
		return n >= 0 && n < Mode.values().length ? Mode.values()[n] : Mode.DISABLED;
	}
	public static void cycle(ItemStack stack) { stack.m_41784_().m_128405_("JetpackMode", (mode(stack).ordinal() + 1) % Mode.values().length); }

	public static int hydrogen(ItemStack stack) { return Math.max(0, Math.min(CAPACITY, stack.m_41784_().m_128451_("JetpackHydrogen"))); }
	/**
	 * All or nothing: with 3 left, consume(4) returns false and leaves 3.
	 */
	public static boolean consume(ItemStack stack, int amount) {
		if (amount <= 0 || hydrogen(stack) < amount) return false;
		stack.m_41784_().m_128405_("JetpackHydrogen", hydrogen(stack) - amount);
		return true;
	}

	@Override
	public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
		// Aceita apenas hidrogênio; nunca libera gás.
		GasHandler handler = new GasHandler() {
			// Takes only what fits: with 23990 stored, an offer of 50 accepts 10; a simulate call
			// reports that without writing.
			@Override public int fill(GasStack gas, boolean simulate) {
				if (!gas.gas().equals("hydrogen")) return 0;
				int accepted = Math.min(gas.amount(), CAPACITY - hydrogen(stack));
				if (!simulate && accepted > 0) stack.m_41784_().m_128405_("JetpackHydrogen", hydrogen(stack) + accepted);
				return accepted;
			}
			// Always hands back an empty hydrogen stack, whatever amount is asked for.
			@Override public GasStack drain(int amount, boolean simulate) { return new GasStack("hydrogen", 0); }
		};
		return new ICapabilityProvider() {
			// One LazyOptional per provider wraps the handler tied to this stack; any other
			// capability gets empty.
			private final LazyOptional<GasHandler> gas = LazyOptional.of(() -> handler);
			@Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return cap == GasHandler.CAPABILITY ? gas.cast() : LazyOptional.empty(); }
		};
	}

	/**
	 * Never loses durability; m_142522_ below forces the bar to show, as fuel.
	 */
	@Override public boolean isDamageable(ItemStack stack) { return false; }
	@Override public boolean m_142522_(ItemStack stack) { return true; }
	/**
	 * Bar width scales 0..13 with fuel: 12000 gives 6.5, which rounds to 7.
	 */
	@Override public int m_142158_(ItemStack stack) { return Math.round(13F * hydrogen(stack) / CAPACITY); }
	@Override public int m_142159_(ItemStack stack) { return 0x46CBD5; }
	@Override public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
		lines.add(Component.m_237110_("tooltip.mesozoic.jetpack_fuel", hydrogen(stack), CAPACITY));
		lines.add(Component.m_237110_("tooltip.mesozoic.jetpack_mode", mode(stack).name()));
		lines.add(Component.m_237115_("tooltip.mesozoic.jetpack_source"));
	}

	@Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Sneaking cycles the mode on the server only and skips the armor-equip behaviour of
		// super.
		if (player.m_6144_()) {
			if (!level.f_46443_) cycle(stack);
			return InteractionResultHolder.m_19092_(stack, level.f_46443_);
		}
		return super.m_7203_(level, player, hand);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		SuperSoldierSuitClient.initialize(consumer);
	}
}

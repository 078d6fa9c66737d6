/*
 * Forms a block item that stores energy under BlockEntityTag.Energy and exposes it through the
 * Forge energy capability, as a station or a cube. Sneak-use toggles a PortableEnabled flag. Each
 * inventory tick on the server, the first enabled stack of each variant services the player's
 * chest-slot suit: the station pulls energy from a cube and runs a suit maintenance service, while
 * a cube pushes energy straight into an unbroken suit. A per-player game-tick marker in persistent
 * data limits cube transfers to one successful transfer per tick.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.suit.SuitMaintenance;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public final class PortableEnergyBlockItem extends Mesozoic3dBlockItem {
    /**
     * Chooses between the two variants. The station holds 1,000,000 and moves at most 10,000 per
     * call, while the cube holds 10,000,000 and moves 100,000. Stations default to disabled and
     * cubes to enabled.
     */
    private final boolean station;

    public PortableEnergyBlockItem(Block block, String modelPath, boolean station) {
        super(block, new Properties().m_41487_(1), new ResourceLocation("mesozoic", modelPath), new Vector3f(), 1.0F);
        this.station = station;
    }

    public int capacity() {
        return station ? 1_000_000 : 10_000_000;
    }

    /**
     * A stack without a tag reads as 0. The stored value is clamped into 0..capacity, so a bad or
     * oversized number in the tag never goes out of range.
     */
    public int storedEnergy(ItemStack stack) {
        if (!stack.m_41782_()) return 0;
        CompoundTag block = stack.m_41783_().m_128469_("BlockEntityTag");
        return Math.max(0, Math.min(capacity(), block.m_128451_("Energy")));
    }

    /**
     * Clamps into 0..capacity and creates the tag if needed. The compound is put back so that a
     * freshly created empty BlockEntityTag is actually stored.
     */
    public void storedEnergy(ItemStack stack, int value) {
        CompoundTag tag = stack.m_41784_();
        CompoundTag block = tag.m_128469_("BlockEntityTag");
        block.m_128405_("Energy", Math.max(0, Math.min(capacity(), value)));
        tag.m_128365_("BlockEntityTag", block);
    }

    /**
     * An explicit PortableEnabled flag always wins. Without one, cubes count as enabled and
     * stations as disabled.
     */
    public boolean enabled(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_("PortableEnabled") ? stack.m_41783_().m_128471_("PortableEnabled") : !station;
    }

    @Override
    public net.minecraftforge.common.capabilities.ICapabilityProvider initCapabilities(ItemStack stack, net.minecraft.nbt.CompoundTag nbt) {
        return new net.minecraftforge.common.capabilities.ICapabilityProvider() {
            final net.minecraftforge.common.util.LazyOptional<net.minecraftforge.energy.IEnergyStorage> cap =
                net.minecraftforge.common.util.LazyOptional.of(() -> new net.minecraftforge.energy.IEnergyStorage() {
                    @Override public int getEnergyStored() { return stack.m_41613_() == 1 ? storedEnergy(stack) : 0; }
                    @Override public int getMaxEnergyStored() { return capacity(); }
                    @Override public boolean canReceive() { return stack.m_41613_() == 1; }
                    @Override public boolean canExtract() { return stack.m_41613_() == 1; }

                    @Override
                    public int receiveEnergy(int amount, boolean simulate) {
                        if (!canReceive()) return 0;
                        // The amount accepted is the smallest of the request, the per-call limit
                        // and the free space, never below 0. For example, a cube holding 9,950,000
                        // asked to take 200,000 is capped to 100,000 and then to the 50,000 of
                        // free space.
                        int accepted = Math.max(0, Math.min(Math.min(amount, station ? 10_000 : 100_000), capacity() - storedEnergy(stack)));
                        if (!simulate && accepted > 0) storedEnergy(stack, storedEnergy(stack) + accepted);
                        return accepted;
                    }

                    @Override
                    public int extractEnergy(int amount, boolean simulate) {
                        if (!canExtract()) return 0;
                        // The amount given is the smallest of the request, the per-call limit and
                        // what is stored. For example, a station holding 3,000 asked for 50,000 is
                        // capped to 10,000 and then gives 3,000.
                        int given = Math.max(0, Math.min(Math.min(amount, station ? 10_000 : 100_000), storedEnergy(stack)));
                        if (!simulate && given > 0) storedEnergy(stack, storedEnergy(stack) - given);
                        return given;
                    }
                });

            @Override
            public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> requested,
                                                                                    @org.jetbrains.annotations.Nullable net.minecraft.core.Direction side) {
                // Only the energy capability is offered, and it is the same from every side.
                return requested == net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY ? cap.cast()
                    : net.minecraftforge.common.util.LazyOptional.empty();
            }
        };
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Non-sneaking use is passed on untouched.
        if (!player.m_6144_()) return InteractionResultHolder.m_19098_(stack);
        if (!level.f_46443_) {
            // A real creative player holding an empty item has it filled to capacity before the
            // toggle.
            if (player.m_7500_() && !(player instanceof net.minecraftforge.common.util.FakePlayer)
                && storedEnergy(stack) == 0) storedEnergy(stack, capacity());
            // The new state is the inverse of the current effective state, default included, and
            // is stored explicitly from then on.
            boolean active = !enabled(stack);
            stack.m_41784_().m_128379_("PortableEnabled", active);
            player.m_5661_(Component.m_237115_(active ? "item.mesozoic.portable.enabled" : "item.mesozoic.portable.disabled"), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Scans the inventory in slot order for the first single-item, enabled stack of the requested
     * variant. Cubes must also hold energy, but stations need not. If none match, it returns the
     * empty stack.
     */
    private static ItemStack first(Player player, boolean station) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41613_() == 1 && stack.m_41720_() instanceof PortableEnergyBlockItem item && item.station == station
                && item.enabled(stack) && (station || item.storedEnergy(stack) > 0)) return stack;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, for living players who are not spectators.
        if (level.f_46443_ || !(entity instanceof Player player) || !player.m_6084_() || player.m_5833_()) return;
        boolean realPlayer = player instanceof ServerPlayer && !(player instanceof net.minecraftforge.common.util.FakePlayer);
        // Real creative players get an empty item refilled for free. A station with no explicit
        // flag is also switched on.
        if (realPlayer && player.m_7500_() && storedEnergy(stack) == 0) {
            storedEnergy(stack, capacity());
            if (station && (!stack.m_41782_() || !stack.m_41783_().m_128441_("PortableEnabled"))) stack.m_41784_().m_128379_("PortableEnabled", true);
        }
        // The identity check makes sure only the first eligible stack of each variant acts, so
        // duplicate items do not service the suit several times.
        if (!enabled(stack) || first(player, station) != stack) return;
        ItemStack suit = player.m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST);
        // The suit is skipped when it needs no work and, for real players, its shield is already
        // at 100 or more. For other players, only needsWork decides.
        if (!SuitMaintenance.needsWork(suit) && (!realPlayer || com.renlano.mesozoic.suit.SuitSystems.shield(suit) >= 100.0F)) return;
        net.minecraftforge.energy.IEnergyStorage own =
            stack.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY).orElse(null);
        if (own == null) return;
        if (station) {
            // The station first tops itself up with up to 10,000 from the first usable cube, and
            // then services the suit from its own storage.
            ItemStack cube = first(player, false);
            if (!cube.m_41619_()) cube.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY)
                .ifPresent(source -> SuitMaintenance.transfer(source, own, 10_000));
            var result = SuitMaintenance.service(suit, own);
            if (result.repaired() > 0 || result.transferred() > 0) {
                // Records the game time of the last service that repaired or moved anything.
                stack.m_41784_().m_128356_("PortableLastService", level.m_46467_());
                if (realPlayer) {
                    SuperSoldierSuitItem.repairAllParts(suit, 2.0F);
                    SuperSoldierSuitItem.syncEquippedSuit((ServerPlayer) player);
                }
            }
        } else if (!SuperSoldierSuitItem.isBroken(suit)) {
            net.minecraft.nbt.CompoundTag budget = player.getPersistentData();
            long gameTime = level.m_46467_();
            // If a transfer already happened during this game tick, the cube does nothing more.
            if (budget.m_128441_("PortableCubeTick") && budget.m_128454_("PortableCubeTick") == gameTime) return;
            suit.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY).ifPresent(target -> {
                // Moves up to 512 per tick. The tick marker is written only when something
                // actually moved, so a failed attempt does not block a retry within the same tick.
                int moved = SuitMaintenance.transfer(own, target, 512);
                if (moved <= 0) return;
                budget.m_128356_("PortableCubeTick", gameTime);
                if (realPlayer) {
                    SuperSoldierSuitItem.repairAllParts(suit, 1.0F);
                    SuperSoldierSuitItem.syncEquippedSuit((ServerPlayer) player);
                }
            });
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Shows the stored and maximum energy, a hint that depends on the variant, and the
        // effective enabled state.
        tooltip.add(Component.m_237110_("item.mesozoic.portable.energy", storedEnergy(stack), capacity()));
        tooltip.add(Component.m_237115_(station ? "item.mesozoic.portable.station_hint" : "item.mesozoic.portable.cube_hint"));
        tooltip.add(Component.m_237115_(enabled(stack) ? "item.mesozoic.portable.enabled" : "item.mesozoic.portable.disabled"));
    }
}

/*
 * Stores a vehicle's ID, owner and lock flag in a "VehicleSecurity" compound inside the entity's
 * persistent data; data creates that compound on demand. id assigns a random UUID the first time
 * it is asked, and claimIfUnowned and save rely on it. interact applies the key-then-lock rule
 * that the vehicle entities share.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.item.VehicleKeyItem;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class VehicleSecurity {
    private static final String TAG = "VehicleSecurity";

    private VehicleSecurity() {}

    public static boolean isVehicle(Entity entity) {
        return entity instanceof MesozoicVehicleEntity || entity instanceof FieldUTVEntity;
    }

    public static CompoundTag data(Entity entity) {
        CompoundTag root = entity.getPersistentData();
        // 10 = tipo de tag composta
        if (!root.m_128425_(TAG, 10)) root.m_128365_(TAG, new CompoundTag());
        return root.m_128469_(TAG);
    }

    public static UUID id(Entity entity) {
        CompoundTag data = data(entity);
        // The UUID is generated once and stored, so every later call returns the same value.
        if (!data.m_128403_("VehicleId")) data.m_128362_("VehicleId", UUID.randomUUID());
        return data.m_128342_("VehicleId");
    }

    public static void claimIfUnowned(Entity vehicle, Player player) {
        // Does nothing when f_46443_ is set. The first player passed in becomes Owner, and later
        // calls keep that owner.
        if (vehicle.m_9236_().f_46443_) return;
        id(vehicle);
        if (player != null && !data(vehicle).m_128403_("Owner")) data(vehicle).m_128362_("Owner", player.m_20148_());
    }

    public static boolean locked(Entity vehicle) {
        return data(vehicle).m_128471_("Locked");
    }

    public static void save(Entity vehicle, CompoundTag tag) {
        // An ID is made before writing, except when f_46443_ is set.
        if (!vehicle.m_9236_().f_46443_) id(vehicle);
        // Grava UUID, dono e estado de bloqueio junto com a entidade.
        tag.m_128365_(TAG, data(vehicle).m_6426_());
    }

    public static void load(Entity vehicle, CompoundTag tag) {
        // Replaces the whole compound, so a saved tag without it resets ID, owner and lock.
        vehicle.getPersistentData().m_128365_(TAG, tag.m_128425_(TAG, 10)
                ? tag.m_128469_(TAG).m_6426_() : new CompoundTag());
    }

    /** Regra comum de chave e bloqueio para as entidades de veículo. */
    public static InteractionResult interact(Entity vehicle, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // A held key takes priority over the lock. When f_46443_ is set this returns SUCCESS;
        // otherwise VehicleKeyItem.useVehicle decides.
        if (held.m_41720_() instanceof VehicleKeyItem key) {
            if (vehicle.m_9236_().f_46443_) return InteractionResult.SUCCESS;
            return key.useVehicle(held, player, vehicle);
        }
        // A locked vehicle refuses other interaction, showing a status message and returning FAIL.
        // PASS lets the caller continue.
        if (!vehicle.m_9236_().f_46443_ && locked(vehicle)) {
            player.m_5661_(Component.m_237115_("message.mesozoic.vehicle_locked"), true);
            return InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }
}

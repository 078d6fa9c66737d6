/*
 * Binds a key stack to one vehicle and then uses it to toggle that vehicle's lock. useVehicle
 * stores the bond in the stack tag under "VehicleId" and reads owner and lock state through
 * VehicleSecurity. An unbound key claims an unowned vehicle, and a bound key works only on the
 * vehicle whose id matches. The tooltip reads the same tag to show whether the key is bound.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.entity.vehicle.VehicleSecurity;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public final class VehicleKeyItem extends Mesozoic3dItem {

    public VehicleKeyItem(Properties properties) {
        super(properties, new ResourceLocation("mesozoic", "models/gltf/item/vehicle_keys.glb"), new Vector3f(0, 0, 0), 1.0F);
    }

    /**
     * The action runs only on the server, on a vehicle that is still present and within reach. The
     * 64.0 limit is checked against a squared distance, so the reach is 8 blocks. Binding returns
     * CONSUME without touching the lock, so a fresh key needs a second use to lock anything.
     */
    public InteractionResult useVehicle(ItemStack stack, Player player, Entity target) {
        if (target.m_9236_().f_46443_ || target.m_213877_() || !VehicleSecurity.isVehicle(target) || player.m_20280_(target) > 64.0D) {
            return InteractionResult.FAIL;
        }
        CompoundTag vehicleTag = VehicleSecurity.data(target);
        CompoundTag keyTag = stack.m_41784_();
        UUID targetId = VehicleSecurity.id(target);
        if (!keyTag.m_128403_("VehicleId")) {
            // An unbound key can only be bound by the vehicle's recorded owner, or by anyone when
            // no owner is recorded.
            if (vehicleTag.m_128403_("Owner") && !vehicleTag.m_128342_("Owner").equals(player.m_20148_())) {
                player.m_5661_(Component.m_237115_("message.mesozoic.vehicle_not_owner"), true);
                return InteractionResult.FAIL;
            }
            VehicleSecurity.claimIfUnowned(target, player);
            keyTag.m_128362_("VehicleId", targetId);
            player.m_5661_(Component.m_237115_("message.mesozoic.vehicle_key_bound"), true);
            return InteractionResult.CONSUME;
        }
        if (!keyTag.m_128342_("VehicleId").equals(targetId)) {
            player.m_5661_(Component.m_237115_("message.mesozoic.vehicle_wrong_key"), true);
            return InteractionResult.FAIL;
        }
        // Flips the lock: an unlocked vehicle becomes locked and shows the "locked" message, and a
        // locked one becomes unlocked.
        boolean enabled = !VehicleSecurity.locked(target);
        vehicleTag.m_128379_("Locked", enabled);
        player.m_5661_(Component.m_237115_(enabled ? "message.mesozoic.vehicle_locked" : "message.mesozoic.vehicle_unlocked"), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(stack.m_41782_() && stack.m_41783_().m_128403_("VehicleId") ? "tooltip.mesozoic.vehicle_key_bound" : "tooltip.mesozoic.vehicle_key_empty"));
        if (stack.m_41782_() && stack.m_41783_().m_128403_("VehicleId")) {
            // A UUID string is always 36 characters long, so this shows only its first hex group,
            // for example 1a2b3c4d.
            tooltip.add(Component.m_237113_(stack.m_41783_().m_128342_("VehicleId").toString().substring(0, 8)));
        }
    }
}

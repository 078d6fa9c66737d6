/*
 * Blocks mounting of a vehicle that VehicleSecurity reports as locked, on the server side only.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.entity.vehicle.VehicleSecurity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class VehicleLockEvents {
    private VehicleLockEvents() {}

    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        Entity vehicle = event.getEntityBeingMounted();
        // Dismounts are never stopped here, so a rider can always leave a vehicle that becomes
        // locked.
        if (event.isMounting()
                && vehicle != null
                && !vehicle.m_9236_().f_46443_
                && VehicleSecurity.isVehicle(vehicle)
                && VehicleSecurity.locked(vehicle)) {
            event.setCanceled(true);
        }
    }
}

/*
 * Refuses a player's sneak dismount from a mod vehicle when leaving would be unsafe, and tells the
 * rider why at a throttled rate.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class VehicleSafetyEvents {
    private VehicleSafetyEvents() {
    }

    @SubscribeEvent
    public static void exit(EntityMountEvent event) {
        // Only a deliberate sneak-dismount by a live player is checked
        if (!event.isDismounting() || !(event.getEntityMounting() instanceof Player rider)
                || !(rider.m_6144_() && !rider.m_213877_())) {
            return;
        }

        boolean unsafe = false;
        boolean nowhere = false;

        // A flying vehicle counts as unsafe unless it is grounded for exit or the rider's ability
        // flag is set.
        if (event.getEntityBeingMounted() instanceof MesozoicVehicleEntity vehicle) {
            // A removed or destroyed vehicle always lets the rider off, even mid-air.
            if (vehicle.m_213877_() || vehicle.health() <= 0.0F) {
                return;
            }
            unsafe = vehicle.spec().mode == VehicleSpec.Mode.FLIGHT
                    && !vehicle.groundedForExit()
                    && !rider.m_150110_().f_35936_;

            // A vehicle with no safe exit spot also keeps the rider aboard.
            nowhere = vehicle.findSafeExit(rider).isEmpty();
        } else if (event.getEntityBeingMounted() instanceof FieldUTVEntity utv) {
            if (utv.m_213877_() || utv.vehicleHealth() <= 0.0F) {
                return;
            }

            nowhere = utv.findSafeExit(rider).isEmpty();
        } else {
            return;
        }

        if (unsafe || nowhere) {
            event.setCanceled(true);
            // The message is shown only when the level is not client-side and the rider's tick
            // count is a multiple of 40; the landing message takes priority over the no-exit one.
            if (!event.getLevel().f_46443_ && rider.f_19797_ % 40 == 0) {
                rider.m_5661_(Component.m_237115_(
                        unsafe ? "message.mesozoic.land_before_dismount" : "message.mesozoic.no_safe_vehicle_exit"), true);
            }
        }
    }
}

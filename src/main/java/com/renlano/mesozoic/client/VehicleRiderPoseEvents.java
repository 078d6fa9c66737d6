/*
 * Tilts riders in lean-forward vehicle seats by pushing a pose matrix before the player renders
 * and popping it afterwards. The before handler records each pushed player's UUID in PUSHED. The
 * after handler pops only for a UUID it removes from that set, so a pop happens only for a player
 * that was pushed.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class VehicleRiderPoseEvents {
    private static final Set<java.util.UUID> PUSHED = new java.util.HashSet<>();
    private static final Quaternionf LOCAL = new Quaternionf();
    private static final Quaternionf INVERSE = new Quaternionf();
    private static final Map<VehicleSpec, Quaternionf> LEANS = new EnumMap<>(VehicleSpec.class);
    static {
        for (VehicleSpec spec : VehicleSpec.values()) {
            // Each lean is precomputed from the first seat's pitch offset in degrees, so every
            // lean-forward seat of a spec uses that same angle.
            LEANS.put(spec, new Quaternionf().rotationX((float) Math.toRadians(spec.seats.get(0).pitchOffset())));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void before(RenderPlayerEvent.Pre e) {
        net.minecraft.world.entity.Entity vehicleEntity = e.getEntity().m_20202_();
        if (!(vehicleEntity instanceof MesozoicVehicleEntity vehicle)) return;
        int index = vehicle.m_20197_().indexOf(e.getEntity());
        // The rider's position in the m_20197_ list is its seat index; a rider without a matching
        // seat is left untouched.
        if (index < 0 || index >= vehicle.spec().seats.size()) return;
        if (vehicle.spec().seats.get(index).pose() != com.renlano.mesozoic.entity.vehicle.VehicleSeatDefinition.SeatPose.LEAN_FORWARD) return;
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // The lean pivots 0.75 above the origin: rotate into the vehicle's yaw frame, tilt about
        // X, rotate back, then undo the offset.
        pose.m_85837_(0.0D, 0.75D, 0.0D);
        float yaw = (float) Math.toRadians(vehicle.m_146908_());
        // LOCAL and INVERSE are reused scratch quaternions that rotationY overwrites on each call.
        pose.m_252781_(LOCAL.rotationY(-yaw));
        pose.m_252781_(LEANS.get(vehicle.spec()));
        pose.m_252781_(INVERSE.rotationY(yaw));
        pose.m_85837_(0.0D, -0.75D, 0.0D);
        PUSHED.add(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void after(RenderPlayerEvent.Post e) {
        if (PUSHED.remove(e.getEntity().m_20148_())) e.getPoseStack().m_85849_();
    }
}

/*
 * Reads movement keys once per client tick, in the END phase, and turns them into jetpack and
 * vehicle input. Jetpack input goes to the server on even ticks while a JetpackItem is in the
 * chest slot. Thrust is also applied locally through PoweredEquipmentEvents on every tick while
 * mc.f_91080_ is null. Vehicle controls are sent only when the player is the vehicle's m_6688_.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.event.PoweredEquipmentEvents;
import com.renlano.mesozoic.item.JetpackItem;
import com.renlano.mesozoic.network.JetpackInputPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.VehicleControlPacket;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class VehicleClientEvents {
@SubscribeEvent
    public static void tick(net.minecraftforge.event.TickEvent.ClientTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
if (mc.f_91074_ != null && mc.f_91074_.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof JetpackItem && mc.f_91074_.f_19797_ % 2 == 0) {
    // Each axis is one key minus its opposite, so it is -1, 0 or 1, and holding both keys gives 0.
    float forward = (mc.f_91066_.f_92085_.m_90857_() ? 1f : 0f) - (mc.f_91066_.f_92087_.m_90857_() ? 1f : 0f);
    float strafe = (mc.f_91066_.f_92086_.m_90857_() ? 1f : 0f) - (mc.f_91066_.f_92088_.m_90857_() ? 1f : 0f);
    // While mc.f_91080_ is non-null, every input is sent as false or zero, so the packet carries
    // released keys rather than whatever is held.
    MesozoicNetwork.CHANNEL.sendToServer(new JetpackInputPacket(mc.f_91080_ == null && mc.f_91066_.f_92089_.m_90857_(), mc.f_91080_ == null && mc.f_91066_.f_92090_.m_90857_(), false, mc.f_91080_ == null ? forward : 0f, mc.f_91080_ == null ? strafe : 0f));
}
if (mc.f_91074_ != null && mc.f_91080_ == null) {
    float forward = (mc.f_91066_.f_92085_.m_90857_() ? 1f : 0f) - (mc.f_91066_.f_92087_.m_90857_() ? 1f : 0f);
    float strafe = (mc.f_91066_.f_92086_.m_90857_() ? 1f : 0f) - (mc.f_91066_.f_92088_.m_90857_() ? 1f : 0f);
    PoweredEquipmentEvents.thrust(mc.f_91074_, mc.f_91066_.f_92089_.m_90857_(), mc.f_91066_.f_92090_.m_90857_(), forward, strafe);
}
if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof MesozoicVehicleEntity vehicle) || vehicle.m_6688_() != mc.f_91074_) return;
        float throttle = ((mc.f_91080_ == null && mc.f_91066_.f_92085_.m_90857_()) ? 1f : 0f) - ((mc.f_91080_ == null && mc.f_91066_.f_92087_.m_90857_()) ? 1f : 0f);
        // Steering, like strafe, is left minus right.
        float steering = ((mc.f_91080_ == null && mc.f_91066_.f_92086_.m_90857_()) ? 1f : 0f) - ((mc.f_91080_ == null && mc.f_91066_.f_92088_.m_90857_()) ? 1f : 0f);
        boolean flight = vehicle.spec().mode == com.renlano.mesozoic.entity.vehicle.VehicleSpec.Mode.FLIGHT;
        // Lift exists only in FLIGHT mode: f_92089_ gives 1 and f_92091_ gives -1.
        float lift = flight && mc.f_91080_ == null ? ((mc.f_91066_.f_92089_.m_90857_() ? 1f : 0f) - (mc.f_91066_.f_92091_.m_90857_() ? 1f : 0f)) : 0f;
        // Sending only on even tick counts halves the packet rate, to 10 per second at the usual
        // 20 ticks per second.
        if (mc.f_91074_.f_19797_ % 2 == 0) {
            // The last flag is true while mc.f_91080_ is set, or when f_92089_ is held on a
            // non-flight vehicle, where that key does not feed lift.
            MesozoicNetwork.CHANNEL.sendToServer(new VehicleControlPacket(steering, throttle, lift, mc.f_91080_ != null || (!flight && mc.f_91066_.f_92089_.m_90857_())));
        }
    }
}

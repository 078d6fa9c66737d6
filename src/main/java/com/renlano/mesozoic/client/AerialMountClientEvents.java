/*
 * Reports the ascend input to the server while the local player rides a PteranodonEntity or
 * AnhangueraEntity. Once per client tick, it compares the current riding and key state with two
 * static fields from the last tick. A packet is sent only when riding starts, when the key state
 * changes while riding, or as a release when riding ends while ascending.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.AnhangueraEntity;
import com.renlano.mesozoic.PteranodonEntity;
import com.renlano.mesozoic.network.AerialMountInputPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AerialMountClientEvents {
    /**
     * Hold the state seen at the end of the last tick, shared by every tick call.
     */
    private static boolean previousAscending;
    private static boolean wasPiloting;

    private AerialMountClientEvents() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        boolean piloting = minecraft.f_91074_ != null
                && (minecraft.f_91074_.m_20202_() instanceof PteranodonEntity
                || minecraft.f_91074_.m_20202_() instanceof AnhangueraEntity);
        // Always false when not piloting, so a dismount is stored as not ascending.
        boolean ascending = piloting && minecraft.f_91066_.f_92089_.m_90857_();
        // only send when the input state changes, plus a release when dismounting mid-ascent
        if (piloting && (!wasPiloting || ascending != previousAscending)) {
            // On the first riding tick the current state is sent even if it is false, so the
            // server starts from a known value.
            MesozoicNetwork.CHANNEL.sendToServer(new AerialMountInputPacket(ascending));
        } else if (!piloting && wasPiloting && previousAscending) {
            MesozoicNetwork.CHANNEL.sendToServer(new AerialMountInputPacket(false));
        }
        // Updated after the send decision, so the next tick compares against this tick's values.
        wasPiloting = piloting;
        previousAscending = ascending;
    }
}

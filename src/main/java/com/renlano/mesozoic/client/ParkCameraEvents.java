/*
 * Takes over the client camera and movement while a live ParkSecurityScreen is open. The screen
 * supplies the camera position and angles and receives the player's movement input. Each of the
 * three handlers first checks the current screen and isLive, and does nothing otherwise.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.client.gui.ParkSecurityScreen;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class ParkCameraEvents {
    /**
     * Looked up once when the class loads; the camera method taking three doubles is then invoked
     * reflectively on each frame.
     */
    private static final Method POSITION = ObfuscationReflectionHelper.findMethod(
            Camera.class, "m_90584_", double.class, double.class, double.class);

    @SubscribeEvent public static void hand(RenderHandEvent event) {
        if (Minecraft.m_91087_().f_91080_ instanceof ParkSecurityScreen screen && screen.isLive())
            event.setCanceled(true);
    }

    @SubscribeEvent public static void angles(ViewportEvent.ComputeCameraAngles event) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof ParkSecurityScreen screen) || !screen.isLive()) return;
        Vec3 pos = screen.videoPosition((float) event.getPartialTick());
        // A null video position leaves the normal camera, including its angles, untouched for that
        // frame.
        if (pos == null) return;
        try { POSITION.invoke(event.getCamera(), pos.f_82479_, pos.f_82480_, pos.f_82481_); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot position park camera", e); }
        event.setYaw(screen.videoYaw());
        event.setPitch(screen.videoPitch());
        event.setRoll(0);
    }

    @SubscribeEvent public static void input(MovementInputUpdateEvent event) {
        if (Minecraft.m_91087_().f_91080_ instanceof ParkSecurityScreen screen && screen.isLive())
            screen.playerInput(event.getInput());
    }
}

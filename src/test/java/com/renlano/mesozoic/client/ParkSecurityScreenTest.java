/*
 * Drives the park security screen end to end in one test. A drone and a remote are set up on the
 * server, a ClientSide mirror opens the screen, and buttons are pressed by their labels. The test
 * expects the device list first, then a live feed. In the feed, the camera-angle event puts the
 * camera at the feed's video position with zero roll. A mode button then switches the drone to
 * manual, and leaving the feed undoes that.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.gui.ParkSecurityScreen;
import com.renlano.mesozoic.entity.ParkDroneEntity;
import com.renlano.mesozoic.server.Play;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Camera;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** The park security screen on the client: the device list and a drone's live feed. */
class ParkSecurityScreenTest {

    @Test
    void theRemoteListsTheDroneWhoseFeedTakesManualControlAndGoesBackToTheList() {
        ServerPlayer keeper = Play.op("Warden");
        ParkDroneEntity drone = Play.spawn(ModEntities.PARK_DRONE.get(), keeper.m_284548_(), 3.5, 65, 0.5);
        ItemStack remote = new ItemStack(ModItems.DRONE_REMOTE.get());
        keeper.m_21008_(InteractionHand.MAIN_HAND, remote);
        // The drone is interacted with while the remote is in the main hand, and five ticks then
        // run, so whatever this interaction records has settled before the client side is built.
        drone.m_6096_(keeper, InteractionHand.MAIN_HAND);
        TestWorld.tick(5);
        try (ClientSide client = new ClientSide(keeper)) {
            // The drone is mirrored to the client before the remote is used, so the list has it to
            // show as the labelled button pressed below.
            client.mirror(drone);
            remote.m_41720_().m_7203_(keeper.m_9236_(), keeper, InteractionHand.MAIN_HAND);
            ParkSecurityScreen list = (ParkSecurityScreen) client.mc.f_91080_;
            assertFalse(list.isLive());

            client.press("Drone — on-line");
            ParkSecurityScreen feed = (ParkSecurityScreen) client.mc.f_91080_;
            assertTrue(feed.isLive());
            Camera camera = new Camera();
            // The event is built with fixed angle values and posted on the Forge bus. The
            // assertions then read back what the listeners left on the camera and on the event.
            ViewportEvent.ComputeCameraAngles view = new ViewportEvent.ComputeCameraAngles(camera, 0.0, 0.0F, 0.0F, 5.0F);
            MinecraftForge.EVENT_BUS.post(view);
            assertEquals(feed.videoPosition(0.0F), camera.m_90583_(), "the view is the drone's");
            assertEquals(0.0F, view.getRoll());
            // Pressing the button labelled for automatic mode is what switches the drone to
            // manual, and the widget is then looked up by its new label.
            client.press("Automático");
            assertTrue(drone.isManual());
            client.widget("Manual");

            // Going back from the feed is expected both to return the drone to automatic and to
            // show the list, not a live feed.
            client.press("gui.back");
            assertFalse(drone.isManual());
            assertFalse(((ParkSecurityScreen) client.mc.f_91080_).isLive());
        }
    }
}

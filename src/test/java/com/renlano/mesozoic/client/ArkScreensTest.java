/*
 * Drives the ARK client screens for a server player through ClientSide, whose helpers press
 * buttons by label, click at coordinates, tick, mirror an entity and render an overlay to text.
 * Each test puts a survivor on the ARK island holding a specimen implant and uses it: sneaking
 * opens the survivor creator, otherwise the implant terminal opens, also when the implant is used
 * on a tamed creature. Results are checked on the server through ArkSurvivorData, the player's
 * dimension and position, or the creature's persistent data.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.client.gui.ArkImplantScreen;
import com.renlano.mesozoic.client.gui.ArkSpawnZoneScreen;
import com.renlano.mesozoic.client.gui.CreateSurvivorScreen;
import com.renlano.mesozoic.server.Play;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/** The ARK screens on the client: the survivor creator, the spawn map, the implant terminal and the HUDs. */
class ArkScreensTest {

    /** A player on the ARK island holding a specimen implant. */
    private static ServerPlayer survivor(String name) {
        ServerLevel ark = Play.arkLevel();
        Play.ground(ark, 0, 0, 8);
        ServerPlayer player = TestWorld.player(ark, name);
        player.m_6021_(0.5, 64, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPECIMEN_IMPLANT.get()));
        return player;
    }

    private static void useImplant(ServerPlayer player, boolean sneaking) {
        player.m_20260_(sneaking);
        // Sneaking is set before the use call because it decides which screen opens; the held
        // item's use method is called directly, as a main-hand right click would.
        player.m_21205_().m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
    }

    @Test
    void theCreatorSavesTheLookAndLeadsToTheSpawnMapWhoseZoneTheSurvivorWakesIn() {
        ServerPlayer player = survivor("Castaway");
        try (ClientSide client = new ClientSide(player)) {
            useImplant(player, true);
            assertInstanceOf(CreateSurvivorScreen.class, client.mc.f_91080_);

            client.press("Female");
            // One press moves the hair style one step, to PONYTAIL as checked below.
            client.press("Hair: ");
            AbstractWidget height = client.widget("Height: ");
            // The slider track is inset 4 pixels on each side, so this clicks three quarters along
            // it; the slider shows that as 115% and saves height 1.15.
            client.click(height.m_252754_() + 4 + 0.75 * (height.m_5711_() - 8), height.m_252907_() + 2, 0);
            assertEquals("Height: 115%", height.m_6035_().getString());
            client.press("CREATE SURVIVOR");

            ArkSurvivorData saved = ArkSurvivorData.get(player);
            assertEquals(ArkSurvivorData.Gender.FEMALE, saved.getGender());
            assertEquals(ArkSurvivorData.HairStyle.PONYTAIL, saved.getHairStyle());
            assertEquals(1.15F, saved.getHeight(), 1e-4);
            ArkSpawnZoneScreen map = assertInstanceOf(ArkSpawnZoneScreen.class, client.mc.f_91080_);

            // The map lies right of a 175-pixel panel and a 20-pixel margin, with 110 pixels of
            // height held back. On a 480 by 270 screen mapW is 285 and mapH is 160, so the click
            // lands at (311, 113), which spawns the survivor near (50, -950) in north zone 2.
            int mapW = map.f_96543_ - 175 - 20;
            int mapH = map.f_96544_ - 110;
            map.m_6375_(175 + (int) (0.48f * mapW), 56 + (int) (0.36f * mapH), 0);
            client.press("SPAWN SURVIVOR");

            assertSame(Play.arkLevel(), player.m_284548_());
            assertEquals(Play.arkLevel().m_46472_().m_135782_(), ArkSurvivorData.get(player).getSelectedDimension());
            // Positions may be up to 16 blocks either way from the zone point.
            assertEquals(50, player.m_146903_(), 16);
            assertEquals(-950, player.m_146907_(), 16);
            // Thirty client ticks pass before the wakeup overlay is drawn, and its text must name
            // the chosen zone.
            client.tick(30);
            String hud = ClientSide.drawOverlay("ark_wakeup_overlay");
            assertTrue(hud.contains("NORTH ZONE 2"), hud);
        }
    }

    @Test
    void aPickOnAnErasTabWakesTheSurvivorInThatEra() {
        // The Jurassic level is created before the survivor; choosing its tab and South Zone 3
        // sends the survivor there, near (450, 950).
        ServerLevel jurassic = Play.eraLevel(TemporalEra.JURASSIC);
        ServerPlayer player = survivor("Time-castaway");
        try (ClientSide client = new ClientSide(player)) {
            useImplant(player, true);
            client.press("CREATE SURVIVOR");
            client.press("Jurássico");
            client.press("South Zone 3");
            client.press("SPAWN SURVIVOR");
        }
        // These checks run after the client side is closed, so they read only server state.
        assertSame(jurassic, player.m_284548_());
        assertEquals(450, player.m_146903_(), 16);
        assertEquals(950, player.m_146907_(), 16);
        assertEquals(jurassic.m_46472_().m_135782_(), ArkSurvivorData.get(player).getSelectedDimension());
    }

    @Test
    void theCreatorOpensWithTheLookTheSurvivorAlreadyHas() {
        ServerPlayer player = survivor("Returning");
        ArkSurvivorData look = ArkSurvivorData.get(player);
        look.setGender(ArkSurvivorData.Gender.FEMALE);
        ArkSurvivorData.set(player, look);
        try (ClientSide client = new ClientSide(player)) {
            // The look reaches the client through the sync packet before the creator opens, so the
            // Female button already carries the tick mark.
            com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.send(
                    net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                    new com.renlano.mesozoic.network.ArkSyncSurvivorPacket(player.m_20148_(), look));
            useImplant(player, true);

            assertTrue(client.widget("Female").m_6035_().getString().contains("✔"));
        }
    }

    @Test
    void theTerminalSpendsAStatPointAndUnlocksAnEngramWithItsKit() {
        ServerPlayer player = survivor("Scholar");
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setAvailableStatPoints(1);
        data.setEngramPoints(20);
        ArkSurvivorData.set(player, data);
        try (ClientSide client = new ClientSide(player)) {
            // Syncing first lets the terminal show the one stat point and 20 engram points set
            // above.
            ArkEvents.syncSurvivorToClient(player);
            useImplant(player, false);
            assertInstanceOf(ArkImplantScreen.class, client.mc.f_91080_);

            // The first plus button spends the point on HEALTH, and the engram is bought through
            // the button labelled with its cost.
            client.press("§a§l+");
            client.press("2. Engrams (20 EP)");
            client.press("§e" + ArkSurvivorData.EngramPerk.BEAST_WHISPERER.cost + " EP");
            client.press("1. Attributes");

            assertFalse(client.widget("§a§l+").f_93623_, "no point left to spend");
            // Looking up this label checks that the tab now reads 5 EP, meaning the engram took 15
            // of the 20 points.
            client.widget("2. Engrams (5 EP)");
        }
        ArkSurvivorData after = ArkSurvivorData.get(player);
        assertEquals(1, after.getStatPoints(ArkSurvivorData.StatType.HEALTH));
        assertEquals(0, after.getAvailableStatPoints());
        assertTrue(after.hasEngram(ArkSurvivorData.EngramPerk.BEAST_WHISPERER));
        // Unlocking the engram also put its kit's stone pick in the inventory.
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.ARK_STONE_PICK.get())));
    }

    @Test
    void aTamedCreaturesPointIsSpentFromTheDinosTabAndItsBannerShowsItsLevel() {
        ServerPlayer player = survivor("Keeper");
        Mob trike = ModEntities.TRICERATOPS.get().m_20615_(player.m_9236_());
        trike.m_6034_(0.5, 64, 6.5);
        player.m_9236_().m_7967_(trike);
        trike.getPersistentData().m_128379_("ArkTamed", true);
        trike.getPersistentData().m_128362_("ArkOwnerUuid", player.m_20148_());
        // The trike counts as tamed only through persistent data: a flag, the owner's UUID and one
        // unspent dino point.
        trike.getPersistentData().m_128405_("ArkDinoPoints", 1);
        try (ClientSide client = new ClientSide(player)) {
            // mirror returns the client's copy of the trike, used to check that the server's
            // change reaches the client.
            Mob seen = client.mirror(trike);
            // Using the implant on the creature calls the item's entity interaction directly,
            // which opens the terminal.
            player.m_21205_().m_41720_().m_6880_(player.m_21205_(), player, trike, InteractionHand.MAIN_HAND);
            assertInstanceOf(ArkImplantScreen.class, client.mc.f_91080_);

            client.press("3. Dinos (1)");
            client.press("+ Melee");

            // Both the server trike and its client copy show Melee 1 and no points left.
            assertEquals(1, trike.getPersistentData().m_128451_("ArkStatMelee"));
            assertEquals(1, seen.getPersistentData().m_128451_("ArkStatMelee"));
            assertEquals(0, seen.getPersistentData().m_128451_("ArkDinoPoints"));

            // With the screen closed and both view angles zeroed, the player at (0.5, 64, 0.5)
            // faces along +z toward the trike at (0.5, 64, 6.5), which the target banner needs.
            client.mc.m_91152_(null);
            client.player.m_146926_(0.0F);
            client.player.m_146922_(0.0F);
            String banner = ClientSide.drawOverlay("ark_dino_target_hud");
            // Colour codes are stripped before the level text is matched.
            assertTrue(banner.replaceAll("§.", "").contains("Lvl " + trike.getPersistentData().m_128451_("ArkLevel")), banner);
        }
    }
}

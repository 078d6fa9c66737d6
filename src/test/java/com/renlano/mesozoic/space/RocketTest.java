/*
 * Tests walk the launch-pad flow. useOn calls a block's use method directly with a chosen held
 * stack, and padWithRocket places a pad at PAD and clicks five parts onto it. An empty-handed
 * click opens the VabRocketAssemblyMenu, whose buttons are then pressed by id. The tests read back
 * the menu's checklist flags, the pad block entity's part list, and the ModularRocketEntity
 * instances found around PAD. Other cases cover taking a part back, the ten-part limit, a save and
 * load of the pad, the flight terminal, uncrewed flight, and the client screen's buttons.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.space.celestial.map.SolarSystemMapScreen;
import com.renlano.mesozoic.space.celestial.orbit.KeplerianOrbitEngine;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;
import com.renlano.mesozoic.space.rocket.vab.RocketLaunchPadBlockEntity;
import com.renlano.mesozoic.space.rocket.vab.VabRocketAssemblyMenu;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/** The VAB: parts attached on the launch pad, the rocket launched from its menu, the flight to a body. */
class RocketTest {
    /**
     * rockets() and pad() both look at this position, so every pad a test builds must stand here.
     */
    static final BlockPos PAD = new BlockPos(0, 64, 0);

    /**
     * The stack object itself goes into the hand. When the handler consumes a part it shrinks the
     * caller's own ItemStack, and when it refuses the count is unchanged, which the tests read
     * afterwards. The hit is on the block centre, facing up.
     */
    static void useOn(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        BlockState state = player.m_284548_().m_8055_(pos);
        state.m_60734_().m_6227_(state, player.m_284548_(), pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** A pad on the level with the five parts a flight needs attached by the player's clicks. */
    static ServerPlayer padWithRocket(ServerLevel level) {
        // The player stands two blocks from the pad along z, beside it rather than on it.
        level.m_7731_(PAD, ModBlocks.ROCKET_LAUNCH_PAD.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(level, "pilot");
        player.m_6021_(0.5, 64, 2.5);
        // The order matters: the capsule is clicked on last, so the sneaking-removal test expects
        // it to come back first, leaving the other four in this order.
        for (RegistryObject<Item> part : List.of(ModItems.ROCKET_ENGINE_SEA_LEVEL, ModItems.CRYO_FUEL_TANK_LH2_LOX,
                ModItems.ROCKET_HULL_25M, ModItems.ROCKET_GUIDANCE_AVIONICS, ModItems.CREW_REENTRY_CAPSULE)) {
            useOn(player, PAD, new ItemStack(part.get()));
        }
        return player;
    }

    @Test
    void aRocketAssembledOnThePadFliesItsPilotToTheMoon() {
        ServerLevel earth = TestWorld.level();
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        ServerPlayer pilot = padWithRocket(earth);
        // An empty hand without sneaking opens the menu. A value of 31 means all five low flag
        // bits are set for the five attached parts.
        useOn(pilot, PAD, ItemStack.f_41583_);
        VabRocketAssemblyMenu menu = assertInstanceOf(VabRocketAssemblyMenu.class, pilot.f_36096_);
        assertEquals(31, menu.getChecklistFlags());

        // After button 3, the pad's part list is empty and a rocket stands near PAD. This shows
        // that the parts moved from the pad into the new entity.
        menu.m_6366_(pilot, 2);
        menu.m_6366_(pilot, 2);
        menu.m_6366_(pilot, 3);

        ModularRocketEntity rocket = rockets(earth).get(0);
        assertTrue(((RocketLaunchPadBlockEntity) earth.m_7702_(PAD)).getAssembledParts().isEmpty());
        // The first interact seats the pilot, as the assertSame shows. The second, made while
        // seated, launches the rocket.
        rocket.m_6096_(pilot, InteractionHand.MAIN_HAND);
        assertSame(rocket, pilot.m_20202_());
        rocket.m_6096_(pilot, InteractionHand.MAIN_HAND);
        assertTrue(rocket.isLaunched());

        // Ticks run one at a time, up to 600, and stop as soon as the pilot leaves Earth's level.
        // By then the rocket must already be gone and the pilot must stand at y 64 or above on the
        // Moon.
        for (int i = 0; i < 600 && pilot.m_9236_() == earth; i++) {
            TestWorld.tick(1);
        }

        assertSame(moon, pilot.m_9236_());
        assertFalse(rocket.m_6084_());
        assertTrue(pilot.m_20186_() >= 64);
    }

    static List<ModularRocketEntity> rockets(ServerLevel level) {
        // PAD's cell is grown by 400 each way, so a rocket that has already climbed is still
        // found.
        return level.m_45976_(ModularRocketEntity.class, new AABB(PAD).m_82400_(400));
    }

    static RocketLaunchPadBlockEntity pad(ServerLevel level) {
        return (RocketLaunchPadBlockEntity) level.m_7702_(PAD);
    }

    @Test
    void aPadWithoutPropulsionIsNotLaunchedAndKeepsItsParts() {
        ServerLevel earth = TestWorld.level();
        earth.m_7731_(PAD, ModBlocks.ROCKET_LAUNCH_PAD.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(earth, "builder");
        useOn(player, PAD, new ItemStack(ModItems.ROCKET_HULL_25M.get()));
        useOn(player, PAD, new ItemStack(ModItems.ROCKET_GUIDANCE_AVIONICS.get()));
        useOn(player, PAD, new ItemStack(ModItems.ORBITAL_RECON_SATELLITE.get()));
        useOn(player, PAD, ItemStack.f_41583_);
        VabRocketAssemblyMenu menu = (VabRocketAssemblyMenu) player.f_36096_;

        // With hull, avionics and satellite but no propulsion, the flags are 1|4|8 = 13. Button 3
        // spawns nothing and all three parts stay on the pad.
        menu.m_6366_(player, 3);

        assertEquals(1 | 4 | 8, menu.getChecklistFlags());
        assertTrue(rockets(earth).isEmpty());
        assertEquals(3, pad(earth).getAssembledParts().size());
    }

    @Test
    void aSneakingEmptyHandTakesTheTopPartBackAndTheEleventhPartOpensTheMenuInstead() {
        ServerLevel earth = TestWorld.level();
        ServerPlayer player = padWithRocket(earth);
        // A sneaking empty-hand click takes the top part, the capsule, back into the inventory and
        // leaves the first four in order.
        player.m_20260_(true);
        useOn(player, PAD, ItemStack.f_41583_);
        player.m_20260_(false);

        assertEquals(List.of(RocketComponentSpec.ENGINE_SEA_LEVEL, RocketComponentSpec.CRYO_TANK_LH2_LOX,
                RocketComponentSpec.HULL_25M, RocketComponentSpec.GUIDANCE_AVIONICS), pad(earth).getAssembledParts());
        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.CREW_REENTRY_CAPSULE.get())));

        // With four parts left, six grid fins bring the pad to ten. The eleventh fin is not taken,
        // so its count stays 1, and the click opens the menu instead.
        for (int i = 0; i < 6; i++) {
            useOn(player, PAD, new ItemStack(ModItems.ROCKET_GRID_FINS.get()));
        }
        assertEquals(10, pad(earth).getAssembledParts().size());
        ItemStack eleventh = new ItemStack(ModItems.ROCKET_GRID_FINS.get());
        useOn(player, PAD, eleventh);
        assertEquals(10, pad(earth).getAssembledParts().size());
        assertEquals(1, eleventh.m_41613_());
        assertInstanceOf(VabRocketAssemblyMenu.class, player.f_36096_);
    }

    @Test
    void aPartClickedOntoBaysThatAutomationFilledStaysInTheHand() {
        ServerLevel earth = TestWorld.level();
        earth.m_7731_(PAD, ModBlocks.ROCKET_LAUNCH_PAD.get().m_49966_(), 3);
        for (int i = 0; i < 10; i++) {
            // This fills bays 0 to 9 with tin ingots through the container setter, so no bay is
            // free. The engine click must then leave the engine's count at 1.
            pad(earth).m_6836_(i, new ItemStack(ModItems.TIN_INGOT.get()));
        }
        ServerPlayer player = TestWorld.player(earth, "builder");
        ItemStack engine = new ItemStack(ModItems.ROCKET_ENGINE_SEA_LEVEL.get());

        useOn(player, PAD, engine);

        assertEquals(1, engine.m_41613_());
    }

    @Test
    void thePadKeepsItsPartsAndDestinationThroughASaveAndLoad() {
        ServerLevel earth = TestWorld.level();
        padWithRocket(earth);
        // The expected index after loading, DESTINATIONS.size() - 1, shows that stepping back once
        // from the starting destination wraps around to the last one.
        pad(earth).cycleDestination(-1);
        CompoundTag saved = pad(earth).m_187482_();

        // A fresh block entity built at the same position loads the saved tag. Equal parts and
        // destination therefore prove that both survive the round trip without going through the
        // level.
        RocketLaunchPadBlockEntity loaded = new RocketLaunchPadBlockEntity(PAD, ModBlocks.ROCKET_LAUNCH_PAD.get().m_49966_());
        loaded.m_142466_(saved);

        assertEquals(pad(earth).getAssembledParts(), loaded.getAssembledParts());
        assertEquals(KeplerianOrbitEngine.DESTINATIONS.size() - 1, loaded.getTargetDestinationIndex());
    }

    @Test
    void theFlightTerminalOpensTheNearestPadOrElseItsOwnBayWhereTheCreativeKitFlies() {
        ServerLevel earth = TestWorld.level();
        ServerPlayer player = padWithRocket(earth);
        // The terminal stands four blocks along x from the pad, and clicking it must open that
        // pad's menu with the full checklist of 31.
        BlockPos terminal = PAD.m_7918_(4, 0, 0);
        earth.m_7731_(terminal, ModBlocks.VAB_FLIGHT_TERMINAL.get().m_49966_(), 3);
        useOn(player, terminal, ItemStack.f_41583_);
        assertEquals(31, ((VabRocketAssemblyMenu) player.f_36096_).getChecklistFlags());

        // A second, separate level has a terminal but no pad, so the menu opens on the terminal's
        // own bay.
        ServerLevel field = TestWorld.level();
        field.m_7731_(terminal, ModBlocks.VAB_FLIGHT_TERMINAL.get().m_49966_(), 3);
        ServerPlayer engineer = TestWorld.player(field, "engineer");
        engineer.m_6021_(4.5, 64, 2.5);
        useOn(engineer, terminal, ItemStack.f_41583_);
        VabRocketAssemblyMenu menu = (VabRocketAssemblyMenu) engineer.f_36096_;
        // Button 4 gives nothing to a player without the ability flag, so the flags stay 0. Once
        // the flag is set, the same button fills the checklist to 31. Button 3 then launches
        // exactly one rocket within 3 blocks of the terminal and clears the checklist.
        menu.m_6366_(engineer, 4);
        assertEquals(0, menu.getChecklistFlags(), "the kit is for creative players only");
        engineer.m_150110_().f_35937_ = true;
        menu.m_6366_(engineer, 4);
        assertEquals(31, menu.getChecklistFlags());
        menu.m_6366_(engineer, 3);

        List<ModularRocketEntity> launched = field.m_45976_(ModularRocketEntity.class, new AABB(terminal).m_82400_(3));
        assertEquals(1, launched.size());
        assertEquals(0, menu.getChecklistFlags());
    }

    @Test
    void anUncrewedRocketIsLostAboveTheAtmosphereAndAnEmptyTankFalls() {
        ServerLevel earth = TestWorld.level();
        ModularRocketEntity drone = ModEntities.MODULAR_ROCKET.get().m_20615_(earth);
        // The drone starts at y 300 and is ignited with no one aboard, and it must be gone after
        // 40 ticks.
        drone.m_6027_(0.5, 300, 0.5);
        earth.m_7967_(drone);
        drone.igniteMainEngine();
        ModularRocketEntity dry = ModEntities.MODULAR_ROCKET.get().m_20615_(earth);
        dry.m_6027_(10.5, 200, 0.5);
        // The dry rocket is loaded from a tag marked as launched with 0 kg of fuel, so it starts
        // in flight with an empty tank at y 200 and must end lower.
        CompoundTag tank = new CompoundTag();
        tank.m_128379_("Launched", true);
        tank.m_128350_("FuelKg", 0.0F);
        dry.m_20258_(tank);
        earth.m_7967_(dry);

        TestWorld.tick(40);

        assertFalse(drone.m_6084_());
        assertTrue(dry.m_20186_() < 200);
        // A launched rocket accepts none of the 1000 kg offered, so the refuel call returns 0.
        assertEquals(0.0F, dry.refuelPropellantKg(1000.0F), "no refuelling after launch");
    }

    @Test
    void theVabScreenButtonsWorkThePadAndOpenTheMap() {
        ServerLevel earth = TestWorld.level();
        earth.m_7731_(PAD, ModBlocks.ROCKET_LAUNCH_PAD.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(earth, "creative");
        player.m_150110_().f_35937_ = true;
        useOn(player, PAD, ItemStack.f_41583_);
        // Buttons are pressed by their exact label text, so renaming a label on the screen breaks
        // these presses. The player was given the ability flag first because the "Kit" button only
        // fills the bay for such players.
        try (ClientSide client = new ClientSide(player)) {
            client.openScreen((VabRocketAssemblyMenu) player.f_36096_);
            client.press("◀");
            client.press("Kit");
            client.press("🚀 MONTAR NA RAMPA");
            client.serverHandlesButtonClicks();
            client.press("🌌3D");
            assertInstanceOf(SolarSystemMapScreen.class, client.mc.f_91080_);
        }

        // After the presses, a rocket exists whose saved TargetBody is the last destination,
        // reached by the "◀" step back from the start, and the pad is empty.
        ModularRocketEntity rocket = rockets(earth).get(0);
        CompoundTag saved = new CompoundTag();
        rocket.m_20240_(saved);
        assertEquals(KeplerianOrbitEngine.DESTINATIONS.size() - 1, saved.m_128451_("TargetBody"));
        assertTrue(pad(earth).getAssembledParts().isEmpty());
    }
}

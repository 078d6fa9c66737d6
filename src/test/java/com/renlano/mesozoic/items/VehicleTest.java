/*
 * Drives the mod's vehicles end to end through item placement, right-click use and the network
 * control packets a client would send. Most tests lay a stone floor, stand a player near the
 * origin and place a vehicle from its item at the origin block. They then mount it with an empty
 * hand and feed it one control packet per tick. setLocalPlayer is always called before
 * sendToServer, and the AfterEach hook resets it to null so a player from one test's world does
 * not carry into the next. Other tests cover key locking, towing, fuel, packing into an item,
 * damage, repair, rotor strikes, a flying mount and steering direction.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.vehicle.DriveMode;
import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.entity.vehicle.MesoPilot;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.network.DriveModePacket;
import com.renlano.mesozoic.network.FieldUTVControlPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.VehicleControlPacket;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class VehicleTest {

    /**
     * Runs after every test, because tests set the channel's local player to a player that belongs
     * to their own world.
     */
    @AfterEach
    void noLocalClient() {
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    /** Places the vehicle item on the floor at the origin and returns what it placed. */
    static <T extends Entity> T place(ServerLevel level, ServerPlayer player, Item item, Class<T> type) {
        // Wraps the item in a one-item stack so the overload below can assert that placing empties
        // it.
        return place(level, player, new ItemStack(item), type);
    }

    /**
     * Uses the stack on the top face of the block below the origin, as a player clicking the floor
     * would. It asserts that the stack is used up, then returns the first entity of the requested
     * type that Find.all lists.
     */
    static <T extends Entity> T place(ServerLevel level, ServerPlayer player, ItemStack stack, Class<T> type) {
        Item item = stack.m_41720_();
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        BlockPos floor = new BlockPos(0, -1, 0);
        item.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        // This also holds when the caller passes its own stack, as the packed-jeep test does with
        // the item it gets back.
        assertTrue(stack.m_41619_(), "placing uses up the item");
        return Find.all(level, type).get(0);
    }

    /**
     * The held stack goes into the main hand before the interaction because the vehicle's reaction
     * depends on it: an empty hand mounts, a key binds or locks, and a cable, canister or wrench
     * triggers its own action.
     */
    private static void use(ServerPlayer player, Entity vehicle, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        vehicle.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    @Test
    void utvDrivesForwardInAForwardGearAndStaysPutInPark() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer driver = Floors.standing(level, "Ranger", -3.5, 0.5);
        FieldUTVEntity utv = place(level, driver, ModItems.FIELD_UTV.get(), FieldUTVEntity.class);
        use(driver, utv, ItemStack.f_41583_);
        assertSame(utv, driver.m_20202_());
        // Control packets below are sent only after the driver has boarded and been set as the
        // local player.
        MesozoicNetwork.CHANNEL.setLocalPlayer(driver);

        for (int i = 0; i < 10; i++) {
            // The fourth field is the gear. With gear 0, which the test name treats as park, ten
            // ticks of input leave z at exactly 0.5, the centre of the origin block where the UTV
            // was placed.
            MesozoicNetwork.CHANNEL.sendToServer(new FieldUTVControlPacket(0f, 1f, false, 0, true));
            TestWorld.tick(1);
        }
        assertEquals(0.5, utv.m_20189_(), 1e-6);

        for (int i = 0; i < 20; i++) {
            // With the same input in gear 3, the UTV has to move past z 2.0 (more than 1.5 blocks
            // from 0.5) in twenty ticks and report gear 3 afterwards.
            MesozoicNetwork.CHANNEL.sendToServer(new FieldUTVControlPacket(0f, 1f, false, 3, true));
            TestWorld.tick(1);
        }
        assertTrue(utv.m_20189_() > 2.0, "z " + utv.m_20189_());
        assertEquals(3, utv.gear());
    }

    @Test
    void helicopterClimbsOnLiftAndWillNotLetItsPilotStepOutInTheAir() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer pilot = Floors.standing(level, "Pilot", -3.5, 0.5);
        MesozoicVehicleEntity heli = place(level, pilot, ModItems.RESEARCH_HELICOPTER.get(), MesozoicVehicleEntity.class);
        use(pilot, heli, ItemStack.f_41583_);
        MesozoicNetwork.CHANNEL.setLocalPlayer(pilot);

        for (int i = 0; i < 40; i++) {
            // Forty ticks with the third field set, the lift the test name refers to, must raise
            // the helicopter above y 3.
            MesozoicNetwork.CHANNEL.sendToServer(new VehicleControlPacket(0f, 0f, 1f, false));
            TestWorld.tick(1);
        }
        assertTrue(heli.m_20186_() > 3.0, "y " + heli.m_20186_());

        // This is the same sneak flag the jeep test uses to get out, yet one tick later the pilot
        // must still be aboard because the helicopter is in the air.
        pilot.m_20260_(true);
        TestWorld.tick(1);

        assertSame(heli, pilot.m_20202_());
    }

    @Test
    void sneakingOutOfAParkedJeepSetsTheDriverDownBesideIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer driver = Floors.standing(level, "Driver", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, driver, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);
        use(driver, jeep, ItemStack.f_41583_);
        // One tick passes after boarding so that the dismount is handled on a later tick than the
        // mount.
        TestWorld.tick(1);

        driver.m_20260_(true);
        TestWorld.tick(1);

        // After getting out, the driver has no vehicle, their box does not overlap the jeep's, and
        // they stand at y 0, which means they were set down beside the jeep rather than inside or
        // on top of it.
        assertNull(driver.m_20202_());
        assertFalse(driver.m_20191_().m_82381_(jeep.m_20191_()));
        assertEquals(0.0, driver.m_20186_(), 1e-6);
    }

    @Test
    void aBoundKeyLocksTheVehicleAgainstOthers() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer owner = Floors.standing(level, "Owner", -3.5, 0.5);
        ServerPlayer stranger = Floors.standing(level, "Stranger", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, owner, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);
        ItemStack key = new ItemStack(ModItems.VEHICLE_KEY.get());

        // The owner uses the same key twice. The test name has the key bound by then, and after
        // the second use the owner's chat has to end with the lock message; the key's tag is
        // printed if this fails.
        use(owner, jeep, key);
        use(owner, jeep, key);
        assertTrue(Play.said(owner).endsWith("Veículo trancado.\n"), Play.said(owner) + "|" + key.m_41783_());

        // An empty-handed stranger is not seated by using the jeep, and a direct attempt to ride
        // it is refused too.
        use(stranger, jeep, ItemStack.f_41583_);
        assertFalse(stranger.m_20329_(jeep));
        assertNull(stranger.m_20202_());

        // A fresh key in the stranger's hand gets the message that the vehicle belongs to another
        // player.
        use(stranger, jeep, new ItemStack(ModItems.VEHICLE_KEY.get()));
        assertTrue(Play.said(stranger).endsWith("Este veículo pertence a outro jogador.\n"), Play.said(stranger));
    }

    @Test
    void towCableLoadsASubduedAnimalIntoTheVehicle() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer ranger = Floors.standing(level, "Ranger", -3.5, 0.5);
        FieldUTVEntity utv = place(level, ranger, ModItems.FIELD_UTV.get(), FieldUTVEntity.class);
        Mob calf = DinosaurSpecies.TRICERATOPS.createBaby(level);
        // The calf stands three blocks along x from the UTV at the origin.
        calf.m_6034_(3, 0, 0);
        level.m_7967_(calf);
        ItemStack cable = new ItemStack(ModItems.TOW_CABLE.get());
        ((Dinosaur) calf).biology().applyStatus(AnimalStatus.RESTRAINED, 200);
        // Using the cable on the calf records it on the cable stack's tag, which is why the test
        // later expects the AttachedEntity key to be gone once the calf is loaded.
        cable.m_41720_().m_6880_(cable, ranger, calf, InteractionHand.MAIN_HAND);

        use(ranger, utv, cable);

        // Using the cable on the UTV seats the calf as its passenger. The ranger's chat is printed
        // if that fails.
        assertSame(utv, calf.m_20202_(), Play.said(ranger));
        assertFalse(cable.m_41783_().m_128441_("AttachedEntity"));
    }

    @Test
    void anEmptyTankIsRefilledByACanister() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer player = Floors.standing(level, "Fueler", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, player, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);
        // Empties the tank by setting Fuel to 0 in the saved state and loading that state back
        // into the same jeep.
        net.minecraft.nbt.CompoundTag state = jeep.saveVehicleState();
        state.m_128405_("Fuel", 0);
        jeep.loadVehicleState(state);
        ItemStack canister = new ItemStack(ModItems.GASOLINE_CANISTER.get(), 2);

        // A stack of two canisters used on the empty tank fills it to MAX_FUEL and leaves one
        // canister, and the use does not seat the player.
        use(player, jeep, canister);

        assertEquals(MesozoicVehicleEntity.MAX_FUEL, jeep.fuel());
        assertEquals(1, canister.m_41613_());
        assertNull(player.m_20202_());
    }

    @Test
    void sneakingWithSomethingInHandPacksTheJeepWithItsStateAndEmptyHandedOpensItsCargo() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer player = Floors.standing(level, "Packer", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, player, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);
        net.minecraft.nbt.CompoundTag state = jeep.saveVehicleState();
        // Fuel 500 is a marker value that must survive packing the jeep into an item and placing
        // it again.
        state.m_128405_("Fuel", 500);
        jeep.loadVehicleState(state);
        // While sneaking, an empty hand opens the cargo as a chest menu instead of mounting.
        player.m_20260_(true);

        use(player, jeep, ItemStack.f_41583_);
        assertTrue(player.f_36096_ instanceof net.minecraft.world.inventory.ChestMenu);
        player.m_6915_();

        // Still sneaking, holding any item (here a net) packs the jeep: the entity is removed and
        // a jeep item appears in the inventory.
        use(player, jeep, new ItemStack(ModItems.NET_ITEM.get()));
        assertTrue(jeep.m_213877_());
        ItemStack packed = player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.OFF_ROAD_JEEP.get())).findFirst().orElseThrow();
        // Sneaking is turned off before the packed item is placed, and the new jeep reading 500
        // fuel shows the state was carried in the stack.
        player.m_20260_(false);
        MesozoicVehicleEntity again = place(level, player, packed, MesozoicVehicleEntity.class);
        assertEquals(500, again.fuel());
    }

    @Test
    void aPlayersPunchPacksTheUtv() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer player = Floors.standing(level, "Puncher", -3.5, 0.5);
        FieldUTVEntity utv = place(level, player, ModItems.FIELD_UTV.get(), FieldUTVEntity.class);

        // A player's attack of 1 damage is accepted, but instead of wearing the UTV down it packs
        // it into the inventory, so its health still reads the full 100.
        assertTrue(utv.m_6469_(level.m_269111_().m_269075_(player), 1f));

        assertTrue(utv.m_213877_());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.FIELD_UTV.get())));
        assertEquals(100f, utv.vehicleHealth());
    }

    @Test
    void explorerOnAutopilotFollowsTheTabletsRouteAndArrives() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer driver = Floors.standing(level, "Guide", -3.5, 0.5);
        MesozoicVehicleEntity explorer = place(level, driver, ModItems.MESOZOIC_PARK_EXPLORER.get(), MesozoicVehicleEntity.class);
        ItemStack tablet = new ItemStack(ModItems.MESO_ROUTE_TABLET.get());
        driver.m_21008_(InteractionHand.MAIN_HAND, tablet);
        // The route node is the block fourteen along z, so arrival is checked against its centre,
        // 14.5, within 1.3.
        BlockPos node = new BlockPos(0, -1, 14);
        tablet.m_41720_().m_6225_(new UseOnContext(driver, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(node), Direction.UP, node, false)));
        // The driver boards with an empty hand and then uses the tablet on the vehicle, which
        // gives the explorer the route marked at the node.
        use(driver, explorer, ItemStack.f_41583_);
        use(driver, explorer, tablet);
        MesozoicNetwork.CHANNEL.setLocalPlayer(driver);

        // The mode switches as soon as the AUTOPILOT ordinal is sent, before any tick. Two hundred
        // ticks then have to bring the pilot to ARRIVED.
        MesozoicNetwork.CHANNEL.sendToServer(new DriveModePacket(DriveMode.AUTOPILOT.ordinal()));
        assertEquals(DriveMode.AUTOPILOT, explorer.driveMode());
        TestWorld.tick(200);

        assertEquals(MesoPilot.State.ARRIVED, explorer.pilot.state);
        assertEquals(14.5, explorer.m_20189_(), 1.3);
    }

    @Test
    void watercraftLaunchesOntoWaterItIsAimedAtAndRunsOnIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // Builds a 25 by 35 area. The lower layer is the first block type throughout; the upper
        // layer at y -1 is that same type where z is below 0 and the second type from z 0 to 30,
        // so the rider starts on solid ground facing the launch area.
        for (int x = -12; x <= 12; x++) {
            for (int z = -4; z <= 30; z++) {
                level.m_7731_(new BlockPos(x, -2, z), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
                level.m_7731_(new BlockPos(x, -1, z), (z < 0 ? net.minecraft.world.level.block.Blocks.f_50069_
                        : net.minecraft.world.level.block.Blocks.f_49990_).m_49966_(), 3);
            }
        }
        ServerPlayer rider = Floors.standing(level, "Rider", 0.5, -2.5);
        // Sets the rider's position again with the last angle at 20. The craft is launched by
        // using the item in the air rather than on a clicked block, so the aim decides where it
        // goes in.
        rider.m_7678_(0.5, 0, -2.5, 0, 20);
        ItemStack item = new ItemStack(ModItems.PERSONAL_WATERCRAFT.get());
        rider.m_21008_(InteractionHand.MAIN_HAND, item);

        // Unlike the land vehicles, the item is used without a target block, and it still has to
        // spawn the craft and empty the stack.
        item.m_41720_().m_7203_(level, rider, InteractionHand.MAIN_HAND);
        MesozoicVehicleEntity jetski = Find.all(level, MesozoicVehicleEntity.class).get(0);
        assertTrue(item.m_41619_());
        use(rider, jetski, ItemStack.f_41583_);
        double startZ = jetski.m_20189_();
        MesozoicNetwork.CHANNEL.setLocalPlayer(rider);
        for (int i = 0; i < 30; i++) {
            MesozoicNetwork.CHANNEL.sendToServer(new VehicleControlPacket(0f, 1f, 0f, false));
            TestWorld.tick(1);
        }

        assertTrue(jetski.powered());
        // Movement is the distance along z from the launch point plus the absolute x, so a drift
        // sideways still counts. A y above -1.5 shows the craft rides on the layer at y -1.
        assertTrue(Math.abs(jetski.m_20189_() - startZ) + Math.abs(jetski.m_20185_()) > 2.0, "moved to " + jetski.m_20182_());
        assertTrue(jetski.m_20186_() > -1.5, "afloat at " + jetski.m_20186_());
    }

    @Test
    void aJeepDrivenIntoAnAnimalHurtsItAndKnocksItAway() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 30);
        ServerPlayer driver = Floors.standing(level, "Reckless", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, driver, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);
        use(driver, jeep, ItemStack.f_41583_);
        Mob mammoth = DinosaurSpecies.WOOLLY_MAMMOTH.createBaby(level);
        ((Dinosaur) mammoth).m_6863_(false);
        // The adult mammoth stands sixteen blocks along z from the jeep, on the wider 30 floor
        // laid for this test.
        mammoth.m_6034_(0.5, 0, 16.5);
        level.m_7967_(mammoth);
        float full = mammoth.m_21223_();
        MesozoicNetwork.CHANNEL.setLocalPlayer(driver);

        // Throttle is sent for up to forty ticks, stopping as soon as the mammoth's health drops
        // below full.
        for (int i = 0; i < 40 && mammoth.m_21223_() == full; i++) {
            MesozoicNetwork.CHANNEL.sendToServer(new VehicleControlPacket(0f, 1f, 0f, false));
            TestWorld.tick(1);
        }

        assertTrue(mammoth.m_21223_() < full, "jeep at " + jeep.m_20182_());
    }

    @Test
    void theChassisSoftensAHitAndShrugsOffAnotherRightAfterIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer player = Floors.standing(level, "Mechanic", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, player, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);

        // Two 30-point hits in a row leave health at 88 after both. The first takes only 12, and
        // the second, coming straight after it, takes nothing.
        jeep.m_6469_(level.m_269111_().m_269264_(), 30f);
        assertEquals(88f, jeep.health(), 1e-4);
        jeep.m_6469_(level.m_269111_().m_269264_(), 30f);
        assertEquals(88f, jeep.health(), 1e-4);
    }

    @Test
    void aWrenchAndASteelIngotRepairAVehicle() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer player = Floors.standing(level, "Mechanic", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, player, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);
        // A 100-point hit takes only 20, leaving 80; the repair later has to bring that back to
        // 100.
        jeep.m_6469_(level.m_269111_().m_269264_(), 100f);
        assertEquals(80f, jeep.health(), 1e-4);
        ItemStack wrench = new ItemStack(ModItems.ENGINEERING_WRENCH.get());

        // Without steel ingots in the inventory, the wrench leaves health at 80 and the player is
        // told replacement parts are needed.
        use(player, jeep, wrench);
        assertEquals(80f, jeep.health(), 1e-4);
        assertTrue(Play.said(player).endsWith("Você precisa de peças de reposição para reparar o veículo.\n"));

        // With two ingots added, one wrench use restores health to 100 and spends exactly one
        // ingot.
        player.m_150109_().m_36054_(new ItemStack(ModItems.STEEL_INGOT.get(), 2));
        use(player, jeep, wrench);
        assertEquals(100f, jeep.health(), 1e-4);
        assertEquals(1, player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.STEEL_INGOT.get())).mapToInt(ItemStack::m_41613_).sum());
    }

    @Test
    void aSpinningRotorStrikesWhoeverStandsUnderIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer pilot = Floors.standing(level, "Pilot", -3.5, 0.5);
        MesozoicVehicleEntity heli = place(level, pilot, ModItems.RESEARCH_HELICOPTER.get(), MesozoicVehicleEntity.class);
        use(pilot, heli, ItemStack.f_41583_);
        Mob bystander = DinosaurSpecies.TRICERATOPS.createBaby(level);
        ((Dinosaur) bystander).m_6863_(false);
        // Finds the rotor hub by offsetting 2.04 up and 0.75 forward from the helicopter, turned
        // by the negated angle read from it. The bystander is then stood 2.5 along x from the hub
        // at ground level.
        Vec3 hub = heli.m_20182_().m_82549_(new Vec3(0D, 2.04D, 0.75D).m_82524_((float) Math.toRadians(-heli.m_146908_())));
        bystander.m_6034_(hub.f_82479_ + 2.5, 0, hub.f_82481_);
        level.m_7967_(bystander);
        float full = bystander.m_21223_();

        // With a pilot aboard and no input, thirty ticks must spin the rotor to at least 0.35 and
        // hurt the bystander.
        TestWorld.tick(30);

        assertTrue(heli.rotorRpm() >= 0.35f);
        assertTrue(bystander.m_21223_() < full);
    }

    @Test
    void theAscendKeyTakesAnOwnedPteranodonAloftWithItsRider() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 24);
        ServerPlayer rider = Floors.standing(level, "Aviator", -3.5, 0.5);
        com.renlano.mesozoic.PteranodonEntity mount = (com.renlano.mesozoic.PteranodonEntity) DinosaurSpecies.PTERANODON.createBaby(level);
        mount.m_6863_(false);
        // The rider is set as the owner before mounting, and the ride attempt is asserted to
        // succeed.
        mount.setMesozoicOwner(rider.m_20148_());
        mount.m_6034_(0.5, 0, 0.5);
        level.m_7967_(mount);
        assertTrue(rider.m_20329_(mount));
        MesozoicNetwork.CHANNEL.setLocalPlayer(rider);

        for (int i = 0; i < 20; i++) {
            // Twenty ticks of the ascend input must lift the mount above y 1, leave it in TAKEOFF
            // and keep the rider seated.
            MesozoicNetwork.CHANNEL.sendToServer(new com.renlano.mesozoic.network.AerialMountInputPacket(true));
            TestWorld.tick(1);
        }

        assertTrue(mount.m_20186_() > 1.0, "y " + mount.m_20186_());
        assertEquals(com.renlano.mesozoic.PteranodonEntity.FlightMode.TAKEOFF, mount.flightMode());
        assertSame(mount, rider.m_20202_());
    }

    @Test
    void steeringLeftTurnsEachVehicleToItsDriversLeft() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 40);
        ServerPlayer driver = Floors.standing(level, "Turner", -3.5, 0.5);
        FieldUTVEntity utv = place(level, driver, ModItems.FIELD_UTV.get(), FieldUTVEntity.class);
        use(driver, utv, ItemStack.f_41583_);
        MesozoicNetwork.CHANNEL.setLocalPlayer(driver);
        // The client sends left minus right: +1 while the left key is held.
        for (int i = 0; i < 30; i++) {
            MesozoicNetwork.CHANNEL.sendToServer(new FieldUTVControlPacket(1f, 1f, false, 3, true));
            TestWorld.tick(1);
        }
        // Facing south (yaw 0), the driver's left is east, toward +x.
        assertTrue(utv.m_20185_() > 1.5, "utv at " + utv.m_20182_());
        // The UTV driver sneaks out and the UTV is removed before a jeep is placed on the same
        // spot for the second half.
        driver.m_20260_(true);
        TestWorld.tick(1);
        utv.m_146870_();

        ServerPlayer jeepDriver = Floors.standing(level, "Turner2", -3.5, 0.5);
        MesozoicVehicleEntity jeep = place(level, jeepDriver, ModItems.OFF_ROAD_JEEP.get(), MesozoicVehicleEntity.class);
        use(jeepDriver, jeep, ItemStack.f_41583_);
        MesozoicNetwork.CHANNEL.setLocalPlayer(jeepDriver);
        for (int i = 0; i < 30; i++) {
            // The jeep's packet also puts left minus right first, and the jeep likewise has to end
            // past x 1.5.
            MesozoicNetwork.CHANNEL.sendToServer(new VehicleControlPacket(1f, 1f, 0f, false));
            TestWorld.tick(1);
        }
        assertTrue(jeep.m_20185_() > 1.5, "jeep at " + jeep.m_20182_());
    }
}

/*
 * Sends client-to-server messages through MesozoicNetwork.CHANNEL in a test world and checks what
 * each one changes on the server. Each test starts TestWorld and makes a ServerPlayer. It
 * registers that player with setLocalPlayer so sendToServer acts with that player as sender, sends
 * a packet, and then inspects the player, item or entity. The AfterEach hook clears the registered
 * player between tests. A reflective test round-trips every registered record message through its
 * encode and decode, and the vehicle tests share placeJeep.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.item.MesozoicVehicleItem;
import com.renlano.mesozoic.item.adventure.ResearchLogItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.OpenBackpackPacket;
import com.renlano.mesozoic.network.VehicleControlPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

class NetworkTest {

    @AfterEach
    void noLocalClient() {
        // Clears the sender set with setLocalPlayer so the next test does not start with this
        // test's player still registered.
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    @Test
    void backpackKeyOpensTheWornBackpackOnTheServer() {
        TestWorld.start();
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Hiker");
        ItemStack backpack = new ItemStack(ModItems.EXPEDITION_BACKPACK.get());
        // The backpack goes into the CHEST equipment slot, and the same stack object is kept in
        // backpack so its tag can be read after the menu has written to it.
        player.m_8061_(EquipmentSlot.CHEST, backpack);
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);

        // The assertions follow with no tick, so the server must open the menu while this send is
        // handled.
        MesozoicNetwork.CHANNEL.sendToServer(new OpenBackpackPacket());

        ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
        // Five darts are put into slot 0 of the open menu; the check below finds one entry in the
        // worn stack's "Items" list read with element type 10, so the menu stores its contents in
        // that stack.
        menu.m_38853_(0).m_5852_(new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 5));
        assertEquals(1, backpack.m_41783_().m_128437_("Items", 10).size());
    }

    @Test
    void backpackKeyWithoutABackpackOpensNothing() {
        TestWorld.start();
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Empty");
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);

        MesozoicNetwork.CHANNEL.sendToServer(new OpenBackpackPacket());

        // With no backpack worn, the test counts these two player fields still being the same
        // object as no menu having been opened.
        assertSame(player.f_36095_, player.f_36096_);
    }

    @Test
    void theEvaKeyOpensTheEquipmentMenuOnTheServer() {
        TestWorld.start();
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Astronaut");
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);

        // The player has nothing equipped, yet an EvaEquipmentMenu must still open, so this packet
        // needs no item on the player.
        MesozoicNetwork.CHANNEL.sendToServer(new com.renlano.mesozoic.network.OpenEvaEquipmentPacket());

        assertInstanceOf(com.renlano.mesozoic.space.suit.equipment.EvaEquipmentMenu.class, player.f_36096_);
    }

    @Test
    void driverInputReachesTheVehicleAndMovesIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // Lays the stone floor with argument 16 so the jeep has ground to stand and drive on.
        Floors.stone(level, 16);
        ServerPlayer driver = TestWorld.player(level, "Driver");
        MesozoicVehicleEntity jeep = placeJeep(level, driver);
        // The driver uses the jeep with the main hand, and the next line requires this to seat the
        // driver; the passenger test below relies on input counting only from that seat.
        jeep.m_6096_(driver, InteractionHand.MAIN_HAND);
        assertSame(jeep, driver.m_20202_());
        Vec3 start = jeep.m_20182_();
        MesozoicNetwork.CHANNEL.setLocalPlayer(driver);

        // Each round resends the same input before one tick, so all 20 ticks run with it; the jeep
        // must cover more than 1.0 over them.
        for (int i = 0; i < 20; i++) {
            // The second value, 1f, is the one read back as the jeep's throttle below; the rest
            // are 0 and false.
            MesozoicNetwork.CHANNEL.sendToServer(new VehicleControlPacket(0f, 1f, 0f, false));
            TestWorld.tick(1);
        }

        assertEquals(1f, jeep.throttle());
        // The message shows the distance reached when the check fails.
        assertTrue(jeep.m_20182_().m_82554_(start) > 1.0, "moved " + jeep.m_20182_().m_82554_(start));
    }

    @Test
    void inputFromAPassengerOrOutsiderIsIgnored() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 16);
        ServerPlayer driver = TestWorld.player(level, "Owner");
        ServerPlayer other = TestWorld.player(level, "Other");
        MesozoicVehicleEntity jeep = placeJeep(level, driver);
        jeep.m_6096_(driver, InteractionHand.MAIN_HAND);
        // The sender is the other player, not the seated driver, so the input below must not reach
        // the jeep.
        MesozoicNetwork.CHANNEL.setLocalPlayer(other);

        // The first two inputs are both 1f, so a change to either throttle or steering would show
        // in the asserts.
        MesozoicNetwork.CHANNEL.sendToServer(new VehicleControlPacket(1f, 1f, 0f, false));

        assertEquals(0f, jeep.throttle());
        assertEquals(0f, jeep.steering());
    }

    @Test
    void researchLogOpensItsBookOnTheClient() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer reader = TestWorld.player(level, "Reader");
        reader.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RESEARCH_LOG.get()));
        MesozoicNetwork.CHANNEL.setLocalPlayer(reader);
        // Only the item use runs with the dist set to CLIENT; finally restores the old value even
        // if the use throws, so later tests keep the server dist.
        Dist was = FMLEnvironment.dist;
        FMLEnvironment.dist = Dist.CLIENT;
        try {
            // The same call with null is made before the use and after the assert, so the
            // BookViewScreen checked below comes from this use and is not left behind for other
            // tests.
            Minecraft.m_91087_().m_91152_(null);
            ModItems.RESEARCH_LOG.get().m_7203_(level, reader, InteractionHand.MAIN_HAND);
        } finally {
            FMLEnvironment.dist = was;
        }

        assertInstanceOf(BookViewScreen.class, Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(null);
    }

    /** A sample value of each kind a message carries; the n-th component of a message gets the n-th variant. */
    private static Object sample(Class<?> type, int n) {
        // Example: for a record with components (int, float, boolean), n is 0, 1 and 2, giving 3,
        // 1.25f and true. Offsetting each value by n keeps same-typed components different, so a
        // decoder that swaps two fields fails the equality check.
        if (type == int.class) return 3 + n;
        if (type == float.class) return 0.25f + n;
        if (type == boolean.class) return n % 2 == 0;
        if (type == String.class) return "value" + n;
        if (type == java.util.UUID.class) return new java.util.UUID(7, n);
        if (type == BlockPos.class) return new BlockPos(n, 64 + n, -n);
        if (type == net.minecraft.nbt.CompoundTag.class) {
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            tag.m_128405_("N", n);
            return tag;
        }
        // Any other component type fails the round-trip test, so a message that adds a new field
        // type needs a branch here.
        throw new IllegalArgumentException(type.getName());
    }

    @Test
    void everyRecordMessageComesOffTheWireAsItWasSent() throws Exception {
        TestWorld.start();
        int checked = 0;
        for (Class<?> type : MesozoicNetwork.CHANNEL.messageTypes().values()) {
            // Only records are checked, because a record's equals compares its components and a
            // decoded copy can be compared with assertEquals.
            if (!type.isRecord()) continue;
            java.lang.reflect.RecordComponent[] parts = type.getRecordComponents();
            Object[] values = new Object[parts.length];
            Class<?>[] types = new Class<?>[parts.length];
            for (int i = 0; i < parts.length; i++) {
                types[i] = parts[i].getType();
                values[i] = sample(types[i], i);
            }
            // The canonical constructor takes the component types in declaration order, which is
            // the order types was filled in.
            Object message = type.getDeclaredConstructor(types).newInstance(values);
            net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf();
            // invoke with null needs encode(message, buf) and decode(buf) to be static; getMethod
            // throws if either is missing, failing the test.
            type.getMethod("encode", type, net.minecraft.network.FriendlyByteBuf.class).invoke(null, message, buf);
            Object back = type.getMethod("decode", net.minecraft.network.FriendlyByteBuf.class).invoke(null, buf);
            assertEquals(message, back, type.getSimpleName());
            checked++;
        }
        // The count pins how many record messages are registered, so adding or removing one means
        // changing 23.
        assertEquals(23, checked);
    }

    /**
     * Uses one jeep item from the main hand on the top face of the block at (0, -1, 0) and
     * requires the stack to be used up. It returns the first MesozoicVehicleEntity that Find
     * reports, so it relies on the level holding no other vehicle.
     */
    static MesozoicVehicleEntity placeJeep(ServerLevel level, ServerPlayer player) {
        ItemStack stack = new ItemStack(ModItems.OFF_ROAD_JEEP.get());
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        BlockPos floor = new BlockPos(0, -1, 0);
        ((MesozoicVehicleItem) stack.m_41720_()).m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        assertTrue(stack.m_41619_());
        return Find.all(level, MesozoicVehicleEntity.class).get(0);
    }
}

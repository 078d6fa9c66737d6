/*
 * Opens machine screens on the client after a simulated right-click on the server, then works
 * their buttons, fields, keys and mouse clicks and checks the server-side block entity or menu.
 * nextTo places a machine at AT beside a player standing on stone. use replays the right-click
 * through the Forge event bus and then the block. The screen is opened from whatever menu the
 * server set on the player. Button clicks that go through the menu only take effect after
 * serverHandlesButtonClicks, so tests that assert on server state call it first.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.ChronoMeControllerBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeDriveBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;
import com.renlano.mesozoic.client.gui.IndustrialMachineScreen;
import com.renlano.mesozoic.client.gui.ReactorEngineeringGuideScreen;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.ChronoMeDriveMenu;
import com.renlano.mesozoic.network.IndustrialConfigPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.world.temporal.TemporalEra;
import com.renlano.mesozoic.world.temporal.TemporalProgression;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.lwjgl.glfw.GLFW;

/** Machine screens on the client: their buttons and fields reach the block entity on the server. */
class MachineScreensTest {
    /**
     * Every test puts its machine at this position, two blocks east of where the player stands.
     */
    private static final BlockPos AT = new BlockPos(2, 64, 0);

    /** A player on a stone floor beside the machine, who right-clicks it as the game runs that. */
    private static ServerPlayer nextTo(Supplier<Block> machine, String name) {
        ServerLevel level = TestWorld.level();
        // Only the block under the player is stone; the machine itself stands with nothing placed
        // beneath it.
        level.m_7731_(new BlockPos(0, 63, 0), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(AT, machine.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(level, name);
        player.m_6021_(0.5, 64, 0.5);
        return player;
    }

    /** A player beside a storage terminal joined by a cable to a drive and a controller. */
    private static ServerPlayer terminalOnANetwork(String name) {
        ServerPlayer player = nextTo(ModBlocks.CHRONO_STORAGE_TERMINAL, name);
        ServerLevel level = player.m_284548_();
        // The cable sits one block south of the terminal, with the drive to its east and the
        // controller to its west, so all three touch the cable.
        level.m_7731_(AT.m_7918_(0, 0, 1), ModBlocks.CABLE.get().m_49966_(), 3);
        level.m_7731_(AT.m_7918_(1, 0, 1), ModBlocks.CHRONO_ME_DRIVE.get().m_49966_(), 3);
        level.m_7731_(AT.m_7918_(-1, 0, 1), ModBlocks.CHRONO_ME_CONTROLLER.get().m_49966_(), 3);
        return player;
    }

    private static void use(ServerPlayer player) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(AT), Direction.WEST, AT, false);
        // Forge's post returns true when a listener cancels the event; only an uncancelled click
        // reaches the block's own use, as in normal play.
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, AT, hit))) {
            BlockState state = player.m_9236_().m_8055_(AT);
            state.m_60734_().m_6227_(state, player.m_9236_(), AT, player, InteractionHand.MAIN_HAND, hit);
        }
    }

    @Test
    void theMinersFieldsAreAppliedOnTheServerAndItsStartButtonStartsIt() {
        ServerPlayer player = nextTo(ModBlocks.DIGITAL_MINER, "Prospector");
        IndustrialMachineBlockEntity miner = (IndustrialMachineBlockEntity) player.m_9236_().m_7702_(AT);
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            assertInstanceOf(IndustrialMachineScreen.class, client.openScreen(player.f_36096_));

            // The boxes are in screen order: radius, minimum Y, maximum Y and the tag filter.
            List<EditBox> boxes = client.boxes();
            client.type(boxes.get(0), "7");
            client.type(boxes.get(1), "-10");
            client.type(boxes.get(2), "40");
            client.type(boxes.get(3), "forge:ores/iron");
            client.press("Inverter");
            client.press("Aplicar");

            // The server's block entity already holds the typed values right after "Aplicar", so
            // the config packet is handled within the press.
            assertEquals(7, miner.radius);
            assertEquals(-10, miner.minY);
            assertEquals(40, miner.maxY);
            assertEquals("forge:ores/iron", miner.filter);
            assertTrue(miner.inverse);

            client.press("Iniciar");
            // Start goes through the menu's button click, which the server only processes here.
            client.serverHandlesButtonClicks();
            assertTrue(miner.running);
        }
    }

    @Test
    void aRadiusThatIsNoNumberIsNotSent() {
        ServerPlayer player = nextTo(ModBlocks.DIGITAL_MINER, "Typo");
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            client.openScreen(player.f_36096_);
            client.type(client.boxes().get(0), "7x");
            // Clearing the sent messages first means the check below sees only what this one press
            // sent.
            MesozoicNetwork.CHANNEL.clearSentMessages();

            client.press("Aplicar");

            assertTrue(MesozoicNetwork.CHANNEL.sentMessages().stream().noneMatch(s -> s.message() instanceof IndustrialConfigPacket));
            // The radius stays at 4, the value the miner had before the bad input.
            assertEquals(4, ((IndustrialMachineBlockEntity) player.m_9236_().m_7702_(AT)).radius);
        }
    }

    @Test
    void theRedstoneButtonAndTheSideIndicatorSetTheMachinesModesOnTheServer() {
        ServerPlayer player = nextTo(ModBlocks.DIGITAL_MINER, "Electrician");
        IndustrialMachineBlockEntity miner = (IndustrialMachineBlockEntity) player.m_9236_().m_7702_(AT);
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            IndustrialMachineScreen screen = (IndustrialMachineScreen) client.openScreen(player.f_36096_);
            // The buttons sit in a column 4 pixels right of the panel; adding 8 aims at the middle
            // of a 16-pixel button.
            int buttonX = screen.getGuiLeft() + screen.getXSize() + 4 + 8;
            int redstoneY = screen.getGuiTop() + 6 + 8;

            client.click(buttonX, redstoneY, 0);
            // These two clicks in the same column, 17 pixels apart, leave the redstone mode at
            // LOW.
            client.click(buttonX, redstoneY + 17, 0);
            assertEquals(MachineIoManager.RedstoneMode.LOW, MachineIoManager.getRedstoneMode(miner));

            // The side that is changed is the machine's own facing, read from its block state.
            Direction face = player.m_9236_().m_8055_(AT).m_61143_(HorizontalDirectionalBlock.f_54117_);
            client.click(buttonX, screen.getGuiTop() + 24 + 8, 0);
            // The first click opens the side indicator, and the second hits the cell that sets
            // PULL on that face.
            client.click(screen.getGuiLeft() + 7 + 6 + 10, screen.getGuiTop() + 83 + 77 - 24 + 10, 0);
            assertEquals(MachineIoManager.SideMode.PULL, MachineIoManager.getSideMode(miner, face));
        }
    }

    @Test
    void everyBlockThatOpensAMenuOpensItsScreenWhichDraws() {
        List<String> failed = new java.util.ArrayList<>();
        int opened = 0;
        TestWorld.start();
        for (var block : ModBlocks.BLOCKS.getEntries()) {
            ServerPlayer player = nextTo(block::get, "Visitor");
            try (ClientSide client = new ClientSide(player)) {
                use(player);
                // When the two menu fields are the same object, the use opened nothing, so the
                // block has no screen to test.
                if (player.f_36096_ == player.f_36095_) {
                    continue;
                }
                opened++;
                client.openScreen(player.f_36096_);
                // Drawing once catches screens that open but fail while rendering.
                client.draw(0, 0);
            } catch (RuntimeException | LinkageError e) {
                // Errors are gathered per block so that one broken screen does not hide the
                // others; LinkageError also covers missing client classes.
                failed.add(block.getId() + ": " + e);
            }
        }
        assertEquals(List.of(), failed);
        // Requiring more than 40 opened menus stops the test from passing when almost no block
        // opens a menu.
        assertTrue(opened > 40, "menus opened: " + opened);
    }

    @Test
    void theRecipeButtonOpensTheMachinesRecipesOverItsScreenTheSearchNarrowsThemAndBackReturns() {
        ServerPlayer player = nextTo(ModBlocks.PRECISION_SAWMILL, "Carpenter");
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            Screen sawmill = client.openScreen(player.f_36096_);
            client.press("§eR");
            String recipes = client.draw(0, 0);
            assertTrue(recipes.contains("§b§lCorte de Precisão de Troncos Pré-Históricos"), recipes);
            assertFalse(recipes.contains("Infusão Metalúrgica"), recipes);

            // The search box is the only box on the recipe view, and "etanol" keeps only the
            // ethanol recipe.
            client.type(client.boxes().get(0), "etanol");
            recipes = client.draw(0, 0);
            assertTrue(recipes.contains("§b§lFermentação Celulósica de Etanol Anidro"), recipes);
            assertFalse(recipes.contains("Corte de Precisão"), recipes);

            client.press("§c✕ Voltar");
            // Back restores the same screen instance, not a fresh one.
            assertSame(sawmill, client.mc.f_91080_);
        }
    }

    @Test
    void rOverAnItemInASlotListsTheRecipesThatMakeIt() {
        ServerPlayer player = nextTo(ModBlocks.PRECISION_SAWMILL, "Woodworker");
        player.m_150109_().m_6836_(9, new ItemStack(ModItems.SAWDUST.get()));
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) client.openScreen(player.f_36096_);
            // The slot is found by its contents because the inventory's slot 9 sits at some index
            // within the machine menu's slot list.
            Slot slot = player.f_36096_.f_38839_.stream().filter(s -> s.m_7993_().m_150930_(ModItems.SAWDUST.get())).findFirst().orElseThrow();
            // Drawing with the mouse at the slot's centre (16-pixel slots, so plus 8) makes it the
            // hovered slot that the R key acts on.
            client.draw(screen.getGuiLeft() + slot.f_40220_ + 8, screen.getGuiTop() + slot.f_40221_ + 8);

            client.key(GLFW.GLFW_KEY_R);
            String recipes = client.draw(0, 0);
            // The heading upper-cases the item's name with Locale.ROOT, so the expected text does
            // not depend on the machine's locale.
            assertTrue(recipes.contains("RECEITAS DE " + new ItemStack(ModItems.SAWDUST.get()).m_41786_().getString().toUpperCase(java.util.Locale.ROOT)), recipes);
            assertTrue(recipes.contains("§b§lCorte de Precisão de Troncos Pré-Históricos"), recipes);
            assertFalse(recipes.contains("Fermentação Celulósica"), recipes);
        }
    }

    @Test
    void eachMachinesUpgradeButtonInstallsTheKitThePlayerCarries() {
        TestWorld.start();
        for (var machine : List.of(ModBlocks.ENRICHMENT_CHAMBER, ModBlocks.ELECTRIC_SMELTER, ModBlocks.ISOTOPE_SEPARATOR,
                ModBlocks.PRECISION_SAWMILL)) {
            ServerPlayer player = nextTo(machine, "Upgrader");
            player.m_150109_().m_6836_(9, new ItemStack(ModItems.ADVANCED_MACHINE_UPGRADE.get()));
            try (ClientSide client = new ClientSide(player)) {
                use(player);
                client.openScreen(player.f_36096_);
                client.press("Instalar melhoria");
                client.serverHandlesButtonClicks();
            }
            // The kit put in slot 9 is gone only if the server installed it; the id in the message
            // names the machine that failed.
            assertTrue(player.m_150109_().m_8020_(9).m_41619_(), machine.getId() + " took the kit");
        }
    }

    @Test
    void theTeleportersEraButtonsSelectOnlyAnUnlockedEraWhichThePanelMarks() {
        ServerPlayer player = nextTo(ModBlocks.TELEPORTER, "Chrononaut");
        // One era is unlocked on top of the starting ones, so exactly one of the two pressed eras
        // can be chosen.
        TemporalProgression.unlockNextEra(player);
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            client.openScreen(player.f_36096_);
            client.press("§f" + TemporalEra.DEVONIAN.buttonLabel());
            client.press("§f" + TemporalEra.JURASSIC.buttonLabel());
            client.serverHandlesButtonClicks();
            client.tick(1);

            // These lookups are the checks: Jurassic carries the selected marker while Devonian
            // keeps its plain label.
            client.widget("§b§l► " + TemporalEra.JURASSIC.buttonLabel());
            client.widget("§f" + TemporalEra.DEVONIAN.buttonLabel());
        }
        // The block entity is read after the client is closed, and holds Jurassic even though
        // Devonian was pressed first.
        assertEquals(TemporalEra.JURASSIC, ((TeleporterBlockEntity) player.m_9236_().m_7702_(AT)).selectedEra());
    }

    @Test
    void theTerminalsDepositAndGuideButtonsTakeTheirOwnClicksBesideTheSideConfigButtons() {
        ServerPlayer player = terminalOnANetwork("Depositor");
        ServerLevel level = player.m_284548_();
        ((ChronoMeControllerBlockEntity) level.m_7702_(AT.m_7918_(-1, 0, 1))).energyStorage.receiveEnergy(65536, false);
        ((ChronoMeDriveBlockEntity) level.m_7702_(AT.m_7918_(1, 0, 1))).diskHandler.setStackInSlot(0, new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        player.m_150109_().m_6836_(9, new ItemStack(ModItems.TIN_INGOT.get(), 10));
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            client.openScreen(player.f_36096_);
            for (String label : List.of("Dep", "?")) {
                AbstractWidget w = client.widget(label);
                // Clicking by coordinates at each widget's centre, not pressing it directly,
                // checks that these buttons rather than the side config buttons beside them take
                // the click.
                client.click(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
            }
            client.serverHandlesButtonClicks();
            // An empty slot 9 shows all ten tin ingots went into network storage.
            assertTrue(player.m_150109_().m_8020_(9).m_41619_());
            assertInstanceOf(ReactorEngineeringGuideScreen.class, client.mc.f_91080_);
        }
    }

    @Test
    void theStorageTerminalsDriveButtonOpensTheDriveOnItsNetwork() {
        ServerPlayer player = terminalOnANetwork("Archivist");
        try (ClientSide client = new ClientSide(player)) {
            use(player);
            client.openScreen(player.f_36096_);
            client.press("Drive");
            client.serverHandlesButtonClicks();
        }
        // The drive menu is checked on the server player after the client is closed, so it was set
        // by the server.
        assertInstanceOf(ChronoMeDriveMenu.class, player.f_36096_);
    }
}

package com.renlano.mesozoic.space;

import com.mojang.authlib.GameProfile;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.StandInLauncher;

/**
 * The client of one server player, as this process plays it: the loader's client part has run, the
 * physical side is the client, and Minecraft holds a client level of the player's dimension, a local
 * player, a connection and a game mode. Closing it leaves the level and gives the side back.
 */
final class ClientSide implements AutoCloseable {
    final ServerPlayer server;
    final Minecraft mc = Minecraft.m_91087_();
    final LocalPlayer player;
    final ClientPacketListener connection = new ClientPacketListener();
    final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final Dist side = FMLEnvironment.dist;

    ClientSide(ServerPlayer server) {
        TestWorld.start();
        StandInLauncher.start(Dist.CLIENT);
        FMLEnvironment.dist = Dist.CLIENT;
        this.server = server;
        ClientLevel level = new ClientLevel(server.m_9236_().m_46472_());
        this.player = new LocalPlayer(level, new GameProfile(server.m_20148_(), "local"), connection);
        player.m_6021_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        mc.setLevel(level);
        mc.setPlayer(player);
        mc.f_91072_ = gameMode;
        MesozoicNetwork.CHANNEL.setLocalPlayer(server);
    }

    /** Opens the screen the client setup registered for the menu's type, on the menu the server opened. */
    <M extends AbstractContainerMenu> void openScreen(MenuType<M> type, M menu) {
        mc.m_91152_(MenuScreens.getConstructor(type).create(menu, player.m_150109_(), Component.m_237119_()));
    }

    /** Clicks the middle of the widget of the open screen whose text is the label. */
    void press(String label) {
        Screen screen = mc.f_91080_;
        for (AbstractWidget w : screen.m_6702_()) {
            if (w.m_6035_().getString().equals(label)) {
                screen.m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
                return;
            }
        }
        throw new AssertionError("no widget " + label + " on " + screen);
    }

    /** The server's side of the menu button clicks the game mode sent, as the server handles them. */
    void serverHandlesButtonClicks() {
        for (MultiPlayerGameMode.ButtonClick click : gameMode.buttonClicks()) {
            if (server.f_36096_.f_38840_ == click.containerId()) {
                server.f_36096_.m_6366_(server, click.buttonId());
            }
        }
    }

    @Override
    public void close() {
        mc.m_91152_(null);
        mc.m_91399_();
        mc.f_91072_ = null;
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
        FMLEnvironment.dist = side;
    }
}

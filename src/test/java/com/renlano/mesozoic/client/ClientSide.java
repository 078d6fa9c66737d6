package com.renlano.mesozoic.client;

import com.mojang.authlib.GameProfile;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.List;
import net.minecraft.client.KeyMapping;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.StandInLauncher;

/**
 * The client of one server player, as this process plays it: the loader's client part has run, the
 * physical side is the client, and Minecraft holds a client level of the player's dimension, a local
 * player (in that level, under the server player's id, as the login makes it), a connection and a game
 * mode. Closing it leaves the level and gives the side back.
 */
public final class ClientSide implements AutoCloseable {
    final ServerPlayer server;
    public final Minecraft mc = Minecraft.m_91087_();
    final ClientLevel level;
    public final LocalPlayer player;
    public final ClientPacketListener connection = new ClientPacketListener();
    final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final Dist side = FMLEnvironment.dist;

    public ClientSide(ServerPlayer server) {
        TestWorld.start();
        StandInLauncher.start(Dist.CLIENT);
        FMLEnvironment.dist = Dist.CLIENT;
        this.server = server;
        this.level = new ClientLevel(server.m_9236_().m_46472_());
        level.m_104637_(server.m_9236_().m_46467_());
        this.player = new LocalPlayer(level, new GameProfile(server.m_20148_(), server.m_36316_().getName()), connection);
        player.m_6021_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        player.m_20234_(server.m_19879_());
        level.m_7967_(player);
        mc.setLevel(level);
        mc.setPlayer(player);
        mc.f_91072_ = gameMode;
        MesozoicNetwork.CHANNEL.setLocalPlayer(server);
    }

    /** Opens the screen the client setup registered for the menu's type, on the menu the server opened. */
    @SuppressWarnings("unchecked")
    public <M extends AbstractContainerMenu> Screen openScreen(M menu) {
        MenuType<M> type = (MenuType<M>) menu.m_6772_();
        mc.m_91152_(MenuScreens.getConstructor(type).create(menu, player.m_150109_(), Component.m_237113_("menu")));
        return mc.f_91080_;
    }

    /** The widget of the open screen whose text is the label, or else the first whose text holds it. */
    AbstractWidget widget(String label) {
        Screen screen = mc.f_91080_;
        for (AbstractWidget w : screen.m_6702_()) {
            if (w.m_6035_().getString().equals(label)) {
                return w;
            }
        }
        for (AbstractWidget w : screen.m_6702_()) {
            if (w.m_6035_().getString().contains(label)) {
                return w;
            }
        }
        throw new AssertionError("no widget " + label + " on " + screen);
    }

    /** Clicks the middle of the widget of the open screen whose text is the label. */
    public void press(String label) {
        AbstractWidget w = widget(label);
        mc.f_91080_.m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
    }

    /** A mouse press and release at the point of the open screen, as the mouse handler passes them on:
     * Forge's Pre events first, the screen only where no listener took the input. */
    void click(double x, double y, int button) {
        Screen screen = mc.f_91080_;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) {
            screen.m_6375_(x, y, button);
        }
        if (mc.f_91080_ == screen && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button))) {
            screen.m_6348_(x, y, button);
        }
    }

    /** A key press on the open screen, as the keyboard handler passes it on: Forge's Pre event first,
     * the screen only where no listener took it. */
    void key(int keyCode) {
        Screen screen = mc.f_91080_;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode, 0, 0))) {
            screen.m_7933_(keyCode, 0, 0);
        }
    }

    /** A key of a key mapping pressed, as the keyboard handler passes it on: the mapping counts the click, then Forge's key event. */
    public static void pressKey(KeyMapping key) {
        key.click();
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.getKey().m_84873_(), 0, 1, 0));
    }

    /** Types the text into the edit box after clearing it, as the keyboard does once the box is clicked. */
    void type(EditBox box, String text) {
        Screen screen = mc.f_91080_;
        click(box.m_252754_() + 2, box.m_252907_() + 2, 0);
        while (!box.m_94155_().isEmpty()) {
            screen.m_7933_(259, 0, 0);
        }
        for (char c : text.toCharArray()) {
            screen.m_5534_(c, 0);
        }
    }

    /** The edit boxes of the open screen, in the order it added them. */
    List<EditBox> boxes() {
        return mc.f_91080_.m_6702_().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
    }

    /** Draws the open screen as the game renderer does, with Forge's render events around it; the text drawn. */
    String draw(int mouseX, int mouseY) {
        TextCapture g = new TextCapture();
        Screen screen = mc.f_91080_;
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mouseX, mouseY, 0.0F));
        screen.m_88315_(g, mouseX, mouseY, 0.0F);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY, 0.0F));
        return g.all();
    }

    /** The server's side of the menu button clicks the game mode sent, as the server handles them. */
    public void serverHandlesButtonClicks() {
        for (MultiPlayerGameMode.ButtonClick click : gameMode.buttonClicks()) {
            if (server.f_36096_.f_38840_ == click.containerId()) {
                server.f_36096_.m_6366_(server, click.buttonId());
            }
        }
    }

    /** The client's copy of a server entity, as its spawn packet makes it: same type, id, uuid and place, in the client level. */
    @SuppressWarnings("unchecked")
    <T extends Entity> T mirror(T entity) {
        Entity copy = entity.m_6095_().m_20615_(level);
        copy.m_20234_(entity.m_19879_());
        copy.m_20084_(entity.m_20148_());
        copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        level.m_7967_(copy);
        return (T) copy;
    }

    /** Runs whole client ticks: the tick's start event, the open screen's tick, the tick's end event. */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (mc.f_91080_ != null) {
                mc.f_91080_.m_86600_();
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** The text one frame of the HUD draws, as the game draws it: every overlay with Forge's events around each. */
    String drawHud() {
        TextCapture g = new TextCapture();
        new ForgeGui().render(g, 0.0F);
        return g.all();
    }

    /** The overlay the client start registered under the id, as the HUD draws it. */
    static String drawOverlay(String id) {
        StandInLauncher.start(Dist.CLIENT);
        TextCapture hud = new TextCapture();
        ForgeGui.registered.stream().filter(o -> o.id().m_135815_().equals(id)).findFirst()
                .orElseThrow(() -> new AssertionError("no overlay " + id)).overlay()
                .render(new ForgeGui(), hud, 0.0F, 854, 480);
        return hud.all();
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

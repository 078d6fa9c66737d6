// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft, written from this mod's calls; not the real thing.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/** The one client: it holds the level, player, screen, options, font, renderers and sound that were set. */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public MultiPlayerGameMode f_91072_;
    public HitResult f_91077_;
    public final File f_91069_;

    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final GameNarrator narrator = new GameNarrator();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher =
            new EntityRenderDispatcher(this, itemRenderer, blockRenderer, itemInHandRenderer, entityModels);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new BlockEntityRenderDispatcher(itemRenderer, blockRenderer, entityRenderDispatcher, entityModels, f_91062_);
    private ResourceManager resourceManager;
    private MinecraftServer singleplayerServer;
    private Entity cameraEntity;
    private boolean paused;
    private boolean windowActive = true;
    private float frameTime;
    private boolean running = true;

    private final java.util.ArrayDeque<Runnable> clientTasks = new java.util.ArrayDeque<>();
    private int inputDepth;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
    }

    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft(new File("."));
        }
        return instance;
    }

    public void setLevel(ClientLevel level) {
        this.f_91073_ = level;
    }

    public void setPlayer(LocalPlayer player) {
        this.f_91074_ = player;
        this.cameraEntity = player;
    }

    /** Opens the given screen at the window's GUI size, or closes the current one for null; the screen
     * left behind gets m_7861_. As Forge does, ScreenEvent.Opening is posted first; its listeners may swap
     * the new screen or cancel the change. */
    public void m_91152_(Screen next) {
        if (next != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(f_91080_, next);
            if (MinecraftForge.EVENT_BUS.post(opening)) {
                return;
            }
            next = opening.getNewScreen();
        }
        // As in Forge, setting a screen drops the layers that waited under the current one.
        net.minecraftforge.client.ForgeHooksClient.guiLayers().clear();
        if (f_91080_ != null && f_91080_ != next) {
            f_91080_.m_7861_();
        }
        this.f_91080_ = next;
        if (next != null) {
            next.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public MusicManager m_91397_() {
        return musicManager;
    }

    public GameNarrator m_240477_() {
        return narrator;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    public Entity m_91288_() {
        return cameraEntity;
    }

    public void m_91118_(Entity entity) {
        this.cameraEntity = entity;
    }

    public boolean m_91104_() {
        return paused;
    }

    public boolean m_91302_() {
        return windowActive;
    }

    public float m_91296_() {
        return frameTime;
    }

    /** Runs work on the client thread: at once, or, while an input is being handled, right after that input. */
    public void execute(Runnable work) {
        if (inputDepth > 0) {
            clientTasks.add(work);
        } else {
            work.run();
        }
    }

    /** Handles one input (a click on a widget) on the client thread; work handed to execute meanwhile,
     * such as a packet that arrived, runs once the input has been handled, as the next tick runs it. */
    public void handleInput(Runnable input) {
        inputDepth++;
        try {
            input.run();
        } finally {
            if (--inputDepth == 0) {
                for (Runnable task; (task = clientTasks.poll()) != null; ) {
                    task.run();
                }
            }
        }
    }

    /** Leaves the level: level, player and camera entity are cleared. */
    public void m_91399_() {
        setLevel(null);
        setPlayer(null);
    }

    public void m_91395_() {
        running = false;
    }
}

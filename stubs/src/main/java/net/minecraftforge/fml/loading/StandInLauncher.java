// Stand-in for Forge's mod loading at start, written for this mod; it does Forge's part and no more. Not the real thing.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Starts the mod found on the class path (the one whose jar or folder holds META-INF/mods.toml) as Forge
 * would: constructs its @Mod class, registers its @Mod.EventBusSubscriber classes, fires the registry
 * events, then the mod-bus events and, on the game bus, the server start and command registration, then
 * the server-started event.
 * Once per process, since the registries are global.
 */
public final class StandInLauncher {
    private static StandInLauncher started;

    public final String modId;
    public final Object mod;
    public final FMLJavaModLoadingContext context;
    public final MinecraftServer server;
    public final CommandDispatcher<CommandSourceStack> commands;

    private StandInLauncher(String modId, Object mod, FMLJavaModLoadingContext context, MinecraftServer server,
            CommandDispatcher<CommandSourceStack> commands) {
        this.modId = modId;
        this.mod = mod;
        this.context = context;
        this.server = server;
        this.commands = commands;
    }

    /** Starts the mod on the given side, or answers the start that already ran. Asked for the client
     * after a server-side start, it then does the client's part once (see startClient). */
    public static synchronized StandInLauncher start(Dist dist) {
        if (started == null) {
            started = boot(dist);
            started.clientStarted = dist == Dist.CLIENT;
        } else if (dist == Dist.CLIENT && !started.clientStarted) {
            started.startClient();
        }
        return started;
    }

    private boolean clientStarted;

    /** The client's part, as a client start does it: its client-only @Mod.EventBusSubscriber classes
     * are registered and the client's mod-bus events posted. FMLEnvironment.dist is left as it is. */
    private void startClient() {
        clientStarted = true;
        IEventBus modBus = context.getModEventBus();
        for (Class<?> c : modClasses()) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            List<Dist> sides = sub == null ? List.of() : Arrays.asList(sub.value());
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                    || !sides.contains(Dist.CLIENT) || sides.contains(Dist.DEDICATED_SERVER)) {
                continue;
            }
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        postClientEvents(modBus, modId);
    }

    /** The client's mod-bus events: setup, renderers, overlays, key mappings, particles, colours. */
    private static void postClientEvents(IEventBus modBus, String modId) {
        modBus.post(new FMLClientSetupEvent());
        // Forge also posts RegisterLayerDefinitions and AddLayers next to this event; only
        // RegisterRenderers is posted here.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent(modId);
        modBus.post(overlays);
        ForgeGui.registered = overlays.getOverlays();
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        // Forge also posts the Block and ColorResolvers colour events; only the Item one is posted
        // here.
        modBus.post(new RegisterColorHandlersEvent.Item());
    }

    private static StandInLauncher boot(Dist dist) {
        FMLEnvironment.dist = dist;
        List<Class<?>> classes = modClasses();
        // Forge loads every mod it finds; here only the first @Mod class under this one mods.toml
        // is started.
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no @Mod class on the class path"));
        String modId = modClass.getAnnotation(Mod.class).value();

        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        IEventBus modBus = context.getModEventBus();
        Object mod;
        try {
            mod = modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + modClass.getName(), e);
        }
        ModList.get().add(new ModContainer(modId, mod));
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                    || !Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        // The vanilla entries exist before any registry event, as in the game.
        Blocks.class.getName();
        Items.class.getName();
        ForgeRegistry.fireRegisterEvents(modBus);
        for (ModConfig config : context.getConfigs()) {
            modBus.post(new ModConfigEvent.Loading(config));
        }

        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        modBus.post(new SpawnPlacementRegisterEvent());
        // Forge posts common setup on worker threads, one per mod; here it is posted on this
        // thread like the rest.
        modBus.post(new FMLCommonSetupEvent());
        postTabContents(modBus);
        if (dist == Dist.CLIENT) {
            postClientEvents(modBus, modId);
        }

        MinecraftServer server = new MinecraftServer();
        MinecraftServer.readData("recipes").forEach((id, json) -> server.m_129894_().add(RecipeManager.m_44045_(id, json)));
        loadTags("blocks", BuiltInRegistries.f_256975_);
        loadTags("items", BuiltInRegistries.f_257033_);
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        Commands commands = new Commands();
        // In Forge the command event fires as the server's data packs load, before
        // ServerStartingEvent; here it comes after.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return new StandInLauncher(modId, mod, context, server, commands.m_82094_());
    }

    /** The vanilla tabs and every registered tab get their contents event, as when the creative menu fills. */
    private static void postTabContents(IEventBus modBus) {
        for (ResourceKey<CreativeModeTab> key : List.of(CreativeModeTabs.f_256791_, CreativeModeTabs.f_256731_,
                CreativeModeTabs.f_256968_)) {
            // Forge gives each contents event the tab being built; these three keys get a null
            // tab.
            modBus.post(new BuildCreativeModeTabContentsEvent(null, key));
        }
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> e
                : BuiltInRegistries.get(Registries.f_279569_).m_6579_()) {
            modBus.post(new BuildCreativeModeTabContentsEvent(e.getValue(), e.getKey()));
        }
    }

    /** Every class of the jar or folder that holds META-INF/mods.toml, loaded without running it. */
    private static List<Class<?>> modClasses() {
        URL toml = StandInLauncher.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) {
            throw new IllegalStateException("no META-INF/mods.toml on the class path");
        }
        List<Class<?>> out = new ArrayList<>();
        try {
            String s = toml.toString();
            FileSystem jar = null;
            Path root;
            if (s.startsWith("jar:")) {
                jar = FileSystems.newFileSystem(Paths.get(new URL(s.substring(4, s.indexOf("!/"))).toURI()));
                root = jar.getPath("/");
            } else {
                root = Paths.get(toml.toURI()).getParent().getParent();
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(p).toString();
                    if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                        name = name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.');
                        // Forge reads annotations from class bytes without loading the classes;
                        // here each class is loaded, though not initialised.
                        out.add(Class.forName(name, false, StandInLauncher.class.getClassLoader()));
                    }
                }
            } finally {
                if (jar != null) {
                    jar.close();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The data packs' tags of one registry: each value an id, or #tag for another tag's values; ids the registry lacks are left out. */
    private static <T> void loadTags(String folder, Registry<T> registry) {
        Map<ResourceLocation, JsonObject> files = MinecraftServer.readData("tags/" + folder);
        for (ResourceLocation id : files.keySet()) {
            registry.bindTag(TagKey.m_203882_(registry.m_123023_(), id), tagValues(id, files, registry, new HashSet<>()));
        }
    }

    private static <T> List<T> tagValues(ResourceLocation id, Map<ResourceLocation, JsonObject> files, Registry<T> registry,
            Set<ResourceLocation> seen) {
        List<T> out = new ArrayList<>();
        if (!seen.add(id) || !files.containsKey(id)) {
            return out;
        }
        for (JsonElement value : files.get(id).getAsJsonArray("values")) {
            String name = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (name.startsWith("#")) {
                out.addAll(tagValues(new ResourceLocation(name.substring(1)), files, registry, seen));
            } else if (registry.m_7804_(new ResourceLocation(name))) {
                out.add(registry.m_7745_(new ResourceLocation(name)));
            }
        }
        return out;
    }

    /** Starts the mod (add "client" for the client side) and prints what registered. */
    public static void main(String[] args) {
        StandInLauncher s = start(Arrays.asList(args).contains("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        System.out.println("Started " + s.modId + " (" + s.mod.getClass().getName() + ")");
        for (ForgeRegistry<?> r : ForgeRegistry.all()) {
            long n = r.getKeys().stream().filter(k -> k.m_135827_().equals(s.modId)).count();
            if (n > 0) {
                System.out.println("registry " + r.getRegistryName() + ": " + n);
            }
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            System.out.println("channel " + channel.getName() + ": " + channel.messageTypes().size() + " messages");
            channel.messageTypes().forEach((i, type) -> System.out.println("  " + i + " " + type.getSimpleName()));
        }
        List<String> names = new ArrayList<>();
        for (CommandNode<CommandSourceStack> node : s.commands.getRoot().getChildren()) {
            names.add(node.getName());
        }
        System.out.println("commands: " + names.size() + " " + names);
    }
}

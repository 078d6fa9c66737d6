// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer, written from this mod's calls; not the real thing.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An in-process server: its levels by dimension key (the overworld made at construction), its
 * player list, recipes and tick count. {@link #m_5705_} runs one server tick.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final LootDataManager lootData = new LootDataManager();
    // The data-driven registries the game loads with the data packs: the structures, whose data doesn't ship (empty),
    // and the damage types and configured features the data packs on the class path define.
    private final RegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess(
            Map.of(Registries.f_256944_, new Registry<>(Registries.f_256944_), Registries.f_268580_, damageTypes(),
                    Registries.f_256911_, configuredFeatures()));
    private int tickCount;

    /** The overworld, then a level for each data/<namespace>/dimension/<path>.json in the data packs, as <namespace>:<path>. */
    public MinecraftServer() {
        addLevel(Level.f_46428_, null);
        readData("dimension").forEach((id, json) -> addLevel(ResourceKey.m_135785_(Registries.f_256858_, id), generator(json.getAsJsonObject("generator"))));
    }

    /** The dimension's generator, decoded by the generator codec registered for its type; none for a type not registered here. */
    @Nullable
    private static ChunkGenerator generator(JsonObject json) {
        Codec<? extends ChunkGenerator> codec = BuiltInRegistries.get(Registries.f_256783_).m_7745_(new ResourceLocation(json.get("type").getAsString()));
        return codec == null ? null : codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, message -> {});
    }

    /** Makes a level for the dimension (replacing any earlier one) and returns it. */
    public ServerLevel addLevel(ResourceKey<Level> dimension, @Nullable ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(this, dimension, generator);
        levels.put(dimension, level);
        return level;
    }

    /** Takes the dimension's level off the server; it no longer ticks. */
    public void removeLevel(ResourceKey<Level> dimension) {
        levels.remove(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public StructureTemplateManager m_236738_() {
        return structureTemplateManager;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public LootDataManager m_278653_() {
        return lootData;
    }

    /** The world's data-driven registries; the mod's structures come from data, which is not loaded here. */
    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** Work handed to the server thread runs at once here; there is one thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public void m_5705_(BooleanSupplier hasTimeLeft) {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) {
            level.m_8793_(hasTimeLeft);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Each data/<namespace>/damage_type/<path>.json in the data packs on the class path, as <namespace>:<path>. */
    private static Registry<DamageType> damageTypes() {
        Registry<DamageType> registry = new Registry<>(Registries.f_268580_);
        readData("damage_type").forEach((id, json) -> registry.register(id, new DamageType(json.get("message_id").getAsString())));
        return registry;
    }

    /**
     * Each data/<namespace>/worldgen/configured_feature/<path>.json in the data packs on the class path, as <namespace>:<path>:
     * the game's tree read from its data, any other type decoded by the feature registered under it.
     */
    private static Registry<ConfiguredFeature<?, ?>> configuredFeatures() {
        Registry<ConfiguredFeature<?, ?>> registry = new Registry<>(Registries.f_256911_);
        readData("worldgen/configured_feature").forEach((id, json) -> {
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            registry.register(id, type.equals(new ResourceLocation("tree")) ? TreeFeature.configured(json)
                    : ForgeRegistries.FEATURES.getValue(type).configured(json.get("config")));
        });
        return registry;
    }

    /**
     * The data packs on the class path (folders and jars), as the server's data load reads them: each
     * data/<namespace>/<folder>/<path>.json as <namespace>:<path>.
     */
    public static Map<ResourceLocation, JsonObject> readData(String folder) {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        try {
            for (URL data : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                FileSystem jar = "jar".equals(data.getProtocol()) ? FileSystems.newFileSystem(data.toURI(), Map.of()) : null;
                Path root = Paths.get(data.toURI());
                try (jar; Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String[] parts = root.relativize(file).toString().replace('\\', '/').split("/", 2);
                        if (parts.length == 2 && parts[1].startsWith(folder + "/") && parts[1].endsWith(".json")) {
                            String path = parts[1].substring(folder.length() + 1, parts[1].length() - 5);
                            out.put(new ResourceLocation(parts[0], path), JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}

/*
 * Builds an in-memory client resource pack that holds rewritten copies of two machine GLB models,
 * each with one extra animation clip that plays all of the model's animations together. The
 * constructor reads each bundled model from the classpath and passes it through combine. It stores
 * the result under a "_composed_" path in the files map. register adds the pack to the client
 * resource repository when AddPackFindersEvent fires. The overridden resource methods then serve
 * only from that map plus a generated pack.mcmeta, and close empties the map.
 * IndustrialMachineRenderer requests the "_composed_" paths and plays the clip named by CLIP.
 */
package com.renlano.mesozoic.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class IndustrialAnimationPack extends AbstractPackResources {
    /**
     * Name of the added clip; IndustrialMachineRenderer passes this same constant when selecting
     * the animation, so changing it here changes both sides.
     */
    public static final String CLIP = "mesozoic_processing";
    /**
     * Composed GLB bytes keyed by the location they are served at; filled once in the constructor
     * and cleared by close.
     */
    private final Map<ResourceLocation, byte[]> files = new HashMap<>();

    private IndustrialAnimationPack(final String id) {
        super(id, true);
        // Each name is handled on its own: a missing source or a failure in combine is logged, and
        // only that model is left out of the map, so the pack still carries the other one.
        for (final String name : List.of("seismic_surveyor", "electrolysis_separator")) {
            final String path = "models/gltf/machines/runtime/" + name + "_animated.glb";
            try (var source = IndustrialAnimationPack.class.getClassLoader().getResourceAsStream("assets/mesozoic/" + path)) {
                if (source == null) throw new IOException("Missing " + path);
                // The source is read from its original asset path but stored under a _composed_
                // name, so the pack adds a new resource rather than replacing the original model.
                files.put(new ResourceLocation("mesozoic", "models/gltf/machines/runtime/_composed_" + name + ".glb"), combine(source.readAllBytes()));
            } catch (final IOException | RuntimeException exception) {
                LogUtils.getLogger().error("Cannot compose machine actions for {}", name, exception);
            }
        }
    }

    @SubscribeEvent
    public static void register(final AddPackFindersEvent event) {
        // Only client resource discovery gets this pack; any other pack type returns without
        // adding a source.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        event.addRepositorySource(output -> {
            final var pack = Pack.m_245429_("mesozoic_machine_actions", Component.m_237113_("Mesozoic machine action adapter"), true,
                    IndustrialAnimationPack::new, PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.f_10528_);
            // A null result from Pack.m_245429_ is skipped rather than handed to the repository.
            if (pack != null) output.accept(pack);
        });
    }

    // Merges every animation of a GLB into one extra clip, stretching shorter time tracks to the longest duration.
    public static byte[] combine(final byte[] source) throws IOException {
        final var in = ByteBuffer.wrap(source).order(ByteOrder.LITTLE_ENDIAN);
        // Checks the GLB header magic and container version 2, then reads and ignores the declared
        // total length; the JSON chunk is expected first and the BIN chunk second.
        if (in.getInt() != 0x46546C67 || in.getInt() != 2) throw new IOException("Invalid GLB");
        in.getInt();
        final int jsonLength = in.getInt();
        if (in.getInt() != 0x4E4F534A) throw new IOException("Missing JSON");
        // The chunk lengths come from the file, so a truncated file fails with a buffer underflow,
        // which the constructor catches as a RuntimeException.
        final byte[] raw = new byte[jsonLength]; in.get(raw);
        final JsonObject root = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        final int binLength = in.getInt();
        if (in.getInt() != 0x004E4942) throw new IOException("Missing BIN");
        final byte[] bin = new byte[binLength]; in.get(bin);

        final JsonArray animations = root.getAsJsonArray("animations");
        final JsonArray accessors = root.getAsJsonArray("accessors");
        final JsonArray views = root.getAsJsonArray("bufferViews");
        final JsonObject combined = new JsonObject();
        combined.addProperty("name", CLIP);
        final JsonArray samplers = new JsonArray(), channels = new JsonArray();
        // First pass: end becomes the largest first max value of any sampler input accessor across
        // all animations, i.e. the longest clip duration.
        float end = 0.0F;
        for (final JsonElement el : animations) for (final JsonElement sampler : el.getAsJsonObject().getAsJsonArray("samplers")) {
            final JsonObject input = accessors.get(sampler.getAsJsonObject().get("input").getAsInt()).getAsJsonObject();
            end = Math.max(end, input.getAsJsonArray("max").get(0).getAsFloat());
        }

        // New time data is appended after the original BIN bytes, so every existing bufferView
        // offset stays valid.
        final var binary = new ByteArrayOutputStream(); binary.write(bin);
        for (final JsonElement el : animations) {
            final JsonObject animation = el.getAsJsonObject();
            // Samplers from all animations go into one list, so each animation's channel sampler
            // indices are shifted by the number of samplers already added before it.
            final int baseSampler = samplers.size();
            for (final JsonElement entry : animation.getAsJsonArray("samplers")) {
                final JsonObject sampler = entry.getAsJsonObject().deepCopy();
                final JsonObject accessor = accessors.get(sampler.get("input").getAsInt()).getAsJsonObject();
                final float original = accessor.getAsJsonArray("max").get(0).getAsFloat();
                // Inputs with zero duration, or already within 0.001 of end, keep their original
                // accessor; only shorter ones are stretched.
                if (original > 0.0F && original < end - 0.001F) {
                    final JsonObject view = views.get(accessor.get("bufferView").getAsInt()).getAsJsonObject();
                    final int offset = (view.has("byteOffset") ? view.get("byteOffset").getAsInt() : 0)
                            + (accessor.has("byteOffset") ? accessor.get("byteOffset").getAsInt() : 0);
                    final int count = accessor.get("count").getAsInt();
                    final ByteBuffer scaled = ByteBuffer.allocate(count * 4).order(ByteOrder.LITTLE_ENDIAN);
                    final ByteBuffer input = ByteBuffer.wrap(bin).order(ByteOrder.LITTLE_ENDIAN);
                    // Each keyframe time is multiplied by end / original and read as consecutive
                    // little-endian floats from the original BIN; e.g. with end 4.0 and original
                    // 2.0, times 0, 1, 2 become 0, 2, 4.
                    for (int i = 0; i < count; i++) scaled.putFloat(input.getFloat(offset + i * 4) * end / original);
                    // The new bufferView points at the appended bytes in buffer 0; its byteOffset
                    // is the output size just before the write.
                    final int newOffset = binary.size(); binary.write(scaled.array());
                    final JsonObject newView = new JsonObject(); newView.addProperty("buffer", 0);
                    newView.addProperty("byteOffset", newOffset); newView.addProperty("byteLength", count * 4); views.add(newView);
                    // The copied accessor keeps its other fields but is redirected to the new view
                    // at offset 0, and its min and max are rescaled so that max equals end.
                    final JsonObject newAccessor = accessor.deepCopy();
                    newAccessor.addProperty("bufferView", views.size() - 1); newAccessor.addProperty("byteOffset", 0);
                    final JsonArray minimum = new JsonArray(); minimum.add(accessor.getAsJsonArray("min").get(0).getAsFloat() * end / original);
                    final JsonArray maximum = new JsonArray(); maximum.add(end);
                    newAccessor.add("min", minimum); newAccessor.add("max", maximum); accessors.add(newAccessor);
                    sampler.addProperty("input", accessors.size() - 1);
                }
                samplers.add(sampler);
            }
            for (final JsonElement entry : animation.getAsJsonArray("channels")) {
                // Channels and samplers are deep-copied, so the original animations stay unchanged
                // and remain playable by name.
                final JsonObject channel = entry.getAsJsonObject().deepCopy();
                channel.addProperty("sampler", channel.get("sampler").getAsInt() + baseSampler); channels.add(channel);
            }
        }
        combined.add("samplers", samplers); combined.add("channels", channels); animations.add(combined);
        // Buffer 0's byteLength must match the grown BIN data, or the appended views would lie
        // past the declared end of the buffer.
        root.getAsJsonArray("buffers").get(0).getAsJsonObject().addProperty("byteLength", binary.size());

        final byte[] json = new Gson().toJson(root).getBytes(StandardCharsets.UTF_8);
        // Both chunk lengths are rounded up to a multiple of 4; e.g. 1001 JSON bytes give 1004.
        final int jsonPadding = (json.length + 3) & ~3, binPadding = (binary.size() + 3) & ~3;
        // The 12-byte file header plus an 8-byte header per chunk; the buffer starts zero-filled,
        // so the BIN padding bytes end up as zeros.
        final var out = ByteBuffer.allocate(12 + 8 + jsonPadding + 8 + binPadding).order(ByteOrder.LITTLE_ENDIAN);
        // The total length field is the full allocated size, padding included.
        out.putInt(0x46546C67).putInt(2).putInt(out.capacity()).putInt(jsonPadding).putInt(0x4E4F534A).put(json);
        while (out.position() < 20 + jsonPadding) out.put((byte) 0x20);
        out.putInt(binPadding).putInt(0x004E4942).put(binary.toByteArray());
        return out.array();
    }

    @Override
    public IoSupplier<InputStream> m_8017_(final String... path) {
        // Answers only a single-element path equal to pack.mcmeta, with a freshly built metadata
        // stream; every other path gets null.
        return path.length == 1 && path[0].equals("pack.mcmeta")
                ? () -> new ByteArrayInputStream("{\"pack\":{\"pack_format\":15,\"description\":\"Mesozoic combined machine actions\"}}".getBytes(StandardCharsets.UTF_8))
                : null;
    }

    @Override
    public IoSupplier<InputStream> m_214146_(final PackType type, final ResourceLocation location) {
        // Lookups are exact map hits, so a model whose compose step failed is absent and yields
        // null.
        final byte[] data = type == PackType.CLIENT_RESOURCES ? files.get(location) : null;
        // Each supplier call opens a new stream over the shared array, so repeated reads start
        // from the beginning.
        return data == null ? null : () -> new ByteArrayInputStream(data);
    }

    @Override
    public void m_8031_(final PackType type, final String namespace, final String path, final PackResources.ResourceOutput output) {
        // Lists stored files whose namespace matches and whose path begins with the requested
        // prefix; e.g. the prefix models/gltf matches both composed models.
        if (type == PackType.CLIENT_RESOURCES) files.forEach((location, data) -> {
            if (location.m_135827_().equals(namespace) && location.m_135815_().startsWith(path)) output.accept(location, () -> new ByteArrayInputStream(data));
        });
    }

    /**
     * Reports mesozoic as the only namespace for client resources, and none for other pack types.
     */
    @Override public Set<String> m_5698_(final PackType type) { return type == PackType.CLIENT_RESOURCES ? Set.of("mesozoic") : Set.of(); }
    @Override public void close() { files.clear(); }
}

/*
 * Provides a full-screen picker where the player chooses an era and one of a fixed set of spawn
 * zones, then sends the pair to the server. The constructor fills the era and zone lists in a set
 * order. The selected indices feed three paths: the widget builder relabels buttons from them, the
 * click handler updates them from map hits, and the render pass draws the map texture for the
 * selected era plus the pins and the footer for the selected zone. Map textures are generated
 * procedurally from elevation math on first use and kept in a static per-era cache.
 */
package com.renlano.mesozoic.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.renlano.mesozoic.network.ArkSelectSpawnZonePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Ark-style GUI Screen allowing the player to choose their spawn zone
 * by visually tapping a map-style layout representing the ARK island.
 */
public class ArkSpawnZoneScreen extends Screen {

    /**
     * One spawn choice; only name is sent to the server, the rest is display data.
     */
    public static class SpawnZone {
        public final String name;
        public final String difficulty;
        /**
         * ARGB with full alpha; the exact values 0xFF00FF7F and 0xFFFF9900 also choose the green
         * and gold text prefixes, and any other value falls to red.
         */
        public final int color;
        /**
         * Fractions of the map area's width and height (0 at left or top), multiplied by the live
         * map size for both drawing and hit testing, so pins keep their place at any screen size.
         */
        public final float mapNormX;
        public final float mapNormY;
        public final String climate;
        public final String danger;
        public final String fauna;

        public SpawnZone(String name, String difficulty, int color, float mapNormX, float mapNormY, String climate, String danger, String fauna) {
            this.name = name;
            this.difficulty = difficulty;
            this.color = color;
            this.mapNormX = mapNormX;
            this.mapNormY = mapNormY;
            this.climate = climate;
            this.danger = danger;
            this.fauna = fauna;
        }
    }

    /**
     * Pairs a tab label with the dimension id that the confirm button sends.
     */
    public static class EraMap {
        public final String name;
        public final ResourceLocation dimensionId;

        public EraMap(String name, ResourceLocation dimensionId) {
            this.name = name;
            this.dimensionId = dimensionId;
        }
    }

    private final List<EraMap> eras = new ArrayList<>();
    private final List<SpawnZone> zones = new ArrayList<>();
    /**
     * Both indices start at 0 and are only set to positions taken from the list loops, so
     * zones.get and eras.get on them stay in range.
     */
    private int selectedEraIndex = 0;
    private int selectedZoneIndex = 0;

    public ArkSpawnZoneScreen() {
        super(Component.m_237113_("Choose Spawn Zone"));

        // Registered Eras for Dynamic Mapping
        eras.add(new EraMap("The Island", new ResourceLocation("minecraft", "overworld")));
        // Tab order matters: the list index doubles as the texture index, and the map code treats
        // index 3 as the Triassic palette and 5 as the Pleistocene one.
        eras.add(new EraMap("Cretáceo", new ResourceLocation("mesozoic", "cretaceous")));
        eras.add(new EraMap("Jurássico", new ResourceLocation("mesozoic", "jurassic")));
        eras.add(new EraMap("Triássico", new ResourceLocation("mesozoic", "triassic")));
        eras.add(new EraMap("Devoniano", new ResourceLocation("mesozoic", "devonian")));
        eras.add(new EraMap("Pleistoceno", new ResourceLocation("mesozoic", "pleistocene")));

        // Southern Zones (Easy)
        zones.add(new SpawnZone("South Zone 1", "Easy", 0xFF00FF7F, 0.36f, 0.78f, "Enseada Tropical", "Baixo", "Dodo, Parasaurolophus, Lystrosaurus"));
        zones.add(new SpawnZone("South Zone 2", "Easy", 0xFF00FF7F, 0.51f, 0.81f, "Praia das Palmeiras", "Baixo", "Triceratops, Diplodocus, Gallimimus"));
        zones.add(new SpawnZone("South Zone 3", "Easy", 0xFF00FF7F, 0.67f, 0.77f, "Laguna Sul", "Baixo", "Iguanodon, Pteranodon, Stegosaurus"));

        // Western Zones (Medium)
        zones.add(new SpawnZone("West Zone 1", "Medium", 0xFFFF9900, 0.22f, 0.56f, "Costa Ocidental", "Médio", "Velociraptor, Dilophosaurus, Carnotaurus"));
        zones.add(new SpawnZone("West Zone 2", "Medium", 0xFFFF9900, 0.20f, 0.40f, "Platô das Sequóias", "Médio", "Therizinosaurus, Allosaurus, Deinonychus"));
        zones.add(new SpawnZone("West Zone 3", "Medium", 0xFFFF9900, 0.27f, 0.27f, "Delta do Rio", "Médio", "Baryonyx, Spinosaurus, Sarcosuchus"));

        // Eastern Zones (Medium)
        zones.add(new SpawnZone("East Zone 1", "Medium", 0xFFFF9900, 0.76f, 0.56f, "Pântano de Mangue", "Médio", "Sarcosuchus, Baryonyx, Meganeura"));
        zones.add(new SpawnZone("East Zone 2", "Medium", 0xFFFF9900, 0.79f, 0.39f, "Baía dos Predadores", "Médio", "Utahraptor, Carnotaurus, Ceratosaurus"));

        // Northern Zones (Hard/Extreme)
        zones.add(new SpawnZone("North Zone 1", "Hard", 0xFFFF3333, 0.36f, 0.19f, "Pico Branco Nevado", "Extremo", "Woolly Mammoth, Dire Wolf, Smilodon"));
        zones.add(new SpawnZone("North Zone 2", "Hard", 0xFFFF3333, 0.48f, 0.36f, "Caldeira do Vulcão", "Extremo", "Tyrannosaurus rex, Giganotosaurus, Quetzalcoatlus"));
        zones.add(new SpawnZone("North Zone 3", "Hard", 0xFFFF3333, 0.78f, 0.20f, "Ilha dos Carnívoros", "Extremo", "Argentavis, Tyrannosaurus, Utahraptor"));
    }

    // Cached map textures, one per era, so the dynamic texture is built only once.
    private static final int MAP_TEX_W = 240, MAP_TEX_H = 168;
    /**
     * Static, so the cache lives as long as the class and is shared by every instance; six slots,
     * one per era in the constructor.
     */
    private static final ResourceLocation[] ERA_MAP_TEXTURES = new ResourceLocation[6];

    /**
     * Builds one 240x168 image in two passes: first every elevation, then colours, because the
     * hill shading and contour tests read neighbour heights that must already exist. The texture
     * is registered under a name that includes the era index and cached, so later calls for that
     * era return the stored location at once.
     */
    private ResourceLocation getOrBuildMapTexture(int eraIdx) {
        // Out-of-range indices are pulled to the nearest end of 0..5 before indexing the cache
        // array.
        eraIdx = Mth.m_14045_(eraIdx, 0, ERA_MAP_TEXTURES.length - 1);
        if (ERA_MAP_TEXTURES[eraIdx] != null) return ERA_MAP_TEXTURES[eraIdx];

        NativeImage img = new NativeImage(MAP_TEX_W, MAP_TEX_H, false);
        // Deterministic low-cost procedural map: radial continent + simple noise.
        // This keeps the GUI self-contained while preserving ARK-like map shape.
        float[][] elev = new float[MAP_TEX_W][MAP_TEX_H];
        for (int py = 0; py < MAP_TEX_H; py++) {
            for (int px = 0; px < MAP_TEX_W; px++) {
                // Maps pixel columns to -1 up to just under 1; rows use the same range over 168
                // pixels, so the island is sampled on a stretched, non-square grid.
                float nx = (px / (float)MAP_TEX_W) * 2.0f - 1.0f;
                float ny = (py / (float)MAP_TEX_H) * 2.0f - 1.0f;
                elev[px][py] = sampleIslandElevation(nx, ny, eraIdx);
            }
        }

        for (int py = 0; py < MAP_TEX_H; py++) {
            for (int px = 0; px < MAP_TEX_W; px++) {
                float nx = (px / (float)MAP_TEX_W) * 2.0f - 1.0f;
                float ny = (py / (float)MAP_TEX_H) * 2.0f - 1.0f;
                float h = elev[px][py];
                // Central differences, clamped at the edges, give the slope used for light coming
                // from the top-left.
                float hx = elev[Math.min(MAP_TEX_W - 1, px + 1)][py] - elev[Math.max(0, px - 1)][py];
                float hy = elev[px][Math.min(MAP_TEX_H - 1, py + 1)] - elev[px][Math.max(0, py - 1)];
                // A flat pixel (hx = hy = 0) gets shade 1.0; if hx + hy = 0.1 the shade is 1 -
                // 0.28 = 0.72, just above the 0.68 floor.
                float shade = Mth.m_14036_(1.0f - (hx * 2.8f + hy * 2.8f), 0.68f, 1.32f);

                int rgb = classifyBiomeColor(nx, ny, h, eraIdx, shade);

                // Contour lines make peaks/inlets readable at GUI scale.
                if (h > 0.02f && (int)(h * 18) != (int)(elev[Math.min(MAP_TEX_W - 1, px + 1)][py] * 18)
                        || h > 0.02f && (int)(h * 18) != (int)(elev[px][Math.min(MAP_TEX_H - 1, py + 1)] * 18)) {
                    rgb = darken(rgb, 0.86f);
                }

                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                // Repacks the colour as alpha, blue, green, red with alpha forced to full, the
                // order this code passes to the image's pixel setter.
                int abgr = 0xFF000000 | (b << 16) | (g << 8) | r;
                img.m_84988_(px, py, abgr);
            }
        }

        DynamicTexture dyn = new DynamicTexture(img);
        ResourceLocation loc = Minecraft.m_91087_().m_91097_()
                .m_118490_("mesozoic_ark_map_" + eraIdx, dyn);
        ERA_MAP_TEXTURES[eraIdx] = loc;
        return loc;
    }

    /**
     * Returns negative values for water (down to -0.5 for open sea, -0.25 where rivers or
     * landmarks push land under) and up to 1.0 for land. Example at the centre with zero noise:
     * dist = 0, mainIsland = 0.76.
     */
    private static float sampleIslandElevation(float nx, float ny, int eraIdx) {
        // Unequal weights make the falloff elliptical, so the main island reaches slightly less
        // far vertically than horizontally.
        double dist = Math.sqrt(nx * nx * 1.08 + ny * ny * 1.18);
        double n1 = fbm(nx * 2.6 + eraIdx * 1.7, ny * 2.6 + eraIdx * 1.3, 4);
        double n2 = fbm(nx * 6.5 - 2.1, ny * 6.5 + 3.4, 3);
        double mainIsland = 0.76 + n1 * 0.24 + n2 * 0.08 - dist;

        // Secondary islands like the ARK layout: herbivore isle and carnivore isle.
        // These are low landmasses separated by water.
        double herbIsland = 0.16 - Math.hypot(nx - 0.62, ny - 0.64) + n2 * 0.03;
        double carnoIsland = 0.18 - Math.hypot(nx - 0.58, ny + 0.60) + n2 * 0.04;

        double base = Math.max(mainIsland, Math.max(herbIsland * 1.4, carnoIsland * 1.5));
        // Open water stops here, so rivers and landmarks only shape land.
        if (base <= 0) return (float) Mth.m_14008_(base, -0.5, 0.0);

        // Rivers are cut by suppressing elevation along sinusoidal channels.
        double river1 = Math.abs(ny - 0.12 * Math.sin(nx * 5.0) - nx * 0.35);
        double river2 = Math.abs(nx - 0.10 * Math.cos(ny * 5.5) + ny * 0.25);
        double riverCut = 0.0;
        // Rivers only cut land below a base height, so higher ground stays intact; in the channel
        // centre river1 = 0 and the cut is 0.045 * 6.5 = 0.2925, enough to drop low land under
        // water.
        if (river1 < 0.045 && base < 0.45) riverCut = (0.045 - river1) * 6.5;
        if (river2 < 0.040 && ny > -0.10 && base < 0.42) riverCut = Math.max(riverCut, (0.040 - river2) * 6.0);

        // Notable ARK-like landmarks: volcano/caldera, snow peak and eastern peak.
        double volcano = 0.62 * Math.exp(-((Math.pow(nx + 0.06, 2) + Math.pow(ny + 0.24, 2)) / 0.032));
        // A narrower Gaussian at the same centre is subtracted from the volcano, leaving a crater
        // at its peak.
        double caldera = 0.28 * Math.exp(-((Math.pow(nx + 0.06, 2) + Math.pow(ny + 0.24, 2)) / 0.0035));
        double snowPeak = 0.52 * Math.exp(-((Math.pow(nx + 0.28, 2) + Math.pow(ny + 0.54, 2)) / 0.045));
        double eastPeak = 0.38 * Math.exp(-((Math.pow(nx - 0.24, 2) + Math.pow(ny + 0.08, 2)) / 0.040));

        double h = base * 0.65 + volcano - caldera + snowPeak + eastPeak + Math.max(0, n1) * 0.18 - riverCut;
        return (float) Mth.m_14008_(h, -0.25, 1.0);
    }

    /**
     * Water colours and the volcano colours ignore shade, so only land is hill-shaded. Negative ny
     * is the top of the map, which is why the snow rules test ny below a threshold.
     */
    private static int classifyBiomeColor(float nx, float ny, float h, int eraIdx, float shade) {
        if (h <= 0) {
            if (h > -0.035f) return applyShade(0x1CA8B8, 1.0f); // shallow water
            if (h > -0.12f) return applyShade(0x0E6B8A, 1.0f); // ocean
            return applyShade(0x072B42, 1.0f); // deep ocean
        }

        // Volcano/caldera has priority so it remains readable.
        double distVolcano = Math.hypot(nx + 0.06, ny + 0.24);
        // The lava disc overrides every land rule except in era 5, where snow applies instead;
        // within radius 0.026 it is bright, out to 0.048 darker.
        if (distVolcano < 0.048 && eraIdx != 5) {
            return distVolcano < 0.026 ? 0xFF5511 : 0xB82810;
        }

        // Era palettes. Pleistocene uses snow biomes; Triassic uses drier
        // primitive forests and dusty coasts, while the other eras stay lush.
        if (eraIdx == 5) {
            if (h < 0.055f) return applyShade(0xB8C6CE, shade); // frozen coast
            if (h > 0.45f || ny < -0.15f) return applyShade(0xEAF4FA, shade); // snow
            return applyShade(0x6D8C7A, shade); // taiga blue-green
        }

        if (eraIdx == 3) { // Triassic: sparse, sandy, conifer patches
            if (h < 0.055f) return applyShade(0xE2BD78, shade);
            if (h > 0.48f) return applyShade(0x7A4832, shade);
            // Green conifer patches only appear in the southern half (ny > 0.1); the rest of the
            // mid-height Triassic land is dusty orange.
            return applyShade(ny > 0.1f ? 0x567D3B : 0xB87344, shade);
        }

        // Default palette: beaches, highlands, marsh, mountains and forests.
        if (h < 0.058f) return applyShade(0xE6CB8A, shade); // beaches
        // Default palette rules are ordered: beaches first, then the north band, marsh, heights,
        // and finally forest or grassland, so the first match wins.
        if (ny < -0.36f) return applyShade(h > 0.35f ? 0xF0F6FA : 0xC6D8E4, shade); // northern highlands
        if (nx > 0.20f && ny > 0.02f && h < 0.26f) return applyShade(0x2D543A, shade); // southeast marsh
        if (h > 0.56f) return applyShade(0xDCDCDC, shade); // rocky ground
        if (h > 0.38f) return applyShade(0x6E645A, shade); // stone mountain

        // Central redwoods, grassland elsewhere.
        if (Math.abs(ny + 0.05f) < 0.22f && Math.abs(nx) < 0.28f) return applyShade(0x2E5C2E, shade); // redwood forest
        return applyShade(0x3B7A38, shade); // primitive grassland
    }

    /**
     * Scales each channel, clamps to 0..255 and drops any alpha byte. Example: 0x3B7A38 at shade
     * 1.2 gives channels 59→70, 122→146, 56→67.
     */
    private static int applyShade(int rgb, float shade) {
        int r = Mth.m_14045_((int)(((rgb >> 16) & 0xFF) * shade), 0, 255);
        int g = Mth.m_14045_((int)(((rgb >> 8) & 0xFF) * shade), 0, 255);
        int b = Mth.m_14045_((int)((rgb & 0xFF) * shade), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    private static int darken(int rgb, float factor) {
        return applyShade(rgb, factor);
    }

    /**
     * Sums octaves with halving amplitude and frequency rising by 2.05 each step; since
     * pseudoNoise stays within ±0.99, four octaves stay within about ±0.93.
     */
    private static double fbm(double x, double y, int octaves) {
        double val = 0;
        double amp = 0.5;
        double freq = 1.0;
        for (int i = 0; i < octaves; i++) {
            val += amp * pseudoNoise(x * freq, y * freq);
            freq *= 2.05;
            amp *= 0.5;
        }
        return val;
    }

    /**
     * A fixed mix of sines and cosines rather than random values, so each era's map comes out
     * identical every time it is built.
     */
    private static double pseudoNoise(double x, double y) {
        double a = Math.sin(x * 3.1 + y * 2.3) * Math.cos(x * 1.7 - y * 2.9);
        double b = Math.sin(x * 5.3 - y * 4.1 + 1.4) * 0.5;
        return (a + b) * 0.66;
    }

    @Override
    protected void m_7856_() {
        // Widgets are cleared and recreated each time, which is how the click callbacks refresh
        // labels after a selection changes.
        super.m_7856_();

        this.m_169413_();

        // When this string starts with "pt" the Portuguese labels are used for difficulty and the
        // confirm button.
        boolean isPt = Minecraft.m_91087_().m_91102_().m_264236_().startsWith("pt");

        // Render the era dimension selector tabs on the top bar
        int eraBtnW = (this.f_96543_ - 32) / eras.size();
        for (int i = 0; i < eras.size(); i++) {
            // Copied into a final local so each lambda keeps its own index rather than the loop
            // variable.
            final int eraIdx = i;
            EraMap era = eras.get(i);
            boolean isSelected = (i == selectedEraIndex);
            this.m_142416_(Button.m_253074_(Component.m_237113_((isSelected ? "§b§l[ " : "§7") + era.name + (isSelected ? " ]" : "")), b -> {
                selectedEraIndex = eraIdx;
                this.m_232761_(); // Refresh buttons
            }).m_252987_(16 + i * eraBtnW, 30, eraBtnW - 4, 18).m_253136_());
        }

        // Left list side buttons for zone selection
        int listX = 16;
        // The list starts at the same y as the map; with 11 zones at 17 pixels each it ends at y
        // 243, which the screen height must allow.
        int listY = 56;
        int listW = 148;
        int itemH = 17;
        for (int i = 0; i < zones.size(); i++) {
            final int zIdx = i;
            SpawnZone zone = zones.get(i);
            boolean isSelected = (i == selectedZoneIndex);

            String diffLabel = zone.difficulty.equals("Easy") ? (isPt ? "Fácil" : "Easy") :
                               zone.difficulty.equals("Medium") ? (isPt ? "Médio" : "Med") : (isPt ? "Difícil" : "Hard");

            String colorPrefix = zone.color == 0xFF00FF7F ? "§a" : zone.color == 0xFFFF9900 ? "§6" : "§c";
            String prefix = isSelected ? "§b▶ " : "  ";
            String fullLabel = prefix + colorPrefix + zone.name + " §8(" + diffLabel + ")";

            this.m_142416_(Button.m_253074_(Component.m_237113_(fullLabel), b -> {
                this.selectedZoneIndex = zIdx;
                this.m_232761_(); // Refresh buttons
            }).m_252987_(listX, listY + i * itemH, listW, itemH).m_253136_());
        }

        // Confirm Spawn Button
        int spawnBtnW = 144;
        int spawnBtnH = 24;
        int spawnBtnX = this.f_96543_ - spawnBtnW - 20;
        int spawnBtnY = this.f_96544_ - spawnBtnH - 12;

        this.m_142416_(Button.m_253074_(Component.m_237113_(
                isPt ? "§l§a▶ RENASCER AQUI" : "§l§a▶ SPAWN SURVIVOR"),
                b -> {
            // Reads the indices at click time, so it sends whatever was selected last.
            SpawnZone chosen = zones.get(selectedZoneIndex);
            EraMap era = eras.get(selectedEraIndex);

            // Send the chosen zone and era dimension to the server
            MesozoicNetwork.CHANNEL.sendToServer(
                new ArkSelectSpawnZonePacket(chosen.name, era.dimensionId)
            );

            // Runs only after the packet has been queued.
            this.m_7379_();
        }).m_252987_(spawnBtnX, spawnBtnY, spawnBtnW, spawnBtnH).m_253136_());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button tests pins; other buttons and clicks that miss every pin fall
        // through to the superclass so the widgets still get them.
        if (button == 0) {
            // The map rectangle here must match the one used in rendering, or clicks and pins
            // would disagree.
            int mapX = 175;
            int mapY = 56;
            int mapW = this.f_96543_ - mapX - 20;
            int mapH = this.f_96544_ - 110;

            if (mouseX >= mapX && mouseX <= mapX + mapW && mouseY >= mapY && mouseY <= mapY + mapH) {
                // Pins are tested in list order and the first within 11 pixels wins, so
                // overlapping pins resolve to the earlier zone.
                for (int i = 0; i < zones.size(); i++) {
                    SpawnZone z = zones.get(i);
                    int px = mapX + (int)(z.mapNormX * mapW);
                    int py = mapY + (int)(z.mapNormY * mapH);

                    // Check radius hit area (11 px)
                    if (Math.hypot(mouseX - px, mouseY - py) <= 11.0) {
                        selectedZoneIndex = i;
                        this.m_232761_(); // Refresh buttons
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dark gradient background (classic ARK interface style)
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xF5060D12, 0xF8020609);

        // Top header bar panel
        graphics.m_280509_(0, 0, this.f_96543_, 26, 0x90001018);
        // A one-pixel accent line under the header bar.
        graphics.m_280509_(0, 25, this.f_96543_, 26, 0xFF00D4FF);

        boolean isPt = Minecraft.m_91087_().m_91102_().m_264236_().startsWith("pt");
        String title = isPt ? "MAPA SATÉLITE ARK — ESCOLHA A ZONA DE SPAWN" : "ARK SATELLITE MAP — CHOOSE SPAWN ZONE";
        graphics.m_280056_(this.f_96547_, "§b◈ §l" + title + " §r§b◈", 20, 9, 0x00E5FF, true);

        // Draw Map Area
        int mapX = 175;
        int mapY = 56;
        int mapW = this.f_96543_ - mapX - 20;
        int mapH = this.f_96544_ - 110;

        renderIslandMap(graphics, mapX, mapY, mapW, mapH);

        // Footer Description Panel
        SpawnZone selected = zones.get(selectedZoneIndex);
        int infoY = mapY + mapH + 8;
        // The footer starts at the map's x and leaves 172 pixels on the right, which clears the
        // confirm button's 144-pixel width plus its margin.
        int infoW = this.f_96543_ - 175 - 172;

        graphics.m_280509_(175, infoY, 175 + infoW, infoY + 36, 0x88041420);
        graphics.m_280637_(175, infoY, infoW, 36, 0x8800D4FF);

        String diffColor = selected.color == 0xFF00FF7F ? "§a" : selected.color == 0xFFFF9900 ? "§6" : "§c";
        // Turns the 0..1 map position into a 10..90 degree readout; South Zone 1 at y 0.78 gives
        // 10 + 62.4 = 72, and at x 0.36 gives 39.
        int lat = Math.round(10 + selected.mapNormY * 80);
        int lon = Math.round(10 + selected.mapNormX * 80);

        graphics.m_280488_(this.f_96547_, "§f§l" + selected.name + " " + diffColor + "[" + selected.difficulty + "] §7(Lat " + lat + "° / Lon " + lon + "°)", 182, infoY + 4, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "§7Bioma: §e" + selected.climate + "  §8|  §7Perigo: " + diffColor + selected.danger, 182, infoY + 15, 0xDDDDDD);
        graphics.m_280488_(this.f_96547_, "§7Fauna Dominante: §f" + selected.fauna, 182, infoY + 25, 0xAAAAAA);

        // Called last so the buttons draw above the background and map.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the era texture stretched to the area, an eighths grid, the frame, three obelisks at
     * fixed fractions, and the zone pins at the same positions the click handler tests.
     */
    private void renderIslandMap(GuiGraphics graphics, int x, int y, int w, int h) {
        // Load or build the procedural surface map texture
        ResourceLocation mapTex = getOrBuildMapTexture(selectedEraIndex);

        // Stretch the map texture over the map area
        graphics.m_280411_(mapTex, x, y, w, h, 0.0f, 0.0f, 240, 168, 240, 168);

        // Grid overlay
        for (int g = 1; g < 8; g++) {
            // g runs 1..7, so seven inner lines per axis are drawn and the edges are left to the
            // frame.
            int gx = x + w * g / 8;
            int gy = y + h * g / 8;
            graphics.m_280509_(gx, y, gx + 1, y + h, 0x2200E5FF);
            graphics.m_280509_(x, gy, x + w, gy + 1, 0x2200E5FF);
        }

        // Map frame borders
        graphics.m_280637_(x, y, w, h, 0xFF00D4FF);

        // Draw the three crystal Obelisks of the Ark (Blue, Green, Red)
        renderObelisk(graphics, x + (int)(w * 0.36f), y + (int)(h * 0.24f), 0xFF00D8FF, "OBELISCO AZUL");   // NW Snowy Mountain location
        renderObelisk(graphics, x + (int)(w * 0.70f), y + (int)(h * 0.50f), 0xFF00FF66, "OBELISCO VERDE");  // E Swamps location
        renderObelisk(graphics, x + (int)(w * 0.24f), y + (int)(h * 0.72f), 0xFFFF3333, "OBELISCO VERMELHO"); // SW Grassland location

        // Draw interactive spawn zone pins
        long time = System.currentTimeMillis();
        // The sine is mapped to 0..1 with a period of about 1.13 seconds.
        float pulse = (float)(Math.sin(time / 180.0) * 0.5 + 0.5);

        for (int i = 0; i < zones.size(); i++) {
            SpawnZone z = zones.get(i);
            int px = x + (int)(z.mapNormX * w);
            int py = y + (int)(z.mapNormY * h);

            boolean isSelected = (i == selectedZoneIndex);
            // Truncation means the selected pin is mostly radius 4 or 5; 6 only occurs when pulse
            // is exactly 1.
            int radius = isSelected ? 4 + (int)(pulse * 2.0f) : 3;

            // Draw map pin targeting lines
            if (isSelected) {
                graphics.m_280637_(px - 9, py - 9, 18, 18, 0xFF00FFFF);
                graphics.m_280509_(px - 13, py, px + 14, py + 1, 0xFF00FFFF); // horizontal target
                graphics.m_280509_(px, py - 13, px + 1, py + 14, 0xFF00FFFF); // vertical target
            }

            // Colored dot in center
            graphics.m_280509_(px - radius - 1, py - radius - 1, px + radius + 1, py + radius + 1, 0xFF000000); // border black dot
            graphics.m_280509_(px - radius, py - radius, px + radius, py + radius, z.color);

            // Render Label for selected dot beside it
            if (isSelected) {
                graphics.m_280056_(this.f_96547_, "§b§l" + z.name, px + 11, py - 4, 0xFFFFFF, true);
            }
        }
    }

    /**
     * Draws a translucent spire above a diamond with a white core at (ox, oy).
     */
    private void renderObelisk(GuiGraphics graphics, int ox, int oy, int color, String label) {
        // Obelisk spire
        graphics.m_280509_(ox - 1, oy - 14, ox + 2, oy - 4, color & 0x99FFFFFF);
        for (int dy = -5; dy <= 5; dy++) {
            // Half-width tapers with integer division: dy 0 gives 4, dy ±3 gives 4 - 12/5 = 2, dy
            // ±5 gives 0.
            int hw = 4 - (Math.abs(dy) * 4 / 5);
            graphics.m_280509_(ox - hw, oy + dy, ox + hw + 1, oy + dy + 1, color);
        }
        graphics.m_280509_(ox - 1, oy - 2, ox + 2, oy + 3, 0xFFFFFFFF); // core
    }

    @Override
    public boolean m_7043_() { return false; }
}

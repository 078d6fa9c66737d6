/*
 * Draws an interactive orrery. A fixed list of bodies circles a central sun model or a parent
 * body; each frame they are projected onto a tilted plane and drawn as small glTF models inside a
 * framed panel, next to a column of stats for the selected body. The render method advances
 * simTime and calls computeNodeScreenPos for every node. It stores the results in
 * lastScreenPositions, which the click handler later searches, so clicks are matched against where
 * bodies were last drawn. Drags, scrolls and the panel buttons only change shared fields
 * (selectedIndex, zoom, pitch, yaw, paused), which the next frame reads. The two travel buttons
 * pass a text string to the client player's f_108617_ and then call m_7379_.
 */
package com.renlano.mesozoic.space.celestial.map;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.space.celestial.renderer.SolarSystemSkyRenderer;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SolarSystemMapScreen extends Screen {
    /**
     * One body in the orrery. orbitRadiusPx and initialPhase are measured from the sun centre when
     * parent is null, and from the parent's projected position otherwise. orbitSpeed is in radians
     * per unit of simTime, so a negative value runs the orbit backwards. modelSizePx becomes the
     * target radius handed to renderMiniature3DGlobe. orbitColor is only read for top-level
     * bodies, because only their tracks are drawn.
     */
    public record OrreryNode(
            String name,
            SolarBodyProfile profile,
            String glbPath,
            boolean hasSaturnRings,
            float orbitRadiusPx,
            float orbitSpeed,
            float initialPhase,
            float modelSizePx,
            OrreryNode parent,
            int orbitColor
    ) {}

    /**
     * Filled once by the constructor. Its order defines the indexes used by selectedIndex, the
     * arrow buttons and lastScreenPositions.
     */
    private final List<OrreryNode> nodes = new ArrayList<>();
    /**
     * Rebuilt each frame with exactly one slot per node, in node order, so slot i belongs to
     * nodes.get(i). A null slot marks a body that was clipped on that frame.
     */
    private final List<float[]> lastScreenPositions = new ArrayList<>(); // Stores [x, y, depth(z)]

    /**
     * Relies on earthSurface being the third entry added in buildOrreryGraph.
     */
    private int selectedIndex = 2; // Default highlighted (Earth Surface)
    /**
     * Multiplies every orbit radius. The buttons and the scroll handler keep it between 0.55 and
     * 2.2.
     */
    private float zoom = 1.0F;
    private float viewPitchDeg = 32.0F; // Tilt down angle for pseudo-3D perspective (12° to 78°)
    private float viewYawDeg = 0.0F;    // Azimuth rotation
    private boolean paused = false;
    /**
     * Grows only while not paused. All orbit angles and model spins are derived from it, so
     * pausing freezes both.
     */
    private float simTime = 0.0F;

    /**
     * The node list is filled here, before any frame is drawn, so later code that calls
     * nodes.get(selectedIndex) can rely on it being non-empty.
     */
    public SolarSystemMapScreen() {
        super(Component.m_237113_("Mapa Holográfico 3D do Sistema Solar"));
        buildOrreryGraph();
    }

    /**
     * Clears first, so the list ends up holding just these nineteen nodes. Parents are created
     * before their satellites because each child record stores a reference to the parent instance.
     */
    private void buildOrreryGraph() {
        nodes.clear();

        OrreryNode mercury = new OrreryNode("Mercúrio", SolarBodyProfile.MERCURY, "models/gltf/space/mercury_globe_3d.glb", false, 24.0F, 1.65F, 0.4F, 6.2F, null, 1721671326);
        OrreryNode venus = new OrreryNode("Vênus", SolarBodyProfile.VENUS, "models/gltf/space/venus_globe_3d.glb", false, 36.0F, 1.20F, 1.7F, 7.6F, null, 1728034637);
        OrreryNode earthSurface = new OrreryNode("Terra (ARK / Overworld)", SolarBodyProfile.EARTH_SURFACE, "models/gltf/space/earth_globe_3d.glb", false, 50.0F, 0.95F, 3.1F, 8.8F, null, 1714009846);
        // Satellite radii such as this 6.2 px are offsets from the Earth node, not from the sun.
        // This entry uses the space elevator model rather than a globe.
        OrreryNode earthOrbit = new OrreryNode("Órbita Terrestre (LEO)", SolarBodyProfile.EARTH_ORBIT, "models/gltf/space/orbital_space_elevator.glb", false, 6.2F, 5.20F, 0.0F, 3.8F, earthSurface, 1431290871);
        OrreryNode moon = new OrreryNode("Lua", SolarBodyProfile.MOON, "models/gltf/space/moon_globe_3d.glb", false, 11.2F, 3.80F, 0.8F, 4.4F, earthSurface, 1439684828);

        OrreryNode mars = new OrreryNode("Marte", SolarBodyProfile.MARS, "models/gltf/space/mars_globe_3d.glb", false, 65.0F, 0.75F, 4.5F, 7.2F, null, 1728016451);
        OrreryNode jupiter = new OrreryNode("Júpiter", SolarBodyProfile.JUPITER_UPPER_ATMOSPHERE, "models/gltf/space/jupiter_globe_3d.glb", false, 84.0F, 0.48F, 2.2F, 12.0F, null, 1728040064);
        // Several satellites share the moon globe model and differ only in size, orbit and
        // profile.
        OrreryNode io = new OrreryNode("Io", SolarBodyProfile.IO, "models/gltf/space/moon_globe_3d.glb", false, 11.5F, 4.20F, 0.0F, 3.8F, jupiter, 1442836056);
        OrreryNode europa = new OrreryNode("Europa", SolarBodyProfile.EUROPA, "models/gltf/space/moon_globe_3d.glb", false, 15.0F, 3.10F, 2.1F, 4.2F, jupiter, 1434509034);
        OrreryNode ganymede = new OrreryNode("Ganímedes", SolarBodyProfile.GANYMEDE, "models/gltf/space/moon_globe_3d.glb", false, 18.5F, 2.30F, 4.2F, 4.5F, jupiter, 1437646533);

        // The only node with hasSaturnRings set, so the only one drawn with the ring model.
        OrreryNode saturn = new OrreryNode("Saturno", SolarBodyProfile.SATURN_ORBIT, "models/gltf/space/saturn_globe_3d.glb", true, 106.0F, 0.35F, 5.2F, 10.5F, null, 1728045186);
        OrreryNode titan = new OrreryNode("Titã", SolarBodyProfile.TITAN, "models/gltf/space/titan_globe_3d.glb", false, 14.5F, 2.80F, 1.3F, 4.8F, saturn, 1442826792);
        OrreryNode enceladus = new OrreryNode("Encélado", SolarBodyProfile.ENCELADUS, "models/gltf/space/moon_globe_3d.glb", false, 10.5F, 3.90F, 3.8F, 3.6F, saturn, 1440806906);

        OrreryNode uranus = new OrreryNode("Urano", SolarBodyProfile.URANUS, "models/gltf/space/uranus_globe_3d.glb", false, 125.0F, 0.24F, 1.1F, 9.0F, null, 1719721706);
        OrreryNode miranda = new OrreryNode("Miranda", SolarBodyProfile.MIRANDA, "models/gltf/space/moon_globe_3d.glb", false, 10.0F, 3.50F, 2.5F, 3.6F, uranus, 1437789170);

        OrreryNode neptune = new OrreryNode("Netuno", SolarBodyProfile.NEPTUNE, "models/gltf/space/neptune_globe_3d.glb", false, 142.0F, 0.18F, 3.9F, 9.0F, null, 1717332928);
        // With a negative speed the angle decreases over time, so this body circles Neptune in the
        // opposite direction to the others.
        OrreryNode triton = new OrreryNode("Tritão", SolarBodyProfile.TRITON, "models/gltf/space/moon_globe_3d.glb", false, 10.5F, -3.20F, 0.7F, 3.8F, neptune, 1436526810);

        // Deep space destinations
        OrreryNode proximaB = new OrreryNode("Próxima Centauri b", SolarBodyProfile.PROXIMA_CENTAURI_B, "models/gltf/space/mars_globe_3d.glb", false, 158.0F, 0.12F, 2.4F, 8.2F, null, 1726759034);
        // At 172 px this orbit reaches past the 128 px of horizontal room left of and right of the
        // centre in the default 272 px wide view, so at zoom 1 the body is clipped through part of
        // each orbit.
        OrreryNode kepler452b = new OrreryNode("Kepler-452b", SolarBodyProfile.KEPLER_452B, "models/gltf/space/earth_globe_3d.glb", false, 172.0F, 0.09F, 5.1F, 9.4F, null, 1713809050);

        // The order of this list is also the cycle order of the arrow buttons.
        nodes.addAll(List.of(
                mercury, venus, earthSurface, earthOrbit, moon,
                mars, jupiter, io, europa, ganymede,
                saturn, titan, enceladus,
                uranus, miranda,
                neptune, triton,
                proximaB, kepler452b
        ));
    }

    /**
     * Lays out the same panel rectangle the render method computes, then registers all buttons in
     * one row 24 px above its lower edge. The panel is at most 420 by 250, and otherwise 20 less
     * than f_96543_ and f_96544_. left and top split the remaining space evenly.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // These four values must match the ones computed in the render method, or the buttons and
        // the drawn panel drift apart.
        int panelW = Math.min(420, this.f_96543_ - 20);
        int panelH = Math.min(250, this.f_96544_ - 20);
        int left = (this.f_96543_ - panelW) / 2;
        int top = (this.f_96544_ - panelH) / 2;

        // Cyber HUD Command Buttons
        m_142416_(Button.m_253074_(Component.m_237113_("◀"), b -> selectedIndex = Math.floorMod((selectedIndex - 1), nodes.size()))
                .m_252987_(left + 6, top + panelH - 24, 24, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§eAstro Anterior")))
                .m_253136_());

        // Math.floorMod wraps in both directions. With 19 nodes, stepping back from 0 gives 18 and
        // stepping forward from 18 gives 0, whereas plain % would give -1 in the first case.
        m_142416_(Button.m_253074_(Component.m_237113_("▶"), b -> selectedIndex = Math.floorMod((selectedIndex + 1), nodes.size()))
                .m_252987_(left + 32, top + panelH - 24, 24, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePróximo Astro")))
                .m_253136_());

        // Each press moves zoom by 0.18 and clamps it with m_14036_ to the same bounds as
        // scrolling. From 1.0 it takes seven presses to reach the cap, since 1.0 + 7 × 0.18 = 2.26
        // is clamped to 2.2.
        m_142416_(Button.m_253074_(Component.m_237113_("Zoom +"), b -> zoom = Mth.m_14036_(zoom + 0.18F, 0.55F, 2.2F))
                .m_252987_(left + 60, top + panelH - 24, 44, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAproximar Mapa 3D")))
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Zoom -"), b -> zoom = Mth.m_14036_(zoom - 0.18F, 0.55F, 2.2F))
                .m_252987_(left + 106, top + panelH - 24, 44, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAfastar Mapa 3D para ver todo o Sistema Solar")))
                .m_253136_());

        // Toggling only stops simTime from growing. Dragging and zooming still change the picture.
        m_142416_(Button.m_253074_(Component.m_237113_("⏯"), b -> paused = !paused)
                .m_252987_(left + 152, top + panelH - 24, 24, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePausar / Retomar Movimento Orbital 3D")))
                .m_253136_());

        // Return to Earth Surface Button
        m_142416_(Button.m_253074_(Component.m_237113_("🌍 Voltar p/ Terra"), b -> {
            // The same "space earth" string is sent whatever body is selected. When f_91074_ is
            // null nothing happens and the screen stays open.
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.f_108617_.m_246979_("space earth");
                this.m_7379_();
            }
        })
                .m_252987_(left + 180, top + panelH - 24, 108, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aReentrada Atmosférica na Terra — §7Retorna para a Ilha ARK (no modo ARK) ou para a superfície do Overworld!")))
                .m_253136_());

        // Target Travel Button
        m_142416_(Button.m_253074_(Component.m_237113_("🚀 Ir p/ Astro"), b -> {
            // selectedIndex is in range here because every writer either wraps it with floorMod or
            // sets it from an index of lastScreenPositions, which has one slot per node.
            OrreryNode sel = nodes.get(selectedIndex);
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                // Travel is sent when the player reports m_20310_(2) or m_7500_() as true, and
                // always for Earth's surface. The string is "space " followed by the profile's
                // dimensionName.
                if (mc.f_91074_.m_20310_(2) || mc.f_91074_.m_7500_() || sel.profile() == SolarBodyProfile.EARTH_SURFACE) {
                    mc.f_91074_.f_108617_.m_246979_("space " + sel.profile().dimensionName);
                    this.m_7379_();
                } else {
                    // Without permission, only lock the target and point to the VAB terminal
                    String planetName = sel.profile().ptName;
                    // The message uses the profile's ptName rather than the node's display name.
                    // The screen closes in this branch as well.
                    mc.f_91074_.m_5661_(Component.m_237113_("§b◈ [Computador Astrométrico] §fAlvo fixado: §e" + planetName + " §7(Configure no Terminal VAB para lançamento orbital!)"), true);
                    this.m_7379_();
                }
            }
        })
                .m_252987_(left + panelW - 126, top + panelH - 24, 118, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aViajar para o astro selecionado (ou fixar no computador de voo VAB)")))
                .m_253136_());
    }

    /**
     * Draws one frame in a fixed order: backdrop and frame, star field, orbit tracks, sun, bodies
     * with labels, stats column, and finally the superclass call. Later 2D fills land over earlier
     * ones, while the glTF models are given depth through the z offset inside
     * renderMiniature3DGlobe.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        if (!paused) {
            // simTime grows by partialTick × 0.045 per call, so a call with partialTick 0.5 adds
            // 0.0225.
            simTime += partialTick * 0.045F;
        }

        // Same rectangle as the button layout. On a large enough screen it is 420 × 250.
        int panelW = Math.min(420, this.f_96543_ - 20);
        int panelH = Math.min(250, this.f_96544_ - 20);
        int left = (this.f_96543_ - panelW) / 2;
        int top = (this.f_96544_ - panelH) / 2;

        // Cyber VAB / Celestial Navigation Console Panel Background
        g.m_280509_(left, top, left + panelW, top + panelH, -234353388); // Translucent dark background
        g.m_280637_(left, top, panelW, panelH, -16718337); // Cyan outline
        g.m_280637_(left + 1, top + 1, panelW - 2, panelH - 2, -15060406);
        g.m_280509_(left + 2, top + 2, left + panelW - 2, top + 18, -15721429); // Header block
        g.m_280509_(left + 2, top + 18, left + panelW - 2, top + 19, -16729900); // Header line glow

        g.m_280056_(this.f_96547_, "§b§l🌌 MAPA HOLOGRÁFICO 3D DO SISTEMA SOLAR (ORRERY)", left + 8, top + 6, 0xFFFFFF, false);

        // Draw controls guide
        g.m_280056_(this.f_96547_, "§7[Arraste o mouse p/ girar]", left + panelW - 138, top + 6, 0xAAAAAA, false);

        // 3D perspective canvas area
        int viewX = left + 6;
        int viewY = top + 22;
        // With the full 420 px panel, the orrery view is 272 px wide and 200 px tall. That leaves
        // 148 px on the right for the stats column and its margins, and 28 px below for the button
        // row.
        int viewW = panelW - 148;
        int viewH = panelH - 50;

        g.m_280509_(viewX, viewY, viewX + viewW, viewY + viewH, -16513269); // Space black
        g.m_280637_(viewX, viewY, viewW, viewH, -14796202);

        // Static pseudo-stars in the background
        for (int i = 0; i < 42; i++) {
            // Star positions come from fixed multipliers, so the field is identical every frame.
            // For i = 5 in a 272 px view, (5×73+19) % 256 = 128, placing the star 136 px right of
            // viewX. Math.max(10, …) keeps the modulus positive when the view is tiny.
            int sx = viewX + 8 + ((i * 73 + 19) % Math.max(10, viewW - 16));
            int sy = viewY + 8 + ((i * 47 + 11) % Math.max(10, viewH - 16));
            // Every third star, starting at i = 0, takes the first colour.
            int starCol = (i % 3 == 0) ? -2003776775 : 1442840575;
            g.m_280509_(sx, sy, sx + 1, sy + 1, starCol);
        }

        float centerX = viewX + viewW * 0.5F;
        // The centre sits at 52% of the view height, slightly below the middle.
        float centerY = viewY + viewH * 0.52F;

        float pitchRad = (float) Math.toRadians(viewPitchDeg);
        float yawRad = (float) Math.toRadians(viewYawDeg);

        // 1. Draw orbital tracks of top-level bodies as ellipses projected by the pitch
        for (OrreryNode node : nodes) {
            if (node.parent() == null) {
                // Only top-level bodies get a track, and its radius scales with zoom. Satellites
                // move without a drawn orbit.
                drawOrbitEllipse(g, centerX, centerY, node.orbitRadiusPx() * zoom, pitchRad, node.orbitColor());
            }
        }

        // 2. Render Sun Core (Solar Corona GLB at Center) with active ambient rotation
        renderMiniature3DGlobe(g, "models/gltf/space/sun_corona_3d.glb", false,
                centerX, centerY, 0.0F, 14.5F * Mth.m_14036_(zoom, 0.75F, 1.35F), simTime * 0.8F, 0.15F);

        // Cleared just before the loop that adds one slot per node. The size therefore always
        // equals nodes.size(), even though clipped slots are then set to null.
        lastScreenPositions.clear();

        // 3. Calculate Coordinates and Draw Active 3D Celestial Orbs
        for (int i = 0; i < nodes.size(); i++) {
            OrreryNode node = nodes.get(i);
            float[] pos = computeNodeScreenPos(node, centerX, centerY, pitchRad, yawRad);
            lastScreenPositions.add(pos);

            // A body is drawn only when its projected centre lies at least 8 px inside every edge
            // of the view. Otherwise its slot is nulled in the else branch, so it cannot be
            // clicked.
            if (pos[0] >= viewX + 8 && pos[0] <= viewX + viewW - 8 && pos[1] >= viewY + 8 && pos[1] <= viewY + viewH - 8) {
                // The zoom factor on model size is clamped more tightly (0.72–1.45) than zoom
                // itself, so models grow less than orbits. Jupiter's 12 px reaches at most 12 ×
                // 1.45 = 17.4.
                float miniatureScale = node.modelSizePx() * Mth.m_14036_(zoom, 0.72F, 1.45F);
                
                // Axial rotation with a per-node phase offset
                renderMiniature3DGlobe(g, node.glbPath(), node.hasSaturnRings(),
                        pos[0], pos[1], pos[2], miniatureScale, simTime * 1.4F + i * 0.5F, 0.25F);

                // If highlighted, add selection frame and label
                if (i == selectedIndex) {
                    // The frame's half-size is 85% of the model radius, and at least 6 px. Earth
                    // at zoom 1 gives round(7.48) = 7, a 14 px square.
                    int r = Math.max(6, Math.round(miniatureScale * 0.85F));
                    g.m_280637_(Math.round(pos[0]) - r, Math.round(pos[1]) - r, r * 2, r * 2, -16718337);
                    g.m_280137_(this.f_96547_, "§e§l" + node.name(), Math.round(pos[0]), Math.round(pos[1]) - r - 9, 0xFFFFFF);
                } else if (node.parent() == null || zoom > 1.15F) {
                    // Unselected labels go below the model. Top-level bodies always get one, while
                    // satellites get one only when zoom is above 1.15.
                    g.m_280137_(this.f_96547_, "§7" + node.name(), Math.round(pos[0]), Math.round(pos[1]) + Math.round(miniatureScale * 0.7F) + 2, 0xAAAAAA);
                }
            } else {
                // Clipped bodies keep their slot but cannot be clicked.
                lastScreenPositions.set(i, null);
            }
        }

        // 4. Telemetry panel of the selected celestial body
        int infoX = viewX + viewW + 6;
        int infoY = viewY;
        // infoW = panelW − viewW − 18, which is 130 at full size. This puts the column's right
        // edge 6 px inside the panel.
        int infoW = panelW - viewW - 18;
        int infoH = viewH;

        g.m_280509_(infoX, infoY, infoX + infoW, infoY + infoH, -16051426);
        g.m_280637_(infoX, infoY, infoW, infoH, -16729900);

        // Read fresh on every frame, so a new selection shows on the next frame.
        OrreryNode sel = nodes.get(selectedIndex);
        SolarBodyProfile p = sel.profile();

        // 3D miniature of the selected body on top of the info panel
        g.m_280509_(infoX + 6, infoY + 5, infoX + infoW - 6, infoY + 53, -16446960);
        g.m_280637_(infoX + 6, infoY + 5, infoW - 12, 48, -14468268);
        // The preview uses a fixed 20 px radius and depth 30, independent of zoom and of the
        // body's own modelSizePx.
        renderMiniature3DGlobe(g, sel.glbPath(), sel.hasSaturnRings(),
                infoX + infoW * 0.5F, infoY + 29.0F, 30.0F, 20.0F, simTime * 1.6F, 0.28F);

        int ty = infoY + 56;
        // Names longer than 18 characters are cut, so "Terra (ARK / Overworld)" shows as "Terra
        // (ARK / Overw".
        String shortTitle = sel.name().length() > 18 ? sel.name().substring(0, 18) : sel.name();
        g.m_280056_(this.f_96547_, "§b§l" + shortTitle, infoX + 6, ty, 0xFFFFFF, false);
        ty += 11;

        // String.format uses the default locale, so the decimal separator in gravity can be a
        // comma on some systems.
        g.m_280056_(this.f_96547_, String.format("§7Grav: §e%.2fG §8| §7P: §b%.0fkPa", p.gravityG, p.surfacePressureKpa), infoX + 6, ty, 0xFFFFFF, false);
        ty += 9;
        // The night temperature is printed first, then the day temperature.
        g.m_280056_(this.f_96547_, String.format("§7Temp: §f%.0f°a%.0f°C", p.nightTempCelsius, p.dayTempCelsius), infoX + 6, ty, 0xFFFFFF, false);
        ty += 9;
        g.m_280056_(this.f_96547_, String.format("§7Radiação: §d%.1f Sv/h", p.radiationSvPerHour), infoX + 6, ty, 0xFFFFFF, false);
        ty += 10;
        g.m_280056_(this.f_96547_, "§7Geografia:", infoX + 6, ty, 0xFFFFFF, false);
        ty += 9;
        g.m_280056_(this.f_96547_, "§a" + getGeographySummary(p), infoX + 6, ty, 0xFFFFFF, false);
        ty += 10;
        g.m_280056_(this.f_96547_, "§7Demografia/Colônia:", infoX + 6, ty, 0xFFFFFF, false);
        ty += 9;
        g.m_280056_(this.f_96547_, "§e" + getDemographicsSummary(p), infoX + 6, ty, 0xFFFFFF, false);
        ty += 10;
        g.m_280056_(this.f_96547_, "§7Traje Exigido:", infoX + 6, ty, 0xFFFFFF, false);
        ty += 9;

        // The suit name is cut at 21 characters, with no ellipsis added.
        String suitShort = p.requiredSuit.ptName.length() > 21 ? p.requiredSuit.ptName.substring(0, 21) : p.requiredSuit.ptName;
        g.m_280056_(this.f_96547_, "§6" + suitShort, infoX + 6, ty, 0xFFFFFF, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Maps a profile to a short place label. Profiles with no case, including
     * JUPITER_UPPER_ATMOSPHERE, URANUS and NEPTUNE used by the nodes, fall through to the default.
     */
    private static String getGeographySummary(SolarBodyProfile p) {
        return switch (p) {
            case EARTH_SURFACE -> "Ilha ARK & Continentes";
            case EARTH_ORBIT, MARS_ORBIT, SATURN_ORBIT -> "Vácuo Orbital & Docas";
            case MOON -> "Maria & Cratera Tycho";
            case MARS -> "Tharsis & Valles Mar.";
            case MERCURY -> "Bacia Caloris Escald.";
            case VENUS -> "Planícies Sulfúricas";
            case IO -> "Caldeiras Loki Patera";
            case EUROPA, ENCELADUS -> "Crosta & Mar Sub-Gelo";
            case GANYMEDE, CALLISTO -> "Crateras & Gelo Tect.";
            case TITAN -> "Dunas & Mar de Metano";
            case MIMAS, MIRANDA, TRITON -> "Cânions & Criogêiser";
            case PROXIMA_CENTAURI_B -> "Zona Crepuscular Rubra";
            case KEPLER_452B -> "Super-Terra Biolumin.";
            default -> "Estratos de Hidrogênio";
        };
    }

    /**
     * Parallel to getGeographySummary, but it has no MIMAS/MIRANDA/TRITON case, so those three
     * profiles get the default label here.
     */
    private static String getDemographicsSummary(SolarBodyProfile p) {
        return switch (p) {
            case EARTH_SURFACE -> "Biosfera Mesozoica";
            case EARTH_ORBIT, MARS_ORBIT, SATURN_ORBIT -> "Frota & Est. Orbital";
            case MOON -> "Base Artemis (He-3)";
            case MARS -> "Colônia Ares Prime";
            case MERCURY -> "Estação Solar Helios";
            case VENUS -> "Domo Aphrodite Terra";
            case IO -> "Posto Geotérmico Io";
            case EUROPA, ENCELADUS -> "Missão Sub-Gelo Galil.";
            case GANYMEDE, CALLISTO -> "Outpost Joviano";
            case TITAN -> "Base Metano Huygens";
            case PROXIMA_CENTAURI_B -> "Colônia Centauri Prime";
            case KEPLER_452B -> "Arca Interestelar Nova";
            default -> "Vanguarda Orpheus";
        };
    }

    /**
     * Returns {x, y, depth}. The angle combines phase, simTime × speed and yaw, so yaw only slides
     * every body along its own circle. Example with Earth at simTime 0, yaw 0, zoom 1 and pitch
     * 32°: the angle is 3.1, localX ≈ −49.96 and localZ ≈ 2.08. That gives x ≈ centerX − 50, y ≈
     * centerY + 1.1 and depth ≈ 1.76.
     */
    private float[] computeNodeScreenPos(OrreryNode node, float centerX, float centerY, float pitchRad, float yawRad) {
        float angle = node.initialPhase() + simTime * node.orbitSpeed() + yawRad;
        float r = node.orbitRadiusPx() * zoom;
        
        // Local orbital coordinates on flat orbital plane
        float localX = Mth.m_14089_(angle) * r;
        float localZ = Mth.m_14031_(angle) * r;

        // Apply X-axis tilt (pitch) projection:
        // screen_x = localX
        // screen_y = localZ * sin(pitch)
        // screen_z_offset = localZ * cos(pitch)
        
        float screenX = centerX + localX;
        float screenY = centerY + localZ * Mth.m_14031_(pitchRad);
        float depthZ = localZ * Mth.m_14089_(pitchRad);

        // For a satellite, the sun-relative values above are discarded. The method recurses to get
        // the parent's projected position and adds its own offsets, so the Moon's 11.2 px orbit
        // follows wherever Earth currently is. Depth accumulates the same way.
        if (node.parent() != null) {
            float[] parentPos = computeNodeScreenPos(node.parent(), centerX, centerY, pitchRad, yawRad);
            screenX = parentPos[0] + localX;
            screenY = parentPos[1] + localZ * Mth.m_14031_(pitchRad);
            depthZ = parentPos[2] + localZ * Mth.m_14089_(pitchRad);
        }

        return new float[]{screenX, screenY, depthZ};
    }

    /**
     * Plots 64 single pixels around a circle squashed vertically by sin(pitch). At 32°, a 50 px
     * orbit becomes an ellipse 100 px wide and about 53 px tall. Yaw needs no handling because it
     * only moves bodies along this same ellipse.
     */
    private void drawOrbitEllipse(GuiGraphics g, float cx, float cy, float radius, float pitchRad, int color) {
        int steps = 64;
        float sinP = Mth.m_14031_(pitchRad);

        for (int i = 0; i < steps; i++) {
            float a = (float) (i * Math.PI * 2.0 / steps);
            int px = Math.round(cx + Mth.m_14089_(a) * radius);
            int py = Math.round(cy + Mth.m_14031_(a) * radius * sinP);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    /**
     * Fits a model to a target size. It reads the model's bounding box, moves the box centre to
     * the origin, and scales so the largest box dimension spans 1.55 × targetRadiusPx. A 2-unit
     * model with target 8.8 gets scale 6.82, about 13.6 px across. Nothing is drawn when the
     * bounds are absent.
     */
    private void renderMiniature3DGlobe(GuiGraphics g, String glbPath, boolean withSaturnRings, float screenX, float screenY, float zOrder, float targetRadiusPx, float rotY, float tiltX) {
        GltfModelHandle handle = SolarSystemSkyRenderer.getModel(glbPath);
        Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
        if (boundsOpt.isEmpty()) return;

        GltfBounds b = boundsOpt.get();
        Vector3f min = b.minimum();
        Vector3f max = b.maximum();

        // The 0.001 floor avoids dividing by zero for a flat or empty box.
        float maxExtent = Math.max(0.001F, Math.max(max.x - min.x, Math.max(max.y - min.y, max.z - min.z)));
        float centerX = (min.x + max.x) * 0.5F;
        float centerY = (min.y + max.y) * 0.5F;
        float centerZ = (min.z + max.z) * 0.5F;

        float scale = (targetRadiusPx * 1.55F) / maxExtent;

        PoseStack pose = g.m_280168_();
        MultiBufferSource.BufferSource buffers = net.minecraft.client.Minecraft.m_91087_().m_91269_().m_110104_();

        pose.m_85836_();
        try {
            // The z translation is 180 plus a quarter of the depth. Earth's depth of 1.76 gives
            // 180.44, and the stats preview at depth 30 gives 187.5, so the preview sits in front
            // of the bodies.
            pose.m_252880_(screenX, screenY, 180.0F + (zOrder * 0.25F));
            pose.m_85841_(1.0F, -1.0F, 1.0F);

            // Axial rotation and tilt
            Quaternionf rot = new Quaternionf().rotationX(tiltX).rotateY(rotY);
            pose.m_252781_(rot);

            // Centring and scaling go into the render options rather than the pose, with an
            // identity rotation. The offset is the negated box centre times scale, so the scaled
            // centre lands on the pose origin.
            GltfRenderOptions opts = GltfRenderOptions.DEFAULT.withTransform(
                    new Vector3f(-centerX * scale, -centerY * scale, -centerZ * scale),
                    new Quaternionf(),
                    new Vector3f(scale)
            );

            RenderSystem.enableDepthTest();
            GltfApi.renderBuffered(handle, new GltfRenderContext(
                    pose,
                    buffers,
                    15728880,
                    OverlayTexture.f_118083_,
                    opts
            ));

            // The ring extent is measured over X and Z only. It is scaled to 2.95 ×
            // targetRadiusPx, about 1.9 times the globe's span, and given a fixed extra tilt of
            // 0.22 radians.
            if (withSaturnRings) {
                GltfModelHandle ringsHandle = SolarSystemSkyRenderer.getModel("models/gltf/space/saturn_rings_3d.glb");
                Optional<GltfBounds> rOpt = GltfApi.bounds(ringsHandle);
                rOpt.ifPresent(rb -> {
                    Vector3f rMin = rb.minimum();
                    Vector3f rMax = rb.maximum();
                    float rExtent = Math.max(0.001F, Math.max(rMax.x - rMin.x, rMax.z - rMin.z));
                    float rScale = (targetRadiusPx * 2.95F) / rExtent;
                    Vector3f rCenter = new Vector3f((rMin.x + rMax.x) * 0.5F, (rMin.y + rMax.y) * 0.5F, (rMin.z + rMax.z) * 0.5F);

                    GltfRenderOptions rOpts = GltfRenderOptions.DEFAULT.withTransform(
                            new Vector3f(-rCenter.x * rScale, -rCenter.y * rScale, -rCenter.z * rScale),
                            new Quaternionf().rotationX(0.22F),
                            new Vector3f(rScale)
                    );
                    GltfApi.renderBuffered(ringsHandle, new GltfRenderContext(
                            pose, buffers, 15728880, OverlayTexture.f_118083_, rOpts
                    ));
                });
            }
            // Called once, after both the globe and the rings are queued, while the pushed pose is
            // still active.
            buffers.m_109911_();
        } finally {
            // Paired with the m_85836_ call above. Because it sits in finally, the stack stays
            // balanced even if rendering throws.
            pose.m_85849_();
        }
    }

    /**
     * If the buttons decline the click, this picks the body nearest to it among the slots from the
     * last drawn frame, skipping nulls. The strict < keeps the earlier index on an exact tie. A
     * click 10 px right and 10 px down of a body has distance² 200 and misses.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Allow buttons to handle first
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        float bestDistSq = 196.0F; // 14 pixels hit radius
        int clickedIdx = -1;

        for (int i = 0; i < lastScreenPositions.size(); i++) {
            float[] pos = lastScreenPositions.get(i);
            if (pos == null) continue;
            float dx = (float) mouseX - pos[0];
            float dy = (float) mouseY - pos[1];
            float dSq = dx * dx + dy * dy;
            if (dSq < bestDistSq) {
                bestDistSq = dSq;
                clickedIdx = i;
            }
        }

        // When no body is within range, returns false so the click is not claimed.
        if (clickedIdx >= 0) {
            selectedIndex = clickedIdx;
            return true;
        }
        return false;
    }

    /**
     * Only button 0 rotates the view; other buttons go to the superclass. A horizontal drag of 20
     * adds 9° of yaw. Java's % keeps the sign, so yaw stays strictly between −360 and 360.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0) {
            // Dragging with the left button rotates the view
            viewYawDeg = (viewYawDeg + (float) dragX * 0.45F) % 360.0F;
            // Pitch goes between 12° (nearly horizontal with plane) to 78° (nearly overhead top-down)
            viewPitchDeg = Mth.m_14036_(viewPitchDeg + (float) dragY * 0.35F, 12.0F, 78.0F);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each scroll unit changes zoom by 0.12 within the same bounds as the buttons. The method
        // returns true on every call, claiming every scroll.
        zoom = Mth.m_14036_(zoom + (float) delta * 0.12F, 0.55F, 2.2F);
        return true;
    }

    /**
     * Returns a constant false whatever the screen's state.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}

/*
 * Adds a client-side overlay to container screens whose class lives in the mod's gui package,
 * except the encyclopedia screen. The overlay has a redstone button that opens a 2x2 mode picker
 * and a gear button that toggles a rotatable 3D view, where each face of the tracked machine can
 * be given a side I/O mode. Five Forge screen handlers drive it. Init resets the overlay and
 * preselects the block's facing, render-post draws the buttons, popup and viewport, and the press,
 * drag and release handlers turn input into rotation and mode changes. All state is static, so it
 * is shared across screens, and the machine comes from MachineIoManager's client-tracked position.
 * Each change is written to MachineIoManager's client copy first and then sent to the server as a
 * MachineIoPacket.
 */
package com.renlano.mesozoic.client.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.math.Axis;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;
import com.renlano.mesozoic.block.entity.WindMillBlockEntity;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.network.MachineIoPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class EnderIoConfigOverlay {

    /**
     * While true, render-post draws the viewport and presses inside the viewport rectangle are
     * consumed; each supported screen's init sets it back to false.
     */
    private static boolean ioModeOpen = false;
    /**
     * While true, the press handler consumes every click: it either picks a cell or just closes
     * the popup.
     */
    private static boolean redstonePopupOpen = false;
    /**
     * Not reset on screen init, so the neighbour toggle carries over from one machine screen to
     * the next.
     */
    private static boolean showNeighbors = false;

    /**
     * View angles in degrees, kept across screens; the drag handler keeps yaw's magnitude below
     * 360 with % and holds pitch between -80 and 80.
     */
    private static float rotYaw = -35.0f;
    private static float rotPitch = 25.0f;
    /**
     * Set only by a press on the viewport's background; the drag handler rotates only while it is
     * set, and release clears it.
     */
    private static boolean dragging3D = false;
    private static double dragStartX = 0;
    private static double dragStartY = 0;
    /**
     * Turns true once the pointer gets more than 3 px from the press point; release treats the
     * gesture as a face click only while it is still false.
     */
    private static boolean didDragMove = false;

    /**
     * The face shown and cycled by the bottom-left indicator; NORTH until init finds a "facing"
     * property on the tracked block.
     */
    private static Direction selectedFace = Direction.NORTH;
    /**
     * Rebuilt on every viewport frame; the release handler reads the value left by the last frame,
     * so a face click depends on the viewport having been drawn under the cursor.
     */
    private static Direction hoveredFace = null;

    /**
     * Per direction, {screen x, screen y, rotated normal z}, cleared and refilled each viewport
     * frame and read back when the badges are placed.
     */
    private static final Map<Direction, float[]> FACE_SCREEN_POS = new EnumMap<>(Direction.class);

    /**
     * Every handler starts with this test. The class-name prefix also matches subpackages of the
     * gui package, and the encyclopedia is excluded even though it passes the other checks.
     */
    private static boolean isSupportedScreen(Screen screen) {
        if (!(screen instanceof AbstractContainerScreen)) return false;
        String pkg = screen.getClass().getName();
        return pkg.startsWith("com.renlano.mesozoic.client.gui.") &&
               !(screen instanceof EncyclopediaScreen);
    }

    /**
     * The 16x16 redstone (top+6) and gear (top+24) buttons sit just outside the screen's right
     * edge, where no screen has buttons of its own. Drawing and clicks both read this.
     */
    private static int buttonX(AbstractContainerScreen<?> gui) {
        return gui.getGuiLeft() + gui.getXSize() + 4;
    }

    /**
     * Read-only access to the 3D mode flag for code outside this class.
     */
    public static boolean isIoModeOpen() {
        return ioModeOpen;
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Opening a supported screen closes the popup and the 3D mode and drops any drag, so none
        // of these carry over from the previous screen; rotation and showNeighbors do persist.
        if (!isSupportedScreen(event.getScreen())) return;
        ioModeOpen = false;
        redstonePopupOpen = false;
        dragging3D = false;

        // Looks for a property literally named "facing" that holds a Direction and selects it;
        // with no tracked position, no level or no such property, selectedFace keeps its earlier
        // value.
        BlockPos pos = MachineIoManager.getClientTrackedPos();
        if (pos != null && Minecraft.m_91087_().f_91073_ != null) {
            var state = Minecraft.m_91087_().f_91073_.m_8055_(pos);
            for (var prop : state.m_61147_()) {
                if (prop.m_61708_().equals("facing") && state.m_61143_(prop) instanceof Direction dir) {
                    selectedFace = dir;
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!isSupportedScreen(screen)) return;

        AbstractContainerScreen<?> gui = (AbstractContainerScreen<?>) screen;
        BlockPos pos = MachineIoManager.getClientTrackedPos();
        // Without a tracked machine or a loaded level, nothing is drawn and clicks still go
        // through the press handler's own null check.
        if (pos == null || Minecraft.m_91087_().f_91073_ == null) return;

        GuiGraphics g = event.getGuiGraphics();
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();

        // These offsets match the ones in onMouseClicked; a button moved in one place must be
        // moved in the other, or clicks will miss what is drawn.
        int topPos = gui.getGuiTop();
        int btnX = buttonX(gui);
        int rsBtnY = topPos + 6;
        int gearBtnY = topPos + 24;

        var pose = g.m_280168_();
        pose.m_85836_();
        // The whole overlay sits at a z offset of 300, which the last pose call in this method
        // undoes.
        pose.m_252880_(0, 0, 300);

        if (ioModeOpen) {
            render3DViewport(g, gui, pos, mouseX, mouseY);
        }

        // Read from the client copy, so a pick from the popup shows on the next frame without
        // waiting for the server.
        MachineIoManager.RedstoneMode currentRs = MachineIoManager.getClientRedstone(pos);
        boolean hoverRs = isHovering(mouseX, mouseY, btnX, rsBtnY, 16, 16);
        drawEnderIoButtonFrame(g, btnX, rsBtnY, 16, 16, redstonePopupOpen, hoverRs);
        drawRedstoneModeIcon(g, btnX, rsBtnY, currentRs);

        boolean hoverGear = isHovering(mouseX, mouseY, btnX, gearBtnY, 16, 16);
        drawEnderIoButtonFrame(g, btnX, gearBtnY, 16, 16, ioModeOpen, hoverGear);
        drawGearIcon(g, btnX, gearBtnY);

        if (redstonePopupOpen) {
            pose.m_85836_();
            pose.m_252880_(0, 0, 120);
            // Starting 2 px up and left of the redstone button puts cell 0 exactly over that
            // button. Cells are 16 px with a 17 px pitch, so two columns span 2+16+1+16 = 35 px
            // inside the 38 px box.
            int popX = btnX - 2;
            int popY = rsBtnY - 2;
            int popW = 38;
            int popH = 38;

            // Dark outer border, light body, then white top and left edges and grey right and
            // bottom edges for a raised look.
            g.m_280509_(popX - 1, popY - 1, popX + popW + 1, popY + popH + 1, 0xFF1A1A1A);
            g.m_280509_(popX, popY, popX + popW, popY + popH, 0xFFC6C6C6);
            g.m_280509_(popX, popY, popX + popW, popY + 1, 0xFFFFFFFF);
            g.m_280509_(popX, popY, popX + 1, popY + popH, 0xFFFFFFFF);
            g.m_280509_(popX + popW - 1, popY, popX + popW, popY + popH, 0xFF555555);
            g.m_280509_(popX, popY + popH - 1, popX + popW, popY + popH, 0xFF555555);

            // Cells map to the first four RedstoneMode constants in declaration order: i=0 is
            // top-left, 1 top-right, 2 bottom-left, 3 bottom-right. The enum must therefore have
            // at least four values.
            var modes = MachineIoManager.RedstoneMode.values();
            for (int i = 0; i < 4; i++) {
                int col = i % 2;
                int row = i / 2;
                int cellX = popX + 2 + col * 17;
                int cellY = popY + 2 + row * 17;
                MachineIoManager.RedstoneMode mode = modes[i];
                boolean selected = (mode == currentRs);
                boolean cellHover = isHovering(mouseX, mouseY, cellX, cellY, 16, 16);

                drawEnderIoButtonFrame(g, cellX, cellY, 16, 16, selected, cellHover);
                if (selected) {
                    // The selected cell also gets an 18x18 outline, one pixel outside its 16x16
                    // frame.
                    g.m_280637_(cellX - 1, cellY - 1, 18, 18, 0xFF42B6E6);
                }
                drawRedstoneModeIcon(g, cellX, cellY, mode);
            }

            // Tooltips are drawn in a second pass after every cell, so a later cell cannot paint
            // over a tooltip from an earlier one.
            for (int i = 0; i < 4; i++) {
                int col = i % 2;
                int row = i / 2;
                int cellX = popX + 2 + col * 17;
                int cellY = popY + 2 + row * 17;
                if (isHovering(mouseX, mouseY, cellX, cellY, 16, 16)) {
                    MachineIoManager.RedstoneMode mode = modes[i];
                    g.m_280677_(Minecraft.m_91087_().f_91062_, java.util.List.of(
                            Component.m_237113_("§eRedstone Mode"),
                            Component.m_237113_("§7" + mode.getDisplayName())
                    ), java.util.Optional.empty(), mouseX, mouseY);
                }
            }
            pose.m_85849_();
        } else {
            // With the popup closed, the two buttons show their own tooltips; they do not overlap,
            // so at most one applies.
            net.minecraft.client.gui.Font font = Minecraft.m_91087_().f_91062_;
            if (hoverRs) {
                g.m_280677_(font, java.util.List.of(
                        Component.m_237113_("§eRedstone Control"),
                        Component.m_237113_("§7Mode: §f" + currentRs.getDisplayName()),
                        Component.m_237113_("§8Click to open 2x2 Redstone selector")
                ), java.util.Optional.empty(), mouseX, mouseY);
            } else if (hoverGear) {
                // The gear tooltip's second line follows the current state, describing what the
                // next click will do.
                g.m_280677_(font, java.util.List.of(
                        Component.m_237113_("§bConfigure I/O (3D View)"),
                        Component.m_237113_("§7" + (ioModeOpen ? "Click to return to Inventory" : "Click to configure Pull / Push / Disabled in 3D"))
                ), java.util.Optional.empty(), mouseX, mouseY);
            }
        }
        pose.m_85849_();
    }

    /**
     * The viewport is a 162x77 rectangle at (7, 83) from the screen's top-left, and the press
     * handler repeats these numbers. It projects each face centre to screen space to find the
     * hovered face, then draws the ground block, the machine and optional neighbours at 3D depth.
     * After that come the mode badges back to front, then the indicator, label and neighbour
     * toggle, and finally one tooltip picked by priority.
     */
    private static void render3DViewport(GuiGraphics g, AbstractContainerScreen<?> gui, BlockPos pos, int mouseX, int mouseY) {
        net.minecraft.world.level.Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        net.minecraft.client.gui.Font font = Minecraft.m_91087_().f_91062_;
        int vpX = gui.getGuiLeft() + 7;
        int vpY = gui.getGuiTop() + 83;
        int vpW = 162;
        int vpH = 77;

        // Dark border with white right and bottom edges, then a black interior behind the 3D
        // render.
        g.m_280509_(vpX - 1, vpY - 1, vpX + vpW + 1, vpY + vpH + 1, 0xFF373737);
        g.m_280509_(vpX + vpW, vpY - 1, vpX + vpW + 1, vpY + vpH + 1, 0xFFFFFFFF);
        g.m_280509_(vpX - 1, vpY + vpH, vpX + vpW + 1, vpY + vpH + 1, 0xFFFFFFFF);
        g.m_280509_(vpX, vpY, vpX + vpW, vpY + vpH, 0xFF000000);
        g.m_280588_(vpX, vpY, vpX + vpW, vpY + vpH);

        float centerX = vpX + (vpW / 2.0f);
        // The centre sits 2 px above the true middle, leaving a little more room for the
        // bottom-left indicator.
        float centerY = vpY + (vpH / 2.0f) - 2.0f;
        float scale = 25.0f;

        FACE_SCREEN_POS.clear();
        hoveredFace = null;
        // A face counts as hovered only if its projected centre is within 20 px of the cursor; the
        // closest one below that wins.
        double bestDist = 20.0;

        // Composed in the same order as the two pose rotations further down, so the projected
        // badge points line up with the rendered block.
        Matrix4f rotMat = new Matrix4f().rotateX((float) Math.toRadians(rotPitch)).rotateY((float) Math.toRadians(rotYaw));
        List<Direction> dirsList = new ArrayList<>();
        Map<Direction, Float> dotZ = new EnumMap<>(Direction.class);

        for (Direction dir : Direction.values()) {
            // Y is negated after rotation because screen Y grows downward. For example, at pitch 0
            // and yaw 0, UP maps to (0, 1, 0) and its center lands 0.52*25 = 13 px above centerY.
            Vector3f normal = new Vector3f(dir.m_122429_(), dir.m_122430_(), dir.m_122431_());
            // After rotation, normal.z tells how far a face turns toward the viewer. It gates
            // hovering (above 0.05) and badges (above 0.02), and it sets the draw order.
            rotMat.transformDirection(normal);
            dotZ.put(dir, normal.z);
            dirsList.add(dir);

            // 0.52 places the point just outside the unit cube's face at 0.5, so the badge sits on
            // the surface rather than inside it.
            Vector4f fPos = new Vector4f(dir.m_122429_() * 0.52f, dir.m_122430_() * 0.52f, dir.m_122431_() * 0.52f, 1.0f);
            rotMat.transform(fPos);

            // At yaw 0 and pitch 0, EAST projects to (0.52, 0), giving sx = centerX + 13 and sy =
            // centerY.
            float sx = centerX + fPos.x * scale;
            float sy = centerY - fPos.y * scale;
            FACE_SCREEN_POS.put(dir, new float[]{sx, sy, normal.z});

            // The rightmost 22 px are left out of hover picking because the neighbour toggle sits
            // there, at vpW-16 with a width of 13.
            if (normal.z > 0.05f && isHovering(mouseX, mouseY, vpX, vpY, vpW - 22, vpH)) {
                double dist = Math.hypot(mouseX - sx, mouseY - sy);
                // The strict < means that on an exact tie, the direction that comes earlier in
                // Direction.values() keeps the hover.
                if (dist < bestDist) {
                    bestDist = dist;
                    hoveredFace = dir;
                }
            }
        }

        var pose = g.m_280168_();
        pose.m_85836_();
        // The block render shares the viewport centre, uses z 400 and scales by 25 with a negated
        // Y, the same mapping used by the hover projection.
        pose.m_252880_(centerX, centerY, 400f);
        pose.m_85841_(scale, -scale, scale);
        pose.m_252781_(Axis.f_252529_.m_252977_(rotPitch));
        pose.m_252781_(Axis.f_252436_.m_252977_(rotYaw));

        Lighting.m_84931_();
        BlockRenderDispatcher brd = Minecraft.m_91087_().m_91289_();
        MultiBufferSource.BufferSource buffers = g.m_280091_();

        BlockState groundState = level.m_8055_(pos.m_7495_());
        // When the state below passes the m_60795_ test, a fixed block's default state is drawn in
        // its place, so a base is still shown.
        if (groundState.m_60795_()) groundState = Blocks.f_50440_.m_49966_();

        pose.m_85836_();
        // The machine is drawn at -0.5 on each axis, centring the unit block on the rotation
        // origin; -1.5 in Y puts the base block directly beneath it.
        pose.m_252880_(-0.5f, -1.5f, -0.5f);
        // A failure while drawing the base is swallowed, so it cannot break the rest of the screen
        // render.
        try {
            brd.m_110912_(groundState, pose, buffers, 15728880, OverlayTexture.f_118083_);
        } catch (Exception ignored) {}
        pose.m_85849_();

        pose.m_85836_();
        pose.m_252880_(-0.5f, -0.5f, -0.5f);
        renderBlockAndEntity(level, pos, pose, brd, buffers, 15728880);
        pose.m_85849_();

        // DOWN is skipped because the base block already fills that slot; air-like neighbours are
        // skipped by the same m_60795_ test.
        if (showNeighbors) {
            for (Direction dir : Direction.values()) {
                if (dir == Direction.DOWN) continue;
                BlockPos nPos = pos.m_121945_(dir);
                BlockState nState = level.m_8055_(nPos);
                if (nState.m_60795_()) continue;

                pose.m_85836_();
                float offsetVal = 1.15f;
                // Each neighbour is drawn at half size. The -0.25 centres its 0.5-unit cube on
                // dir*1.15, so it spans 0.9 to 1.4 along its axis and leaves a 0.4 gap from the
                // machine's face at 0.5.
                pose.m_252880_(dir.m_122429_() * offsetVal - 0.25f, dir.m_122430_() * offsetVal - 0.25f, dir.m_122431_() * offsetVal - 0.25f);
                pose.m_85841_(0.5f, 0.5f, 0.5f);
                renderBlockAndEntity(level, nPos, pose, brd, buffers, 0xB000B0); // Dimmed light
                pose.m_85849_();
            }
        }

        buffers.m_109911_();
        Lighting.m_84930_();
        pose.m_85849_();

        // Sorted by ascending rotated z, so faces turned away come first and the badges of nearer
        // faces are drawn over farther ones.
        dirsList.sort(Comparator.comparingDouble(dotZ::get));

        pose.m_85836_();
        // Badges and controls go at z 480, above the block render at 400.
        pose.m_252880_(0, 0, 480f);
        for (Direction dir : dirsList) {
            float[] coords = FACE_SCREEN_POS.get(dir);
            // This threshold (0.02) is lower than the hover threshold (0.05), so a face seen
            // almost edge-on can show a badge but cannot be hovered.
            if (coords == null || coords[2] <= 0.02f) continue; // Front faces only

            int fx = Math.round(coords[0]);
            int fy = Math.round(coords[1]);
            MachineIoManager.SideMode mode = MachineIoManager.getClientSide(pos, dir);
            boolean isSel = (dir == selectedFace);
            boolean isHov = (dir == hoveredFace);

            // NONE has no badge, and drawFaceModeBadge has no case for it either.
            if (mode != MachineIoManager.SideMode.NONE) {
                drawFaceModeBadge(g, fx, fy, mode);
            }

            // Corner brackets around a 19x19 area (r = 9), each corner made of two 4 px strokes;
            // the selection is opaque white and a hover-only face is translucent white.
            if (isSel || isHov) {
                int col = isSel ? 0xFFFFFFFF : 0xAAFFFFFF;
                int r = 9;
                g.m_280509_(fx - r, fy - r, fx - r + 4, fy - r + 1, col);
                g.m_280509_(fx - r, fy - r, fx - r + 1, fy - r + 4, col);
                g.m_280509_(fx + r - 4, fy - r, fx + r, fy - r + 1, col);
                g.m_280509_(fx + r - 1, fy - r, fx + r, fy - r + 4, col);
                g.m_280509_(fx - r, fy + r - 1, fx - r + 4, fy + r, col);
                g.m_280509_(fx - r, fy + r - 4, fx - r + 1, fy + r, col);
                g.m_280509_(fx + r - 4, fy + r - 1, fx + r, fy + r, col);
                g.m_280509_(fx + r - 1, fy + r - 4, fx + r, fy + r, col);
            }
        }

        // The indicator's 54x22 hit box is the same one the press handler uses to cycle
        // selectedFace.
        MachineIoManager.SideMode selMode = MachineIoManager.getClientSide(pos, selectedFace);
        int indX = vpX + 6;
        int indY = vpY + vpH - 24;
        drawBottomLeftModeIndicator(g, font, indX, indY, selMode, selectedFace);

        boolean isGen = MachineIoManager.isClientGenerator(pos);
        // Top-left label with the selected face's name, plus " (Gen)" when the client copy marks
        // the machine as a generator.
        g.m_280056_(font, "§8" + selectedFace.m_122433_().toUpperCase() + (isGen ? " (Gen)" : ""), vpX + 4, vpY + 3, 0xFF777777, false);

        // 13x13 toggle placed 16 px from the right edge and 15 px from the bottom of the viewport;
        // the press handler uses these same offsets.
        int nbBtnX = vpX + vpW - 16;
        int nbBtnY = vpY + vpH - 15;
        boolean hoverNb = isHovering(mouseX, mouseY, nbBtnX, nbBtnY, 13, 13);
        drawNeighborsToggleIcon(g, nbBtnX, nbBtnY, showNeighbors, hoverNb);

        pose.m_85849_();
        g.m_280618_();

        // One tooltip at most, in priority order: neighbour toggle, then mode indicator, then
        // hovered face.
        if (isHovering(mouseX, mouseY, nbBtnX, nbBtnY, 13, 13)) {
            g.m_280677_(font, java.util.List.of(
                    Component.m_237113_("§eShow Neighboring Blocks"),
                    Component.m_237113_("§7Currently: " + (showNeighbors ? "§aShown" : "§cHidden"))
            ), java.util.Optional.empty(), mouseX, mouseY);
        } else if (isHovering(mouseX, mouseY, indX, indY, 54, 22)) {
            g.m_280677_(font, java.util.List.of(
                    Component.m_237113_("§bFace: §f" + selectedFace.m_122433_().toUpperCase()),
                    Component.m_237113_("§7Mode: §f" + selMode.getDisplayName()),
                    Component.m_237113_("§8Click to cycle I/O mode (" + (isGen ? "Push / Disabled / None" : "Pull / Push / Push-Pull / Disabled / None") + ")")
            ), java.util.Optional.empty(), mouseX, mouseY);
        } else if (hoveredFace != null) {
            MachineIoManager.SideMode hMode = MachineIoManager.getClientSide(pos, hoveredFace);
            g.m_280677_(font, java.util.List.of(
                    Component.m_237113_("§b" + hoveredFace.m_122433_().toUpperCase() + " Face"),
                    Component.m_237113_("§7Mode: §f" + hMode.getDisplayName()),
                    Component.m_237113_("§8Click to cycle mode | Drag to rotate 3D view")
            ), java.util.Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * Draws one block position into the current pose. If a block entity renderer exists, it is
     * drawn first, and the Windmill (0.18) and the fusion and fission machines (0.35) are shrunk
     * about the bottom centre so the model stays on the floor and centred. The plain block model
     * is then drawn when the render shape is MODEL, or as a fallback when no entity render
     * succeeded.
     */
    private static void renderBlockAndEntity(net.minecraft.world.level.Level level, BlockPos pos, com.mojang.blaze3d.vertex.PoseStack pose, BlockRenderDispatcher brd, MultiBufferSource buffers, int packedLight) {
        BlockState state = level.m_8055_(pos);
        boolean renderedEntity = false;

        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
        if (be != null) {
            try {
                net.minecraft.client.renderer.blockentity.BlockEntityRenderer<net.minecraft.world.level.block.entity.BlockEntity> renderer = Minecraft.m_91087_().m_167982_().m_112265_(be);
                if (renderer != null) {
                    pose.m_85836_();
                    try {
                    if (be instanceof WindMillBlockEntity) {
                        // Move to the bottom centre, scale, then move back, so scaling shrinks the
                        // model toward (0.5, 0, 0.5) rather than toward the block's corner.
                        pose.m_252880_(0.5f, 0.0f, 0.5f);
                        pose.m_85841_(0.18f, 0.18f, 0.18f);
                        pose.m_252880_(-0.5f, 0.0f, -0.5f);
                    } else if (be instanceof FusionGeneratorBlockEntity || be instanceof NuclearFissionReactorBlockEntity) {
                        pose.m_252880_(0.5f, 0.0f, 0.5f);
                        pose.m_85841_(0.35f, 0.35f, 0.35f);
                        pose.m_252880_(-0.5f, 0.0f, -0.5f);
                    }
                    renderer.m_6922_(be, Minecraft.m_91087_().m_91296_(), pose, buffers, packedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
                    } finally {
                        // The finally keeps the pose stack balanced even when the entity renderer
                        // throws.
                        pose.m_85849_();
                    }
                    // Reached only when the render call returns normally; a throwing renderer
                    // leaves this false, so the block model is drawn instead.
                    renderedEntity = true;
                }
            } catch (Exception ignored) {}
        }

        if (state.m_60799_() == net.minecraft.world.level.block.RenderShape.MODEL || !renderedEntity) {
            try {
                brd.m_110912_(state, pose, buffers, packedLight, OverlayTexture.f_118083_);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Draws a 10x10 badge (r = 5) centred on the projected face point. PULL is blue with a centre
     * dot, PUSH orange with a dot, PUSH_PULL split blue on the left and orange on the right, and
     * DISABLED red with a horizontal bar.
     */
    private static void drawFaceModeBadge(GuiGraphics g, int fx, int fy, MachineIoManager.SideMode mode) {
        int r = 5;
        switch (mode) {
            case PULL -> {
                g.m_280509_(fx - r, fy - r, fx + r, fy + r, 0xCC1E3A5F); // Blue Pull
                g.m_280637_(fx - r, fy - r, r * 2, r * 2, 0xFF3FA9F5);
                g.m_280509_(fx - 2, fy - 2, fx + 2, fy + 2, 0xFF3FA9F5);
            }
            case PUSH -> {
                g.m_280509_(fx - r, fy - r, fx + r, fy + r, 0xCC5A2D0C); // Orange Push
                g.m_280637_(fx - r, fy - r, r * 2, r * 2, 0xFFE67E22);
                g.m_280509_(fx - 2, fy - 2, fx + 2, fy + 2, 0xFFE67E22);
            }
            case PUSH_PULL -> {
                g.m_280509_(fx - r, fy - r, fx, fy + r, 0xDD3FA9F5); // Left Blue Pull
                g.m_280509_(fx, fy - r, fx + r, fy + r, 0xDDE67E22);  // Right Orange Push
                g.m_280637_(fx - r, fy - r, r * 2, r * 2, 0xFFFFFFFF);
            }
            case DISABLED -> {
                g.m_280509_(fx - r, fy - r, fx + r, fy + r, 0xCC4A1212); // Dark Red Disabled
                g.m_280637_(fx - r, fy - r, r * 2, r * 2, 0xFFE53935);
                g.m_280509_(fx - 3, fy - 1, fx + 3, fy + 1, 0xFFE53935);
            }
        }
    }

    /**
     * Each mode is drawn as a small rectangle-built symbol with its name printed 10 px below. For
     * PULL, row 0 spans x+7..x+8 and row 6 spans x+1..x+14, giving an upward arrowhead; PUSH
     * reverses the widths to point down. PUSH_PULL stacks a 4-row up head over a 4-row down head.
     */
    private static void drawBottomLeftModeIndicator(GuiGraphics g, net.minecraft.client.gui.Font font, int x, int y, MachineIoManager.SideMode mode, Direction face) {
        switch (mode) {
            case PULL -> {
                int col = 0xFF2D68A8;
                for (int row = 0; row < 7; row++) {
                    g.m_280509_(x + 7 - row, y + row, x + 8 + row, y + row + 1, col);
                }
                g.m_280056_(font, "Pull", x, y + 10, 0xFFFFFFFF, false);
            }
            case PUSH -> {
                int col = 0xFFA85A2A;
                for (int row = 0; row < 7; row++) {
                    g.m_280509_(x + 1 + row, y + row, x + 14 - row, y + row + 1, col);
                }
                g.m_280056_(font, "Push", x, y + 10, 0xFFFFFFFF, false);
            }
            case PUSH_PULL -> {
                for (int row = 0; row < 4; row++) {
                    g.m_280509_(x + 7 - row, y + row, x + 8 + row, y + row + 1, 0xFF3FA9F5);
                }
                for (int row = 0; row < 4; row++) {
                    g.m_280509_(x + 4 + row, y + 5 + row, x + 11 - row, y + 6 + row, 0xFFE67E22);
                }
                g.m_280056_(font, "Push/Pull", x, y + 10, 0xFFFFFFFF, false);
            }
            case DISABLED -> {
                g.m_280509_(x + 3, y + 1, x + 12, y + 8, 0xFFB71C1C);
                g.m_280509_(x + 5, y + 4, x + 10, y + 5, 0xFFFFFFFF);
                g.m_280056_(font, "Disabled", x, y + 10, 0xFFFF8888, false);
            }
            case NONE -> {
                g.m_280509_(x + 4, y + 3, x + 11, y + 6, 0xFF666666);
                g.m_280056_(font, "None", x, y + 10, 0xFFAAAAAA, false);
            }
        }
    }

    /**
     * Two overlapping squares, a back one at +5 and a front one at +1; the light colour is blue
     * when neighbours are shown and lighter when hovered.
     */
    private static void drawNeighborsToggleIcon(GuiGraphics g, int x, int y, boolean active, boolean hover) {
        int light = active ? 0xFF90CAF9 : (hover ? 0xFFCCCCCC : 0xFF888888);
        int dark = 0xFF444444;
        g.m_280509_(x + 5, y + 5, x + 11, y + 11, dark);
        g.m_280637_(x + 5, y + 5, 6, 6, light);
        g.m_280509_(x + 1, y + 1, x + 8, y + 8, light);
        g.m_280637_(x + 1, y + 1, 7, 7, 0xFF222222);
    }

    /**
     * Bevelled 2D button. Pressed uses a darker fill and swaps the highlight and shadow edges, so
     * the button looks sunken; hovered only lightens the fill.
     */
    private static void drawEnderIoButtonFrame(GuiGraphics g, int x, int y, int w, int h, boolean pressed, boolean hovered) {
        int bg = pressed ? 0xFF6E6E6E : (hovered ? 0xFF9E9E9E : 0xFF8B8B8B);
        int topLeft = pressed ? 0xFF373737 : 0xFFFFFFFF;
        int bottomRight = pressed ? 0xFFFFFFFF : 0xFF373737;
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y, x + w - 1, y + 1, topLeft);
        g.m_280509_(x, y, x + 1, y + h - 1, topLeft);
        g.m_280509_(x + w - 1, y, x + w, y + h, bottomRight);
        g.m_280509_(x, y + h - 1, x + w, y + h, bottomRight);
    }

    /**
     * Each redstone mode icon is drawn from rectangles inside a 16x16 cell. HIGH and LOW share the
     * same stick and head shape and differ only in their head colours.
     */
    private static void drawRedstoneModeIcon(GuiGraphics g, int x, int y, MachineIoManager.RedstoneMode mode) {
        switch (mode) {
            case NEVER -> {
                g.m_280509_(x + 7, y + 6, x + 9, y + 13, 0xFF6D4C41);
                g.m_280509_(x + 7, y + 4, x + 9, y + 6, 0xFFB71C1C);
                g.m_280509_(x + 4, y + 2, x + 12, y + 3, 0xFFC62828);
                g.m_280509_(x + 4, y + 13, x + 12, y + 14, 0xFFC62828);
                g.m_280509_(x + 2, y + 4, x + 3, y + 12, 0xFFC62828);
                g.m_280509_(x + 13, y + 4, x + 14, y + 12, 0xFFC62828);
                for (int i = 0; i < 9; i++) g.m_280509_(x + 4 + i, y + 4 + i, x + 6 + i, y + 5 + i, 0xFFD32F2F);
            }
            case HIGH -> {
                g.m_280509_(x + 7, y + 6, x + 9, y + 13, 0xFF6D4C41);
                g.m_280509_(x + 6, y + 3, x + 10, y + 6, 0xFFFF1744);
                g.m_280509_(x + 7, y + 4, x + 9, y + 5, 0xFFFFD54F);
            }
            case LOW -> {
                g.m_280509_(x + 7, y + 6, x + 9, y + 13, 0xFF6D4C41);
                g.m_280509_(x + 6, y + 3, x + 10, y + 6, 0xFF5D1919);
                g.m_280509_(x + 7, y + 4, x + 9, y + 5, 0xFF8D3B3B);
            }
            case ALWAYS -> {
                g.m_280509_(x + 4, y + 2, x + 12, y + 14, 0xFFB71C1C);
                g.m_280509_(x + 2, y + 4, x + 14, y + 12, 0xFFB71C1C);
                g.m_280509_(x + 5, y + 4, x + 11, y + 12, 0xFF8E1616);
                g.m_280509_(x + 7, y + 4, x + 9, y + 9, 0xFFE53935);
                g.m_280509_(x + 7, y + 10, x + 9, y + 12, 0xFFE53935);
            }
        }
    }

    /**
     * Gear made of a vertical bar, a horizontal bar and two nested squares, with a dark 2x2 hub.
     */
    private static void drawGearIcon(GuiGraphics g, int x, int y) {
        int cLight = 0xFFE0E0E0;
        int cMid = 0xFFBDBDBD;
        g.m_280509_(x + 7, y + 2, x + 9, y + 14, cMid);
        g.m_280509_(x + 2, y + 7, x + 14, y + 9, cMid);
        g.m_280509_(x + 4, y + 4, x + 12, y + 12, cMid);
        g.m_280509_(x + 5, y + 5, x + 11, y + 11, cLight);
        g.m_280509_(x + 7, y + 7, x + 9, y + 9, 0xFF555555);
    }

    /**
     * The checks run in a fixed order: an open popup takes every click, then the redstone button,
     * then the gear, then the viewport. Handled clicks are cancelled so the screen underneath does
     * not also act on them. In 3D mode, clicks outside the viewport still reach the screen.
     */
    @SubscribeEvent
    public static void onMouseClicked(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!isSupportedScreen(screen)) return;
        AbstractContainerScreen<?> gui = (AbstractContainerScreen<?>) screen;
        BlockPos pos = MachineIoManager.getClientTrackedPos();
        if (pos == null) return;

        double mouseX = event.getMouseX();
        double mouseY = event.getMouseY();
        int button = event.getButton();

        int btnX = buttonX(gui);
        int rsBtnY = gui.getGuiTop() + 6;
        int gearBtnY = gui.getGuiTop() + 24;

        // While the popup is open, a click on a cell applies that mode; a click anywhere else only
        // closes the popup. A click on the gear at that moment therefore just closes the popup.
        if (redstonePopupOpen) {
            int popX = btnX - 2;
            int popY = rsBtnY - 2;
            var modes = MachineIoManager.RedstoneMode.values();
            for (int i = 0; i < 4; i++) {
                int col = i % 2;
                int row = i / 2;
                int cellX = popX + 2 + col * 17;
                int cellY = popY + 2 + row * 17;
                if (isHovering(mouseX, mouseY, cellX, cellY, 16, 16)) {
                    MachineIoManager.RedstoneMode chosen = modes[i];
                    // The client copy is updated before the packet is sent, matching the face-mode
                    // path in cycleFaceMode.
                    MachineIoManager.setClientRedstone(pos, chosen);
                    MesozoicNetwork.CHANNEL.sendToServer(MachineIoPacket.redstoneChange(pos, chosen));
                    playClickSound();
                    redstonePopupOpen = false;
                    event.setCanceled(true);
                    return;
                }
            }
            redstonePopupOpen = false;
            event.setCanceled(true);
            return;
        }

        // This only opens the popup; a second click on the button lands in the branch above and
        // closes it.
        if (isHovering(mouseX, mouseY, btnX, rsBtnY, 16, 16)) {
            redstonePopupOpen = true;
            playClickSound();
            event.setCanceled(true);
            return;
        }

        if (isHovering(mouseX, mouseY, btnX, gearBtnY, 16, 16)) {
            ioModeOpen = !ioModeOpen;
            playClickSound();
            event.setCanceled(true);
            return;
        }

        if (ioModeOpen) {
            int vpX = gui.getGuiLeft() + 7;
            int vpY = gui.getGuiTop() + 83;
            int vpW = 162;
            int vpH = 77;

            // The viewport numbers repeat those in render3DViewport. Every click inside the
            // rectangle is cancelled, including one that only starts a drag.
            if (isHovering(mouseX, mouseY, vpX, vpY, vpW, vpH)) {
                int nbBtnX = vpX + vpW - 16;
                int nbBtnY = vpY + vpH - 15;
                int indX = vpX + 6;
                int indY = vpY + vpH - 24;

                if (isHovering(mouseX, mouseY, nbBtnX, nbBtnY, 13, 13)) {
                    showNeighbors = !showNeighbors;
                    playClickSound();
                } else if (isHovering(mouseX, mouseY, indX, indY, 54, 22)) {
                    // Button 1 is the right mouse button, which resets the face to NONE; any other
                    // button advances to the next mode.
                    cycleFaceMode(pos, selectedFace, button == 1);
                    playClickSound();
                } else {
                    // A press on the background only starts a potential drag. Selecting a face is
                    // left to release, so a rotation is not mistaken for a click.
                    dragging3D = true;
                    dragStartX = mouseX;
                    dragStartY = mouseY;
                    didDragMove = false;
                }
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        // Rotation applies only while a drag started inside the viewport. Yaw gains 1.35 degrees
        // per pixel, so a 10 px drag adds 13.5. The % keeps the sign of the sum: -35 - 400 = -435
        // gives -75.
        if (!isSupportedScreen(event.getScreen()) || !ioModeOpen || !dragging3D) return;
        double dx = event.getDragX();
        double dy = event.getDragY();
        // This measures distance from the press point, not the step size; once past 3 px it stays
        // true until the next press.
        if (Math.hypot(event.getMouseX() - dragStartX, event.getMouseY() - dragStartY) > 3.0) {
            didDragMove = true;
        }
        rotYaw = (rotYaw + (float) dx * 1.35f) % 360.0f;
        rotPitch = Mth.m_14036_(rotPitch + (float) dy * 1.15f, -80.0f, 80.0f);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (!isSupportedScreen(event.getScreen()) || !ioModeOpen) return;
        if (dragging3D) {
            dragging3D = false;
            BlockPos pos = MachineIoManager.getClientTrackedPos();
            if (!didDragMove && pos != null && hoveredFace != null) {
                if (selectedFace == hoveredFace) {
                    cycleFaceMode(pos, selectedFace, event.getButton() == 1);
                } else {
                    selectedFace = hoveredFace;
                    cycleFaceMode(pos, selectedFace, event.getButton() == 1);
                }
                playClickSound();
            }
            // The release is cancelled whether or not a face was clicked, since the press that
            // started the drag was cancelled too.
            event.setCanceled(true);
        }
    }

    /**
     * Reads the generator flag and the current mode from the client copy. next(isGen) picks the
     * following mode, or NONE when resetting. The client copy is written before the packet is
     * sent, so the next frame shows the change.
     */
    private static void cycleFaceMode(BlockPos pos, Direction face, boolean resetToNone) {
        boolean isGen = MachineIoManager.isClientGenerator(pos);
        MachineIoManager.SideMode current = MachineIoManager.getClientSide(pos, face);
        MachineIoManager.SideMode next = resetToNone ? MachineIoManager.SideMode.NONE : current.next(isGen);
        MachineIoManager.setClientSide(pos, face, next);
        MesozoicNetwork.CHANNEL.sendToServer(MachineIoPacket.sideChange(pos, face, next));
    }

    /**
     * Half-open rectangle test: with x = 10 and w = 16, mouseX counts from 10 up to but not
     * including 26, so cells at a 16 px pitch would never overlap.
     */
    private static boolean isHovering(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Plays the same UI click sound for every button, cell and face action in this class.
     */
    private static void playClickSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }
}

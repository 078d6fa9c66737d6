/*
 * Client screen for a park security network with two modes, chosen by the Kind tag of the data the
 * server sends. One mode is a paged list of cameras and drones with select, power and remove
 * buttons; the other is a live view. receive is the entry point from the network: it opens a new
 * screen, swaps fresh data into an open live screen, or closes it. In live mode the screen holds a
 * lens (the watched entity, or a client-only armor stand for a block camera) and keeps its own set
 * of held keys. Every second tick it sends those keys and its look angles to the server. Outside
 * code reads that state through playerInput and the video and source methods, and closing the
 * screen restores the saved camera and notifies the server.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.ParkSecurityActionPacket;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public final class ParkSecurityScreen extends Screen {
    /**
     * Latest tag from the server; receive replaces it while a live view stays open, so every read
     * goes through this field rather than a copy.
     */
    private CompoundTag data;
    /**
     * Fixed at construction: true only when Kind was "view". A screen never switches between list
     * and live mode.
     */
    private boolean live;
    /**
     * Zero-based list page; init clamps it when a resize lowers the page count.
     */
    private int page;
    /**
     * GLFW key codes currently held while the live view has focus, filled by keyPressed and
     * emptied by keyReleased, focus loss and mode toggles.
     */
    private final Set<Integer> keys = new HashSet<>();
    /**
     * oldCamera is the camera entity saved before the view opened; lens is the entity whose
     * viewpoint is shown, and stays null if the entity id is not loaded.
     */
    private Entity oldCamera, lens;
    private CameraType oldCameraType;
    /**
     * Look angles in degrees, steered by mouse drag; they are sent to the server and drive the
     * block camera's stand.
     */
    private float yaw, pitch;
    /**
     * Counts live ticks so input packets go out on even ticks only.
     */
    private int ticks;
    private Button mode, movement;
    /**
     * True while movement keys walk the player (playerInput); false while they pilot the source
     * instead, in which case tick sends the axes.
     */
    private boolean movePlayer = true;

    private ParkSecurityScreen(CompoundTag data) {
        super(Component.m_237115_("security.mesozoic.title"));
        this.data = data;
        this.live = data.m_128461_("Kind").equals("view");
    }

    /**
     * Only opens a new screen for list data, or for view data while some security screen (normally
     * the list) is already showing. An unsolicited view with no such screen open is ignored.
     */
    public static void receive(CompoundTag data) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        String kind = data.m_128461_("Kind");
        if (kind.equals("stop")) {
            // Only a live screen is closed; a list screen stays open on a stop message.
            if (minecraft.f_91080_ instanceof ParkSecurityScreen screen && screen.live) minecraft.m_91152_(null);
            return;
        }
        if (minecraft.f_91080_ instanceof ParkSecurityScreen screen && screen.live && kind.equals("view")) {
            // On a switch from automatic to manual, the drag angles start from the lens's current
            // facing so the view does not jump. Keys are dropped and control passes to piloting.
            if (!screen.data.m_128471_("Manual") && data.m_128471_("Manual") && screen.lens != null) {
                screen.yaw = screen.lens.m_146908_();
                screen.pitch = screen.lens.m_146909_();
                screen.movePlayer = false;
                screen.keys.clear();
            }
            screen.data = data;
            screen.updateMode();
            return;
        }
        if (kind.equals("view") && !(minecraft.f_91080_ instanceof ParkSecurityScreen)) return;
        minecraft.m_91152_(new ParkSecurityScreen(data));
    }

    /**
     * Sends a bare action code with index 0; the list entry buttons send codes 1, 6 and 7 with the
     * entry's index instead.
     */
    private static void action(int action) {
        MesozoicNetwork.CHANNEL.sendToServer(new ParkSecurityActionPacket(action, 0));
    }

    @Override
    protected void m_7856_() {
        if (live) {
            // init runs again on every resize; this guard keeps the camera from being saved a
            // second time, which would store the player as the one to restore.
            if (oldCamera == null) {
                oldCamera = f_96541_.m_91288_();
                oldCameraType = f_96541_.f_91066_.m_92176_();
                int id = data.m_128451_("Entity");
                if (id >= 0) {
                    lens = f_96541_.f_91073_.m_6815_(id);
                } else {
                    // Block cameras have no entity, so a client-only armor stand serves as the viewpoint.
                    BlockPos pos = BlockPos.m_122022_(data.m_128454_("Pos"));
                    float direction = data.m_128457_("Yaw");
                    Vec3 forward = Vec3.m_82498_(0F, direction);
                    ArmorStand camera = new ArmorStand(f_96541_.f_91073_, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                    // The eye point is offset 0.5 blocks along the facing and raised 0.61, and the
                    // stand is then lowered by its own eye height so its eyes land exactly there,
                    // tilted down 17 degrees.
                    Vec3 eye = Vec3.m_82539_(pos).m_82549_(forward.m_82490_(0.5)).m_82520_(0D, 0.61D, 0D);
                    camera.m_7678_(eye.f_82479_, eye.f_82480_ - camera.m_20192_(), eye.f_82481_, direction, 17F);
                    // Previous position and rotation are set equal to the current ones so
                    // interpolation on the first frame has nothing to slide from.
                    camera.f_19854_ = camera.m_20185_();
                    camera.f_19855_ = camera.m_20186_();
                    camera.f_19856_ = camera.m_20189_();
                    camera.f_19859_ = direction;
                    camera.f_19860_ = 17F;
                    lens = camera;
                }
                if (lens != null) {
                    yaw = lens.m_146908_();
                    pitch = lens.m_146909_();
                    f_96541_.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                    // The camera entity stays the player, and tick closes the view if anything
                    // else takes it over. The lens view is exposed through videoPosition, videoYaw
                    // and videoPitch.
                    f_96541_.m_91118_(f_96541_.f_91074_);
                }
            }
            // Starts with an empty label; updateMode fills it from the data, and receive calls it
            // again whenever new data arrives.
            mode = m_142416_(Button.m_253074_(Component.m_237119_(), b -> action(4))
                .m_252987_(8, f_96544_ - 28, 150, 20).m_253136_());
            updateMode();
            movement = m_142416_(Button.m_253074_(Component.m_237115_("security.mesozoic.walk"), b -> {
                // Toggling clears held keys so a key pressed in one mode cannot stay applied in
                // the other.
                movePlayer = !movePlayer;
                keys.clear();
                b.m_93666_(Component.m_237115_(movePlayer ? "security.mesozoic.walk" : "security.mesozoic.pilot"));
            }).m_252987_(8, f_96544_ - 54, 150, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("security.mesozoic.alarm"), b -> action(5))
                .m_252987_(164, f_96544_ - 28, 100, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), b -> m_7379_())
                .m_252987_(f_96543_ - 88, f_96544_ - 28, 80, 20).m_253136_());
            return;
        }
        ListTag entries = data.m_128437_("Entries", 10);
        // Rows that fit between the header and the bottom bar, at 26 pixels each, with at least 1.
        // For example, a height of 240 gives (240-110)/26 = 5 rows, and 12 entries then make
        // (12+4)/5 = 3 pages.
        int rows = Math.max(1, (f_96544_ - 110) / 26), totalPages = Math.max(1, (entries.size() + rows - 1) / rows);
        page = Math.min(page, totalPages - 1);
        // Only this page's entries get widgets; i % rows turns the absolute index into the row on
        // screen.
        for (int i = page * rows; i < Math.min(entries.size(), (page + 1) * rows); i++) {
            CompoundTag entry = entries.m_128728_(i);
            int index = entry.m_128451_("Index");
            String name = Component.m_237115_("security.mesozoic." + entry.m_128461_("Type")).getString();
            if (entry.m_128461_("Type").equals("camera")) name += " " + BlockPos.m_122022_(entry.m_128454_("Pos")).m_123344_();
            name += " — " + Component.m_237115_(entry.m_128471_("Online") ? "security.mesozoic.online" : "security.mesozoic.offline").getString();
            Button b = m_142416_(Button.m_253074_(Component.m_237113_(f_96547_.m_92834_(name, 195)),
                button -> MesozoicNetwork.CHANNEL.sendToServer(new ParkSecurityActionPacket(1, index)))
                .m_252987_(f_96543_ / 2 - 150, 55 + i % rows * 26, 205, 20).m_253136_());
            // Offline entries keep their row but their select and power buttons are inactive; the
            // remove button stays usable.
            b.f_93623_ = entry.m_128471_("Online");
            if (entry.m_128461_("Type").equals("drone")) {
                Button power = m_142416_(Button.m_253074_(Component.m_237115_(entry.m_128471_("Powered") ? "security.mesozoic.off" : "security.mesozoic.on"),
                    button -> MesozoicNetwork.CHANNEL.sendToServer(new ParkSecurityActionPacket(7, index)))
                    .m_252987_(f_96543_ / 2 + 60, 55 + i % rows * 26, 60, 20).m_253136_());
                power.f_93623_ = entry.m_128471_("Online");
            }
            m_142416_(Button.m_253074_(Component.m_237113_("×"), button -> MesozoicNetwork.CHANNEL.sendToServer(new ParkSecurityActionPacket(6, index)))
                .m_252987_(f_96543_ / 2 + 124, 55 + i % rows * 26, 26, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> {
            if (page > 0) {
                page--;
                // Changing page rebuilds every widget so the new page's entries are created.
                m_232761_();
            }
        }).m_252987_(f_96543_ / 2 - 150, f_96544_ - 30, 30, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("security.mesozoic.refresh"), button -> action(0))
            .m_252987_(f_96543_ / 2 - 112, f_96544_ - 30, 140, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> {
            if (page + 1 < totalPages) {
                page++;
                m_232761_();
            }
        }).m_252987_(f_96543_ / 2 + 36, f_96544_ - 30, 30, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_())
            .m_252987_(f_96543_ / 2 + 74, f_96544_ - 30, 76, 20).m_253136_());
    }

    private void updateMode() {
        if (movement != null) {
            // Pilot/walk switching only makes sense for an entity source, so it is disabled for
            // block cameras, which have an Entity id below zero.
            movement.f_93623_ = data.m_128451_("Entity") >= 0;
            movement.m_93666_(Component.m_237115_(movePlayer ? "security.mesozoic.walk" : "security.mesozoic.pilot"));
        }
        if (mode != null) mode.m_93666_(Component.m_237115_(data.m_128451_("Entity") >= 0
            ? (data.m_128471_("Manual") ? "security.mesozoic.manual" : "security.mesozoic.auto")
            : (data.m_128471_("Automatic") ? "security.mesozoic.auto_alarm" : "security.mesozoic.manual_alarm")));
    }

    @Override
    public void m_86600_() {
        if (!live) return;
        // Closes when the player is gone or dead, the lens is gone or removed, or the id now
        // resolves to a different entity than the lens.
        if (f_96541_.f_91074_ == null || f_96541_.f_91073_ == null || !f_96541_.f_91074_.m_6084_() || lens == null || lens.m_213877_()
            || (data.m_128451_("Entity") >= 0 && f_96541_.f_91073_.m_6815_(data.m_128451_("Entity")) != lens)) {
            m_7379_();
            return;
        }
        if (f_96541_.m_91288_() != f_96541_.f_91074_) {
            m_7379_();
            return;
        }
        // Keys held when the window loses focus would never see a release event here, so they are
        // dropped.
        if (!f_96541_.m_91302_()) keys.clear();
        if (++ticks % 2 == 0) {
            // Each axis is +1, 0 or -1 from opposing keys; holding both keys of a pair cancels to
            // 0.
            float forward = (down(f_96541_.f_91066_.f_92085_) ? 1 : 0) - (down(f_96541_.f_91066_.f_92087_) ? 1 : 0);
            float strafe = (down(f_96541_.f_91066_.f_92088_) ? 1 : 0) - (down(f_96541_.f_91066_.f_92086_) ? 1 : 0);
            float lift = (down(f_96541_.f_91066_.f_92089_) ? 1 : 0) - (down(f_96541_.f_91066_.f_92090_) ? 1 : 0);
            // Angles always go out, but movement axes are zeroed while walking, so only one of
            // player and source moves at a time.
            MesozoicNetwork.CHANNEL.sendToServer(new ParkSecurityActionPacket(3, 0, movePlayer ? 0F : forward, movePlayer ? 0F : strafe, movePlayer ? 0F : lift, yaw, pitch));
        }
        // The armor stand exists only on this client, so its rotation is set here. The previous
        // rotation is stored first so rendering can interpolate between ticks.
        if (data.m_128451_("Entity") < 0) {
            lens.f_19859_ = lens.m_146908_();
            lens.f_19860_ = lens.m_146909_();
            lens.m_146922_(yaw);
            lens.m_146926_(pitch);
        }
    }

    private boolean down(KeyMapping mapping) {
        // Matches on both key code and its scancode, so it checks whatever the player bound rather
        // than a fixed key.
        return keys.stream().anyMatch(key -> mapping.m_90832_(key, GLFW.glfwGetKeyScancode(key)));
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Escape still reaches the default handling so the view can be closed; every other key is
        // swallowed in live mode.
        if (!live || key == GLFW.GLFW_KEY_ESCAPE) return super.m_7933_(key, scan, modifiers);
        // GLFW reports unidentifiable keys as -1, and those are not stored.
        if (key >= 0) keys.add(key);
        return true;
    }

    @Override
    public boolean m_7920_(int key, int scan, int modifiers) {
        keys.remove(key);
        // Releases are always removed from the set, even on list screens, so a key can never stay
        // stuck.
        return live || super.m_7920_(key, scan, modifiers);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        // Left drag steers for block cameras, and for entity sources only in manual mode; in
        // automatic mode the source's own rotation is used.
        if (live && button == 0 && (data.m_128451_("Entity") < 0 || data.m_128471_("Manual"))) {
            // 0.35 degrees per pixel; a 20-pixel drag turns 7 degrees. Yaw is unbounded while
            // pitch is clamped to ±80.
            yaw += (float) dx * 0.35F;
            pitch = Mth.m_14036_(pitch + (float) dy * 0.35F, -80F, 80F);
            return true;
        }
        return super.m_7979_(x, y, button, dx, dy);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!live) {
            m_280273_(graphics);
            graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0x66FFFF);
            graphics.m_280653_(f_96547_, Component.m_237115_("security.mesozoic.pair_hint"), f_96543_ / 2, 30, 0xCCCCCC);
            if (data.m_128437_("Entries", 10).isEmpty()) {
                graphics.m_280653_(f_96547_, Component.m_237115_("security.mesozoic.empty"), f_96543_ / 2, 70, 0xFFFFFF);
            }
        } else {
            // Translucent strip behind the live-view header text.
            graphics.m_280509_(0, 0, f_96543_, 38, 0xA0000000);
            graphics.m_280430_(f_96547_, Component.m_237115_("security.mesozoic.live"), 8, 7, 0x66FFAA);
            if (data.m_128451_("Entity") < 0) {
                // Block cameras show the stored Alarm value out of 15, in red whenever it is above
                // zero.
                graphics.m_280488_(f_96547_, "Redstone: " + data.m_128451_("Alarm") + "/15", Math.max(8, f_96543_ - 110), 7, data.m_128451_("Alarm") > 0 ? 0xFF6666 : 0x66FFAA);
            }
            // The help line is trimmed to the screen width minus margins so it cannot run off the
            // edge.
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(Component.m_237115_(data.m_128451_("Entity") < 0
                ? "security.mesozoic.camera_help" : "security.mesozoic.drone_help").getString(), f_96543_ - 16), 8, 22, 0xFFFFFF);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7861_() {
        if (live) {
            keys.clear();
            // The saved camera is restored only if it still exists and is in the current level;
            // otherwise the player gets the camera back.
            if (f_96541_.f_91074_ != null) f_96541_.m_91118_(oldCamera != null && !oldCamera.m_213877_() && oldCamera.m_9236_() == f_96541_.f_91073_ ? oldCamera : f_96541_.f_91074_);
            if (oldCameraType != null) f_96541_.f_91066_.m_92157_(oldCameraType);
            // Removal, whether by closing or by another screen replacing this one, sends code 2.
            action(2);
        }
        super.m_7861_();
    }

    @Override
    public void m_7379_() {
        if (live) {
            // Setting no screen triggers removal, which sends code 2, and then code 0 follows.
            f_96541_.m_91152_(null);
            action(0);
        } else f_96541_.m_91152_(null);
    }

    public void playerInput(Input input) {
        // Movement reaches the player only in walk mode with the window focused; otherwise every
        // input field is forced off.
        boolean enabled = movePlayer && f_96541_.m_91302_();
        input.f_108568_ = enabled && down(f_96541_.f_91066_.f_92085_);
        input.f_108569_ = enabled && down(f_96541_.f_91066_.f_92087_);
        input.f_108570_ = enabled && down(f_96541_.f_91066_.f_92086_);
        input.f_108571_ = enabled && down(f_96541_.f_91066_.f_92088_);
        input.f_108567_ = (input.f_108568_ ? 1F : 0F) - (input.f_108569_ ? 1F : 0F);
        input.f_108566_ = (input.f_108570_ ? 1F : 0F) - (input.f_108571_ ? 1F : 0F);
        input.f_108572_ = enabled && down(f_96541_.f_91066_.f_92089_);
        input.f_108573_ = enabled && down(f_96541_.f_91066_.f_92090_);
        // Holding sneak scales both movement axes to 30 percent.
        if (input.f_108573_) {
            input.f_108567_ *= 0.3F;
            input.f_108566_ *= 0.3F;
        }
    }

    public Vec3 videoPosition(float partialTick) {
        // Null until a lens exists, for example when the entity id was not loaded at init.
        if (lens == null) return null;
        if (data.m_128451_("Entity") < 0) return lens.m_20299_(partialTick);
        Vec3 forward = Vec3.m_82498_(0F, lens.m_146908_());
        // For an entity source the viewpoint is its interpolated position, raised 0.24 and pushed
        // 0.52 blocks ahead along its horizontal facing.
        return lens.m_20318_(partialTick).m_82520_(0D, 0.24D, 0D).m_82549_(forward.m_82490_(0.52D));
    }

    public float videoYaw() {
        // An entity in automatic mode is viewed along its own facing; manual entities and block
        // cameras use the dragged angles.
        return data.m_128451_("Entity") >= 0 && !data.m_128471_("Manual") ? lens.m_146908_() : yaw;
    }

    public float videoPitch() {
        return data.m_128451_("Entity") >= 0 && !data.m_128471_("Manual") ? lens.m_146909_() : pitch;
    }

    /**
     * Returns -1 when not live; a live block camera also returns its negative id, and sourceCamera
     * then gives its block position.
     */
    public int sourceEntity() { return live ? data.m_128451_("Entity") : -1; }
    public BlockPos sourceCamera() { return live && data.m_128451_("Entity") < 0 ? BlockPos.m_122022_(data.m_128454_("Pos")) : null; }
    public boolean isLive() { return live; }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean m_7043_() { return false; }
}

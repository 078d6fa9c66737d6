// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options, written from this mod's calls; not the real thing.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.sounds.SoundSource;

/** The client options the mod reads: the movement and action keys, camera type, hide-GUI flag, sound volumes,
 * text background and narrator. */
public class Options {
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";
    private static final String INVENTORY = "key.categories.inventory";

    public final KeyMapping f_92085_ = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, MOVEMENT);
    public final KeyMapping f_92086_ = new KeyMapping("key.left", GLFW.GLFW_KEY_A, MOVEMENT);
    public final KeyMapping f_92087_ = new KeyMapping("key.back", GLFW.GLFW_KEY_S, MOVEMENT);
    public final KeyMapping f_92088_ = new KeyMapping("key.right", GLFW.GLFW_KEY_D, MOVEMENT);
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT);
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, INVENTORY);
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, INVENTORY);
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);

    public boolean f_92062_;

    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);
    private boolean backgroundForChatOnly = true;
    private float textBackgroundOpacity = 0.5F;
    private final OptionInstance<NarratorStatus> narrator = new OptionInstance<>(NarratorStatus.OFF);

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * Volumes are never stored here, so every source gives 1.0; the game gives the volume the
     * player set for that source.
     */
    public float m_92147_(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }

    /**
     * backgroundForChatOnly is never changed, so the given default always comes back; in the game
     * the player's option can pick their own opacity instead.
     */
    public float m_92141_(float defaultOpacity) {
        return backgroundForChatOnly ? defaultOpacity : textBackgroundOpacity;
    }

    public OptionInstance<NarratorStatus> m_231930_() {
        return narrator;
    }
}

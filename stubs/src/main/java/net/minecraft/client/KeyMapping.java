// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping, written from this mod's calls; not the real thing.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/** A named key binding. A caller feeds it presses with setDown (a press counts one click) or click;
 * m_90857_ tells whether it is held and m_90859_ takes one pending click. */
public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean m_90857_() {
        return down;
    }

    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public void click() {
        clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90832_(int keysym, int scancode) {
        if (key.m_84868_() == InputConstants.Type.KEYSYM) {
            return keysym != -1 && key.m_84873_() == keysym;
        }
        return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scancode;
    }

    public Component m_90863_() {
        return Component.m_237113_(key.toString());
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractSliderButton, written from this mod's calls; not the real thing.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget holding a value in 0..1; a click or drag sets it from the mouse x. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (m_252754_() + 4)) / (f_93618_ - 8));
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0 || !f_93623_ || !f_93624_) {
            return false;
        }
        setValueFromMouse(mouseX);
        return true;
    }
}

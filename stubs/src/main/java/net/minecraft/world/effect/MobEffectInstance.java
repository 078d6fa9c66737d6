// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffectInstance, written from this mod's calls; not the real thing.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    /** Takes over a stronger or longer instance of the same effect; answers whether anything changed. */
    public boolean m_19558_(MobEffectInstance other) {
        // Unlike the game, no weaker longer effect is kept hidden to resume once a stronger one
        // ends, and an infinite duration of -1 loses here to any positive duration.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            this.duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            this.ambient = other.ambient;
            this.visible = other.visible;
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** Counts one tick down; answers whether the effect is still active. */
    public boolean m_19552_() {
        if (duration == -1) {
            return true;
        }
        if (duration > 0) {
            --duration;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return "MobEffectInstance{effect=" + effect + ", duration=" + duration + ", amplifier=" + amplifier + "}";
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.OptionInstance, written from this mod's calls; not the real thing.
package net.minecraft.client;

/** One option's current value. */
public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T initialValue) {
        this.value = initialValue;
    }

    public T m_231551_() {
        return value;
    }

    public void m_231514_(T value) {
        this.value = value;
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.Input, written from this mod's calls; not the real thing.
package net.minecraft.client.player;

/** The movement input of the local player for this tick. */
public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
    public boolean f_108572_;
    public boolean f_108573_;
}

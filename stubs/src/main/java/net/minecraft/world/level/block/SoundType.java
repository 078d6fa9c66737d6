// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.SoundType, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

/** Block sound groups; sound is inert, so they carry nothing. */
public class SoundType {
    public static final SoundType f_154654_ = new SoundType();
    public static final SoundType f_154659_ = new SoundType();
    public static final SoundType f_154677_ = new SoundType();
    public static final SoundType f_56718_ = new SoundType();
    public static final SoundType f_56724_ = new SoundType();
    public static final SoundType f_56725_ = new SoundType();
    public static final SoundType f_56736_ = new SoundType();
    public static final SoundType f_56740_ = new SoundType();
    public static final SoundType f_56742_ = new SoundType();
    public static final SoundType f_56743_ = new SoundType();
    public static final SoundType f_56744_ = new SoundType();
    public static final SoundType f_56745_ = new SoundType();
    public static final SoundType f_56746_ = new SoundType();
    public static final SoundType f_56758_ = new SoundType();

    private SoundType() {
    }
}

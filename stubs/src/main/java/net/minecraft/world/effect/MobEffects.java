// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffects, written from this mod's calls; not the real thing.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19596_ = make(MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final MobEffect f_19597_ = make(MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final MobEffect f_19598_ = make(MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final MobEffect f_19599_ = make(MobEffectCategory.HARMFUL, 0x4A4217);
    public static final MobEffect f_19600_ = make(MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final MobEffect f_19604_ = make(MobEffectCategory.HARMFUL, 0x551D4A);
    public static final MobEffect f_19605_ = make(MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect f_19606_ = make(MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final MobEffect f_19607_ = make(MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final MobEffect f_19608_ = make(MobEffectCategory.BENEFICIAL, 0x98DAC0);
    public static final MobEffect f_19609_ = make(MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final MobEffect f_19610_ = make(MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final MobEffect f_19611_ = make(MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final MobEffect f_19612_ = make(MobEffectCategory.HARMFUL, 0x587653);
    public static final MobEffect f_19613_ = make(MobEffectCategory.HARMFUL, 0x484D48);
    public static final MobEffect f_19614_ = make(MobEffectCategory.HARMFUL, 0x87A363);
    public static final MobEffect f_19615_ = make(MobEffectCategory.HARMFUL, 0x736156);
    public static final MobEffect f_19617_ = make(MobEffectCategory.BENEFICIAL, 0x2552A5);
    public static final MobEffect f_19618_ = make(MobEffectCategory.BENEFICIAL, 0xF82423);
    public static final MobEffect f_19619_ = make(MobEffectCategory.NEUTRAL, 0x94A061);
    public static final MobEffect f_19620_ = make(MobEffectCategory.HARMFUL, 0xCEFFFF);
    public static final MobEffect f_19591_ = make(MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final MobEffect f_19593_ = make(MobEffectCategory.BENEFICIAL, 0x88A3BE);
    public static final MobEffect f_216964_ = make(MobEffectCategory.HARMFUL, 0x292721);

    /**
     * Each effect is a plain object with no registry entry, attribute modifiers or per-tick
     * action, while several game effects carry attribute modifiers or act every tick.
     */
    private static MobEffect make(MobEffectCategory category, int color) {
        return new MobEffect(category, color);
    }
}

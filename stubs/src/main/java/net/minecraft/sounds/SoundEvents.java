// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents, written from this mod's calls; not the real thing.
// Vanilla sounds: an SRG-named field's id is its field name, a named field's id is its real name; sound is inert.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only some of the sound fields of Minecraft's class, so a vanilla sound not listed here is
 * missing from this registry.
 */
public final class SoundEvents {
    public static final SoundEvent f_11668_ = register("f_11668_");
    public static final SoundEvent f_11669_ = register("f_11669_");
    public static final SoundEvent f_11671_ = register("f_11671_");
    public static final SoundEvent f_11677_ = register("f_11677_");
    public static final SoundEvent f_11678_ = register("f_11678_");
    public static final SoundEvent f_11679_ = register("f_11679_");
    public static final SoundEvent f_11680_ = register("f_11680_");
    public static final SoundEvent f_11687_ = register("f_11687_");
    public static final SoundEvent f_11699_ = register("f_11699_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11713_ = register("f_11713_");
    public static final SoundEvent f_11736_ = register("f_11736_");
    public static final SoundEvent f_11737_ = register("f_11737_");
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent f_11739_ = register("f_11739_");
    public static final SoundEvent f_11748_ = register("f_11748_");
    public static final SoundEvent f_11752_ = register("f_11752_");
    public static final SoundEvent f_11762_ = register("f_11762_");
    public static final SoundEvent f_11772_ = register("f_11772_");
    public static final SoundEvent f_11778_ = register("f_11778_");
    public static final SoundEvent f_11781_ = register("f_11781_");
    public static final SoundEvent f_11783_ = register("f_11783_");
    public static final SoundEvent f_11797_ = register("f_11797_");
    public static final SoundEvent f_11798_ = register("f_11798_");
    public static final SoundEvent f_11807_ = register("f_11807_");
    public static final SoundEvent f_11841_ = register("f_11841_");
    public static final SoundEvent f_11842_ = register("f_11842_");
    public static final SoundEvent f_11843_ = register("f_11843_");
    public static final SoundEvent f_11847_ = register("f_11847_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_11860_ = register("f_11860_");
    public static final SoundEvent f_11871_ = register("f_11871_");
    public static final SoundEvent f_11874_ = register("f_11874_");
    public static final SoundEvent f_11886_ = register("f_11886_");
    public static final SoundEvent f_11887_ = register("f_11887_");
    public static final SoundEvent f_11894_ = register("f_11894_");
    public static final SoundEvent f_11909_ = register("f_11909_");
    public static final SoundEvent f_11911_ = register("f_11911_");
    public static final SoundEvent f_11912_ = register("f_11912_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_11928_ = register("f_11928_");
    public static final SoundEvent f_11932_ = register("f_11932_");
    public static final SoundEvent f_11937_ = register("f_11937_");
    public static final SoundEvent f_11942_ = register("f_11942_");
    public static final SoundEvent f_11973_ = register("f_11973_");
    public static final SoundEvent f_11974_ = register("f_11974_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_11985_ = register("f_11985_");
    public static final SoundEvent f_11995_ = register("f_11995_");
    public static final SoundEvent f_12008_ = register("f_12008_");
    public static final SoundEvent f_12009_ = register("f_12009_");
    public static final SoundEvent f_12011_ = register("f_12011_");
    public static final SoundEvent f_12012_ = register("f_12012_");
    public static final SoundEvent f_12016_ = register("f_12016_");
    public static final SoundEvent f_12018_ = register("f_12018_");
    public static final SoundEvent f_12019_ = register("f_12019_");
    public static final SoundEvent f_12031_ = register("f_12031_");
    public static final SoundEvent f_12034_ = register("f_12034_");
    public static final SoundEvent f_12052_ = register("f_12052_");
    public static final SoundEvent f_12055_ = register("f_12055_");
    public static final SoundEvent f_12056_ = register("f_12056_");
    public static final SoundEvent f_12057_ = register("f_12057_");
    public static final SoundEvent f_12088_ = register("f_12088_");
    public static final SoundEvent f_12090_ = register("f_12090_");
    public static final SoundEvent f_12098_ = register("f_12098_");
    public static final Holder.Reference<SoundEvent> f_12169_ = registerForHolder("f_12169_");
    public static final Holder.Reference<SoundEvent> f_12170_ = registerForHolder("f_12170_");
    public static final SoundEvent f_12200_ = register("f_12200_");
    public static final Holder.Reference<SoundEvent> f_12209_ = registerForHolder("f_12209_");
    public static final Holder.Reference<SoundEvent> f_12210_ = registerForHolder("f_12210_");
    public static final Holder.Reference<SoundEvent> f_12211_ = registerForHolder("f_12211_");
    public static final Holder.Reference<SoundEvent> f_12212_ = registerForHolder("f_12212_");
    public static final Holder.Reference<SoundEvent> f_12216_ = registerForHolder("f_12216_");
    public static final SoundEvent f_12228_ = register("f_12228_");
    public static final SoundEvent f_12230_ = register("f_12230_");
    public static final SoundEvent f_12275_ = register("f_12275_");
    public static final SoundEvent f_12287_ = register("f_12287_");
    public static final SoundEvent f_12288_ = register("f_12288_");
    public static final SoundEvent f_12311_ = register("f_12311_");
    public static final SoundEvent f_12312_ = register("f_12312_");
    public static final SoundEvent f_12313_ = register("f_12313_");
    public static final SoundEvent f_12316_ = register("f_12316_");
    public static final SoundEvent f_12317_ = register("f_12317_");
    public static final SoundEvent f_12346_ = register("f_12346_");
    public static final SoundEvent f_12357_ = register("f_12357_");
    public static final SoundEvent f_12362_ = register("f_12362_");
    public static final SoundEvent f_12363_ = register("f_12363_");
    public static final SoundEvent f_12376_ = register("f_12376_");
    public static final Holder.Reference<SoundEvent> f_12377_ = registerForHolder("f_12377_");
    public static final SoundEvent f_12388_ = register("f_12388_");
    public static final SoundEvent f_12393_ = register("f_12393_");
    public static final SoundEvent f_12434_ = register("f_12434_");
    public static final SoundEvent f_12442_ = register("f_12442_");
    public static final SoundEvent f_12446_ = register("f_12446_");
    public static final SoundEvent f_12457_ = register("f_12457_");
    public static final Holder.Reference<SoundEvent> f_12490_ = registerForHolder("f_12490_");
    public static final SoundEvent f_12494_ = register("f_12494_");
    public static final SoundEvent f_12496_ = register("f_12496_");
    public static final SoundEvent f_12503_ = register("f_12503_");
    public static final SoundEvent f_12504_ = register("f_12504_");
    public static final SoundEvent f_12505_ = register("f_12505_");
    public static final SoundEvent f_12506_ = register("f_12506_");
    public static final SoundEvent f_12509_ = register("f_12509_");
    public static final SoundEvent f_12513_ = register("f_12513_");
    public static final SoundEvent f_12520_ = register("f_12520_");
    public static final SoundEvent f_12521_ = register("f_12521_");
    public static final SoundEvent f_12534_ = register("f_12534_");
    public static final SoundEvent f_12535_ = register("f_12535_");
    public static final SoundEvent f_12563_ = register("f_12563_");
    public static final SoundEvent f_12586_ = register("f_12586_");
    public static final SoundEvent f_12635_ = register("f_12635_");
    public static final SoundEvent f_12642_ = register("f_12642_");
    public static final SoundEvent f_144052_ = register("f_144052_");
    public static final SoundEvent f_144074_ = register("f_144074_");
    public static final SoundEvent f_144129_ = register("f_144129_");
    public static final SoundEvent f_144203_ = register("f_144203_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215762_ = register("f_215762_");
    public static final SoundEvent f_215764_ = register("f_215764_");
    public static final SoundEvent f_215765_ = register("f_215765_");
    public static final SoundEvent f_215769_ = register("f_215769_");
    public static final SoundEvent f_215771_ = register("f_215771_");
    public static final SoundEvent f_215773_ = register("f_215773_");
    public static final SoundEvent f_215778_ = register("f_215778_");
    public static final SoundEvent f_215780_ = register("f_215780_");
    public static final SoundEvent f_271174_ = register("f_271174_");
    public static final SoundEvent f_276532_ = register("f_276532_");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return BuiltInRegistries.f_256894_.register(id, SoundEvent.m_262824_(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        SoundEvent event = register(name);
        return BuiltInRegistries.f_256894_.m_203636_(ResourceKey.m_135785_(Registries.f_256840_, event.m_11660_())).orElseThrow();
    }
}

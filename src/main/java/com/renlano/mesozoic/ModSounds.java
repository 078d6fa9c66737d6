/*
 * Declares the mod's sound events in one deferred register, each field a handle that resolves to
 * its event once that register has run. Every handle comes from register, which uses one
 * dot-separated name both as the registry key and as the event's own location, so the two always
 * match. The first segment of each name groups the sounds by what plays them, and the fauna and
 * music names follow the lookup forms given below.
 */
package com.renlano.mesozoic;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events of the mod, each under mesozoic:<name>. Fauna sounds are named
 * fauna.<entity id>.<key>, the form audio.FaunaAudio looks up; music tracks are named
 * music.<track id>, the form the music controller looks up.
 */
public final class ModSounds {
    /**
     * Must stay above every register call: static fields initialize in text order, so a handle
     * declared before this line would call register while SOUNDS is still null and class loading
     * would fail.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, Mesozoic.MODID);

    public static final RegistryObject<SoundEvent> CHRONO_POWER = register("chrono.power");
    public static final RegistryObject<SoundEvent> CHRONO_PULSE = register("chrono.pulse");

    public static final RegistryObject<SoundEvent> MESOPILOT_ROUTE = register("mesopilot.route");
    public static final RegistryObject<SoundEvent> MESOPILOT_WARNING = register("mesopilot.warning");
    public static final RegistryObject<SoundEvent> MESOPILOT_ENGAGE = register("mesopilot.engage");
    public static final RegistryObject<SoundEvent> MESOPILOT_DISENGAGE = register("mesopilot.disengage");
    public static final RegistryObject<SoundEvent> MESOPILOT_BRAKING = register("mesopilot.braking");

    public static final RegistryObject<SoundEvent> JETPACK_THRUST = register("jetpack.thrust");
    public static final RegistryObject<SoundEvent> JETPACK_START = register("jetpack.start");
    public static final RegistryObject<SoundEvent> JETPACK_STOP = register("jetpack.stop");

    /**
     * These names are found by the fauna lookup only while the entity type's registry path is
     * exactly tyrannosaurus. A name whose middle segment matches no entity path is still
     * registered but is never resolved that way.
     */
    public static final RegistryObject<SoundEvent> TREX_AMBIENT = register("fauna.tyrannosaurus.ambient");
    public static final RegistryObject<SoundEvent> TREX_ATTACK = register("fauna.tyrannosaurus.attack");
    public static final RegistryObject<SoundEvent> TREX_ROAR = register("fauna.tyrannosaurus.roar");
    public static final RegistryObject<SoundEvent> FAUNA_DILOPHOSAURUS_SPIT = register("fauna.dilophosaurus.spit");

    public static final RegistryObject<SoundEvent> WARDEN_IMPACT = register("warden.impact");
    public static final RegistryObject<SoundEvent> WARDEN_STAGGER = register("warden.stagger");
    public static final RegistryObject<SoundEvent> WARDEN_TRANSITION = register("warden.transition");
    public static final RegistryObject<SoundEvent> WARDEN_WARNING = register("warden.warning");

    public static final RegistryObject<SoundEvent> UTV_ON = register("utv.on");
    public static final RegistryObject<SoundEvent> UTV_OFF = register("utv.off");
    public static final RegistryObject<SoundEvent> UTV_DRIVE_1 = register("utv.drive_1");
    public static final RegistryObject<SoundEvent> UTV_DRIVE_2 = register("utv.drive_2");

    public static final RegistryObject<SoundEvent> MACHINE_SOFT = register("machine.soft");
    public static final RegistryObject<SoundEvent> MACHINE_ERROR = register("machine.error");
    public static final RegistryObject<SoundEvent> MINER_SCAN = register("miner.scan");

    public static final RegistryObject<SoundEvent> MUSIC_ANCIENT_MORNING = register("music.ancient_morning");
    public static final RegistryObject<SoundEvent> MUSIC_FERN_SEA = register("music.fern_sea");
    public static final RegistryObject<SoundEvent> MUSIC_DEEP_TIME = register("music.deep_time");
    public static final RegistryObject<SoundEvent> MUSIC_AMBER_MEMORY = register("music.amber_memory");
    public static final RegistryObject<SoundEvent> MUSIC_RIFT_WEATHER = register("music.rift_weather");
    public static final RegistryObject<SoundEvent> MUSIC_AFTER_THE_EXTINCTION = register("music.after_the_extinction");

    private ModSounds() {}

    /**
     * The id is built once, outside the lambda. The register receives only a supplier, so the
     * SoundEvent itself is created when the registry asks for it, not when this class loads. Each
     * name must be unique within the register.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        // Example: "jetpack.start" gives MODID:jetpack.start, the same key the register files the
        // entry under.
        ResourceLocation id = new ResourceLocation(Mesozoic.MODID, name);
        // The event's location is the same id as its registry key, so a registry lookup by
        // MODID:name finds exactly this event.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(id));
    }
}

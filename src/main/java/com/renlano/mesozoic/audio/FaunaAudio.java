package com.renlano.mesozoic.audio;

import com.renlano.mesozoic.Mesozoic;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Resolves and plays the sounds of the mod's animals and people. A sound for an entity is the
 * registered sound event mesozoic:fauna.<entity type path>.<key>, e.g.
 * mesozoic:fauna.tyrannosaurus.roar; an entity without one for a key has no sound there.
 */
public final class FaunaAudio {
    private FaunaAudio() {}

    /** The entity's sound for the key ("ambient", "hurt", "death", "roar", "attack"), or null. */
    @Nullable
    public static SoundEvent sound(Entity entity, String key) {
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (type == null) return null;
        ResourceLocation id = new ResourceLocation(Mesozoic.MODID, "fauna." + type.m_135815_() + "." + key);
        return ForgeRegistries.SOUND_EVENTS.containsKey(id) ? ForgeRegistries.SOUND_EVENTS.getValue(id) : null;
    }

    /** Plays the entity's ambient sound, higher-pitched for the young. */
    public static void ambient(LivingEntity entity) {
        SoundEvent sound = sound(entity, "ambient");
        if (sound == null) return;
        float spread = (entity.m_217043_().m_188501_() - entity.m_217043_().m_188501_()) * 0.2F;
        entity.m_5496_(sound, 1.0F, (entity.m_6162_() ? 1.5F : 1.0F) + spread);
    }

    /** Plays a given call of the entity at the given volume and pitch. */
    public static void call(Entity entity, @Nullable SoundEvent sound, float volume, float pitch) {
        if (sound == null) return;
        entity.m_5496_(sound, volume, pitch);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.SoundManager, written from this mod's calls; not the real thing.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Keeps the sounds that are playing (nothing is heard); tick runs the tickable ones and drops stopped ones. */
public class SoundManager {
    private final Set<SoundInstance> playing = new LinkedHashSet<>();

    /** As the game's sound engine does, Forge's PlaySoundEvent is posted first; its listeners may
     * swap the sound or drop it (null). */
    public void m_120367_(SoundInstance sound) {
        net.minecraftforge.client.event.sound.PlaySoundEvent event =
                new net.minecraftforge.client.event.sound.PlaySoundEvent(sound.m_7904_().m_135815_(), sound);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        if (event.getSound() != null) {
            playing.add(event.getSound());
        }
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    public List<SoundInstance> playing() {
        return new ArrayList<>(playing);
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    playing.remove(sound);
                }
            }
        }
    }
}

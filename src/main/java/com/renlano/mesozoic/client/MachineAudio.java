/*
 * Plays a soft looping machine hum on the client for up to three nearby active block entities.
 * Block entity code reports activity through observe, which records when each machine was last
 * seen. Each client tick prunes stale entries, picks the closest three within 12 blocks, and
 * starts, keeps or fades Loop sounds to match. Whenever the client level changes, every loop is
 * stopped and both maps are cleared.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class MachineAudio {
    /**
     * Weak keys let discarded block entities drop out; values are the game time of the latest
     * active report.
     */
    private static final Map<BlockEntity, Long> seen = new WeakHashMap<>();
    /**
     * Loops still fading for machines no longer nearby count toward the cap of three until they
     * stop.
     */
    private static final Map<BlockEntity, Loop> playing = new HashMap<>();
    private static ClientLevel world;

    private MachineAudio() {
    }

    public static void observe(BlockEntity be, boolean active) {
        // Ignored unless the block entity's level is client-side.
        if (be.m_58904_() == null || !be.m_58904_().f_46443_)
            return;

        // Known machines are always refreshed, but new ones are admitted only while fewer than 128
        // are tracked; an inactive report removes the entry.
        if (active && (seen.containsKey(be) || seen.size() < 128))
            seen.put(be, be.m_58904_().m_46467_());
        else if (!active)
            seen.remove(be);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        Minecraft minecraft = Minecraft.m_91087_();

        // Also taken on the first tick after a level change, which stops every loop and adopts the
        // new level before tracking resumes.
        if (world != minecraft.f_91073_ || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            playing.values().forEach(minecraft.m_91106_()::m_120399_);
            playing.clear();
            seen.clear();
            world = minecraft.f_91073_;
            return;
        }

        // While paused, loops keep their state and nothing expires.
        if (minecraft.m_91104_())
            return;

        long time = world.m_46467_();
        // Drops removed block entities, ones in another level and ones not reported for more than
        // 40 ticks. An entry seen at tick 1000 is dropped at tick 1041.
        seen.entrySet().removeIf(entry ->
                entry.getKey().m_58901_() ||
                        entry.getKey().m_58904_() != world ||
                        time - entry.getValue() > 40L
        );

        // A squared distance under 144 means within 12 blocks of the block's center; only the
        // closest three are kept.
        List<BlockEntity> nearby = seen.keySet().stream()
                .filter(be -> minecraft.f_91074_.m_20275_(
                        be.m_58899_().m_123341_() + 0.5,
                        be.m_58899_().m_123342_() + 0.5,
                        be.m_58899_().m_123343_() + 0.5) < 144.0)
                .sorted(Comparator.comparingDouble((BlockEntity be) -> be.m_58899_().m_203193_(minecraft.f_91074_.m_20182_())))
                .limit(3)
                .toList();

        for (Map.Entry<BlockEntity, Loop> entry : new ArrayList<>(playing.entrySet())) {
            if (!nearby.contains(entry.getKey())) {
                entry.getValue().fading = true;
                if (entry.getValue().m_7801_())
                    playing.remove(entry.getKey());
            }
        }

        playing.values().removeIf(Loop::m_7801_);

        for (BlockEntity be : nearby) {
            Loop existing = playing.get(be);

            // A still-playing loop that was fading is revived rather than replaced; a new loop
            // starts only while fewer than three are playing.
            if (existing != null && !existing.m_7801_())
                existing.fading = false;
            else if (playing.size() < 3) {
                Loop loop = new Loop(be);
                playing.put(be, loop);
                minecraft.m_91106_().m_120367_(loop);
            }
        }
    }

    private static final class Loop extends AbstractTickableSoundInstance {
        private final BlockEntity machine;
        private boolean fading;

        Loop(BlockEntity be) {
            // Loops at the block center with no delay, pitch 1 and a near-silent starting volume
            // that m_7788_ ramps up.
            super(ModSounds.MACHINE_SOFT.get(), SoundSource.BLOCKS, RandomSource.m_216327_());
            machine = be;
            f_119575_ = be.m_58899_().m_123341_() + 0.5;
            f_119576_ = be.m_58899_().m_123342_() + 0.5;
            f_119577_ = be.m_58899_().m_123343_() + 0.5;
            f_119578_ = true;
            f_119579_ = 0;
            f_119573_ = 0.001F;
            f_119574_ = 1.0F;
        }

        @Override
        public void m_7788_() {
            // A removed machine or a changed level starts the fade without waiting for the manager
            // tick.
            if (machine.m_58901_() || machine.m_58904_() != Minecraft.m_91087_().f_91073_)
                fading = true;
            // Fade-in adds 0.004 per tick up to 0.1, taking 25 ticks. Fade-out removes 0.008 per
            // tick, about 13 ticks from full, and the loop stops itself once it reaches zero.
            f_119573_ = fading ? Math.max(0.0F, f_119573_ - 0.008F) : Math.min(0.100F, f_119573_ + 0.004F);
            if (fading && f_119573_ == 0.0F)
                m_119609_();
        }

        @Override
        public boolean m_7784_() {
            return true;
        }
    }
}

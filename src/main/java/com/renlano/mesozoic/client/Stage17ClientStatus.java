/*
 * Holds the latest stage-17 status packet on the client for 40 ticks and drives effects from it.
 * accept stores the packet, restarts the timer and may open StatusScreen. The client tick counts
 * the timer down and spawns rising particles, the fog hook tints fog colour, and musicPhase
 * reports the phase; all of these act only while the timer is positive. Particles and fog also
 * need phase 2 to 5 and the player within 128 blocks horizontally of the position a() returns.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.adventure.narrative.Stage17ExtinctionState;
import com.renlano.mesozoic.network.Stage17StatusPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class Stage17ClientStatus {
    private static Stage17StatusPacket status;
    private static int expires;

    public static int musicPhase() {
        // -1 means there is no current status, either because none arrived or because none arrived
        // within 40 ticks.
        return expires > 0 && status != null ? status.phase() : -1;
    }

    public static void accept(Stage17StatusPacket packet) {
        status = packet;
        expires = 40;
        // The screen keeps this packet as its snapshot, so later packets do not change what it
        // shows.
        if (packet.open()) Minecraft.m_91087_().m_91152_(new StatusScreen(packet));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            // With no world or player the timer is cleared, so the effects stop at once.
            expires = 0;
            return;
        }
        // The post-decrement lets 40 ticks through after a fresh accept. This handler is the only
        // place the timer goes down.
        if (expires-- <= 0 || status == null || status.phase() < 2 || status.phase() > 5) return;
        if (minecraft.f_91074_.m_20275_(status.a().m_123341_(), minecraft.f_91074_.m_20186_(), status.a().m_123343_()) > 128 * 128) return;
        // On every fifth tick, three particles spawn in a 12 by 12 area around the player, 0 to 4
        // blocks above the feet, moving up at 0.02.
        if (minecraft.f_91074_.f_19797_ % 5 != 0) return;
        RandomSource random = minecraft.f_91073_.f_46441_;
        for (int index = 0; index < 3; index++) {
            minecraft.f_91073_.m_7106_(ParticleTypes.f_123789_,
                    minecraft.f_91074_.m_20185_() + random.m_188500_() * 12 - 6,
                    minecraft.f_91074_.m_20186_() + random.m_188500_() * 4,
                    minecraft.f_91074_.m_20189_() + random.m_188500_() * 12 - 6, 0.0, 0.02, 0.0);
        }
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.ComputeFogColor event) {
        var minecraft = Minecraft.m_91087_();
        // Reads the timer without changing it, so the fog lasts as long as the tick handler keeps
        // the timer positive.
        if (expires <= 0 || status == null || status.phase() < 2 || status.phase() > 5 || minecraft.f_91074_ == null) return;
        if (minecraft.f_91074_.m_20275_(status.a().m_123341_(), minecraft.f_91074_.m_20186_(), status.a().m_123343_()) > 128 * 128) return;
        // Darkens red and green and lifts blue: a grey of 0.5 becomes 0.40, 0.425 and 0.525.
        event.setRed(event.getRed() * 0.80F);
        event.setGreen(event.getGreen() * 0.85F);
        event.setBlue(Math.min(1.0F, event.getBlue() * 0.95F + 0.05F));
    }

    private static class StatusScreen extends Screen {
        private final Stage17StatusPacket snapshot;

        StatusScreen(Stage17StatusPacket snapshot) {
            super(Component.m_237115_("screen.mesozoic.extinction"));
            this.snapshot = snapshot;
        }

        @Override protected void m_7856_() {
            m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), ignored -> m_7379_())
                    .m_252987_(f_96543_ / 2 - 40, f_96544_ / 2 + 75, 80, 20).m_253136_());
        }

        @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            m_280273_(graphics);
            int left = f_96543_ / 2 - 155;
            int top = f_96544_ / 2 - 100;
            graphics.m_280024_(left, top, left + 310, top + 210, 0xFF28313C, 0xFF101620);
            graphics.m_280509_(left, top, left + 310, top + 2, 0xFFBD9BE9);
            graphics.m_280614_(f_96547_, f_96539_, left + 10, top + 10, 0xFFFFFFFF, false);

            // The phase is clamped to 0..7 before indexing the enum, so Phase must have at least
            // eight constants. Its lower-case name completes the text key.
            var phase = Stage17ExtinctionState.Phase.values()[Math.max(0, Math.min(7, snapshot.phase()))];
            int y = top + 35;
            // The number of set bits in rifts is the text argument, so rifts 0b101 gives 2. Lines
            // wrap at 285 pixels and step 11 pixels down.
            for (var line : f_96547_.m_92923_(Component.m_237110_("stage17.phase." + phase.name().toLowerCase(), Integer.bitCount(snapshot.rifts())), 285)) {
                graphics.m_280649_(f_96547_, line, left + 10, y, 0xFFE3E8ED, false);
                y += 11;
            }
            int index = 0;
            for (BlockPos pos : List.of(snapshot.a(), snapshot.b(), snapshot.c())) {
                index++;
                // Bit index-1 of rifts marks each row. With rifts 0b101, rows 1 and 3 show a check
                // and row 2 a dash, spaced 15 pixels apart from top+100.
                boolean stable = (snapshot.rifts() & (1 << (index - 1))) != 0;
                graphics.m_280056_(f_96547_, index + ": " + pos.m_123344_() + " " + (stable ? "✓" : "—"), left + 10, top + 100 + (index - 1) * 15, 0xFF67D9D8, false);
            }
            super.m_88315_(graphics, mouseX, mouseY, delta);
        }

        @Override public boolean m_7043_() {
            // Keeps the game unpaused while the status screen is open.
            return false;
        }
    }
}

/*
 * Gives two boss encounters their client-side presentation: background music, a particle ring, a
 * HUD panel and a fog tint. Every 5 unpaused ticks the tick handler refreshes cached references to
 * the nearest qualifying warden and Adrian Vale. When the music cooldown has run out, it picks a
 * track from those results and from any hunting fauna nearby. The HUD and fog handlers only read
 * the cached fields, and they do so through the two visibility checks, which re-validate the cache
 * on each call. All state is static and shared, and it is cleared whenever there is no level or
 * player, so a reference from an earlier world is dropped.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.MosasaurusEntity;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity.Action;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class WardenCombatPresentation {
   /**
    * Nearest warden from the last 5-tick scan, or null. It can be up to 4 ticks stale, so every
    * reader goes through encounterVisible before touching it.
    */
   private static FinalTemporalWardenEntity boss;
   /**
    * Nearest Adrian Vale from the last scan, already filtered to exclude operator and
    * deceptive-ally instances, or null when there is none.
    */
   private static AdrianValeEntity adrianBoss;
   /**
    * Counts unpaused ticks since the last reset. It sets the scan and particle cadence and the HUD
    * flash timing.
    */
   private static int ticks;
   /**
    * Ticks left before another track may start. It is set to 2400 when music is started and drops
    * by one each unpaused tick.
    */
   private static int musicCooldown;

   private WardenCombatPresentation() {
   }

   /**
    * Re-validates the cached warden on every call: it must be in the current level, pass m_6084_,
    * fail m_213877_ and be under the threshold. 2304 is 48 × 48, matching the 48-block box the
    * scan uses.
    */
   public static boolean encounterVisible() {
      Minecraft mc = Minecraft.m_91087_();
      return boss != null
         && mc.f_91074_ != null
         && boss.m_9236_() == mc.f_91073_
         && boss.m_6084_()
         && !boss.m_213877_()
         && boss.m_20280_(mc.f_91074_) < 2304.0;
   }

   /**
    * Applies the same checks as encounterVisible and repeats the operator and deceptive-ally
    * exclusion, so a role change between scans hides the timer at once. 4096 is 64 × 64, matching
    * the 64-block scan box.
    */
   public static boolean adrianEncounterVisible() {
      Minecraft mc = Minecraft.m_91087_();
      return adrianBoss != null
         && mc.f_91074_ != null
         && adrianBoss.m_9236_() == mc.f_91073_
         && adrianBoss.m_6084_()
         && !adrianBoss.m_213877_()
         && !adrianBoss.isOperator()
         && !adrianBoss.isDeceptiveAlly()
         && adrianBoss.m_20280_(mc.f_91074_) < 4096.0;
   }

   @SubscribeEvent
   public static void tick(TickEvent.ClientTickEvent event) {
      if (event.phase == TickEvent.Phase.END) {
         Minecraft mc = Minecraft.m_91087_();
         if (mc.f_91073_ != null && mc.f_91074_ != null) {
            // While paused, nothing advances: the cooldown, tick counter, scans and particles all
            // freeze.
            if (mc.m_91104_()) {
               return;
            }

            if (musicCooldown > 0) {
               musicCooldown--;
            }

            // Pre-increment means the first scan after a reset runs on tick 5, then ticks 10, 15
            // and so on.
            if (++ticks % 5 == 0) {
               // Only the warden is also filtered by m_142582_ against the player. Among the
               // candidates, the one with the smallest m_20280_ value wins.
               boss = mc.f_91073_
                  .m_6443_(
                     FinalTemporalWardenEntity.class,
                     mc.f_91074_.m_20191_().m_82400_(48.0),
                     b -> b.m_6084_() && mc.f_91074_.m_142582_(b)
                  )
                  .stream()
                  .min(Comparator.comparingDouble(b -> b.m_20280_(mc.f_91074_)))
                  .orElse(null);
               adrianBoss = mc.f_91073_
                  .m_6443_(
                     AdrianValeEntity.class,
                     mc.f_91074_.m_20191_().m_82400_(64.0),
                     v -> v.m_6084_() && !v.isOperator() && !v.isDeceptiveAlly()
                  )
                  .stream()
                  .min(Comparator.comparingDouble(v -> v.m_20280_(mc.f_91074_)))
                  .orElse(null);
               // Music is chosen only on scan ticks with no cooldown. With no encounter the
               // cooldown stays at 0, so the check simply repeats every 5 ticks.
               if (musicCooldown == 0) {
                  boolean activeOrpheus = adrianBoss != null;
                  // A miniboss counts when any live Mob within 40 blocks is a FaunaEntity or
                  // MosasaurusEntity whose huntVisual is above zero.
                  boolean activeMiniboss = !mc.f_91073_
                     .m_6443_(
                        net.minecraft.world.entity.Mob.class,
                        mc.f_91074_.m_20191_().m_82400_(40.0),
                        m -> m.m_6084_()
                           && (
                              m instanceof FaunaEntity fauna && fauna.huntVisual() > 0
                                 || m instanceof MosasaurusEntity mosasaur && mosasaur.huntVisual() > 0
)
                     )
                     .isEmpty();
                  if (boss != null || activeOrpheus || activeMiniboss) {
                     mc.m_91397_().m_120186_();
                     // Priority runs warden, then Adrian, then miniboss. With both a warden and
                     // Adrian nearby, the warden's track plays.
                     SoundEvent track = boss != null
                        ? ModSounds.MUSIC_RIFT_WEATHER.get()
                        : (activeOrpheus ? ModSounds.MUSIC_AFTER_THE_EXTINCTION.get() : ModSounds.MUSIC_DEEP_TIME.get());
                     mc.m_91397_().m_120184_(new Music(Holder.m_205709_(track), 0, 0, false));
                     // 2400 ticks is 120 seconds at the 20 ticks per second the HUD uses, so an
                     // encounter track is not restarted sooner than that.
                     musicCooldown = 2400;
                  }
               }
            }

            // Past this check boss is known to be non-null and valid for the particle step.
            if (!encounterVisible()) {
               return;
            }

            // On every 4th tick of TRANSITION, ten particles are placed evenly on a radius-3
            // circle. The ring turns 0.06 rad and rises 0.045 blocks per elapsed tick; at elapsed
            // 100 it is offset 6 rad and sits 4.7 blocks up.
            if (boss.action() == Action.TRANSITION && ticks % 4 == 0) {
               for (int i = 0; i < 10; i++) {
                  double angle = Math.PI * 2 * i / 10.0 + boss.elapsed() * 0.06;
                  mc.f_91073_
                     .m_7106_(
                        ParticleTypes.f_123789_,
                        boss.m_20185_() + Math.cos(angle) * 3.0,
                        boss.m_20186_() + 0.2 + boss.elapsed() * 0.045,
                        boss.m_20189_() + Math.sin(angle) * 3.0,
                        0.0,
                        0.025,
                        0.0
                     );
               }
            }
            // Returning here skips the reset below, which runs only when the level or player is
            // missing.
            return;
         }

         boss = null;
         adrianBoss = null;
         ticks = 0;
         musicCooldown = 0;
      }
   }

   @SubscribeEvent
   public static void hud(RenderGuiOverlayEvent.Post event) {
      // Draws once per frame, right after the hotbar overlay, rather than once for every overlay.
      if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
         return;
      }

      Minecraft mc = Minecraft.m_91087_();
      // Skips drawing when option f_92062_ is set, when there is no player, or when m_5833_ holds
      // for the player.
      if (!mc.f_91066_.f_92062_ && mc.f_91074_ != null && !mc.f_91074_.m_5833_()) {
         GuiGraphics gui = event.getGuiGraphics();
         int width = event.getWindow().m_85445_();

         // Holoceno Countdown Timer for Adrian Vale!
         if (adrianEncounterVisible()) {
            int boxW = 280;
            int x = width / 2 - boxW / 2;
            int y = 38;
            boolean holocenePhase = adrianBoss.isHoloceneCollapseActive();
            if (!holocenePhase) {
               // Fase 1
               int remTicks = adrianBoss.battleTimerTicks();
               // Full bar is 36000 ticks, which is 30 minutes. With 12600 ticks left, progress is
               // 0.35, the last value that still draws orange.
               float progress = Math.max(0.0F, Math.min(1.0F, remTicks / 36000.0F));
               String clock = AdrianValeEntity.formatTicksAsClock(remTicks);
               
               gui.m_280509_(x - 4, y - 3, x + boxW + 4, y + 32, 0xCC121820);
               gui.m_280509_(x - 4, y - 3, x + boxW + 4, y - 2, 0xFFE9815D);
               gui.m_280509_(x - 4, y + 31, x + boxW + 4, y + 32, 0xFFE9815D);
               
               String title = "§6§l⏳ TIMER DA BATALHA FINAL: §f" + clock;
               String sub = "§7Quando zerar: §c30s para a Explosão Total do Holoceno!";
               gui.m_280137_(mc.f_91062_, title, width / 2, y, 0xFFFFFFFF);
               gui.m_280137_(mc.f_91062_, sub, width / 2, y + 11, 0xFFD4E9EC);
               
               gui.m_280509_(x, y + 23, x + boxW, y + 28, 0xFF2A323B);
               int barColor = progress > 0.35f ? 0xFFF4A84C : 0xFFFF4444;
               gui.m_280509_(x, y + 23, x + (int)(boxW * progress), y + 28, barColor);
            } else {
               // Fase 2
               int holoTicks = adrianBoss.holoceneTimerTicks();
               // Full bar is 600 ticks, the 30 seconds in the subtitle. At 300 ticks progress is
               // 0.5, the bar is 140 pixels and the label reads "15.0s".
               float progress = Math.max(0.0F, Math.min(1.0F, holoTicks / 600.0F));
               // Flips every 4 ticks of the shared counter, giving an 8-tick flash cycle for the
               // border, title and bar.
               boolean flash = (ticks / 4) % 2 == 0;
               int borderCol = flash ? 0xFFFF2222 : 0xFFFFAA00;
               
               gui.m_280509_(x - 6, y - 4, x + boxW + 6, y + 35, 0xDD2A0606);
               gui.m_280509_(x - 6, y - 4, x + boxW + 6, y - 2, borderCol);
               gui.m_280509_(x - 6, y + 33, x + boxW + 6, y + 35, borderCol);

               // Once the timer reaches zero, a fixed full-width bar replaces the countdown.
               if (holoTicks > 0) {
                  String secStr = String.format(Locale.ROOT, "%.1fs", holoTicks / 20.0F);
                  String title = (flash ? "§4§l" : "§c§l") + "☢ DESTRUIÇÃO DO HOLOCENO EM: §e§l" + secStr;
                  String sub = "§fO Holoceno vai explodir e tudo será destruído! Derrote Adrian Vale!";
                  gui.m_280137_(mc.f_91062_, title, width / 2, y, 0xFFFFFFFF);
                  gui.m_280137_(mc.f_91062_, sub, width / 2, y + 11, 0xFFFFCCCC);
                  
                  gui.m_280509_(x, y + 24, x + boxW, y + 30, 0xFF3A1010);
                  gui.m_280509_(x, y + 24, x + (int)(boxW * progress), y + 30, flash ? 0xFFFF1744 : 0xFFFF9100);
               } else {
                  String title = "§4§l💥 COLAPSO DO HOLOCENO — TUDO ESTÁ EXPLODINDO!";
                  String sub = "§cO timer de 30s acabou! O Holoceno está sendo completamente destruído!";
                  gui.m_280137_(mc.f_91062_, title, width / 2, y, 0xFFFF3333);
                  gui.m_280137_(mc.f_91062_, sub, width / 2, y + 12, 0xFFFFAAAA);
                  gui.m_280509_(x, y + 24, x + boxW, y + 30, flash ? 0xFFFF0000 : 0xFFFF6600);
               }
            }
         }

         // The warden panel is drawn independently of the Adrian box above.
         if (!encounterVisible()) {
            return;
         }

         Action action = boss.action();
         // No panel is shown while the warden is approaching or dead.
         if (action == Action.APPROACH || action == Action.DEAD) {
            return;
         }

         int x = width / 2 - 150;
         int y = 65;
         // In TELEGRAPH, the title key is the current attack's key and the hint appends ".hint".
         // Otherwise the key is built from the lowercase action name, for example
         // "warden.action.transition".
         var title = action == Action.TELEGRAPH
            ? net.minecraft.network.chat.Component.m_237115_(boss.attack().key())
            : net.minecraft.network.chat.Component.m_237115_("warden.action." + action.name().toLowerCase(Locale.ROOT));
         var hint = net.minecraft.network.chat.Component.m_237115_(
            action == Action.TELEGRAPH
               ? boss.attack().key() + ".hint"
               : "warden.action." + action.name().toLowerCase(Locale.ROOT) + ".hint"
         );
         gui.m_280509_(x - 4, y - 4, x + 304, y + 37, -1156572893);
         gui.m_280653_(mc.f_91062_, title, width / 2, y, 16777215);
         gui.m_280653_(mc.f_91062_, hint, width / 2, y + 12, 13953516);
         // The divisor is at least 1, so a zero duration cannot divide by zero. With remaining 30
         // and duration 60, 150 of the 300 pixels fill.
         float progress = Math.max(0.0F, Math.min(1.0F, boss.remaining() / (float)Math.max(1, boss.duration())));
         gui.m_280509_(x, y + 26, x + 300, y + 29, -13090484);
         gui.m_280509_(x, y + 26, x + (int)(300.0F * progress), y + 29, action == Action.TELEGRAPH ? -743348 : -10493223);
         // Remaining ticks are shown as seconds with one decimal, so 30 ticks displays as "1.5".
         gui.m_280653_(
            mc.f_91062_,
            net.minecraft.network.chat.Component.m_237110_("warden.window", new Object[]{String.format(Locale.ROOT, "%.1f", boss.remaining() / 20.0F)}),
            width / 2,
            y + 43,
            16777215
         );
      }
   }

   @SubscribeEvent
   public static void fog(ViewportEvent.ComputeFogColor event) {
      // Collapse fog takes precedence over the warden tint. Red becomes 0.5·r+0.45, capped at 1,
      // while green and blue shrink; a red of 0.6 becomes 0.75.
      if (adrianEncounterVisible() && adrianBoss.isHoloceneCollapseActive()) {
         event.setRed(Math.min(1.0F, event.getRed() * 0.5F + 0.45F));
         event.setGreen(event.getGreen() * 0.35F);
         event.setBlue(event.getBlue() * 0.25F);
      } else if (encounterVisible()) {
         // Strength grows 0.035 per phase above 1, so phase 1 leaves the fog unchanged. At phase 3
         // the strength is 0.07: red ×0.93, green ×0.965, blue +0.021 capped at 1.
         float strength = (boss.phase() - 1) * 0.035F;
         event.setRed(event.getRed() * (1.0F - strength));
         event.setGreen(event.getGreen() * (1.0F - strength * 0.5F));
         event.setBlue(Math.min(1.0F, event.getBlue() + strength * 0.3F));
      }
   }
}

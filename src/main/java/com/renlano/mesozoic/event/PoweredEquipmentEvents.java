/*
 * Drives jetpack movement for a player wearing a JetpackItem in the chest slot, spending hydrogen
 * only where f_46443_ is false. The tick handler reads the last input snapshot stored in
 * persistent data: jump, descend, forward, strafe and the time it was stored. It calls thrust only
 * while that snapshot is at most 10 ticks old. The shorter thrust overloads pass no descent and
 * zero horizontal input. JetpackWasActive keeps the previous tick's result, so start and stop
 * sounds play only when that result changes.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.item.JetpackItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Powered equipment behavior */
@Mod.EventBusSubscriber(modid = "mesozoic")
public final class PoweredEquipmentEvents {
    public static boolean thrust(Player p, boolean jump) {
        return thrust(p, jump, false);
    }

    public static boolean thrust(Player p, boolean jump, boolean descend) {
        return thrust(p, jump, descend, 0F, 0F);
    }

    public static boolean thrust(Player p, boolean jump, boolean descend, float fwd, float strafe) {
        ItemStack s = p.m_6844_(EquipmentSlot.CHEST);
        // Returns before any fuel check if the chest stack is not a jetpack, or if any of the
        // m_6084_, m_20159_, m_21255_ or f_35935_ checks rules thrust out.
        if (!(s.m_41720_() instanceof JetpackItem) || !p.m_6084_() || p.m_20159_() || p.m_21255_() || p.m_150110_().f_35935_)
            return false;
        JetpackItem.Mode mode = JetpackItem.mode(s);
        // DISABLED never thrusts, and only HOVER mode can thrust without jump held.
        if (mode == JetpackItem.Mode.DISABLED || (!jump && mode != JetpackItem.Mode.HOVER)) return false;

        // without jump input, hovering only applies while airborne so no fuel is spent standing on ground
        if (!jump && p.m_20096_()) return false;

        // Hover costs 2 and other modes cost 4, and the amount is checked before spending, so a
        // stack with 3 hydrogen can hover but cannot thrust in other modes.
        int cost = mode == JetpackItem.Mode.HOVER ? 2 : 4;
        if (JetpackItem.hydrogen(s) < cost) return false;
        // On the side where f_46443_ is true, only the stored amount is checked and nothing is
        // consumed, but the same velocity is still applied.
        if (!p.m_9236_().f_46443_ && !JetpackItem.consume(s, cost)) return false;

        Vec3 v = p.m_20184_();
        // Jump adds 0.12 to vertical speed, capped at 0.38: 0.30 becomes 0.38 and -0.50 becomes
        // -0.38. Descend sets -0.18, and plain hover sets 0 to hold height.
        double y = jump ? Math.min(0.38D, v.f_82480_ + 0.12D) : (descend ? -0.18D : 0D);
        float inputLength = Mth.m_14116_(fwd * fwd + strafe * strafe);
        // Input longer than 1 is scaled to unit length, so diagonal input (1, 1) becomes about
        // (0.707, 0.707) and is no faster than straight input.
        if (inputLength > 1F) {
            fwd /= inputLength;
            strafe /= inputLength;
        }
        double yaw = Math.toRadians(p.m_146908_());
        // Rotates the input by yaw into world X and Z. At yaw 0, forward 1 gives moveX 0 and moveZ
        // 1.
        double moveX = strafe * Math.cos(yaw) - fwd * Math.sin(yaw);
        double moveZ = fwd * Math.cos(yaw) + strafe * Math.sin(yaw);
        double x = v.f_82479_ + moveX * 0.045D;
        double z = v.f_82481_ + moveZ * 0.045D;
        double horizontalSpeed = Math.sqrt(x * x + z * z);
        // Caps horizontal speed at 0.55 by scaling both axes, which keeps the direction: x 0.6
        // with z 0 becomes 0.55.
        if (horizontalSpeed > 0.55D) {
            x *= 0.55D / horizontalSpeed;
            z *= 0.55D / horizontalSpeed;
        }
        p.m_20334_(x, y, z);
        if (!p.m_9236_().f_46443_) p.f_19864_ = true;
        // y is below -0.2 only when a jump thrust starts from a fast fall, for example a vertical
        // speed of -1.0 gives -0.88; then f_19789_ is left unchanged.
        if (y >= -0.2D) p.f_19789_ = 0F;

        // Sounds
        if (!p.m_9236_().f_46443_ && p.f_19797_ % 12 == 0) {
            p.m_9236_().m_5594_(null, p.m_20183_(), ModSounds.JETPACK_THRUST.get(), SoundSource.PLAYERS, 0.25F, 1F);
        }

        // Particles
        if (p.m_9236_() instanceof ServerLevel server && p.f_19797_ % 4 == 0)
            server.m_8767_(ParticleTypes.f_123744_, p.m_20185_(), p.m_20186_() + 0.7D, p.m_20189_(), 2, 0.15D, 0.05D, 0.15D, 0.01D);
        return true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.player.m_9236_().f_46443_) return;
        CompoundTag data = e.player.getPersistentData();
        long now = e.player.m_9236_().m_46467_();
        // Input more than 10 ticks old counts as released, so thrust stops when input updates
        // stop. Because && short-circuits, thrust and its fuel use are skipped in that case.
        boolean active = now - data.m_128454_("JetpackInputTime") <= 10L
                && thrust(e.player,
                        data.m_128471_("JetpackJump"), data.m_128471_("JetpackDescend"),
                        data.m_128457_("JetpackForward"), data.m_128457_("JetpackStrafe"));
        if (active != data.m_128471_("JetpackWasActive")) {
            e.player.m_9236_().m_5594_(null, e.player.m_20183_(),
                    active ? ModSounds.JETPACK_START.get() : ModSounds.JETPACK_STOP.get(), SoundSource.PLAYERS, 0.3F, 1F);
            data.m_128379_("JetpackWasActive", active);
        }
    }
}

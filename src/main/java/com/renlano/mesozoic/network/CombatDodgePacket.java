/*
 * Lets a grounded player make a short directional dash, but only while a threat is nearby. handle
 * passes the client's strafe and forward input to tryDodge. tryDodge rejects unsuitable player
 * states, clamps and normalises the input, checks a cooldown, scans for threats, then applies
 * impulse's push and records two tick timestamps in the player's persistent data. isDodging reads
 * one of those timestamps so other code can tell whether the dodge window is still open.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TyrannosaurusEntity;
import com.renlano.mesozoic.adventure.hunt.HuntEvents;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.entity.sentinel.SuperSoldierEntity;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record CombatDodgePacket(float strafe, float forward) {
    /**
     * Game tick before which another dodge is refused.
     */
    private static final String COOLDOWN = "MesoCombatDodgeReady";
    /**
     * Game tick until which isDodging reports true.
     */
    private static final String DODGING_UNTIL = "MesoCombatDodgeUntil";

    public static boolean isDodging(LivingEntity entity) {
        // A missing key reads as 0, so an entity that never dodged is never dodging.
        return entity.getPersistentData().m_128454_(DODGING_UNTIL) > entity.m_9236_().m_46467_();
    }

    public static void encode(CombatDodgePacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.strafe);
        buffer.writeFloat(packet.forward);
    }

    public static CombatDodgePacket decode(FriendlyByteBuf buffer) {
        return new CombatDodgePacket(buffer.readFloat(), buffer.readFloat());
    }

    public static void handle(CombatDodgePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> tryDodge(context.getSender(), packet.strafe, packet.forward));
        context.setPacketHandled(true);
    }

    public static boolean tryDodge(ServerPlayer player, float strafeInput, float forwardInput) {
        // Refuses a dead, airborne, spectating, mounted or gliding player.
        if (player == null || !player.m_6084_() || !player.m_20096_() || player.m_5833_()
                || player.m_20159_() || player.m_21255_()) {
            return false;
        }
        // Non-finite values become 0, and each axis is clamped to [-1, 1] before normalising.
        double strafe = Float.isFinite(strafeInput)
                ? Math.max(-1.0F, Math.min(1.0F, strafeInput))
                : 0.0D;
        double forward = Float.isFinite(forwardInput)
                ? Math.max(-1.0F, Math.min(1.0F, forwardInput))
                : 0.0D;
        // Diagonal input is scaled back to length 1: strafe 1 and forward 1 give a length of about
        // 1.414, so each becomes about 0.707.
        double inputLength = Math.sqrt(strafe * strafe + forward * forward);
        if (inputLength > 1.0D) {
            strafe /= inputLength;
            forward /= inputLength;
        }
        long now = player.m_9236_().m_46467_();
        // Still cooling down: refused without touching any stored data.
        if (now < player.getPersistentData().m_128454_(COOLDOWN)) return false;

        // The threat scan covers 24 blocks horizontally and 12 vertically around the player's box.
        AABB area = player.m_20191_().m_82377_(24.0D, 12.0D, 24.0D);
        // The dodge only works while a boss, hunt target, active sentinel or predator is nearby
        boolean predator = !player.m_9236_().m_6443_(FinalTemporalWardenEntity.class, area,
                boss -> boss.m_6084_() && boss.action() != FinalTemporalWardenEntity.Action.DEAD).isEmpty()
                || !player.m_9236_().m_6443_(Mob.class, area,
                        mob -> mob.m_6084_() && HuntEvents.profile(mob) != null).isEmpty()
                || !player.m_9236_().m_6443_(AdrianValeEntity.class, area,
                        vale -> vale.m_6084_() && !vale.isOperator()).isEmpty()
                || !player.m_9236_().m_6443_(SuperSoldierEntity.class, area,
                        soldier -> soldier.m_6084_()
                                && soldier.state() != SuperSoldierEntity.State.INACTIVE
                                && soldier.state() != SuperSoldierEntity.State.DEAD).isEmpty()
                || !player.m_9236_().m_6443_(Mob.class, area,
                        mob -> mob.m_6084_() && (mob.m_5448_() == player
                                || mob instanceof TyrannosaurusEntity
                                || (mob instanceof FaunaEntity fauna
                                        && fauna.isPredator()
                                        && !fauna.hasMesozoicOwner()))).isEmpty();
        // Returning before the timestamps are written means a refused dodge uses no cooldown.
        if (!predator) return false;

        // The player already passed the ground check above, so the boost here is 0.08.
        Vec3 impulse = impulse(player.m_146908_(), (float) strafe, (float) forward,
                player.m_20096_() ? 0.08D : 0.0D);
        // Keeps a quarter of the current horizontal speed and all of the vertical speed, then adds
        // the dash.
        player.m_20256_(player.m_20184_().m_82542_(0.25D, 1.0D, 0.25D).m_82549_(impulse));
        player.f_19812_ = true;
        player.f_19864_ = true;
        // The cooldown lasts 20 ticks and the dodge window 6 ticks, both counted from the same
        // tick.
        player.getPersistentData().m_128356_(COOLDOWN, now + 20L);
        player.getPersistentData().m_128356_(DODGING_UNTIL, now + 6L);
        // Particles and sound are sent only when the level is a server level.
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.2D,
                    player.m_20189_(), 8, 0.3D, 0.1D, 0.3D, 0.04D);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.7F, 1.35F);
        }
        return true;
    }

    /**
     * Builds a dash of horizontal length 0.72 in world space from yaw and input, with its own
     * clamping and normalising. For example, yaw 0 with forward 1 gives x 0 and z 1, so the result
     * is (0, boost, 0.72). Yaw 90 with forward 1 gives x -1 and z about 0, so the result is about
     * (-0.72, boost, 0).
     */
    public static Vec3 impulse(float yaw, float strafe, float forward, double jumpBoost) {
        double yawRadians = Math.toRadians(Float.isFinite(yaw) ? yaw : 0.0D);
        double safeStrafe = Float.isFinite(strafe) ? Math.max(-1.0F, Math.min(1.0F, strafe)) : 0.0D;
        double safeForward = Float.isFinite(forward) ? Math.max(-1.0F, Math.min(1.0F, forward)) : 0.0D;
        double inputLength = Math.sqrt(safeStrafe * safeStrafe + safeForward * safeForward);
        if (inputLength > 1.0D) {
            safeStrafe /= inputLength;
            safeForward /= inputLength;
        }
        double x = -Math.sin(yawRadians) * safeForward + Math.cos(yawRadians) * safeStrafe;
        double z = Math.cos(yawRadians) * safeForward + Math.sin(yawRadians) * safeStrafe;
        // With no input the dash points the opposite way from forward: at yaw 0, forward is (0, 1)
        // and this gives (0, -1).
        if (Math.abs(x) + Math.abs(z) < 0.0001D) {
            x = Math.sin(yawRadians);
            z = -Math.cos(yawRadians);
        }
        double horizontalLength = Math.sqrt(x * x + z * z);
        // Horizontal length is fixed at 0.72 whatever the input size, so half-strength input still
        // gives a full dash; vertical is clamped to [0, 0.1].
        return new Vec3(
                x / horizontalLength * 0.72D,
                Double.isFinite(jumpBoost) ? Math.max(0.0D, Math.min(0.1D, jumpBoost)) : 0.0D,
                z / horizontalLength * 0.72D);
    }

}

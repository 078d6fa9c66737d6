/*
 * Turns one whistle order chosen on the client into server-side commands for the sender's nearby
 * tribe. handle first checks the sender through PacketGuard. It then ray-casts 48 blocks along the
 * player's look for a target and gathers pathfinding mobs within 48 blocks that are dinosaurs the
 * player controls or hominins the player can command. Dinosaurs with a companion controller get
 * the order applied here, hominins are passed to HomininRecruitment.applyWhistle, and each handled
 * member raises a count. A whistle pitched per order and an action-bar message with that count
 * finish the work.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ark.ArkTribeManager;
import com.renlano.mesozoic.fauna.AnimalCompanionControl;
import com.renlano.mesozoic.fauna.ArkStance;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininRecruitment;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Whistle command: applies the chosen order to every dinosaur and hominin
 * the player may command within 48 blocks.
 */
public class ArkWhistlePacket {

    /**
     * The constant is sent as an enum value, so client and server must agree on this exact list of
     * constants.
     */
    public enum Action {
        FOLLOW_ALL,
        STAY_ALL,
        PASSIVE_ALL,
        NEUTRAL_ALL,
        AGGRESSIVE_ALL,
        ATTACK_TARGET
    }

    private final Action action;

    public ArkWhistlePacket(Action action) {
        this.action = action;
    }

    public static void encode(ArkWhistlePacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
    }

    public static ArkWhistlePacket decode(FriendlyByteBuf buf) {
        return new ArkWhistlePacket(buf.m_130066_(Action.class));
    }

    public static void handle(ArkWhistlePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Returns before anything changes when the sender is gone or PacketGuard refuses the
            // "whistle" action, so no order, sound or message follows.
            if (player == null || !PacketGuard.arkAction(player, "whistle")) {
                return;
            }

            // 1. Resolve the player's actual aim (entity focus for targeted orders)
            LivingEntity lookedAt = raycastTarget(player, 48D);

            // 2. Iterate through all commandable dinosaurs AND recruited hominins in range
            List<PathfinderMob> tribeMembers = player.m_9236_().m_6443_(PathfinderMob.class,
                    player.m_20191_().m_82400_(48D),
                    mob -> (mob instanceof Dinosaur
                            && ArkTribeManager.canPlayerControlDino(player, mob))
                            || (mob instanceof HomininEntity hominin
                                    && HomininRecruitment.canCommand(player, hominin)));

            // Counts only members handled below; a dinosaur whose companion() is null passes the
            // filter but is skipped and not counted.
            int count = 0;
            for (PathfinderMob member : tribeMembers) {
                if (member instanceof Dinosaur dino && dino.companion() != null) {
                    switch (msg.action) {
                        case FOLLOW_ALL -> dino.companion().command(AnimalCompanionControl.Order.FOLLOW);
                        case STAY_ALL -> dino.companion().command(AnimalCompanionControl.Order.WAIT);
                        // Passive issues no companion order, so follow or wait stays as it was;
                        // clearing the target makes the dinosaur drop a fight already under way.
                        case PASSIVE_ALL -> {
                            ArkStance.set(member, ArkStance.PASSIVE);
                            member.m_6710_(null);
                        }
                        // Neutral and aggressive differ only in the stance stored; both put the
                        // companion into DEFEND.
                        case NEUTRAL_ALL -> {
                            ArkStance.set(member, ArkStance.NEUTRAL);
                            dino.companion().command(AnimalCompanionControl.Order.DEFEND);
                        }
                        case AGGRESSIVE_ALL -> {
                            ArkStance.set(member, ArkStance.AGGRESSIVE);
                            dino.companion().command(AnimalCompanionControl.Order.DEFEND);
                        }
                        case ATTACK_TARGET -> {
                            // The attack is given only when an aimed entity exists, is not this
                            // dinosaur and is not tribe-friendly to it; otherwise nothing changes
                            // for this member.
                            if (lookedAt != null && lookedAt != member && !ArkTribeManager.areEntitiesTribeFriendly(member, lookedAt)) {
                                ArkStance.set(member, ArkStance.AGGRESSIVE);
                                dino.companion().command(AnimalCompanionControl.Order.DEFEND);
                                member.m_6710_(lookedAt);
                            }
                        }
                    }
                    // Counted for every action, including an attack order that had no valid
                    // target.
                    count++;
                } else if (member instanceof HomininEntity hominin) {
                    // Hominins get the same action and aimed entity; HomininRecruitment decides
                    // what each action means for them.
                    HomininRecruitment.applyWhistle(hominin, player, msg.action, lookedAt);
                    count++;
                }
            }

            // 3. Play the whistle note, pitched by command
            float pitch = switch (msg.action) {
                case FOLLOW_ALL -> 1.35F;
                case STAY_ALL -> 0.85F;
                case PASSIVE_ALL -> 1.15F;
                case NEUTRAL_ALL -> 1.05F;
                case AGGRESSIVE_ALL -> 0.70F;
                case ATTACK_TARGET -> 1.55F;
            };
            // The null first argument excludes no player, so the sender hears the whistle too.
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12212_.get(), SoundSource.PLAYERS, 1.2F, pitch);

            String cmdName = switch (msg.action) {
                case FOLLOW_ALL -> "§aSeguir Todos";
                case STAY_ALL -> "§eParar Todos";
                case PASSIVE_ALL -> "§bPostura Passiva";
                case NEUTRAL_ALL -> "§fPostura Neutra";
                case AGGRESSIVE_ALL -> "§cPostura Agressiva";
                // The label names the aimed entity when the ray-cast found one, and otherwise
                // reports that nothing was in the crosshair.
                case ATTACK_TARGET -> lookedAt != null ? "§4Atacar Alvo (" + lookedAt.m_7755_().getString() + ")" : "§cAtacar Alvo (Nenhum alvo na mira)";
            };

            // The true flag shows the message above the hotbar rather than in chat.
            player.m_5661_(Component.m_237113_(
                    "§b◈ [Assobio ARK] " + cmdName + " §7(" + count + " aliados responderam)"), true);
        });

        ctx.get().setPacketHandled(true);
    }

    /** The living entity under the crosshair — the player's actual aim,
     *  not the nearest tame to them. */
    private static LivingEntity raycastTarget(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // End point lies reach blocks along the unit look vector; with reach 48 that is 48 blocks
        // from the eye.
        Vec3 end = eye.m_82549_(look.m_82490_(reach));
        // The search box is the player's box stretched along the full look ray and grown by 1.5
        // blocks, so it covers every entity the ray can pass through.
        AABB sweep = player.m_20191_().m_82369_(look.m_82490_(reach)).m_82400_(1.5D);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, eye, end, sweep,
                e -> e instanceof LivingEntity le && le.m_6084_() && e != player);
        // Null when the ray hits no such entity.
        return hit != null && hit.m_82443_() instanceof LivingEntity le ? le : null;
    }
}

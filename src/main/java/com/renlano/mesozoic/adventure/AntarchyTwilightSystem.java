/*
 * Handles several player-facing gameplay events through static handlers on the Forge event bus,
 * which the class annotation registers. Sneak-right-clicking either of two items cycles an attuned
 * Glimmer spirit. The spirit is stored as an int id in the player's persistent data, and the tick
 * and hurt handlers read it back through getActiveGlimmer to grant periodic effects and on-hit
 * bonuses limited by a cooldown. Right-clicking a coil item applies timed effects to nearby living
 * entities and to the user. Rifle projectile impacts add effects chosen by a mode ordinal stored
 * on the projectile, and player kills of boss-like entities set flags in the killer's persistent
 * data.
 */
package com.renlano.mesozoic.adventure;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Espíritos Glimmer, Bobina Temporal, efeitos do Rifle de Isótopo e progressão de chefes.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AntarchyTwilightSystem {

    /**
     * Key for the attuned spirit's id in the player's persistent data. Renaming it would stop
     * existing saved attunements from being read, because every read and write goes through this
     * key.
     */
    private static final String NBT_GLIMMER = "MesozoicGlimmerSpirit";
    /**
     * Key for the tick value before which the on-hit spirit effect stays locked. It is written as
     * current time plus 80 in onLivingHurt.
     */
    private static final String NBT_GLIMMER_COOLDOWN = "MesozoicGlimmerCD";

    /**
     * The order of declaration matters. The attune cycle in onRightClickItem walks values() by
     * ordinal, so a constant appended here joins the cycle automatically. It would still need its
     * own cases in the effect switches, or it would grant nothing.
     */
    public enum GlimmerSpirit {
        NONE("\u00a77Nenhum Esp\u00edrito Glimmer", 0),
        REX("\u00a7c\u2605 Glimmer Tyrannosaurus (F\u00faria Solar & Rugido S\u00edsmico)", 1),
        TRICERATOPS("\u00a76\u2605 Glimmer Triceratops (Escudo Tit\u00e2nico & Repuls\u00e3o)", 2),
        MOSASAURUS("\u00a7b\u2605 Glimmer Mosasaurus (Dom\u00ednio Abissal & Pulso Bio-El\u00e9trico)", 3),
        PTERANODON("\u00a7e\u2605 Glimmer Pteranodon (Asas de Elythia & Corrente Ascendente)", 4),
        VELOCIRAPTOR("\u00a7a\u2605 Glimmer Velociraptor (Ca\u00e7ador Cavaryn & Salto Cr\u00edtico)", 5);

        /**
         * Text with formatting codes, shown to the player in the attune confirmation message.
         */
        public final String displayName;
        /**
         * The value actually persisted. It matches the ordinal for every constant here, but the
         * code only relies on ids being unique, because byId maps them back.
         */
        public final int id;

        GlimmerSpirit(String displayName, int id) {
            this.displayName = displayName;
            this.id = id;
        }

        /**
         * Linear search over the constants. Any id with no match, such as 9 or a negative number,
         * falls back to NONE, so a corrupted or absent stored value simply means no spirit.
         */
        public static GlimmerSpirit byId(int id) {
            for (GlimmerSpirit s : GlimmerSpirit.values()) {
                if (s.id == id) return s;
            }
            return NONE;
        }
    }

    /**
     * Not instantiable; the class exists only to host static event handlers.
     */
    private AntarchyTwilightSystem() {}

    // =========================================================================
    // UTILITARIOS E PERSISTENCIA
    // =========================================================================

    public static GlimmerSpirit getActiveGlimmer(Player player) {
        // The int read from the player's persistent data under NBT_GLIMMER goes through byId, so
        // an unknown value yields NONE rather than an exception.
        return GlimmerSpirit.byId(player.getPersistentData().m_128451_(NBT_GLIMMER));
    }

    // =========================================================================
    // EVENTOS DE GATILHO E SINTONIA (Botao Direito com Shift em 2 itens chaves)
    // =========================================================================

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();

        // 1. Sintonizar Familiar Glimmer com Apito de Companion ou Marcador de Clã
        if (player.m_6144_() && (stack.m_150930_(ModItems.COMPANION_WHISTLE.get()) || stack.m_150930_(ModItems.ANCIENT_CLAN_MARKER.get()))) {
            // State changes only on the server side, while the cancel below runs on both sides.
            // With six constants, cycling from VELOCIRAPTOR (ordinal 5) gives (5+1)%6 = 0, which
            // is bumped to 1 (REX). NONE (ordinal 0) also advances to REX, so once attuned a
            // player never cycles back to NONE this way.
            if (!player.m_9236_().f_46443_) {
                GlimmerSpirit current = getActiveGlimmer(player);
                int nextIdx = (current.ordinal() + 1) % GlimmerSpirit.values().length;
                if (nextIdx == 0) nextIdx = 1; // Pular o NONE ao apertar

                GlimmerSpirit next = GlimmerSpirit.values()[nextIdx];
                // The next spirit's id is stored, not its ordinal, so the value round-trips
                // through byId on later reads.
                player.getPersistentData().m_128405_(NBT_GLIMMER, next.id);

                player.m_5661_(Component.m_237113_("\u00a7d[Esp\u00edrito Glimmer Antarchy] \u00a7fSintonizado com: " + next.displayName), true);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.25F);
                
                if (player.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(), 18, 0.4, 0.5, 0.4, 0.05);
                }
            }
            // Cancelling makes the attune action take the place of the two items' normal
            // right-click use. The return keeps the coil branch from also being checked.
            event.setCanceled(true);
            return;
        }

        // 2. Desacelerar o Tempo Localizado ativando a Bobina Temporal!
        if (stack.m_150930_(ModItems.TEMPORAL_CALIBRATION_COIL.get())) {
            // The cooldown check, the side check and the ServerLevel pattern must all pass. On the
            // client nothing happens, and the event is not cancelled in this branch.
            if (!player.m_36335_().m_41519_(stack.m_41720_()) && !player.m_9236_().f_46443_ && player.m_9236_() instanceof ServerLevel sl) {
                // 240 ticks is 12 seconds at 20 ticks per second, which is longer than the
                // 8-second effects below, so they cannot be chained back to back.
                player.m_36335_().m_41524_(stack.m_41720_(), 240);

                // The box is grown by 12 blocks in every direction around the player's bounds,
                // which matches the 12m in the message. The predicate below leaves out the user.
                AABB area = player.m_20191_().m_82400_(12.0);
                List<net.minecraft.world.entity.LivingEntity> entities = sl.m_6443_(
                        net.minecraft.world.entity.LivingEntity.class, area,
                        e -> e != player && e.m_6084_()
                );

                for (net.minecraft.world.entity.LivingEntity target : entities) {
                    // Each effect lasts 160 ticks (8 seconds). Amplifiers are zero-based, so 4
                    // means level 5.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 4));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 160, 3));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 160, 0));
                }

                // The two trailing false arguments make these self effects non-ambient and hide
                // their particles.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 2, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 160, 1, false, false));

                sl.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 45, 2.5, 1.0, 2.5, 0.08);
                sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.9F, 1.5F);

                player.m_5661_(Component.m_237113_("\u00a7d[Dilata\u00e7\u00e3o Temporal Antarchy] \u00a7fTempo desacelerado em 12m por 8 segundos!"), true);
            }
        }
    }

    // =========================================================================
    // ESPIRITOS GLIMMER: Aura Passiva e Efeitos de Combate
    // =========================================================================

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Effects are applied once per tick, at the END phase on the server only.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;

        // Spawna efeitos espirituais e concede os buffs a cada 2 segundos (40 ticks)
        if (player.f_19797_ % 40 != 0) return;

        GlimmerSpirit spirit = getActiveGlimmer(player);
        if (spirit == GlimmerSpirit.NONE) return;

        // Buffs de Presença baseados no espírito sintonizado
        switch (spirit) {
            // In these effects, ambient is true and visible is false, so they refresh quietly
            // without particle clutter from the effect itself.
            case REX -> player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 80, 0, true, false));
            case TRICERATOPS -> player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 0, true, false));
            case MOSASAURUS -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 80, 0, true, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 80, 0, true, false));
            }
            case PTERANODON -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 0, true, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0, true, false));
            }
            case VELOCIRAPTOR -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 80, 1, true, false));
                // This effect lasts 260 ticks, far longer than the 40-tick refresh interval, so it
                // is always well topped up.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, true, false));
            }
        }
        
        // Exibição de partículas espirituais
        if (player.m_9236_() instanceof ServerLevel sl) {
            // The default branch cannot be reached with current constants, because NONE already
            // returned above.
            net.minecraft.core.particles.SimpleParticleType particle = switch (spirit) {
                case REX -> ParticleTypes.f_123744_;
                case TRICERATOPS -> ParticleTypes.f_175828_;
                case MOSASAURUS -> ParticleTypes.f_175830_;
                case PTERANODON -> ParticleTypes.f_123810_;
                case VELOCIRAPTOR -> ParticleTypes.f_123748_;
                default -> ParticleTypes.f_123810_;
            };
            sl.m_8767_(particle, player.m_20185_(), player.m_20186_() + 1.25, player.m_20189_(), 2, 0.35, 0.35, 0.35, 0.01);
        }
    }

    /**
     * Efeitos de impacto do projétil do Rifle de Isótopo conforme o modo de essência de chefe.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only the rifle's own projectile type counts, and only on the server side. The event is
        // never cancelled, so these effects add to the normal impact.
        if (event.getProjectile() instanceof IsotopeRifleProjectile shot && !shot.m_9236_().f_46443_) {
            if (!(shot.m_9236_() instanceof ServerLevel sl)) return;
            
            if (event.getRayTraceResult() instanceof EntityHitResult hit) {
                if (hit.m_82443_() instanceof LivingEntity target) {
                    // The mode is stored on the projectile as an ordinal. An out-of-range value,
                    // such as 99 or a negative number, falls back to STANDARD_ISOTOPE, which has
                    // no case below and so adds nothing.
                    int modeOrd = shot.getPersistentData().m_128451_("BossEssenceMode");
                    IsotopeAssaultRifleItem.BossEssenceMode mode = (modeOrd >= 0 && modeOrd < IsotopeAssaultRifleItem.BossEssenceMode.values().length)
                            ? IsotopeAssaultRifleItem.BossEssenceMode.values()[modeOrd]
                            : IsotopeAssaultRifleItem.BossEssenceMode.STANDARD_ISOTOPE;

                    switch (mode) {
                        case RAZORJAW_KING -> {
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                            sl.m_8767_(ParticleTypes.f_123763_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 10, 0.3, 0.3, 0.3, 0.02);
                        }
                        case DEEP_MAW_KRAKEN -> {
                            // Pulso que também atinge monstros próximos ao alvo
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1));
                            sl.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 16, 0.5, 0.5, 0.5, 0.08);
                            
                            // Searches 4 blocks around the hit target. It leaves out the target
                            // itself and the entity returned by shot.m_19749_(), and keeps only
                            // Monster instances, so other players and passive mobs take no
                            // secondary damage.
                            List<LivingEntity> nearby = sl.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(4.0),
                                    e -> e != target && e != shot.m_19749_() && e instanceof Monster);
                            for (LivingEntity e : nearby) {
                                e.m_6469_(sl.m_269111_().m_269425_(), 5.0F); // Dano secundário
                                sl.m_8767_(ParticleTypes.f_175830_, e.m_20185_(), e.m_20186_() + 1.0, e.m_20189_(), 8, 0.2, 0.2, 0.2, 0.05);
                            }
                        }
                        case IRONBACK_SCORPION -> {
                            // Empurrão leve a partir do projétil e lentidão
                            Vec3 knock = target.m_20182_().m_82546_(shot.m_20182_()).m_82541_().m_82490_(0.6).m_82520_(0.0, 0.35, 0.0);
                            target.m_20256_(knock);
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                            sl.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20186_() + 0.8, target.m_20189_(), 2, 0.2, 0.2, 0.2, 0.0);
                        }
                        case PHASE_QUEEN_NIGHTMARE -> {
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 50, 2));
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 120, 0));
                            sl.m_8767_(ParticleTypes.f_123789_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 15, 0.4, 0.4, 0.4, 0.04);
                        }
                        default -> {}
                    }
                }
            }
        }
    }

    /**
     * Efeitos dos Espíritos Glimmer quando o jogador atinge inimigos.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only hits whose source entity is a ServerPlayer count. Any attacks from mobs are ignored
        // here.
        Entity attackerEntity = event.getSource().m_7639_();
        if (!(attackerEntity instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;

        GlimmerSpirit spirit = getActiveGlimmer(player);
        if (spirit == GlimmerSpirit.NONE) return;
        
        // Limitador interno de 4 segundos salvo em NBT
        long now = player.m_9236_().m_46467_();
        long cd = player.getPersistentData().m_128454_(NBT_GLIMMER_COOLDOWN);
        if (now < cd) return;

        // The cooldown is written before the effect runs, so it is consumed even if the branch
        // below does nothing.
        player.getPersistentData().m_128356_(NBT_GLIMMER_COOLDOWN, now + 80); // 4 segundos de intervalo

        LivingEntity target = event.getEntity();
        ServerLevel sl = player.m_284548_();

        switch (spirit) {
            case REX -> {
                // Dano +25% e fogo no alvo
                event.setAmount(event.getAmount() * 1.25F);
                target.m_20254_(4);
                sl.m_8767_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 18, 0.4, 0.4, 0.4, 0.05);
            }
            case TRICERATOPS -> {
                // Repulsão do alvo para longe do jogador
                Vec3 dir = target.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(0.85).m_82520_(0.0, 0.3, 0.0);
                target.m_20256_(dir);
                sl.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(), 14, 0.4, 0.2, 0.4, 0.04);
            }
            case MOSASAURUS -> {
                // Lentidão no alvo
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                sl.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 20, 0.4, 0.4, 0.4, 0.06);
            }
            case PTERANODON -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 35, 1));
                sl.m_8767_(ParticleTypes.f_123810_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 14, 0.3, 0.4, 0.3, 0.05);
            }
            case VELOCIRAPTOR -> {
                // Dano bônus de +4
                event.setAmount(event.getAmount() + 4.0F);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1));
                sl.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 18, 0.3, 0.3, 0.3, 0.1);
            }
            default -> {}
        }
    }

    // =========================================================================
    // PROGRESSÃO DE CHEFES
    // =========================================================================

    @SubscribeEvent
    public static void onBossDefeated(LivingDeathEvent event) {
        // Only player kills on the server count. Kills credited to other entities record nothing.
        if (event.getEntity().m_9236_().f_46443_) return;
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof ServerPlayer player)) return;

        LivingEntity dead = event.getEntity();
        
        // Chefe identificado pela tag de minichefe ou por vida máxima de 150+
        String bossId = dead.getPersistentData().m_128461_("MesozoicMinibossId");
        // An entity only counts as a boss if it carries a miniboss id or has at least 150 max
        // health. For example, an untagged entity with 149.9 max health returns here after the
        // final-boss check.
        // Chefe final
        if (dead instanceof AdrianValeEntity || dead instanceof FinalTemporalWardenEntity) {
            // The final boss always gets this fixed key, whatever its miniboss id or health,
            // because this check comes before the threshold test.
            player.getPersistentData().m_128379_("DefeatedBoss_adrian_vale", true);
            player.m_5661_(Component.m_237113_("\u00a7d\u00a7l[VIT\u00d3RIA SUPREMA MESOZOIC 1.0] \u00a7fGuardi\u00e3o Temporal derrotado! Dom\u00ednio das Eras Completo!"), false);
            return;
        }
        if (bossId.isEmpty() && dead.m_21233_() < 150.0F) {
            return;
        }

        // The flag key uses the miniboss id when present, otherwise the value from the entity
        // type's m_147048_(). A repeat kill sets the same flag to true again and still sends the
        // announcement.
        CompoundTag tag = player.getPersistentData();
        tag.m_128379_("DefeatedBoss_" + (bossId.isEmpty() ? dead.m_6095_().m_147048_() : bossId), true);

        // Registra o chefe derrotado e avisa o jogador
        player.m_5661_(Component.m_237113_("\u00a76\u00a7l[PROGRESS\u00c3O TWILIGHT & ANTARCHY] \u00a7aChefe Apex Derrotado: \u00a7e" + dead.m_5446_().getString() + " \u00a77\u2014 Ess\u00eancia Big Bertha & Frequ\u00eancia da Era Destravadas!"), false);
        // The sound is played at the killer's position, not at the dead boss.
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 0.9F, 1.0F);
    }
}

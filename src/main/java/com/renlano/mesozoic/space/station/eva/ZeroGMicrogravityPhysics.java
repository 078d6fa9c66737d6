package com.renlano.mesozoic.space.station.eva;

import com.renlano.mesozoic.space.atmosphere.terraforming.GenesisTerraformerBlockEntity;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.station.biodome.BiodomeGravityControllerBlock;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;

import java.lang.reflect.Field;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Física de gravidade do jogador conforme o corpo celeste atual.
 * Dentro de campos de biodomos ou bioesferas Genesis nada é alterado.
 *
 *  - Microgravidade: anula a queda, amortece a inércia e permite propulsão RCS com pulo/agachar.
 *  - Mag-Boots: agachado sobre o chão, o jogador fica ancorado.
 *  - Baixa gravidade: reduz o dano de queda e freia a descida.
 *  - Gravidade pesada: lentidão, exaustão e maior dano de queda sem exoesqueleto.
 */
public final class ZeroGMicrogravityPhysics {

    /**
     * Campo de pulo de LivingEntity, obtido via ObfuscationReflectionHelper com fallback para o nome mapeado.
     */
    private static final Field JUMPING_FIELD;
    static {
        // The helper lookup by "f_20899_" is tried first, then the declared field "jumping". If
        // both fail the field stays null and jumping always reads false, which only removes upward
        // RCS thrust.
        Field field = null;
        try {
            field = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20899_");
            field.setAccessible(true);
        } catch (Throwable t1) {
            try {
                field = LivingEntity.class.getDeclaredField("jumping");
                field.setAccessible(true);
            } catch (Throwable t2) {
                field = null;
            }
        }
        JUMPING_FIELD = field;
    }

    private ZeroGMicrogravityPhysics() {}

    /**
     * Lê o estado de pulo do jogador; retorna false se o campo não estiver disponível.
     */
    private static boolean isPlayerJumping(Player player) {
        if (JUMPING_FIELD != null) {
            try {
                // Any access failure also yields false, so the gravity tick never throws from
                // here.
                return JUMPING_FIELD.getBoolean(player);
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Ajuste da gravidade do jogador a cada tick.
     */
    public static void tickPlayerGravity(Player player) {
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(player.m_9236_());
        // Dimensions without a profile get no gravity handling at all.
        if (profile == null) return;

        // Dentro de campos de gravidade de biodomos ou bioesferas Genesis não há ajuste
        if (BiodomeGravityControllerBlock.isInsideBiodomeField(player.m_9236_(), player.m_20183_())) return;
        // These field checks run before every gravity band, so inside a field even the
        // microgravity fall reset is skipped.
        if (GenesisTerraformerBlockEntity.isInsideGenesisBiosphere(player.m_9236_(), player.m_20183_())) return;

        // Microgravidade (até 0.08G)
        if (profile.gravityG <= 0.08F) {
            // Anula a distância de queda acumulada
            player.f_19789_ = 0.0F;

            // Botas magnéticas: agachado sobre o chão o jogador fica ancorado
            boolean magBootsAnchored = player.m_6144_() && player.m_20096_();
            
            // Se o jogador estiver livre (não ancorado e não voando)
            if (!magBootsAnchored && !player.m_150110_().f_35935_) {
                // This branch runs only when the player is not anchored and the
                // m_150110_().f_35935_ check is false. The fall reset above still applies either
                // way.
                Vec3 v = player.m_20184_();
                
                // Impulso RCS: pulo sobe, agachar desce
                double rcsY = 0.0;
                if (isPlayerJumping(player)) {
                    // With no drift, jumping gives 0.072 + 0.045 = 0.117 per tick, which is within
                    // the clamp.
                    rcsY = 0.045; // Propulsão orbital para cima
                } else if (player.m_6144_()) {
                    // Downward thrust only happens in the air, because sneaking on the ground
                    // anchors the player and skips this block.
                    rcsY = -0.045; // Propulsão orbital para baixo
                }

                // Amortece a inércia e compensa quase toda a gravidade padrão
                double nextVy = v.f_82480_ * 0.96 + 0.072 + rcsY;
                
                // Limita a velocidade vertical a ±0.18
                player.m_20334_(v.f_82479_ * 0.985, Math.max(-0.18, Math.min(0.18, nextVy)), v.f_82481_ * 0.985);
            }
            // Returning here keeps the low and heavy gravity bands from also applying.
            return;
        }

        // Baixa gravidade (abaixo de 0.65G)
        if (profile.gravityG < 0.65F) {
            // At gravityG 0.5 a fall distance of 4 becomes 2 on this tick.
            player.f_19789_ *= profile.gravityG;
            // Only airborne, descending players are slowed, to 86% of their downward speed each
            // tick.
            if (!player.m_20096_() && player.m_20184_().f_82480_ < 0.0) {
                Vec3 v = player.m_20184_();
                player.m_20334_(v.f_82479_, v.f_82480_ * 0.86, v.f_82481_); // Freia a descida
            }
            return;
        }

        // Gravidade pesada (acima de 1.1G)
        if (profile.gravityG > 1.1F) {
            // Sem exoesqueleto de alta carga
            if (!PlanetaryEvaSuitItem.hasHeavyGExosuit(player)) {
                // Gravity from 0.65 to 1.1 inclusive falls through with no change. The check runs
                // every 20 ticks, and the 40-tick effect outlasts that interval, so it never
                // lapses between refreshes. The amplifier is 2 above 2G, otherwise 0.
                if (!player.m_9236_().f_46443_ && player.f_19797_ % 20 == 0) {
                    // Lentidão (mais forte acima de 2G) e exaustão a cada segundo
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, profile.gravityG > 2.0F ? 2 : 0, false, false));
                    player.m_36399_(0.25F);
                }
                // Unlike the effect above, this runs every tick and on both sides of the f_46443_
                // check.
                if (!player.m_20096_() && player.m_20184_().f_82480_ < 0.0) {
                    player.f_19789_ += (float) (-player.m_20184_().f_82480_ * (profile.gravityG - 1.0F)); // Aumenta o dano de queda
                }
            }
        }
    }

    /**
     * Recuo newtoniano: em órbita de gravidade zero, empurra o jogador para o lado oposto ao olhar.
     */
    public static void applyNewtonianRecoil(Player player) {
        // This uses isZeroGOrbit, not the gravityG <= 0.08 band used in tickPlayerGravity.
        if (!SolarSystemDimensions.isZeroGOrbit(player.m_9236_())) return;
        // Sneaking cancels recoil even when the player is off the ground.
        if (player.m_6144_()) return; // Agachado: botas magnéticas seguram o jogador

        // Ignora dentro de campos de gravidade de biodomos e bioesferas Genesis
        if (BiodomeGravityControllerBlock.isInsideBiodomeField(player.m_9236_(), player.m_20183_())) return;
        if (GenesisTerraformerBlockEntity.isInsideGenesisBiosphere(player.m_9236_(), player.m_20183_())) return;

        // Recuo oposto à direção do olhar (ação e reação de Newton)
        Vec3 look = player.m_20154_();
        // Looking straight ahead subtracts 0.18 from the forward velocity, which pushes the player
        // backward.
        player.m_20256_(player.m_20184_().m_82546_(look.m_82490_(0.18)));
        player.f_19864_ = true;
    }
}

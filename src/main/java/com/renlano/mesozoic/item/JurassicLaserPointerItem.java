/*
 * Right-clicking with this item runs on the server: it casts a 48-block ray from the player's eyes
 * to pick the first living entity other than the player, draws a red particle beam, plays a sound
 * and sets a 20-tick cooldown. When an entity is hit, it gets a 200-tick effect, and the nearby
 * allies that pass the filter below are told to target it. The action bar then shows the target's
 * name and the ally count. When nothing is hit, the action bar shows a hint instead.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.entity.ParkDroneEntity;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class JurassicLaserPointerItem extends Item {
    /**
     * Dust colour is mostly red (RGB 1, 0.12, 0.12) at scale 1, and every beam point uses this one
     * instance.
     */
    private static final DustParticleOptions RED_LASER = new DustParticleOptions(new Vector3f(1.0F, 0.12F, 0.12F), 1.0F);

    public JurassicLaserPointerItem() {
        // Max stack size 1, rare rarity.
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns a success result and does nothing else, so every effect below happens
        // server-side.
        if (level.f_46443_) return InteractionResultHolder.m_19092_(stack, true);

        if (level instanceof ServerLevel server) {
            Vec3 eye = player.m_146892_();
            Vec3 look = player.m_20154_();
            Vec3 end = eye.m_82549_(look.m_82490_(48.0));
            // The search box is the player's box stretched 48 blocks along the look vector and
            // padded 1.5 blocks. The distance limit passed with it is squared: 48 * 48 = 2304.
            AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(48.0)).m_82400_(1.5);

            // Detecta o alvo inimigo na mira de atenção
            EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, searchBox,
                    e -> e instanceof LivingEntity le && (le.m_6084_() && e != player), 48.0 * 48.0);

            // Traça o feixe visual da mira laser vermelha no ar
            for (int i = 1; i <= 40; i++) {
                // Points sit 1.1 blocks apart, so the 40 steps run from 1.1 to 44 blocks, a little
                // short of the 48-block hit range. Each point is one particle with no spread or
                // speed.
                Vec3 pt = eye.m_82549_(look.m_82490_(i * 1.1));
                server.m_8767_(RED_LASER, pt.f_82479_, pt.f_82480_, pt.f_82481_, 1, 0, 0, 0, 0);
            }
            server.m_5594_(null, player.m_20183_(), SoundEvents.f_12210_.m_203334_(), SoundSource.PLAYERS, 1.0F, 1.9F);

            if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
                // Marca luminosa no inimigo alvo
                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));

                // Ordem de caça à matilha: drones e dinossauros do jogador num raio de 36 blocos
                AABB allyBox = player.m_20191_().m_82400_(36.0);
                // The ally box is a cube reaching 36 blocks past the player's box on each axis,
                // not a sphere. Any living ParkDroneEntity qualifies with no owner test, a
                // Dinosaur only if isMesozoicOwner accepts the player, and the target itself is
                // excluded.
                List<PathfinderMob> allies = server.m_6443_(PathfinderMob.class, allyBox, mob -> 
                    mob.m_6084_() && mob != target && (mob instanceof ParkDroneEntity || (mob instanceof Dinosaur d && d.isMesozoicOwner(player))));

                for (PathfinderMob ally : allies) {
                    ally.m_6710_(target); // Envia os dinossauros e drones próximos contra o alvo
                }

                player.m_5661_(Component.m_237113_("§c§l[Mira Laser Acústica] §fAlvo marcado: §e" + target.m_5446_().getString() + " §7— §c" + allies.size() + " Dinossauros/Drones enviados para o ataque!"), true);
            } else {
                player.m_5661_(Component.m_237113_("§c[Mira Laser Acústica] §7Aponte o feixe laser diretamente para um inimigo (até 48m) para ordenar o ataque da sua matilha!"), true);
            }

            // The cooldown is applied whether or not a target was hit, and the server then returns
            // consume.
            player.m_36335_().m_41524_(this, 20);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_("§cTecnologia Tática Inusitada (Estilo Indoraptor): §7Dispara um feixe laser vermelho com frequência acústica."));
        lines.add(Component.m_237113_("§eClique Direito em um Inimigo (até 48m): §fTodos os seus Dinossauros domesticados e Drones de Parque avançam no alvo!"));
    }
}

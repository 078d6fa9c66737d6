package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.client.SpecimenImplantClient;
import com.renlano.mesozoic.network.ArkOpenScreenPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.PacketDistributor;

/**
 * SpecimenImplantItem — Implante de Espécime (terminal ARK).
 *
 * Mecânicas:
 *   - Clique Direito no ar         → Terminal ARK (aba 2)
 *   - Shift + Clique Direito no ar → Editor de Aparência do Sobrevivente (aba 0)
 *   - Clique Direito em Dino       → Terminal ARK (aba 2)
 *
 * Item não empilhável, épico e resistente ao fogo.
 */
public class SpecimenImplantItem extends Item {

    /**
     * Only one construction path exists, so every instance gets the same properties set here.
     */
    public SpecimenImplantItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // Efeito glint permanente
    }

    // =========================================================================
    // INTERAÇÃO COM DINOSSAUROS (CLIQUE DIREITO)
    // =========================================================================

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target,
            InteractionHand hand) {
        // Entities that are not prehistoric creatures return PASS, so other handlers still get the
        // interaction.
        if (ArkEvents.isPrehistoricCreature(target)) {
            // Syncing and sending the packet need a server-side ServerPlayer. Any other player
            // type only gets the return value below.
            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                // Sincroniza o estado da criatura com os clientes que a acompanham
                ArkEvents.syncDinoToTracking(target);
                // Abre o terminal ARK na aba 2
                MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        new ArkOpenScreenPacket(2));
            }
            // Both sides compute the result from the same flag, so they agree on the outcome. The
            // screen itself is opened only by the packet.
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    // =========================================================================
    // INTERAÇÃO NO AR (EDITOR DE APARÊNCIA + HUD ARK PRINCIPAL)
    // =========================================================================

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Runs before the side check, so every use plays the sound, whether or not the player is
        // sneaking.
        level.m_5594_(player, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.70f, 1.4f);

        // The nearby creatures are synced before the packet is sent, so the screen opens with
        // current data. Reversing the order can show stale values.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // Sincroniza todos os dinossauros num raio de 24 blocos antes de abrir a tela
            for (LivingEntity dino : level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(24.0), ArkEvents::isPrehistoricCreature)) {
                // The box is the player's bounding box grown by 24 blocks on each side, not a
                // sphere.
                ArkEvents.syncDinoToTracking(dino);
            }

            // Sneaking is the only thing that picks tab 0 over tab 2.
            if (player.m_6144_()) {
                // Aba 0 — Editor de Aparência do Sobrevivente
                MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        new ArkOpenScreenPacket(0));
            } else {
                // Aba 2 — Terminal ARK
                MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        new ArkOpenScreenPacket(2));
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    // =========================================================================
    // TOOLTIP
    // =========================================================================
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§b◈ Implante Dérmico de Espécime // ARK Terminal")
                .m_130940_(ChatFormatting.AQUA));

        // Detalhes extras adicionados apenas no cliente
        if (level != null && level.f_46443_) {
            // The client class is reached only through this lambda, so a dedicated server never
            // loads it. With a null level the extra details are skipped.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> SpecimenImplantClient.appendDetails(tooltip));
        }

        // These lines always come after any client details, so the control hints stay at the
        // bottom.
        tooltip.add(Component.m_237113_("§e[Clique Direito] §fAbrir Console RPG, Engramas, Dinos & Ascensão"));
        tooltip.add(Component.m_237113_("§d[Clique Direito em um Dino] §fInspecionar & Upar Níveis do Dino"));
        tooltip.add(Component.m_237113_("§b[Shift + Clique Direito] §7Abrir Editor de Aparência do Sobrevivente"));
    }
}

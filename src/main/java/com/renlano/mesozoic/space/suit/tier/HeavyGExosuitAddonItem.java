/*
 * Lets a hand-held item install itself into a worn EVA chestplate. On use, if the chest slot holds
 * a PlanetaryEvaSuitItem without the TAG_HEAVY_G_ADDON flag, it sets that flag in the chest
 * stack's tag and shrinks its own stack by one unless the player's f_35937_ ability is set. It
 * then plays a sound and sends a message. PlanetaryEvaSuitItem.hasHeavyGExosuit later reads the
 * same flag, so the installed addon exists only as that tag on the chest stack.
 */
package com.renlano.mesozoic.space.suit.tier;

import com.renlano.mesozoic.item.Mesozoic3dItem;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * Módulo Exoesquelético de Gravidade Pesada (Heavy-G Exosuit).
 * Acopla-se ao peitoral EVA para sustentação em gravidades acima de 1.2G.
 */
public class HeavyGExosuitAddonItem extends Mesozoic3dItem {
    public HeavyGExosuitAddonItem(Item.Properties properties) {
        // Passes the glTF model location, a zero vector and 1.0f to the shared 3D item base.
        super(properties,
                new ResourceLocation("mesozoic", "models/gltf/space/exoskeleton_heavy_g.glb"),
                new Vector3f(0.0f, 0.0f, 0.0f), 1.0f);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        // Acopla apenas se o jogador estiver vestindo um Peitoral do Traje Espacial Planetário sem o módulo instalado
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41720_() instanceof PlanetaryEvaSuitItem) {
            if (!chest.m_41784_().m_128471_(PlanetaryEvaSuitItem.TAG_HEAVY_G_ADDON)) {
                // The tag write, stack shrink, sound and message run only when level.f_46443_ is
                // false; when it is true, only the result below is returned.
                if (!level.f_46443_) {
                    chest.m_41784_().m_128379_(PlanetaryEvaSuitItem.TAG_HEAVY_G_ADDON, true);
                    if (!player.m_150110_().f_35937_) {
                        itemstack.m_41774_(1); // Consome o exoesqueleto
                    }
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11679_, SoundSource.PLAYERS, 1.0F, 1.1F);
                    player.m_5661_(Component.m_237113_("§6◈ [Exoesqueleto Heavy-G] §aAcoplado ao Peitoral EVA! Sustentação hidráulica ativa para mundos >1.2G."), true);
                }
                // Both values of f_46443_ reach this line once the chest checks pass, and that
                // flag becomes the second argument to m_19092_, so the result differs between the
                // two cases.
                return InteractionResultHolder.m_19092_(itemstack, level.f_46443_);
            }
        }

        // Reached when the chest slot holds no EVA suit or the addon flag is already set; the held
        // stack is returned unchanged through m_19098_.
        return InteractionResultHolder.m_19098_(itemstack);
    }

    /**
     * Adds the same three fixed lines for any stack, and level may be null.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§6◈ [Módulo Exoesquelético de Gravidade Pesada — Heavy-G]").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("§7Neutraliza lentidão, fadiga 4x e fraturas ósseas em gravidades > 1.2G"));
        tooltip.add(Component.m_237113_("§e[Clique Direito vestindo um Peitoral EVA] §fAcoplar Pistões Hidráulicos"));
    }
}

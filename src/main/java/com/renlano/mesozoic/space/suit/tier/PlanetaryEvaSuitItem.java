/*
 * Makes armor pieces whose stats and limits come from a PlanetarySuitTier, plus static helpers
 * that keep oxygen, nitrogen and the Heavy-G flag in a chest stack's tag compound. Oxygen is read
 * lazily: getOxygenTicks writes MAX_OXYGEN_TICKS into a tag that lacks the key, so consumeOxygen
 * and the tooltip both start from a full tank. Player queries check the armor slots and inventory
 * to report the addon and the tier of a four-piece suit. The client renderer is built on first
 * request and reused, and textures and tooltip lines are chosen from the tier and the armor type.
 */
package com.renlano.mesozoic.space.suit.tier;

import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;
import com.renlano.mesozoic.space.suit.render.PlanetarySuitGuiRenderer;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class PlanetaryEvaSuitItem extends ArmorItem {
    public static final String TAG_OXYGEN_TICKS = "EvaOxygenTicks";
    public static final String TAG_RCS_NITROGEN = "EvaRcsNitrogen";
    public static final String TAG_HEAVY_G_ADDON = "HeavyGExosuitInstalled";
    /**
     * At 1200 ticks per minute, the divisor the tooltip uses, 54000 ticks is 45 minutes.
     */
    public static final int MAX_OXYGEN_TICKS = 54000; // 45 minutos nominais limite

    private final PlanetarySuitTier suitTier;

    public PlanetaryEvaSuitItem(PlanetarySuitTier suitTier, ArmorItem.Type type, Item.Properties properties) {
        super(suitTier, type, properties);
        this.suitTier = suitTier;
    }

    public PlanetarySuitTier getSuitTier() {
        return this.suitTier;
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created on the first call and cached in this anonymous instance, so every later
                // call returns the same renderer, built from the tier's model path and this item's
                // armor type f_265916_.
                if (this.renderer == null) {
                    this.renderer = new PlanetarySuitGuiRenderer(
                            new ResourceLocation("mesozoic", suitTier.glbModelPath),
                            PlanetaryEvaSuitItem.this.f_265916_
                    );
                }
                return this.renderer;
            }
        });
    }

    // --- Gestão das Reservas de Oxigênio e Gás Frio do PLSS Interno ---

    public static int getOxygenTicks(ItemStack chest) {
        CompoundTag tag = chest.m_41784_();
        // A missing key is treated as a full tank and written back, so even reading changes the
        // stack; a stored 0 stays 0.
        if (!tag.m_128441_(TAG_OXYGEN_TICKS)) {
            tag.m_128405_(TAG_OXYGEN_TICKS, MAX_OXYGEN_TICKS);
        }
        return tag.m_128451_(TAG_OXYGEN_TICKS);
    }

    public static void consumeOxygen(ItemStack chest, int ticks) {
        int cur = getOxygenTicks(chest);
        // Clamped at 0, so a request larger than the reserve empties it, e.g. 100 left minus 300
        // gives 0.
        chest.m_41784_().m_128405_(TAG_OXYGEN_TICKS, Math.max(0, cur - ticks));
    }

    public static void refillOxygen(ItemStack chest) {
        // Resets both reserves together: oxygen to MAX_OXYGEN_TICKS and TAG_RCS_NITROGEN to the
        // float 100.0.
        chest.m_41784_().m_128405_(TAG_OXYGEN_TICKS, MAX_OXYGEN_TICKS);
        chest.m_41784_().m_128350_(TAG_RCS_NITROGEN, 100.0F);
    }

    // --- Consultas do Equipamento do Jogador ---

    public static boolean hasHeavyGExosuit(Player player) {
        // Three sources count, checked in order: the PlayerEvaEquipment exoskeleton, the flag on a
        // worn EVA chest piece, then any HeavyGExosuitAddonItem stack in the inventory's f_35974_,
        // so carrying an uninstalled addon also returns true.
        if (PlayerEvaEquipment.hasExoskeleton(player)) {
            return true;
        }
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41720_() instanceof PlanetaryEvaSuitItem && chest.m_41784_().m_128471_(TAG_HEAVY_G_ADDON)) {
            return true;
        }
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof HeavyGExosuitAddonItem) {
                return true;
            }
        }
        return false;
    }

    public static PlanetarySuitTier getEquippedFullSuitTier(Player player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
        ItemStack feet = player.m_6844_(EquipmentSlot.FEET);

        if (head.m_41720_() instanceof PlanetaryEvaSuitItem h &&
                chest.m_41720_() instanceof PlanetaryEvaSuitItem c &&
                legs.m_41720_() instanceof PlanetaryEvaSuitItem l &&
                feet.m_41720_() instanceof PlanetaryEvaSuitItem f) {

            if (h.suitTier == c.suitTier && c.suitTier == l.suitTier && l.suitTier == f.suitTier) {
                return c.suitTier;
            }
            return c.suitTier; // Tolera incompatibilidade de materiais misturados
        }
        return null;
    }

    // --- Texturas de Armadura por Nível do Traje ---

    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // Legs use layer 2 and every other slot layer 1, e.g. MARK_I_ARTEMIS boots resolve to
        // mesozoic:textures/models/armor/space_mark1_artemis_layer_1.png.
        int layer = slot == EquipmentSlot.LEGS ? 2 : 1;
        return "mesozoic:textures/models/armor/space_" + suitTier.id + "_layer_" + layer + ".png";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§b◈ [Engenharia de Trajes Planetários] §e" + suitTier.ptName).m_130940_(ChatFormatting.AQUA));
        // Bar is kPa divided by 100, and the maximum is repeated in kPa; Mark II's 0 and 12000 kPa
        // print as 0.0 a 120.0 bar (12000 kPa).
        tooltip.add(Component.m_237113_(String.format("§7Pressão Operacional: §f%.1f a %.1f bar (%.0f kPa)",
                suitTier.minPressureKpa / 100.0f, suitTier.maxPressureKpa / 100.0f, suitTier.maxPressureKpa)));
        tooltip.add(Component.m_237113_(String.format("§7Faixa Térmica: §b%.0f°C §7a §c+%.0f°C §8| §7Radiação Máx: §d%.1f Sv/h",
                suitTier.minTempCelsius, suitTier.maxTempCelsius, suitTier.maxRadiationSvPerHour)));

        if (suitTier.sulfuricAcidImmune) {
            tooltip.add(Component.m_237113_("§a✦ Revestimento PTFE/Carbeto: Imune a Chuva de Ácido Sulfúrico (H2SO4)"));
        }
        if (suitTier.cryoHydrocarbonImmune) {
            tooltip.add(Component.m_237113_("§b✦ Aerogel + RTG Pu-238 + Cravos de Tungstênio: Imune a Metano/N2 Líquido"));
        }

        if (this.f_265916_ == Type.CHESTPLATE) {
            // Integer division by 1200 rounds down, so 54000 ticks shows 45 min and 1199 shows 0
            // min; building the tooltip also writes a full tank into a stack lacking the key.
            int mins = getOxygenTicks(stack) / 1200;
            tooltip.add(Component.m_237113_("§7Autonomia de O2 (PLSS): §a" + mins + " min restantes"));
            if (stack.m_41784_().m_128471_(TAG_HEAVY_G_ADDON)) {
                tooltip.add(Component.m_237113_("§6✦ Exoesqueleto Heavy-G Acoplado (+Sustentação Hidráulica >1.2G)"));
            }
        }

        if (this.f_265916_ == Type.BOOTS) {
            tooltip.add(Component.m_237113_("§e✦ Botas Magnéticas EVA: Segure [Shift] em Estações Zero-G para ancorar"));
        }
    }
}

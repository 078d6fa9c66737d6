/*
 * Gives each EVA equipment item a fixed slot type, which other code reads through the getter to
 * decide where the item fits. The item also builds its tooltip, always adding a header, the slot's
 * label and a closing hint about equipping from the inventory tab. A per-type description sits
 * between them when the switch has a case for that slot.
 */
package com.renlano.mesozoic.space.suit.equipment;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Item base de equipamentos para o traje espacial (EVA Suit).
 *
 * Cada instância pertence a um {@link EvaSlotType} específico.
 */
public class EvaEquipmentItem extends Item {

    /**
     * Set once in the constructor and shared by every stack of this item.
     */
    private final EvaSlotType slotType;

    public EvaEquipmentItem(EvaSlotType slotType, Item.Properties properties) {
        super(properties);
        this.slotType = slotType;
    }

    public EvaSlotType getSlotType() {
        return slotType;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§b◈ [Equipamento de Traje EVA]").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("§7Encaixe do Traje: §e" + slotType.ptLabel).m_130940_(ChatFormatting.GRAY));
        
        // Descrição específica de cada tipo de encaixe
        switch (slotType) {
            case CORE -> tooltip.add(Component.m_237113_("§d⚡ Gera barreira de blindagem magnética contra radiação cósmica e vento solar."));
            case BACKPACK -> tooltip.add(Component.m_237113_("§a📡 Sistema de Suporte de Vida Portátil (PLSS) com antena de telemetria e estabilizadores RCS."));
            case VISOR -> tooltip.add(Component.m_237113_("§b👓 Viseira com HUD tático: telemetria de pressão, gases atmosféricos e radiação."));
            case PARACHUTE -> tooltip.add(Component.m_237113_("§d🪂 Permite desaceleração aerodinâmica e descida segura em atmosferas planetárias."));
            case EXOSKELETON -> tooltip.add(Component.m_237113_("§6⚙ Neutraliza gravidade pesada (>1.2G), anulando lentidão e fadiga física."));
            case OXYGEN_CANISTER -> tooltip.add(Component.m_237113_("§a💨 Cilindro criogênico de alta pressão: provê suprimento contínuo de O2 estendido."));
            // Slot types without their own case get no description line, while the header, label
            // and hint still appear.
            default -> {
            }
        }
        
        // Added last so the equipping hint always closes the tooltip, whatever the slot type.
        tooltip.add(Component.m_237113_("§8[Abra o Inventário e clique na aba EVA para equipar]").m_130940_(ChatFormatting.DARK_GRAY));
    }
}

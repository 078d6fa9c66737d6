/*
 * Defines an antimatter container item that keeps a charge in the stack's tag, which reads as full
 * until it is first written. While the unstable flag is set, each server tick removes 500 from the
 * charge. When the charge is empty and the holder is a non-creative player, one item is removed
 * and an explosion happens at the player.
 */
package com.renlano.mesozoic.space.interstellar.antimatter;

import com.renlano.mesozoic.item.Mesozoic3dItem;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * Recipiente de contenção de antimatéria em armadilha de Penning.
 * Guarda uma carga de Forge Energy (FE) para a contenção; quando instável, a carga se esgota
 * e o recipiente explode.
 */
public class PenningTrapContainmentItem extends Mesozoic3dItem {

    /**
     * These are tag keys; changing them makes existing stacks lose their stored charge and flag.
     */
    public static final String TAG_CONTAINMENT_FE = "PenningContainmentFe";
    public static final String TAG_UNSTABLE_TEST = "PenningUnstable";
    public static final int MAX_FE = 100000;

    public PenningTrapContainmentItem(Item.Properties properties) {
        super(properties,
              new ResourceLocation("mesozoic", "models/gltf/space/antimatter_containment_cell.glb"),
              new Vector3f(0.0f, 0.0f, 0.0f),
              1.0f);
    }

    /**
     * When the key is absent, this writes MAX_FE into the stack's tag before reading it, so a
     * fresh stack reads as full. Because of this, even showing the tooltip adds the tag.
     */
    public static int getContainmentFe(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(TAG_CONTAINMENT_FE)) {
            tag.m_128405_(TAG_CONTAINMENT_FE, MAX_FE);
        }
        return tag.m_128451_(TAG_CONTAINMENT_FE);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // The charge changes only on the server, and the client just sees the synced value.
        if (level.f_46443_) return;

        CompoundTag tag = stack.m_41784_();
        if (tag.m_128471_(TAG_UNSTABLE_TEST)) {
            // Em estado de instabilidade, a contenção perde energia a cada tick
            int fe = Math.max(0, getContainmentFe(stack) - 500); // -500 FE/tick se instável
            tag.m_128405_(TAG_CONTAINMENT_FE, fe);

            // If the holder is not a player or is in creative mode, the charge stays at 0 and this
            // check runs again every tick.
            if (fe <= 0 && entity instanceof Player player && !player.m_7500_()) {
                // Contenção esgotada: o recipiente é consumido e explode
                stack.m_41774_(1);
                // The explosion has a power of 5 and no source entity. The NONE interaction means
                // it does not break blocks.
                level.m_254849_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 5.0f, Level.ExplosionInteraction.NONE);
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§d◈ [Armadilha de Penning Magnética — Antimatéria]")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("§7Bateria de Contenção Magnética: §b" + getContainmentFe(stack) + " / " + MAX_FE + " FE"));
        tooltip.add(Component.m_237113_("§c⚠ A queda de energia do contêiner provoca aniquilação matéria-antimatéria!"));
    }
}

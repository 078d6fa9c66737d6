/*
 * A 3D-modelled tablet item. It appends a cyan hint line to the tooltip inherited from
 * Mesozoic3dItem. When used, it has the client open the tablet screen through ClientTabletHandler,
 * while the server side only hands the held stack back.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.client.ClientTabletHandler;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.joml.Vector3f;

public class ExpeditionTabletItem extends Mesozoic3dItem {
    public ExpeditionTabletItem(Properties properties, ResourceLocation modelLocation, Vector3f translation, float scale) {
        super(properties, modelLocation, translation, scale);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The parent's tooltip lines come first, so the hint always ends up as the last line.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("security.mesozoic.tablet_hint")
            .m_130940_(ChatFormatting.AQUA));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_()) {
            // DistExecutor means ClientTabletHandler is only reached on the client distribution,
            // and the nested lambda delays touching that class until then.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientTabletHandler.openTabletScreen(player));
        }
        // The held stack is returned unchanged, with the m_5776_ flag passed on as the holder's
        // second argument.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }
}

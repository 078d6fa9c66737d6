/*
 * Places a FieldUTVEntity when the item is used on a block. The vehicle spawns in the cell next to
 * the clicked face, which must be loaded, free of fluid on both levels and resting on a sturdy top
 * face. It takes the player's yaw and, if present, the packed state and custom name stored on the
 * stack. It spawns only if its box is free of blocks and other entities. It is then claimed for
 * the player, and the stack shrinks unless the rule at the end keeps it.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSecurity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class FieldUTVItem extends Item {
    public FieldUTVItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // The client only reports success; all placement and stack changes happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // The cell is offset by the clicked face, so clicking the top of a block at y=64 targets
        // y=65.
        BlockPos target = context.m_8083_().m_121945_(context.m_43719_());
        if (!level.m_46805_(target)) return InteractionResult.FAIL;

        BlockPos below = target.m_7495_();
        if (!level.m_46805_(below)
            || !level.m_6425_(target).m_76178_()
            || !level.m_6425_(below).m_76178_()
            || !level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
            return InteractionResult.FAIL;
        }

        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        // Adding 0.5 to x and z centres the vehicle in the cell, while y sits on the cell's floor.
        FieldUTVEntity vehicle = new FieldUTVEntity(
            level,
            target.m_123341_() + 0.5,
            target.m_123342_(),
            target.m_123343_() + 0.5
        );
        vehicle.m_146922_(player == null ? 0.0F : player.m_146908_());
        // Bounds are synced before the collision test below, so the test uses the vehicle's real
        // box.
        vehicle.syncCollisionBounds();
        // Tag type 10 is the compound type, so a VehicleState entry of any other type is ignored.
        boolean restored = stack.m_41782_() && stack.m_41783_().m_128425_("VehicleState", 10);
        if (restored) vehicle.restorePackedVehicle(stack.m_41783_().m_128469_("VehicleState"));
        if (stack.m_41788_()) vehicle.m_6593_(stack.m_41786_());
        // Placement fails if the box hits blocks or overlaps any entity, and the stack is left
        // untouched.
        if (!level.m_45756_(vehicle, vehicle.m_20191_()) || !level.m_45933_(vehicle, vehicle.m_20191_()).isEmpty()) {
            return InteractionResult.FAIL;
        }
        if (!level.m_7967_(vehicle)) return InteractionResult.FAIL;

        VehicleSecurity.claimIfUnowned(vehicle, player);
        // The item is kept only when a fresh vehicle is placed by a player whose f_35937_ ability
        // flag is set. Restored vehicles, or placements with no player, always consume one item.
        if (restored || player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}

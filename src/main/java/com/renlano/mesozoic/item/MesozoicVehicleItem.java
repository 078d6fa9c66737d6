/*
 * Places a vehicle entity from this item, following the spec's mode: water vehicles go into water,
 * all others onto fluid-free solid ground. Use on a block, and for water vehicles also use in the
 * air through a source-only fluid ray trace, both lead to place. That method checks the spot,
 * builds the entity, tests its whole footprint and collisions, restores any saved state from the
 * stack, then spawns it and consumes the item. The tooltip lists the controls and, when the stack
 * has a VehicleState tag, its fuel and health.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSecurity;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class MesozoicVehicleItem extends Item {
    private final VehicleSpec spec;

    public MesozoicVehicleItem(Item.Properties properties, VehicleSpec spec) {
        super(properties);
        this.spec = spec;
    }

    public VehicleSpec spec() { return spec; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        
        // A water vehicle clicked onto a water block spawns inside that block; everything else
        // spawns in the block next to the clicked face.
        BlockPos p = spec.mode == VehicleSpec.Mode.WATER && context.m_43725_().m_6425_(context.m_8083_()).m_205070_(FluidTags.f_13131_)
            ? context.m_8083_() : context.m_8083_().m_121945_(context.m_43719_());
        // CONSUME on success, FAIL when any placement check rejects the spot.
        return place(context.m_43725_(), p, context.m_43723_(), context.m_43722_()) != null ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only water vehicles act on use in the air; they trace to the first water source block in
        // the player's view.
        if (spec.mode != VehicleSpec.Mode.WATER) return InteractionResultHolder.m_19098_(stack);
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        // The client returns success without placing anything; the server performs the placement.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        return place(level, hit.m_82425_(), player, stack) != null ? InteractionResultHolder.m_19096_(stack) : InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237115_(spec.mode == VehicleSpec.Mode.FLIGHT ? "tooltip.mesozoic.vehicle_flight_controls" : "tooltip.mesozoic.vehicle_drive_controls").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237115_("tooltip.mesozoic.vehicle_pickup").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237115_("tooltip.mesozoic.vehicle_battery").m_130940_(ChatFormatting.GRAY));
        if (stack.m_41782_() && stack.m_41783_().m_128441_("VehicleState")) {
            CompoundTag state = stack.m_41783_().m_128469_("VehicleState");
            // Fuel is shown against a fixed maximum of 1000, and health is cut down to an int.
            lines.add(Component.m_237110_("tooltip.mesozoic.vehicle_state", state.m_128451_("Fuel"), 1000, (int) state.m_128457_("Health")).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Returns the spawned vehicle, or null on any rejection; the stack only shrinks on the
     * non-null path.
     */
    public MesozoicVehicleEntity place(Level level, BlockPos at, Player player, ItemStack stack) {
        // Rejects the client side, empty stacks, stacks of another item and positions that are not
        // loaded.
        if (level.f_46443_ || stack.m_41619_() || !stack.m_150930_(this) || !level.m_46805_(at)) return null;
        boolean water = spec.mode == VehicleSpec.Mode.WATER;
        FluidState fluid = level.m_6425_(at);
        // Water vehicles need water at the spot; land and flying vehicles need no fluid there at
        // all.
        if (water ? !fluid.m_205070_(FluidTags.f_13131_) : !fluid.m_76178_()) return null;

        MesozoicVehicleEntity vehicle = (MesozoicVehicleEntity) spec.type().m_20615_(level);
        if (vehicle == null) return null;
        // Faces the player's yaw, or 0 when there is no player.
        vehicle.m_146922_(player == null ? 0 : player.m_146908_());
        // Centred in the block; a water vehicle sits at the fluid's surface height minus 0.22,
        // while the others sit on the block's base.
        vehicle.m_6034_(at.m_123341_() + 0.5, at.m_123342_() + (water ? fluid.m_76155_(level, at) - 0.22 : 0), at.m_123343_() + 0.5);
        // Bounds are synced after positioning so the box read next matches this spot.
        vehicle.syncCollisionBounds();
        AABB box = vehicle.m_20191_();
        // Every column under the vehicle's footprint must be loaded and able to hold it
        for (int x = (int) Math.floor(box.f_82288_); x <= Math.floor(box.f_82291_); x++) {
            for (int z = (int) Math.floor(box.f_82290_); z <= Math.floor(box.f_82293_); z++) {
                // Each column's floor is the block under the spawn level. Land vehicles need it
                // fluid-free with a sturdy top face, and water vehicles need water in the block
                // above it, at the spawn level.
                BlockPos floor = new BlockPos(x, at.m_123342_() - 1, z);
                if (!level.m_46805_(floor)) return null;
                if (water) {
                    if (!level.m_6425_(floor.m_7494_()).m_205070_(FluidTags.f_13131_)) return null;
                } else if (!level.m_6425_(floor).m_76178_() || !level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) return null;
            }
        }
        // Also rejects the spot when the box collides with blocks, or overlaps any living entity
        // or any entity passing the second test.
        if (!level.m_45756_(vehicle, box) || !level.m_6249_(vehicle, box, e -> e instanceof LivingEntity || e.m_5829_()).isEmpty()) return null;
        // Saved state and a custom name are copied from the stack before the entity is added to
        // the world.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("VehicleState")) vehicle.loadVehicleState(stack.m_41783_().m_128469_("VehicleState"));
        if (stack.m_41788_()) vehicle.m_6593_(stack.m_41786_());
        VehicleSecurity.claimIfUnowned(vehicle, player);
        if (!level.m_7967_(vehicle)) return null;
        // The stack shrinks for survival players, for a null player, and always when it carries
        // saved state; in creative only a stack without saved state is kept.
        if (player == null || !player.m_150110_().f_35937_ || (stack.m_41782_() && stack.m_41783_().m_128441_("VehicleState"))) stack.m_41774_(1);
        return vehicle;
    }
}

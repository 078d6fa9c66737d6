/*
 * Applies chassis damage rules, wrench repairs and path clearing to FieldUTVEntity and
 * MesozoicVehicleEntity vehicles. damage scales incoming hits and keeps a last-hit time in the
 * vehicle's persistent data. interact runs a chain of checks before spending a steel ingot for 25
 * health. clearVegetation breaks a bounded number of blocks in the vehicle's path on the server
 * and feeds the cost back as self-damage and slowdown. Any entity that is not a FieldUTVEntity is
 * cast to MesozoicVehicleEntity, so callers must pass one of the two.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.item.EngineeringWrenchItem;

import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

public final class VehicleMaintenance {
    private VehicleMaintenance() {}

    /**
     * The bypass tag returns the full amount before any cooldown, and the two exempt types return
     * 0 without touching the timestamp. The tag branch caps at 45 (amount 100 gives 45); otherwise
     * amount 30 gives 12, capped at 20.
     */
    public static float damage(Entity vehicle, DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return amount;
        if (source.m_276093_(DamageTypes.f_268585_) || source.m_276093_(DamageTypes.f_268469_)) return 0;
        CompoundTag tag = vehicle.getPersistentData();
        long time = vehicle.m_9236_().m_46467_();
        // Hits within 10 ticks of the last accepted one are ignored.
        if (tag.m_128441_("MesozoicChassisHit") && time - tag.m_128454_("MesozoicChassisHit") < 10) return 0;
        // The time is written only for hits that get this far, so the ten-tick window counts from
        // the last accepted hit.
        tag.m_128356_("MesozoicChassisHit", time);
        return source.m_269533_(DamageTypeTags.f_268415_) ? Math.min(45, amount * 0.65F) : Math.min(20, amount * 0.4F);
    }

    public static InteractionResult interact(Entity vehicle, Player player, InteractionHand hand) {
        ItemStack wrench = player.m_21120_(hand);
        if (!EngineeringWrenchItem.isWrenchTool(wrench)) return InteractionResult.PASS;
        // The client succeeds right after the wrench check; every later check runs on the server.
        if (vehicle.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // These refusals return FAIL without a message; the later refusals show a message and
        // return CONSUME.
        if (player.m_20280_(vehicle) > 64 || player.m_5833_()
                || VehicleSecurity.locked(vehicle)) return InteractionResult.FAIL;
        // The vehicle must be nearly still and the player must not be riding it.
        if (vehicle.m_20184_().m_82556_() > 0.0025 || player.m_20202_() == vehicle) return message(player, "repair_stop");
        // While the wrench is on cooldown, which is set to 10 ticks below, the interaction is
        // consumed silently.
        if (player.m_36335_().m_41519_(wrench.m_41720_())) return InteractionResult.CONSUME;
        float current = vehicle instanceof FieldUTVEntity utv ? utv.vehicleHealth() : ((MesozoicVehicleEntity) vehicle).health();
        // Health is on a 0..100 scale here.
        if (current >= 100) return message(player, "repair_full");
        // Each repair uses one steel ingot, except in creative mode.
        ItemStack spare = ItemStack.f_41583_;
        // The first matching inventory slot is the one spent.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.STEEL_INGOT.get())) { spare = player.m_150109_().m_8020_(i); break; }
        if (spare.m_41619_() && !player.m_7500_()) return message(player, "repair_material");
        // The message reports min(100, current + 25); for example, 90 is shown as 100.
        if (vehicle instanceof FieldUTVEntity utv) utv.repairDamage(25);
        else ((MesozoicVehicleEntity) vehicle).repairDamage(25);
        if (!player.m_7500_()) { spare.m_41774_(1); }
        player.m_36335_().m_41524_(wrench.m_41720_(), 10);
        vehicle.m_9236_().m_5594_(null, vehicle.m_20183_(), SoundEvents.f_11671_,
                SoundSource.PLAYERS, 0.45F, 1.3F);
        player.m_5661_(Component.m_237110_("message.mesozoic.repair_done",
                (int) Math.round(Math.min(100, current + 25))), true);
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult message(Player player, String key) {
        player.m_5661_(Component.m_237115_("message.mesozoic." + key), true);
        return InteractionResult.CONSUME;
    }

    public static void clearVegetation(Entity vehicle, Vec3 movement) {
        // Runs only on the server and only at a movement speed of at least 0.12.
        if (vehicle.m_9236_().f_46443_ || movement.m_165924_() < 0.12) return;
        // Fleet vehicles must be in LAND mode; a UTV always passes this check.
        if (vehicle instanceof MesozoicVehicleEntity fleet && fleet.spec().mode != VehicleSpec.Mode.LAND) return;
        LivingEntity pilot = vehicle instanceof FieldUTVEntity utv ? utv.m_6688_() : ((MesozoicVehicleEntity) vehicle).m_6688_();
        if (!(pilot instanceof ServerPlayer player) || player.m_5833_()) return;
        ServerLevel level = player.m_284548_();
        // Box swept by the horizontal part of the movement, then shrunk slightly.
        AABB cw = vehicle.m_20191_().m_82363_(movement.f_82479_, 0, movement.f_82481_).m_82406_(0.02);
        int logsBroken = 0;
        int foliageBroken = 0;
        TagKey<Block> logs = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "logs"));
        Iterator<BlockPos> positions = BlockPos.m_121940_(BlockPos.m_274561_(cw.f_82288_, cw.f_82289_ + 0.1, cw.f_82290_),
                BlockPos.m_274561_(cw.f_82291_, cw.f_82292_, cw.f_82293_)).iterator();
        while (positions.hasNext()) {
            // The iterator reuses a mutable position; take an immutable copy.
            BlockPos pos = positions.next().m_7949_();
            if (!level.m_46805_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            boolean log = state.m_204336_(BlockTags.f_13106_) || state.m_204336_(logs);
            boolean vegetation = state.m_204336_(BlockTags.f_13035_) || state.m_60713_(Blocks.f_50128_) || state.m_60713_(Blocks.f_50685_);
            // At most 4 logs and 12 other blocks per call; unbreakable blocks, refused permission,
            // a cancelled break event or a failed destroy are skipped and not counted.
            if ((!log && !vegetation) || (log && logsBroken >= 4) || (!log && foliageBroken >= 12)
                    || state.m_60800_(level, pos) < 0 || !player.m_142265_(level, pos)
                    || ForgeHooks.onBlockBreakEvent(level, player.f_8941_.m_9290_(), player, pos) < 0
                    || !level.m_46953_(pos, true, vehicle)) continue;
            if (log) logsBroken++;
            else foliageBroken++;
        }
        if (logsBroken > 0 || foliageBroken > 0) {
            boolean motorcycle = vehicle instanceof MesozoicVehicleEntity fleet && fleet.spec() == VehicleSpec.MOTORCYCLE;
            // Two logs and five foliage blocks on a non-motorcycle give 3.5, which becomes 8.75
            // after the division by 0.4.
            float impact = logsBroken * (motorcycle ? 3 : 1.5F) + foliageBroken * 0.1F;
            vehicle.m_6469_(vehicle.m_269291_().m_269264_(), impact / 0.4F);
            // Horizontal motion is scaled by 0.8 if any log broke, else by 0.95; vertical motion
            // is unchanged.
            vehicle.m_20256_(movement.m_82542_(logsBroken > 0 ? 0.8 : 0.95, 1, logsBroken > 0 ? 0.8 : 0.95));
        }
    }
}

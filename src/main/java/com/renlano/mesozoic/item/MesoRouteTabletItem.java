/*
 * Keeps a route of block positions, each with a speed and a stop time, in the tablet stack's tag,
 * then loads it into an explorer vehicle's pilot. Clicking a block adds a node, and sneak-clicking
 * clears the route. Using the tablet in the air changes the stop time, or the speed when sneaking.
 * program() reads the nodes back, checks range and ownership, and hands them to the vehicle. Each
 * node keeps the speed and stop that were set when it was added.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.entity.vehicle.MesoPilot;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSecurity;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class MesoRouteTabletItem extends Item {

    public MesoRouteTabletItem(Properties p) {
        super(p.m_41487_(1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext c) {
        if (c.m_43723_() == null) return InteractionResult.PASS;
        // Tag edits run only on the server. On the client the method returns success with no
        // change.
        if (!c.m_43725_().f_46443_) {
            CompoundTag tag = c.m_43722_().m_41784_();
            if (c.m_43723_().m_6144_()) tag.m_128473_("Route");
            else {
                ListTag list = tag.m_128437_("Route", 10);
                // Clicks past 64 nodes are ignored, but the node count is still reported.
                if (list.size() < 64) {
                    CompoundTag n = new CompoundTag();
                    // The node is the block beside the clicked face, not the clicked block, stored
                    // as a packed long.
                    n.m_128356_("Pos", c.m_8083_().m_121945_(c.m_43719_()).m_121878_());
                    // Speed defaults to 0.35 when it is unset, and the stop time defaults to 0
                    // ticks.
                    n.m_128347_("Speed", tag.m_128441_("RouteSpeed") ? tag.m_128459_("RouteSpeed") : 0.35D);
                    n.m_128405_("Stop", tag.m_128451_("RouteStop"));
                    list.add(n);
                    tag.m_128365_("Route", list);
                }
            }
            c.m_43723_().m_5661_(Component.m_237110_("mesopilot.nodes", tag.m_128437_("Route", 10).size()), true);
        }
        return InteractionResult.m_19078_(c.m_43725_().f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41784_();
            // Sneaking cycles the speed. Otherwise the stop time steps through 0, 100, 200 and 300
            // ticks, then wraps back to 0.
            if (player.m_6144_()) {
                double current = tag.m_128441_("RouteSpeed") ? tag.m_128459_("RouteSpeed") : 0.35D;
                // Cycles the speed 0.15 → 0.25 → 0.35 → 0.486 → 0.15. For example, 0.35 fails the
                // < 0.3 test and becomes 0.486, and any value of 0.4 or more wraps to 0.15.
                tag.m_128347_("RouteSpeed", current < 0.2D ? 0.25D : current < 0.3D ? 0.35D : current < 0.4D ? 0.486D : 0.15D);
            } else tag.m_128405_("RouteStop", (tag.m_128451_("RouteStop") + 100) % 400);
            // The shown speed is the speed × 72, rounded, so 0.486 gives 35 km/h. The stop ticks
            // are divided by 20 for seconds, so 300 gives 15s.
            player.m_5661_(Component.m_237113_("MesoRoute: " + Math.round((tag.m_128441_("RouteSpeed") ? tag.m_128459_("RouteSpeed") : 0.35D) * 72) + " km/h | station " + tag.m_128451_("RouteStop") / 20 + "s"), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public InteractionResult program(Player p, MesozoicVehicleEntity v, ItemStack stack) {
        if (v.spec() != VehicleSpec.EXPLORER) return InteractionResult.PASS;
        if (v.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // Rejects locked vehicles and players more than 8 blocks away, since the squared distance
        // limit is 64.
        if (VehicleSecurity.locked(v) || p.m_20280_(v) > 64D) return InteractionResult.FAIL;
        CompoundTag security = VehicleSecurity.data(v);
        // A player who is not the controlling passenger may program the vehicle only when it is
        // empty and its stored Owner UUID matches theirs.
        if (v.m_6688_() != p && (!v.m_20197_().isEmpty() || !security.m_128403_("Owner") || !security.m_128342_("Owner").equals(p.m_20148_()))) return InteractionResult.FAIL;
        ListTag list = stack.m_41784_().m_128437_("Route", 10);
        ArrayList<MesoPilot.Node> nodes = new ArrayList<>();
        for (Tag e : list) {
            CompoundTag n = (CompoundTag) e;
            BlockPos at = BlockPos.m_122022_(n.m_128454_("Pos"));
            // A single node farther than 192 blocks (squared distance 36864) from the vehicle
            // fails the whole route.
            if (at.m_123331_(v.m_20183_()) > 36864D) return InteractionResult.FAIL;
            nodes.add(new MesoPilot.Node(at, n.m_128451_("Stop"), n.m_128459_("Speed")));
        }
        // When sneaking, the recorded nodes are replaced by the list that MesoPilot.plan returns
        // toward the last node's position.
        if (p.m_6144_() && !nodes.isEmpty()) nodes = new ArrayList<>(MesoPilot.plan(v, nodes.get(nodes.size() - 1).pos()));
        // The route name is the tablet's custom name if it has one. Otherwise it is "Waypoint"
        // when sneaking or "Park tour".
        boolean ok = v.pilot.setRoute(nodes, stack.m_41788_() ? stack.m_41786_().getString() : p.m_6144_() ? "Waypoint" : "Park tour");
        // A rejected route also stops the pilot, and a warning sound and message follow.
        if (!ok) v.stopPilot();
        v.m_9236_().m_5594_(null, v.m_20183_(), (ok ? ModSounds.MESOPILOT_ROUTE : ModSounds.MESOPILOT_WARNING).get(), SoundSource.PLAYERS, 0.35F, 1F);
        p.m_5661_(Component.m_237115_(ok ? "mesopilot.route_ready" : "mesopilot.no_route"), true);
        return ok ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }
}

/*
 * Drives an explorer vehicle along a stored list of waypoints on its own while a supervising rider
 * stays aboard, and can plan such a list with a grid search. engage records the rider and start
 * point and sets CRUISING. tick is then called repeatedly: it advances index through route, waits
 * stopTicks at each node, re-samples terrain through sensedSafe and safe, and turns heading error
 * and any vehicle ahead into steering, throttle and brake for pilotInput. plan builds nodes that
 * setRoute accepts, and save and load persist route, index, name and waiting, with load finishing
 * by disengaging.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.ModSounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MesoPilot {
    /**
     * setRoute rejects longer lists, load drops entries past this count, and plan returns an empty
     * list for longer paths.
     */
    public static final int MAX_ROUTE_NODES = 64;
    /**
     * Budget of queue removals in plan before the search gives up and returns an empty list.
     */
    public static final int MAX_PLAN_NODES = 1024;
    /**
     * tick re-senses terrain and nearby entities only on ticks that are a multiple of this, so
     * readings can be up to three ticks old.
     */
    public static final int SENSOR_INTERVAL = 4;
    public enum State { STOPPED, CRUISING, FOLLOWING, TURNING, BRAKING, BLOCKED, ARRIVED }
    public record Node(BlockPos pos, int stopTicks, double speed) {
        /**
         * Clamps stopTicks to 0..1200 and speed to 0.03..0.486, replacing a non-finite speed with
         * 0.2 first; for example, speed 1.0 becomes 0.486 and NaN becomes 0.2.
         */
        public Node { pos = pos.m_7949_(); stopTicks = Math.max(0, Math.min(1200, stopTicks)); speed = Math.max(0.03, Math.min(0.486, Double.isFinite(speed) ? speed : 0.2)); }
    }
    /**
     * In plan, a ROAD floor costs 1 per step, ALLOWED costs 2 and any other floor 3; an AVOID
     * floor makes safe fail.
     */
    public static final TagKey<Block> ROAD = tag("autopilot_preferred_road");
    public static final TagKey<Block> ALLOWED = tag("autopilot_allowed_surface");
    public static final TagKey<Block> AVOID = tag("autopilot_avoid_surface");
    private static TagKey<Block> tag(String name) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("mesozoic", name)); }

    public final List<Node> route = new ArrayList<>();
    /**
     * Route position of the node being driven to; a value equal to route.size() means the route is
     * finished.
     */
    public int index;
    /**
     * Ticks spent inside the arrival radius of the current node, compared against its stopTicks.
     */
    public int waiting;
    public State state = State.STOPPED;
    /**
     * Set from the controlling passenger at engage; tick stops the pilot once the controller is
     * gone or different.
     */
    public UUID supervisor;
    public String name = "";
    public double targetSpeed;
    /**
     * Vehicle position at engage, used as the start of the first segment while index is 0.
     */
    private Vec3 entryPoint = Vec3.f_82478_;
    // Side and rear readings from the last sensor pass; steering brakes when the side it turns to is not clear.
    public boolean leftClear = true, rightClear = true, rearClear = true;
    /**
     * 0 means not yet sensed and forces a sensor pass on the next tick; 1 is clear and -1 is
     * blocked.
     */
    private double clearance = 0;
    /**
     * Speed cap from entities ahead; 0.486, the top node speed, means nothing is being followed.
     */
    private double followingSpeed = 0.486;
    /**
     * Consecutive blocked ticks, reset once the way is clear.
     */
    private int blockedTicks;
    public int sampledPositions;

    /**
     * For speed 0.4: 1.5 + 1.6 + 0.16 / 0.16 = 4.1 blocks; at rest it is 1.5.
     */
    public static double stoppingDistance(double speed) {
        return 1.5 + Math.abs(speed) * 4.0 + (speed * speed) / 0.16;
    }

    /**
     * Needs an explorer spec, a controller, fuel and an unfinished route; resetting clearance to 0
     * forces sensing on the first tick.
     */
    public boolean engage(MesozoicVehicleEntity v) {
        if (v.spec() != VehicleSpec.EXPLORER || v.m_6688_() == null || v.fuel() <= 0 || route.isEmpty() || index >= route.size()) return false;
        supervisor = v.m_6688_().m_20148_(); entryPoint = v.m_20182_();
        targetSpeed = 0; clearance = 0; blockedTicks = 0; state = State.CRUISING; return true;
    }
    public void disengage() { supervisor = null; targetSpeed = 0; state = State.STOPPED; }
    /**
     * A rejected list also clears the route and leaves the pilot BLOCKED; an accepted one resets
     * progress but does not engage.
     */
    public boolean setRoute(List<Node> nodes, String name) {
        if (nodes.isEmpty() || nodes.size() > MAX_ROUTE_NODES) { route.clear(); waiting = 0; index = 0; state = State.BLOCKED; return false; }
        route.clear(); route.addAll(nodes); waiting = 0; index = 0; this.name = name.substring(0, Math.min(40, name.length())); state = State.STOPPED; return true;
    }

    /** Checks a 3x3 sample grid around the feet: loaded chunks, a sturdy dry floor not tagged to avoid, and two free, fluid-free blocks of headroom. */
    public static boolean safe(MesozoicVehicleEntity v, BlockPos feet) {
        Level level = v.m_9236_();
        // Offsets run along world axes, not the vehicle's heading, giving nine positions, each
        // with a floor and two headroom checks.
        for (int side : new int[]{-1, 0, 1}) for (int forward : new int[]{-2, 0, 2}) {
            BlockPos p = feet.m_7918_(side, 0, forward);
            if (!level.m_46805_(p) || !level.m_46805_(p.m_7495_())) return false;
            BlockState floor = level.m_8055_(p.m_7495_());
            if (floor.m_204336_(AVOID) || !floor.m_60819_().m_76178_() || !floor.m_60783_(level, p.m_7495_(), Direction.UP)) return false;
            for (int height = 0; height < 2; height++) {
                BlockPos b = p.m_6630_(height);
                if (!level.m_8055_(b).m_60812_(level, b).m_83281_() || !level.m_6425_(b).m_76178_()) return false;
            }
        }
        return true;
    }

    /**
     * Samples three spots two blocks to the sides and rear, which only set the clear flags, then
     * probes straight ahead one block at a time and fails at the first unsafe probe. The probe
     * count is ceil(stoppingDistance) capped at 8; speed 0.4 gives 4.1, so probes 1 to 5.
     */
    public boolean sensedSafe(MesozoicVehicleEntity v) {
        sampledPositions = 0;
        double distance = v.m_20184_().m_165924_();
        int lookAhead = (int) Math.ceil(stoppingDistance(distance));
        double yaw = Math.toRadians(v.m_146908_());
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        // Forward turned a quarter turn; adding it samples one side and subtracting it samples the
        // other.
        Vec3 left = new Vec3(forward.f_82481_, 0, -forward.f_82479_);
        leftClear = safe(v, BlockPos.m_274446_(v.m_20182_().m_82549_(left.m_82490_(2))));
        rightClear = safe(v, BlockPos.m_274446_(v.m_20182_().m_82546_(left.m_82490_(2))));
        rearClear = safe(v, BlockPos.m_274446_(v.m_20182_().m_82546_(forward.m_82490_(2))));
        // Three calls of nine positions each, counted even when a call stopped early.
        sampledPositions += 27;
        for (int ahead = 1; ahead <= Math.min(8, lookAhead); ahead++) {
            BlockPos p = BlockPos.m_274561_(v.m_20185_() - Math.sin(yaw) * ahead, v.m_20186_() + 0.1, v.m_20189_() + Math.cos(yaw) * ahead);
            sampledPositions += 9;
            if (!safe(v, p)) return false;
        }
        return true;
    }

    public void tick(MesozoicVehicleEntity v) {
        // The pilot stops when there is no controller, the controller is not the supervisor, or
        // fuel runs out.
        if (v.m_6688_() == null || !v.m_6688_().m_20148_().equals(supervisor) || v.fuel() <= 0) { v.stopPilot(); return; }
        if (index >= route.size()) { state = State.ARRIVED; targetSpeed = 0; v.pilotInput(0,0,true); return; }
        Node node = route.get(index); Vec3 target = Vec3.m_82539_(node.pos);
        double distance = v.m_20182_().m_82554_(target);
        // Within 1.3 blocks the vehicle holds for stopTicks ticks, so stopTicks 20 holds 20 ticks;
        // it then advances index and brakes for this tick.
        if (distance < 1.3) {
            if (waiting++ < node.stopTicks) { state = State.STOPPED; targetSpeed=0; v.pilotInput(0,0,true); return; }
            index++; waiting = 0; v.pilotInput(0,0,true); return;
        }
        if (v.f_19797_ % SENSOR_INTERVAL == 0 || clearance == 0) clearance = sensedSafe(v) ? 1 : -1;
        if (clearance < 0) {
            // The sound plays only on the change into BLOCKED, not on every blocked tick.
            if (state != State.BLOCKED) v.m_9236_().m_5594_(null, v.m_20183_(),
                ModSounds.MESOPILOT_BRAKING.get(), SoundSource.PLAYERS, 0.35F, 1.0F);
            state = State.BLOCKED; targetSpeed=0; v.pilotInput(0,0,true);
            // The pilot gives up after more than 100 consecutive blocked ticks, and only once the
            // vehicle is nearly still.
            if (++blockedTicks > 100 && v.m_20184_().m_165924_() < 0.02) v.stopPilot();
            return;
        }
        blockedTicks = 0;
        Vec3 start = index > 0 ? Vec3.m_82539_(route.get(index - 1).pos) : entryPoint;
        Vec3 segment = target.m_82546_(start); double length = segment.m_82553_();
        if (length > 0.01) {
            // Aim at a point further along the segment, scaled by current speed.
            double along = Mth.m_14008_(v.m_20182_().m_82546_(start).m_82526_(segment) / (length * length), 0, 1);
            double speed = v.m_20184_().m_165924_();
            // Projects the vehicle onto the segment, clamps to 0..1, and aims 2 + 6 × speed blocks
            // further, capped at the segment end. With length 10, along 0.3 and speed 0.2: 0.3 +
            // 3.2 / 10 = 0.62 of the way.
            target = start.m_82549_(segment.m_82490_(Math.min(1.0, along + (2.0 + speed * 6.0) / length)));
        }
        Vec3 toTarget = target.m_82546_(v.m_20182_());
        // Uses the same yaw convention as the (-sin, cos) forward vector used elsewhere.
        float desiredYaw = (float) Math.toDegrees(Math.atan2(-toTarget.f_82479_, toTarget.f_82481_));
        float error = Mth.m_14177_(desiredYaw - v.m_146908_());
        // Steering is -error / 40 clamped to ±1, so a heading error of 40 degrees or more gives
        // full lock.
        float steering = Mth.m_14036_(-error / 40.0F, -1.0F, 1.0F);
        // Positive steering is checked against leftClear and negative steering against rightClear;
        // the vehicle brakes rather than turning into an unsafe side.
        if ((steering > 0 && !leftClear) || (steering < 0 && !rightClear)) { targetSpeed = 0; state = State.BRAKING; v.pilotInput(0,0,true); return; }
        // Slows for sharp turns: node speed 0.3 with a 55-degree error gives 0.3 × 0.5 = 0.15; the
        // 0.25 floor applies from 82.5 degrees.
        double desired = node.speed * Math.max(0.25, 1.0F - Math.abs(error) / 110.0F);
        boolean following = false;
        Vec3 ahead = new Vec3(-Math.sin(Math.toRadians(v.m_146908_())), 0, Math.cos(Math.toRadians(v.m_146908_())));
        // The bounding box is stretched forward by the stopping distance and grown by 0.3.
        AABB sensor = v.m_20191_().m_82369_(ahead.m_82490_(stoppingDistance(v.m_20184_().m_165924_()))).m_82400_(0.3);
        if (v.f_19797_ % SENSOR_INTERVAL == 0) {
            followingSpeed = 0.486;
            for (Entity nearby : v.m_9236_().m_6249_(v, sensor, e -> e.m_6084_() && e.m_20201_() != v)) {
                // Entities level with or behind the vehicle, with a non-positive dot product
                // against the heading, are ignored.
                if (nearby.m_20182_().m_82546_(v.m_20182_()).m_82526_(new Vec3(-Math.sin(Math.toRadians(v.m_146908_())), 0, Math.cos(Math.toRadians(v.m_146908_())))) <= 0) continue;
                // Allows 0.06 per block beyond three blocks: an entity five blocks away caps speed
                // at 0.12, and one within three blocks caps it at 0.
                followingSpeed = Math.min(followingSpeed, Math.max(0, (nearby.m_20270_(v) - 3.0F) * 0.06));
            }
        }
        // The cap persists between sensor ticks, so following stays on until a later pass finds
        // nothing ahead.
        desired = Math.min(desired, followingSpeed); targetSpeed = desired; following = followingSpeed < 0.486;
        // Brakes only when the vehicle is more than 0.02 over the desired speed; while braking,
        // throttle is 0.
        double current = v.m_20184_().m_165924_(); boolean brake = current > desired + 0.02;
        // Priority is braking, then following, then turning for errors over 15 degrees, else
        // cruising.
        state = brake ? State.BRAKING : (following ? State.FOLLOWING : (Math.abs(error) > 15 ? State.TURNING : State.CRUISING));
        v.pilotInput(steering, brake ? 0 : 1, brake);
    }

    /** A* search in two-block steps toward the target, preferring road surfaces; empty when no path is found within the node budget. */
    public static List<Node> plan(MesozoicVehicleEntity v, BlockPos target) {
        // Targets farther than 96 blocks (squared distance over 9216) return an empty list at
        // once.
        if (target.m_123331_(v.m_20183_()) > 96 * 96) return List.of();
        record Step(BlockPos p, double g, double f) {}
        PriorityQueue<Step> open = new PriorityQueue<>(Comparator.comparingDouble(Step::f));
        Map<BlockPos, Double> scores = new HashMap<>(); Map<BlockPos, BlockPos> previous = new HashMap<>();
        BlockPos start = v.m_20183_(); open.add(new Step(start, 0, 0)); scores.put(start, 0.0);
        int expanded = 0; BlockPos found = null;
        while (!open.isEmpty() && expanded++ < MAX_PLAN_NODES) {
            Step cur = open.remove();
            // Skips stale queue entries whose cost was later improved.
            if (cur.g > scores.getOrDefault(cur.p, Double.MAX_VALUE)) continue;
            // The goal counts as reached at a squared distance under 5, about 2.2 blocks.
            if (cur.p.m_123331_(target) < 5.0) { found = cur.p; break; }
            for (Direction direction : Direction.Plane.HORIZONTAL) for (int vertical : new int[]{0, 1, -1}) {
                BlockPos next = cur.p.m_5484_(direction, 2).m_7918_(0, vertical, 0);
                // Both the landing block and the block midway through the two-block step must pass
                // safe.
                if (!safe(v, next) || !safe(v, cur.p.m_121945_(direction).m_7918_(0, vertical, 0))) continue;
                // Floor cost by tag plus 2 for a height change; the queue orders by this cost plus
                // straight-line distance to the target.
                double cost = cur.g + (v.m_9236_().m_8055_(next.m_7495_()).m_204336_(ROAD) ? 1 : v.m_9236_().m_8055_(next.m_7495_()).m_204336_(ALLOWED) ? 2 : 3) + Math.abs(vertical) * 2;
                if (cost >= scores.getOrDefault(next, Double.MAX_VALUE)) continue;
                scores.put(next, cost); previous.put(next, cur.p); open.add(new Step(next, cost, cost + Math.sqrt(next.m_123331_(target))));
                // Only the first improving height step is taken per direction.
                break;
            }
        }
        if (found == null) return List.of();
        // Walks back through previous links, excluding start; each node gets stop 0 and speed
        // 0.25.
        List<Node> path = new ArrayList<>(); for (BlockPos p = found; p != null && !p.equals(start); p = previous.get(p)) { path.add(new Node(p, 0, 0.25)); if (path.size()>MAX_ROUTE_NODES) return List.of(); }
        Collections.reverse(path); return path;
    }

    /**
     * Stores each node's position as a single long alongside its stop ticks and speed.
     */
    public CompoundTag save() { CompoundTag t = new CompoundTag(); ListTag list = new ListTag(); for (Node n : route) { CompoundTag tag = new CompoundTag(); tag.m_128356_("Pos", n.pos.m_121878_()); tag.m_128405_("Stop", n.stopTicks); tag.m_128347_("Speed", n.speed); list.add(tag); } t.m_128365_("Route", list); t.m_128405_("Index", index); t.m_128359_("Name", name); t.m_128405_("Waiting", waiting); return t; }
    /**
     * Clamps index to 0..route.size() and waiting to 0..1200, truncates the name to 40 characters,
     * and ends disengaged, so a restored pilot needs a new engage.
     */
    public void load(CompoundTag t) { route.clear(); for (Tag raw : t.m_128437_("Route", 10)) { if (route.size() == MAX_ROUTE_NODES) break; CompoundTag n = (CompoundTag) raw; route.add(new Node(BlockPos.m_122022_(n.m_128454_("Pos")), n.m_128451_("Stop"), n.m_128459_("Speed"))); } index = Math.max(0, Math.min(route.size(), t.m_128451_("Index"))); waiting = Math.max(0, Math.min(1200, t.m_128451_("Waiting"))); name = t.m_128461_("Name"); if (name.length()>40) name = name.substring(0,40); disengage(); }
}

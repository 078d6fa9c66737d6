/*
 * Tracks one extinction event as a phase machine in which each call returns true only when it
 * changed state. Timed phases move on once age passes their limit, the rift storm waits for all
 * three rifts, and the boss methods drive the final fight. Every phase change resets age, and save
 * and load round-trip the state, clamping loaded numbers into range.
 */
package com.renlano.mesozoic.adventure.narrative;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class Stage17ExtinctionState {
    public static final int RADIUS = 128, OMEN_TICKS = 200, DESTABILIZING_TICKS = 300, AFTERMATH_TICKS = 200;
    public enum Phase { DORMANT, OMEN, DESTABILIZING, RIFT_STORM, EXTINCTION, FINAL_CONFRONTATION, AFTERMATH, RESOLVED }

    /**
     * stabilizedRifts is a bitmask with bit i set once rift i is stabilized; bossPhase is 0 with
     * no boss and counts from 1 to 3 during the fight.
     */
    public Phase phase = Phase.DORMANT; public int age, stabilizedRifts, bossPhase; public BlockPos anchor = BlockPos.f_121853_;
    public String dimension = "minecraft:overworld"; public final BlockPos[] nodes = new BlockPos[3]; public UUID boss;
    public boolean bossDefeated, faunaReleased;
    private final Set<UUID> rewarded = new HashSet<>();

    public boolean start(boolean stage16Complete, BlockPos at, String dimension) {
        if (!stage16Complete || phase != Phase.DORMANT) return false;
        anchor = at.m_7949_(); this.dimension = dimension; return transition(Phase.OMEN);
    }
    private boolean transition(Phase next) { phase = next; age = 0; return true; }
    public boolean stabilize(int index) {
        if (index < 0 || index >= 3) return false;
        // Each rift counts once: stabilize(1) sets bit 2, and a repeat call finds the bit set and
        // returns false.
        int bit = 1 << index; if ((stabilizedRifts & bit) != 0) return false; stabilizedRifts |= bit; return true;
    }
    public boolean advance(int ticks) {
        if (ticks <= 0 || phase == Phase.DORMANT || phase == Phase.RESOLVED) return false;
        // Adding in long avoids int overflow, and age is capped at 72000, the same cap load
        // applies.
        age = (int) Math.min(72_000L, (long) age + ticks);
        // Excess ticks are dropped: at age 190, advance(30) gives 220, moves to DESTABILIZING and
        // resets age to 0, not 20.
        if (phase == Phase.OMEN && age >= OMEN_TICKS) return transition(Phase.DESTABILIZING);
        if (phase == Phase.DESTABILIZING && age >= DESTABILIZING_TICKS) return transition(Phase.RIFT_STORM);
        // all three rift bits set
        if (phase == Phase.RIFT_STORM && stabilizedRifts == 7) return transition(Phase.EXTINCTION);
        // EXTINCTION and FINAL_CONFRONTATION never end here; only the boss methods move them on.
        if (phase == Phase.AFTERMATH && age >= AFTERMATH_TICKS) return transition(Phase.RESOLVED);
        return false;
    }
    public boolean beginBoss(UUID id) {
        // A boss can only be registered from EXTINCTION while none is set, and it starts at boss
        // phase 1.
        if (phase != Phase.EXTINCTION || boss != null || id == null) return false; boss = id; bossPhase = 1;
        return transition(Phase.FINAL_CONFRONTATION);
    }
    public boolean phaseReached(int next) {
        // Boss phases must come in order with no skips: from 1 only 2 is accepted, then 3, and
        // nothing past 3.
        if (phase != Phase.FINAL_CONFRONTATION || next != bossPhase + 1 || next > 3) return false; bossPhase = next; return true;
    }
    public boolean defeat(UUID id) {
        // Defeat counts only after the boss reached phase 3 and only for the registered id.
        if (phase != Phase.FINAL_CONFRONTATION || bossPhase != 3 || boss == null || !boss.equals(id) || bossDefeated) return false;
        bossDefeated = true; return transition(Phase.AFTERMATH);
    }
    public boolean interruptBoss(UUID id) {
        if (phase != Phase.FINAL_CONFRONTATION || bossDefeated || boss == null || !boss.equals(id)) return false;
        // Clearing boss and bossPhase and going back to EXTINCTION lets beginBoss register a new
        // boss, while stabilized rifts are kept.
        boss = null; bossPhase = 0; return transition(Phase.EXTINCTION);
    }
    /**
     * Rewards open only after defeat, and the set lets each player's claim succeed once.
     */
    public boolean claimReward(UUID player) { return bossDefeated && rewarded.add(player); }
    public boolean within(BlockPos pos) {
        // Only horizontal distance matters, so height is ignored; a point is inside when x*x+z*z
        // is at most 128*128, which is 16384.
        double x = (double) pos.m_123341_()-anchor.m_123341_(), z = (double) pos.m_123343_()-anchor.m_123343_(); return x*x+z*z <= RADIUS*RADIUS;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Phase", phase.ordinal()); t.m_128405_("Age", age); t.m_128405_("Rifts", stabilizedRifts);
        t.m_128405_("BossPhase", bossPhase); t.m_128356_("Anchor", anchor.m_121878_()); t.m_128359_("Dimension", dimension);
        if (boss != null) t.m_128362_("Boss", boss); t.m_128379_("Defeated", bossDefeated);
        t.m_128379_("FaunaReleased", faunaReleased);
        for (int i=0;i<3;i++) if (nodes[i] != null) t.m_128356_("Node"+i, nodes[i].m_121878_());
        // Ids are sorted so the same set always saves in the same order.
        ListTag ids = new ListTag(); rewarded.stream().sorted().forEach(id -> ids.add(StringTag.m_129297_(id.toString()))); t.m_128365_("Rewarded", ids);
        return t;
    }
    public static Stage17ExtinctionState load(CompoundTag t) {
        Stage17ExtinctionState s = new Stage17ExtinctionState();
        s.phase = Phase.values()[Math.max(0, Math.min(Phase.values().length-1, t.m_128451_("Phase")))];
        s.age = Math.max(0, Math.min(72_000, t.m_128451_("Age"))); s.stabilizedRifts = t.m_128451_("Rifts") & 7;
        s.bossPhase = Math.max(0, Math.min(3, t.m_128451_("BossPhase"))); s.anchor = BlockPos.m_122022_(t.m_128454_("Anchor"));
        if (t.m_128441_("Dimension")) s.dimension = t.m_128461_("Dimension");
        if (t.m_128403_("Boss")) s.boss = t.m_128342_("Boss"); s.bossDefeated = t.m_128471_("Defeated");
        s.faunaReleased = t.m_128471_("FaunaReleased");
        for (int i=0;i<3;i++) if (t.m_128441_("Node"+i)) s.nodes[i] = BlockPos.m_122022_(t.m_128454_("Node"+i));
        // 8 = string tag type
        for (Tag n : t.m_128437_("Rewarded", 8)) try { s.rewarded.add(UUID.fromString(n.m_7916_())); } catch (IllegalArgumentException ignored) {}
        return s;
    }
}

/*
 * Holds the saved state of one miniboss hunt fought around a fixed anchor block. The hunt stays
 * dormant until triggered, runs a 60-tick intro, then fights in one of three phases chosen from a
 * health ratio, and ends defeated or captured. Combat fields such as cooldown, windup, recovery,
 * poise and stagger immunity are public counters that other code ticks down. applyPoise and
 * advancePhase reset those counters when a stagger or phase change cuts an attack short. save and
 * load round-trip the fields through a CompoundTag; load clamps several values and skips the intro
 * for encounters saved mid-intro.
 */
package com.renlano.mesozoic.adventure.hunt;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;

public final class HuntEncounter {
	/**
	 * PHASE_1 to PHASE_3 must stay consecutive, because phase numbers 1 to 3 map to states as
	 * PHASE_1.ordinal() + phase - 1.
	 */
	public enum State { DORMANT, TRIGGERED, INTRO, PHASE_1, PHASE_2, PHASE_3, DEFEATED, CAPTURED }
	public final String profile, dimension; public final BlockPos anchor; public UUID boss, target; public State state = State.DORMANT; public boolean encounterStarted, introCompleted, training; public int phase, timer, transition, absentTicks, cooldown = 40,windup;
public int recovery,attack,attackTicks,sequence; public net.minecraft.world.phys.Vec3 aim = net.minecraft.world.phys.Vec3.f_82478_;public net.minecraft.world.phys.Vec3 lastPosition= net.minecraft.world.phys.Vec3.f_82478_; public int stuckTicks; public float poise; public int staggerImmunity; public long lastPoiseHit; public java.util.UUID forceTrigger;
/**
 * The hit time is recorded even while immune, and negative damage counts as zero. Example: poise
 * 10 and damage 12 clamp poise to 0, which gives 35 recovery ticks and 100 immunity ticks, cancels
 * the attack in progress and refills poise to the profile value. It returns true only on that
 * break.
 */
public boolean applyPoise(float damage,long now){lastPoiseHit=now;if(staggerImmunity>0)return false;poise=Math.max(0,poise-Math.max(0,damage));if(poise>0)return false;recovery=35;staggerImmunity=100;attackTicks=windup=0;cooldown=40;poise=MinibossCombatTuning.poise(MinibossProfile.byId(profile));return true;}
	public final Set<UUID> participants = new HashSet<>(); public int players = 1; public long nextPlayerSearch; public List<ServerPlayer> nearbyPlayers = List.of();
	/**
	 * Poise starts at the profile's full value; reset and a stagger restore the same value.
	 */
	public HuntEncounter(String profile,String dimension,BlockPos anchor){this.profile=profile;this.dimension=dimension;this.anchor=anchor.m_7949_();poise=MinibossCombatTuning.poise(MinibossProfile.byId(profile));}
	public boolean complete() { return state == State.DEFEATED || state == State.CAPTURED; }
	public boolean fighting() { return state == State.PHASE_1 || state == State.PHASE_2 || state == State.PHASE_3; }
	public void trigger() { if (state == State.DORMANT) { encounterStarted = true; state = State.TRIGGERED; timer = 0; } }
	/**
	 * Meant to be called once per tick. The call that moves TRIGGERED to INTRO also counts as the
	 * first intro tick, so the fight starts on the 60th call.
	 */
	public void advanceIntro() { if (state == State.TRIGGERED) { state = State.INTRO; timer = 0; } if (state == State.INTRO && ++timer >= 60) finishIntro(); }
	/**
	 * Raising phase to at least 1 sends a fresh encounter into PHASE_1, while a saved phase 2 or 3
	 * resumes in its own state.
	 */
	public void finishIntro() { introCompleted = true; phase = Math.max(1, phase); state = State.values()[State.PHASE_1.ordinal() + phase - 1]; cooldown = 40; timer = 0; }
	/**
	 * The phase only rises. Example: at phase 1, if the profile maps the ratio to 3, the fight
	 * jumps straight to PHASE_3 with a 25-tick transition and cleared attack timers. An equal or
	 * lower result returns false, so healing never drops the phase.
	 */
	public boolean advancePhase(float ratio) { if (!fighting()) return false; int next = MinibossProfile.byId(profile).phase(ratio); if (next <= phase) return false; phase = next; state = State.values()[State.PHASE_1.ordinal() + phase - 1]; transition = 25; attackTicks = windup = recovery = 0; cooldown = 40; return true; }
	public void reset() {
// Keeps boss, training and players, so a restarted hunt still refers to the same boss.
state=State.DORMANT;introCompleted=encounterStarted=false;target=null;stuckTicks=0;lastPosition=net.minecraft.world.phys.Vec3.f_82478_;recovery=attackTicks=windup=absentTicks=transition=timer=phase=0;cooldown=40;poise=MinibossCombatTuning.poise(MinibossProfile.byId(profile));staggerImmunity=0;participants.clear(); }
	public CompoundTag save() {
		CompoundTag tag = new CompoundTag(); tag.m_128405_("Recovery",recovery);tag.m_128405_("Cooldown",cooldown);tag.m_128350_("Poise",poise);tag.m_128405_("StaggerImmunity",staggerImmunity);tag.m_128356_("LastPoiseHit",lastPoiseHit);tag.m_128379_("Training",training);tag.m_128359_("Profile", profile); tag.m_128359_("Dimension", dimension); tag.m_128356_("Anchor", anchor.m_121878_());
		// Boss is written only when set, which matches the presence check in load.
		if (boss != null) tag.m_128362_("Boss", boss); tag.m_128359_("State", state.name()); tag.m_128379_("EncounterStarted", encounterStarted); tag.m_128379_("IntroCompleted", introCompleted); tag.m_128405_("Phase", phase); tag.m_128405_("Timer", timer); tag.m_128405_("Transition", transition); tag.m_128405_("AbsentTicks", absentTicks); tag.m_128405_("Players", players);
		ListTag players = new ListTag(); participants.forEach(id -> players.add(StringTag.m_129297_(id.toString()))); tag.m_128365_("Participants", players); return tag;
	}
	public static HuntEncounter load(CompoundTag tag) {
		HuntEncounter result = new HuntEncounter(tag.m_128461_("Profile"), tag.m_128461_("Dimension"), BlockPos.m_122022_(tag.m_128454_("Anchor")));
		// Poise is clamped to the range 0 to the profile maximum, and immunity and recovery to 0
		// to 100. Cooldown is clamped to 0 to 200 only if present; otherwise the constructor's 40
		// stays.
		if(tag.m_128441_("Poise"))result.poise=Math.max(0,Math.min(MinibossCombatTuning.poise(MinibossProfile.byId(result.profile)),tag.m_128457_("Poise")));result.staggerImmunity=Math.max(0,Math.min(100,tag.m_128451_("StaggerImmunity")));result.lastPoiseHit=tag.m_128454_("LastPoiseHit");result.recovery=Math.max(0,Math.min(100,tag.m_128451_("Recovery")));if(tag.m_128441_("Cooldown"))result.cooldown=Math.max(0,Math.min(200,tag.m_128451_("Cooldown")));result.training=tag.m_128471_("Training");
		// An unknown state name leaves the encounter DORMANT instead of failing the load.
		if (tag.m_128403_("Boss")) result.boss = tag.m_128342_("Boss"); try { result.state = State.valueOf(tag.m_128461_("State")); } catch (IllegalArgumentException ignored) { }
		result.encounterStarted = tag.m_128471_("EncounterStarted"); result.introCompleted = tag.m_128471_("IntroCompleted"); result.phase = Math.max(0, Math.min(3, tag.m_128451_("Phase"))); result.timer = tag.m_128451_("Timer"); result.transition = tag.m_128451_("Transition");
		// Players is at least 1, and Participants is read as a list of string entries.
		result.absentTicks = tag.m_128451_("AbsentTicks"); result.players = Math.max(1, tag.m_128451_("Players")); ListTag players = tag.m_128437_("Participants", 8);
		// Entries that are not valid UUIDs are dropped one by one, so the rest still load.
		for (int i = 0; i < players.size(); i++) try { result.participants.add(UUID.fromString(players.m_128778_(i))); } catch (IllegalArgumentException ignored) { }
		// An encounter saved during the trigger or intro resumes directly in its fight phase
		// without replaying the intro.
		if (result.state == State.INTRO || result.state == State.TRIGGERED) result.finishIntro();
		return result;
	}
}

/*
 * Runs the exo-suit's combat rules: a capped shield stored in the chest item's tag, hit location
 * by body part, activated powers, and event handlers that apply them. activate spends energy and
 * writes Cooldown_ and Active_ timestamps, and the attacking, hurt and tick handlers compare
 * Active_MATRIX, Active_FORTIFY and Active_TACTICAL_VISION against the current world time. hurt
 * scales the damage, wears the struck part, lets absorb take what it can from the shield and
 * pushes ShieldResume forward, and tick calls regenerate once that time has passed. activate,
 * attacking and hurt each write PassiveRechargeAfter 100 ahead of the current time.
 */
package com.renlano.mesozoic.suit;

import com.renlano.mesozoic.item.IronChronoMarkSuitItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class SuitSystems {
    /**
     * Shield ceilings: the Iron Chrono Mark suit gets 200 and every other stack gets 100, as
     * chosen in maxShield.
     */
    public static final float SHIELD_CAPACITY = 100f; public static final float IRON_MARK_SHIELD_CAPACITY = 200f;
    /**
     * REGEN_RATE is shield gained per successful regenerate call. The delays are added to the
     * world time in absorb: REGEN_DELAY after a hit, BROKEN_DELAY when a hit drains a positive
     * shield to exactly zero. REGEN_FE is the energy each regen step costs.
     */
    public static final float REGEN_RATE = 0.85f; public static final int REGEN_DELAY = 60; public static final int BROKEN_DELAY = 120; public static final int REGEN_FE = 80;
    /**
     * shield reports 0 for a broken suit and full capacity when no TechShield value is stored. It
     * clamps to [0, cap] and maps NaN or infinity to 0, so a stored 250 reads as 100 on a plain
     * suit. setShield applies the same clamp on write. regenerate's checks short-circuit, so
     * energy is drawn only if the suit is below max and ShieldResume has been reached.
     */
    private SuitSystems() {} public static float maxShield(ItemStack suit){return suit != null && suit.m_41720_() instanceof IronChronoMarkSuitItem ? IRON_MARK_SHIELD_CAPACITY : SHIELD_CAPACITY;} public static float shield(ItemStack suit){if(SuperSoldierSuitItem.isBroken(suit)) return 0; float cap=maxShield(suit); float v=suit.m_41784_().m_128441_("TechShield") ? suit.m_41783_().m_128457_("TechShield") : cap; return Float.isFinite(v)?Math.max(0,Math.min(cap,v)):0;} public static void setShield(ItemStack suit,float value){float cap=maxShield(suit); suit.m_41784_().m_128350_("TechShield", Float.isFinite(value)?Math.max(0,Math.min(cap,value)):0);} public static boolean regenerate(ItemStack suit,long time){
        // A regen step adds 0.85, or 0.85 × 1.8 = 1.53 on the Mark, and also repairs parts. absorb
        // blocks min(shield, damage): shield 30 against 50 damage leaves 0 and returns 20, with
        // resume at time + 120. Shield 100 against 10 leaves 90, with resume at time + 60. An
        // empty shield blocks nothing and still gets + 60. Math.max keeps an existing later resume
        // time from being shortened.
        if(suit.m_41720_() instanceof SuperSoldierSuitItem && shield(suit)<maxShield(suit) && time>=suit.m_41784_().m_128454_("ShieldResume") && SuperSoldierSuitItem.consumeEnergy(suit,REGEN_FE)){boolean mark=suit.m_41720_() instanceof IronChronoMarkSuitItem; setShield(suit,shield(suit)+(mark? REGEN_RATE*1.8f:REGEN_RATE)); SuperSoldierSuitItem.repairAllParts(suit,mark?0.45f:0.25f); return true;} return false;} public static float absorb(ItemStack suit,float damage,long time){if(!(suit.m_41720_() instanceof SuperSoldierSuitItem)||damage<=0||!Float.isFinite(damage)) return damage; float current=shield(suit),blocked=Math.min(current,damage); setShield(suit,current-blocked); suit.m_41784_().m_128356_("ShieldResume", Math.max(suit.m_41784_().m_128454_("ShieldResume"), time+(current>0&&current==blocked?BROKEN_DELAY:REGEN_DELAY))); return damage-blocked;}

    /**
     * Picks which part a hit lands on. Sources with the f_268549_ tag go to a random leg.
     * Otherwise, with a direct entity, height picks head or legs and the sideways angle picks arm
     * or torso. With no direct entity, a uniformly random part is chosen.
     */
    public static SuperSoldierSuitItem.BodyPart resolveHitBodyPart(ServerPlayer player, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268549_)) {
            return player.m_217043_().m_188499_() ? SuperSoldierSuitItem.BodyPart.LEFT_LEG : SuperSoldierSuitItem.BodyPart.RIGHT_LEG;
        }
        
        Entity direct = source.m_7640_();
        if (direct != null) {
            // Compares the source entity's vertical midpoint with the player's base height to get
            // how high on the body the hit came from.
            double relY = (direct.m_20186_() + direct.m_20206_() * 0.5D) - player.m_20186_();
            // Dividing by at least 1.0 means a player shorter than 1.0 gets smaller ratios. For a
            // 1.8-tall player, a source centred 1.5 above gives 0.83, which is a head hit, and one
            // centred 0.5 above gives 0.28, which is a leg hit.
            double heightRatio = relY / Math.max(1.0D, player.m_20206_());
            
            if (heightRatio >= 0.78D) return SuperSoldierSuitItem.BodyPart.HEAD;
            if (heightRatio <= 0.38D) {
                return isLeftSideHit(player, direct.m_20182_()) ? SuperSoldierSuitItem.BodyPart.LEFT_LEG : SuperSoldierSuitItem.BodyPart.RIGHT_LEG;
            }
            
            // The direction is normalised in 3D, so a source far above or below the player shrinks
            // the sideways dot and pushes the result toward TORSO.
            Vec3 toSource = direct.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            // Turning the yaw by 90 degrees gives a horizontal vector at right angles to where the
            // player faces. Its sign decides left versus right here and in isLeftSideHit.
            Vec3 rightVec = Vec3.m_82498_(0.0F, player.m_146908_() + 90.0F).m_82541_();
            double sideDot = toSource.m_82526_(rightVec);
            
            // The ±0.35 band sends roughly frontal and rear hits to the torso. Only clearly
            // sideways sources hit an arm.
            if (sideDot < -0.35D) return SuperSoldierSuitItem.BodyPart.LEFT_ARM;
            if (sideDot > 0.35D) return SuperSoldierSuitItem.BodyPart.RIGHT_ARM;
            return SuperSoldierSuitItem.BodyPart.TORSO;
        }
        
        SuperSoldierSuitItem.BodyPart[] all = SuperSoldierSuitItem.BodyPart.values();
        return all[player.m_217043_().m_188503_(all.length)];
    }
    
    /**
     * Unlike the arm test, there is no dead zone: a dot of exactly 0 counts as the right side.
     */
    private static boolean isLeftSideHit(ServerPlayer player, Vec3 hitPos) {
        Vec3 toSource = hitPos.m_82546_(player.m_20182_()).m_82541_();
        Vec3 rightVec = Vec3.m_82498_(0.0F, player.m_146908_() + 90.0F).m_82541_();
        return toSource.m_82526_(rightVec) < 0;
    }

    /**
     * Rejects the power without any cost if it is null, the chest item is not a suit, a
     * player-state check fails, the power is unavailable for this suit (which also sends a
     * message), or the Cooldown_ time is still ahead. Energy is consumed only after all of these
     * pass.
     */
    public static boolean activate(ServerPlayer player,SuitPower power){ItemStack suit=player.m_6844_(EquipmentSlot.CHEST); if(power==null||!(suit.m_41720_() instanceof SuperSoldierSuitItem)||!player.m_6084_()||player.m_5833_()) return false; if(!power.isAvailableFor(suit)){player.m_5661_(Component.m_237113_("§c[Exo-Suit] Este poder é exclusivo da armadura Iron Chrono Mark LXXXV!"), true); return false;} long now=player.m_284548_().m_46467_(); CompoundTag tag=suit.m_41784_(); if(now<tag.m_128454_("Cooldown_"+power.name()) || !SuperSoldierSuitItem.consumeEnergy(suit,power.energy)) return false;
        boolean mark = suit.m_41720_() instanceof IronChronoMarkSuitItem;
        // Only MATRIX lasts longer on the Mark: a base duration of 100 becomes 140, truncated to
        // an int.
        int effectiveDuration = mark && power == SuitPower.MATRIX ? (int)(power.duration * 1.4f) : power.duration;
        // Mark cooldowns are 75% of the base with a floor of 4: 200 becomes 150, and 4 would
        // become 3 but is raised back to 4.
        int effectiveCooldown = mark ? Math.max(4, (int)(power.cooldown * 0.75f)) : power.cooldown;

        // These timestamps are written before the power runs. That is why a failed weapon shot
        // below must remove them again.
        tag.m_128356_("PassiveRechargeAfter", now+100); tag.m_128356_("Cooldown_"+power.name(), now+effectiveCooldown); tag.m_128356_("Active_"+power.name(), now+effectiveDuration);
        
        switch(power){
            case MATRIX:{
                int lvl = mark ? 3 : 2;
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, effectiveDuration, lvl, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, effectiveDuration, 4, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, effectiveDuration, mark ? 2 : 1, false, false));
                player.m_284548_().m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 32, 0.8, 0.8, 0.8, 0.12);
                player.m_5661_(Component.m_237113_("§b§l[MODO MATRIX ATIVO] §7Tempo desacelerado em 88% — Golpes sem recuo de invencibilidade!"), true);
                break;
            }
            case DASH:{
                // Vertical speed is at least 0.32, so dashing while looking straight down still
                // lifts: -1.6 × 0.65 + 0.25 = -0.79, raised to 0.32.
                Vec3 v=player.m_20154_().m_82490_(mark?2.2:1.6); player.m_20334_(v.f_82479_,Math.max(0.32,v.f_82480_*0.65+0.25),v.f_82481_); player.f_19864_=true; player.m_284548_().m_8767_(ParticleTypes.f_235902_, player.m_20185_(),player.m_20186_()+1.0,player.m_20189_(),1,0,0,0,0); break;
            }
            case KINETIC_PULSE:{
                double radius = mark ? 9 : 6.5; float dmg = mark ? 26.0f : 14.0f;
                // The box search is followed by a squared-distance check, so targets in the box
                // corners are excluded and the pulse reaches a sphere. f_19802_ is zeroed before
                // each hit, as the MATRIX cleave also does.
                for(LivingEntity mob:player.m_284548_().m_6443_(LivingEntity.class,player.m_20191_().m_82400_(radius),e->SuitArsenal.canHit(player,e))) if(player.m_20280_(mob)<=radius*radius){mob.f_19802_=0; mob.m_147240_(mark?2.0:1.4,player.m_20185_()-mob.m_20185_(),player.m_20189_()-mob.m_20189_()); mob.m_6469_(player.m_269291_().m_269075_(player),dmg);}
                player.m_284548_().m_8767_(ParticleTypes.f_123813_, player.m_20185_(),player.m_20186_()+0.8,player.m_20189_(),6,1.2,0.3,1.2,0.05); break;
            }
            case FORTIFY:{
                // Refills the shield to its capacity regardless of ShieldResume.
                setShield(suit,maxShield(suit));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,effectiveDuration,mark?2:1,false,false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_,effectiveDuration,mark?3:1,false,false));
                break;
            }
            case LASER:
            case MISSILE:
            case GUNFIRE:
            case UNIBEAM:
            case NANO_SWARM:
            case OMEGA_REPULSOR:
                // If SuitArsenal.fire reports no shot, the energy is added back and the cooldown
                // and active keys are removed, so the power can be retried at once. It returns
                // without sound or sync, but PassiveRechargeAfter stays moved forward.
                if(!SuitArsenal.fire(player,power)){
                    SuperSoldierSuitItem.setEnergy(suit, SuperSoldierSuitItem.getEnergy(suit)+power.energy);
                    tag.m_128473_("Cooldown_"+power.name());
                    tag.m_128473_("Active_"+power.name());
                    return false;
                }
                break;
            default:
                break;
        }
        
        // DASH, KINETIC_PULSE and FORTIFY have no case of their own here and share the LASER sound
        // through default.
        SoundEvent sound;
        switch (power) {
            case MISSILE:
            case NANO_SWARM:
                sound = SoundEvents.f_11932_;
                break;
            case MATRIX:
                sound = SoundEvents.f_12377_.get();
                break;
            case GUNFIRE:
                sound = SoundEvents.f_11847_;
                break;
            case UNIBEAM:
                sound = SoundEvents.f_215771_;
                break;
            case OMEGA_REPULSOR:
                sound = SoundEvents.f_12521_;
                break;
            case LASER:
            default:
                sound = SoundEvents.f_11739_;
                break;
        }
        
        // GUNFIRE plays quieter than the other powers, and MATRIX plays at a lower pitch.
        player.m_284548_().m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 
            power == SuitPower.GUNFIRE ? 0.35f : 0.65f, 
            power == SuitPower.MATRIX ? 0.65f : 1.4f);
        SuperSoldierSuitItem.syncEquippedSuit(player); return true;}
    /**
     * Runs for any living entity attacked with a server player recorded as the source, whether or
     * not the attack later lands. During MATRIX it slows the primary target to 10% of its
     * velocity, zeroes its f_19802_, and triggers a cleave.
     */
    @SubscribeEvent public static void attacking(LivingAttackEvent event){if(event.getSource().m_7639_() instanceof ServerPlayer player){ItemStack suit=player.m_6844_(EquipmentSlot.CHEST); if(suit.m_41720_() instanceof SuperSoldierSuitItem){
            long now=player.m_284548_().m_46467_();
            CompoundTag tag=suit.m_41784_();
            tag.m_128356_("PassiveRechargeAfter", now+100);
            
            if(tag.m_128454_("Active_MATRIX")>now){
                LivingEntity primary=event.getEntity();
                primary.f_19802_=0;
                primary.m_20256_(primary.m_20184_().m_82490_(0.1));
                player.m_284548_().m_8767_(ParticleTypes.f_123797_, primary.m_20185_(), primary.m_20186_()+primary.m_20206_()*0.5, primary.m_20189_(), 8, 0.25, 0.25, 0.25, 0.15);
                player.m_284548_().m_8767_(ParticleTypes.f_123810_, primary.m_20185_(), primary.m_20186_()+primary.m_20206_()*0.5, primary.m_20189_(), 4, 0.2, 0.2, 0.2, 0.05);
                // Cleave nearby targets at most once per tick
                if (player.getPersistentData().m_128454_("MatrixCleaveTick") != now) {
                    // The stamp is written before the cleave loop. The cleave's own damage calls
                    // raise attack events in the same tick, and those nested calls then skip the
                    // cleave instead of cleaving again.
                    player.getPersistentData().m_128356_("MatrixCleaveTick", now);
                    boolean mark = suit.m_41720_() instanceof IronChronoMarkSuitItem;
                    // Cleave damage is fixed at 22 on the Mark and 14 otherwise, whatever the
                    // primary hit dealt. It reaches every other hittable entity within 4.8 of the
                    // player.
                    float cleaveDamage = mark ? 22.0f : 14.0f;
                    for (LivingEntity nearby : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(4.8), e -> e != primary && SuitArsenal.canHit(player, e))) {
                        nearby.f_19802_ = 0;
                        nearby.m_6469_(player.m_269291_().m_269075_(player), cleaveDamage);
                        nearby.m_20256_(nearby.m_20184_().m_82490_(0.1));
                        player.m_284548_().m_8767_(ParticleTypes.f_123766_, nearby.m_20185_(), nearby.m_20186_()+nearby.m_20206_()*0.5, nearby.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
            }
    }}}
    
    @SubscribeEvent public static void hurt(LivingHurtEvent event){
        // Sources carrying the f_268738_ tag bypass all suit handling, and so does a broken suit.
        if(event.getEntity() instanceof ServerPlayer p && !event.getSource().m_269533_(DamageTypeTags.f_268738_)){
            ItemStack suit=p.m_6844_(EquipmentSlot.CHEST);
            if(suit.m_41720_() instanceof SuperSoldierSuitItem && !SuperSoldierSuitItem.isBroken(suit)){
                long now=p.m_284548_().m_46467_();
                CompoundTag tag=suit.m_41784_();
                tag.m_128356_("PassiveRechargeAfter", now+100);

                float damage=event.getAmount();
                // The two reductions multiply when both are active: 20 damage on the Mark becomes
                // 5 under MATRIX and then 1.75 under FORTIFY.
                if(tag.m_128454_("Active_MATRIX")>now) damage*=0.25f;
                if(tag.m_128454_("Active_FORTIFY")>now) damage*=suit.m_41720_() instanceof IronChronoMarkSuitItem ? 0.35f : 0.55f;
                
                // The shield is read before absorb so the loss can be measured afterward for
                // durability wear and effects.
                float old=shield(suit);
                
                // For f_268549_ sources, both legs take 1.1× damage, while the message shows the
                // leg that was chosen at random.
                SuperSoldierSuitItem.BodyPart hitPart = resolveHitBodyPart(p, event.getSource());
                if (event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
                    SuperSoldierSuitItem.damagePart(suit, SuperSoldierSuitItem.BodyPart.LEFT_LEG, damage * 1.1f, now);
                    SuperSoldierSuitItem.damagePart(suit, SuperSoldierSuitItem.BodyPart.RIGHT_LEG, damage * 1.1f, now);
                } else {
                    // Part wear uses the reduced damage before the shield takes any of it, with a
                    // floor of 1.5: 0.5 damage wears 1.5, and 10 damage wears 14.
                    SuperSoldierSuitItem.damagePart(suit, hitPart, Math.max(1.5f, damage * 1.4f), now);
                }
                
                float partIntegrity = SuperSoldierSuitItem.getPartIntegrity(suit, hitPart);
                // At or above 75 the integrity is shown with the §a code, at or above 40 with §e,
                // and otherwise with §c. The percentage is truncated to an int.
                String color = partIntegrity >= 75.0f ? "§a" : (partIntegrity >= 40.0f ? "§e" : "§c");
                p.m_5661_(Component.m_237113_("§b[Exo-Suit Impacto] §f" + hitPart.ptLabel + ": " + color + (int)partIntegrity + "%"), true);
                
                event.setAmount(absorb(suit,damage,now));
                
                if(old>shield(suit)) {
                    // Item durability drops by one point per 5 shield lost, rounded up, with a
                    // minimum of 1: a loss of 12 costs 3, and a loss of 0.85 costs 1.
                    suit.m_41622_(Math.max(1,(int)Math.ceil((old-shield(suit))/5f)),p,e->e.m_21166_(EquipmentSlot.CHEST)); 
                    // An emptied shield gets more particles and a different sound than a partial
                    // loss.
                    p.m_284548_().m_8767_(ParticleTypes.f_175830_,p.m_20185_(),p.m_20186_()+1.0,p.m_20189_(),shield(suit)==0?16:4,0.3,0.4,0.3,0.05); 
                    p.m_284548_().m_5594_(null,p.m_20183_(),shield(suit)==0?SoundEvents.f_11983_:SoundEvents.f_12346_,SoundSource.PLAYERS,0.6f,1.2f);
                }
                SuperSoldierSuitItem.syncEquippedSuit(p);
            }
        }
    }
    
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event){
        // Runs at the end phase, and only for players that pass the same two state checks as
        // activate.
        if(event.phase==TickEvent.Phase.END && event.player.m_6084_() && !event.player.m_5833_()){
            ItemStack suit=event.player.m_6844_(EquipmentSlot.CHEST);
            boolean wearing=suit.m_41720_() instanceof SuperSoldierSuitItem;
            if (wearing && !SuperSoldierSuitItem.isBroken(suit) && suit.m_41782_()) {
                long levelNow = event.player.m_9236_().m_46467_();
                // This block can run on both logical sides. Effects are added only when the
                // level's f_46443_ flag is false.
                if (suit.m_41783_().m_128454_("Active_MATRIX") > levelNow) {
                    for (Mob mob : event.player.m_9236_().m_6443_(
                            Mob.class, 
                            event.player.m_20191_().m_82400_(22.0), 
                            e -> e.m_6084_() && SuitArsenal.canHit(event.player, e))) {
                        
                        Vec3 mv = mob.m_20184_();
                        // Horizontal speed drops to 12% and upward speed to 25%, but falling keeps
                        // 50%, so mobs still come down. The 22 search is a box, not a sphere.
                        mob.m_20334_(mv.f_82479_ * 0.12, mv.f_82480_ > 0 ? mv.f_82480_ * 0.25 : mv.f_82480_ * 0.50, mv.f_82481_ * 0.12);
                        mob.f_20900_ *= 0.1f;
                        mob.f_20902_ *= 0.1f;
                        
                        if (!event.player.m_9236_().f_46443_) {
                            // Effects lasting 10 are reapplied every tick while MATRIX is active,
                            // so they persist only for the duration of the field.
                            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 5, false, false));
                            mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 10, 0, false, false));
                        }
                    }
                    
                    for (Projectile proj : event.player.m_9236_().m_6443_(
                            Projectile.class,
                            event.player.m_20191_().m_82400_(22.0),
                            e -> e.m_19749_() != event.player)) {
                        // Every projectile not owned by this player loses speed each tick, so the
                        // slowing compounds: after two ticks it keeps 0.18 × 0.18 ≈ 3% of its
                        // speed.
                        proj.m_20256_(proj.m_20184_().m_82490_(0.18));
                    }
                }
            }
            
            if (event.player instanceof ServerPlayer p) {
                // The stored flag detects changes in whether the suit is worn. Putting the suit on
                // calls triggerSuitEntry, and taking it off clears the flag.
                boolean wasWearing = p.getPersistentData().m_128471_("MesoWasWearingSuit");
                if (wearing && !wasWearing) {
                    SuperSoldierSuitItem.triggerSuitEntry(suit, p.m_284548_(), p);
                } else if (!wearing && wasWearing) {
                    p.getPersistentData().m_128379_("MesoWasWearingSuit", false);
                }

                if (wearing && !SuperSoldierSuitItem.isBroken(suit)) {
                    long now = p.m_284548_().m_46467_();
                    CompoundTag tag = suit.m_41784_();
                    
                    if (tag.m_128441_("SuitEnterStartTick")) {
                        long elapsed = now - tag.m_128454_("SuitEnterStartTick");
                        // Entry cues fire only when the elapsed time is exactly 18, 28 or 36, so a
                        // tick that is skipped loses its cue.
                        if (elapsed == 18L) {
                            p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_12311_, SoundSource.PLAYERS, 0.75f, 1.15f);
                            p.m_284548_().m_8767_(ParticleTypes.f_175830_, p.m_20185_(), p.m_20186_()+0.45D, p.m_20189_(), 10, 0.25D, 0.15D, 0.25D, 0.03D);
                        } else if (elapsed == 28L) {
                            p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11669_, SoundSource.PLAYERS, 0.45f, 1.65f);
                            p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_12009_, SoundSource.PLAYERS, 0.65f, 1.35f);
                            p.m_284548_().m_8767_(ParticleTypes.f_175830_, p.m_20185_(), p.m_20186_()+1.15D, p.m_20189_(), 14, 0.32D, 0.22D, 0.32D, 0.04D);
                        } else if (elapsed == 36L) {
                            p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.75f, 1.55f);
                            p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.6f, 1.75f);
                            for (int i = 0; i < 16; i++) {
                                // Places 16 particles 22.5 degrees apart on a circle of radius
                                // 0.85 at chest height.
                                double angle = (Math.PI * 2.0D) * i / 16.0D;
                                double rx = p.m_20185_() + Math.cos(angle) * 0.85D;
                                double rz = p.m_20189_() + Math.sin(angle) * 0.85D;
                                p.m_284548_().m_8767_(ParticleTypes.f_123810_, rx, p.m_20186_()+1.0D, rz, 1, 0.02D, 0.08D, 0.02D, 0.02D);
                            }
                        }
                    }
                    
                    boolean mark = suit.m_41720_() instanceof IronChronoMarkSuitItem;
                    boolean recharged = SuitMaintenance.passiveRecharge(suit,now);
                    boolean realPlayer = !(p instanceof FakePlayer);
                    
                    // Bonus energy and part repair from a passive recharge go only to players that
                    // are not FakePlayer instances.
                    if (realPlayer && recharged) {
                        SuperSoldierSuitItem.setEnergy(suit, SuperSoldierSuitItem.getEnergy(suit) + (mark ? 320 : 180));
                        SuperSoldierSuitItem.repairAllParts(suit, mark ? 0.40f : 0.20f);
                    }
                    
                    boolean regenerated = false;
                    // Real players regenerate the shield only while holding at least 1500 energy.
                    // FakePlayer instances always try, but regenerate still has to pay REGEN_FE.
                    if (!realPlayer || SuperSoldierSuitItem.getEnergy(suit) >= 1500) {
                        regenerated = regenerate(suit, now);
                    }
                    
                    // Suit data is synced only on ticks divisible by 5, which limits sync traffic
                    // during steady regeneration.
                    if (realPlayer && (recharged || regenerated) && now % 5L == 0L) {
                        SuperSoldierSuitItem.syncEquippedSuit(p);
                    }
                    
                    // Returning here limits the tactical-vision scan to every fifth tick. The
                    // effect lasts 15, so it carries over between scans.
                    if (now % 5L != 0L) return;
                    boolean vision = tag.m_128454_("Active_TACTICAL_VISION") > now;
                    if (vision) {
                        for (Mob mob : p.m_284548_().m_6443_(Mob.class, p.m_20191_().m_82400_(24), e -> e.m_6084_())) {
                            // 576 is 24 squared, which turns the box search into a sphere of
                            // radius 24.
                            if (p.m_20280_(mob) <= 576) mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 15, 0, false, false));
                        }
                    }
                }
            }
        }
    }
}

/*
 * Keeps the tame-companion state of a mob that must also be a Dinosaur, and turns player actions
 * into changes to it. Saddle, order and bond live in the low byte of the dinosaur's
 * companionFlags. Meal and trainer cooldowns, the scout target, the jump charge and the ability
 * cooldown are fields here, and save and load carry them in a nested tag. interact is the player
 * entry point: it tames or feeds on sneak with food, saddles, cycles orders or mounts. The ridden
 * methods turn rider input into motion, and a strong jump can fire a species area attack.
 * MovementGoal and DefenseGoal read the order and bond each tick, and tick ejects invalid riders
 * and clears targeting.
 */
package com.renlano.mesozoic.fauna;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.LocomotionType;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TriceratopsEntity;
import com.renlano.mesozoic.TyrannosaurusEntity;
import com.renlano.mesozoic.adventure.hunt.HuntEvents;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkTribeManager;
import com.renlano.mesozoic.item.DinosaurSaddleItem;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

/** Handles the taming bond, orders, saddling, riding and owner defence of a dinosaur companion. */
public final class AnimalCompanionControl {
    /**
     * flags stores the ordinal in three bits, so this declaration order is what saved flags mean.
     * The empty-hand sneak click cycles through the values in this order, wrapping from SCOUT back
     * to ROAM.
     */
    public enum Order { ROAM, FOLLOW, WAIT, DEFEND, SCOUT }

    /**
     * The same object as animal, seen as a pathfinding mob. The constructor casts it, so a mob
     * that is not a Dinosaur fails with a ClassCastException.
     */
    private final PathfinderMob mob;
    private final Dinosaur animal;
    /**
     * The player currently feeding an unowned animal. It is cleared once the bond completes, and
     * while trainerUntil lies ahead it locks out other feeders.
     */
    private UUID trainer;
    /**
     * Game time before which no meal is accepted. Both taming and feeding push it 60 ticks ahead.
     */
    private long nextMeal;
    /**
     * Game time until which the current trainer holds exclusive taming rights, 1200 ticks after
     * their last meal.
     */
    private long trainerUntil;
    /**
     * Game time before which a charged jump will not fire the mounted ability again.
     */
    private long nextSpecialAbility;
    /**
     * Pending jump strength, 0 when none is queued, otherwise 0.2 to 1.0 from requestJump.
     * riddenTick uses it up on the next grounded server tick.
     */
    private float jump;
    /**
     * Countdown shared with MovementGoal, which repaths when it reaches zero. whistleScout zeroes
     * it so the new destination is pathed at once.
     */
    private int repath;
    /**
     * These two hold the last owner combat timestamps that defenseTarget has already answered, so
     * each one triggers a defence only once.
     */
    private int ownerAttackTimestamp;
    private int ownerDefenseTimestamp;
    /**
     * Kept outside companionFlags. flags clears it for every order except SCOUT, and save and load
     * persist it.
     */
    private BlockPos scoutTarget;
    /**
     * Set only for the duration of the ability's target scan. It lets permitsTarget accept targets
     * while a driver is present.
     */
    private boolean abilityTargeting;

    public AnimalCompanionControl(PathfinderMob mob) {
        this.mob = mob;
        this.animal = (Dinosaur) mob;
    }

    public AnimalMountProfile profile() { return AnimalMountProfile.forSpecies(animal.getSpecies()); }
    /**
     * Bit 0 of companionFlags.
     */
    public boolean saddled() { return (animal.companionFlags() & 1) != 0; }
    /**
     * Bits 4-7 can hold up to 15 but are capped by the species' bondMeals. For example, flags 0xA5
     * give a bond of 10 if bondMeals allows it.
     */
    public int bond() { return Math.min(profile().bondMeals(), (animal.companionFlags() >>> 4) & 0xF); }
    /**
     * Bits 1-3 can hold 0-7 but only five orders exist, so floorMod wraps 5, 6 and 7 to ROAM,
     * FOLLOW and WAIT. For example, 0xA5 gives (0x52 & 7) = 2, which is WAIT.
     */
    public Order order() { return Order.values()[Math.floorMod((animal.companionFlags() >>> 1) & 7, Order.values().length)]; }

    /**
     * Packs companion state into the low 8 bits of companionFlags: bit 0 is the saddle, bits 1-3
     * the order ordinal and bits 4-7 the bond. Every other bit (age tier and colour morph from
     * bit 8, mutation and the rest from bit 16) is kept as it was. Setting any order other than
     * SCOUT also drops the stored scout target.
     */
    private void flags(boolean saddle, Order order, int bond) {
        // Clearing the low byte first lets the new saddle, order and bond bits be OR'ed in without
        // leftovers from the previous value.
        int lower = animal.companionFlags() & ~0xFF;
        animal.companionFlags(lower | (saddle ? 1 : 0) | (order.ordinal() << 1)
                | (Mth.m_14045_(bond, 0, 12) << 4));
        if (order != Order.SCOUT) scoutTarget = null;
    }

    /**
     * Marks an animal that belongs to a hunt, either through a positive hunt visual, the
     * MesozoicHuntProfile persistent key or HuntEvents training. Such animals refuse mounting,
     * whistles and taming.
     */
    public boolean markedEncounter() {
        if (mob instanceof FaunaEntity fauna && fauna.huntVisual() > 0) return true;
        return mob.getPersistentData().m_128441_("MesozoicHuntProfile")
                || HuntEvents.isTraining(mob);
    }

    /**
     * The mob is unable to act when it is dead, unconscious, restrained or sedated. Riding, orders
     * and movement all stop while this is true.
     */
    public boolean blocked() {
        return !mob.m_6084_() || animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                || animal.biology().hasStatus(AnimalStatus.RESTRAINED)
                || animal.biology().hasStatus(AnimalStatus.SEDATED);
    }

    /** True while the animal is pregnant or holds a pending egg. */
    private boolean reproductionBusy() {
        // && binds tighter than ||, so this means pregnancy, or a pending egg on a
        // FaunaEntity.
        return animal.pregnancy() != null && animal.pregnancy().isPregnant()
                || mob instanceof FaunaEntity fauna && fauna.hasPendingEgg();
    }

    /**
     * A player can only mount an adult, rideable, saddled animal they own that is free, not in a
     * hunt, not busy reproducing and not already carrying passengers.
     */
    public boolean canMount(Player player) {
        // Busy attack actions of the rex and a running triceratops impale block mounting.
        if (mob instanceof TyrannosaurusEntity rex && rex.getAction() >= 3) return false;
        if (mob instanceof TriceratopsEntity trike
                && trike.getImpaleState() != TriceratopsEntity.ImpaleState.IDLE) return false;
        return animal.isMesozoicOwner(player) && animal.isAdult() && profile().rideable()
                && saddled() && !blocked() && !reproductionBusy() && !markedEncounter()
                && mob.m_20197_().isEmpty();
    }

    /**
     * Returns the passenger player only while the ownership, saddle, adult and state rules still
     * hold, otherwise null. Many checks use a null driver to mean "not ridden", so losing the
     * saddle or being sedated stops control at once.
     */
    public Player driver() {
        return mob.m_146895_() instanceof Player player && animal.isMesozoicOwner(player)
                && saddled() && animal.isAdult() && !blocked() && !markedEncounter() ? player : null;
    }

    /**
     * This method checks neither ownership nor state, so callers decide who may issue an order. It
     * keeps the saddle and bond, then drops the current target and path so the new order takes
     * effect on the next tick.
     */
    public void command(Order next) {
        if (next == null) return;
        flags(saddled(), next, bond());
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
    }

    /** Decides whether this animal may take the given entity as a target. */
    public boolean permitsTarget(LivingEntity target) {
        // A null target is allowed. Everything below decides whether a real entity may be chosen.
        if (target == null) return true;
        // The animal never targets its own passengers. While ridden, it targets nothing except
        // during the ability scan.
        if (mob.m_20363_(target) || (driver() != null && !abilityTargeting)) return false;
        // Wild animals, neither owned nor marked ArkTamed, pass every remaining filter.
        if (!animal.hasMesozoicOwner() && !mob.getPersistentData().m_128471_("ArkTamed")) return true;
        if (ArkStance.get(mob) == ArkStance.PASSIVE) return false;
        if (ArkTribeManager.areEntitiesTribeFriendly(mob, target)) return false;
        if (target instanceof Player) return false;
        // Tamed pets and dinosaurs that share this animal's owner UUID are spared. A null owner
        // UUID skips both comparisons.
        if (target instanceof TamableAnimal tame && animal.getMesozoicOwnerUuid() != null
                && animal.getMesozoicOwnerUuid().equals(tame.m_21805_())) return false;
        if (target instanceof Dinosaur other && animal.getMesozoicOwnerUuid() != null
                && animal.getMesozoicOwnerUuid().equals(other.getMesozoicOwnerUuid())) return false;
        // WAIT forbids every target.
        if (order() == Order.WAIT) return false;
        // Under FOLLOW without the aggressive stance, the only allowed target is the one entity
        // mob.m_21188_() returns. DEFEND, ROAM and SCOUT fall through to true.
        if (order() == Order.FOLLOW && ArkStance.get(mob) != ArkStance.AGGRESSIVE
                && target != mob.m_21188_()) return false;
        return true;
    }

    /**
     * This is the server-side follow call, gated by ownership and state. Unlike command, it
     * refuses when the checks fail and reports that by returning false.
     */
    public boolean whistleFollow(Player owner) {
        if (mob.m_9236_().f_46443_ || !animal.isMesozoicOwner(owner) || !mob.m_6084_()
                || mob.m_20159_() || blocked() || markedEncounter()) return false;
        flags(saddled(), Order.FOLLOW, bond());
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
        return true;
    }

    /**
     * This works like whistleFollow but sets DEFEND, which makes defenseTarget and DefenseGoal
     * active.
     */
    public boolean whistleDefend(Player owner) {
        if (mob.m_9236_().f_46443_ || !animal.isMesozoicOwner(owner) || !mob.m_6084_()
                || mob.m_20159_() || blocked() || markedEncounter()) return false;
        flags(saddled(), Order.DEFEND, bond());
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
        return true;
    }

    /** Stores a destination ahead of the owner for the movement goal to path to. */
    public boolean whistleScout(Player owner) {
        // The owner must be in the same level and within 32 blocks, compared as a squared distance
        // against 1024. Reproduction also blocks scouting, because MovementGoal does not run while
        // the animal is reproducing.
        if (mob.m_9236_().f_46443_ || owner.m_9236_() != mob.m_9236_()
                || owner.m_20280_(mob) > 32.0 * 32.0 || !animal.isMesozoicOwner(owner)
                || !mob.m_6084_() || mob.m_20159_() || blocked() || markedEncounter()
                || reproductionBusy()) return false;
        // When no destination is found, the current order is kept unchanged.
        BlockPos destination = findScoutTarget(owner);
        if (destination == null) return false;
        flags(saddled(), Order.SCOUT, bond());
        // Assigned after flags, because flags with SCOUT leaves the field alone but any other
        // order would clear it.
        scoutTarget = destination;
        repath = 0;
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
        return true;
    }

    /** Projects the owner's horizontal gaze four to six blocks ahead and picks a standable spot. */
    private BlockPos findScoutTarget(Player owner) {
        Vec3 look = owner.m_20154_();
        // The look vector is flattened to the horizontal plane. Looking straight up or down leaves
        // a near-zero length, and the method returns null instead of dividing by it.
        double planar = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
        if (planar < 1.0E-4) return null;
        double dx = look.f_82479_ / planar, dz = look.f_82481_ / planar;
        // Farther spots are tried first: 6, then 5, then 4 blocks. For each, the heights are tried
        // in the order 0, +1, -1, +2, -2 around the owner's feet. That gives 15 candidates, and
        // the first valid one wins.
        for (int distance = 6; distance >= 4; distance--) {
            int tx = Mth.m_14107_(owner.m_20185_() + dx * distance);
            int tz = Mth.m_14107_(owner.m_20189_() + dz * distance);
            for (int yOffset : new int[]{0, 1, -1, 2, -2}) {
                BlockPos feet = new BlockPos(tx, Mth.m_14107_(owner.m_20186_()) + yOffset, tz);
                BlockPos support = feet.m_7495_();
                // A candidate needs a loaded position whose block below has a sturdy top face.
                // After that, the mob's standing box centred there must be free of collisions, and
                // a clear corridor must lead to it.
                if (!mob.m_9236_().m_46805_(feet)
                        || !mob.m_9236_().m_8055_(support).m_60783_(mob.m_9236_(), support, Direction.UP)) continue;
                Vec3 at = Vec3.m_82539_(feet);
                AABB box = mob.m_6972_(Pose.STANDING).m_20393_(at);
                if (mob.m_9236_().m_45756_(mob, box) && hasClearScoutCorridor(feet)) {
                    return feet.m_7949_();
                }
            }
        }
        return null;
    }

    /** Samples the straight line to the destination in half-block steps for floor and free space. */
    private boolean hasClearScoutCorridor(BlockPos destination) {
        // The offsets run from the mob's current position to the destination's block centre. dy
        // uses the block's base height because the feet sit there.
        double dx = destination.m_123341_() + 0.5 - mob.m_20185_();
        double dz = destination.m_123343_() + 0.5 - mob.m_20189_();
        double dy = destination.m_123342_() - mob.m_20186_();
        // Roughly two samples are taken per block along the longer horizontal axis. For example,
        // dx 5.5 and dz 2 give ceil(11) = 11 steps. A destination right under the mob still gets
        // one step.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dz)) * 2.0));
        // Sampling starts at step 1, so the mob's own spot is not tested and the last sample is
        // the destination itself. Each sample needs the same footing and standing-box clearance as
        // findScoutTarget.
        for (int step = 1; step <= steps; step++) {
            double t = step / (double) steps;
            int x = Mth.m_14107_(mob.m_20185_() + dx * t);
            int y = Mth.m_14107_(mob.m_20186_() + dy * t);
            int z = Mth.m_14107_(mob.m_20189_() + dz * t);
            BlockPos feet = new BlockPos(x, y, z);
            BlockPos support = feet.m_7495_();
            if (!mob.m_9236_().m_46805_(feet)
                    || !mob.m_9236_().m_8055_(support).m_60783_(mob.m_9236_(), support, Direction.UP)) return false;
            Vec3 at = Vec3.m_82539_(feet);
            AABB box = mob.m_6972_(Pose.STANDING).m_20393_(at);
            if (!mob.m_9236_().m_45756_(mob, box)) return false;
        }
        return true;
    }

    /**
     * This accessor is private, but the nested MovementGoal can still read it.
     */
    private BlockPos scoutTarget() { return scoutTarget; }

    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Dinosaur saddles are not the vanilla saddle item, so accept either.
        boolean food = animal.getFavoriteFood().test(stack);
        boolean isSaddleItem = stack.m_150930_(Items.f_42450_) || stack.m_41720_() instanceof DinosaurSaddleItem;
        // Only sneak-with-food, a saddle item or an empty hand are handled here. Anything else
        // returns PASS so other handlers can use the item.
        if ((player.m_6144_() && food) || isSaddleItem
                || stack.m_41619_()) {
            // The client cannot see the server-side rules, so it predicts SUCCESS for any handled
            // item. The exception is an empty hand on an unowned animal, which gives PASS.
            if (mob.m_9236_().f_46443_) {
                return (!stack.m_41619_() || animal.hasMesozoicOwner())
                        ? InteractionResult.SUCCESS : InteractionResult.PASS;
            }
            // Distance is squared, so the player must be within 5 blocks.
            if (player.m_5833_() || player.m_20280_(mob) > 25.0 || !mob.m_6084_()) {
                return InteractionResult.FAIL;
            }

            if (player.m_6144_() && food) {
                // An owned animal takes food only from its owner. It gains 180 food and 4 health,
                // with a 60-tick cooldown between meals.
                if (animal.hasMesozoicOwner()) {
                    if (!animal.isMesozoicOwner(player)) return deny(player, "companion.not_owner");
                    if (mob.m_9236_().m_46467_() < nextMeal) return deny(player, "companion.meal_cooldown");
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    animal.biology().feed(180);
                    mob.m_5634_(4.0F);
                    nextMeal = mob.m_9236_().m_46467_() + 60L;
                    hearts();
                    return InteractionResult.CONSUME;
                }
                // Taming needs an adult that is not in a hunt, not unconscious and not restrained.
                // An animal that has a target must also be sedated.
                if (!animal.isAdult() || markedEncounter()
                        || animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                        || animal.biology().hasStatus(AnimalStatus.RESTRAINED)) {
                    return deny(player, "companion.not_ready");
                }
                if (mob.m_5448_() != null && !animal.biology().hasStatus(AnimalStatus.SEDATED)) {
                    return deny(player, "companion.calm_required");
                }
                long now = mob.m_9236_().m_46467_();
                if (now < nextMeal) return deny(player, "companion.meal_cooldown");
                // Another player's claim blocks this feed only until trainerUntil. After that
                // anyone can take over.
                if (trainer != null && !trainer.equals(player.m_20148_()) && now < trainerUntil) {
                    return deny(player, "companion.other_trainer");
                }
                // A change of trainer, or the first meal ever, resets the bond to 0 and clears the
                // saddle. Bonds therefore never combine meals from different players.
                if (trainer == null || !trainer.equals(player.m_20148_())) flags(false, Order.ROAM, 0);
                trainer = player.m_20148_();
                trainerUntil = now + 1_200L;
                nextMeal = now + 60L;
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                animal.biology().feed(120);
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
                // Each meal adds one to the bond. For example, with bondMeals 5, five meals at
                // least 60 ticks apart from the same trainer take it from 0 to 5.
                flags(false, Order.ROAM, bond() + 1);
                hearts();
                // Reaching the species' meal count sets the owner and switches to FOLLOW with the
                // full bond. Clearing trainer ends the exclusive lock.
                if (bond() >= profile().bondMeals()) {
                    animal.setMesozoicOwner(player.m_20148_());
                    flags(false, Order.FOLLOW, profile().bondMeals());
                    trainer = null;
                    player.m_5661_(Component.m_237110_("companion.bonded",
                            mob.m_5446_()), true);
                } else {
                    player.m_5661_(Component.m_237110_("companion.bond_progress",
                            bond(), profile().bondMeals()), true);
                }
                return InteractionResult.CONSUME;
            }

            if (isSaddleItem) {
                if (!animal.isMesozoicOwner(player)) return deny(player, "companion.not_owner");
                if (!animal.isAdult() || !profile().rideable() || blocked() || markedEncounter()) {
                    return deny(player, "companion.not_rideable");
                }
                if (saddled()) return deny(player, "companion.already_saddled");
                // A DinosaurSaddleItem gives its tier's bonus armour as an int, and the vanilla
                // saddle gives 4. The value is also kept in persistent data.
                int saddleArmor = (stack.m_41720_() instanceof DinosaurSaddleItem ds)
                        ? (int) ds.getTier().bonusArmor : 4;
                mob.getPersistentData().m_128405_("MesozoicSaddleArmor", saddleArmor);
                // Platform saddles are flagged and synced to tracking clients, unlike other tiers.
                if (stack.m_41720_() instanceof DinosaurSaddleItem ds && ds.getTier() == DinosaurSaddleItem.SaddleTier.PLATFORM) {
                    mob.getPersistentData().m_128379_("MesozoicPlatformSaddle", true);
                    ArkEvents.syncDinoToTracking(mob);
                }

                AttributeInstance armAttr = mob.m_21051_(Attributes.f_22284_);
                if (armAttr != null) {
                    // dropSaddle uses this same fixed UUID to find the modifier, so the two must
                    // match. Removing before adding keeps a re-saddle from stacking two bonuses.
                    UUID saddleUuid = UUID.fromString("77c9e110-44a1-49b2-9d33-223344556601");
                    armAttr.m_22120_(saddleUuid);
                    armAttr.m_22125_(new AttributeModifier(saddleUuid,
                            "Dinosaur Saddle Armor", saddleArmor, AttributeModifier.Operation.ADDITION));
                }

                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                flags(true, order(), bond());
                mob.m_5496_(SoundEvents.f_12034_, 0.7F, 1.0F);
                player.m_5661_(Component.m_237115_("companion.saddled"), true);
                return InteractionResult.CONSUME;
            }

            // An item that reached this point is something that was not handled above. An empty
            // hand on an unowned animal also passes.
            if (!stack.m_41619_() || !animal.hasMesozoicOwner()) return InteractionResult.PASS;
            if (!animal.isMesozoicOwner(player)) return deny(player, "companion.not_owner");
            if (player.m_6144_()) {
                // For example, sneaking with an empty hand while in DEFEND gives SCOUT, and SCOUT
                // gives ROAM. SCOUT is only entered if whistleScout finds a destination.
                Order next = Order.values()[(order().ordinal() + 1) % Order.values().length];
                if (next == Order.SCOUT) {
                    if (!whistleScout(player)) return deny(player, "companion.scout_blocked");
                } else {
                    flags(saddled(), next, bond());
                }
                mob.m_21573_().m_26573_();
                mob.m_6710_(null);
                player.m_5661_(Component.m_237110_("companion.order",
                        Component.m_237115_("companion.order."
                                + next.name().toLowerCase(Locale.ROOT))), true);
                return InteractionResult.CONSUME;
            }
            if (!canMount(player)) {
                // If the animal is rideable but unsaddled, the player is told a saddle is needed.
                // Every other mount failure shares the generic message.
                return deny(player, profile().rideable() && !saddled()
                        ? "companion.saddle_required" : "companion.not_ready");
            }
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
            return player.m_20329_(mob) ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }

    /**
     * Shows the translated key in the action bar and returns FAIL.
     */
    private InteractionResult deny(Player player, String key) {
        player.m_5661_(Component.m_237115_(key), true);
        return InteractionResult.FAIL;
    }

    /**
     * Effects are spawned only on a ServerLevel, so calls from the client side do nothing.
     */
    private void hearts() {
        if (mob.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123750_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_(),
                    mob.m_20189_(), 4, 0.35, 0.35, 0.35, 0.0);
            mob.m_5496_(SoundEvents.f_11912_, 0.5F, 1.0F);
        }
    }

    /**
     * The profile converts the mob's position and yaw into the world seat point.
     */
    public Vec3 seat() { return profile().worldSeat(mob.m_20182_(), mob.m_146908_()); }

    public void positionRider(Entity passenger, Entity.MoveFunction move) {
        // Entities that are not passengers of this mob are left where they are.
        if (!mob.m_20363_(passenger)) return;
        // Every passenger is placed on the same seat point.
        Vec3 p = seat();
        move.m_20372_(passenger, p.f_82479_, p.f_82480_ + passenger.m_6049_(), p.f_82481_);
        if (passenger instanceof LivingEntity living) living.f_20883_ = mob.m_146908_();
    }

    public Vec3 riddenInput(Player rider) {
        // Non-finite rider input counts as zero, and finite input is bounded to -1 to 1.
        float forward = Float.isFinite(rider.f_20902_) ? Mth.m_14036_(rider.f_20902_, -1.0F, 1.0F) : 0.0F;
        float strafe = Float.isFinite(rider.f_20900_) ? Mth.m_14036_(rider.f_20900_, -1.0F, 1.0F) : 0.0F;
        // Forward input passes through at full strength. Strafing and reversing are scaled to
        // 0.35, so an input of -1 backwards gives -0.35. A passenger who is not the driver gets no
        // input.
        return driver() == rider ? new Vec3(strafe * 0.35, 0.0, forward < 0 ? forward * 0.35 : forward)
                : Vec3.f_82478_;
    }

    public float riddenSpeed(Player rider) {
        // The speed attribute is raised to at least 0.05, multiplied by 1.3 when the rider
        // sprints, then capped at 0.45. For example, 0.4 while sprinting gives 0.52, which is
        // capped to 0.45.
        return (float) (driver() == rider ? Math.min(0.45, Math.max(0.05,
                mob.m_21133_(Attributes.f_22279_)) * (rider.m_20142_() ? 1.3 : 1.0)) : 0.0);
    }

    public void riddenTick(Player rider) {
        if (driver() != rider) return;
        // The mount's yaw and its stored rotations follow the rider's wrapped yaw. A non-finite
        // yaw keeps the mount's own. Pitch is flattened, and the mob's own pathing and targeting
        // are cleared every tick.
        float yaw = Float.isFinite(rider.m_146908_()) ? Mth.m_14177_(rider.m_146908_()) : mob.m_146908_();
        mob.m_146922_(yaw); mob.f_19859_ = yaw; mob.f_20883_ = yaw; mob.f_20885_ = yaw;
        mob.m_146926_(0.0F);
        mob.m_21573_().m_26573_(); mob.m_6710_(null);
        mob.m_274367_(Math.max(1.0F, mob.m_274421_()));
        // In water or for flyers, rider pitch maps to a bounded climb or dive while moving.
        if (!mob.m_9236_().f_46443_ && (mob.m_20069_()
                || animal.getSpecies().profile().locomotion() == LocomotionType.AERIAL)) {
            float pitch = Mth.m_14036_(rider.m_146909_(), -60.0F, 60.0F);
            if (Math.abs(rider.f_20902_) > 0.05F) {
                // In Minecraft a negative pitch means looking up. For example, pitch -60 while
                // moving forward gives vy = 0.866 × 0.08 ≈ +0.069. Reversing flips the sign, and
                // the vertical speed is kept within ±0.35.
                double vy = -Math.sin(Math.toRadians(pitch)) * 0.08 * Math.signum(rider.f_20902_);
                Vec3 cur = mob.m_20184_();
                mob.m_20334_(cur.f_82479_, Mth.m_14008_(cur.f_82480_ + vy, -0.35, 0.35), cur.f_82481_);
            }
        }
        if (!mob.m_9236_().f_46443_ && mob.m_20096_() && jump > 0.0F) {
            float triggeredJump = jump;
            // Launch speed is 0.32 + 0.2 × jump, which is 0.36 for the weakest charge and 0.52 for
            // a full one.
            mob.m_20256_(mob.m_20184_().m_82520_(0.0, 0.32 + jump * 0.2, 0.0));
            mob.f_19812_ = true;
            ForgeHooks.onLivingJump(mob);
            // The charge is zeroed before the ability check, so one request gives exactly one
            // jump.
            jump = 0.0F;

            // A nearly fully charged jump triggers the species' special ability.
            if (triggeredJump >= 0.75F && mob.m_9236_() instanceof ServerLevel serverLevel
                    && serverLevel.m_46467_() >= nextSpecialAbility) {
                triggerMountedSpecialAbility(serverLevel, rider);
            }
        }
    }

    /**
     * Triggers the species-specific mounted special ability: a mounted harvest
     * followed by an area attack on nearby permitted targets.
     */
    private void triggerMountedSpecialAbility(ServerLevel serverLevel, Player rider) {
        // The ability fires only when the charge is at least 0.75. With requestJump's mapping,
        // that means a power of 62 or more out of 90.
        DinosaurSpecies species = animal.getSpecies();
        // Mesohippus has no active ability - skip entirely.
        if (species == DinosaurSpecies.MESOHIPPUS) return;

        // The 50-tick cooldown starts here, before the harvest and the attack.
        nextSpecialAbility = serverLevel.m_46467_() + 50L;

        // 1. Mounted harvesting
        ArkEvents.performUtilityDinoMountedHarvest(serverLevel, mob, rider, species);

        // 2. Area of effect attack
        float baseDamage = (float) Math.max(8.0, mob.m_21133_(Attributes.f_22281_));
        // Living entities within 5.5 blocks horizontally that this animal may target
        List<LivingEntity> targets;
        // A driver is present at this point, so permitsTarget would reject every entity. The flag
        // lifts that check for this scan alone, and finally resets it even if the scan throws.
        abilityTargeting = true;
        try {
            // The box grows by 5.5 horizontally and 2.5 vertically. The mount, the rider and dead
            // entities are excluded.
            targets = serverLevel.m_6443_(LivingEntity.class,
                    mob.m_20191_().m_82377_(5.5, 2.5, 5.5),
                    e -> e != mob && e != rider && e.m_6084_() && permitsTarget(e));
        } finally {
            abilityTargeting = false;
        }

        switch (species) {
            case TYRANNOSAURUS:
            case GIGANOTOSAURUS:
            case ALLOSAURUS:
            case CARNOTAURUS:
            case CERATOSAURUS:
            case SMILODON:
                // Predator roar: damages, knocks back and slows nearby targets.
                serverLevel.m_5594_(null, mob.m_20183_(), SoundEvents.f_12363_, SoundSource.PLAYERS, 1.2f, 0.8f);
                serverLevel.m_8767_(ParticleTypes.f_235902_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.6, mob.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                for (LivingEntity target : targets) {
                    // Damage scales from a base of at least 8, or the attack attribute if higher.
                    // For example, base 10 gives 11.5 for the roar, 13.5 for the ambush, 15 for
                    // the shockwave, 12.5 for the stomp and 11 for the war cry. Knockback points
                    // away from the mount.
                    target.m_6469_(mob.m_269291_().m_269333_(mob), baseDamage * 1.15f);
                    target.m_147240_(1.1, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                }
                break;
            case INDORAPTOR:
            case INDOMINUS_REX:
                // Hybrid ambush: buffs the mount, then strikes nearby targets.
                serverLevel.m_5594_(null, mob.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 1.4f, 0.9f);
                serverLevel.m_8767_(ParticleTypes.f_123745_, mob.m_20185_(), mob.m_20186_() + 1.4, mob.m_20189_(), 28, 0.8, 0.8, 0.8, 0.04);
                // The two mount buffs last 140 ticks, and the first one is applied with its
                // particles and icon hidden.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 140, 0, false, false));
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 140, 1));
                for (LivingEntity target : targets) {
                    target.m_6469_(mob.m_269291_().m_269333_(mob), baseDamage * 1.35f);
                    target.m_147240_(1.3, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                    target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0));
                }
                break;
            case DISTORTUS_REX:
            case SPINORAPTOR:
            case SCORPIOS_REX:
            case STEGOCERATOPS:
                // Shockwave: heavy damage, strong knockback and slowness.
                serverLevel.m_5594_(null, mob.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 0.65f);
                serverLevel.m_8767_(ParticleTypes.f_123812_, mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                for (LivingEntity target : targets) {
                    target.m_6469_(mob.m_269291_().m_269333_(mob), baseDamage * 1.5f);
                    target.m_147240_(1.8, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                }
                break;
            case BRACHIOSAURUS:
            case DIPLODOCUS:
            case ANKYLOSAURUS:
            case STEGOSAURUS:
                // Stomp: damages and knocks back nearby targets.
                serverLevel.m_5594_(null, mob.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9f, 0.85f);
                serverLevel.m_8767_(ParticleTypes.f_123813_, mob.m_20185_(), mob.m_20186_() + 0.3, mob.m_20189_(), 6, 1.8, 0.2, 1.8, 0.02);
                for (LivingEntity target : targets) {
                    target.m_6469_(mob.m_269291_().m_269333_(mob), baseDamage * 1.25f);
                    target.m_147240_(1.6, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                }
                break;
            case EDMONTOSAURUS:
            case PARACERATHERIUM:
            case WOOLLY_MAMMOTH:
            case TRICERATOPS:
            case PLATEOSAURUS:
                // War cry: damages and knocks back nearby targets.
                serverLevel.m_5594_(null, mob.m_20183_(), SoundEvents.f_12357_, SoundSource.PLAYERS, 1.1f, 0.9f);
                serverLevel.m_8767_(ParticleTypes.f_123797_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 20, 1.2, 0.4, 1.2, 0.06);
                for (LivingEntity target : targets) {
                    target.m_6469_(mob.m_269291_().m_269333_(mob), baseDamage * 1.1f);
                    target.m_147240_(1.4, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                }
                break;
            // Species that are not listed still start the cooldown and harvest, but make no area
            // attack.
            default:
                break;
        }
    }

    public boolean canJump() {
        // Jumping needs a valid driver, solid ground, no water and more than 10 percent hunger.
        return driver() != null && mob.m_20096_() && !mob.m_20069_() && animal.biology().hungerPercent() > 10;
    }

    public void requestJump(int power) {
        // Power is bounded to 0-90 and mapped linearly to 0.2-1.0. For example, 45 gives 0.6.
        // Requests on the client, or when canJump is false, are ignored.
        if (!mob.m_9236_().f_46443_ && canJump()) jump = 0.2F + 0.8F * Mth.m_14045_(power, 0, 90) / 90.0F;
    }

    /** Finds a spot around the mount with a sturdy, harmless floor, no fluid and room outside its body. */
    public Optional<Vec3> safeDismount(LivingEntity passenger) {
        // The radius is at least half the mob's width plus 0.8, so candidates start outside a wide
        // body.
        double radius = Math.max(profile().exitRadius(), mob.m_20205_() / 2.0F + 0.8);
        // This searches two rings (radius and radius + 1) in eight directions 45 degrees apart, at
        // heights 0, +1, -1 and +2. That is 64 candidates, and the first that passes is returned.
        for (int ring = 0; ring < 2; ring++) {
            for (int step = 0; step < 8; step++) {
                for (int y : new int[]{0, 1, -1, 2}) {
                    double angle = step * Math.PI / 4.0;
                    BlockPos pos = BlockPos.m_274561_(mob.m_20185_() + Math.cos(angle) * (radius + ring),
                            mob.m_20186_() + y, mob.m_20189_() + Math.sin(angle) * (radius + ring));
                    // Both the exit block and the block below it must have no fluid.
                    if (!mob.m_9236_().m_46805_(pos) || !mob.m_9236_().m_6425_(pos).m_76178_()
                            || !mob.m_9236_().m_6425_(pos.m_7495_()).m_76178_()) continue;
                    BlockState floor = mob.m_9236_().m_8055_(pos.m_7495_());
                    // The floor needs a sturdy top and must not be any of the four excluded block
                    // types.
                    if (!floor.m_60783_(mob.m_9236_(), pos.m_7495_(), Direction.UP)
                            || floor.m_60713_(Blocks.f_50450_) || floor.m_60713_(Blocks.f_50683_)
                            || floor.m_60713_(Blocks.f_50684_) || floor.m_60713_(Blocks.f_50128_)) continue;
                    Vec3 at = Vec3.m_82539_(pos);
                    AABB body = passenger.m_6972_(Pose.STANDING).m_20393_(at);
                    // The passenger's standing box must lie fully outside the mount's box and be
                    // free of collisions. The returned point is the block's bottom centre.
                    if (!body.m_82381_(mob.m_20191_()) && mob.m_9236_().m_45756_(passenger, body)) {
                        return Optional.of(at);
                    }
                }
            }
        }
        return Optional.empty();
    }

    public void tick() {
        // Everything here runs on the server only.
        if (mob.m_9236_().f_46443_) return;
        // Eject a rider who is no longer a valid driver.
        if (mob.m_146895_() instanceof Player rider
                && (driver() != rider || reproductionBusy() || mob.m_20197_().size() != 1)) {
            mob.m_20153_();
        }
        // Blocked, waiting and ridden animals drop their target and path every tick. An owned
        // animal busy reproducing is exempt from the WAIT freeze.
        if (blocked() || (order() == Order.WAIT && animal.hasMesozoicOwner() && !reproductionBusy())
                || driver() != null) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
    }

    /** Removes the saddle and drops a vanilla saddle when mob loot is enabled. */
    public void dropSaddle() {
        // The order and bond are kept and only the saddle bit is cleared. The armour bonus and
        // both saddle keys are removed before clients are synced.
        if (!mob.m_9236_().f_46443_ && saddled()) {
            flags(false, order(), bond());
            mob.getPersistentData().m_128473_("MesozoicSaddleArmor");
            mob.getPersistentData().m_128473_("MesozoicPlatformSaddle");
            AttributeInstance armAttr = mob.m_21051_(Attributes.f_22284_);
            if (armAttr != null) armAttr.m_22120_(UUID.fromString("77c9e110-44a1-49b2-9d33-223344556601"));
            ArkEvents.syncDinoToTracking(mob);
            // The drop is always the plain saddle item, whatever tier was fitted, and it only
            // happens when the loot game rule is on.
            if (mob.m_9236_().m_46469_().m_46207_(GameRules.f_46135_))
                mob.m_19998_(Items.f_42450_);
        }
    }

    public void save(CompoundTag root) {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Saddled", saddled());
        // The order is stored by name rather than ordinal. An unknown name therefore falls back to
        // ROAM on load instead of landing on a different order.
        tag.m_128359_("Order", order().name());
        tag.m_128405_("Bond", bond());
        if (scoutTarget != null) tag.m_128356_("ScoutTarget", scoutTarget.m_121878_());
        tag.m_128356_("NextMeal", nextMeal);
        tag.m_128356_("TrainerUntil", trainerUntil);
        // The trainer is written only when one is set. Bond and saddle come from the packed flags.
        if (trainer != null) tag.m_128362_("Trainer", trainer);
        root.m_128365_("MesoCompanion", tag);
    }

    public void load(CompoundTag root) {
        CompoundTag tag = root.m_128469_("MesoCompanion");
        Order order = Order.ROAM;
        if (tag.m_128441_("Order")) {
            try { order = Order.valueOf(tag.m_128461_("Order")); }
            catch (IllegalArgumentException ignored) { order = Order.ROAM; }
        }
        // The legacy BondLevel key is only read, never written.
        int bond = tag.m_128441_("Bond") ? tag.m_128451_("Bond") : root.m_128451_("BondLevel");
        // The loaded bond is clamped to 0 to the species' meal count before packing. This also
        // resets the scout target, because flags clears it for non-scout orders.
        flags(tag.m_128471_("Saddled"), order, Mth.m_14045_(bond, 0, profile().bondMeals()));
        trainer = tag.m_128403_("Trainer") ? tag.m_128342_("Trainer") : null;
        long now = mob.m_9236_().m_46467_();
        // The scout target is restored only for a saved SCOUT order that has a stored position.
        scoutTarget = order == Order.SCOUT && tag.m_128441_("ScoutTarget")
                ? BlockPos.m_122022_(tag.m_128454_("ScoutTarget")) : null;
        // Both cooldowns are bounded so they never exceed a fresh one: at most now + 60 and now +
        // 1200, and never below zero. A time saved far ahead of the current game time therefore
        // cannot lock the animal.
        nextMeal = Math.max(0L, Math.min(now + 60L, tag.m_128454_("NextMeal")));
        trainerUntil = Math.max(0L, Math.min(now + 1_200L, tag.m_128454_("TrainerUntil")));
    }

    /** Moves the companion according to its order: follow the owner, wait, or scout. */
    public static final class MovementGoal extends Goal {
        private final PathfinderMob mob;

        public MovementGoal(PathfinderMob mob) {
            this.mob = mob;
            // Claiming MOVE, LOOK and JUMP while active keeps other movement goals from steering
            // the animal.
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        /**
         * This reads the companion through the Dinosaur interface rather than a stored reference,
         * and it may be null.
         */
        private AnimalCompanionControl control() { return ((Dinosaur) mob).companion(); }
        private Player owner() {
            return mob.m_9236_().m_46003_(((Dinosaur) mob).getMesozoicOwnerUuid());
        }

        @Override
        public boolean m_8036_() {
            AnimalCompanionControl control = control();
            if (control == null || !((Dinosaur) mob).hasMesozoicOwner()) return false;
            // Ridden or blocked animals still run the goal, so its tick stops navigation and holds
            // the movement flags.
            if (control.driver() != null || control.blocked()) return true;
            if (control.reproductionBusy()) return false;
            if (control.order() == Order.SCOUT) return control.scoutTarget() != null;
            if (control.order() == Order.WAIT) return true;
            // ROAM hands movement to other goals, and so does an animal that already has a target.
            if (control.order() == Order.ROAM || mob.m_5448_() != null) return false;
            // Other orders head back to the owner once more than 6 blocks away.
            Player owner = owner();
            // The squared distance 36 means the goal starts only beyond 6 blocks. It also
            // continues only while this holds, so the animal stops following once within 6 blocks.
            return owner != null && owner.m_6084_() && mob.m_20280_(owner) > 36.0;
        }

        @Override
        public boolean m_8045_() { return m_8036_(); }

        @Override
        public void m_8037_() {
            AnimalCompanionControl control = control();
            // Driving, waiting and blocked states just cancel navigation and keep the goal active.
            if (control.driver() != null || control.order() == Order.WAIT || control.blocked()) {
                mob.m_21573_().m_26573_();
                return;
            }
            Player owner = owner();
            // An owner more than 32 blocks away is not followed. Scouting also stops in that case.
            if (owner == null || !owner.m_6084_() || mob.m_20280_(owner) > 32.0 * 32.0) {
                mob.m_21573_().m_26573_();
                return;
            }
            if (control.order() == Order.SCOUT) {
                BlockPos target = control.scoutTarget();
                if (target == null) { mob.m_21573_().m_26573_(); return; }
                mob.m_21563_().m_24950_(target.m_123341_() + 0.5, target.m_123342_() + 0.5,
                        target.m_123343_() + 0.5, 20.0F, 20.0F);
                // Within 1.5 blocks of the target block's centre, the animal holds still. The
                // SCOUT order and target remain until the order changes.
                if (mob.m_20238_(Vec3.m_82539_(target)) <= 1.5 * 1.5) {
                    mob.m_21573_().m_26573_();
                    return;
                }
                // The counter resets to 10 and paths on the tick it reaches zero, so a new path is
                // requested every 11 ticks.
                if (control.repath-- <= 0) {
                    mob.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(),
                            target.m_123343_() + 0.5, 1.1);
                    control.repath = 10;
                }
                return;
            }
            mob.m_21563_().m_24960_(owner, 20.0F, 20.0F);
            if (control.repath-- <= 0) {
                // Following moves at 1.05 speed, against 1.1 when scouting.
                mob.m_21573_().m_5624_(owner, 1.05);
                control.repath = 10;
            }
        }

        @Override
        public void m_8041_() { mob.m_21573_().m_26573_(); }
    }

    /** Returns whoever recently hurt the owner or was hurt by them, if this companion may attack it. */
    public LivingEntity defenseTarget(Player owner) {
        // This applies only while DEFEND is the order, the owner is alive in the same level, and
        // the animal is neither ridden nor blocked.
        if (!animal.isMesozoicOwner(owner) || owner.m_9236_() != mob.m_9236_() || !owner.m_6084_()
                || order() != Order.DEFEND || driver() != null || blocked()) return null;
        LivingEntity attacker = null;
        // Each timestamp is answered only once.
        if (owner.m_21213_() != ownerDefenseTimestamp
                && owner.f_19797_ - owner.m_21213_() < 200) {
            attacker = owner.m_21188_();
            ownerDefenseTimestamp = owner.m_21213_();
        } else if (owner.m_21215_() != ownerAttackTimestamp
                && owner.f_19797_ - owner.m_21215_() < 200) {
            attacker = owner.m_21214_();
            ownerAttackTimestamp = owner.m_21215_();
        }
        // The chosen entity must be alive and allowed by permitsTarget. It must also be within 24
        // blocks, compared as a squared distance against 576, and in line of sight. A rejected
        // candidate still uses up its timestamp.
        return attacker != null && attacker != mob && attacker.m_6084_() && permitsTarget(attacker)
                && mob.m_20280_(attacker) < 24.0 * 24.0 && mob.m_142582_(attacker)
                ? attacker : null;
    }

    public static final class DefenseGoal extends Goal {
        private final PathfinderMob mob;
        private LivingEntity attacker;
        public DefenseGoal(PathfinderMob mob) {
            this.mob = mob;
            // Only the TARGET flag is claimed, so MovementGoal can keep steering while this goal
            // picks the enemy.
            m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            AnimalCompanionControl control = ((Dinosaur) mob).companion();
            if (control == null || !((Dinosaur) mob).hasMesozoicOwner()) return false;
            Player owner = mob.m_9236_().m_46003_(((Dinosaur) mob).getMesozoicOwnerUuid());
            // Calling defenseTarget here uses up the owner's timestamp, so a single hit starts
            // this goal once.
            attacker = owner == null ? null : control.defenseTarget(owner);
            return attacker != null;
        }

        @Override
        public void m_8056_() { mob.m_6710_(attacker); }

        @Override
        public boolean m_8045_() {
            // The goal keeps running while the same attacker is alive, still the mob's target,
            // within 24 blocks, and the order stays DEFEND.
            return attacker != null && attacker.m_6084_() && mob.m_5448_() == attacker
                    && mob.m_20280_(attacker) < 24.0 * 24.0
                    && ((Dinosaur) mob).companion().order() == Order.DEFEND;
        }
    }
}

/*
 * Implements the shared behaviour of the mod's animals: synced hunt-visual, baby, pregnancy and
 * companion data, plus server-side ticking of biology, pregnancy and social state. Interaction,
 * targeting and riding go first through the AnimalCompanionControl. Feeding, breeding and
 * herd-defence rules here then apply. AI is a stack of private goals registered by priority, which
 * read and write this entity's counters directly: hunt cooldown, nest and birth sites, forage
 * timestamps and territorial cooldown. Reproduction runs from a pending egg or a ready pregnancy,
 * to a chosen site, to a goal that walks there and completes it. Persistent counters and links are
 * written to and read back from NBT.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.adventure.hunt.MinibossProfile;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;
import com.renlano.mesozoic.entity.deeptime.DevonianFishEntity;
import com.renlano.mesozoic.fauna.AnimalCompanionControl;
import com.renlano.mesozoic.fauna.ai.ApexRoarGoal;
import com.renlano.mesozoic.fauna.ai.BoidsHerdGoal;
import com.renlano.mesozoic.fauna.ai.PackFlankGoal;
import com.renlano.mesozoic.item.SmokeCloudEntity;
import com.renlano.mesozoic.server.MesozoicServerHubManager;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

public abstract class FaunaEntity extends PathfinderMob implements Dinosaur, PlayerRideableJumping {
    /**
     * One synced integer packs three fields: bits 0 to 3 are the visual state, bits 4 to 7 the
     * encounter state and bits 8 and up the phase. For example, 531 (0x213) reads as visual 3,
     * encounter 1, phase 2.
     */
    private static final EntityDataAccessor<Integer> HUNT_VISUAL =
            SynchedEntityData.m_135353_(FaunaEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Writes the whole packed value, so callers must combine visual, encounter and phase bits
     * themselves before calling.
     */
    public void setHuntVisual(int state) { f_19804_.m_135381_(HUNT_VISUAL, state); }

    /**
     * Any nonzero result makes animationName, getDimensions scaling and the distance check in
     * m_6785_ treat the animal as in a hunt encounter.
     */
    public int huntVisual() { return f_19804_.m_135370_(HUNT_VISUAL) & 15; }

    public int huntEncounterState() { return (f_19804_.m_135370_(HUNT_VISUAL) >> 4) & 15; }

    /**
     * No mask is applied, so every bit from 8 upward belongs to the phase.
     */
    public int huntPhase() { return f_19804_.m_135370_(HUNT_VISUAL) >> 8; }

    /**
     * BABY is only the rendered flag; the real age lives in BiologicalData, which pushes it here
     * through setVisualBaby.
     */
    private static final EntityDataAccessor<Boolean> BABY =
            SynchedEntityData.m_135353_(FaunaEntity.class, EntityDataSerializers.f_135035_);
    /**
     * PREGNANT mirrors pregnancy.isPregnant() for clients; the server tick and load both keep it
     * in step.
     */
    private static final EntityDataAccessor<Boolean> PREGNANT =
            SynchedEntityData.m_135353_(FaunaEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Biology, pregnancy and social data each receive this entity and are ticked, saved and loaded
     * from this class.
     */
    private final BiologicalData biology = new BiologicalData(this);
    private final PregnancyData pregnancy = new PregnancyData(this, this);
    private final SocialGroupData social = new SocialGroupData(this);
    /**
     * Counts down each server tick; while above zero, the favourite-food breeding path in m_6071_
     * refuses another feeding.
     */
    private int inLoveTicks;
    /**
     * Set through setHuntCooldown, which only ever raises it; while positive, PredatorTargetGoal
     * and the fish chase in SpinosaurusRiverAmbushGoal will not start.
     */
    private int huntCooldown;
    /**
     * Counts ticks spent chasing the current target; updatePursuitLimit resets it to zero whenever
     * a chase ends.
     */
    private int pursuitTicks;
    private int naturalBreedCooldown;
    /**
     * Genetics for an egg not yet laid; null or empty means no egg is pending.
     */
    private CompoundTag pendingEggGenetics;
    @Nullable private BlockPos pendingNestPos;
    /**
     * The search cooldowns are counted in ticks and are not written to NBT, so after a reload they
     * start at zero.
     */
    private int nestSearchCooldown;
    /**
     * Consecutive path failures toward the nest; three in a row drop the site.
     */
    private int nestPathFailures;
    @Nullable private BlockPos pendingBirthPos;
    private int birthSearchCooldown;
    private int birthPathFailures;
    /**
     * Both forage values are absolute game times, not countdowns: searches and meals are refused
     * until the level's game time reaches them.
     */
    private long nextForageSearchAt;
    private long nextForageMealAt;

    /**
     * Caps how many block positions findForageTarget examines per search; each vertical layer of
     * each column costs one unit.
     */
    public static final int FORAGE_SCAN_BUDGET = 384;

    private static final TagKey<Block> GROUND_FOOD = EnvironmentalForage.GROUND;
    private static final TagKey<Block> BROWSE_FOOD = EnvironmentalForage.BROWSE;
    /**
     * Chebyshev radius in blocks: the search covers rings 0 through 6 around the animal.
     */
    private static final int FORAGE_SEARCH_RADIUS = 6;
    /**
     * In ticks; used both between forage searches and between forage meals.
     */
    private static final int FORAGE_SEARCH_COOLDOWN = 200;
    /**
     * Local copy of the owner, used for saving; ownership checks read the synced COMPANION_OWNER
     * value instead.
     */
    @Nullable private UUID mesozoicOwnerUuid;
    private static final EntityDataAccessor<Optional<UUID>> COMPANION_OWNER =
            SynchedEntityData.m_135353_(FaunaEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> COMPANION_FLAGS =
            SynchedEntityData.m_135353_(FaunaEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Handles ownership orders, riding, target filtering and the saddle; many methods here
     * delegate to it first.
     */
    private final AnimalCompanionControl companion =
            new AnimalCompanionControl(this);
    @Nullable private UUID motherUuid;
    @Nullable private UUID fatherUuid;

    @Override public AnimalCompanionControl companion() { return companion; }
    /**
     * Bits 16 and 17 of these flags hold the mutation read by mutationScaleMultiplier; the other
     * bits belong to the companion control.
     */
    @Override public int companionFlags() { return f_19804_.m_135370_(COMPANION_FLAGS); }
    @Override public void companionFlags(int value) { f_19804_.m_135381_(COMPANION_FLAGS, value); }
    @Override public boolean isWildMesozoicAnimal() { return !hasMesozoicOwner(); }
    /**
     * An empty compound counts as no egg, so beginNesting ignores empty genetics.
     */
    public boolean hasPendingEgg() { return pendingEggGenetics != null && !pendingEggGenetics.m_128456_(); }
    @Nullable public BlockPos pendingNestPos() { return pendingNestPos; }

    /**
     * Starting a new nesting run discards any earlier chosen nest and its failure counters, and
     * stops current navigation so LayEggGoal can take over at once.
     */
    public void beginNesting(CompoundTag genetics) {
        if (genetics == null || genetics.m_128456_()) return;
        pendingEggGenetics = genetics.m_6426_();
        pendingNestPos = null;
        nestSearchCooldown = 0;
        nestPathFailures = 0;
        m_21573_().m_26573_();
    }

    /**
     * Releases the egg and the nest together; called after a successful lay and when the species
     * has no egg to lay.
     */
    private void clearPendingEgg() {
        pendingEggGenetics = null;
        pendingNestPos = null;
        nestSearchCooldown = 0;
        nestPathFailures = 0;
    }

    /**
     * Returns false without touching the stored site when no site is found; GiveBirthGoal then
     * waits 100 ticks before searching again.
     */
    private boolean chooseBirthSite() {
        Optional<BlockPos> site = ReproductionSiteFinder.findBestSite(this, ReproductionSiteFinder.SiteType.BIRTH);
        if (site.isEmpty()) return false;
        pendingBirthPos = site.get();
        return true;
    }

    private void clearBirthSite() {
        pendingBirthPos = null;
        birthSearchCooldown = 0;
        birthPathFailures = 0;
    }

    /**
     * Same contract as chooseBirthSite, for nests; LayEggGoal applies the 100-tick retry on
     * failure.
     */
    private boolean chooseNestSite() {
        Optional<BlockPos> site = ReproductionSiteFinder.findBestSite(this, ReproductionSiteFinder.SiteType.NEST);
        if (site.isEmpty()) return false;
        pendingNestPos = site.get();
        return true;
    }

    /**
     * Places the species' egg block at the pending nest and transfers genetics and owner. Returns
     * false for the goal to handle on any failure.
     */
    private boolean layPendingEgg() {
        if (!hasPendingEgg() || pendingNestPos == null) return false;
        if (!(m_9236_() instanceof ServerLevel server)) return false;
        BlockPos nest = pendingNestPos;
        // The nest cell must pass the block state's m_247087_ check and hold no fluid. If not,
        // only the site is forgotten, so the egg stays pending and a new site is chosen.
        if (!m_9236_().m_8055_(nest).m_247087_() || !m_9236_().m_6425_(nest).m_76178_()) {
            pendingNestPos = null;
            return false;
        }
        // The species' egg item decides which block goes into the nest.
        ItemStack eggStack = getSpecies().eggStack();
        if (eggStack.m_41619_() || !(eggStack.m_41720_() instanceof BlockItem blockItem)) {
            // No defined species egg: nothing incubable here, so release the nest.
            clearPendingEgg();
            return false;
        }
        // The default state of the egg item's block is placed, with no extra properties set.
        Block eggBlock = blockItem.m_40614_();
        BlockState eggState = eggBlock.m_49966_();
        // If the level refuses the placement, only the site is dropped and the egg stays pending.
        if (!m_9236_().m_7731_(nest, eggState, Block.UPDATE_ALL)) {
            pendingNestPos = null;
            return false;
        }
        // Genetics and owner are written only when the placed block's entity is a
        // TyrannosaurusEggBlockEntity; any other block entity gets neither.
        BlockEntity be = m_9236_().m_7702_(nest);
        if (be instanceof TyrannosaurusEggBlockEntity egg) {
            egg.setGenetics(pendingEggGenetics);
            if (hasMesozoicOwner()) egg.setOwnerUuid(getMesozoicOwnerUuid());
            egg.m_6596_();
        }
        // Pitch varies randomly between 0.75 and 0.9.
        server.m_5594_(null, nest, SoundEvents.f_12535_, SoundSource.NEUTRAL,
                0.65F, 0.75F + m_217043_().m_188501_() * 0.15F);
        server.m_8767_(ParticleTypes.f_123748_, nest.m_123341_() + 0.5, nest.m_123342_() + 0.4,
                nest.m_123343_() + 0.5, 7, 0.25, 0.15, 0.25, 0.01);
        // Clearing only after placement means any earlier return leaves the genetics in place for
        // another attempt.
        clearPendingEgg();
        return true;
    }

    /**
     * Wild only, no egg pending, natural cooldown over, biologically able, able to conceive if
     * live-bearing, and under the local population cap. Egg layers pass the conception test
     * because pregnancy() returns null for them.
     */
    public boolean canStartNaturalBreeding() {
        return isWildMesozoicAnimal() && !hasPendingEgg() && naturalBreedCooldown <= 0
                && biology().canReproduce()
                && (pregnancy() == null || pregnancy().canConceive())
                && belowWildReproductionCap();
    }

    /**
     * Counts living wild animals of the same entity type within 64 blocks of this one's box, self
     * included, and compares with the ecology limit. With a limit of 6 and 6 counted, breeding is
     * refused; a limit of zero or less means no cap.
     */
    private boolean belowWildReproductionCap() {
        int limit = EraEcology.localPopulationLimit(m_6095_());
        if (limit <= 0) return true;
        var box = m_20191_().m_82400_(64.0D);
        int count = m_9236_().m_6443_(FaunaEntity.class, box, other ->
                other.m_6084_() && other.m_6095_() == m_6095_() && other.isWildMesozoicAnimal()).size();
        return count < limit;
    }

    /**
     * Random cooldown from 3600 to 7200 ticks inclusive, since the random bound of 3601 is
     * exclusive.
     */
    public void startNaturalBreedCooldown() { naturalBreedCooldown = 3600 + m_217043_().m_188503_(3601); }

    public int naturalBreedCooldown() { return naturalBreedCooldown; }

    @Override public boolean hasMesozoicOwner() { return getMesozoicOwnerUuid() != null; }

    /**
     * Reads the synced value, so it works on the client as well as the server.
     */
    @Override @Nullable public UUID getMesozoicOwnerUuid() { return f_19804_.m_135370_(COMPANION_OWNER).orElse(null); }

    /**
     * Updates both the saved field and the synced value, and drops any current player target. This
     * way an animal that just gained an owner stops attacking a player at once.
     */
    @Override public void setMesozoicOwner(@Nullable UUID owner) {
        mesozoicOwnerUuid = owner;
        f_19804_.m_135381_(COMPANION_OWNER, Optional.ofNullable(owner));
        if (m_5448_() instanceof Player) { m_6710_(null); m_21573_().m_26573_(); }
    }

    /**
     * False for wild animals, since the owner is null.
     */
    @Override public boolean isMesozoicOwner(Player player) { return getMesozoicOwnerUuid() != null && getMesozoicOwnerUuid().equals(player.m_20148_()); }

    @Nullable public UUID getMotherUuid() { return motherUuid; }
    public void setMotherUuid(@Nullable UUID value) { motherUuid = value; }
    @Nullable public UUID getFatherUuid() { return fatherUuid; }
    public void setFatherUuid(@Nullable UUID value) { fatherUuid = value; }
    /**
     * True if either parent is recorded; one known parent is enough.
     */
    public boolean hasLineage() { return motherUuid != null || fatherUuid != null; }
    /**
     * Owned animals never attack players, and lobby players are always spared. Players under
     * beginner grace are spared unless this animal's m_21188_() is that same player, so a grace
     * player who strikes first can still be fought back.
     */
    public boolean mayAttackPlayer(Player player) {
        if (hasMesozoicOwner()) return false;
        if (MesozoicServerHubManager.isInLobby(player)) return false;
        if (MesozoicServerHubManager.hasBeginnerGrace(player)
                && m_21188_() != player) return false;
        return true;
    }

    protected FaunaEntity(EntityType<? extends FaunaEntity> type, Level level) { super(type, level); }

    /**
     * Never true for owned animals, for those with the persistent ArkTamed flag, in a hunt
     * encounter, pregnant or carrying a pending egg. Otherwise true only beyond 68 blocks, since
     * 4624 is 68 squared.
     */
    @Override
    public boolean m_6785_(double distance) {
        if (hasMesozoicOwner() || getPersistentData().m_128471_("ArkTamed") || huntVisual() > 0 || isPregnant() || hasPendingEgg()) return false;
        return distance > 4624.0D;
    }

    /**
     * Every synced key used by this class gets its default here, before any getter or setter can
     * read it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(COMPANION_OWNER, Optional.empty());
        f_19804_.m_135372_(COMPANION_FLAGS, 0);
        f_19804_.m_135372_(HUNT_VISUAL, 0);
        f_19804_.m_135372_(BABY, false);
        f_19804_.m_135372_(PREGNANT, false);
    }

    /**
     * Starts at 200 so a freshly created animal waits 200 ticks before its first territorial
     * display.
     */
    private int territorialCooldown = 200;

    /**
     * Lower numbers are higher priority. The first selector receives movement and behaviour goals,
     * the second the targeting goals. Goals sharing a number compete in registration order.
     */
    @Override
    protected void m_8099_() {
        // Floating and owner movement orders come first, so they override every behaviour below.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(0, new AnimalCompanionControl.MovementGoal(this));
        f_21346_.m_25352_(0, new AnimalCompanionControl.DefenseGoal(this));
        // Laying and birthing outrank drinking, feeding, fighting and wandering, so a ready mother
        // heads to her site first.
        f_21345_.m_25352_(1, new LayEggGoal(this));
        f_21345_.m_25352_(1, new GiveBirthGoal(this));
        f_21345_.m_25352_(2, new DinosaurDrinkWaterGoal(this));
        f_21345_.m_25352_(2, new DinosaurBreedGoal(this));
        // Predator status is read once here from the species profile. Both this and
        // PredatorTargetGoal are added only for predators.
        if (isPredator()) f_21345_.m_25352_(2, new ScavengeCarcassGoal(this));
        f_21345_.m_25352_(2, new ApexRoarGoal(this));
        f_21345_.m_25352_(3, new PackFlankGoal(this));
        f_21345_.m_25352_(3, new FaunaMeleeAttackGoal(this, attackSpeed(), true));
        f_21345_.m_25352_(3, new ThreatResponseGoal(this));
        // Only semi-aquatic piscivores get the river ambush.
        if (isSemiAquaticPiscivore()) f_21345_.m_25352_(3, new SpinosaurusRiverAmbushGoal(this));
        f_21345_.m_25352_(4, new BoidsHerdGoal(this));
        f_21345_.m_25352_(4, new GroupCohesionGoal(this));
        f_21345_.m_25352_(4, new TerritorialDisplayGoal(this));
        f_21345_.m_25352_(5, new ForageGoal(this));
        f_21345_.m_25352_(6, new DinosaurCircadianSleepGoal(this));
        f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, strollSpeed()));
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 7.0F));
        f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        // Retaliation against attackers is checked before predatory targeting.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        if (isPredator()) f_21346_.m_25352_(2, new PredatorTargetGoal(this));
    }

    /** Fish-eating species that ambush fish in and around water. */
    public boolean isSemiAquaticPiscivore() {
        // Four named species count even without a piscivore diet; any other species counts only if
        // its diet is PISCIVORE.
        return switch (getSpecies()) {
            case SPINOSAURUS, BARYONYX, SARCOSUCHUS, NOTHOSAURUS -> true;
            default -> getSpecies().profile().diet() == Diet.PISCIVORE;
        };
    }

    /**
     * Smilodon closes faster in melee; every other species uses 1.1.
     */
    protected double attackSpeed() { return getSpecies() == DinosaurSpecies.SMILODON ? 1.35D : 1.1D; }
    /**
     * Megaherbivores (mammoth, ground sloth) stroll slower; the dodo
     * slightly faster than the default.
     */
    protected double strollSpeed() {
        // These speeds feed the random stroll goal only.
        return switch (getSpecies()) {
            case WOOLLY_MAMMOTH, GIANT_GROUND_SLOTH -> 0.65D;
            case DODO -> 0.9D;
            default -> 0.8D;
        };
    }

    /**
     * Any carnivore, piscivore or omnivore counts, as does any species with an ambush, pack or
     * apex predator role, so omnivores get predator goals and skip ThreatResponseGoal.
     */
    public boolean isPredator() {
        Diet diet = getSpecies().profile().diet();
        if (diet == Diet.CARNIVORE || diet == Diet.PISCIVORE || diet == Diet.OMNIVORE) return true;
        var roles = getSpecies().profile().ecosystemRoles();
        return roles.contains(EcosystemRole.AMBUSH_PREDATOR) || roles.contains(EcosystemRole.PACK_PREDATOR) || roles.contains(EcosystemRole.APEX_PREDATOR);
    }

    @Override public BiologicalData biology() { return biology; }
    /**
     * Returns null for every species that is not a live-bearer, even though the field always
     * exists and is still ticked, saved and loaded. Callers must handle null.
     */
    @Override public PregnancyData pregnancy() { return getSpecies().profile().reproduction() == ReproductionType.LIVE_BIRTH ? pregnancy : null; }
    public SocialGroupData social() { return social; }
    public boolean isPregnant() { return f_19804_.m_135370_(PREGNANT); }
    /**
     * Reads the synced visual flag, not the biological age.
     */
    @Override public boolean m_6162_() { return f_19804_.m_135370_(BABY); }
    @Override public void m_6863_(boolean baby) { biology.setBaby(baby); }
    /**
     * Updates the flag and refreshes dimensions, since the hitbox scale depends on age.
     */
    @Override public void setVisualBaby(boolean baby) { f_19804_.m_135381_(BABY, baby); m_6210_(); }
    public int getInLoveTicks() { return inLoveTicks; }
    /**
     * Negative values are clamped to zero.
     */
    public void setInLoveTicks(int value) { inLoveTicks = Math.max(0, value); }

    /**
     * Non-adult tiers use a fixed scale from FaunaColorDiversity. Adults grow linearly from the
     * species' newborn scale to 1.0 with growth: newborn 0.2 at growth 0.5 gives 0.2 + 0.8 × 0.5 =
     * 0.6.
     */
    public float ageScale() {
        var tier = FaunaColorDiversity.getAgeTier(this);
        if (tier != FaunaColorDiversity.AgeTier.ADULT) return tier.scale;
        float newborn = getSpecies().profile().newbornScale();
        return newborn + (1.0F - newborn) * biology.growth();
    }

    /**
     * Physical mutation rendered into the mesh:
     * giant 1.85x, runt 0.35x, heavy 1.15x on top of the species/age scale.
     */
    public float mutationScaleMultiplier() {
        // Reads bits 16 and 17 of the companion flags. Flags 0x20000 give (0x20000 >>> 16) & 3 =
        // 2, so the runt factor 0.35 applies.
        return switch ((companionFlags() >>> 16) & 3) {
            case 1 -> 1.85F; // GIANT
            case 2 -> 0.35F; // RUNT
            case 3 -> 1.15F; // HEAVY
            default -> 1.0F;
        };
    }

    /**
     * Species render scale, age scale and mutation multiply together, so a runt adult at render
     * scale 2.0 draws at 2.0 × 1.0 × 0.35 = 0.7.
     */
    public float modelScale() { return getSpecies().profile().renderScale() * ageScale() * mutationScaleMultiplier(); }
    /**
     * Picks the animation from the highest-priority source: hunt visual first, then
     * unconsciousness or sleep, then restraint, then the biological behaviour state.
     */
    public String animationName() {
        if (huntVisual() > 0) {
            // Visual 1, and any value above 4, falls through to idle.
            return switch (huntVisual()) { case 2 -> "run"; case 3 -> "attack"; case 4 -> "rest"; default -> "idle"; };
        }
        // A sleeping pose also shows sleep, even without the unconscious status.
        if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) || m_217003_(Pose.SLEEPING)) return "sleep";
        if (biology.hasStatus(AnimalStatus.RESTRAINED)) return "idle";
        return switch (biology.currentState()) {
            case ATTACKING, DEFENDING -> "attack"; case HUNTING -> "run"; case EATING, GRAZING, DRINKING -> "eat";
            case SWIMMING -> "swim"; case FLYING -> "fly"; case CLIMBING -> "climb";
            // Walking switches to run once the horizontal velocity measure exceeds 0.045, so a
            // fast walk looks like running.
            case WALKING -> m_20184_().m_165925_() > 0.045D ? "run" : "walk"; default -> "idle";
        };
    }

    /**
     * Converts ticks to seconds at 20 per second, with the partial tick for smooth playback.
     */
    public float animationSeconds(float partialTick) { return (f_19797_ + partialTick) / 20.0F; }
    /**
     * The hitbox scales by age and, during a hunt encounter, by the miniboss visual scale of the
     * species; the mutation multiplier does not affect it.
     */
    @Override public EntityDimensions m_6972_(Pose pose) { return super.m_6972_(pose).m_20388_(ageScale() * (huntVisual() > 0 ? MinibossProfile.visualScale(getSpecies()) : 1.0F)); }
    /**
     * Changes to any of the three scale-related keys trigger a dimension refresh on whichever side
     * receives them.
     */
    @Override public void m_7350_(EntityDataAccessor<?> key) { super.m_7350_(key); if (BABY.equals(key) || HUNT_VISUAL.equals(key) || COMPANION_FLAGS.equals(key)) m_6210_(); }

    @Override
    public Ingredient getFavoriteFood() {
        // Diet picks the list. Any diet other than carnivore, omnivore or piscivore falls through
        // to the plant list.
        return switch (getSpecies().profile().diet()) {
            case CARNIVORE -> Ingredient.m_43929_(Items.f_42579_, Items.f_42485_, Items.f_42581_, Items.f_42658_, Items.f_42697_, ModItems.RAW_DINOSAUR_MEAT.get(), ModItems.COOKED_DINOSAUR_MEAT.get());
            case OMNIVORE -> Ingredient.m_43929_(Items.f_42404_, Items.f_42733_, Items.f_42578_, Items.f_42410_, ModItems.WILD_BARLEY_SEEDS.get(), ModItems.WILD_BARLEY_GRAIN.get(), ModItems.LENTIL.get(), ModItems.FIELD_PEA.get(), ModItems.DATE_FRUIT.get(), ModItems.CRETACEOUS_BERRY.get(), ModItems.OLIGOCENE_STONE_FRUIT.get(), ModItems.CONIFER_CONE.get(), ModItems.LETTUCE_SEEDS.get(), ModItems.TOMATO_SEEDS.get(), ModItems.TOMATO.get());
            case PISCIVORE -> Ingredient.m_43929_(Items.f_42526_, Items.f_42527_);
            default -> Ingredient.m_43929_(Items.f_42405_, Items.f_42410_, Items.f_42619_, Items.f_42732_, ModItems.CONIFER_CONE.get(), ModItems.CRETACEOUS_BERRY.get(), ModItems.OLIGOCENE_STONE_FRUIT.get(), ModItems.WILD_BARLEY_GRAIN.get(), ModItems.LENTIL.get(), ModItems.FIELD_PEA.get(), ModItems.DATE_FRUIT.get(), ModItems.LETTUCE.get(), ModItems.ONION.get(), ModItems.TOMATO.get());
        };
    }

    /**
     * Companion handling wins. Otherwise a favourite food either starts breeding or feeds and
     * heals, and anything else goes to the parent class.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Any non-PASS result from the companion, such as taming or riding, ends the interaction
        // here.
        InteractionResult result = companion.interact(player, hand);
        if (result != InteractionResult.PASS) return result;
        ItemStack stack = player.m_21120_(hand);
        // Breeding takes priority over plain feeding: an adult not already in love that can
        // reproduce is always put into love, even if full.
        if (getFavoriteFood().test(stack) && isAdult() && inLoveTicks == 0 && canReproduce()) {
            // The item is consumed unless the player's abilities flag f_35937_ is set.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            // 600 ticks of love; inLoveTicks must fall back to zero before another breeding feed
            // is accepted.
            biology.feed(220); inLoveTicks = 600;
            if (m_9236_() instanceof ServerLevel server) server.m_8767_(ParticleTypes.f_123750_, m_20185_(), m_20186_() + m_20206_(), m_20189_(), 3, 0.35D, 0.35D, 0.35D, 0.0D);
            // Returns a result built from the level's client flag, so client and server both
            // report the interaction as handled.
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // Plain feeding needs the player not to pass the m_6144_ check, and the animal to be under
        // 95% hunger or below full health.
        if (getFavoriteFood().test(stack) && !player.m_6144_() && (biology.hungerPercent() < 95 || m_21223_() < m_21233_())) {
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            biology.feed(200); m_5634_(2.0F); m_5496_(SoundEvents.f_11912_, 0.7F, 1.0F);
            if (m_9236_() instanceof ServerLevel server) server.m_8767_(ParticleTypes.f_123748_, m_20185_(), m_20186_() + m_20206_() * 0.8D, m_20189_(), 5, 0.35D, 0.35D, 0.35D, 0.0D);
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // Anything not handled above goes to the vanilla interaction.
        return super.m_6071_(player, hand);
    }

    /**
     * Unconscious, restrained or naturally sleeping animals receive a zero movement vector, so
     * neither AI nor a rider can move them.
     */
    @Override public void m_7023_(Vec3 movement) { if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) || biology.hasStatus(AnimalStatus.RESTRAINED) || biology.isNaturalSleeping()) { super.m_7023_(Vec3.f_82478_); return; } super.m_7023_(movement); }

    /**
     * All bookkeeping below runs on the server only; clients see results through synced data.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything after this line changes server-side state.
        if (m_9236_().f_46443_) return;
        companion.tick();
        // Unconscious or restrained animals drop their path and target every tick, so no goal can
        // keep them busy.
        if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) || biology.hasStatus(AnimalStatus.RESTRAINED)) { m_21573_().m_26573_(); m_6710_(null); }
        if (inLoveTicks > 0) inLoveTicks--;
        if (naturalBreedCooldown > 0) naturalBreedCooldown--;
        if (nestSearchCooldown > 0) nestSearchCooldown--;
        if (birthSearchCooldown > 0) birthSearchCooldown--;
        if (huntCooldown > 0)
            huntCooldown--;
        if (territorialCooldown > 0) territorialCooldown--;
        updatePursuitLimit();
        // Animals with no player within 36 blocks are treated as distant (1296 is 36 squared); a
        // player found up to 64 blocks away but beyond 36 still counts as distant.
        Player nearestPlayer = m_9236_().m_45930_(this, 64.0D);
        boolean distant = nearestPlayer == null || m_20280_(nearestPlayer) > 1296.0D;
        // Distant animals tick biology, pregnancy and social data only when tick count plus entity
        // id is a multiple of 4. Tick 10 with id 2 gives 12 & 3 = 0, so it runs; ids spread the
        // load across ticks.
        if (!distant || ((f_19797_ + m_19879_()) & 3) == 0) {
            biology.tick();
            // The pregnancy field is ticked directly, whatever the species' reproduction type.
            pregnancy.tick();
            social.tick();
        }
        boolean pregnant = pregnancy.isPregnant();
        // The synced flag is written only on change, to avoid resending it every tick.
        if (f_19804_.m_135370_(PREGNANT) != pregnant) f_19804_.m_135381_(PREGNANT, pregnant);
    }

    /**
     * Never lowers an existing cooldown: with 300 left, a request for 240 keeps 300.
     */
    public void setHuntCooldown(int ticks) {
        huntCooldown = Math.max(huntCooldown, ticks);
    }

    public int huntCooldown() {
        return huntCooldown;
    }

    /**
     * Scans outward ring by ring for the nearest edible plant, limited by a per-call budget and a
     * 200-tick search cooldown. Returns null on clients, for animals that cannot eat plants, or
     * while the cooldown runs.
     */
    @Nullable
    private BlockPos findForageTarget() {
        if (!(m_9236_() instanceof ServerLevel) || !canEatPlants()) {
            return null;
        }
        long gameTime = m_9236_().m_46467_();
        if (gameTime < nextForageSearchAt) {
            return null;
        }
        // The next search is pushed back before scanning, so an empty search still waits the full
        // cooldown.
        nextForageSearchAt = gameTime + FORAGE_SEARCH_COOLDOWN;
        BlockPos origin = m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        int examined = 0;
        // Vertical reach follows body height, clamped to 1 through 6. Height 2.0 gives ceil(2.5) =
        // 3, so layers -1 through 3 are checked, five per column.
        int verticalSpan = Math.min(FORAGE_SEARCH_RADIUS, Math.max(1, (int) Math.ceil(m_20206_() + 0.5D)));
        // Rings grow outward, so cheaper near cells come first. Ring r holds 8r columns, ring 0
        // one column.
        for (int ring = 0; ring <= FORAGE_SEARCH_RADIUS; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Keeps only cells exactly on the current ring's border, so each column is
                    // visited once over all rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    for (int dy = -1; dy <= verticalSpan; dy++) {
                        // The budget counts every examined layer. With five layers, rings 0 to 3
                        // cost 245 units and ring 4 would bring it to 405, so the scan stops
                        // partway through ring 4 and returns the best found so far.
                        if (++examined > FORAGE_SCAN_BUDGET) {
                            return best;
                        }
                        BlockPos candidate = origin.m_7918_(dx, dy, dz);
                        // Unloaded positions are skipped without reading their state, though they
                        // still used budget.
                        if (!m_9236_().m_46805_(candidate)) {
                            continue;
                        }
                        BlockState state = m_9236_().m_8055_(candidate);
                        // Browse plants higher than body height plus 0.8 above the feet are out of
                        // reach and skipped; ground food has no such height limit.
                        if (!isEdibleForage(state)
                                || state.m_204336_(BROWSE_FOOD) && dy > m_20206_() + 0.8D) {
                            continue;
                        }
                        // Compared by squared distance to the block centre; the nearest edible
                        // block wins even if found in a later ring.
                        double distance = m_20275_(
                                candidate.m_123341_() + 0.5D,
                                candidate.m_123342_() + 0.5D,
                                candidate.m_123343_() + 0.5D
                        );
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = candidate.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Herbivores and omnivores eat plants; every other diet never forages.
     */
    private boolean canEatPlants() {
        Diet diet = getSpecies().profile().diet();
        return diet == Diet.HERBIVORE || diet == Diet.OMNIVORE;
    }

    /**
     * A block is edible if it carries either the ground or browse forage tag.
     */
    private boolean isEdibleForage(BlockState state) {
        return canEatPlants() && (state.m_204336_(GROUND_FOOD) || state.m_204336_(BROWSE_FOOD));
    }

    public boolean forageReachable(BlockPos target) {
        return EnvironmentalForage.reachable(this, target);
    }

    /**
     * Picks where to stand next to a target plant: the nearest of the four horizontal neighbours,
     * tried one block below, level with and above the animal's own height. The cell and the cell
     * above must be clear and the cell below must support from its top face. Returns null when
     * none qualifies.
     */
    @Nullable
    public BlockPos findForageApproach(BlockPos target) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Candidates are placed relative to the animal's own Y, not the plant's, so a plant far
        // above or below has no approach cell.
        int baseY = m_20183_().m_123342_();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos candidate = target.m_121945_(direction).m_175288_(baseY + dy);
                BlockPos above = candidate.m_7494_();
                BlockPos below = candidate.m_7495_();
                // All three cells must be loaded before their blocks are read.
                if (!m_9236_().m_46805_(candidate) || !m_9236_().m_46805_(above) || !m_9236_().m_46805_(below)) {
                    continue;
                }
                // The body cell and the head cell need no collision at all, and the floor must
                // support on its upper face.
                if (!m_9236_().m_8055_(candidate).m_60812_(m_9236_(), candidate).m_83281_()
                        || !m_9236_().m_8055_(above).m_60812_(m_9236_(), above).m_83281_()
                        || !m_9236_().m_8055_(below).m_60783_(m_9236_(), below, Direction.UP)) {
                    continue;
                }
                // Measured to the bottom-centre of the cell, where the animal would stand.
                double distance = m_20275_(
                        candidate.m_123341_() + 0.5D,
                        candidate.m_123342_(),
                        candidate.m_123343_() + 0.5D
                );
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate.m_7949_();
                }
            }
        }
        return best;
    }

    /**
     * Eats the plant at target if every condition holds, and reports whether it fed. Success
     * feeds, sets the grazing activity and blocks the next meal for 200 ticks.
     */
    public boolean consumeForage(BlockPos target) {
        // Refuses on clients, when dead, fighting, unable to eat plants, not seeking food, before
        // the meal timer, unconscious, restrained or out of reach.
        if (!(m_9236_() instanceof ServerLevel server)
                || !m_6084_()
                || m_5448_() != null
                || !canEatPlants()
                || !biology.shouldSeekFood()
                || server.m_46467_() < nextForageMealAt
                || biology.hasStatus(AnimalStatus.UNCONSCIOUS)
                || biology.hasStatus(AnimalStatus.RESTRAINED)
                || !forageReachable(target)) {
            return false;
        }
        BlockState state = server.m_8055_(target);
        if (!isEdibleForage(state)) {
            return false;
        }
        // With mob griefing allowed, the plant must actually be removed or the meal fails. With
        // griefing disallowed, the animal still feeds but the plant stays.
        boolean mayGrief = ForgeEventFactory.getMobGriefingEvent(server, this);
        if (mayGrief && !EnvironmentalForage.removePlant(server, target, state)) {
            return false;
        }
        // Ground food gives 150 and browse 100, so grazing low plants fills faster.
        biology.feed(state.m_204336_(BROWSE_FOOD) ? 100 : 150);
        biology.setActivity(BehaviorState.GRAZING);
        m_5496_(SoundEvents.f_11912_, 0.6F, 1.0F);
        // The meal timer starts from the time of eating.
        nextForageMealAt = server.m_46467_() + FORAGE_SEARCH_COOLDOWN;
        return true;
    }

    /**
     * Ends a predator's chase on smoke, timeout or distance. Non-predators and those without a
     * living target just reset the counter.
     */
    private void updatePursuitLimit() {
        LivingEntity target = m_5448_();
        if (!isPredator() || target == null || !target.m_6084_()) {
            pursuitTicks = 0;
            return;
        }
        // Smoke around the target ends the chase at once with no hunt cooldown, so the predator
        // may pick a new target right away.
        if (SmokeCloudEntity.isEntityInSmoke(target)) {
            m_6710_(null);
            m_21573_().m_26573_();
            biology.setActivity(BehaviorState.IDLE);
            pursuitTicks = 0;
            return;
        }

        // Smilodon gives up after 260 ticks; other predators get 360.
        int maxTicks = getSpecies() == DinosaurSpecies.SMILODON ? 260 : 360;
        pursuitTicks++;
        // A chase also ends when the target is over 32 blocks away (1024 is 32 squared). Giving up
        // imposes a 240-tick hunt cooldown.
        if (pursuitTicks > maxTicks || m_20280_(target) > 1024.0D) {
            m_6710_(null);
            m_21573_().m_26573_();
            setHuntCooldown(240);
            biology.setActivity(BehaviorState.IDLE);
            pursuitTicks = 0;
        }
    }

    /**
     * Every target change on this animal passes through two filters, the companion's permission
     * and the player rules, before the vanilla setter sees it.
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // The companion filter runs first, so an owned animal's orders can veto even a non-player
        // target.
        target = companion.permitsTarget(target) ? target : null;
        // Players this animal may not attack (owned fauna, lobby, beginner grace)
        // are never accepted as a target, however aggression was requested.
        if (target instanceof Player player && !mayAttackPlayer(player)) {
            target = null;
        }
        super.m_6710_(target);
    }

    /**
     * Scales damage on unconscious animals, wakes sleepers, lowers sedation after heavy hits and
     * calls nearby adults of the same species to defend.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits from a living attacker deal extra damage to an unconscious animal.
        if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) && source.m_7639_() instanceof LivingEntity) {
            // A 4-point hit from a living attacker becomes 6 here, and the amount passed on and
            // tested below is the scaled one.
            amount *= 1.5F;
        }
        // Later reactions only happen if the parent class actually applied the damage.
        boolean damaged = super.m_6469_(source, amount);
        // Any real hit wakes a naturally sleeping animal.
        if (damaged && !m_9236_().f_46443_ && biology.isNaturalSleeping()) {
            biology.setNaturalSleeping(false);
        }
        // Only damage traced to a living attacker triggers sedation loss and the call for help.
        if (damaged && !m_9236_().f_46443_ && source.m_7639_() instanceof LivingEntity attacker) {
            // Heavy hits on a downed animal reduce its sedation.
            if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) && amount > 5.0F) {
                // Uses the already scaled amount: a 4-point hit on a downed animal becomes 6,
                // passes the 5 threshold and removes 30 sedation.
                biology.addSedation(-30.0D);
            }
            // A downed animal does not call for help.
            if (!biology.hasStatus(AnimalStatus.UNCONSCIOUS)) {
                // Candidates are adults of the same species within 14 blocks, excluding the
                // victim.
                List<FaunaEntity> conspecifics = m_9236_().m_6443_(FaunaEntity.class, m_20191_().m_82400_(14.0D),
                        entity -> entity != this && entity.isAdult() && entity.getSpecies() == getSpecies());
                for (FaunaEntity responder : conspecifics) {
                    // Skips responders that are downed, restrained or passive, and responders that
                    // may not attack this player. The responder's own m_6710_ would also filter
                    // such players.
                    if (responder.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                            || responder.biology().hasStatus(AnimalStatus.RESTRAINED)
                            || responder.getSpecies().profile().temperament() == Temperament.PASSIVE
                            || attacker instanceof Player player && !responder.mayAttackPlayer(player)) {
                        continue;
                    }
                    // Herd species defend any member; others only defend their young.
                    if (m_6162_() || responder.getSpecies().profile().socialStrategy() == SocialStrategy.HERD) {
                        responder.m_6710_(attacker);
                        responder.biology().setActivity(BehaviorState.DEFENDING);
                    }
                }
            }
        }
        return damaged;
    }

    /**
     * Companion data is written first, then timers, submodule data, reproduction state, owner and
     * parents. Optional entries are written only when present.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        companion.save(tag);
        tag.m_128356_("NextForageMeal", nextForageMealAt);
        biology.save(tag);
        pregnancy.save(tag);
        social.save(tag);
        tag.m_128405_("InLove", inLoveTicks);
        tag.m_128405_("HuntCooldown", huntCooldown);
        tag.m_128405_("NaturalBreedCooldown", naturalBreedCooldown);
        // Saved only when an egg is pending, so an empty compound is never stored.
        if (hasPendingEgg()) tag.m_128365_("PendingEggGenetics", pendingEggGenetics.m_6426_());
        // Block positions are stored as packed longs and unpacked the same way on load.
        if (pendingNestPos != null) tag.m_128356_("PendingNestPos", pendingNestPos.m_121878_());
        tag.m_128405_("NestPathFailures", nestPathFailures);
        if (pendingBirthPos != null) tag.m_128356_("PendingBirthPos", pendingBirthPos.m_121878_());
        tag.m_128405_("BirthPathFailures", birthPathFailures);
        if (mesozoicOwnerUuid != null) tag.m_128362_("MesozoicOwner", mesozoicOwnerUuid);
        if (motherUuid != null) tag.m_128362_("MotherUuid", motherUuid);
        if (fatherUuid != null) tag.m_128362_("FatherUuid", fatherUuid);
    }

    /**
     * Negative counters from the tag are clamped to zero. Companion data loads last, after the
     * synced owner and pregnancy flags are restored, so it sees them.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys read as zero, so a new animal may forage at once.
        nextForageMealAt = Math.max(0L, tag.m_128454_("NextForageMeal"));
        biology.load(tag);
        pregnancy.load(tag);
        social.load(tag);
        inLoveTicks = Math.max(0, tag.m_128451_("InLove"));
        huntCooldown = Math.max(0, tag.m_128451_("HuntCooldown"));
        naturalBreedCooldown = Math.max(0, tag.m_128451_("NaturalBreedCooldown"));
        // The egg is restored only if the key holds a compound tag; any other type leaves no egg
        // pending.
        pendingEggGenetics = tag.m_128425_("PendingEggGenetics", 10) ? tag.m_128469_("PendingEggGenetics").m_6426_() : null;
        pendingNestPos = tag.m_128441_("PendingNestPos") ? BlockPos.m_122022_(tag.m_128454_("PendingNestPos")) : null;
        nestPathFailures = Math.max(0, tag.m_128451_("NestPathFailures"));
        pendingBirthPos = tag.m_128441_("PendingBirthPos") ? BlockPos.m_122022_(tag.m_128454_("PendingBirthPos")) : null;
        birthPathFailures = Math.max(0, tag.m_128451_("BirthPathFailures"));
        mesozoicOwnerUuid = tag.m_128403_("MesozoicOwner") ? tag.m_128342_("MesozoicOwner") : null;
        motherUuid = tag.m_128403_("MotherUuid") ? tag.m_128342_("MotherUuid") : null;
        fatherUuid = tag.m_128403_("FatherUuid") ? tag.m_128342_("FatherUuid") : null;
        // Restores the synced pregnancy flag right away instead of waiting for the next tick.
        f_19804_.m_135381_(PREGNANT, pregnancy.isPregnant());
        f_19804_.m_135381_(COMPANION_OWNER, Optional.ofNullable(mesozoicOwnerUuid));
        // Loaded after COMPANION_OWNER is set, so the companion control reads the restored owner.
        companion.load(tag);
    }

    /**
     * All three vocal sounds come from FaunaAudio by key and may be null.
     */
    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        return FaunaAudio.sound(this, "ambient");
    }

    @Nullable
    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return FaunaAudio.sound(this, "hurt");
    }

    @Nullable
    @Override
    protected SoundEvent m_5592_() {
        return FaunaAudio.sound(this, "death");
    }

    /**
     * Chooses the best acceptable prey within 24 blocks, then roars and, for pack or loose-group
     * species, rallies up to three idle allies onto it.
     */
    private static final class PredatorTargetGoal extends Goal {
        private final FaunaEntity predator;
        @Nullable private LivingEntity candidate;

        PredatorTargetGoal(FaunaEntity predator) { this.predator = predator; }

        /**
         * Owned predators hunt only on the ROAM order. Any predator also needs an expired hunt
         * cooldown and hunting motivation.
         */
        @Override
        public boolean m_8036_() {
            if (predator.hasMesozoicOwner() && predator.companion.order() != AnimalCompanionControl.Order.ROAM) return false;
            if (predator.huntCooldown > 0 || !PredatorPreyEvaluator.motivatedToHunt(predator)) return false;
            // Only other dinosaurs, animals, water animals and ambient creatures are considered,
            // so players are never chosen here.
            List<LivingEntity> entities = predator.m_9236_().m_6443_(LivingEntity.class, predator.m_20191_().m_82400_(24.0D),
                    entity -> entity instanceof Dinosaur || entity instanceof Animal || entity instanceof WaterAnimal || entity instanceof AmbientCreature);
            // Needs line of sight and the sensing check. Among acceptable prey the highest score
            // wins, with ties left to stream order.
            candidate = entities.stream()
                    .filter(entity -> predator.m_142582_(entity) && predator.m_21574_().m_148306_(entity))
                    .filter(entity -> PredatorPreyEvaluator.isAcceptable(predator, entity))
                    .max(Comparator.comparingDouble(entity -> PredatorPreyEvaluator.score(predator, entity)))
                    .orElse(null);
            return candidate != null;
        }

        /**
         * Sets the target, marks the activity as hunting and roars. The rally below only happens
         * for pack or loose-group species.
         */
        @Override
        public void m_8056_() {
            predator.m_6710_(candidate);
            predator.biology().setActivity(BehaviorState.HUNTING);
            // Roar pitch varies between 0.92 and 1.08.
            SoundEvent roar = FaunaAudio.sound(predator, "roar");
            if (roar != null) predator.m_5496_(roar, 1.0F, 0.92F + predator.m_217043_().m_188501_() * 0.16F);

            SocialStrategy strategy = predator.getSpecies().profile().socialStrategy();
            // Solitary and herd species, or a null candidate, skip the rally.
            if (candidate == null || strategy != SocialStrategy.PACK && strategy != SocialStrategy.LOOSE_GROUP) return;
            // Allies are adult, living, wild members of the same species within 18 blocks that
            // have no target of their own.
            List<FaunaEntity> allies = predator.m_9236_().m_6443_(FaunaEntity.class, predator.m_20191_().m_82400_(18.0D),
                    ally -> ally != predator && ally.m_6084_() && ally.isAdult()
                            && ally.getSpecies() == predator.getSpecies() && ally.m_5448_() == null && !ally.hasMesozoicOwner());
            int rallied = 0;
            for (FaunaEntity ally : allies) {
                ally.m_6710_(candidate);
                ally.biology().setActivity(BehaviorState.HUNTING);
                // The count is checked after each assignment, so at most three allies join,
                // whatever the list size.
                if (++rallied >= 3) break;
            }
        }
    }

    /**
     * Makes non-predators flee the nearest predator within 10 blocks. Defensive adults turn and
     * fight instead.
     */
    private static final class ThreatResponseGoal extends Goal {
        private final FaunaEntity animal;
        @Nullable private FaunaEntity threat;

        ThreatResponseGoal(FaunaEntity animal) {
            this.animal = animal;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Predators and animals already targeting something never run this. A 1 in 12 roll
            // limits how often threats are checked.
            if (animal.isPredator() || animal.m_5448_() != null || animal.m_217043_().m_188503_(12) != 0) return false;
            // For a wild animal every living predator counts; an owned animal ignores predators
            // with the same owner.
            threat = animal.m_9236_().m_6443_(FaunaEntity.class, animal.m_20191_().m_82400_(10.0D),
                    e -> e.isPredator() && e.m_6084_() && (!animal.hasMesozoicOwner()
                            || !animal.getMesozoicOwnerUuid().equals(e.getMesozoicOwnerUuid()))).stream()
                    .min(Comparator.comparingDouble(animal::m_20280_)).orElse(null);
            if (threat == null) return false;
            Temperament temperament = animal.getSpecies().profile().temperament();
            // Defensive adults target the threat and then return false, so they fight through the
            // melee goal instead of fleeing.
            if (temperament == Temperament.DEFENSIVE && animal.isAdult()) {
                animal.m_6710_(threat);
                animal.biology().setActivity(BehaviorState.DEFENDING);
                return false;
            }
            return true;
        }

        /**
         * Fleeing lasts while the threat lives and stays within 15 blocks (225 is 15 squared).
         */
        @Override
        public boolean m_8045_() {
            return threat != null && threat.m_6084_() && animal.m_20280_(threat) < 225.0D;
        }

        /**
         * On start, herd mates of the same species within 12 blocks with no target also flee along
         * the same direction.
         */
        @Override
        public void m_8056_() {
            if (threat == null) {
                return;
            }
            // Herd mates flee the same way, except defensive adults.
            double dx = animal.m_20185_() - threat.m_20185_();
            double dz = animal.m_20189_() - threat.m_20189_();
            // Flooring the distance at 0.01 avoids dividing by zero when both stand at one spot.
            double distance = Math.max(0.01D, Math.sqrt(dx * dx + dz * dz));
            // Each mate runs 9 blocks along this animal's flight direction from its own position,
            // at speed 1.25.
            List<FaunaEntity> herd = animal.m_9236_().m_6443_(FaunaEntity.class,
                    animal.m_20191_().m_82400_(12.0D),
                    e -> e != animal && e.m_6084_() && e.getSpecies() == animal.getSpecies() && e.m_5448_() == null);
            for (FaunaEntity mate : herd) {
                // Defensive adults among the herd stay put; their young still flee.
                if (mate.getSpecies().profile().temperament() == Temperament.DEFENSIVE && !mate.m_6162_()) continue;
                mate.m_21573_().m_26519_(
                    mate.m_20185_() + dx / distance * 9.0D,
                    mate.m_20186_(),
                    mate.m_20189_() + dz / distance * 9.0D,
                    1.25D
                );
            }
        }

        /**
         * Each tick re-aims 8 blocks away along the current line from the threat. With dx 3 and dz
         * 4, the distance is 5 and the goal point shifts by (4.8, 6.4).
         */
        @Override
        public void m_8037_() {
            // Keep running straight away from the threat.
            double dx = animal.m_20185_() - threat.m_20185_();
            double dz = animal.m_20189_() - threat.m_20189_();
            // Same zero-distance floor as on start.
            double distance = Math.max(0.01D, Math.sqrt(dx * dx + dz * dz));
            animal.m_21573_().m_26519_(
                    animal.m_20185_() + dx / distance * 8.0D,
                    animal.m_20186_(),
                    animal.m_20189_() + dz / distance * 8.0D,
                    1.25D
            );
        }

        /**
         * Dropping the threat makes the next start pick a fresh one.
         */
        @Override
        public void m_8041_() {
            threat = null;
        }
    }

    /**
     * Melee with a width-based reach, a vertical limit, feeding on hits and kills, an ambush
     * pounce and a short attack animation window.
     */
    private static class FaunaMeleeAttackGoal extends MeleeAttackGoal {
        private final FaunaEntity fauna;
        private int attackTick = 0;
        public FaunaMeleeAttackGoal(FaunaEntity fauna, double speed, boolean pause) { super(fauna, speed, pause); this.fauna = fauna; }
        /**
         * Width is capped at 2.2, then reach is (1.35 × width)² plus the target's width. Width 2
         * and target width 0.6 give 7.29 + 0.6 = 7.89; wider animals all share the cap.
         */
        @Override protected double m_6639_(LivingEntity target) {
            double width = Math.min(2.2D, fauna.m_20205_()); return width * 1.35D * (width * 1.35D) + target.m_20205_();
        }
        /**
         * Strikes only with line of sight, the sensing check, a vertical gap within the limit, the
         * distance argument within reach, and the inherited m_25564_ check passing.
         */
        @Override
        protected void m_6739_(LivingEntity target, double distance) {
            double reach = m_6639_(target);
            // Vertical tolerance is the larger of 2.2 and 85% of body height, so a 4-block-tall
            // animal may strike targets up to 3.4 blocks above or below.
            boolean horizontal = fauna.m_142582_(target) && fauna.m_21574_().m_148306_(target)
                    && Math.abs(target.m_20186_() - fauna.m_20186_()) <= Math.max(2.2D, fauna.m_20206_() * 0.85D);
            // m_25563_ restarts the inherited attack timer, then the swing and hit follow.
            if(horizontal && distance <= reach && m_25564_()){
                m_25563_(); fauna.m_6674_(InteractionHand.MAIN_HAND); boolean hit = fauna.m_7327_(target);
                SoundEvent attackSound = FaunaAudio.sound(fauna, "attack"); if (attackSound != null) fauna.m_5496_(attackSound, 0.85F, 0.9F + fauna.m_217043_().m_188501_() * 0.2F);
                // Holds the attack animation for 20 ticks; the tick method returns the activity to
                // idle when it runs out.
                attackTick = 20;
                // Each landed hit feeds 65. A kill also feeds 420, heals, plays the eating sound
                // and starts a 240-tick hunt cooldown.
                if (hit) {
                    fauna.biology().feed(65);
                    // The kill heal is at least 4, or a quarter of max health if larger: max
                    // health 40 heals 10.
                    if (!target.m_6084_() || target.m_21223_() <= 0.0F) { fauna.biology().feed(420); fauna.m_5634_(Math.max(4.0F, fauna.m_21233_() * 0.25F)); fauna.m_5496_(SoundEvents.f_11912_, 1.0F, 0.85F + fauna.m_217043_().m_188501_() * 0.2F); fauna.biology().setActivity(BehaviorState.EATING); fauna.setHuntCooldown(240); }
                    else fauna.biology().setActivity(BehaviorState.ATTACKING);
                }
                else fauna.biology().setActivity(BehaviorState.ATTACKING);
            }
        }
        
        /**
         * Ticks between pounces; zero means a pounce is allowed.
         */
        private int pounceCooldown = 0;

        /**
         * Runs the inherited chase first, then the pounce and the attack animation timer.
         */
        @Override
        public void m_8037_() {
            super.m_8037_();
            if (pounceCooldown > 0) pounceCooldown--;
            LivingEntity tgt = fauna.m_5448_();
            // A pounce needs a living target in sight, the animal on the ground and the cooldown
            // finished.
            if (tgt != null && tgt.m_6084_() && pounceCooldown == 0 && fauna.m_20096_() && fauna.m_142582_(tgt)) {
                // Ambush predators pounce from the ground at targets about 4 to 6.5 blocks away.
                if (fauna.getSpecies().profile().ecosystemRoles().contains(EcosystemRole.AMBUSH_PREDATOR)) {
                    double distSqr = fauna.m_20280_(tgt);
                    // Squared distance from 16 to 42 means about 4 to 6.48 blocks.
                    if (distSqr >= 16.0D && distSqr <= 42.0D) {
                        // Adds 0.3 toward the target horizontally and 0.22 upward to the current
                        // velocity, then waits 140 ticks before the next pounce.
                        Vec3 dir = tgt.m_20182_().m_82546_(fauna.m_20182_()).m_82541_();
                        fauna.m_20256_(fauna.m_20184_().m_82520_(dir.f_82479_ * 0.3D, 0.22D, dir.f_82481_ * 0.3D));
                        fauna.f_19812_ = true;
                        pounceCooldown = 140;
                    }
                }
            }

            // When the 20-tick attack window runs out, the behaviour state returns to idle.
            if (attackTick > 0) { attackTick--; if (attackTick == 0) fauna.biology().setActivity(BehaviorState.IDLE); }
        }
        /**
         * Stopping mid-window clears the attack state at once instead of leaving it stuck.
         */
        @Override public void m_8041_() { super.m_8041_(); if (attackTick > 0) { attackTick = 0; fauna.biology().setActivity(BehaviorState.IDLE); } }
    }

    /**
     * Pulls a grouped animal back toward its nearest group mate once it strays more than 6 blocks,
     * and stops once within 4.
     */
    private static final class GroupCohesionGoal extends Goal {
        private final FaunaEntity animal; @Nullable private FaunaEntity leader;
        GroupCohesionGoal(FaunaEntity animal) { this.animal = animal; m_7021_(EnumSet.of(Goal.Flag.MOVE)); }
        /**
         * A 1 in 10 roll limits checks. The nearest same-species animal within 20 blocks with the
         * same group id is chosen, and the goal starts only if it is more than 6 blocks away (36
         * is 6 squared).
         */
        @Override public boolean m_8036_() { if (!animal.social().hasGroup() || animal.m_217043_().m_188503_(10) != 0) return false; leader = animal.m_9236_().m_6443_(FaunaEntity.class, animal.m_20191_().m_82400_(20.0D), e -> e != animal && e.getSpecies() == animal.getSpecies() && animal.social().groupUuid().equals(e.social().groupUuid())).stream().min(Comparator.comparingDouble(animal::m_20280_)).orElse(null); return leader != null && animal.m_20280_(leader) > 36.0D; }
        /**
         * Follows the chosen mate at normal speed; the path is set once and not refreshed.
         */
        @Override public void m_8056_() { animal.m_21573_().m_5624_(leader, 1.0D); }
        /**
         * Keeps going while the mate lives and is more than 4 blocks away (16 is 4 squared); the
         * gap between 4 and 6 avoids starting and stopping repeatedly.
         */
        @Override public boolean m_8045_() { return leader != null && leader.m_6084_() && animal.m_20280_(leader) > 16.0D; }
        @Override public void m_8041_() { leader = null; }
    }

    /** Seeks a nearby edible plant block and eats it. */
    private static final class ForageGoal extends Goal {
        /**
         * The goal owns its target for one attempt, with a 60-tick limit and a fed flag that ends
         * it after a meal.
         */
        private final FaunaEntity animal;
        @Nullable private BlockPos target;
        @Nullable private BlockPos approach;
        private int ticks;
        private boolean fed;

        ForageGoal(FaunaEntity animal) {
            this.animal = animal;
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        /**
         * Each check also needs no target, an elapsed meal timer, no downing or restraint and a
         * need for food. findForageTarget adds its own 200-tick search cooldown on top.
         */
        @Override
        public boolean m_8036_() {
            // Herbivores and omnivores start this goal. A 1 in 80 roll keeps searches rare.
            if (!animal.canEatPlants()
                    || animal.m_5448_() != null
                    || animal.m_9236_().m_46467_() < animal.nextForageMealAt
                    || animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                    || animal.biology().hasStatus(AnimalStatus.RESTRAINED)
                    || !animal.biology().shouldSeekFood()
                    || animal.m_217043_().m_188503_(80) != 0) {
                return false;
            }
            // A null result, from the cooldown or from finding nothing, simply keeps the goal
            // idle.
            target = animal.findForageTarget();
            return target != null;
        }

        /**
         * Each attempt gets 60 ticks to reach and eat the plant.
         */
        @Override
        public void m_8056_() {
            // Resetting fed here lets a new attempt eat after an earlier success.
            ticks = 60;
            fed = false;
            moveToTarget();
        }

        /**
         * Paths to the best stand cell next to the plant; if none exists, the current path is left
         * unchanged.
         */
        private void moveToTarget() {
            if (target == null) {
                return;
            }
            approach = animal.findForageApproach(target);
            if (approach != null) {
                animal.m_21573_().m_26519_(
                        approach.m_123341_() + 0.5D,
                        approach.m_123342_(),
                        approach.m_123343_() + 0.5D,
                        1.0D
                );
            }
        }

        /**
         * Ends after a meal, on timeout, when the target unloads or stops being edible, or when
         * the animal no longer seeks food.
         */
        @Override
        public boolean m_8045_() {
            return !fed
                    && ticks > 0
                    && target != null
                    && animal.m_9236_().m_46805_(target)
                    && animal.isEdibleForage(animal.m_9236_().m_8055_(target))
                    && animal.biology().shouldSeekFood();
        }

        /**
         * Counts down the budget, re-paths while far, stops when near, keeps looking at the plant
         * and tries to eat whenever it is reachable.
         */
        @Override
        public void m_8037_() {
            if (target == null) {
                return;
            }
            ticks--;
            // A plant eaten or broken by something else zeroes the budget, so the continue check
            // ends the goal.
            if (!animal.isEdibleForage(animal.m_9236_().m_8055_(target))) {
                ticks = 0;
                return;
            }
            // Beyond 2 blocks from the plant centre (4 is 2 squared), the animal re-paths when its
            // path ends or every 20 budget ticks.
            if (animal.m_20275_(target.m_123341_() + 0.5D, target.m_123342_() + 0.5D, target.m_123343_() + 0.5D) > 4.0D) {
                if (animal.m_21573_().m_26571_() || ticks % 20 == 0) {
                    moveToTarget();
                }
            } else {
                animal.m_21573_().m_26573_();
            }
            animal.m_21563_().m_24946_(target.m_123341_() + 0.5D, target.m_123342_() + 0.5D,
                    target.m_123343_() + 0.5D);
            // Eating is tried on any tick the plant is reachable, even while still moving;
            // consumeForage may still refuse, for example before the meal timer.
            if (!fed && animal.forageReachable(target)) {
                fed = animal.consumeForage(target);
            }
        }

        /**
         * Stops walking and drops the target; the approach cell is recomputed next time.
         */
        @Override
        public void m_8041_() {
            animal.m_21573_().m_26573_();
            target = null;
        }
    }

    /**
     * Takes an egg-laying animal with a pending egg to a nest site, lays the egg on arrival and
     * drops unreachable sites after three failed path attempts.
     */
    private static final class LayEggGoal extends Goal {
        private final FaunaEntity mother;
        private int repathTicks;

        LayEggGoal(FaunaEntity mother) {
            this.mother = mother;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!mother.hasPendingEgg()) return false;
            // Live-bearers never run this goal, even with egg genetics set.
            if (mother.getSpecies().profile().reproduction() != ReproductionType.EGG_LAYING) return false;
            // With no nest chosen, a search runs only once its cooldown ends; a failed search
            // waits 100 ticks.
            if (mother.pendingNestPos == null) {
                if (mother.nestSearchCooldown > 0) return false;
                if (!mother.chooseNestSite()) {
                    mother.nestSearchCooldown = 100;
                    return false;
                }
            }
            return true;
        }

        @Override
        public void m_8056_() {
            repathTicks = 0;
            moveToNest();
        }

        /**
         * Continues while the egg and the site both remain. Laying clears both, and the failure
         * paths clear the site.
         */
        @Override
        public boolean m_8045_() {
            return mother.hasPendingEgg() && mother.pendingNestPos != null;
        }

        /**
         * Faces the nest, lays it when in reach, and otherwise re-paths every 20 ticks while
         * counting failures.
         */
        @Override
        public void m_8037_() {
            BlockPos nest = mother.pendingNestPos;
            if (nest == null) return;
            mother.m_21563_().m_24946_(nest.m_123341_() + 0.5D, nest.m_123342_() + 0.3D, nest.m_123343_() + 0.5D);
            // Reach is at least 2 blocks, or width plus 0.8 for larger animals: width 3 gives 3.8,
            // compared against 14.44 squared.
            double reach = Math.max(2.0D, mother.m_20205_() + 0.8D);
            double distSqr = mother.m_20275_(nest.m_123341_() + 0.5D, nest.m_123342_(), nest.m_123343_() + 0.5D);
            if (distSqr <= reach * reach) {
                mother.m_21573_().m_26573_();
                // layPendingEgg may already have cleared the site; clearing again and waiting 40
                // ticks gives a short pause before the next site choice.
                if (!mother.layPendingEgg()) {
                    // Laying failed here: release the nest and re-pick a site later.
                    mother.pendingNestPos = null;
                    mother.nestSearchCooldown = 40;
                }
                return;
            }
            // repathTicks starts at 0, so the first tick paths at once, then every 20 ticks.
            if (--repathTicks <= 0) {
                repathTicks = 20;
                boolean path = mother.m_21573_().m_26519_(nest.m_123341_() + 0.5D, nest.m_123342_(),
                        nest.m_123343_() + 0.5D, 1.0D);
                // A successful path resets the failure count, so only three consecutive failures
                // discard the nest.
                if (!path) {
                    mother.nestPathFailures++;
                    if (mother.nestPathFailures >= 3) {
                        // Chosen nest is unreachable: throw it away and look
                        // for another one instead of pacing forever.
                        mother.pendingNestPos = null;
                        mother.nestPathFailures = 0;
                        mother.nestSearchCooldown = 60;
                    }
                } else {
                    mother.nestPathFailures = 0;
                }
            }
        }

        @Override
        public void m_8041_() {
            mother.m_21573_().m_26573_();
        }

        /**
         * Issues the first path right away so the animal does not wait for the first tick.
         */
        private void moveToNest() {
            if (mother.pendingNestPos == null) return;
            BlockPos nest = mother.pendingNestPos;
            mother.m_21573_().m_26519_(nest.m_123341_() + 0.5D, nest.m_123342_(), nest.m_123343_() + 0.5D, 1.0D);
        }
    }

    /** A live-bearer ready to give birth walks to a birth site chosen like nests are, then births. */
    private static final class GiveBirthGoal extends Goal {
        private final FaunaEntity mother;
        private int repathTicks;

        GiveBirthGoal(FaunaEntity mother) {
            this.mother = mother;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Starts only for a live-bearer whose pregnancy is ready. A site is searched for only
         * after the cooldown, and a failed search waits 100 ticks.
         */
        @Override
        public boolean m_8036_() {
            PregnancyData preg = mother.pregnancy();
            // pregnancy() is null for non-live-bearers, so those are refused before the species
            // check.
            if (preg == null || !preg.isReadyForBirth()) return false;
            if (mother.getSpecies().profile().reproduction() != ReproductionType.LIVE_BIRTH) return false;
            if (mother.pendingBirthPos == null) {
                if (mother.birthSearchCooldown > 0) return false;
                if (!mother.chooseBirthSite()) {
                    mother.birthSearchCooldown = 100;
                    return false;
                }
            }
            return true;
        }

        @Override
        public void m_8056_() {
            repathTicks = 0;
            moveToBirthSite();
        }

        /**
         * Ends once birth clears the site or the pregnancy is no longer ready.
         */
        @Override
        public boolean m_8045_() {
            PregnancyData preg = mother.pregnancy();
            return preg != null && preg.isReadyForBirth() && mother.pendingBirthPos != null;
        }

        /**
         * Same approach and retry scheme as LayEggGoal, with a slightly larger reach and a faster
         * walk.
         */
        @Override
        public void m_8037_() {
            PregnancyData preg = mother.pregnancy();
            BlockPos site = mother.pendingBirthPos;
            if (preg == null || site == null) return;
            mother.m_21563_().m_24946_(site.m_123341_() + 0.5D, site.m_123342_() + 0.5D, site.m_123343_() + 0.5D);
            // Reach is width plus 1, at least 2: width 2.5 gives 3.5, so birth happens within
            // 12.25 squared distance.
            double reach = Math.max(2.0D, mother.m_20205_() + 1.0D);
            double distSqr = mother.m_20275_(site.m_123341_() + 0.5D, site.m_123342_(), site.m_123343_() + 0.5D);
            if (distSqr <= reach * reach) {
                mother.m_21573_().m_26573_();
                // PregnancyData performs the birth; only a success clears the site and its
                // counters.
                if (preg.giveBirthAt(site)) {
                    mother.clearBirthSite();
                } else {
                    // Birth failed here: re-choose later.
                    mother.pendingBirthPos = null;
                    mother.birthSearchCooldown = 40;
                }
                return;
            }
            // Re-paths every 20 ticks at speed 1.15; three consecutive failures drop the site with
            // a 60-tick wait.
            if (--repathTicks <= 0) {
                repathTicks = 20;
                boolean path = mother.m_21573_().m_26519_(site.m_123341_() + 0.5D, site.m_123342_(),
                        site.m_123343_() + 0.5D, 1.15D);
                if (!path) {
                    mother.birthPathFailures++;
                    if (mother.birthPathFailures >= 3) {
                        // Unreachable birth site: re-choose eventually instead of looping.
                        mother.pendingBirthPos = null;
                        mother.birthPathFailures = 0;
                        mother.birthSearchCooldown = 60;
                    }
                } else {
                    mother.birthPathFailures = 0;
                }
            }
        }

        @Override
        public void m_8041_() {
            mother.m_21573_().m_26573_();
        }

        private void moveToBirthSite() {
            if (mother.pendingBirthPos == null) return;
            BlockPos site = mother.pendingBirthPos;
            mother.m_21573_().m_26519_(site.m_123341_() + 0.5D, site.m_123342_(), site.m_123343_() + 0.5D, 1.15D);
        }
    }

    /**
     * A predator that is hungry or hurt eats a nearby dropped meat or fish item
     * as if it were a carcass.
     */
    private static final class ScavengeCarcassGoal extends Goal {
        private final FaunaEntity animal;
        @Nullable private ItemEntity carcassItem;
        private int eatTicks;

        ScavengeCarcassGoal(FaunaEntity animal) {
            this.animal = animal;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Piscivores accept fish items and raw dinosaur meat only. Every other predator accepts
         * both dinosaur meats, several vanilla meat items and the two fish items.
         */
        private boolean isCarrion(ItemStack stack) {
            if (stack.m_41619_()) return false;
            Item item = stack.m_41720_();
            // Only piscivores get the narrower list; a carnivore also eats fish.
            if (animal.getSpecies().profile().diet() == Diet.PISCIVORE) {
                return item == Items.f_42526_ || item == Items.f_42527_
                        || item == Items.f_42528_ || item == ModItems.RAW_DINOSAUR_MEAT.get();
            }
            return item == ModItems.RAW_DINOSAUR_MEAT.get() || item == ModItems.COOKED_DINOSAUR_MEAT.get()
                    || item == Items.f_42579_ || item == Items.f_42485_ || item == Items.f_42658_
                    || item == Items.f_42581_ || item == Items.f_42697_
                    || item == Items.f_42526_ || item == Items.f_42527_;
        }

        /**
         * Requires a free, awake, unrestrained, untargeted predator that is hungry below 92% or
         * hurt, passes a 1 in 15 roll and finds carrion nearby.
         */
        @Override
        public boolean m_8036_() {
            if (!animal.isPredator() || animal.m_5448_() != null || animal.m_20160_()
                    || animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                    || animal.biology().hasStatus(AnimalStatus.RESTRAINED)
                    || animal.biology().isNaturalSleeping()) return false;
            // A full, healthy predator ignores carrion.
            if (animal.biology().hungerPercent() >= 92
                    && animal.m_21223_() >= animal.m_21233_()) return false;
            if (animal.m_217043_().m_188503_(15) != 0) return false;
            // The box reaches 14 blocks across and 4 blocks vertically. Items failing the m_32063_
            // check, or not carrion, are ignored.
            List<ItemEntity> drops = animal.m_9236_().m_6443_(ItemEntity.class,
                    animal.m_20191_().m_82377_(14.0D, 4.0D, 14.0D),
                    item -> item.m_6084_() && !item.m_32063_() && isCarrion(item.m_32055_()));
            // The nearest valid item is chosen.
            carcassItem = drops.stream().min(Comparator.comparingDouble(animal::m_20280_)).orElse(null);
            return carcassItem != null;
        }

        /**
         * Gives up once the predator gains a target or the item drifts beyond 16 blocks (256 is 16
         * squared).
         */
        @Override
        public boolean m_8045_() {
            return carcassItem != null && carcassItem.m_6084_() && isCarrion(carcassItem.m_32055_())
                    && animal.m_5448_() == null && animal.m_20280_(carcassItem) <= 256.0D;
        }

        /**
         * Starts walking to the item at speed 1.1 with a fresh eating counter.
         */
        @Override
        public void m_8056_() {
            eatTicks = 0;
            if (carcassItem != null) animal.m_21573_().m_5624_(carcassItem, 1.1D);
        }

        /**
         * Within reach, eats for 16 ticks and then takes one item from the stack; out of reach,
         * re-paths every 15 ticks of the animal's age.
         */
        @Override
        public void m_8037_() {
            if (carcassItem == null || !carcassItem.m_6084_()) return;
            animal.m_21563_().m_24960_(carcassItem, 30.0F, 30.0F);
            // Reach is the larger of 3.2 and (width + 0.9)²: width 2 gives 8.41.
            double reach = Math.max(3.2D, (animal.m_20205_() + 0.9D) * (animal.m_20205_() + 0.9D));
            if (animal.m_20280_(carcassItem) <= reach) {
                animal.m_21573_().m_26573_();
                animal.biology().setActivity(BehaviorState.EATING);
                eatTicks++;
                // The eating counter is not reset when the animal leaves reach, so progress
                // carries over within one run of the goal.
                if (eatTicks >= 16) {
                    ItemStack stack = carcassItem.m_32055_();
                    // One item is eaten per meal. An emptied stack removes the item entity,
                    // otherwise the shrunken stack is set back on it.
                    stack.m_41774_(1);
                    // Nulling the item afterwards makes the continue check end the goal after one
                    // meal.
                    if (stack.m_41619_()) carcassItem.m_146870_(); else carcassItem.m_32045_(stack);
                    animal.biology().feed(280);
                    animal.m_5634_(4.0F);
                    animal.setHuntCooldown(320);
                    animal.m_5496_(SoundEvents.f_11912_, 0.9F, 0.85F + animal.m_217043_().m_188501_() * 0.2F);
                    if (animal.m_9236_() instanceof ServerLevel server) {
                        server.m_8767_(ParticleTypes.f_123748_, animal.m_20185_(),
                                animal.m_20186_() + animal.m_20206_() * 0.75D, animal.m_20189_(),
                                5, 0.35D, 0.25D, 0.35D, 0.02D);
                    }
                    carcassItem = null;
                }
            } else if (animal.f_19797_ % 15 == 0) {
                // Re-paths to follow an item that moves.
                animal.m_21573_().m_5624_(carcassItem, 1.1D);
            }
        }

        /**
         * Clears only the EATING activity this goal set, leaving any other activity alone.
         */
        @Override
        public void m_8041_() {
            carcassItem = null;
            eatTicks = 0;
            animal.biology().clearActivity(BehaviorState.EATING);
        }
    }

    /**
     * Semi-aquatic piscivores chase nearby swimming fish, or otherwise wait
     * at a random water spot nearby.
     */
    private static final class SpinosaurusRiverAmbushGoal extends Goal {
        private final FaunaEntity animal;
        @Nullable private BlockPos waterTarget;
        @Nullable private LivingEntity fishTarget;
        private int ambushTicks;

        SpinosaurusRiverAmbushGoal(FaunaEntity animal) {
            this.animal = animal;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Refuses when not a semi-aquatic piscivore, busy, ridden or downed, and for owned animals
         * not on ROAM. It prefers chasing a fish, then waiting at water.
         */
        @Override
        public boolean m_8036_() {
            if (!animal.isSemiAquaticPiscivore() || animal.m_5448_() != null || animal.m_20160_()
                    || animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                    || animal.biology().hasStatus(AnimalStatus.RESTRAINED)
                    || animal.biology().isNaturalSleeping()) return false;
            if (animal.hasMesozoicOwner()
                    && animal.companion().order()
                            != AnimalCompanionControl.Order.ROAM) return false;
            // Once the hunt cooldown is over, the closest swimming fish is taken first.
            if (animal.huntCooldown() <= 0) {
                // Fish are searched 16 blocks across and 6 vertically, only living ones in water
                // that are vanilla fish or Devonian fish.
                List<LivingEntity> swimmers = animal.m_9236_().m_6443_(LivingEntity.class,
                        animal.m_20191_().m_82377_(16.0D, 6.0D, 16.0D),
                        entity -> entity.m_6084_() && entity.m_20069_()
                                && (entity instanceof AbstractFish || entity instanceof DevonianFishEntity));
                // The nearest fish wins. Finding one ends the check before any water spot is
                // tried.
                fishTarget = swimmers.stream().min(Comparator.comparingDouble(animal::m_20280_)).orElse(null);
                if (fishTarget != null) return true;
            }
            // Otherwise, now and then, wait at a nearby water block with air above.
            if (animal.m_217043_().m_188503_(35) != 0) return false;
            BlockPos origin = animal.m_20183_();
            // Up to 10 random probes within 8 blocks horizontally and 2 vertically; the first
            // water cell with air above becomes the spot.
            for (int i = 0; i < 10; i++) {
                BlockPos probe = origin.m_7918_(animal.m_217043_().m_188503_(17) - 8,
                        animal.m_217043_().m_188503_(5) - 2, animal.m_217043_().m_188503_(17) - 8);
                if (animal.m_9236_().m_46805_(probe)
                        && animal.m_9236_().m_6425_(probe).m_205070_(FluidTags.f_13131_)
                        && animal.m_9236_().m_8055_(probe.m_7494_()).m_60795_()) {
                    waterTarget = probe.m_7949_();
                    return true;
                }
            }
            return false;
        }

        /**
         * A rider or a target ends it. Fish chases last up to 160 ticks, water waits up to 140.
         */
        @Override
        public boolean m_8045_() {
            if (animal.m_5448_() != null || animal.m_20160_()) return false;
            // A bitten fish is cleared and the counter jumps to 200, so both tests fail next check
            // and the goal ends.
            if (fishTarget != null) return fishTarget.m_6084_() && fishTarget.m_20069_() && ambushTicks < 160;
            return waterTarget != null && ambushTicks < 140;
        }

        /**
         * A fish is chased at 1.25 with the hunting activity; a water spot is walked to at normal
         * speed.
         */
        @Override
        public void m_8056_() {
            ambushTicks = 0;
            if (fishTarget != null) {
                animal.m_21573_().m_5624_(fishTarget, 1.25D);
                animal.biology().setActivity(BehaviorState.HUNTING);
            } else if (waterTarget != null) {
                animal.m_21573_().m_26519_(waterTarget.m_123341_() + 0.5D, waterTarget.m_123342_(),
                        waterTarget.m_123343_() + 0.5D, 1.0D);
            }
        }

        /**
         * Each tick counts time, swims and drinks while in water, steers toward a fish or holds at
         * the water spot.
         */
        @Override
        public void m_8037_() {
            ambushTicks++;
            // While in water the animal swims and drinks.
            if (animal.m_20069_()) {
                animal.biology().setActivity(BehaviorState.SWIMMING);
                animal.biology().drink(4);
            }
            if (fishTarget != null && fishTarget.m_6084_()) {
                animal.m_21563_().m_24960_(fishTarget, 30.0F, 30.0F);
                if (animal.m_20069_()) {
                    // In water, swim straight toward the fish with a velocity impulse.
                    Vec3 toFish = fishTarget.m_20182_().m_82546_(animal.m_20182_());
                    // Skips steering within 0.2 blocks (0.04 is 0.2 squared), where the direction
                    // would be unreliable.
                    if (toFish.m_82556_() > 0.04D) {
                        // New velocity is 80% of the old plus 0.18 toward the fish, with the
                        // vertical pull halved.
                        Vec3 wade = toFish.m_82541_().m_82490_(0.18D);
                        animal.m_20256_(animal.m_20184_().m_82490_(0.8D)
                                .m_82520_(wade.f_82479_, wade.f_82480_ * 0.5D, wade.f_82481_));
                    }
                } else if (ambushTicks % 15 == 0) {
                    animal.m_21573_().m_5624_(fishTarget, 1.25D);
                }
                // Bite as soon as the fish is within reach.
                double reachSqr = Math.max(4.0D, (animal.m_20205_() + 0.9D) * (animal.m_20205_() + 0.9D));
                // The bite reach is the larger of 4 and (width + 0.9)², and a bite can happen in
                // or out of water.
                if (animal.m_20280_(fishTarget) <= reachSqr) {
                    animal.m_6674_(InteractionHand.MAIN_HAND);
                    // One bite deals 10 damage, feeds 240 and heals 3, whether or not the fish
                    // dies.
                    fishTarget.m_6469_(animal.m_269291_().m_269333_(animal), 10.0F);
                    animal.biology().feed(240);
                    animal.m_5634_(3.0F);
                    animal.setHuntCooldown(200);
                    animal.m_5496_(SoundEvents.f_11912_, 1.0F, 0.9F);
                    fishTarget = null;
                    // Setting the counter above both limits makes the continue check fail, ending
                    // the goal.
                    ambushTicks = 200; // ambush spent
                }
            } else if (waterTarget != null) {
                double distSqr = animal.m_20275_(waterTarget.m_123341_() + 0.5D,
                        waterTarget.m_123342_(), waterTarget.m_123343_() + 0.5D);
                // Within 2 blocks of the water spot the animal stands still; otherwise it re-paths
                // every 20 ticks.
                if (distSqr <= 4.0D) {
                    animal.m_21573_().m_26573_();
                } else if (ambushTicks % 20 == 0) {
                    animal.m_21573_().m_26519_(waterTarget.m_123341_() + 0.5D, waterTarget.m_123342_(),
                            waterTarget.m_123343_() + 0.5D, 1.0D);
                }
            }
        }

        /**
         * Clearing both targets keeps a finished chase from carrying into the next start.
         */
        @Override
        public void m_8041_() {
            waterTarget = null;
            fishTarget = null;
            ambushTicks = 0;
        }
    }

    /**
     * Territorial species: two healthy wild adults of the same species roar,
     * face each other and approach, then clash once; the healthier one is
     * buffed and the other walks away.
     */
    private static final class TerritorialDisplayGoal extends Goal {
        /**
         * Rival, display timer and clash flag for one meeting; the cooldown on stop keeps both
         * rivals from restarting.
         */
        private final FaunaEntity animal;
        @Nullable private FaunaEntity rival;
        private int displayTicks;
        private boolean clashed;

        TerritorialDisplayGoal(FaunaEntity animal) {
            this.animal = animal;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /** Only the classic quarreling species run the display protocol. */
        private boolean isTerritorialSpecies() {
            return switch (animal.getSpecies()) {
                case SPINOSAURUS, WOOLLY_MAMMOTH, PACHYCEPHALOSAURUS, TRICERATOPS,
                        STEGOSAURUS, ANKYLOSAURUS, TYRANNOSAURUS, INDOMINUS_REX,
                        DISTORTUS_REX, INDORAPTOR, SCORPIOS_REX, SPINORAPTOR,
                        STEGOCERATOPS, ALLOSAURUS, GIGANOTOSAURUS, CARNOTAURUS,
                        CERATOSAURUS, ELASMOTHERIUM -> true;
                default -> false;
            };
        }

        /**
         * Needs a listed species, an adult, no cooldown, no target, no rider, no owner, no
         * downing, restraint or sleep, and at least 65% health. A 1 in 60 roll follows.
         */
        @Override
        public boolean m_8036_() {
            if (!isTerritorialSpecies() || !animal.isAdult() || animal.territorialCooldown > 0
                    || animal.m_5448_() != null || animal.m_20160_()
                    || animal.hasMesozoicOwner()
                    || animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                    || animal.biology().hasStatus(AnimalStatus.RESTRAINED)
                    || animal.biology().isNaturalSleeping()
                    || animal.m_21223_() < animal.m_21233_() * 0.65F) return false;
            if (animal.m_217043_().m_188503_(60) != 0) return false;
            // Rivals come from a box 10 blocks across and 3 vertically and must meet the same
            // adult, wild, untargeted, cooldown and 65% health rules.
            List<FaunaEntity> conspecifics = animal.m_9236_().m_6443_(FaunaEntity.class,
                    animal.m_20191_().m_82377_(10.0D, 3.0D, 10.0D),
                    other -> other != animal && other.m_6084_() && other.isAdult()
                            && other.getSpecies() == animal.getSpecies()
                            && other.territorialCooldown <= 0 && other.m_5448_() == null
                            && !other.hasMesozoicOwner()
                            && other.m_21223_() >= other.m_21233_() * 0.65F);
            // The nearest eligible rival is chosen.
            rival = conspecifics.stream().min(Comparator.comparingDouble(animal::m_20280_)).orElse(null);
            return rival != null;
        }

        /**
         * The display lasts at most 65 ticks and ends if either animal gains a target or the pair
         * moves more than 12 blocks apart (144 is 12 squared).
         */
        @Override
        public boolean m_8045_() {
            return rival != null && rival.m_6084_() && animal.m_5448_() == null
                    && rival.m_5448_() == null && displayTicks < 65
                    && animal.m_20280_(rival) <= 144.0D;
        }

        /**
         * Resets the timer and clash flag, and roars once at a pitch from 0.9 to 1.1.
         */
        @Override
        public void m_8056_() {
            displayTicks = 0;
            clashed = false;
            SoundEvent roar = FaunaAudio.sound(animal, "roar");
            if (roar != null) {
                animal.m_5496_(roar, 0.9F, 0.9F + animal.m_217043_().m_188501_() * 0.2F);
            }
        }

        /**
         * Both animals face each other and are set to DEFENDING every tick. This animal walks
         * toward the rival until within clash distance, then both stop.
         */
        @Override
        public void m_8037_() {
            if (rival == null) return;
            displayTicks++;
            animal.m_21563_().m_24960_(rival, 30.0F, 30.0F);
            rival.m_21563_().m_24960_(animal, 30.0F, 30.0F);
            animal.biology().setActivity(BehaviorState.DEFENDING);
            rival.biology().setActivity(BehaviorState.DEFENDING);
            // approach until in contact, then confront
            double distSqr = animal.m_20280_(rival);
            // Clash distance is the sum of both widths plus 0.8, at least 2.5: widths 2 and 2 give
            // 4.8, so contact is within 23.04 squared.
            double clashDistance = Math.max(2.5D, animal.m_20205_() + rival.m_20205_() + 0.8D);
            if (distSqr > clashDistance * clashDistance) {
                animal.m_21573_().m_5624_(rival, 1.05D);
                return;
            }
            animal.m_21573_().m_26573_();
            rival.m_21573_().m_26573_();
            // The clash happens once per meeting and not before 24 ticks, so the approach and
            // staring come first.
            if (!clashed && displayTicks >= 24) {
                clashed = true;
                // The unit vector points from this animal toward the rival; both knockbacks use it
                // with opposite signs, the rival receiving the stronger 0.45.
                Vec3 apart = rival.m_20182_().m_82546_(animal.m_20182_()).m_82541_();
                animal.m_147240_(0.35D, apart.f_82479_, apart.f_82481_);
                rival.m_147240_(0.45D, -apart.f_82479_, -apart.f_82481_);
                animal.m_5496_(SoundEvents.f_12346_, 1.0F, 0.75F);
                if (animal.m_9236_() instanceof ServerLevel server) {
                    double mx = (animal.m_20185_() + rival.m_20185_()) * 0.5D;
                    double my = (animal.m_20186_() + rival.m_20186_()) * 0.5D + animal.m_20206_() * 0.55D;
                    double mz = (animal.m_20189_() + rival.m_20189_()) * 0.5D;
                    // Impact particles between the two rivals.
                    server.m_8767_(ParticleTypes.f_123797_, mx, my, mz, 12,
                            0.3D, 0.2D, 0.3D, 0.08D);
                    server.m_8767_(ParticleTypes.f_123796_, mx, my - 0.3D, mz, 6,
                            0.35D, 0.1D, 0.35D, 0.02D);
                }
                // The healthier animal wins and is buffed; the loser walks away.
                FaunaEntity winner = animal.m_21223_() >= rival.m_21223_() ? animal : rival;
                // Ties in current health go to this animal, since the comparison is greater or
                // equal.
                FaunaEntity loser = winner == animal ? rival : animal;
                // The winner gets two effects at amplifier 0, lasting 600 and 200 ticks.
                winner.m_7292_(new MobEffectInstance(
                        MobEffects.f_19600_, 600, 0));
                winner.m_7292_(new MobEffectInstance(
                        MobEffects.f_19605_, 200, 0));
                // The sign keeps the loser moving away: if this animal lost, -7 takes it further
                // from the rival's side; if the rival lost, +7 carries it onward away from this
                // animal.
                double away = loser == animal ? -7.0D : 7.0D;
                loser.m_21573_().m_26519_(loser.m_20185_() + apart.f_82479_ * away,
                        loser.m_20186_(),
                        loser.m_20189_() + apart.f_82481_ * away, 1.05D);
            }
        }

        /**
         * Runs however the display ended, so a display that never reached the clash also costs
         * both rivals 1600 ticks.
         */
        @Override
        public void m_8041_() {
            // cooldown is banked on BOTH rivals so the
            // same meeting cannot restart itself next tick
            animal.territorialCooldown = 1600;
            animal.biology().clearActivity(BehaviorState.DEFENDING);
            if (rival != null) {
                rival.territorialCooldown = 1600;
                rival.biology().clearActivity(BehaviorState.DEFENDING);
                rival = null;
            }
        }
    }

    /**
     * Circadian rest for terrestrial animals that are not busy: sleep in place
     * at night, or move into shade during the midday heat.
     */
    private static final class DinosaurCircadianSleepGoal extends Goal {
        private final FaunaEntity animal;
        @Nullable private BlockPos shadePos;
        private boolean sleepingAtNight;

        DinosaurCircadianSleepGoal(FaunaEntity animal) {
            this.animal = animal;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Midday heat is day time 5000 to 8500 within the 24000-tick day while the level is
         * daytime and the m_46471_ check is false.
         */
        private boolean isMiddayHeat() {
            long time = animal.m_9236_().m_46468_() % 24000L;
            return animal.m_9236_().m_46461_()
                    && time >= 5000L && time <= 8500L && !animal.m_9236_().m_46471_();
        }

        /**
         * Blocks rest for busy, ridden, in-water, non-terrestrial, downed, restrained, starving or
         * thirsty animals, and for owned ones on FOLLOW. Then it tries night sleep first, then
         * midday shade.
         */
        @Override
        public boolean m_8036_() {
            if (animal.m_5448_() != null || animal.m_20160_() || animal.m_20069_()
                    || animal.getSpecies().profile().locomotion() != LocomotionType.TERRESTRIAL
                    || animal.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                    || animal.biology().hasStatus(AnimalStatus.RESTRAINED)
                    || animal.biology().urgentlyNeedsFood()
                    || animal.biology().urgentlyNeedsWater()) {
                return false;
            }
            // Tamed animals on a follow order stay awake.
            if (animal.hasMesozoicOwner()
                    && animal.companion().order()
                            == AnimalCompanionControl.Order.FOLLOW) {
                return false;
            }
            // --- pick a state, never both ---
            if (!animal.m_9236_().m_46461_() && animal.m_20096_()
                    && animal.m_217043_().m_188503_(30) == 0) {
                // Night sleep needs darkness, ground contact and a 1 in 30 roll; it clears any
                // shade spot so the two states never mix.
                sleepingAtNight = true;
                shadePos = null;
                return true;
            }
            // Only animals at least 1.4 wide seek shade, and only when the sky is visible at their
            // position and a 1 in 50 roll passes.
            if (isMiddayHeat() && animal.m_20205_() >= 1.4F
                    && animal.m_9236_().m_45527_(animal.m_20183_())
                    && animal.m_217043_().m_188503_(50) == 0) {
                BlockPos origin = animal.m_20183_();
                // Up to 12 random probes within 7 blocks horizontally and 1 vertically look for an
                // empty cell with no sky view and solid footing below.
                for (int i = 0; i < 12; i++) {
                    BlockPos probe = origin.m_7918_(animal.m_217043_().m_188503_(15) - 7,
                            animal.m_217043_().m_188503_(3) - 1, animal.m_217043_().m_188503_(15) - 7);
                    if (animal.m_9236_().m_46805_(probe)
                            && !animal.m_9236_().m_45527_(probe)
                            && animal.m_9236_().m_8055_(probe).m_60795_()
                            && animal.m_9236_().m_8055_(probe.m_7495_()).m_60804_(
                                    animal.m_9236_(), probe.m_7495_())) {
                        shadePos = probe.m_7949_();
                        sleepingAtNight = false;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            if (animal.m_5448_() != null || animal.m_20160_() || animal.m_20069_()
                    || animal.biology().urgentlyNeedsFood()
                    || animal.biology().urgentlyNeedsWater()) {
                return false;
            }
            // Night sleep lasts until daytime; shade rest lasts until the heat window ends.
            if (sleepingAtNight) return !animal.m_9236_().m_46461_();
            return shadePos != null && isMiddayHeat();
        }

        /**
         * Sleep stops at once and sets the biology flag; shade rest walks there at speed 0.9.
         */
        @Override
        public void m_8056_() {
            if (sleepingAtNight) {
                animal.m_21573_().m_26573_();
                animal.biology().setNaturalSleeping(true);
            } else if (shadePos != null) {
                animal.m_21573_().m_26519_(shadePos.m_123341_() + 0.5D,
                        shadePos.m_123342_(), shadePos.m_123343_() + 0.5D, 0.9D);
            }
        }

        /**
         * Sleep re-asserts the flag and stops movement every tick. Shade rest stops only within 2
         * blocks of the spot.
         */
        @Override
        public void m_8037_() {
            if (sleepingAtNight) {
                animal.m_21573_().m_26573_();
                if (!animal.biology().isNaturalSleeping()) {
                    animal.biology().setNaturalSleeping(true); // re-assert sleep
                }
                // slow passive healing while asleep
                if (animal.f_19797_ % 80 == 0 && animal.m_21223_() < animal.m_21233_()) {
                    // Asleep, an animal heals 0.5 every 80 ticks of age; resting in shade heals
                    // 0.5 every 100.
                    animal.m_5634_(0.5F);
                }
            } else if (shadePos != null && animal.m_20275_(shadePos.m_123341_() + 0.5D,
                    shadePos.m_123342_(), shadePos.m_123343_() + 0.5D) <= 4.0D) {
                animal.m_21573_().m_26573_();
                if (animal.f_19797_ % 100 == 0 && animal.m_21223_() < animal.m_21233_()) {
                    animal.m_5634_(0.5F);
                }
            }
        }

        /**
         * Always wakes the animal and clears both states, so the next start begins fresh.
         */
        @Override
        public void m_8041_() {
            if (animal.biology().isNaturalSleeping()) animal.biology().setNaturalSleeping(false);
            sleepingAtNight = false;
            shadePos = null;
        }
    }

    // --- mounted control surface ----------------------------------------------
    @Override public LivingEntity m_6688_() { return companion.driver(); }
    /**
     * Riding input is processed only on the server.
     */
    @Override public boolean m_6109_() { return !m_9236_().f_46443_; }
    /**
     * Rider input, speed and per-tick riding logic come from the companion control.
     */
    @Override protected Vec3 m_274312_(Player player, Vec3 input) {
        return companion.riddenInput(player);
    }
    @Override protected float m_245547_(Player player) { return companion.riddenSpeed(player); }
    /**
     * Runs the vanilla ridden tick first, then the companion's own riding logic.
     */
    @Override protected void m_274498_(Player player, Vec3 input) {
        super.m_274498_(player, input); companion.riddenTick(player);
    }
    /**
     * Both jump callbacks forward the jump power to the companion control; the third callback does
     * nothing.
     */
    @Override public boolean m_7132_() { return companion.canJump(); }
    @Override public void m_7888_(int power) { companion.requestJump(power); }
    @Override public void m_7199_(int power) { companion.requestJump(power); }
    @Override public void m_8012_() {}
    /**
     * Player riders get the companion's dismount spot, or stay where they are if it has none;
     * other passengers use the vanilla position.
     */
    @Override public Vec3 m_7688_(LivingEntity passenger) {
        return passenger instanceof Player player
                ? companion.safeDismount(player)
                    .orElseGet(() -> passenger.m_20182_())
                : super.m_7688_(passenger);
    }
    /**
     * Only players the companion control accepts can mount.
     */
    @Override protected boolean m_7310_(Entity passenger) {
        return passenger instanceof Player player && companion.canMount(player);
    }
    @Override protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        companion.positionRider(passenger, move);
    }
    /**
     * The saddle drops before the vanilla death handling runs.
     */
    @Override public void m_6667_(DamageSource source) {
        // On death the saddle drops as an item.
        companion.dropSaddle();
        super.m_6667_(source);
    }

    /**
     * Ambient sound playback goes through FaunaAudio instead of the vanilla sound call.
     */
    @Override
    public void m_8032_() {
        FaunaAudio.ambient(this);
    }

    /**
     * Returns a fixed 40 for every species.
     */
    @Override
    public int m_8100_() {
        return 40;
    }
}

/*
 * Runs a group-living hominin mob that keeps its needs, memories, skills and relationships in a
 * PaleoMind, and gradually builds and runs a camp shared through HomininGroupSavedData. m_8119_
 * ages the hominin. At fixed tick remainders it also ticks needs, perceives danger, water and
 * berries, and joins or forms a group, then reconciles itself with the saved group record. That
 * record holds the camp centre, tents, campfire, storage barrel, work area, cultivation plots and
 * shared knowledge. MindGoal picks one activity per decision in a fixed priority order: flee, eat
 * or deliver cargo, drink, the camp-building chain from tent to crafted spear, hunting, storage,
 * crops, foraging, returning to camp and roaming. A separate 20-tick pass runs recruited guard
 * duty and, for free adults, knapping, courtship, rival fights, pack hunts and migration, while
 * tent, campfire, storage and crafting work is first claimed through the group record and the
 * claim is cancelled when placement fails.
 */
package com.renlano.mesozoic.hominin;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkTribeManager;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;
import com.renlano.mesozoic.entity.FossilMinerEntity;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.item.ThrownSpearEntity;
import com.renlano.mesozoic.trade.MesozoicNpcTrades;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BowlFoodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.registries.ForgeRegistries;

public final class HomininEntity extends PathfinderMob {
    private static final int GROUP_RADIUS = 18;
    private static final int GROUP_LIMIT = 8;
    /**
     * Period of perceive() and of the first-tent leather preservation in m_8119_; both run on the
     * same update because they test the same remainder of the tick counter. Because 200 is a
     * multiple of 100, every perception pass also lands on a needs tick and on a knowledge-sharing
     * tick in shareLocalKnowledge.
     */
    private static final int PERCEPTION_INTERVAL = 200;
    /**
     * Period of recheckFleeSafety and of tickAdvancedArkAndNomadBehavior. MindGoal keeps its own
     * countdown, so its decisions are not aligned with these updates.
     */
    private static final int THINK_INTERVAL = 20;

    /**
     * Holds needs, memories, knowledge, relationships and the current task. It is written into and
     * read from this entity's tag in m_7380_ and m_7378_. Its knowledge is merged both ways with
     * the group's in updateGroupData, so skills spread through a group over perception passes.
     */
    private final PaleoMind mind = new PaleoMind();
    /**
     * The one stack this hominin hauls between natural sources, crafting steps, drops and the
     * group barrel. It holds the empty stack rather than null. Code that shrinks it generally puts
     * the empty stack back once it runs out, and several try* methods refuse to start while it
     * holds anything.
     */
    private ItemStack carriedResource = ItemStack.f_41583_;

    /**
     * Synced copy of the species id. setSpecies writes it together with the field, and species()
     * reads it back through HomininSpecies.byId when the level's f_46443_ flag is set.
     */
    private static final EntityDataAccessor<String> DATA_SPECIES_ID =
            SynchedEntityData.m_135353_(HomininEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Species used where f_46443_ is clear. The default, together with an empty main hand, also
     * marks a hominin that m_8119_ has not yet assigned a species to.
     */
    private HomininSpecies species = HomininSpecies.HOMO_HEIDELBERGENSIS;
    /**
     * Key of the group record in HomininGroupSavedData, or null while solitary. Nearly every camp,
     * crafting and hunting step returns early without it, and it is written to the entity tag so
     * membership survives reloads.
     */
    @Nullable private UUID groupId;
    /**
     * Where the hominin rests at night. It can be a tent, a spot from chooseShelter, the group's
     * shared home, a camp centre given at birth, or a migration destination. updateGroupData
     * replaces it with the first valid tent the group owns.
     */
    @Nullable private BlockPos home;
    /**
     * Game-time stamps for throttled checks. Each check is skipped while the current game time is
     * below its stamp, and pushes the stamp forward by its own cooldown when it runs, so block
     * scans and recipe searches do not run on every decision.
     */
    private long nextSocialAt;
    private long nextTentSiteCheckAt;
    private long nextCampfireSiteCheckAt;
    private long nextStorageSiteCheckAt;
    private long nextPreySearchAt;
	/**
	 * Shared by prey hunting, guard combat, rival fights and pack hunts. A spear throw waits until
	 * 15, 20 or 25 ticks past the stamp and then sets it to now, so a melee strike may follow at
	 * once while another throw must wait that margin. Melee and arrows set it 20, 25 or 30 ticks
	 * ahead.
	 */
	private long nextHuntAttackAt;
    /**
     * Uuid of the FaunaEntity chosen by tryHunt. It is resolved through the server each time. It
     * is cleared when the prey stops qualifying, when hunting conditions fail, or when MindGoal
     * sees a threat.
     */
    @Nullable private UUID huntTargetId;
    /**
     * The job started by tryPrimitiveTechnology. It holds the inputs it reserved, so
     * cancelPrimitiveWork drops them back into the world. It is saved in the entity tag and
     * reloaded after mind.load.
     */
    @Nullable private HomininWorkOrder workOrder;
    private long nextTechnologyCheckAt;
    /**
     * Cooldown for tryProcessBootstrapLog: 20 ticks while walking to a work spot, and 100 ticks
     * after processing or finding nothing to do.
     */
    private long nextBootstrapProcessingCheckAt;
    /**
     * Game time from which the first-barrel log demand is recomputed.
     */
    private long nextBootstrapRecipeDemandCheckAt;
    /**
     * The most recent answer of {@link #needsNaturalLogForFirstBarrel}, reused until the
     * next recomputation.
     */
    private boolean cachedBootstrapNeedsLog;
    /**
     * Cooldown for the 17×7×17 block scan in tryGatherNeededPrimitiveResource. It is set 200 ticks
     * ahead on each search and after each harvest.
     */
    private long nextNaturalResourceSearchAt;
    /**
     * Block chosen as the current flint, stick or log source. It is reused between decisions while
     * it is loaded and still matches the current demand, and it is cleared as soon as it is
     * harvested.
     */
    @Nullable private BlockPos naturalResourceTarget;
    /**
     * With the next field, caches hasNearbyNaturalStickSource for 200 ticks. Harvesting a stick
     * source resets the stamp to now, so the next call rescans.
     */
    private long nextNaturalStickSourceCheckAt;
    private boolean cachedNaturalStickSourceNearby;
    /**
     * Cooldown for tryEstablishCultivationPlot, set 1200 ticks ahead whenever its early need
     * checks pass.
     */
    private long nextCultivationCheckAt;
    /**
     * Cooldown for scanning the group's cultivation plots in tryHarvestCultivation, set 200 ticks
     * ahead per scan.
     */
    private long nextCropSearchAt;
    /**
     * Mature crop block being walked to. tryHarvestCultivation clears it when it is unloaded, no
     * longer that crop, or not fully grown, and after each harvest attempt.
     */
    @Nullable private BlockPos cropTarget;
    private static final int NATURAL_RESOURCE_RADIUS = 8;
    private static final int NATURAL_RESOURCE_SEARCH_COOLDOWN = 200;
    private static final int FIRST_TENT_LEATHER_RADIUS = 32;

    /**
     * Registers the synced species entry with the default species id, so reads before setSpecies
     * have a valid value.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SPECIES_ID, HomininSpecies.HOMO_HEIDELBERGENSIS.id());
    }

    /**
     * Lineage depth. Founders are 1, and each child gets one more than the higher parent, so
     * parents of generation 2 and 3 give a child of generation 4.
     */
    private int generation = 1;
    @Nullable private UUID motherUuid;
    @Nullable private UUID fatherUuid;
    @Nullable private UUID partnerUuid;
    /**
     * Starts at 480000, so spawned hominins and loaded ones without a saved age are adults.
     * Children from tryClanReproduction start at 0, and m_8119_ counts them up to this same cap.
     */
    private int ageTicks = 480000;
    /**
     * Starts at half of Long.MIN_VALUE. The first reproduction check therefore sees now minus this
     * value as far above 24000 without overflowing a long; at game time 1000 the difference is
     * 2^62 + 1000.
     */
    private long lastReproductionTime = -4611686018427387904L;

    public int generation() { return generation; }
    /**
     * Clamps to at least 1, so zero or negative generations from callers become 1.
     */
    public void setGeneration(int g) { generation = Math.max(1, g); }
    @Nullable public UUID motherUuid() { return motherUuid; }
    public void setMotherUuid(@Nullable UUID id) { motherUuid = id; }
    @Nullable public UUID fatherUuid() { return fatherUuid; }
    public void setFatherUuid(@Nullable UUID id) { fatherUuid = id; }
    @Nullable public UUID partnerUuid() { return partnerUuid; }
    public void setPartnerUuid(@Nullable UUID id) { partnerUuid = id; }
    public int ageTicks() { return ageTicks; }
    /**
     * Negative ages are clamped to 0. There is no upper clamp here, while m_8119_ stops counting
     * at 480000.
     */
    public void setAgeTicks(int ticks) { ageTicks = Math.max(0, ticks); }

    /**
     * Young while ageTicks is below 240000, so a newborn stays young for its first 240000 updates.
     * Young hominins skip reproduction, partnering, diplomacy and recruitment, trading, and the
     * whole advanced behaviour tick.
     */
    @Override
    public boolean m_6162_() {
        return ageTicks < 240000;
    }

    /**
     * Total item count across the stacks returned by the order's m_280657_; 0 with no active
     * order.
     */
    public int reservedWorkItemCount() {
        return workOrder == null ? 0 : workOrder.m_280657_().stream().mapToInt(ItemStack::m_41613_).sum();
    }

    public HomininEntity(EntityType<? extends HomininEntity> type, Level level) {
        super(type, level);
        // Evitam fogo e lava ao traçar caminhos
        this.m_21441_(BlockPathTypes.DANGER_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.LAVA, -1.0F);

        // Every hominin starts with these four skills. Species loadouts and birth may add more on
        // top.
        mind.learn(HomininKnowledge.STONE_TOOL);
        mind.learn(HomininKnowledge.FIRE_MAKING);
        mind.learn(HomininKnowledge.SHELTER_BUILDING);
        mind.learn(HomininKnowledge.COOPERATIVE_HUNTING);

    }

    /**
     * Base attribute values. equipSpeciesLoadout, hybrid birth and recruitment later raise the
     * Attributes.f_22276_ and Attributes.f_22281_ bases for some hominins: to 36 and 6, to 44 and
     * 7.5, and to at least 46 and 8.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 24.0)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    /**
     * Goals with lower priority numbers are preferred. MindGoal shares priority 2 with patrolling
     * and claims the MOVE flag, so the avoidance and leader-following goals at priority 1 can take
     * movement over from it.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Keeps 10 blocks away from any mob that isPredator accepts, using the two speeds 1.25 and
        // 1.45.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<Mob>(this, Mob.class, 10.0F, 1.25D, 1.45D,
                living -> living instanceof Mob mob && isPredator(mob)));
        this.f_21345_.m_25352_(1, new HomininRecruitment.FollowTribeLeaderGoal(this));
        this.f_21345_.m_25352_(2, new HomininRecruitment.PatrolBaseGoal(this));
        this.f_21345_.m_25352_(2, new MindGoal());
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    /**
     * Classifies danger for fleeing, safety and patrol targeting. Tribal cavalry mounts and owned
     * dinosaurs never count. Other FaunaEntity count only when their profile diet is CARNIVORE.
     * Anything else counts when its type's category is MONSTER or its registry path is one of the
     * three named ids.
     */
    private static boolean isPredator(Mob mob) {
        if (mob.getPersistentData().m_128471_("MesozoicTribalCavalryMount")) return false;
        if (mob instanceof Dinosaur dino && dino.hasMesozoicOwner()) return false;
        if (mob instanceof FaunaEntity fauna) {
            return fauna.getSpecies().profile().diet() == Diet.CARNIVORE;
        }
        // A registry path match ignores the namespace, so an entity from any mod with one of these
        // paths counts. A type with no registry key falls back to the category test alone.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (key == null) return mob.m_6095_().m_20674_() == MobCategory.MONSTER;
        String id = key.m_135815_();
        return mob.m_6095_().m_20674_() == MobCategory.MONSTER
                || id.equals("tyrannosaurus") || id.equals("smilodon") || id.equals("dire_wolf");
    }

    public PaleoMind mind() {
        return mind;
    }

    public HomininSpecies species() {
        // Where f_46443_ is set, only the synced id carries the species, so it is decoded through
        // HomininSpecies.byId. Elsewhere the field is returned directly.
        if (this.m_9236_().f_46443_) {
            return HomininSpecies.byId(this.f_19804_.m_135370_(DATA_SPECIES_ID));
        }
        return species;
    }

    /**
     * A null species falls back to the default, and the synced entry is updated in the same call
     * so the field and the entry stay equal.
     */
    public void setSpecies(HomininSpecies value) {
        this.species = value == null ? HomininSpecies.HOMO_HEIDELBERGENSIS : value;
        this.f_19804_.m_135381_(DATA_SPECIES_ID, this.species.id());
    }

    /**
     * Sets gear by species. Neanderthals also get the Attributes.f_22276_ base raised to 36, with
     * health filled to match, and 6 for f_22281_. Erectus and sapiens each learn a skill.
     */
    public void equipSpeciesLoadout() {
        switch (species()) {
            case HOMO_HABILIS -> {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_KNIFE.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42484_));
            }
            case HOMO_ERECTUS -> {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOODEN_SPEAR.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42000_));
                mind.learn(HomininKnowledge.FIRE_MAKING);
            }
            case HOMO_NEANDERTHALENSIS -> {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.BONE_FRAGMENT.get()));
                if (this.m_21051_(Attributes.f_22276_) != null) {
                    this.m_21051_(Attributes.f_22276_).m_22100_(36.0);
                    this.m_21153_(36.0F);
                }
                if (this.m_21051_(Attributes.f_22281_) != null) {
                    this.m_21051_(Attributes.f_22281_).m_22100_(6.0);
                }
            }
            case HOMO_SAPIENS -> {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.ANCIENT_CLAN_MARKER.get()));
                mind.learn(HomininKnowledge.CULTIVATION);
            }
            // Any species not listed above, including the default, lands here and gets a wooden
            // spear; its off hand is left as it was.
            default -> this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOODEN_SPEAR.get()));
        }
    }

    /**
     * Stamps a complete camp onto the surface around center and spawns four more members, one per
     * clan species. Each feature goes in only if the surface block at its offset passes m_60795_
     * or m_247087_. Blocked spots are skipped silently, and only placed features are registered
     * with the group.
     */
    public void establishPaleolithicVillage(ServerLevel server, BlockPos center) {
        // Reuses an existing group, so calling this on a grouped hominin extends that group
        // instead of founding another.
        if (groupId == null) groupId = UUID.randomUUID();
        HomininGroupSavedData data = HomininGroupSavedData.get(server);
        data.addMember(groupId, this.m_20148_());
        // Every feature uses the top surface at its own column, so on a slope each sits at its own
        // height. The camp site stores the surface centre and a second position five blocks along
        // +x and one lower, the same slot that updateGroupData fills with known water.
        BlockPos surfaceCenter = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center);
        data.setCampSite(groupId, server.m_46472_().m_135782_(), surfaceCenter, surfaceCenter.m_7918_(5, -1, 0));

        // Fogueira central
        if (server.m_8055_(surfaceCenter).m_247087_() || server.m_8055_(surfaceCenter).m_60795_()) {
            server.m_7731_(surfaceCenter, Blocks.f_50683_.m_49966_(), 3);
            data.registerCampfire(groupId, surfaceCenter);
        }
        // Assentos ao redor da fogueira
        int[][] seats = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}};
        // Four seats two blocks out along each axis. They are placed but not registered in the
        // group data.
        for (int[] off : seats) {
            BlockPos seatPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(off[0], 0, off[1]));
            if (server.m_8055_(seatPos).m_60795_() || server.m_8055_(seatPos).m_247087_()) {
                server.m_7731_(seatPos, Blocks.f_50647_.m_49966_(), 3);
            }
        }
        // Totem Tribal
        BlockPos totemPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(0, 0, -4));
        if (server.m_8055_(totemPos).m_60795_() || server.m_8055_(totemPos).m_247087_()) {
            server.m_7731_(totemPos, ModBlocks.TRIBAL_TOTEM.get().m_49966_(), 3);
            data.registerTotem(groupId, totemPos);
        }
        // Bancada de trabalho
        BlockPos benchPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(3, 0, -2));
        if (server.m_8055_(benchPos).m_60795_() || server.m_8055_(benchPos).m_247087_()) {
            server.m_7731_(benchPos, Blocks.f_50091_.m_49966_(), 3);
            data.registerWorkArea(groupId, benchPos);
        }
        // Defumadouro
        BlockPos smokerPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(-3, 0, -2));
        if (server.m_8055_(smokerPos).m_60795_() || server.m_8055_(smokerPos).m_247087_()) {
            server.m_7731_(smokerPos, Blocks.f_50619_.m_49966_(), 3);
        }
        // Barril de armazenamento comunitário
        BlockPos barrelPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(3, 0, 2));
        // The barrel becomes the group's storage and is registered before it is stocked with food,
        // grain, a spear and fossils, so storedFoodCount and tryHunt see these supplies
        // immediately.
        if (server.m_8055_(barrelPos).m_60795_() || server.m_8055_(barrelPos).m_247087_()) {
            server.m_7731_(barrelPos, Blocks.f_50618_.m_49966_(), 3);
            data.registerStorage(groupId, barrelPos);
            if (server.m_7702_(barrelPos) instanceof BarrelBlockEntity barrel) {
                barrel.m_6836_(0, new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 6));
                barrel.m_6836_(1, new ItemStack(ModItems.WILD_BARLEY_GRAIN.get(), 8));
                barrel.m_6836_(2, new ItemStack(ModItems.STONE_SPEAR.get(), 1));
                barrel.m_6836_(3, new ItemStack(ModItems.BIO_FOSSIL.get(), 2));
            }
        }
        // Três barracas ao redor do centro
        int[][] tentOffsets = {{-5, 0}, {5, 0}, {0, 5}};
        // Tents also need the block below to pass m_60783_ on its UP face. Each placed tent is
        // owned by this group and registered as a shelter, and the first one placed becomes home.
        for (int[] off : tentOffsets) {
            BlockPos tentPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(off[0], 0, off[1]));
            if ((server.m_8055_(tentPos).m_60795_() || server.m_8055_(tentPos).m_247087_())
                    && server.m_8055_(tentPos.m_7495_()).m_60783_(server, tentPos.m_7495_(), Direction.UP)) {
                server.m_7731_(tentPos, ModBlocks.PALEOLITHIC_TENT.get().m_49966_(), 3);
                if (server.m_7702_(tentPos) instanceof PaleolithicTentBlockEntity tentBe) {
                    tentBe.setOwnerGroupId(groupId);
                }
                data.registerShelter(groupId, tentPos);
                if (home == null) home = tentPos;
            }
        }
        // Recruta o clã imediatamente
        HomininSpecies[] clanSpecies = {HomininSpecies.HOMO_HABILIS, HomininSpecies.HOMO_ERECTUS, HomininSpecies.HOMO_NEANDERTHALENSIS, HomininSpecies.HOMO_SAPIENS};
        // Members are spread 90 degrees apart, with a 0.4 radian offset, at radius 3. For i = 0
        // the offset rounds to (3, 1), since cos 0.4 is about 0.92 and sin 0.4 about 0.39; for i =
        // 1 it rounds to (-1, 3).
        for (int i = 0; i < clanSpecies.length; i++) {
            HomininEntity member = ModEntities.HOMININ.get().m_20615_(server);
            if (member != null) {
                double angle = (Math.PI / 2.0D) * i + 0.4D;
                BlockPos mPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_((int)Math.round(Math.cos(angle) * 3.0), 0, (int)Math.round(Math.sin(angle) * 3.0)));
                member.m_7678_(mPos.m_123341_() + 0.5, mPos.m_123342_(), mPos.m_123343_() + 0.5, server.f_46441_.m_188501_() * 360f, 0f);
                member.setSpecies(clanSpecies[i]);
                member.equipSpeciesLoadout();
                member.setGroupId(groupId);
                // Members share this hominin's first tent as home, or the surface centre when no
                // tent could be placed.
                member.home = home != null ? home : surfaceCenter;
                server.m_7967_(member);
                // Registered after spawning, so the saved membership matches the living entities.
                data.addMember(groupId, member.m_20148_());
            }
        }
    }

    @Nullable public UUID groupId() { return groupId; }
    public void setGroupId(@Nullable UUID value) { groupId = value; }
    public ItemStack carriedResource() { return carriedResource; }
    /**
     * A null argument becomes the empty stack; otherwise the stored value is the m_41777_ result
     * of the argument.
     */
    public void setCarriedResource(ItemStack stack) { carriedResource = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); }
    @Nullable public BlockPos home() { return home; }

    /**
     * Runs group formation at once, outside the 200-tick perception cycle, and does nothing where
     * f_46443_ is set.
     */
    public void refreshSocialContext() { if (!m_9236_().f_46443_) formOrJoinGroup(); }

    /**
     * True only when a same-group hominin is alive within 8 blocks. This is the company flag
     * passed to the needs tick.
     */
    public boolean hasNearbyGroupMember() {
        return groupId != null && !m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(8.0),
                other -> other != this && other.m_6084_() && groupId.equals(other.groupId)).isEmpty();
    }

    /**
     * The per-update driver. Everything after the early return runs on the server level for living
     * hominins, at fixed tick remainders, while MindGoal makes the actual task decisions.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || !m_6084_()) return;

        // One-time initialisation, guarded by a persistent flag so it survives reloads. Only a
        // hominin still at the default species with an empty main hand is assigned a species and
        // loadout; saved or already equipped hominins keep theirs.
        if (!this.getPersistentData().m_128471_("MesozoicHomoInitialized")) {
            this.getPersistentData().m_128379_("MesozoicHomoInitialized", true);
            if (this.m_21205_().m_41619_() && species == HomininSpecies.HOMO_HEIDELBERGENSIS) {
                HomininSpecies[] pool = HomininSpecies.values();
                // A biome passing m_198904_ at the hominin's position produces Neanderthals.
                // Elsewhere the species comes from the uuid hash, which is stable for each entity.
                // floorMod keeps the index non-negative: a hash of -7 with a pool of 5 gives 3,
                // where % would give -2.
                if (m_9236_().m_204166_(m_20183_()).m_203334_().m_198904_(m_20183_())) {
                    setSpecies(HomininSpecies.HOMO_NEANDERTHALENSIS);
                } else {
                    setSpecies(pool[Math.floorMod(m_20148_().hashCode(), pool.length)]);
                }
                equipSpeciesLoadout();
            }
        }

        // Ages by one per update until the adult cap, so a newborn stops counting as young after
        // 240000 updates.
        if (ageTicks < 480000) ageTicks++;

        // Needs advance every 100 ticks, given the day time and whether a group member is within 8
        // blocks.
        if (f_19797_ % 100 == 0) mind.needs().tick(m_9236_().m_46461_(), hasNearbyGroupMember());
        if (f_19797_ % PERCEPTION_INTERVAL == 0) perceive();
        // Runs beside perception, so first-tent leather drops near camp are protected even when
        // nobody is fleeing.
        if (f_19797_ % PERCEPTION_INTERVAL == 0) preserveDemandedFirstTentLeather();
        if (f_19797_ % THINK_INTERVAL == 0) recheckFleeSafety();
        // Guard duty, knapping, courtship, warfare, pack hunting and migration run on this 20-tick
        // cadence, separate from MindGoal.
        if (f_19797_ % THINK_INTERVAL == 0 && m_9236_() instanceof ServerLevel serverLevel) tickAdvancedArkAndNomadBehavior(serverLevel);
    }

    /**
     * Lets a fleeing hominin stop fleeing as soon as no predator is within 10 blocks: it returns
     * to IDLE and stops its current path. While a threat remains, it only refreshes the leather
     * protection near camp.
     */
    private void recheckFleeSafety() {
        if (mind.task() != HomininTask.FLEE) return;
        boolean immediateThreat = !m_9236_().m_6443_(Mob.class, m_20191_().m_82400_(10.0),
                mob -> mob != this && isPredator(mob)).isEmpty();
        if (immediateThreat) preserveDemandedFirstTentLeather();
        else { mind.setTask(HomininTask.IDLE); m_21573_().m_26573_(); }
    }

    /**
     * Periodic scan of danger, water and ripe berries that feeds memory and the group. Safety is
     * 100 when threatened and otherwise drops by 25 per pass, floored at 0, so five calm passes
     * 200 ticks apart take it from 100 to 0.
     */
    private void perceive() {
        long now = m_9236_().m_46467_();
        // The nearest predator within 10 blocks is the one remembered and broadcast to the group
        // as DANGER.
        Mob danger = m_9236_().m_6443_(Mob.class, m_20191_().m_82400_(10.0),
                mob -> mob != this && isPredator(mob)).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        boolean threatened = danger != null;
        mind.needs().setSafety(threatened ? 100 : Math.max(0, mind.needs().safety() - 25));
        if (threatened) {
            mind.setTask(HomininTask.FLEE);
            mind.memory().rememberDanger(danger.m_20183_(), now);
            // The cast to ServerLevel relies on m_8119_ having returned early where f_46443_ is
            // set.
            if (groupId != null) HomininGroupSavedData.get((ServerLevel) m_9236_()).communicate(groupId, HomininGroupSavedData.Signal.DANGER, danger.m_20183_(), now);
        }
        BlockPos water = nearestBlock(Blocks.f_49990_, 7);
        if (water != null) mind.memory().rememberWater(water, now);
        BlockPos berry = nearestRipeBerry(7);
        if (berry != null) mind.memory().rememberFood(berry, now);
        // Order matters. formOrJoinGroup may assign groupId, which shareLocalKnowledge and
        // updateGroupData need, and updateGroupData may set home before the shelter search below.
        formOrJoinGroup(); shareLocalKnowledge(); updateGroupData(now, water, berry);
        // Only a hominin still without a home after the group sync searches for its own sheltered
        // spot.
        if (home == null) chooseShelter();
    }

    /**
     * Scans a box of the given horizontal radius and 2 blocks up and down, skipping unloaded
     * positions, and keeps the match closest to the entity's exact position. Radius 7 means
     * 15×5×15 = 1125 positions per call; radius 14, used in migration, means 29×5×29 = 4205.
     */
    @Nullable
    private BlockPos nearestBlock(Block block, int radius) {
        BlockPos origin = m_20183_(); BlockPos best = null; double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -2, -radius), origin.m_7918_(radius, 2, radius))) {
            if (m_9236_() instanceof ServerLevel server && !server.m_46805_(pos)) continue;
            if (!m_9236_().m_8055_(pos).m_60713_(block)) continue;
            double distance = pos.m_203198_(m_20185_(), m_20186_(), m_20189_());
            if (distance < bestDistance) { bestDistance = distance; best = pos.m_7949_(); }
        }
        return best;
    }

    /**
     * Same scan pattern as nearestBlock, from 1 block down to 2 up. A bush counts as ripe when its
     * SweetBerryBushBlock.f_57244_ value is 2 or more; MindGoal sets that value back to 1 when
     * harvesting.
     */
    @Nullable
    private BlockPos nearestRipeBerry(int radius) {
        BlockPos origin = m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -1, -radius), origin.m_7918_(radius, 2, radius))) {
            if (m_9236_() instanceof net.minecraft.server.level.ServerLevel sl && !sl.m_46805_(pos)) continue;
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_60713_(Blocks.f_50685_) && state.m_61143_(SweetBerryBushBlock.f_57244_) >= 2) {
                double distance = pos.m_203198_(m_20185_(), m_20186_(), m_20189_());
                if (distance < bestDistance) {
                    best = pos.m_7949_();
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    /**
     * Bonding is allowed within a species and for the Neanderthal–Sapiens pair in either order;
     * every other cross-species pair is refused.
     */
    public static boolean canSpeciesBondAndMate(HomininSpecies first, HomininSpecies second) {
        if (first == second) return true;
        return (first == HomininSpecies.HOMO_NEANDERTHALENSIS && second == HomininSpecies.HOMO_SAPIENS)
                || (first == HomininSpecies.HOMO_SAPIENS && second == HomininSpecies.HOMO_NEANDERTHALENSIS);
    }

    /**
     * Groups are built from living, compatible hominins within 18 blocks, limited to this
     * hominin's own group once it has one. A solitary hominin joins the nearest grouped candidate
     * whose group countGroup sees as under 8. It founds a new group when any compatible hominin is
     * near, and otherwise stays alone.
     */
    private void formOrJoinGroup() {
        AABB area = m_20191_().m_82400_(18.0D);
        List<HomininEntity> nearby = m_9236_().m_6443_(HomininEntity.class, area, other ->
                other != this && other.m_6084_() && canSpeciesBondAndMate(species, other.species)
                        && (groupId == null || groupId.equals(other.groupId)));
        if (groupId == null) {
            HomininEntity candidate = nearby.stream()
                    .filter(other -> other.groupId != null)
                    .filter(other -> countGroup(other.groupId) < 8)
                    .min(Comparator.comparingDouble(this::m_20280_))
                    .orElse(null);
            if (candidate != null) groupId = candidate.groupId;
            else if (nearby.size() > 0) groupId = UUID.randomUUID();
        }
        if (groupId == null) return;
        HomininGroupSavedData groupData = HomininGroupSavedData.get((ServerLevel) m_9236_());
        // The saved data can refuse membership. The hominin then drops back to solitary and does
        // nothing more this pass.
        if (!groupData.addMember(groupId, m_20148_())) { groupId = null; return; }
        // Counts this hominin plus accepted neighbours. The loop stops at 8 in this pass, or once
        // the saved group holds 8.
        int members = 1;
        for (HomininEntity other : nearby) {
            if (members >= 8 || groupData.memberCount(groupId) >= 8) break;
            // Ungrouped neighbours are pulled into this group when the saved data accepts them,
            // then handled like existing members below.
            if (other.groupId == null && groupData.addMember(groupId, other.m_20148_())) other.groupId = groupId;
            if (groupId.equals(other.groupId)) {
                groupData.addMember(groupId, other.m_20148_());
                members++;
                mind.relationships().adjust(other.m_20148_(), 1);
                other.mind.relationships().adjust(m_20148_(), 1);
                // Each pass adds 1 trust each way, and the other hominin's own pass adds another,
                // so two adults reach 30 after about 15 shared rounds. They become partners only
                // if neither is young and each is unpartnered or already partnered to the other.
                if (mind.relationships().trust(other.m_20148_()) >= 30 && !m_6162_() && !other.m_6162_() && (partnerUuid == null || partnerUuid.equals(other.m_20148_())) && (other.partnerUuid == null || other.partnerUuid.equals(m_20148_()))) {
                    mind.relationships().setRelation(other.m_20148_(), HomininRelationships.Relation.PARTNER); other.mind.relationships().setRelation(m_20148_(), HomininRelationships.Relation.PARTNER); partnerUuid = other.m_20148_(); other.partnerUuid = m_20148_();
                }
                // Homes spread in both directions, so the first member with a home passes it to
                // the rest.
                if (home == null && other.home != null) home = other.home;
                if (other.home == null && home != null) other.home = home;
            }
        }
        if (home != null) groupData.setHome(groupId, home);
    }

    /**
     * Counts only loaded entities with that group id within 32 blocks, not the saved membership.
     * formOrJoinGroup uses it to skip groups that already look full nearby.
     */
    private int countGroup(UUID id) { return m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(32.0D), other -> id.equals(other.groupId)).size(); }

    /**
     * Same-group hominins within 8 blocks swap knowledge on ticks that are multiples of 100. A
     * hominin without a current water memory or a home takes the other's. Calls from perceive, on
     * multiples of 200, always include the knowledge swap.
     */
    private void shareLocalKnowledge() {
        for (HomininEntity other : m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(8.0D), e -> e != this && groupId != null && groupId.equals(e.groupId))) {
            if (f_19797_ % 100 == 0) { mind.shareKnowledge(other.mind); other.mind.shareKnowledge(mind); }
            if (mind.memory().water(m_9236_().m_46467_()) == null && other.mind.memory().water(m_9236_().m_46467_()) != null) mind.memory().rememberWater(other.mind.memory().water(m_9236_().m_46467_()), m_9236_().m_46467_());
            if (home == null && other.home != null) home = other.home;
        }
    }

    /**
     * Reconciles this hominin with the group record: membership, shelters, camp validations,
     * signals, knowledge and memories, camp site selection, and finally reproduction. It runs once
     * per perception pass for grouped hominins.
     */
    private void updateGroupData(long now, @Nullable BlockPos water, @Nullable BlockPos food) {
        if (groupId == null) return;
        HomininGroupSavedData data = HomininGroupSavedData.get((ServerLevel) m_9236_());
        data.addMember(groupId, m_20148_());
        // A shelter that the group data marks invalid is dropped from home and from memory when it
        // is the current home.
        BlockPos invalidShelter = data.invalidShelter(groupId);
        if (invalidShelter != null && invalidShelter.equals(home)) { home = null; mind.memory().forgetShelter(invalidShelter); }
        BlockPos physicalShelter = null;
        // Loaded shelter entries whose block entity is not a tent owned by this group are removed,
        // and the first valid one becomes home. Unloaded entries are skipped and kept, since they
        // cannot be checked.
        for (BlockPos position : data.shelters(groupId)) {
            if (!m_9236_().m_46805_(position)) continue;
            if (!(m_9236_().m_7702_(position) instanceof PaleolithicTentBlockEntity tent) || !groupId.equals(tent.ownerGroupId())) data.removeShelter(groupId, position);
            else if (physicalShelter == null) physicalShelter = position;
        }
        if (physicalShelter != null) { home = physicalShelter; mind.memory().rememberShelter(physicalShelter); }
        // Lets the group data re-check its campfire, storage and work area against the world on
        // each pass.
        data.validateCampfire((ServerLevel) m_9236_(), groupId);
        data.validateStorage((ServerLevel) m_9236_(), groupId);
        data.validateWorkArea((ServerLevel) m_9236_(), groupId);
        // A find is remembered only when communicate accepts the signal.
        if (water != null && data.communicate(groupId, HomininGroupSavedData.Signal.FOUND_WATER, water, now)) mind.memory().rememberWater(water, now);
        if (food != null && data.communicate(groupId, HomininGroupSavedData.Signal.FOUND_FOOD, food, now)) mind.memory().rememberFood(food, now);
        if (home != null) { data.setHome(groupId, home); data.communicate(groupId, HomininGroupSavedData.Signal.RETURN_HOME, home, now); }
        // Knowledge flows both ways: this hominin's skills are added to the group, then every
        // group skill is learned, so one member's skill reaches the others on their next passes.
        for (HomininKnowledge knowledge : mind.knowledge()) data.learn(groupId, knowledge);
        for (HomininKnowledge knowledge : data.knowledge(groupId)) mind.learn(knowledge);
        // Empty personal memories of water, food and danger are filled from the group's shared
        // memory of the same kind.
        if (mind.memory().water(now) == null) { BlockPos shared = data.memory(groupId, HomininMemory.Kind.WATER, now); if (shared != null) mind.memory().rememberWater(shared, now); }
        if (mind.memory().food(now) == null) { BlockPos shared = data.memory(groupId, HomininMemory.Kind.FOOD, now); if (shared != null) mind.memory().rememberFood(shared, now); }
        if (mind.memory().danger(now) == null) { BlockPos shared = data.memory(groupId, HomininMemory.Kind.DANGER, now); if (shared != null) mind.memory().rememberDanger(shared, now); }
        if (home == null) { BlockPos sharedHome = data.home(groupId); if (sharedHome != null) { home = sharedHome; mind.memory().rememberShelter(sharedHome); } }
        // In natural settlement dimensions, a group without a camp centre picks one near the
        // group's known water. CampSiteEvaluator.choose may find nothing, which leaves the camp
        // unset until a later pass.
        if (CampSiteEvaluator.isNaturalSettlementDimension((ServerLevel) m_9236_()) && data.campCenter(groupId) == null) {
            BlockPos knownWater = data.memory(groupId, HomininMemory.Kind.WATER, now);
            if (knownWater != null) CampSiteEvaluator.choose((ServerLevel) m_9236_(), knownWater, m_20183_()).ifPresent(center -> data.setCampSite(groupId, m_9236_().m_46472_().m_135782_(), center, knownWater));
        }
        // Clears a home that still points at a tent block when no owned tent survived the check
        // above and the group has no shelter registered.
        if (physicalShelter == null && !data.hasShelter(groupId) && home != null && m_9236_().m_46805_(home) && m_9236_().m_8055_(home).m_60713_(ModBlocks.PALEOLITHIC_TENT.get())) {
            home = null;
        }
        // Reproduction runs last, after home and camp are settled for this pass.
        if (m_9236_() instanceof ServerLevel server) tryClanReproduction(server, data, now);
    }

    /** Spawns a child near camp when this adult and its partner are fed, close together and off cooldown. A Neanderthal and Sapiens pair produces a hybrid with extra health, damage and all knowledge. */
    private void tryClanReproduction(ServerLevel server, HomininGroupSavedData data, long now) {
        // Young, unpartnered or solitary hominins do not reproduce.
        if (m_6162_() || partnerUuid == null || groupId == null) return;
        // Cooldown of 24000 ticks per parent. Both parents' stamps are checked, and both are set
        // when a child is born.
        if (now - lastReproductionTime < 24000L) return;
        // No births once the saved group has 8 members.
        if (data.memberCount(groupId) >= 8) return;
        // Hunger and thirst must both be 60 or lower.
        if (mind.needs().hunger() > 60 || mind.needs().thirst() > 60) return;
        Entity partnerEntity = server.m_8791_(partnerUuid);
        if (!(partnerEntity instanceof HomininEntity partner) || !partner.m_6084_() || partner.m_6162_()) return;
        // Only the partner with the larger uuid acts, so a pair that both reach this point
        // produces one child instead of two.
        if (m_20148_().compareTo(partner.m_20148_()) < 0) return;
        // Partners must be within 8 blocks (64 squared).
        if (m_20280_(partner) > 64.0D) return;
        if (now - partner.lastReproductionTime < 24000L) return;
        // The child is based at the camp centre, or at home when there is none, and this hominin
        // must be within 32 blocks (1024 squared) of it.
        BlockPos camp = data.campCenter(groupId);
        if (camp == null && home != null) camp = home;
        if (camp == null) return;
        if (m_20183_().m_123331_(camp) > 1024.0D) return;

        HomininEntity child = ModEntities.HOMININ.get().m_20615_(server);
        if (child == null) return;
        // Placed within 0.75 blocks of this hominin on each horizontal axis, with this hominin's
        // rotation.
        child.m_7678_(m_20185_() + (f_19796_.m_188500_() - 0.5D) * 1.5D, m_20186_(), m_20189_() + (f_19796_.m_188500_() - 0.5D) * 1.5D, m_146908_(), m_146909_());
        child.groupId = groupId;
        child.home = camp;
        child.setAgeTicks(0);
        child.setGeneration(Math.max(generation, partner.generation) + 1);
        // The acting partner, the one with the larger uuid, is recorded as mother.
        child.setMotherUuid(m_20148_());
        child.setFatherUuid(partner.m_20148_());
        boolean neanderthalSapiensHybrid = (species == HomininSpecies.HOMO_NEANDERTHALENSIS && partner.species == HomininSpecies.HOMO_SAPIENS) || (species == HomininSpecies.HOMO_SAPIENS && partner.species == HomininSpecies.HOMO_NEANDERTHALENSIS);
        // A hybrid takes one of the two parent species at random; any other pair passes on this
        // hominin's species.
        child.setSpecies(neanderthalSapiensHybrid ? (f_19796_.m_188499_() ? HomininSpecies.HOMO_SAPIENS : HomininSpecies.HOMO_NEANDERTHALENSIS) : species);
        child.equipSpeciesLoadout();
        if (neanderthalSapiensHybrid) {
            child.getPersistentData().m_128379_("MesozoicHybridVigor", true);
            // These values replace what the loadout just set, for example the Neanderthal 36 and
            // 6.
            if (child.m_21051_(Attributes.f_22276_) != null) { child.m_21051_(Attributes.f_22276_).m_22100_(44.0D); child.m_21153_(44.0F); }
            if (child.m_21051_(Attributes.f_22281_) != null) child.m_21051_(Attributes.f_22281_).m_22100_(7.5D);
            for (HomininKnowledge k : HomininKnowledge.values()) child.mind.learn(k);
        }
        child.mind.relationships().setRelation(m_20148_(), HomininRelationships.Relation.PARENT);
        child.mind.relationships().setRelation(partner.m_20148_(), HomininRelationships.Relation.PARENT);
        child.mind.relationships().adjust(m_20148_(), 60);
        child.mind.relationships().adjust(partner.m_20148_(), 60);
        mind.relationships().setRelation(child.m_20148_(), HomininRelationships.Relation.CHILD);
        mind.relationships().adjust(child.m_20148_(), 60);
        partner.mind.relationships().setRelation(child.m_20148_(), HomininRelationships.Relation.CHILD);
        partner.mind.relationships().adjust(child.m_20148_(), 60);
        // Every skill of either parent is inherited, on top of the four that every hominin starts
        // with.
        for (HomininKnowledge k : mind.knowledge()) child.mind.learn(k);
        for (HomininKnowledge k : partner.mind.knowledge()) child.mind.learn(k);
        // Spawned before registration, so the saved membership matches a live entity.
        server.m_7967_(child);
        data.addMember(groupId, child.m_20148_());
        lastReproductionTime = now;
        partner.lastReproductionTime = now;
        server.m_8767_(ParticleTypes.f_123750_, m_20185_(), m_20186_() + 1.2D, m_20189_(), 7, 0.4D, 0.4D, 0.4D, 0.0D);
        server.m_8767_(ParticleTypes.f_123750_, partner.m_20185_(), partner.m_20186_() + 1.2D, partner.m_20189_(), 7, 0.4D, 0.4D, 0.4D, 0.0D);
    }

    /**
     * Takes the first position in iteration order, not the nearest, in a 13×7×13 box. The position
     * needs m_60795_ on itself and the block above, m_60783_ on the UP face of the block below,
     * m_45527_ false and m_46803_ of at least 5. It then gives that home to group members within
     * 18 blocks that have none.
     */
    private void chooseShelter() {
        BlockPos origin = m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(
                origin.m_7918_(-6, -3, -6), origin.m_7918_(6, 3, 6))) {
            if (m_9236_().m_8055_(pos).m_60795_()
                    && m_9236_().m_8055_(pos.m_7494_()).m_60795_()
                    && m_9236_().m_8055_(pos.m_7495_()).m_60783_(
                            m_9236_(), pos.m_7495_(), Direction.UP)
                    && !m_9236_().m_45527_(pos) && m_9236_().m_46803_(pos) >= 5) {
                home = pos.m_7949_();
                mind.memory().rememberShelter(home);
                for (HomininEntity member : m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(18.0D), e -> groupId != null && groupId.equals(e.groupId))) if (member.home == null) { member.home = home; member.mind.memory().rememberShelter(home); }
                return;
            }
        }
    }

    /**
     * Saves identity, lineage, cargo, home and the work order. Home is packed into a long with
     * m_121878_, matching BlockPos.m_122022_ in m_7378_; cargo and the optional uuids are only
     * written when present.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Species", species.id());
        if (groupId != null) tag.m_128362_("HomininGroup", groupId);
        if (home != null) tag.m_128356_("HomininHome", home.m_121878_());
        if (!carriedResource.m_41619_()) tag.m_128365_("HomininCargo", carriedResource.m_41739_(new CompoundTag()));
        if (workOrder != null) tag.m_128365_("HomininWorkOrder", workOrder.saveOrder());
        tag.m_128405_("Generation", generation);
        tag.m_128405_("AgeTicks", ageTicks);
        if (motherUuid != null) tag.m_128362_("MotherUuid", motherUuid);
        if (fatherUuid != null) tag.m_128362_("FatherUuid", fatherUuid);
        if (partnerUuid != null) tag.m_128362_("PartnerUuid", partnerUuid);
        tag.m_128356_("LastReproductionTime", lastReproductionTime);
        mind.save(tag);
    }

    /**
     * Missing keys fall back to the defaults a new entity has: generation 1, adult age, no cargo,
     * no group and no home. setSpecies is used so the synced entry matches the loaded species.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setSpecies(HomininSpecies.byId(tag.m_128461_("Species")));
        groupId = tag.m_128403_("HomininGroup") ? tag.m_128342_("HomininGroup") : null;
        home = tag.m_128441_("HomininHome") ? BlockPos.m_122022_(tag.m_128454_("HomininHome")) : null;
        carriedResource = tag.m_128425_("HomininCargo", 10) ? ItemStack.m_41712_(tag.m_128469_("HomininCargo")) : ItemStack.f_41583_;
        generation = tag.m_128441_("Generation") ? Math.max(1, tag.m_128451_("Generation")) : 1;
        ageTicks = tag.m_128441_("AgeTicks") ? Math.max(0, tag.m_128451_("AgeTicks")) : 480000;
        motherUuid = tag.m_128403_("MotherUuid") ? tag.m_128342_("MotherUuid") : null;
        fatherUuid = tag.m_128403_("FatherUuid") ? tag.m_128342_("FatherUuid") : null;
        partnerUuid = tag.m_128403_("PartnerUuid") ? tag.m_128342_("PartnerUuid") : null;
        lastReproductionTime = tag.m_128454_("LastReproductionTime");
        mind.load(tag);
        // The work order is loaded after the mind, and only when the tag holds a compound (type id
        // 10) under that key.
        workOrder = tag.m_128425_("HomininWorkOrder", 10) ? HomininWorkOrder.loadOrder(tag.m_128469_("HomininWorkOrder")) : null;
    }

    /**
     * Only the KILLED reason removes this hominin from the saved group; any other removal leaves
     * its uuid in the group record.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!m_9236_().f_46443_ && reason == Entity.RemovalReason.KILLED && groupId != null
                && m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            HomininGroupSavedData.get(serverLevel).removeMember(groupId, m_20148_());
        }
        super.m_142687_(reason);
    }

    /**
     * Returns true when this call made progress toward drinking: it either drank or started a path
     * to a bank beside the remembered water. A fleeing hominin, an unloaded target, or water that
     * is gone or unreachable returns false, and the last two also erase the memory.
     */
    public boolean tryDrinkRememberedWater() {
        if (!(m_9236_() instanceof ServerLevel server) || !m_6084_() || mind.task() == HomininTask.FLEE) return false;
        BlockPos target = mind.memory().water(server.m_46467_());
        if (target == null) return false;
        if (!server.m_46805_(target)) { m_21573_().m_26573_(); return false; }
        // The remembered block must still hold fluid tagged FluidTags.f_13131_; otherwise the
        // memory is stale and is erased.
        if (!server.m_6425_(target).m_205070_(FluidTags.f_13131_)) {
            mind.memory().forgetWater(target); m_21573_().m_26573_(); mind.setTask(HomininTask.IDLE); return false;
        }
        // Within a squared distance of 7 (about 2.6 blocks) of the water, it drinks on the spot.
        if (m_20275_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D) > 7.0D) {
            Path bestPath = null;
            double bestDistance = Double.MAX_VALUE;
            int pathAttempts = 0;
            // Banks are searched in a 5×3×5 box around the water. A bank must be loaded, pass
            // m_76178_ for its own fluid and the fluid above, and have the block below pass
            // m_60783_ on its UP face.
            for (BlockPos bank : BlockPos.m_121940_(target.m_7918_(-2, -1, -2), target.m_7918_(2, 1, 2))) {
                if (!server.m_46805_(bank) || !server.m_6425_(bank).m_76178_()
                        || !server.m_6425_(bank.m_7494_()).m_76178_()
                        || !server.m_8055_(bank.m_7495_()).m_60783_(server, bank.m_7495_(), Direction.UP)) continue;
                // The squared distance to the water must lie between 1 and 6. A bank 2 blocks away
                // gives 4 and is kept; one 3 blocks away gives 9 and is skipped.
                double waterDistance = bank.m_123331_(target);
                if (waterDistance > 6.0D || waterDistance < 1.0D) continue;
                double distance = m_20238_(bank.m_252807_());
                // At most four path computations per call, and only for banks closer than the best
                // path found so far, which bounds the cost over the 75 box positions.
                if (distance >= bestDistance || pathAttempts >= 4) continue;
                pathAttempts++;
                Path path = m_21573_().m_7864_(bank, 0);
                // A path counts only when m_77403_ holds on it.
                if (path != null && path.m_77403_() && distance < bestDistance) { bestDistance = distance; bestPath = path; }
            }
            if (bestPath == null) { mind.memory().forgetWater(target); m_21573_().m_26573_(); mind.setTask(HomininTask.IDLE); return false; }
            m_21573_().m_26536_(bestPath, 1.0D); mind.setTask(HomininTask.SEEK_WATER);
        } else { mind.needs().drink(); m_21573_().m_26573_(); mind.setTask(HomininTask.IDLE); }
        return true;
    }

    public boolean offerFood(Player player, InteractionHand hand) {
        // Feeding needs a living player in the same level with m_5833_ false, within 4 blocks (16
        // squared). The hominin must not be fleeing, and its hunger must be at least 55.
        if (m_9236_().f_46443_ || !m_6084_() || player.m_9236_() != m_9236_() || !player.m_6084_() || player.m_5833_() || m_20280_(player) > 16.0D || mind.task() == HomininTask.FLEE || mind.needs().hunger() < 55) return false;
        ItemStack stack = player.m_21120_(hand);
        if (!isSafeCampFood(stack)) return false;
        // The held stack shrinks by one unless the player's m_150110_().f_35937_ flag is set.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        mind.needs().eat();
        // Each accepted meal adds 3 trust toward the feeding player.
        mind.relationships().adjust(player.m_20148_(), 3);
        m_21573_().m_26573_();
        m_21563_().m_24960_(player, 30.0F, 30.0F);
        m_5496_(SoundEvents.f_11912_, 0.6F, 1.0F);
        player.m_5661_(Component.m_237110_("message.mesozoic.hominin.food_accepted", species.displayName()), true);
        return true;
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Interaction order: gift-based diplomacy with the main hand, then feeding, then trading,
        // then a help message. When m_6144_ holds for the player, only the diplomacy step and the
        // status line apply.
        if (!m_9236_().f_46443_
                && hand == InteractionHand.MAIN_HAND
                && tryTribalDiplomacyOrRecruit(player, hand)) {
            return InteractionResult.CONSUME;
        }
        if (!player.m_6144_() && offerFood(player, hand)) return InteractionResult.m_19078_(false);
        if (!m_9236_().f_46443_ && !player.m_6144_()) {
            // Trading needs a server player that is not a FakePlayer, an adult hominin that is not
            // fleeing, and the main hand; each opening adds 1 trust.
            if (hand == InteractionHand.MAIN_HAND
                    && player instanceof ServerPlayer serverPlayer
                    && !(player instanceof FakePlayer)
                    && !m_6162_()
                    && mind.task() != HomininTask.FLEE) {
                mind.relationships().adjust(player.m_20148_(), 1);
                m_21563_().m_24960_(player, 30.0F, 30.0F);
                MesozoicNpcTrades.openHomininTrades(serverPlayer, this);
                return InteractionResult.CONSUME;
            }
            // Reached when trading is refused, including off-hand interactions that fell through.
            player.m_5661_(
                    Component.m_237115_("message.mesozoic.hominin.help"),
                    true);
        }
        // Status line for inspection: species, generation, age class, task, the first 8 characters
        // of the group id, hunger, thirst, home and knowledge.
        if (!m_9236_().f_46443_ && player.m_6144_()) {
            player.m_5661_(Component.m_237113_(species.displayName() + " Gen " + generation
                            + (m_6162_() ? " (Child)" : " (Adult)") + " | "
                            + mind.task() + " | group=" + (groupId == null ? "solo" : groupId.toString().substring(0, 8))
                            + " | hunger=" + mind.needs().hunger() + " thirst=" + mind.needs().thirst()
                            + " | home=" + (home == null ? "unknown" : home.m_123344_())
                            + " | knowledge=" + mind.knowledge()),
                    false);
        }
        // Falls through with the side-dependent result from InteractionResult.m_19078_.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /**
     * Answers false for any distance.
     */
    public boolean m_6785_(double distance) {
        return false;
    }

    /**
     * The main decision loop, run as a goal that can always start and continue. It holds the MOVE
     * flag and decides on one call in 21. The counter is tested before it is decremented, so after
     * a decision it skips 20 calls and acts again when the counter reaches 0.
     */
    private final class MindGoal extends Goal {
        private int reconsider;

        MindGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        public boolean m_8036_() {
            return true;
        }

        public boolean m_8045_() {
            return true;
        }

        public void m_8037_() {
            if (reconsider-- > 0) return;
            reconsider = 20;
            HomininNeeds needs = mind.needs();
            long now = m_9236_().m_46467_();
            // Same 10-block predator test as perception. A threat drops any hunt target, keeps
            // leather near camp protected and returns without planning movement.
            boolean threatened = !m_9236_().m_6443_(
                    Mob.class,
                    m_20191_().m_82400_(10.0),
                    mob -> mob != HomininEntity.this && isPredator(mob)).isEmpty();
            if (threatened) {
                huntTargetId = null;
                mind.setTask(HomininTask.FLEE);
                preserveDemandedFirstTentLeather();
                return;
            }
            // Carried food is eaten at once when hunger is 80 or more. At 55 to 79, delivery to
            // the barrel comes first, and the food is eaten only if delivery did not claim the
            // round.
            if (!carriedResource.m_41619_()) {
                if (isSafeCampFood(carriedResource) && needs.hunger() >= 80) {
                    carriedResource.m_41774_(1);
                    needs.eat();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
                if (tryDeliverCargo()) return;
                if (isSafeCampFood(carriedResource) && needs.hunger() >= 55) {
                    carriedResource.m_41774_(1);
                    needs.eat();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
            }
            // A hungry hominin eats from the group barrel before any other activity.
            if (needs.hunger() >= 55 && consumeStoredBerry()) return;
            // chooseTask is asked again after a failed drinking attempt, so the task used below
            // can differ from SEEK_WATER.
            HomininTask task = mind.chooseTask(now);
            if (task == HomininTask.SEEK_WATER) {
                if (tryDrinkRememberedWater()) return;
                task = mind.chooseTask(now);
            }
            // Each try* step returns true once it has claimed the round, so this order is the
            // priority: dropped resources, tent, campfire, log processing, crafting, staging,
            // gathering, hunting, storage, crop harvest and new plots. The forage, camp and home
            // branches below run only when none of them applied.
            if (tryGatherDroppedResource()) return;
            if (tryBuildTent()) return;
            if (tryBuildCampfire()) return;
            if (tryProcessBootstrapLog()) return;
            if (tryPrimitiveTechnology()) return;
            if (tryStageBootstrapMaterials()) return;
            if (tryGatherNeededPrimitiveResource()) return;
            if (tryHunt()) {
                return;
            }
            if (tryBuildCampStorage()) return;
            if (tryHarvestCultivation()) return;
            if (tryEstablishCultivationPlot()) return;
            // Foraging walks to remembered ripe berries and harvests them into cargo; a missing
            // memory ends foraging.
            if (task == HomininTask.FORAGE) {
                BlockPos target = mind.memory().food(now);
                if (target == null) {
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
                if (!carriedResource.m_41619_()) {
                    // Cargo blocks harvesting. A hungry hominin carrying something it cannot eat
                    // drops it and keeps foraging; otherwise it goes idle so the cargo can be
                    // delivered.
                    if (needs.hunger() >= 55
                            && !isSafeCampFood(carriedResource)
                            && stageBootstrapCargoDrop() != null) {
                        mind.setTask(HomininTask.FORAGE);
                        return;
                    }
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
                // More than about 2.45 blocks away (6 squared), it keeps walking at 0.9; closer,
                // it harvests.
                if (target != null
                        && m_20275_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D) > 6.0D) {
                    m_21573_().m_26519_(
                            target.m_123341_() + 0.5D,
                            target.m_123342_(),
                            target.m_123343_() + 0.5D,
                            0.9D);
                } else {
                    // The bush must still be there and ripe (value 2 or more); a stale memory is
                    // erased.
                    if (target == null || !m_9236_().m_8055_(target).m_60713_(Blocks.f_50685_)) {
                        mind.memory().forgetFood(target);
                        m_21573_().m_26573_();
                        mind.setTask(HomininTask.IDLE);
                        return;
                    }
                    BlockState state = m_9236_().m_8055_(target);
                    if (state.m_61143_(SweetBerryBushBlock.f_57244_) < 2) {
                        mind.memory().forgetFood(target);
                        m_21573_().m_26573_();
                        mind.setTask(HomininTask.IDLE);
                        return;
                    }
                    if (!(m_9236_() instanceof ServerLevel server)) {
                        return;
                    }
                    ItemStack harvested = ItemStack.f_41583_;
                    // Loot is computed from the bush state, with this hominin as the breaking
                    // entity and an empty tool.
                    for (ItemStack drop : Block.m_49874_(
                            state,
                            server,
                            target,
                            server.m_7702_(target),
                            HomininEntity.this,
                            ItemStack.f_41583_)) {
                        if (drop.m_41619_()) {
                            continue;
                        }
                        // Drops are merged into one stack when ItemStack.m_150942_ accepts them
                        // and the combined count fits the stack limit; anything else is dropped at
                        // the hominin. Drops of 2 berries and 1 berry become one stack of 3.
                        if (harvested.m_41619_()) {
                            harvested = drop.m_41777_();
                        } else if (ItemStack.m_150942_(harvested, drop)
                                && harvested.m_41613_() + drop.m_41613_() <= harvested.m_41741_()) {
                            harvested.m_41769_(drop.m_41613_());
                        } else {
                            m_19983_(drop.m_41777_());
                        }
                    }
                    // The bush goes back to value 1 with update flag 2. When nothing was harvested
                    // or the block could not be set, the memory is erased and nothing is carried.
                    if (harvested.m_41619_()
                            || !server.m_7731_(
                                    target,
                                    state.m_61124_(SweetBerryBushBlock.f_57244_, 1),
                                    2)) {
                        mind.memory().forgetFood(target);
                        m_21573_().m_26573_();
                        mind.setTask(HomininTask.IDLE);
                        return;
                    }
                    // The harvest becomes cargo, which later rounds deliver to the barrel or eat.
                    carriedResource = harvested;
                    m_5496_(SoundEvents.f_12457_, 0.8F, 1.0F);
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.IDLE);
                }
                // Both the walking branch and the harvesting branch end with the task set to
                // FORAGE.
                mind.setTask(HomininTask.FORAGE);
                return;
            }
            // Time of day within a 24000-tick cycle, so 36500 gives 12500, which counts as night.
            // Night here runs from 12000 to 22999, and fatigue of 70 or more counts as tired.
            long dayTime = m_9236_().m_46468_() % 24_000L;
            boolean nightOrTired = (dayTime >= 12_000L && dayTime < 23_000L)
                    || needs.fatigue() >= 70;
            // Socialising needs chooseTask to ask for it and the 600-tick cooldown since the last
            // session to have passed.
            boolean wantsCompany = task == HomininTask.SOCIALIZE && now >= nextSocialAt;
            if (groupId != null && m_9236_() instanceof ServerLevel server) {
                HomininGroupSavedData groups = HomininGroupSavedData.get(server);
                BlockPos fire = groups.campfire(groupId);
                BlockPos target = null;
                HomininTask campTask = null;
                // At night or when tired, the target is the nearest shelter interaction point,
                // then a social spot by a loaded campfire, then the camp centre.
                if (nightOrTired) {
                    target = groups.shelters(groupId).stream()
                            .map(pos -> CampSiteEvaluator.shelterInteractionPoint(server, pos))
                            .filter(Objects::nonNull)
                            .min(Comparator.comparingDouble(pos -> m_20275_(
                                    pos.m_123341_() + 0.5D,
                                    pos.m_123342_(),
                                    pos.m_123343_() + 0.5D)))
                            .orElse(null);
                    if (target == null && fire != null && server.m_46805_(fire)) {
                        target = CampSiteEvaluator.socialPosition(server, fire, m_20148_());
                    }
                    if (target == null) {
                        target = groups.campCenter(groupId);
                    }
                    campTask = HomininTask.RETURN_TO_CAMP;
                } else if (wantsCompany && fire != null && server.m_46805_(fire)) {
                    target = CampSiteEvaluator.socialPosition(server, fire, m_20148_());
                    campTask = HomininTask.SOCIALIZE;
                }
                // Beyond 2 blocks (4 squared), it walks at 0.85. Within that, it stops and either
                // socialises, which resets the cooldown and shares knowledge, or rests.
                if (target != null) {
                    if (m_20275_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D)
                            > 4.0D) {
                        m_21573_().m_26519_(
                                target.m_123341_() + 0.5D,
                                target.m_123342_(),
                                target.m_123343_() + 0.5D,
                                0.85D);
                        mind.setTask(campTask);
                    } else {
                        m_21573_().m_26573_();
                        if (campTask == HomininTask.SOCIALIZE) {
                            mind.needs().socialize();
                            shareLocalKnowledge();
                            nextSocialAt = now + 600L;
                            mind.setTask(HomininTask.SOCIALIZE);
                        } else {
                            needs.rest();
                            mind.setTask(HomininTask.REST);
                        }
                    }
                    return;
                }
            }
            // Fallback for hominins without a camp target: rest at home from 13000 to 22999 or at
            // fatigue 80, within 3 blocks (9 squared) of home.
            if (home != null
                    && ((dayTime >= 13_000L && dayTime < 23_000L) || needs.fatigue() >= 80)) {
                if (m_20275_(home.m_123341_() + 0.5D, home.m_123342_(), home.m_123343_() + 0.5D) > 9.0D) {
                    m_21573_().m_26519_(
                            home.m_123341_() + 0.5D,
                            home.m_123342_(),
                            home.m_123343_() + 0.5D,
                            0.85D);
                } else {
                    needs.rest();
                    m_21573_().m_26573_();
                }
                mind.setTask(HomininTask.RETURN_HOME);
                return;
            }
            // Paths from these tasks are stopped, so the roam step below starts fresh instead of
            // finishing an outdated route.
            if (mind.task() == HomininTask.FORAGE
                    || mind.task() == HomininTask.SEEK_WATER
                    || mind.task() == HomininTask.RETURN_HOME
                    || mind.task() == HomininTask.RETURN_TO_CAMP
                    || mind.task() == HomininTask.REST
                    || mind.task() == HomininTask.SOCIALIZE) {
                m_21573_().m_26573_();
            }
            // A roam target within 8 blocks horizontally and 4 vertically is picked only when
            // m_26571_ holds for the current navigation; the task is labelled EXPLORE either way.
            if (m_21573_().m_26571_()) {
                Vec3 roam = DefaultRandomPos.m_148403_(HomininEntity.this, 8, 4);
                if (roam != null) m_21573_().m_26519_(roam.f_82479_, roam.f_82480_, roam.f_82481_, 0.75D);
            }
            mind.setTask(HomininTask.EXPLORE);
        }
    }

    /**
     * Builds tents from a structure template. The first tent goes at the camp centre and is paid
     * for with 4 leather pooled there. Later tents need a campfire, group approval through
     * needsAnotherTent, a chosen position and 4 carried leather. A true result means the round was
     * used walking, waiting or building.
     */
    private boolean tryBuildTent() {
        if (!(m_9236_() instanceof ServerLevel server)
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || groupId == null
                || !mind.knows(HomininKnowledge.SHELTER_BUILDING)) {
            return false;
        }
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos center = groups.campCenter(groupId);
        if (center == null
                || !Objects.equals(groups.campDimension(groupId), m_9236_().m_46472_().m_135782_())) {
            return false;
        }

        // Population is the larger of the saved membership and the grouped hominins counted within
        // 32 blocks, so a lag in either source does not lower it.
        int tentCount = groups.tentCount(groupId);
        int population = Math.max(groups.memberCount(groupId), countGroup(groupId));
        // After the first tent, more tents wait for a campfire and for needsAnotherTent to accept
        // the population.
        if (tentCount > 0 && (groups.campfire(groupId) == null
                || !groups.needsAnotherTent(groupId, population))) {
            return false;
        }

        long now = m_9236_().m_46467_();

        if (tentCount == 0) {
            // Own leather counts only when the cargo is leather (Items.f_42454_); groupLeather
            // adds the leather carried by every member.
            int ownLeather = carriedResource.m_150930_(Items.f_42454_) ? carriedResource.m_41613_() : 0;
            int groupLeather = groupCarriedLeather(server, groups);
            // Nothing happens until 4 leather exist across the group. One member with 3 and
            // another with 1 is enough to proceed.
            if (ownLeather < 4 && groupLeather < 4) {
                return false;
            }
            // A hominin carrying something else cannot take part in pooling.
            if (ownLeather < 4 && !carriedResource.m_41619_() && !carriedResource.m_150930_(Items.f_42454_)) {
                return false;
            }
            // While the cooldown runs and this hominin lacks leather, it waits near the centre. If
            // it is more than about 2.45 blocks away and m_26571_ holds, it walks to a spot beside
            // the centre.
            if (ownLeather < 4 && now < nextTentSiteCheckAt) {
                if (m_20275_(center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D) > 6.0D
                        && m_21573_().m_26571_()) {
                    BlockPos gatherStand = CampSiteEvaluator.standingBeside(server, center);
                    if (gatherStand != null) {
                        m_21573_().m_26519_(
                                gatherStand.m_123341_() + 0.5D,
                                gatherStand.m_123342_(),
                                gatherStand.m_123343_() + 0.5D,
                                0.8D);
                    } else {
                        m_21573_().m_26519_(
                                center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D, 0.8D);
                    }
                }
                mind.setTask(HomininTask.BUILD_CAMP);
                return true;
            }
            // Pooling step, once per 100 ticks: walk to the centre if still far; otherwise pull
            // leather from members within 8 blocks, and wait when still short of 4.
            if (ownLeather < 4) {
                nextTentSiteCheckAt = now + 100L;
                if (m_20275_(center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D) > 6.0D) {
                    BlockPos gatherStand = CampSiteEvaluator.standingBeside(server, center);
                    if (gatherStand != null) {
                        m_21573_().m_26519_(
                                gatherStand.m_123341_() + 0.5D,
                                gatherStand.m_123342_(),
                                gatherStand.m_123343_() + 0.5D,
                                0.8D);
                    } else {
                        m_21573_().m_26519_(
                                center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D, 0.8D);
                    }
                    mind.setTask(HomininTask.BUILD_CAMP);
                    return true;
                }
                consolidateNearbyFirstTentLeather(server, center);
                if (!carriedResource.m_150930_(Items.f_42454_) || carriedResource.m_41613_() < 4) {
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.BUILD_CAMP);
                    return true;
                }
                // Clears the cooldown, so the placement check below runs within this same call.
                nextTentSiteCheckAt = now;
            }
        } else if (!carriedResource.m_150930_(Items.f_42454_) || carriedResource.m_41613_() < 4) {
            return false;
        }

        if (now < nextTentSiteCheckAt) {
            return false;
        }
        // Placement attempts are limited to one per 100 ticks.
        nextTentSiteCheckAt = now + 100L;

        BlockPos place;
        // The first tent is placed at the camp centre itself. Later ones come from
        // chooseTentPosition, which is given the existing shelters and the fire.
        if (tentCount == 0) {
            place = center;
        } else {
            place = CampSiteEvaluator.chooseTentPosition(
                    server,
                    center,
                    groups.shelters(groupId),
                    groups.campfire(groupId));
            if (place == null) {
                return false;
            }
        }
        if (!CampSiteEvaluator.valid(server, place)) {
            return false;
        }
        // The hominin must be within about 2.45 blocks of the site to place; otherwise it walks
        // there at 0.8.
        if (m_20275_(place.m_123341_() + 0.5D, place.m_123342_(), place.m_123343_() + 0.5D) > 6.0D) {
            m_21573_().m_26519_(
                    place.m_123341_() + 0.5D, place.m_123342_(), place.m_123343_() + 0.5D, 0.8D);
            mind.setTask(HomininTask.BUILD_CAMP);
            return true;
        }
        // The group claim is taken here, and every failure after this point cancels it.
        if (!groups.claimTentConstruction(groupId, now, population)) return false;

        Optional<StructureTemplate> template = server.m_215082_()
                .m_230407_(new ResourceLocation(
                        "mesozoic",
                        "hominin/paleolithic_animal_hide_tent"));
        if (template.isEmpty()) {
            groups.cancelTentConstruction(groupId);
            return false;
        }
        // Turn the tent entrance toward the campfire, or toward this hominin when there is none.
        BlockPos orientToward = groups.campfire(groupId) == null ? m_20183_() : groups.campfire(groupId);
        Direction entry = Direction.m_122372_(
                orientToward.m_123341_() - place.m_123341_(),
                0.0F,
                orientToward.m_123343_() - place.m_123343_());
        // EAST, SOUTH and WEST map to a quarter, half and three-quarter clockwise turn; any other
        // direction leaves the template unrotated.
        Rotation rotation = switch (entry) {
            case EAST -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
        // The template uses the site as both position and pivot. The tent counts only if the site
        // then holds a tent block with its block entity.
        boolean placed = template.get().m_230328_(
                server,
                place,
                place,
                new StructurePlaceSettings()
                        .m_74379_(rotation)
                        .m_74385_(BlockPos.f_121853_)
                        .m_74392_(true),
                m_9236_().f_46441_,
                3);
        if (!placed
                || !m_9236_().m_8055_(place).m_60713_(ModBlocks.PALEOLITHIC_TENT.get())
                || !(m_9236_().m_7702_(place) instanceof PaleolithicTentBlockEntity tent)) {
            groups.cancelTentConstruction(groupId);
            return false;
        }
        tent.setOwnerGroupId(groupId);
        // The 4 leather are spent from this hominin's cargo after ownership is set.
        carriedResource.m_41774_(4);
        if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        // The tent becomes a registered shelter and this hominin's home right away.
        groups.registerShelter(groupId, place);
        home = place.m_7949_();
        mind.memory().rememberShelter(home);
        m_21573_().m_26573_();
        mind.setTask(HomininTask.IDLE);
        return true;
    }

    /**
     * Collects living, non-fleeing group members carrying leather within 8 blocks of the centre
     * and passes them to the pooling overload. Callers must have a group, since groupId is
     * dereferenced in the filter.
     */
    private void consolidateNearbyFirstTentLeather(ServerLevel server, BlockPos center) {
        consolidateNearbyFirstTentLeather(
                server,
                center,
                server.m_6443_(
                        HomininEntity.class,
                        new AABB(center).m_82400_(8.0),
                        member -> member != this
                                && member.m_6084_()
                                && groupId.equals(member.groupId)
                                && member.mind.task() != HomininTask.FLEE
                                && member.carriedResource.m_150930_(Items.f_42454_)));
    }

    /**
     * Structure template for the first campfire. tryBuildCampfire counts it as placed only when
     * the fire position holds Blocks.f_50683_ afterwards.
     */
    private static final ResourceLocation CAMPFIRE_TEMPLATE = new ResourceLocation("mesozoic", "hominin/camp_foundation");

    /**
     * Pulls leather from the nearest eligible members until this hominin carries 4. Holding 1,
     * with neighbours carrying 2 and 5, it takes 2 and then 1, leaving the second neighbour with
     * 4. It works only within about 2.45 blocks of the centre and with empty or leather cargo.
     */
    private void consolidateNearbyFirstTentLeather(ServerLevel server, BlockPos center, Collection<? extends HomininEntity> candidates) {
        if (groupId == null) return;
        if (!carriedResource.m_41619_() && !carriedResource.m_150930_(Items.f_42454_)) return;
        if (m_20275_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5) > 6.0) return;

        // Candidates are filtered again here, including that their position is loaded and their
        // box meets the 8-block area around the centre, and are then sorted nearest first.
        List<? extends HomininEntity> neighbours = candidates.stream()
                .filter(other -> other != this
                        && other.m_6084_()
                        && groupId.equals(other.groupId())
                        && other.mind().task() != HomininTask.FLEE
                        && other.carriedResource().m_150930_(Items.f_42454_)
                        && server.m_46805_(other.m_20183_())
                        && new AABB(center).m_82400_(8.0).m_82381_(other.m_20191_()))
                .sorted(Comparator.comparingDouble(this::m_20280_))
                .toList();

        for (HomininEntity neighbour : neighbours) {
            if (carriedResource.m_150930_(Items.f_42454_) && carriedResource.m_41613_() >= 4) break;
            final int currentCount = carriedResource.m_150930_(Items.f_42454_) ? carriedResource.m_41613_() : 0;
            final int transferable = Math.min(4 - currentCount, neighbour.carriedResource.m_41613_());
            if (transferable <= 0) continue;
            // Empty cargo starts from the neighbour's stack through m_255036_ with the transferred
            // count; otherwise the count is just grown.
            if (carriedResource.m_41619_()) {
                carriedResource = neighbour.carriedResource.m_255036_(transferable);
            } else {
                carriedResource.m_41769_(transferable);
            }
            // The neighbour's stack shrinks by the same amount and is reset to the empty stack
            // when exhausted.
            neighbour.carriedResource.m_41774_(transferable);
            if (neighbour.carriedResource.m_41619_()) neighbour.carriedResource = ItemStack.f_41583_;
        }
    }

    /**
     * Builds the group's first real campfire once a tent stands. It needs 3 sticks and one fuel
     * item from the ItemTags.f_13182_ tag, counting drops within 24 blocks of the centre plus this
     * hominin's cargo, and a chosen fire spot. It walks there, claims the work, places the
     * template and then spends the inputs.
     */
    private boolean tryBuildCampfire() {
        if (!(m_9236_() instanceof ServerLevel server) || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || groupId == null || !mind.knows(HomininKnowledge.FIRE_MAKING)) return false;

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos center = groups.campCenter(groupId);
        if (center == null || groups.tentCount(groupId) == 0
                || !Objects.equals(groups.campDimension(groupId), m_9236_().m_46472_().m_135782_())) return false;

        // Nothing to do while the group's campfire still validates.
        if (groups.validateCampfire(server, groupId)) return false;
        final long currentTick = m_9236_().m_46467_();
        if (currentTick < nextCampfireSiteCheckAt) return false;
        // Checks at most once every 100 ticks.
        nextCampfireSiteCheckAt = currentTick + 100L;

        List<ItemEntity> sticks = server.m_6443_(ItemEntity.class, new AABB(center).m_82400_(24.0),
                item -> item.m_6084_() && item.m_32055_().m_150930_(Items.f_42398_) && item.m_20183_().m_123331_(center) <= 576.0);
        // Drops of 2 and 1 sticks plus 1 carried make 4, enough for the 3 needed.
        int availableSticks = sticks.stream().mapToInt(item -> item.m_32055_().m_41613_()).sum()
                + (carriedResource.m_150930_(Items.f_42398_) && !carriedResource.m_41619_() ? carriedResource.m_41613_() : 0);
        ItemEntity fuel = droppedResource(server, center, stack -> stack.m_204117_(ItemTags.f_13182_) && stack.m_41613_() >= 1);
        boolean carriedFuel = carriedResource.m_204117_(ItemTags.f_13182_) && !carriedResource.m_41619_();
        // Fails with fewer than 3 sticks, or with no fuel either dropped or carried.
        if (availableSticks < 3 || fuel == null && !carriedFuel) return false;

        BlockPos fire = CampSiteEvaluator.chooseCampfirePosition(server, center, groups.shelters(groupId));
        if (fire == null) return false;
        BlockPos approach = CampSiteEvaluator.standingBeside(server, fire);
        if (approach == null) return false;
        // Building requires being within 4.5 blocks of the fire block's centre (20.25 squared);
        // farther away, it walks to a spot beside the fire.
        if (m_20275_(fire.m_123341_() + 0.5, fire.m_123342_() + 0.5, fire.m_123343_() + 0.5) > 20.25) {
            m_21573_().m_26519_(approach.m_123341_() + 0.5, approach.m_123342_(), approach.m_123343_() + 0.5, 0.8);
            mind.setTask(HomininTask.BUILD_CAMP);
            return true;
        }

        // The claim comes first, and a failed placement cancels it.
        if (!groups.claimCampfireConstruction(groupId, currentTick)) return false;
        Optional<StructureTemplate> template = server.m_215082_().m_230407_(CAMPFIRE_TEMPLATE);
        if (template.isEmpty()) {
            groups.cancelCampfireConstruction(groupId);
            return false;
        }
        boolean placed = template.get().m_230328_(server, fire, fire, new StructurePlaceSettings()
                .m_74379_(Rotation.NONE).m_74385_(BlockPos.f_121853_).m_74392_(true), m_9236_().f_46441_, 3);
        if (!placed || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)) {
            groups.cancelCampfireConstruction(groupId);
            return false;
        }
        int neededSticks = 3;
        // Carried sticks are spent before dropped ones. Carrying 2 with a drop of 5, it spends
        // both carried sticks and 1 from the drop, leaving 4 on the ground.
        if (carriedResource.m_150930_(Items.f_42398_) && !carriedResource.m_41619_()) {
            int spent = Math.min(neededSticks, carriedResource.m_41613_());
            carriedResource.m_41774_(spent);
            neededSticks -= spent;
            if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        }
        for (ItemEntity item : sticks) {
            if (neededSticks <= 0) break;
            int spent = Math.min(neededSticks, item.m_32055_().m_41613_());
            item.m_32055_().m_41774_(spent);
            neededSticks -= spent;
            if (item.m_32055_().m_41619_()) item.m_146870_();
        }
        // Carried fuel is preferred; otherwise one item comes from the nearest dropped fuel found
        // above.
        if (carriedFuel) {
            carriedResource.m_41774_(1);
            if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        } else {
            fuel.m_32055_().m_41774_(1);
            if (fuel.m_32055_().m_41619_()) fuel.m_146870_();
        }
        groups.registerCampfire(groupId, fire);
        // Announces the new fire to the group with a FIRE signal.
        groups.communicate(groupId, HomininGroupSavedData.Signal.FIRE, fire, currentTick);
        m_21573_().m_26573_();
        mind.setTask(HomininTask.IDLE);
        return true;
    }

    /**
     * Places the group's storage barrel once a camp centre exists and any registered campfire
     * still validates. It needs an Items.f_42768_ item carried or dropped within 24 blocks of the
     * centre, a chosen site and a group claim.
     */
    private boolean tryBuildCampStorage() {
        if (!(m_9236_() instanceof ServerLevel server) || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || groupId == null || !mind.knows(HomininKnowledge.SHELTER_BUILDING)) return false;

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos center = groups.campCenter(groupId);
        BlockPos fire = groups.campfire(groupId);
        if (center == null || fire != null && !groups.validateCampfire(server, groupId)
                || !Objects.equals(groups.campDimension(groupId), m_9236_().m_46472_().m_135782_())) return false;
        // Stops when a storage already validates or is still registered.
        if (groups.validateStorage(server, groupId) || groups.storage(groupId) != null) return false;

        final long currentTick = m_9236_().m_46467_();
        if (currentTick < nextStorageSiteCheckAt) return false;
        nextStorageSiteCheckAt = currentTick + 100L;

        // The drop nearest to this hominin is the one spent when nothing is carried.
        ItemEntity droppedBarrel = server.m_6443_(ItemEntity.class, new AABB(center).m_82400_(24.0),
                        item -> item.m_6084_() && item.m_32055_().m_150930_(Items.f_42768_) && item.m_20183_().m_123331_(center) <= 576.0)
                .stream().min(Comparator.comparingDouble(item -> item.m_20275_(m_20185_(), m_20186_(), m_20189_()))).orElse(null);
        boolean carriedBarrel = carriedResource.m_150930_(Items.f_42768_) && !carriedResource.m_41619_();
        if (droppedBarrel == null && !carriedBarrel) return false;

        BlockPos site = CampSiteEvaluator.chooseStoragePosition(server, center, fire, groups.shelters(groupId));
        if (site == null) return false;
        if (m_20275_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5) > 6.0) {
            m_21573_().m_26519_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5, 0.8);
            mind.setTask(HomininTask.BUILD_STORAGE);
            return true;
        }

        if (!groups.claimStorageConstruction(groupId, currentTick)) return false;
        // The barrel is set to face from the site toward the camp centre.
        Direction facing = Direction.m_122372_(center.m_123341_() - site.m_123341_(), 0.0F, center.m_123343_() - site.m_123343_());
        BlockState barrel = Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, facing);
        // Success needs both the block set and a BarrelBlockEntity at the site; otherwise the
        // claim is cancelled and no item is spent.
        boolean placed = server.m_7731_(site, barrel, 3) && server.m_7702_(site) instanceof BarrelBlockEntity;
        if (!placed) {
            groups.cancelStorageConstruction(groupId);
            return false;
        }
        if (carriedBarrel) {
            carriedResource.m_41774_(1);
            if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        } else {
            droppedBarrel.m_32055_().m_41774_(1);
            if (droppedBarrel.m_32055_().m_41619_()) droppedBarrel.m_146870_();
        }
        groups.registerStorage(groupId, site);
        m_21573_().m_26573_();
        mind.setTask(HomininTask.IDLE);
        return true;
    }

    /**
     * Harvests fully grown crops in the group's plots. It needs empty cargo, fatigue under 75,
     * fewer than 16 stored food items and the camp's dimension, and it leaves the harvest itself
     * to HomininCultivationSystem.harvestWheat.
     */
    private boolean tryHarvestCultivation() {
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null || !carriedResource.m_41619_()
                || mind.needs().fatigue() >= 75 || storedFoodCount() >= 16) return false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        if (!server.m_46472_().m_135782_().equals(groups.campDimension(groupId))) return false;

        // A stale target that is unloaded, no longer Blocks.f_50092_, or fails m_52307_ is
        // dropped.
        if (cropTarget != null && (!server.m_46805_(cropTarget)
                || !server.m_8055_(cropTarget).m_60713_(Blocks.f_50092_)
                || !((CropBlock) Blocks.f_50092_).m_52307_(server.m_8055_(cropTarget)))) {
            cropTarget = null;
        }
        final long now = server.m_46467_();
        // Plots are scanned at most every 200 ticks. Each plot is the anchor plus its neighbours
        // from m_122029_, m_122019_ and both, and the first ready crop wins.
        if (cropTarget == null && now >= nextCropSearchAt) {
            nextCropSearchAt = now + 200L;
            outer:
            for (BlockPos anchor : groups.cultivationPlots(groupId)) {
                for (BlockPos crop : List.of(anchor, anchor.m_122029_(), anchor.m_122019_(), anchor.m_122029_().m_122019_())) {
                    if (server.m_46805_(crop) && server.m_8055_(crop).m_60713_(Blocks.f_50092_)
                            && ((CropBlock) Blocks.f_50092_).m_52307_(server.m_8055_(crop))) {
                        cropTarget = crop;
                        break outer;
                    }
                }
            }
        }
        if (cropTarget == null) return false;
        // Walks within about 2.45 blocks at 0.9, shown as FORAGE.
        if (m_20275_(cropTarget.m_123341_() + 0.5, cropTarget.m_123342_(), cropTarget.m_123343_() + 0.5) > 6.0) {
            m_21573_().m_26519_(cropTarget.m_123341_() + 0.5, cropTarget.m_123342_(), cropTarget.m_123343_() + 0.5, 0.9);
            mind.setTask(HomininTask.FORAGE);
            return true;
        }
        boolean harvested = HomininCultivationSystem.harvestWheat(this, cropTarget);
        // The target is cleared whether or not the harvest succeeded, so the next round rescans.
        cropTarget = null;
        return harvested;
    }

    /**
     * Starts a new wheat plot when the group is well supplied. It needs hunger under 45, thirst
     * under 55, fatigue under 75, at least 8 stored food items, a valid campfire and barrel, fewer
     * than 4 plots, and at least 4 Items.f_42404_ in the barrel.
     */
    private boolean tryEstablishCultivationPlot() {
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || mind.needs().hunger() >= 45 || mind.needs().thirst() >= 55
                || mind.needs().fatigue() >= 75 || storedFoodCount() < 8) return false;
        final long now = server.m_46467_();
        if (now < nextCultivationCheckAt) return false;
        // The 1200-tick cooldown is set once the need checks pass, even when no plot is made
        // afterwards.
        nextCultivationCheckAt = now + 1200L;

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos storage = groups.storage(groupId);
        if (storage == null || !server.m_46805_(storage) || !groups.validateCampfire(server, groupId)
                || !groups.validateStorage(server, groupId) || groups.cultivationPlots(groupId).size() >= 4
                || !(server.m_7702_(storage) instanceof BarrelBlockEntity barrel)) return false;
        int seeds = 0;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (barrel.m_8020_(slot).m_150930_(Items.f_42404_)) seeds += barrel.m_8020_(slot).m_41613_();
        }
        if (seeds < 4) return false;

        // HomininCultivationSystem.establishWheatPlot picks the site and is given the barrel; a
        // null result means no plot.
        BlockPos plot = HomininCultivationSystem.establishWheatPlot(server, groupId, barrel);
        if (plot == null) return false;
        // A successful plot teaches CULTIVATION and sets the task to REST.
        mind.learn(HomininKnowledge.CULTIVATION);
        mind.setTask(HomininTask.REST);
        return true;
    }

    /**
     * Carries cargo to the group barrel and stores it. Before the first tent, leather in the camp
     * dimension is held back because tryBuildTent needs it. The hominin walks until it is within 3
     * blocks (9 squared), then fills slots; the method returns true whenever it walked or stored.
     */
    private boolean tryDeliverCargo() {
        if (groupId == null || !(m_9236_() instanceof ServerLevel server)) return false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        if (carriedResource.m_150930_(Items.f_42454_) && groups.tentCount(groupId) == 0
                && Objects.equals(groups.campDimension(groupId), server.m_46472_().m_135782_())) return false;
        BlockPos storage = groups.storage(groupId);
        if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity container)) return false;
        if (m_20275_(storage.m_123341_() + 0.5, storage.m_123342_(), storage.m_123343_() + 0.5) > 9.0) {
            m_21573_().m_26519_(storage.m_123341_() + 0.5, storage.m_123342_(), storage.m_123343_() + 0.5, 0.9);
            mind.setTask(HomininTask.HAUL_TO_CAMP);
            return true;
        }
        // Slots are filled in order. Empty slots take up to the smaller of the stack limit and
        // m_6893_, and same-item slots are topped up. With both limits at 64, carrying 20 into a
        // slot holding 50 moves 14, and the remaining 6 go to the next empty slot.
        for (int slot = 0; slot < container.m_6643_() && !carriedResource.m_41619_(); slot++) {
            if (!container.m_7013_(slot, carriedResource)) continue;
            ItemStack current = container.m_8020_(slot);
            if (current.m_41619_()) {
                int move = Math.min(carriedResource.m_41613_(), Math.min(carriedResource.m_41741_(), container.m_6893_()));
                container.m_6836_(slot, carriedResource.m_255036_(move));
                carriedResource.m_41774_(move);
            } else if (ItemStack.m_150942_(current, carriedResource)) {
                int room = Math.min(current.m_41741_(), container.m_6893_()) - current.m_41613_();
                int move = Math.min(Math.max(0, room), carriedResource.m_41613_());
                if (move > 0) {
                    current.m_41769_(move);
                    carriedResource.m_41774_(move);
                }
            }
        }
        // Whatever remains stays as cargo, with the task kept as HAUL_TO_CAMP.
        container.m_6596_();
        if (carriedResource.m_41619_()) {
            carriedResource = ItemStack.f_41583_;
            m_21573_().m_26573_();
            mind.setTask(HomininTask.IDLE);
        } else {
            mind.setTask(HomininTask.HAUL_TO_CAMP);
        }
        return true;
    }

    /**
     * Accepts edible items with positive nutrition and no effects, excluding Items.f_42718_,
     * Items.f_42730_, items with a crafting remainder and bowl foods. An empty stack is rejected
     * even if it reports food properties.
     */
    public boolean isSafeCampFood(ItemStack stack) {
        FoodProperties food = stack.getFoodProperties(this);
        return !stack.m_41619_() && food != null && food.m_38744_() > 0 && food.m_38749_().isEmpty()
                && !stack.m_150930_(Items.f_42718_) && !stack.m_150930_(Items.f_42730_)
                && !stack.hasCraftingRemainingItem() && !(stack.m_41720_() instanceof BowlFoodItem);
    }

    /**
     * Prey must be an adult, unowned, living JOSEPHOARTIGASIA within 12 blocks (144 squared), and
     * this hominin must be at 75% of its m_21233_ value or more.
     */
    public boolean isSuitableHuntingPrey(LivingEntity candidate) {
        return candidate instanceof FaunaEntity prey && prey.getSpecies() == DinosaurSpecies.JOSEPHOARTIGASIA
                && prey.isAdult() && prey.m_6084_() && !prey.hasMesozoicOwner()
                && m_21223_() >= m_21233_() * 0.75F && m_20280_(prey) <= 144.0;
    }

    /**
     * Both stone and wooden spears count.
     */
    private boolean hasHuntingSpear(ItemStack stack) {
        return stack.m_150930_(ModItems.STONE_SPEAR.get()) || stack.m_150930_(ModItems.WOODEN_SPEAR.get());
    }

    /**
     * Turns wood into the parts the camp needs, in three phases. Before the first campfire it
     * turns one log into planks and two planks into sticks for the fire. Without a barrel it turns
     * carried logs into planks. With a barrel it takes one log from the barrel when fewer than 4
     * planks exist in the barrel and in members' cargo. Hungry (55) or thirsty (65) hominins skip
     * it.
     */
    private boolean tryProcessBootstrapLog() {
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null
                || mind.needs().hunger() >= 55 || mind.needs().thirst() >= 65
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            return false;
        }
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos camp = groups.campCenter(groupId);
        BlockPos fire = groups.campfire(groupId);
        BlockPos storage = groups.storage(groupId);
        // A barrel without a fire, or a registered fire that is unloaded or no longer
        // Blocks.f_50683_, stops this step.
        if (camp == null
                || (storage != null && fire == null)
                || (fire != null && (!server.m_46805_(fire) || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)))) {
            return false;
        }

        long now = server.m_46467_();
        if (now < nextBootstrapProcessingCheckAt) {
            return false;
        }
        boolean firstFire = groups.tentCount(groupId) > 0 && fire == null;
        if (firstFire) {
            // First-fire processing happens only within 24 blocks of the camp.
            if (m_20275_(camp.m_123341_() + 0.5D, camp.m_123342_(), camp.m_123343_() + 0.5D) > 24.0D * 24.0D) {
                return false;
            }
            // A single log is kept when no natural log is within 8 blocks, so it stays available
            // as the fuel tryBuildCampfire consumes.
            if (carriedResource.m_204117_(ItemTags.f_13182_) && carriedResource.m_41613_() == 1
                    && !hasNearbyNaturalLogSource(server, m_20183_())) {
                return false;
            }
            boolean nearbyStickSource = hasNearbyNaturalStickSource(server, m_20183_());
            boolean continuingPlankRecipe = carriedResource.m_204117_(ItemTags.f_13168_)
                    && carriedResource.m_41613_() >= 2;
            boolean spareNaturalLog = carriedResource.m_204117_(ItemTags.f_13182_)
                    && hasNearbyNaturalLogSource(server, m_20183_());
            // With a stick source nearby, gathering sticks takes over, unless the hominin is
            // already holding 2 or more planks or holds a log while more logs stand nearby.
            if (nearbyStickSource && !continuingPlankRecipe && !spareNaturalLog) {
                nextBootstrapProcessingCheckAt = now + 100L;
                return false;
            }
            // Sticks already dropped at camp or carried count toward the three needed.
            int sticks = countNearbyDroppedResources(server, camp,
                    stack -> stack.m_150930_(Items.f_42398_));
            if (carriedResource.m_150930_(Items.f_42398_)) sticks += carriedResource.m_41613_();
            // Three sticks, dropped or carried, already satisfy the fire.
            if (sticks >= 3) return false;
            nextBootstrapProcessingCheckAt = now + 100L;
            // Step one: a single log becomes the plank output of the first matching registered
            // recipe, which replaces the cargo.
            if (carriedResource.m_204117_(ItemTags.f_13182_) && carriedResource.m_41613_() == 1) {
                ItemStack planks = findRegisteredPlankOutput(server, carriedResource.m_255036_(1), camp);
                if (planks.m_41619_()) return false;
                carriedResource = planks;
                m_21573_().m_26573_();
                mind.setTask(HomininTask.CRAFT_TOOL);
                return true;
            }
            // Step two: two planks become sticks, dropped at the hominin. The drop must exactly
            // match the recipe output before planks are spent. Leftover planks are then dropped
            // too, and that drop must hold exactly 2.
            if (carriedResource.m_204117_(ItemTags.f_13168_) && carriedResource.m_41613_() >= 2) {
                ItemStack stickOutput = findRegisteredStickOutput(server, carriedResource, camp);
                if (stickOutput.m_41619_()) return false;
                ItemEntity drop = m_19983_(stickOutput.m_41777_());
                if (drop == null || !drop.m_6084_()
                        || !ItemStack.m_150942_(drop.m_32055_(), stickOutput)
                        || drop.m_32055_().m_41613_() != stickOutput.m_41613_()) {
                    return false;
                }
                carriedResource.m_41774_(2);
                if (carriedResource.m_41619_()) {
                    carriedResource = ItemStack.f_41583_;
                } else {
                    ItemEntity stagedPlanks = stageBootstrapCargoDrop();
                    if (stagedPlanks == null || !stagedPlanks.m_6084_()
                            || !stagedPlanks.m_32055_().m_204117_(ItemTags.f_13168_)
                            || stagedPlanks.m_32055_().m_41613_() != 2) return false;
                }
                m_21573_().m_26573_();
                mind.setTask(HomininTask.IDLE);
                return true;
            }
            return false;
        }
        // After the first-fire phase, a tent without a fire still blocks the remaining phases.
        if (groups.tentCount(groupId) > 0 && fire == null) {
            return false;
        }
        if (storage == null) {
            if (!carriedResource.m_204117_(ItemTags.f_13182_)) return false;
            // Without a fire the work happens at the camp centre; otherwise at a safe spot beside
            // the fire.
            BlockPos workAnchor = fire == null ? camp : safeFireWorkPosition(server, fire);
            if (workAnchor == null) return false;
            if (m_20275_(workAnchor.m_123341_() + 0.5D, workAnchor.m_123342_(),
                    workAnchor.m_123343_() + 0.5D) > 4.0D) {
                // While walking to the work spot, it rechecks after 20 ticks instead of 100.
                nextBootstrapProcessingCheckAt = now + 20;
                mind.setTask(HomininTask.CRAFT_TOOL);
                m_21573_().m_26519_(workAnchor.m_123341_() + 0.5D, workAnchor.m_123342_(),
                        workAnchor.m_123343_() + 0.5D, 0.8D);
                return true;
            }
            nextBootstrapProcessingCheckAt = now + 100L;
            ItemStack output = findRegisteredPlankOutput(server, carriedResource.m_255036_(1), workAnchor);
            // An output larger than its own stack limit is refused.
            if (output.m_41619_() || output.m_41613_() > output.m_41741_()) return false;
            carriedResource.m_41774_(1);
            if (carriedResource.m_41619_()) {
                carriedResource = output;
            } else {
                // With logs still carried, the planks are dropped instead of replacing the cargo.
                m_19983_(output);
            }
            m_21573_().m_26573_();
            mind.setTask(HomininTask.IDLE);
            return true;
        }
        // Barrel phase: this hominin must have empty cargo, and the barrel must be loaded.
        if (!carriedResource.m_41619_() || !server.m_46805_(storage)
                || !(server.m_7702_(storage) instanceof BarrelBlockEntity barrel)) return false;
        int planks = 0;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (barrel.m_8020_(slot).m_204117_(ItemTags.f_13168_)) {
                planks += barrel.m_8020_(slot).m_41613_();
            }
        }
        // Planks in the cargo of members within 24 blocks of the camp count with the barrel's, so
        // the phase stops once 4 exist between them.
        for (HomininEntity member : server.m_6443_(HomininEntity.class,
                new AABB(camp).m_82400_(24.0D), entity -> groupId.equals(entity.groupId))) {
            if (member.carriedResource.m_204117_(ItemTags.f_13168_)) {
                planks += member.carriedResource.m_41613_();
            }
        }
        if (planks >= 4) return false;
        // The first barrel slot holding a log is used.
        int logSlot = -1;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (barrel.m_8020_(slot).m_204117_(ItemTags.f_13182_)) {
                logSlot = slot;
                break;
            }
        }
        if (logSlot < 0) return false;
        BlockPos fireWorkPosition = safeFireWorkPosition(server, fire);
        if (fireWorkPosition == null) return false;
        if (m_20275_(fireWorkPosition.m_123341_() + 0.5D, fireWorkPosition.m_123342_(),
                fireWorkPosition.m_123343_() + 0.5D) > 4.0D) {
            nextBootstrapProcessingCheckAt = now + 20;
            mind.setTask(HomininTask.CRAFT_TOOL);
            m_21573_().m_26519_(fireWorkPosition.m_123341_() + 0.5D,
                    fireWorkPosition.m_123342_(), fireWorkPosition.m_123343_() + 0.5D, 0.8D);
            return true;
        }
        nextBootstrapProcessingCheckAt = now + 100L;
        // One log is taken as the recipe probe before anything leaves the barrel.
        ItemStack sourceLog = barrel.m_8020_(logSlot).m_255036_(1);
        ItemStack plankOutput = findRegisteredPlankOutput(server, sourceLog, fireWorkPosition);
        if (plankOutput.m_41619_() || plankOutput.m_41613_() > plankOutput.m_41741_()) return false;
        mind.setTask(HomininTask.CRAFT_TOOL);
        m_21573_().m_26573_();
        // The slot is rechecked against the probe before removal. Only then is one log removed and
        // the planks made cargo.
        if (barrel.m_8020_(logSlot).m_41619_()
                || !ItemStack.m_150942_(barrel.m_8020_(logSlot), sourceLog)) return false;
        barrel.m_7407_(logSlot, 1);
        barrel.m_6596_();
        carriedResource = plankOutput;
        return true;
    }

    /**
     * Picks a work spot beside the fire from CampSiteEvaluator.safeFireWorkPositions. The first
     * candidate within 2 blocks wins at once. Otherwise the nearest candidate whose path passes
     * m_77403_ is returned, or null.
     */
    @Nullable
    private BlockPos safeFireWorkPosition(ServerLevel server, BlockPos fire) {
        if (groupId == null) return null;
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos candidate : CampSiteEvaluator.safeFireWorkPositions(server, fire,
                HomininGroupSavedData.get(server).shelters(groupId), m_20148_())) {
            double distance = m_20275_(candidate.m_123341_() + 0.5D,
                    candidate.m_123342_(), candidate.m_123343_() + 0.5D);
            if (distance <= 4.0D) return candidate;
            // Each candidate that is not already close costs a path computation.
            Path path = m_21573_().m_7864_(candidate, 0);
            if (path != null && path.m_77403_() && distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Plans and advances the group's primitive crafting: the work area,
     * the bootstrap barrel or slabs, and the stone spear.
     */
    private boolean tryPrimitiveTechnology() {
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null) return false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        // Leaving a natural settlement dimension or the camp's dimension cancels any active order
        // and returns its inputs.
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server)
                || !server.m_46472_().m_135782_().equals(groups.campDimension(groupId))) {
            cancelPrimitiveWork(groups);
            return false;
        }
        BlockPos storage = groups.storage(groupId);
        BlockPos fire = groups.campfire(groupId);
        BlockPos camp = groups.campCenter(groupId);
        // Crafting needs the group to know STONE_TOOL, a camp centre, and any registered fire to
        // be loaded and still a fire block.
        if (camp == null || !groups.knowledge(groupId).contains(HomininKnowledge.STONE_TOOL)
                || (fire != null && (!server.m_46805_(fire)
                || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)))) {
            return false;
        }
        // With a tent but no fire, the campfire must come first.
        if (groups.tentCount(groupId) > 0 && fire == null) return false;
        BarrelBlockEntity barrel = null;
        // A registered storage that is unloaded or not a barrel blocks crafting; a missing storage
        // switches to the bootstrap recipes.
        if (storage != null) {
            if (!server.m_46805_(storage)
                    || !(server.m_7702_(storage) instanceof BarrelBlockEntity storageBarrel)) {
                return false;
            }
            barrel = storageBarrel;
        }
        long now = server.m_46467_();
        // Active order: it must stay in this dimension and keep the group's technology claim, and
        // its site must still fit the kind of job.
        if (workOrder != null) {
            if (!workOrder.dimension().equals(server.m_46472_().m_135782_())
                    || !groups.claimTechnologyWork(groupId, m_20148_(), now)) {
                cancelPrimitiveWork(groups);
                return false;
            }
            BlockPos target = workOrder.target();
            if (!server.m_46805_(target)) return false;
            // A building order needs the group to have no work area yet and a valid site. A
            // crafting order needs the site to be the registered work area and still hold
            // Blocks.f_50091_.
            boolean siteValid = workOrder.building()
                    ? groups.workArea(groupId) == null && CampSiteEvaluator.valid(server, target)
                    : target.equals(groups.workArea(groupId))
                    && server.m_8055_(target).m_60713_(Blocks.f_50091_);
            if (!siteValid) {
                cancelPrimitiveWork(groups);
                return false;
            }
            BlockPos stand = CampSiteEvaluator.standingBeside(server, target);
            if (stand == null) {
                cancelPrimitiveWork(groups);
                return false;
            }
            mind.setTask(workOrder.building() ? HomininTask.BUILD_WORK_AREA : HomininTask.CRAFT_TOOL);
            // Work advances only within 2 blocks of the standing spot beside the target.
            if (m_20275_(stand.m_123341_() + 0.5D, stand.m_123342_(),
                    stand.m_123343_() + 0.5D) > 4.0D) {
                m_21573_().m_26519_(stand.m_123341_() + 0.5D, stand.m_123342_(),
                        stand.m_123343_() + 0.5D, 0.9D);
                return true;
            }
            m_21573_().m_26573_();
            // Each call adds 20 units of work, and the order finishes once remainingTicks reaches
            // 0.
            workOrder.work(20);
            if (workOrder.remainingTicks() > 0) return true;
            ItemStack result = workOrder.result(server);
            boolean built = workOrder.building();
            // Accepted results: exactly one Items.f_41960_ when building; without storage, one
            // barrel item or any slab; with storage, a stone spear. Anything else cancels the
            // order and returns its inputs.
            boolean bootstrapBarrel = !built && storage == null
                    && result.m_150930_(Items.f_42768_) && result.m_41613_() == 1;
            boolean bootstrapSlabs = !built && storage == null
                    && Block.m_49814_(result.m_41720_()) instanceof SlabBlock;
            if (result.m_41619_() || (!built
                    && !(storage == null ? bootstrapBarrel || bootstrapSlabs
                    : result.m_150930_(ModItems.STONE_SPEAR.get())))
                    || built && (!result.m_150930_(Items.f_41960_)
                    || result.m_41613_() != 1)) {
                cancelPrimitiveWork(groups);
                return false;
            }
            // A built work area is placed and registered. A crafted item goes to cargo when
            // storage exists, and otherwise to cargo or the ground.
            if (built) {
                if (!server.m_7731_(target, Blocks.f_50091_.m_49966_(), 3)
                        || !server.m_8055_(target).m_60713_(Blocks.f_50091_)) {
                    cancelPrimitiveWork(groups);
                    return false;
                }
                groups.registerWorkArea(groupId, target);
            } else if (storage != null) {
                carriedResource = result;
            } else if (bootstrapBarrel && !carriedResource.m_41619_()) {
                // Holding cargo, the bootstrap barrel path first drops that cargo and then carries
                // the barrel.
                if (stageBootstrapCargoDrop() == null) {
                    cancelPrimitiveWork(groups);
                    return false;
                }
                carriedResource = result.m_41777_();
            } else if (!storeBootstrapOutput(result)) {
                cancelPrimitiveWork(groups);
                return false;
            }
            // m_6211_ is called on the order before it is discarded, and the claim is released for
            // the next job.
            workOrder.m_6211_();
            workOrder = null;
            groups.releaseTechnologyWork(groupId, m_20148_());
            mind.setTask(HomininTask.IDLE);
            return true;
        }
        // A new job is planned at most every 100 ticks, and not while cargo is held when a barrel
        // exists.
        if (now < nextTechnologyCheckAt) return false;
        if (barrel != null && !carriedResource.m_41619_()) return false;
        nextTechnologyCheckAt = now + 100L;
        groups.validateWorkArea(server, groupId);
        BlockPos target = groups.workArea(groupId);
        // No registered work area means the next job is building one; otherwise the next job is
        // crafting.
        boolean building = target == null;
        if (!building) {
            // Crafting stops when a stone or wooden spear is already held or stored.
            if ((barrel == null && storage != null)
                    || hasHuntingSpear(m_21205_())) return false;
            if (barrel != null) {
                for (int slot = 0; slot < barrel.m_6643_(); slot++) {
                    if (hasHuntingSpear(barrel.m_8020_(slot))) return false;
                }
            }
        } else {
            // Sites come from the bootstrap chooser without a barrel, and from the regular chooser
            // with one.
            target = barrel == null
                    ? CampSiteEvaluator.chooseBootstrapWorkAreaPosition(
                    server, camp, fire, groups.shelters(groupId))
                    : CampSiteEvaluator.chooseWorkAreaPosition(
                    server, camp, fire, storage, groups.shelters(groupId));
        }
        if (target == null) return false;
        Container previewSource;
        // Previews run on copies, so checking readiness takes nothing from the barrel, the cargo,
        // members or drops.
        if (barrel != null) {
            previewSource = copyContainer(barrel);
        } else if (building) {
            // Preview with a copy of the carried resource only.
            SimpleContainer previewCargo = new SimpleContainer(9);
            if (!carriedResource.m_41619_()) {
                previewCargo.m_6836_(0, carriedResource.m_41777_());
            }
            previewSource = previewCargo;
        } else {
            previewSource = copyContainer(physicalBootstrapMaterials(server, target));
        }
        // Preview recipe: crafting_table when building, barrel before storage exists, and
        // stone_spear afterwards.
        ResourceLocation previewRecipe = new ResourceLocation(
                building ? "minecraft" : barrel == null ? "minecraft" : "mesozoic",
                building ? "crafting_table" : barrel == null ? "barrel" : "stone_spear");
        boolean inputsReady = HomininWorkOrder.prepare(server, previewSource,
                previewRecipe, target, building) != null;
        if (!inputsReady && !building && barrel == null) {
            // A missing barrel input that slabs can fill still counts as ready
            // when a slab recipe can be crafted from the nearby materials.
            Container physical = copyContainer(physicalBootstrapMaterials(server, target));
            Recipe<?> registered = server.m_7465_().m_44043_(previewRecipe).orElse(null);
            if (registered instanceof CraftingRecipe crafting) {
                Ingredient missing = firstMissingIngredient(crafting, physical);
                // Ready only when the missing ingredient accepts a slab and some registered slab
                // recipe can be made from the same materials.
                inputsReady = missing != null && ingredientCanMatchSlab(missing)
                        && hasCraftableRegisteredSlabRecipe(server, target, physical);
            }
        }
        if (!inputsReady) return false;
        // Without a barrel, the work happens beside the fire when there is one.
        boolean processingBesideFire = barrel == null && fire != null;
        // The approach is the fire-side work spot, else the camp centre without a barrel, else the
        // barrel itself. Within 2 blocks of a fire spot, or 3 blocks of the others, counts as
        // arrived.
        BlockPos approach = processingBesideFire
                ? safeFireWorkPosition(server, fire)
                : barrel == null ? camp : storage;
        if (approach == null) return false;
        if (processingBesideFire) {
            if (m_20275_(approach.m_123341_() + 0.5D, approach.m_123342_(),
                    approach.m_123343_() + 0.5D) > 4.0D) {
                m_21573_().m_26519_(approach.m_123341_() + 0.5D,
                        approach.m_123342_(), approach.m_123343_() + 0.5D, 0.9D);
                mind.setTask(HomininTask.RETURN_TO_CAMP);
                return true;
            }
        } else if (m_20275_(approach.m_123341_() + 0.5D, approach.m_123342_(),
                approach.m_123343_() + 0.5D) > 9.0D) {
            BlockPos stand = CampSiteEvaluator.standingBeside(server, approach);
            if (stand == null) return false;
            m_21573_().m_26519_(stand.m_123341_() + 0.5D, stand.m_123342_(),
                    stand.m_123343_() + 0.5D, 0.9D);
            mind.setTask(HomininTask.RETURN_TO_CAMP);
            return true;
        }
        // Only the holder of the technology claim creates an order; the claim is released below
        // when no order results.
        if (!groups.claimTechnologyWork(groupId, m_20148_(), now)) return false;
        ResourceLocation recipe = new ResourceLocation(
                building ? "minecraft" : "mesozoic",
                building ? "crafting_table" : "stone_spear");
        if (barrel != null) {
            workOrder = HomininWorkOrder.prepare(server, barrel, recipe, target, building);
        } else if (building) {
            // Building takes inputs from a one-slot copy of the cargo, and whatever prepare
            // removed from the copy is then taken from the real cargo. Carrying 6 planks when
            // prepare takes 4 leaves 2.
            SimpleContainer cargoSource = new SimpleContainer(9);
            if (!carriedResource.m_41619_()) {
                cargoSource.m_6836_(0, carriedResource.m_41777_());
            }
            workOrder = HomininWorkOrder.prepare(server, cargoSource, recipe,
                    target, building);
            if (workOrder != null) {
                int reserved = carriedResource.m_41613_()
                        - cargoSource.m_8020_(0).m_41613_();
                if (reserved > 0) carriedResource.m_41774_(reserved);
                if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
            }
        } else if (groups.storage(groupId) == null) {
            // Bootstrap barrel: inputs come from the live material view, so prepare takes them
            // directly from members' cargo and nearby drops.
            Container source = physicalBootstrapMaterials(server, target);
            ResourceLocation barrelRecipe = new ResourceLocation(
                    "minecraft", "barrel");
            workOrder = HomininWorkOrder.prepare(server, source, barrelRecipe,
                    target, false);
            Recipe<?> registeredBarrel = server.m_7465_().m_44043_(barrelRecipe)
                    .orElse(null);
            Ingredient missingBarrelInput = registeredBarrel instanceof CraftingRecipe crafting
                    ? firstMissingIngredient(crafting, source) : null;
            // When the barrel lacks an input that a slab could fill, slab recipes are tried in id
            // order, each on a fresh material view, until one prepares.
            if (workOrder == null && missingBarrelInput != null
                    && ingredientCanMatchSlab(missingBarrelInput)) {
                // Try slab recipes in a stable order, sorted by recipe id.
                List<Recipe<?>> slabRecipes = new ArrayList<>(server.m_7465_()
                        .m_44051_());
                slabRecipes.sort(Comparator.comparing(
                        candidate -> candidate.m_6423_().toString()));
                for (Recipe<?> found : slabRecipes) {
                    if (!(found instanceof CraftingRecipe slabCrafting)
                            || !(Block.m_49814_(slabCrafting
                            .m_8043_(server.m_9598_()).m_41720_()) instanceof SlabBlock)) continue;
                    source = physicalBootstrapMaterials(server, target);
                    workOrder = HomininWorkOrder.prepare(server, source,
                            slabCrafting.m_6423_(), target, false);
                    if (workOrder != null) break;
                }
            }
        }
        // Without an order, the claim is released immediately.
        if (workOrder == null) {
            groups.releaseTechnologyWork(groupId, m_20148_());
            return false;
        }
        mind.setTask(building ? HomininTask.BUILD_WORK_AREA : HomininTask.CRAFT_TOOL);
        return true;
    }

    /**
     * Before storage exists, drops carried planks or slabs beside the registered work area, so the
     * bootstrap crafting sees them as nearby drops. The hominin walks until it is within 2 blocks
     * of the standing spot.
     */
    private boolean tryStageBootstrapMaterials() {
        if (!(this.m_9236_() instanceof ServerLevel server)
                || this.groupId == null
                || this.carriedResource.m_41619_()
                || this.mind.needs().hunger() >= 55
                || this.mind.needs().thirst() >= 65
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            return false;
        }

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos camp = groups.campCenter(this.groupId);
        BlockPos work = groups.workArea(this.groupId);
        if (camp == null || work == null
                || groups.storage(this.groupId) != null
                || !Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_())
                || !server.m_46805_(work)
                || !server.m_8055_(work).m_60713_(Blocks.f_50091_)
                || (!this.carriedResource.m_204117_(ItemTags.f_13168_)
                        && !(Block.m_49814_(this.carriedResource.m_41720_()) instanceof SlabBlock))) {
            return false;
        }

        BlockPos stand = CampSiteEvaluator.standingBeside(server, work);
        if (stand == null) {
            return false;
        }

        if (this.m_20275_(stand.m_123341_() + 0.5D, stand.m_123342_(), stand.m_123343_() + 0.5D) > 4.0D) {
            this.mind.setTask(HomininTask.RETURN_TO_CAMP);
            this.m_21573_().m_26519_(stand.m_123341_() + 0.5D, stand.m_123342_(), stand.m_123343_() + 0.5D, 0.8D);
            return true;
        }

        ItemEntity drop = this.stageBootstrapCargoDrop();
        if (drop == null) {
            return false;
        }

        this.m_21573_().m_26573_();
        this.mind.setTask(HomininTask.IDLE);
        return true;
    }

    /**
     * Drops the whole cargo as one item entity. Cargo is cleared only after checking that the
     * entity is alive and holds the same item and count; otherwise the method returns null and the
     * cargo stays.
     */
    private ItemEntity stageBootstrapCargoDrop() {
        if (this.carriedResource.m_41619_()) {
            return null;
        }
        ItemStack staged = this.carriedResource.m_41777_();
        ItemEntity drop = this.m_19983_(staged);
        if (drop == null || !drop.m_6084_()
                || drop.m_32055_().m_41613_() != staged.m_41613_()
                || !ItemStack.m_150942_(drop.m_32055_(), staged)) {
            return null;
        }
        // m_32010_ is given 200 on the new drop.
        drop.m_32010_(200);
        this.carriedResource = ItemStack.f_41583_;
        return drop;
    }

    /**
     * Exposes as one container the resources carried by this hominin and by loaded, living
     * group members within 16 blocks of the work position, plus live item drops nearby.
     */
    private Container physicalBootstrapMaterials(ServerLevel server, BlockPos workPosition) {
        List<HomininEntity> carriers = new ArrayList<>();
        carriers.add(this);
        if (this.groupId != null) {
            // Members are resolved by uuid from the saved membership through server.m_8791_. They
            // are kept only when alive, still in this group, and within 16 blocks of the work
            // position.
            for (UUID memberId : HomininGroupSavedData.get(server).members(this.groupId)) {
                if (memberId.equals(this.m_20148_())) {
                    continue;
                }
                Entity entity = server.m_8791_(memberId);
                if (entity instanceof HomininEntity member
                        && member.m_6084_()
                        && this.groupId.equals(member.groupId)
                        && member.m_20183_().m_123331_(workPosition) <= 16.0D * 16.0D) {
                    carriers.add(member);
                }
            }
        }

        // Drops of any item within a 16-block sphere count; recipe matching decides which of them
        // are used.
        List<ItemEntity> drops = server.m_6443_(ItemEntity.class, new AABB(workPosition).m_82400_(16.0D),
                item -> item.m_6084_() && item.m_20183_().m_123331_(workPosition) <= 16.0D * 16.0D);
        return new BootstrapMaterialContainer(carriers, drops);
    }

    /**
     * Puts output into empty cargo, or merges it into matching cargo when the combined count fits
     * the stack limit, and otherwise drops it. Returns true when any of these worked.
     */
    private boolean storeBootstrapOutput(ItemStack output) {
        if (output.m_41619_()) {
            return false;
        }
        if (this.carriedResource.m_41619_()) {
            this.carriedResource = output.m_41777_();
            return true;
        }
        if (ItemStack.m_150942_(this.carriedResource, output)
                && this.carriedResource.m_41613_() + output.m_41613_() <= this.carriedResource.m_41741_()) {
            this.carriedResource.m_41769_(output.m_41613_());
            return true;
        }
        return this.m_19983_(output.m_41777_()) != null;
    }

    // Slots map first to the carriers' cargo, then to the item drops.
    private static final class BootstrapMaterialContainer extends SimpleContainer {
        /**
         * Reads and removals act on the carriers' real cargo and on the live drops, so anything
         * taken from this view leaves the world. copyContainer makes a detached snapshot when only
         * a check is needed.
         */
        private final List<HomininEntity> carriers;
        private final List<ItemEntity> drops;

        private BootstrapMaterialContainer(List<HomininEntity> carriers, List<ItemEntity> drops) {
            // The size is carriers plus drops. With 3 carriers and 2 drops, slots 0 to 2 are cargo
            // and slots 3 to 4 are drops.
            super(drops.size() + carriers.size());
            this.carriers = List.copyOf(carriers);
            this.drops = List.copyOf(drops);
        }

        @Override
        public ItemStack m_8020_(int slot) {
            if (slot >= 0 && slot < this.carriers.size()) {
                return this.carriers.get(slot).carriedResource;
            }
            int index = slot - this.carriers.size();
            if (index < 0 || index >= this.drops.size()) {
                return ItemStack.f_41583_;
            }
            ItemEntity entity = this.drops.get(index);
            // A drop that has died reads as empty.
            return entity.m_6084_() ? entity.m_32055_() : ItemStack.f_41583_;
        }

        @Override
        public ItemStack m_7407_(int slot, int amount) {
            if (amount <= 0) {
                return ItemStack.f_41583_;
            }
            if (slot >= 0 && slot < this.carriers.size()) {
                HomininEntity carrier = this.carriers.get(slot);
                // m_41620_ takes from the carrier's stack, and an emptied stack is replaced with
                // the empty stack.
                ItemStack removed = carrier.carriedResource.m_41620_(amount);
                if (carrier.carriedResource.m_41619_()) {
                    carrier.carriedResource = ItemStack.f_41583_;
                }
                return removed;
            }
            int index = slot - this.carriers.size();
            if (index < 0 || index >= this.drops.size() || !this.drops.get(index).m_6084_()) {
                return ItemStack.f_41583_;
            }
            ItemEntity entity = this.drops.get(index);
            ItemStack removed = entity.m_32055_().m_41620_(amount);
            if (entity.m_32055_().m_41619_()) {
                entity.m_146870_();
            } else {
                // A partly used drop gets its stack set again through m_32045_; an emptied one is
                // discarded.
                entity.m_32045_(entity.m_32055_());
            }
            return removed;
        }

        @Override
        public ItemStack m_8016_(int slot) {
            // Removing a whole slot means removing its current count.
            return this.m_7407_(slot, this.m_8020_(slot).m_41613_());
        }

        /**
         * The view has no storage of its own to mark, so this override does nothing.
         */
        @Override
        public void m_6596_() {
        }
    }

    /**
     * Finds planks for one log by trying every registered crafting recipe whose result carries
     * ItemTags.f_13168_, sorted by id so the same recipe wins each time. Each try uses a fresh
     * 9-slot container with the log in slot 0. The first prepared order that yields planks
     * decides; otherwise the result is the empty stack.
     */
    private ItemStack findRegisteredPlankOutput(ServerLevel server, ItemStack log, BlockPos workPosition) {
        List<Recipe<?>> recipes = new ArrayList<>(server.m_7465_().m_44051_());
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (Recipe<?> recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe crafting)
                    || !crafting.m_8043_(server.m_9598_()).m_204117_(ItemTags.f_13168_)) {
                continue;
            }
            SimpleContainer source = new SimpleContainer(9);
            source.m_6836_(0, log.m_255036_(1));
            HomininWorkOrder order = HomininWorkOrder.prepare(server, source, crafting.m_6423_(), workPosition, false);
            if (order == null) {
                continue;
            }
            ItemStack output = order.result(server);
            if (!output.m_41619_() && output.m_204117_(ItemTags.f_13168_)) {
                return output;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Finds a stick recipe that accepts two planks, and needs at least 2 planks to try. For each
     * stick recipe, sorted by id, it tries all 36 pairs of the 9 slots, so each recipe is tested
     * in every two-slot arrangement.
     */
    private ItemStack findRegisteredStickOutput(ServerLevel server, ItemStack planks, BlockPos workPosition) {
        if (planks.m_41619_() || !planks.m_204117_(ItemTags.f_13168_) || planks.m_41613_() < 2) {
            return ItemStack.f_41583_;
        }
        List<Recipe<?>> recipes = new ArrayList<>(server.m_7465_().m_44051_());
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (Recipe<?> recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe crafting)
                    || !crafting.m_8043_(server.m_9598_()).m_150930_(Items.f_42398_)) {
                continue;
            }
            for (int first = 0; first < 9; first++) {
                for (int second = first + 1; second < 9; second++) {
                    SimpleContainer source = new SimpleContainer(9);
                    source.m_6836_(first, planks.m_255036_(1));
                    source.m_6836_(second, planks.m_255036_(1));
                    HomininWorkOrder order = HomininWorkOrder.prepare(server, source, crafting.m_6423_(), workPosition, false);
                    if (order == null) {
                        continue;
                    }
                    ItemStack output = order.result(server);
                    if (!output.m_41619_() && output.m_150930_(Items.f_42398_)) {
                        return output;
                    }
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Looks for Blocks.f_50036_ within a 17×7×17 box and caches the answer for 200 ticks. The
     * cache is reset before scanning, so a scan without a hit leaves it false.
     */
    private boolean hasNearbyNaturalStickSource(ServerLevel server, BlockPos origin) {
        long now = server.m_46467_();
        if (now < this.nextNaturalStickSourceCheckAt) {
            return this.cachedNaturalStickSourceNearby;
        }
        this.nextNaturalStickSourceCheckAt = now + 200L;
        this.cachedNaturalStickSourceNearby = false;
        BlockPos min = origin.m_7918_(-8, -3, -8);
        BlockPos max = origin.m_7918_(8, 3, 8);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (server.m_46805_(pos) && server.m_8055_(pos).m_60713_(Blocks.f_50036_)) {
                this.cachedNaturalStickSourceNearby = true;
                break;
            }
        }
        return this.cachedNaturalStickSourceNearby;
    }

    /**
     * Looks for any block in BlockTags.f_13106_ in the same box, without caching, stopping at the
     * first hit.
     */
    private boolean hasNearbyNaturalLogSource(ServerLevel server, BlockPos origin) {
        BlockPos min = origin.m_7918_(-8, -3, -8);
        BlockPos max = origin.m_7918_(8, 3, 8);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (server.m_46805_(pos) && server.m_8055_(pos).m_204336_(BlockTags.f_13106_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks to and harvests a nearby natural block that supplies a primitive resource the
     * group still lacks.
     */
    private boolean tryGatherNeededPrimitiveResource() {
        // Stops when hungry (55) or thirsty (65), outside natural settlement dimensions, or when
        // the GameRules.f_46136_ rule is off.
        if (!(this.m_9236_() instanceof ServerLevel server) || this.groupId == null
                || this.mind.needs().hunger() >= 55 || this.mind.needs().thirst() >= 65
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || !server.m_46469_().m_46207_(GameRules.f_46136_)) {
            return false;
        }

        boolean wantsFlint = false;
        boolean wantsStick = false;
        boolean wantsLog = false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos camp = groups.campCenter(this.groupId);
        if (camp != null && groups.tentCount(this.groupId) > 0 && groups.campfire(this.groupId) == null
                && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_())) {
            /*
             * Before the first campfire: gather sticks until three are dropped nearby or
             * carried (while a stick source or enough planks exist), then a single log.
             * Cargo that does not feed the current demand is dropped first.
             */
            int sticks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_150930_(Items.f_42398_));
            int logs = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13182_));
            int planks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13168_));
            // Carried stacks are added to the dropped counts.
            if (this.carriedResource.m_150930_(Items.f_42398_)) {
                sticks += this.carriedResource.m_41613_();
            }
            if (this.carriedResource.m_204117_(ItemTags.f_13182_)) {
                logs += this.carriedResource.m_41613_();
            }
            if (this.carriedResource.m_204117_(ItemTags.f_13168_)) {
                planks += this.carriedResource.m_41613_();
            }
            // Sticks are wanted while fewer than 3 exist and either a stick source is near or 2
            // planks could make them; only otherwise is one log wanted. With 1 stick dropped and a
            // stick source near, sticks win; with 3 sticks and no log, one log is wanted.
            wantsStick = sticks < 3 && (this.hasNearbyNaturalStickSource(server, this.m_20183_()) || planks >= 2);
            wantsLog = !wantsStick && logs < 1;
            if (!wantsStick && !wantsLog) {
                return false;
            }
            // Cargo that does not match the demand is dropped, and that drop alone counts as this
            // round's work.
            if (!this.carriedResource.m_41619_()) {
                boolean cargoFeedsCurrentDemand = wantsLog
                        ? this.carriedResource.m_204117_(ItemTags.f_13182_)
                        : this.carriedResource.m_150930_(Items.f_42398_)
                                || this.carriedResource.m_204117_(ItemTags.f_13168_);
                if (!cargoFeedsCurrentDemand) {
                    return this.stageBootstrapCargoDrop() != null;
                }
            }
        } else {
            // Outside the first-fire phase, gathering needs empty cargo.
            if (!this.carriedResource.m_41619_()) {
                return false;
            }

            BlockPos storage = groups.storage(this.groupId);
            BlockPos work = groups.workArea(this.groupId);
            BlockPos fire = groups.campfire(this.groupId);
            BlockPos campCenter = groups.campCenter(this.groupId);
            // Without storage, logs, planks and slabs dropped near the camp and held by members
            // are tallied to decide whether a log is needed for the first barrel.
            if (storage == null) {
                if (campCenter == null || (fire != null && (!server.m_46805_(fire) || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)))) {
                    return false;
                }
                int logs = this.countNearbyDroppedResources(server, campCenter,
                        stack -> stack.m_204117_(ItemTags.f_13182_));
                int planks = this.countNearbyDroppedResources(server, campCenter,
                        stack -> stack.m_204117_(ItemTags.f_13168_));
                int slabs = this.countNearbyDroppedResources(server, campCenter,
                        stack -> Block.m_49814_(stack.m_41720_()) instanceof SlabBlock);
                for (HomininEntity member : server.m_6443_(HomininEntity.class, new AABB(campCenter).m_82400_(24.0D),
                        entity -> this.groupId.equals(entity.groupId))) {
                    if (member.carriedResource.m_204117_(ItemTags.f_13182_)) {
                        logs += member.carriedResource.m_41613_();
                    }
                    if (member.carriedResource.m_204117_(ItemTags.f_13168_)) {
                        planks += member.carriedResource.m_41613_();
                    }
                    if (Block.m_49814_(member.carriedResource.m_41720_()) instanceof SlabBlock) {
                        slabs += member.carriedResource.m_41613_();
                    }
                }

                // Any log already around means no more are gathered.
                if (logs > 0) {
                    return false;
                }
                if (work == null) {
                    // Without a work area, 4 planks are enough; fewer means a log is wanted.
                    if (planks >= 4) {
                        return false;
                    }
                    wantsLog = true;
                } else {
                    if (!server.m_46805_(work) || !server.m_8055_(work).m_60713_(Blocks.f_50091_)) {
                        return false;
                    }
                    // The log demand for the first barrel is recomputed at most every 100 ticks.
                    long now = server.m_46467_();
                    if (now >= this.nextBootstrapRecipeDemandCheckAt) {
                        this.nextBootstrapRecipeDemandCheckAt = now + 100L;
                        this.cachedBootstrapNeedsLog = this.needsNaturalLogForFirstBarrel(
                                server, work, this.physicalBootstrapMaterials(server, work));
                    }
                    // With a work area, a log is gathered only while the cached barrel check says
                    // a natural log is needed.
                    if (!this.cachedBootstrapNeedsLog) {
                        return false;
                    }
                    wantsLog = true;
                }
            } else {
                if (!server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity barrel)) {
                    return false;
                }
                // With storage and a work area, the stone spear recipe decides whether flint or
                // sticks are missing from the barrel.
                if (work != null) {
                    if (!server.m_46805_(work) || !server.m_8055_(work).m_60713_(Blocks.f_50091_)
                            || !groups.knowledge(this.groupId).contains(HomininKnowledge.STONE_TOOL)
                            || this.hasHuntingSpear(this.m_21205_()) || this.barrelContainsSpear(barrel)) {
                        return false;
                    }
                    Recipe<?> recipe = server.m_7465_()
                            .m_44043_(new ResourceLocation("mesozoic", "stone_spear")).orElse(null);
                    if (!(recipe instanceof CraftingRecipe crafting)) {
                        return false;
                    }
                    // Reserve barrel items per ingredient to find the first one the barrel cannot supply.
                    int[] reserved = new int[barrel.m_6643_()];
                    Ingredient missing = null;
                    // Each ingredient takes one unreserved item from the first matching slot, and
                    // the first ingredient left without a slot is the missing one.
                    for (Ingredient ingredient : crafting.m_7527_()) {
                        if (ingredient.m_43947_()) {
                            continue;
                        }
                        int selected = -1;
                        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
                            ItemStack stack = barrel.m_8020_(slot);
                            if (stack.m_41613_() > reserved[slot] && ingredient.test(stack)) {
                                selected = slot;
                                break;
                            }
                        }
                        if (selected < 0) {
                            missing = ingredient;
                            break;
                        }
                        reserved[selected]++;
                    }
                    // Nothing missing means the barrel can already make a spear, so the current
                    // target is dropped.
                    if (missing == null) {
                        this.naturalResourceTarget = null;
                        return false;
                    }
                    // Flint is wanted when the missing ingredient accepts Items.f_42484_, and
                    // sticks when it accepts Items.f_42398_; any other ingredient ends the step.
                    wantsFlint = Arrays.stream(missing.m_43908_()).anyMatch(stack -> stack.m_150930_(Items.f_42484_));
                    wantsStick = Arrays.stream(missing.m_43908_()).anyMatch(stack -> stack.m_150930_(Items.f_42398_));
                    if (!wantsFlint && !wantsStick) {
                        return false;
                    }
                } else {
                    // With storage but no work area, logs are wanted while the barrel and the
                    // cargo of members within 24 blocks of the camp hold fewer than 4 planks and
                    // no logs.
                    int planks = 0;
                    int logs = 0;
                    for (int slot = 0; slot < barrel.m_6643_(); slot++) {
                        ItemStack stack = barrel.m_8020_(slot);
                        if (stack.m_204117_(ItemTags.f_13168_)) {
                            planks += stack.m_41613_();
                        }
                        if (stack.m_204117_(ItemTags.f_13182_)) {
                            logs += stack.m_41613_();
                        }
                    }
                    for (HomininEntity member : server.m_6443_(HomininEntity.class, new AABB(campCenter).m_82400_(24.0D),
                            entity -> this.groupId.equals(entity.groupId))) {
                        if (member.carriedResource.m_204117_(ItemTags.f_13168_)) {
                            planks += member.carriedResource.m_41613_();
                        }
                        if (member.carriedResource.m_204117_(ItemTags.f_13182_)) {
                            logs += member.carriedResource.m_41613_();
                        }
                    }
                    if (planks >= 4 || logs > 0) {
                        return false;
                    }
                    wantsLog = true;
                }
            }
        }

        long now = server.m_46467_();
        // A remembered target is kept while it is loaded and still matches the demand. Otherwise a
        // new search runs, at most once every 200 ticks.
        if (this.naturalResourceTarget == null || !server.m_46805_(this.naturalResourceTarget)
                || !this.isNaturalSourceFor(this.naturalResourceTarget, wantsFlint, wantsStick, wantsLog)) {
            this.naturalResourceTarget = null;
            if (now < this.nextNaturalResourceSearchAt) {
                return false;
            }
            this.nextNaturalResourceSearchAt = now + 200L;
            BlockPos origin = this.m_20183_();
            double best = Double.MAX_VALUE;
            // The search box is 17×7×17 around the hominin, and the nearest matching block wins.
            for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-8, -3, -8), origin.m_7918_(8, 3, 8))) {
                if (!server.m_46805_(pos) || !this.isNaturalSourceFor(pos, wantsFlint, wantsStick, wantsLog)) {
                    continue;
                }
                double distance = pos.m_203198_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                if (distance < best) {
                    best = distance;
                    this.naturalResourceTarget = pos.m_7949_();
                }
            }
            if (this.naturalResourceTarget == null) {
                return false;
            }
        }

        this.mind.setTask(HomininTask.FORAGE);
        // Beyond 3 blocks (9 squared) of the block centre, it walks to the best open neighbour, or
        // to the block itself when none qualifies.
        if (this.m_20275_(naturalResourceTarget.m_123341_() + 0.5D, naturalResourceTarget.m_123342_() + 0.5D,
                naturalResourceTarget.m_123343_() + 0.5D) > 9.0D) {
            var approach = this.naturalResourceApproach(server, this.naturalResourceTarget);
            if (approach != null) {
                this.m_21573_().m_26519_(approach.m_123341_() + 0.5D, approach.m_123342_(), approach.m_123343_() + 0.5D, 0.8D);
            } else {
                this.m_21573_().m_26519_(naturalResourceTarget.m_123341_() + 0.5D, naturalResourceTarget.m_123342_(),
                        naturalResourceTarget.m_123343_() + 0.5D, 0.8D);
            }
            return true;
        }

        var harvested = this.naturalResourceTarget;
        this.naturalResourceTarget = null;
        // After harvesting, the target is cleared and the next search waits 200 ticks.
        this.nextNaturalResourceSearchAt = now + 200L;
        this.m_21573_().m_26573_();
        // A log block is replaced with Blocks.f_50016_, and its item becomes cargo only if that
        // replacement succeeded.
        if (wantsLog) {
            var source = server.m_8055_(harvested);
            var log = source.m_204336_(BlockTags.f_13106_)
                    ? new ItemStack(source.m_60734_().m_5456_())
                    : ItemStack.f_41583_;
            if (!log.m_41619_() && server.m_7731_(harvested, Blocks.f_50016_.m_49966_(), 3)) {
                this.carriedResource = log;
            }
        } else {
            // Flint and stick sources go through m_46953_ with true instead of being carried, and
            // what they yield is then picked up and counted by the drop-based steps.
            var wasNaturalStickSource = server.m_8055_(harvested).m_60713_(Blocks.f_50036_);
            server.m_46953_(harvested, true, null);
            if (wasNaturalStickSource) {
                // Breaking a stick source invalidates the stick-source cache at once.
                this.cachedNaturalStickSourceNearby = false;
                this.nextNaturalStickSourceCheckAt = now;
            }
        }
        return true;
    }

    private boolean barrelContainsSpear(Container barrel) {
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (this.hasHuntingSpear(barrel.m_8020_(slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the counts of living drops that match the predicate within 24 blocks of the centre; the
     * squared check narrows the box query to a sphere.
     */
    private int countNearbyDroppedResources(ServerLevel server, BlockPos center,
            Predicate<ItemStack> matches) {
        return server.m_6443_(ItemEntity.class, new AABB(center).m_82400_(24.0D),
                item -> item.m_6084_()
                        && item.m_20183_().m_123331_(center) <= 24.0D * 24.0D
                        && matches.test(item.m_32055_()))
                .stream().mapToInt(item -> item.m_32055_().m_41613_()).sum();
    }

    // Returns the first non-empty ingredient that no unreserved slot of the source can satisfy.
    @Nullable
    private static Ingredient firstMissingIngredient(CraftingRecipe recipe, Container source) {
        // Each non-empty ingredient reserves one item from the first slot that still has an
        // unreserved matching item. A slot with 3 planks serves up to three plank ingredients. A
        // recipe needing two planks from a source with one plank reports the second plank
        // ingredient. Returns null when every ingredient finds an item.
        int[] reserved = new int[source.m_6643_()];
        for (var ingredient : recipe.m_7527_()) {
            if (ingredient.m_43947_()) {
                continue;
            }
            int selected = -1;
            for (int slot = 0; slot < source.m_6643_(); ++slot) {
                ItemStack stack = source.m_8020_(slot);
                if (stack.m_41613_() <= reserved[slot] || !ingredient.test(stack)) {
                    continue;
                }
                selected = slot;
                break;
            }
            if (selected >= 0) {
                int n = selected;
                reserved[n] = reserved[n] + 1;
                continue;
            }
            return ingredient;
        }
        return null;
    }

    /**
     * True when any listed item of the ingredient is the item of a SlabBlock.
     */
    private static boolean ingredientCanMatchSlab(Ingredient ingredient) {
        for (var candidate : ingredient.m_43908_()) {
            if (!(Block.m_49814_((Item)candidate.m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            return true;
        }
        return false;
    }

    /**
     * True when any listed item is a log, a plank or a slab, the three forms this file's crafting
     * chain derives from a natural log.
     */
    private static boolean ingredientCanComeFromNaturalLog(Ingredient ingredient) {
        for (var candidate : ingredient.m_43908_()) {
            if (!candidate.m_204117_(ItemTags.f_13182_) && !candidate.m_204117_(ItemTags.f_13168_) && !(Block.m_49814_((Item)candidate.m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            return true;
        }
        return false;
    }

    /**
     * Decides whether a natural log must be gathered for the first barrel. It answers false when
     * the recipe is absent or not a crafting recipe, when the materials already make a barrel, or
     * when the first missing input is not wood-derived. It also answers false when a slab can fill
     * that input and a slab recipe is craftable now; otherwise it answers true only if a
     * registered plank recipe accepts Items.f_41837_.
     */
    private boolean needsNaturalLogForFirstBarrel(ServerLevel server, BlockPos work, Container physicalMaterials) {
        var barrelId = new ResourceLocation((String)"minecraft", (String)"barrel");
        var barrelRecipe = server.m_7465_().m_44043_(barrelId).orElse(null);
        if (!(barrelRecipe instanceof CraftingRecipe)) return false;
        var recipe = (CraftingRecipe)barrelRecipe;
        // The direct check runs on a copy, because prepare would otherwise take from the live
        // material view.
        var direct = HomininEntity.copyContainer(physicalMaterials);
        if (HomininWorkOrder.prepare(server, direct, barrelId, work, false) != null) {
            return false;
        }
        Ingredient missing = HomininEntity.firstMissingIngredient(recipe, physicalMaterials);
        if (missing == null || !HomininEntity.ingredientCanComeFromNaturalLog(missing)) {
            return false;
        }
        if (HomininEntity.ingredientCanMatchSlab(missing) && this.hasCraftableRegisteredSlabRecipe(server, work, physicalMaterials)) {
            return false;
        }
        return !this.findRegisteredPlankOutput(server, new ItemStack(Items.f_41837_), work).m_41619_();
    }

    /**
     * Simulates crafting one slab recipe on a copy, adds its output back with m_19173_, then
     * checks whether a barrel can be prepared from what remains. Slab recipes are tried in id
     * order, and the first success returns true.
     */
    private boolean canCompleteBarrelAfterSlabRecipe(ServerLevel server, BlockPos work, Container physicalMaterials, ResourceLocation barrelId) {
        var recipes = new ArrayList<>(server.m_7465_().m_44051_());
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (var recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe)) continue;
            var slab = (CraftingRecipe)recipe;
            var result = slab.m_8043_(server.m_9598_());
            if (!(Block.m_49814_((Item)result.m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            var afterSlab = HomininEntity.copyContainer(physicalMaterials);
            var slabOrder = HomininWorkOrder.prepare(server, afterSlab, slab.m_6423_(), work, false);
            if (slabOrder == null) continue;
            var slabOutput = slabOrder.result(server);
            if (slabOutput.m_41619_()) continue;
            var reminder = afterSlab.m_19173_(slabOutput.m_41777_());
            // A slab output that does not fully fit back into the copy rules that recipe out.
            if (!reminder.m_41619_()) continue;
            var barrelAfterSlab = HomininEntity.copyContainer(afterSlab);
            if (HomininWorkOrder.prepare(server, barrelAfterSlab, barrelId, work, false) == null) continue;
            return true;
        }
        return false;
    }

    /**
     * True when any registered slab recipe, taken in id order, can be prepared from a copy of the
     * materials.
     */
    private boolean hasCraftableRegisteredSlabRecipe(ServerLevel server, BlockPos work, Container physicalMaterials) {
        var recipes = new ArrayList<>(server.m_7465_().m_44051_());
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (var recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe)) continue;
            var crafting = (CraftingRecipe)recipe;
            if (!(Block.m_49814_((Item)crafting.m_8043_(server.m_9598_()).m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            var copy = HomininEntity.copyContainer(physicalMaterials);
            if (HomininWorkOrder.prepare(server, copy, crafting.m_6423_(), work, false) == null) continue;
            return true;
        }
        return false;
    }

    /**
     * Builds a same-size container from each slot's m_41777_ result; the previews and simulations
     * above prepare orders on these copies instead of on the source.
     */
    private static SimpleContainer copyContainer(Container source) {
        var copy = new SimpleContainer(source.m_6643_());
        for (int slot = 0; slot < source.m_6643_(); ++slot) {
            copy.m_6836_(slot, source.m_8020_(slot).m_41777_());
        }
        return copy;
    }

    /**
     * Flint comes from Blocks.f_49994_, which knapping also looks for; sticks come from
     * Blocks.f_50036_, and logs from any block in BlockTags.f_13106_.
     */
    private boolean isNaturalSourceFor(BlockPos pos, boolean wantsFlint, boolean wantsStick, boolean wantsLog) {
        var state = this.m_9236_().m_8055_(pos);
        return wantsFlint && state.m_60713_(Blocks.f_49994_) || wantsStick && state.m_60713_(Blocks.f_50036_) || wantsLog && state.m_204336_(BlockTags.f_13106_);
    }

    /**
     * Picks the nearest standing spot among the target's four horizontal neighbours and the block
     * above it. A spot must be loaded and accepted by the navigation's m_6342_. The shapes of the
     * spot and the block above must pass m_83281_, and the spot's fluid must pass m_76178_.
     */
    @Nullable
    private BlockPos naturalResourceApproach(ServerLevel server, BlockPos target) {
        var candidates = new BlockPos[]{target.m_122012_(), target.m_122029_(), target.m_122019_(), target.m_122024_(), target.m_7494_()};
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (var candidate : candidates) {
            if (!server.m_46805_(candidate) || !this.m_21573_().m_6342_(candidate) || !server.m_8055_(candidate).m_60812_(server, candidate).m_83281_() || !server.m_8055_(candidate).m_60819_().m_76178_() || !server.m_8055_(candidate.m_7494_()).m_60812_(server, candidate.m_7494_()).m_83281_()) continue;
            double distance = this.m_20275_((double)candidate.m_123341_() + 0.5, candidate.m_123342_(), (double)candidate.m_123343_() + 0.5);
            if (!(distance < bestDistance)) continue;
            bestDistance = distance;
            best = candidate.m_7949_();
        }
        return best;
    }

    /**
     * Drops every stack the order still reserves, then forgets the order and releases the group's
     * technology claim even when no order existed.
     */
    private void cancelPrimitiveWork(HomininGroupSavedData groups) {
        if (this.workOrder != null) {
            for (int slot = 0; slot < this.workOrder.m_6643_(); ++slot) {
                var stack = this.workOrder.m_8016_(slot);
                if (stack.m_41619_()) continue;
                this.m_19983_(stack);
            }
            this.workOrder = null;
        }
        if (this.groupId != null) {
            groups.releaseTechnologyWork(this.groupId, this.m_20148_());
        }
    }

    /**
     * After the superclass handling, returns reserved work inputs and carried cargo to the world
     * and frees the technology claim.
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel)) {
            return;
        }
        var server = (ServerLevel)this.m_9236_();
        var groups = HomininGroupSavedData.get(server);
        this.cancelPrimitiveWork(groups);
        if (!this.carriedResource.m_41619_()) {
            this.m_19983_(this.carriedResource);
            this.carriedResource = ItemStack.f_41583_;
        }
    }

    /**
     * Hunts JOSEPHOARTIGASIA with a spear, for food or, before the first tent, for leather. A
     * spear is fetched from the barrel when the main hand is empty. Prey is searched at most every
     * 100 ticks within 12 blocks and must pass m_142582_; attacks land within reach at most every
     * 30 ticks.
     */
    private boolean tryHunt() {
        LivingEntity prey;
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            this.huntTargetId = null;
            return false;
        }
        var server = (ServerLevel)this.m_9236_();
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            this.huntTargetId = null;
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        // Leather demand means the camp has no tent yet and this hominin carries some leather but
        // fewer than 4.
        boolean firstTentLeatherDemand = groups.tentCount(this.groupId) == 0 && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_()) && this.carriedResource.m_150930_(Items.f_42454_) && this.carriedResource.m_41613_() < 4;
        // A hunt needs hunger of 55 or leather demand, thirst under 65, health of 75% or more, and
        // empty cargo unless leather is being collected. It also needs no food in the barrel
        // unless leather is demanded, and COOPERATIVE_HUNTING known by the group.
        if ((firstTentLeatherDemand || this.mind.needs().hunger() >= 55) && this.mind.needs().thirst() < 65 && this.m_21223_() >= this.m_21233_() * 0.75f && (this.carriedResource.m_41619_() || firstTentLeatherDemand) && (firstTentLeatherDemand || this.storedFoodCount() <= 0) && groups.knowledge(this.groupId).contains(HomininKnowledge.COOPERATIVE_HUNTING)) {
            if (!this.hasHuntingSpear((ItemStack)this.m_21205_())) {
                // A hominin holding something other than a spear does not swap it out.
                if (!this.m_21205_().m_41619_()) {
                    return false;
                }
                var storage = groups.storage(this.groupId);
                if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity)) {
                    return false;
                }
                var barrel = (BarrelBlockEntity)server.m_7702_(storage);
                for (int slot = 0; slot < barrel.m_6643_(); ++slot) {
                    if (!this.hasHuntingSpear((ItemStack)barrel.m_8020_(slot))) continue;
                    // Walks to within 3 blocks of the barrel before taking the first spear found
                    // there.
                    if (this.m_20275_((double)storage.m_123341_() + 0.5, storage.m_123342_(), (double)storage.m_123343_() + 0.5) > 9.0) {
                        this.m_21573_().m_26519_((double)storage.m_123341_() + 0.5, (double)storage.m_123342_(), (double)storage.m_123343_() + 0.5, 0.9);
                        this.mind.setTask(HomininTask.RETURN_TO_CAMP);
                        return true;
                    }
                    this.m_21008_(InteractionHand.MAIN_HAND, barrel.m_7407_(slot, 1));
                    barrel.m_6596_();
                    break;
                }
                if (!this.hasHuntingSpear((ItemStack)this.m_21205_())) {
                    return false;
                }
            }
            long now = server.m_46467_();
            prey = this.huntTargetId == null ? null : (server.m_8791_(this.huntTargetId) instanceof LivingEntity ? (LivingEntity)server.m_8791_(this.huntTargetId) : null);
            if (prey == null || !this.isSuitableHuntingPrey((LivingEntity)prey)) {
                this.huntTargetId = null;
                // Between prey searches, it picks up dropped resources instead.
                if (this.tryGatherDroppedResource()) {
                    return true;
                }
                if (now < this.nextPreySearchAt) {
                    return false;
                }
                this.nextPreySearchAt = now + 100L;
                prey = (LivingEntity)server.m_6443_(FaunaEntity.class, this.m_20191_().m_82400_(12.0), this::isSuitableHuntingPrey).stream().filter(this::m_142582_).min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
                if (prey == null) {
                    return false;
                }
                this.huntTargetId = prey.m_20148_();
            }
            this.mind.setTask(HomininTask.HUNT);
            // Reach is 1.5 plus half the prey's width, so a prey 2 wide gives 2.5, compared as
            // 6.25 squared.
            double reach = 1.5 + (double)prey.m_20205_() * 0.5;
            if (this.m_20280_(prey) > reach * reach) {
                this.m_21573_().m_5624_(prey, 1.0);
                return true;
            }
            // Within reach, it waits for the 30-tick cooldown and for line of sight, then stops
            // and attacks with m_7327_.
            if (now < this.nextHuntAttackAt) return true;
            if (!this.m_142582_(prey)) return true;
            this.m_21573_().m_26573_();
            this.nextHuntAttackAt = now + 30L;
            if (!this.m_7327_(prey)) return true;
            // The held spear takes 1 damage only when the attack reports success; m_21190_ for the
            // main hand is the break callback.
            this.m_21205_().m_41622_(1, (LivingEntity)this, entity -> entity.m_21190_(InteractionHand.MAIN_HAND));
            return true;
        } else {
            this.huntTargetId = null;
            return false;
        }
    }

    /**
     * Items that hominins pick up for the camp: safe food, logs, sticks, flint, and a fixed list
     * of crop, plant and hide items.
     */
    public boolean isCampResource(ItemStack stack) {
        return this.isSafeCampFood(stack) || stack.m_204117_(ItemTags.f_13182_) || stack.m_150930_(Items.f_42398_) || stack.m_150930_(Items.f_42484_) || stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42454_) || stack.m_150930_(Items.f_42404_) || stack.m_150930_(Items.f_42405_) || stack.m_150930_(ModItems.WILD_BARLEY_SEEDS.get()) || stack.m_150930_(ModItems.WILD_BARLEY_GRAIN.get()) || stack.m_150930_(ModItems.LENTIL.get()) || stack.m_150930_(ModItems.FIELD_PEA.get()) || stack.m_150930_(ModItems.DATE_FRUIT.get()) || stack.m_150930_(ModItems.DATE_PALM_SAPLING.get()) || stack.m_150930_(ModItems.CONIFER_CONE.get()) || stack.m_150930_(ModItems.DINOSAUR_HIDE.get()) || stack.m_150930_(Items.f_42500_) || stack.m_150930_(Items.f_42401_);
    }

    /**
     * Counts safe food in the group barrel. Returns 0 without a group, without a loaded barrel, or
     * where the level is not a ServerLevel.
     */
    public int storedFoodCount() {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            return 0;
        }
        var server = (ServerLevel)this.m_9236_();
        var storage = HomininGroupSavedData.get(server).storage(this.groupId);
        if (storage != null && server.m_46805_(storage) && server.m_7702_(storage) instanceof BarrelBlockEntity) {
            var barrel = (BarrelBlockEntity)server.m_7702_(storage);
            int count = 0;
            for (int slot = 0; slot < barrel.m_6643_(); ++slot) {
                if (!this.isSafeCampFood(barrel.m_8020_(slot))) continue;
                count += barrel.m_8020_(slot).m_41613_();
            }
            return count;
        }
        return 0;
    }

    /**
     * Picks up dropped items in one of three modes: leather for the first tent, staged wood before
     * the first fire, or any camp resource near a barrel. Each mode passes the chosen drop to its
     * collect method, which either walks to it or picks it up.
     */
    private boolean tryGatherDroppedResource() {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            return false;
        }
        var server = (ServerLevel)this.m_9236_();
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        var camp = groups.campCenter(this.groupId);
        boolean firstTentCamp = camp != null && groups.tentCount(this.groupId) == 0 && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_());
        // First-tent leather mode applies while the camp has no tent and this hominin's hands are
        // empty or hold fewer than 4 leather.
        boolean firstTentLeather = firstTentCamp && (this.carriedResource.m_41619_() || this.carriedResource.m_150930_(Items.f_42454_) && this.carriedResource.m_41613_() < 4);
        if (firstTentLeather) {
            if (!server.m_46805_(camp)) {
                return false;
            }
            // Chooses the nearest leather drop within 32 blocks of the camp, skipping drops
            // flagged by m_32063_.
            var hide = server.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(32.0), item -> item.m_6084_() && !item.m_32063_() && item.m_20183_().m_123331_(camp) <= 1024.0 && item.m_32055_().m_150930_(Items.f_42454_)).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            return hide != null && this.collectFirstTentLeather(server, groups, camp, (ItemEntity)hide);
        }
        var storage = groups.storage(this.groupId);
        // Before the first fire, with a tent, no barrel and empty cargo, it collects wood staged
        // near the camp.
        if (storage == null && camp != null && groups.tentCount(this.groupId) > 0 && groups.campfire(this.groupId) == null && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_()) && this.carriedResource.m_41619_() && server.m_46805_(camp)) {
            int fireSticks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_150930_(Items.f_42398_));
            int fireLogs = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13182_));
            int firePlanks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13168_));
            boolean needsFireSticks = fireSticks < 3;
            // Wood choice: with sticks short and 2 planks lying around, only planks; with sticks
            // short and fewer planks, planks, or logs when more than one log lies around; with
            // enough sticks, logs. With 1 stick, 0 planks and 2 logs dropped, it takes a log.
            var stagedWood = server.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(24.0), item -> item.m_6084_() && !item.m_32063_() && item.m_20183_().m_123331_(camp) <= 576.0 && (needsFireSticks && firePlanks >= 2 ? item.m_32055_().m_204117_(ItemTags.f_13168_) : (needsFireSticks ? item.m_32055_().m_204117_(ItemTags.f_13168_) || fireLogs > 1 && item.m_32055_().m_204117_(ItemTags.f_13182_) : item.m_32055_().m_204117_(ItemTags.f_13182_)))).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            return stagedWood != null && this.collectStagedBootstrapWood(server, camp, (ItemEntity)stagedWood);
        }
        if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity)) {
            return false;
        }
        if (!this.carriedResource.m_41619_()) {
            return false;
        }
        // With a barrel, any camp resource within 8 blocks is collected, except leather while the
        // first tent is still missing.
        var target = server.m_6443_(ItemEntity.class, this.m_20191_().m_82400_(8.0), item -> item.m_6084_() && !item.m_32063_() && this.isCampResource(item.m_32055_()) && (!firstTentCamp || !item.m_32055_().m_150930_(Items.f_42454_))).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        return target != null && this.collectNearbyCampResource((ItemEntity)target);
    }

    /**
     * Picks up staged wood before the first fire, rechecking the camp state first. Within 2 blocks
     * (4 squared) it takes up to a full stack; otherwise it walks to the drop.
     */
    private boolean collectStagedBootstrapWood(ServerLevel server, BlockPos camp, ItemEntity stagedWood) {
        if (this.groupId == null || !stagedWood.m_6084_() || stagedWood.m_32063_() || !this.carriedResource.m_41619_()) {
            return false;
        }
        if (!stagedWood.m_32055_().m_204117_(ItemTags.f_13182_) && !stagedWood.m_32055_().m_204117_(ItemTags.f_13168_)) {
            return false;
        }
        if (stagedWood.m_20183_().m_123331_(camp) > 576.0) {
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        if (!camp.equals(groups.campCenter(this.groupId)) || groups.storage(this.groupId) != null || groups.campfire(this.groupId) != null || groups.tentCount(this.groupId) == 0 || !Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_())) {
            return false;
        }
        if (this.m_20280_(stagedWood) > 4.0) {
            this.mind.setTask(HomininTask.HAUL_TO_CAMP);
            this.m_21573_().m_5624_(stagedWood, 0.8);
            return true;
        }
        // Takes the smaller of the drop's count and its stack limit; any leftover stays on the
        // ground.
        int moved = Math.min(stagedWood.m_32055_().m_41613_(), stagedWood.m_32055_().m_41741_());
        if (moved <= 0) {
            return false;
        }
        this.carriedResource = stagedWood.m_32055_().m_255036_(moved);
        stagedWood.m_32055_().m_41774_(moved);
        if (stagedWood.m_32055_().m_41619_()) {
            stagedWood.m_146870_();
        } else {
            stagedWood.m_32045_(stagedWood.m_32055_());
        }
        this.m_21573_().m_26573_();
        this.mind.setTask(HomininTask.HAUL_TO_CAMP);
        return true;
    }

    /**
     * Picks up a camp resource for the barrel. The drop must still be alive, free of the m_32063_
     * flag and within 8 blocks. The hominin walks until within 2 blocks, then takes up to a full
     * stack as cargo.
     */
    private boolean collectNearbyCampResource(ItemEntity target) {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            return false;
        }
        var server = (ServerLevel)this.m_9236_();
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server) || !target.m_6084_() || target.m_32063_() || !this.isCampResource(target.m_32055_()) || !this.m_20191_().m_82400_(8.0).m_82381_(target.m_20191_())) {
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        var camp = groups.campCenter(this.groupId);
        boolean firstTentCamp = camp != null && groups.tentCount(this.groupId) == 0 && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_());
        if (firstTentCamp && target.m_32055_().m_150930_(Items.f_42454_)) {
            return false;
        }
        var storage = groups.storage(this.groupId);
        if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity) || !this.carriedResource.m_41619_()) {
            return false;
        }
        this.mind.setTask(HomininTask.FORAGE);
        if (this.m_20280_(target) > 4.0) {
            this.m_21573_().m_5624_(target, 0.9);
            return true;
        }
        int moved = Math.min(target.m_32055_().m_41613_(), target.m_32055_().m_41741_());
        if (moved <= 0) {
            return false;
        }
        this.carriedResource = target.m_32055_().m_255036_(moved);
        target.m_32055_().m_41774_(moved);
        if (target.m_32055_().m_41619_()) {
            target.m_146870_();
        }
        return true;
    }

    /**
     * Collects leather for the first tent, up to the 4 the group still lacks and up to 4 in this
     * hominin's hands. With 1 leather carried across the group and none here, a drop of 5 yields 3
     * and leaves 2.
     */
    private boolean collectFirstTentLeather(ServerLevel l, HomininGroupSavedData data, BlockPos camp, ItemEntity item) {
        if (data.tentCount(this.groupId) != 0 || !Objects.equals(data.campDimension(this.groupId), l.m_46472_().m_135782_())
                || !item.m_6084_() || item.m_32063_() || !item.m_32055_().m_150930_(Items.f_42454_)
                || !(this.carriedResource.m_41619_() || this.carriedResource.m_150930_(Items.f_42454_))) return false;
        // An empty-handed hominin leaves a drop to another carrier already within 2 blocks of it,
        // so two members do not split the same pile.
        if (this.carriedResource.m_41619_() && this.hasOtherFirstTentLeatherCarrierNearDrop(l.m_6443_(HomininEntity.class, new AABB(camp).m_82400_(32.0D), member -> member != this
                && member.m_6084_() && this.groupId.equals(member.groupId)
                && member.carriedResource.m_150930_(Items.f_42454_)), item)) return false;
        int missing = Math.max(0, 4 - this.groupCarriedLeather(l, data));
        if (missing == 0 || item.m_20183_().m_123331_(camp) > 1024.0D) return false;
        this.mind.setTask(HomininTask.FORAGE);
        if (this.m_20280_(item) > 4.0D) {
            this.m_21573_().m_5624_(item, .9D);
            return true;
        }
        int carried = this.carriedResource.m_41619_() ? 0 : this.carriedResource.m_41613_();
        int portion = Math.min(missing, Math.max(0, 4 - carried));
        int take = Math.min(item.m_32055_().m_41613_(), Math.min(item.m_32055_().m_41741_(), portion));
        if (take <= 0) return false;
        if (this.carriedResource.m_41619_()) this.carriedResource = item.m_32055_().m_255036_(take);
        else this.carriedResource.m_41769_(take);
        item.m_32055_().m_41774_(take);
        if (item.m_32055_().m_41619_()) item.m_146870_();
        return true;
    }

    /**
     * True when any other living member of this group in the collection carries leather.
     */
    private boolean hasOtherFirstTentLeatherCarrier(Collection<? extends HomininEntity> members) {
        for (HomininEntity member : members)
            if (member != this && member.m_6084_() && this.groupId != null && this.groupId.equals(member.groupId)
                    && member.carriedResource.m_150930_(Items.f_42454_)) return true;
        return false;
    }

    /**
     * Same test as above, and the carrier must also be within 2 blocks (4 squared) of the drop.
     */
    private boolean hasOtherFirstTentLeatherCarrierNearDrop(Collection<? extends HomininEntity> members, ItemEntity target) {
        for (HomininEntity member : members)
            if (member != this && member.m_6084_() && this.groupId != null && this.groupId.equals(member.groupId)
                    && member.carriedResource.m_150930_(Items.f_42454_) && member.m_20280_(target) <= 4.0D) return true;
        return false;
    }

    /**
     * Counts leather carried across the group without double counting. It adds saved members
     * resolved by uuid, this hominin once even if missing from the saved list, then grouped
     * hominins within 64 blocks of a loaded camp that the uuid set has not yet seen.
     */
    private int groupCarriedLeather(ServerLevel l, HomininGroupSavedData data) {
        int total = 0;
        boolean counted = false;
        HashSet<UUID> seen = new HashSet<>();
        for (UUID id : data.members(this.groupId)) {
            if (id.equals(this.m_20148_())) {
                counted = true;
                seen.add(id);
                if (this.carriedResource.m_150930_(Items.f_42454_)) total += this.carriedResource.m_41613_();
                continue;
            }
            if (l.m_8791_(id) instanceof HomininEntity entity && entity.m_6084_() && this.groupId.equals(entity.groupId)
                    && entity.carriedResource.m_150930_(Items.f_42454_)) {
                seen.add(id);
                total += entity.carriedResource.m_41613_();
            }
        }
        if (!counted && this.carriedResource.m_150930_(Items.f_42454_)) total += this.carriedResource.m_41613_();
        BlockPos camp = data.campCenter(this.groupId);
        if (camp != null && l.m_46805_(camp)) {
            for (HomininEntity entity : l.m_6443_(HomininEntity.class, new AABB(camp).m_82400_(64.0D), member -> member != this
                    && member.m_6084_() && this.groupId.equals(member.groupId)
                    && member.carriedResource.m_150930_(Items.f_42454_))) {
                if (seen.add(entity.m_20148_())) total += entity.carriedResource.m_41613_();
            }
        }
        return total;
    }

    /**
     * Applies m_32064_ to a living leather drop within 32 blocks of the camp and returns whether
     * it did.
     */
    private boolean preserveFirstTentLeatherDrop(ItemEntity item, BlockPos camp) {
        if (item == null || !item.m_6084_() || !item.m_32055_().m_150930_(Items.f_42454_)
                || item.m_20183_().m_123331_(camp) > 1024.0D) return false;
        item.m_32064_();
        return true;
    }

    /**
     * While the first tent still lacks leather, passes every leather drop within 32 blocks of the
     * camp to preserveFirstTentLeatherDrop. Runs on every perception pass and while fleeing.
     */
    private void preserveDemandedFirstTentLeather() {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel l) || !CampSiteEvaluator.isNaturalSettlementDimension(l)) return;
        HomininGroupSavedData data = HomininGroupSavedData.get(l);
        BlockPos camp = data.campCenter(this.groupId);
        if (camp == null || !l.m_46805_(camp) || data.tentCount(this.groupId) != 0
                || !Objects.equals(data.campDimension(this.groupId), l.m_46472_().m_135782_())) return;
        int missing = Math.max(0, 4 - this.groupCarriedLeather(l, data));
        if (missing == 0) return;
        for (ItemEntity item : l.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(32.0D), item -> item.m_6084_()
                && item.m_20183_().m_123331_(camp) <= 1024.0D && item.m_32055_().m_150930_(Items.f_42454_)))
            this.preserveFirstTentLeatherDrop(item, camp);
    }

    /**
     * Eats one safe food item from the first matching barrel slot after walking to within 3
     * blocks; returns true when it ate or started walking.
     */
    private boolean consumeStoredBerry() {
        if (this.mind.needs().hunger() < 55 || this.groupId == null || !(this.m_9236_() instanceof ServerLevel l)) return false;
        BlockPos pos = HomininGroupSavedData.get(l).storage(this.groupId);
        if (pos == null || !l.m_46805_(pos) || !(l.m_7702_(pos) instanceof BarrelBlockEntity barrel)) return false;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            ItemStack stack = barrel.m_8020_(slot);
            if (!this.isSafeCampFood(stack)) continue;
            if (this.m_20275_(pos.m_123341_()+.5,pos.m_123342_(),pos.m_123343_()+.5)>9.0) { this.m_21573_().m_26519_(pos.m_123341_()+.5,pos.m_123342_(),pos.m_123343_()+.5,.9); this.mind.setTask(HomininTask.RETURN_TO_CAMP); return true; }
            barrel.m_7407_(slot,1); barrel.m_6596_(); this.mind.needs().eat(); this.mind.setTask(HomininTask.IDLE); return true;
        }
        return false;
    }

    /**
     * Nearest living drop matching the predicate within 24 blocks of the camp, or null.
     */
    @Nullable private ItemEntity droppedResource(ServerLevel l, BlockPos camp, Predicate<ItemStack> predicate) {
        return l.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(24.0D), item -> item.m_6084_() && predicate.test(item.m_32055_())
                && item.m_20183_().m_123331_(camp) <= 24.0D * 24.0D).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
    }

    /**
     * Handles gifts and guard commands from players, server-side and for adults only. Returns true
     * when it consumed the interaction, either as a mode toggle or as any accepted gift, whether
     * or not the gift recruited.
     */
    private boolean tryTribalDiplomacyOrRecruit(Player player, InteractionHand hand) {
        if (this.m_6162_() || !(this.m_9236_() instanceof ServerLevel serverLevel)) return false;
        CompoundTag tag = this.getPersistentData();
        ItemStack stack = player.m_21120_(hand);

        // 1. If already recruited by the player/tribe, toggle guard mode
        if (tag.m_128403_("MesozoicRecruitedBy")) {
            UUID ownerId = tag.m_128342_("MesozoicRecruitedBy");
            // The recruiter, or a player in the same or an allied tribe, toggles modes with an
            // empty hand while m_6144_ holds.
            boolean isOwnerOrAlliedTribe = ownerId.equals(player.m_20148_()) || (player instanceof ServerPlayer sp && ArkTribeManager.get(sp.f_8924_).arePlayersInSameOrAlliedTribe(ownerId, player.m_20148_()));
            if (isOwnerOrAlliedTribe && player.m_6144_() && stack.m_41619_()) {
                // Modes alternate between 0 (follow) and 1 (patrol): (0 + 1) % 2 is 1 and (1 + 1)
                // % 2 is 0. Entering patrol stores the current position as the guard home.
                int newMode = (tag.m_128451_("MesozoicGuardMode") + 1) % 2;
                tag.m_128405_("MesozoicGuardMode", newMode);
                if (newMode == 1) {
                    tag.m_128356_("MesozoicGuardHome", this.m_20183_().m_121878_());
                    player.m_5661_(Component.m_237113_("§a◈ [Guarda Tribal Homo] §e" + this.species.displayName() + " §fagora está §bPATRULHANDO A BASE §fem [" + this.m_20183_().m_123344_() + "]!"), true);
                } else {
                    player.m_5661_(Component.m_237113_("§a◈ [Guarda Tribal Homo] §e" + this.species.displayName() + " §fagora está §aSEGUINDO VOCÊ §fpara caças e Bosses!"), true);
                }
                this.m_5496_(SoundEvents.f_11871_, 0.8F, 1.2F);
                return true;
            }
        }

        // 2. Identify recruitment or support gifts
        boolean isRecruitGift = stack.m_150930_(Items.f_42484_) || stack.m_150930_(ModItems.STONE_SPEAR.get()) ||
                                stack.m_150930_(ModItems.COOKED_DINOSAUR_MEAT.get()) || stack.m_150930_(Items.f_42616_) ||
                                stack.m_150930_(Items.f_42417_) || stack.m_150930_(Items.f_42411_);

        // Gifts are Items.f_42484_, a stone spear, cooked dinosaur meat, Items.f_42616_,
        // Items.f_42417_ and the bow; anything else falls through to feeding and trading.
        if (!isRecruitGift) return false;

        boolean isBow = stack.m_150930_(Items.f_42411_);

        // Consume stack if not in creative
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        // Trust is read before the 20-point bonus is added.
        int trust = this.mind.relationships().trust(player.m_20148_());
        // Adjust tribal trust bonus
        this.mind.relationships().adjust(player.m_20148_(), 20);
        // Every gift also feeds the hominin and shows particles, even when it does not recruit.
        this.mind.needs().eat();
        this.m_5496_(SoundEvents.f_12509_, 0.9F, 1.0F);
        serverLevel.m_8767_(ParticleTypes.f_123748_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), 10, 0.4D, 0.4D, 0.4D, 0.05D);

        // An unrecruited hominin joins on any gift. One already recruited switches to the giver
        // only once that player's trust, read before this gift, is at least 15. Re-recruiting resets
        // the mode to follow and rolls the weapon role again.
        if (trust >= 15 || !tag.m_128403_("MesozoicRecruitedBy")) {
            // Recruitment records the player and starts in follow mode.
            tag.m_128362_("MesozoicRecruitedBy", player.m_20148_());
            tag.m_128405_("MesozoicGuardMode", 0); // Default mode: Active Follower

            // A gifted bow, or a coin flip for Homo sapiens, makes an archer; otherwise a spearman
            String role = isBow || (this.species == HomininSpecies.HOMO_SAPIENS && this.f_19796_.m_188499_()) ? "BOW" : "SPEAR";
            tag.m_128359_("MesozoicGuardWeaponRole", role);
            if ("BOW".equals(role)) {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
            } else {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
            }

            // Raise health and attack damage to the guard minimums
            if (this.m_21051_(Attributes.f_22276_) != null && this.m_21051_(Attributes.f_22276_).m_22115_() < 46.0D) {
                this.m_21051_(Attributes.f_22276_).m_22100_(46.0D);
                this.m_21153_(46.0F);
            }
            // Guard minimums only raise values. A hybrid with 44 health goes to 46 and 7.5 damage
            // goes to 8, while bases already above stay as they are.
            if (this.m_21051_(Attributes.f_22281_) != null && this.m_21051_(Attributes.f_22281_).m_22115_() < 8.0D) {
                this.m_21051_(Attributes.f_22281_).m_22100_(8.0D);
            }

            // Record the player's tribe
            if (player instanceof ServerPlayer sp) {
                ArkTribeManager.TribeRecord tribe = ArkTribeManager.get(sp.f_8924_).getPlayerTribe(sp.m_20148_());
                if (tribe != null) {
                    tag.m_128359_("ArkTribeId", tribe.tribeId);
                    tag.m_128359_("ArkTribeName", tribe.displayName);
                }
            }

            // Shows a custom name that includes the role, and calls m_20340_ with true.
            String rolePt = "BOW".equals(role) ? "Arqueiro Tribal" : "Lanceiro de Elite";
            this.m_6593_(Component.m_237113_("§b[Aliado Homo] §a" + this.species.displayName() + " §7(" + rolePt + ")"));
            this.m_20340_(true);
            player.m_5661_(Component.m_237113_("§a◈ [Aliança Tribal 1.1.0] §e" + this.species.displayName() + " (" + rolePt + ") §fjuntou-se à sua Tribo! §7(Shift + Clique Direito com mão vazia para alternar Seguir / Patrulhar Base)"), true);
        }
        return true;
    }

    /**
     * Runs the recruited guard's behaviour and returns true whenever it took over this update by
     * fighting, following or patrolling. Without a recruiter tag, it returns false at once.
     */
    private boolean tickRecruitedWarriorGuard(ServerLevel l) {
        CompoundTag tag = this.getPersistentData();
        if (!tag.m_128403_("MesozoicRecruitedBy")) return false;

        UUID ownerId = tag.m_128342_("MesozoicRecruitedBy");
        Player owner = l.m_46003_(ownerId);
        int mode = tag.m_128451_("MesozoicGuardMode");
        String role = tag.m_128461_("MesozoicGuardWeaponRole");

        // 1. Locate hostile target to suppress
        LivingEntity hostile = null;
        // The owner's m_21188_ entity is taken first, then its m_21214_ entity, both only when the
        // owner is alive in this level.
        if (owner != null && owner.m_6084_() && owner.m_9236_() == l) {
            if (owner.m_21188_() != null && owner.m_21188_().m_6084_() && owner.m_21188_() != this) {
                hostile = owner.m_21188_();
            } else if (owner.m_21214_() != null && owner.m_21214_().m_6084_() && owner.m_21214_() != this) {
                hostile = owner.m_21214_();
            }
        }
        // Otherwise the first mob found within 18 blocks that is not tribe-friendly and that
        // targets the owner or this hominin, is a tagged boss, or in patrol mode is an unowned
        // predator.
        if (hostile == null) {
            List<Mob> aggressors = l.m_6443_(Mob.class, this.m_20191_().m_82400_(18.0D), m ->
                m != this && m.m_6084_() && !ArkTribeManager.areEntitiesTribeFriendly(this, m) && (
                    (owner != null && m.m_5448_() == owner) ||
                    m.m_5448_() == this ||
                    m.getPersistentData().m_128471_("ArkObeliskRaidBoss") ||
                    m.getPersistentData().m_128471_("MesozoicArkCaveBoss") ||
                    m.getPersistentData().m_128471_("MesozoicAbyssalBoss") ||
                    (mode == 1 && isPredator(m) && !(m instanceof Dinosaur d && d.hasMesozoicOwner()))
                )
            );
            if (!aggressors.isEmpty()) {
                hostile = aggressors.get(0);
            }
        }

        // 2. Combat / Defense Actions
        if (hostile != null && hostile.m_6084_()) {
            this.mind.setTask(HomininTask.HUNT);
            this.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
            double distSq = this.m_20280_(hostile);
            // Archers shoot at targets between 4 and 16 blocks away with line of sight, closing in
            // beyond 10 blocks and holding still when nearer.
            if ("BOW".equals(role) && distSq >= 16.0D && distSq <= 256.0D && this.m_142582_(hostile)) {
                if (distSq > 100.0D) {
                    this.m_21573_().m_5624_(hostile, 1.15D);
                } else {
                    this.m_21573_().m_26573_();
                }
                // One arrow every 25 ticks, aimed at the target's m_20227_ point for one third,
                // lifted by 0.2 per block of horizontal distance. It is launched with m_6686_ at
                // 1.7 and 3, m_36781_ is given 7, and pickup is disallowed.
                if (l.m_46467_() >= this.nextHuntAttackAt) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    this.m_5496_(SoundEvents.f_11687_, 1.0F, 1.0F);
                    Arrow arrow = new Arrow(l, this);
                    double dx = hostile.m_20185_() - this.m_20185_();
                    double dy = hostile.m_20227_(0.3333333333333333D) - arrow.m_20186_();
                    double dz = hostile.m_20189_() - this.m_20189_();
                    double horizontal = Math.sqrt(dx * dx + dz * dz);
                    arrow.m_6686_(dx, dy + horizontal * 0.2D, dz, 1.7F, 3.0F);
                    arrow.m_36781_(7.0D);
                    arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
                    l.m_7967_(arrow);
                    this.nextHuntAttackAt = l.m_46467_() + 25L;
                }
            } else if (distSq > 6.25D) {
                // Outside 2.5 blocks it closes in at 1.28. Between 5 and 14 blocks it throws a
                // spear once 15 ticks have passed since the last attack stamp.
                this.m_21573_().m_5624_(hostile, 1.28D);
                // Warriors equipped with spears can throw them at target if they cannot melee yet, or strike when close
                if (distSq >= 25.0D && distSq <= 196.0D && l.m_46467_() >= this.nextHuntAttackAt + 15L && this.m_142582_(hostile)) {
                    this.performSpearThrowAttack(l, hostile, 8.0F);
                    this.nextHuntAttackAt = l.m_46467_();
                }
            } else {
                // Within 2.5 blocks it strikes for 9 every 20 ticks.
                if (l.m_46467_() >= this.nextHuntAttackAt) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    hostile.m_6469_(this.m_269291_().m_269333_(this), 9.0F); // 9.0 Strike Damage
                    this.m_5496_(SoundEvents.f_12316_, 1.0F, 1.0F);
                    this.nextHuntAttackAt = l.m_46467_() + 20L;
                }
            }
            return true;
        }

        // 3. Follow Mode logic (Mode 0)
        if (mode == 0 && owner != null && owner.m_6084_() && owner.m_9236_() == l) {
            // Follow mode: beyond 20 blocks (400 squared), it jumps with m_6021_ to within 1.5
            // blocks of the owner; beyond about 4.5 blocks (20 squared), it walks at 1.2.
            double distSq = this.m_20280_(owner);
            if (distSq > 400.0D) {
                this.m_6021_(owner.m_20185_() + (this.f_19796_.m_188500_() - .5D) * 3.0D, owner.m_20186_(), owner.m_20189_() + (this.f_19796_.m_188500_() - .5D) * 3.0D);
            } else if (distSq > 20.0D) {
                this.m_21573_().m_5624_(owner, 1.2D);
            }
            return true;
        }

        // 4. Patrol / Stay Mode Base Logic (Mode 1)
        if (mode == 1 && tag.m_128441_("MesozoicGuardHome")) {
            // Patrol mode walks back once more than 8 blocks (64 squared) from the stored guard
            // home.
            BlockPos home = BlockPos.m_122022_(tag.m_128454_("MesozoicGuardHome"));
            if (this.m_20275_(home.m_123341_() + 0.5D, home.m_123342_(), home.m_123343_() + 0.5D) > 64.0D) {
                this.m_21573_().m_26519_(home.m_123341_() + 0.5D, home.m_123342_(), home.m_123343_() + 0.5D, 1.05D);
            }
            return true;
        }

        return false;
    }

    /**
     * Adult-only behaviour tick on a 20-tick cadence. Guard duty comes first. Free hominins with
     * no work order and empty cargo then knap, court, fight rivals, pack hunt and migrate in that
     * order, and warfare and pack hunting end the tick when they act.
     */
    private void tickAdvancedArkAndNomadBehavior(ServerLevel l) {
        if (this.m_6162_()) return;

        // Highest-priority guard duty: loyal warriors defend their player/tribe
        // before preparing equipment, courting, or nomadic migration.
        if (this.tickRecruitedWarriorGuard(l)) return;

        // Work orders and cargo take precedence over this whole block.
        if (this.workOrder != null || !this.carriedResource.m_41619_()) return;

        this.tryKnapGravelForStoneSpear(l);
        this.tryNeanderthalSapiensCourtship(l);
        if (this.tryTribalWarfare(l)) return;
        if (this.tryPackHuntDinosaursAndModMobs(l)) return;
        this.tryNomadicMigrationAndSettlement(l);
    }

    /**
     * Every 60 ticks, a hominin without a stone spear looks for Blocks.f_49994_ within 6 blocks.
     * Within 3 blocks it equips a stone spear and 2 Items.f_42484_ and learns STONE_TOOL, without
     * using up the block. Farther away, it walks there only while IDLE.
     */
    private void tryKnapGravelForStoneSpear(ServerLevel l) {
        ItemStack main = this.m_21205_();
        if (main.m_150930_(ModItems.STONE_SPEAR.get())) return;
        if (this.f_19797_ % 60 != 0) return; // Execute evaluation check every 3 seconds

        BlockPos gravelPos = this.nearestBlock(Blocks.f_49994_, 6);
        if (gravelPos != null) {
            if (this.m_20275_(gravelPos.m_123341_() + 0.5D, gravelPos.m_123342_(), gravelPos.m_123343_() + 0.5D) <= 9.0D) {
                this.m_6674_(InteractionHand.MAIN_HAND); // Arm swing
                this.m_5496_(SoundEvents.f_11995_, 0.8F, 1.2F);
                this.m_5496_(SoundEvents.f_11942_, 0.7F, 0.9F);

                // Equip the knapped stone spear
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42484_, 2));
                this.mind.learn(HomininKnowledge.STONE_TOOL);
                l.m_8767_(ParticleTypes.f_123797_, gravelPos.m_123341_() + 0.5D, gravelPos.m_123342_() + 1.0D, gravelPos.m_123343_() + 0.5D, 6, 0.2D, 0.2D, 0.2D, 0.05D);
            } else if (this.mind.task() == HomininTask.IDLE) {
                this.m_21573_().m_26519_(gravelPos.m_123341_() + 0.5D, gravelPos.m_123342_(), gravelPos.m_123343_() + 0.5D, 1.0D);
            }
        }
    }

	/**
	 * Every 80 ticks, a Neanderthal or Sapiens bonds with the first adult of the other species
	 * within 14 blocks, adding 5 trust each way and sharing knowledge. A solitary side joins the
	 * other's group, and at trust 20 two unpartnered hominins become partners and end up in one
	 * group.
	 */
	private void tryNeanderthalSapiensCourtship(ServerLevel server) {
		if (species != HomininSpecies.HOMO_NEANDERTHALENSIS && species != HomininSpecies.HOMO_SAPIENS) return;
		if (f_19797_ % 80 != 0) return;
		List<HomininEntity> compatibles = server.m_6443_(HomininEntity.class, m_20191_().m_82400_(14.0), other -> other != this && other.m_6084_() && !other.m_6162_() && canSpeciesBondAndMate(this.species, other.species) && other.species != this.species);
		if (compatibles.isEmpty()) return;
		HomininEntity candidate = compatibles.get(0);
		this.mind.relationships().adjust(candidate.m_20148_(), 5);
		candidate.mind.relationships().adjust(this.m_20148_(), 5);
		this.mind.shareKnowledge(candidate.mind);
		candidate.mind.shareKnowledge(this.mind);

		// Group adoption here is one-way: only a solitary side is moved, so two existing groups
		// are not merged at this point.
		if (this.groupId != null && candidate.groupId == null) {
			candidate.groupId = this.groupId;
			HomininGroupSavedData.get(server).addMember(candidate.groupId, candidate.m_20148_());
		} else if (this.groupId == null && candidate.groupId != null) {
			this.groupId = candidate.groupId;
			HomininGroupSavedData.get(server).addMember(this.groupId, this.m_20148_());
		}

		if (this.partnerUuid == null && candidate.partnerUuid == null && this.mind.relationships().trust(candidate.m_20148_()) >= 20) {
			this.partnerUuid = candidate.m_20148_();
			candidate.partnerUuid = this.m_20148_();
			this.mind.relationships().setRelation(candidate.m_20148_(), HomininRelationships.Relation.PARTNER);
			candidate.mind.relationships().setRelation(this.m_20148_(), HomininRelationships.Relation.PARTNER);
			// Partnering does merge groups: the candidate takes this hominin's group when it has
			// one.
			if (candidate.groupId != null && !candidate.groupId.equals(this.groupId)) {
				candidate.groupId = this.groupId != null ? this.groupId : candidate.groupId;
				this.groupId = candidate.groupId;
				HomininGroupSavedData.get(server).addMember(this.groupId, this.m_20148_());
				HomininGroupSavedData.get(server).addMember(this.groupId, candidate.m_20148_());
			}
			server.m_8767_(ParticleTypes.f_123750_, (this.m_20185_() + candidate.m_20185_()) * 0.5, this.m_20186_() + 1.4, (this.m_20189_() + candidate.m_20189_()) * 0.5, 5, 0.3, 0.3, 0.3, 0.0);
		}
	}

	/**
	 * Decides who counts as a rival, and the order of the checks matters. Same-group members and
	 * the own partner are never rivals, while a remembered RIVAL relation makes one.
	 * Neanderthal–Sapiens pairs are otherwise exempt, and any other two hominins in different
	 * groups are rivals; two solitary hominins are not.
	 */
	private boolean isRivalTribeMember(HomininEntity other) {
		if (other == this || !other.m_6084_() || other.m_6162_()) return false;
		if (this.groupId != null && this.groupId.equals(other.groupId)) return false;
		if (this.partnerUuid != null && this.partnerUuid.equals(other.m_20148_())) return false;
		if (this.mind.relationships().relation(other.m_20148_()) == HomininRelationships.Relation.RIVAL) return true;
		if (HomininEntity.canSpeciesBondAndMate(this.species, other.species) && this.species != other.species) return false;
		return this.groupId != null && other.groupId != null && !this.groupId.equals(other.groupId);
	}

	/**
	 * Fights the nearest rival within 18 blocks, marking both sides and every grouped ally within
	 * 16 blocks as RIVAL so the feud persists. It throws spears at 5 to 14 blocks once 20 ticks
	 * have passed since the last attack, and within 2.5 blocks it strikes for 7 with a stone spear
	 * or 4.5 otherwise.
	 */
	private boolean tryTribalWarfare(ServerLevel server) {
		List<HomininEntity> rivals = server.m_6443_(HomininEntity.class, this.m_20191_().m_82400_(18.0), this::isRivalTribeMember);
		if (rivals.isEmpty()) return false;
		HomininEntity target = rivals.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
		if (target == null) return false;
		this.mind.relationships().setRelation(target.m_20148_(), HomininRelationships.Relation.RIVAL);
		target.mind.relationships().setRelation(this.m_20148_(), HomininRelationships.Relation.RIVAL);
		this.mind.setTask(HomininTask.HUNT);

		List<HomininEntity> tribeAllies = server.m_6443_(HomininEntity.class, this.m_20191_().m_82400_(16.0), member -> member != this && member.m_6084_() && !member.m_6162_() && this.groupId != null && this.groupId.equals(member.groupId));
		for (HomininEntity ally : tribeAllies) {
			ally.mind.relationships().setRelation(target.m_20148_(), HomininRelationships.Relation.RIVAL);
		}

		double distSqr = this.m_20280_(target);
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);
		if (distSqr > 6.25) {
			this.m_21573_().m_5624_(target, 1.25);
			if (distSqr >= 25.0 && distSqr <= 196.0 && server.m_46467_() >= this.nextHuntAttackAt + 20L) {
				if (this.m_142582_(target)) {
					this.performSpearThrowAttack(server, target, 6.0F);
					this.nextHuntAttackAt = server.m_46467_();
				}
			}
		} else if (server.m_46467_() >= this.nextHuntAttackAt) {
			this.m_6674_(InteractionHand.MAIN_HAND);
			float dmg = this.m_21205_().m_150930_(ModItems.STONE_SPEAR.get()) ? 7.0F : 4.5F;
			target.m_6469_(this.m_269291_().m_269333_(this), dmg);
			this.m_5496_(SoundEvents.f_12316_, 0.9F, 0.95F);
			this.nextHuntAttackAt = server.m_46467_() + 20L;
		}
		return true;
	}

	/**
	 * Pack hunting targets only mobs from the mesozoic namespace. It excludes hominins,
	 * paleontologists, fossil miners, tagged bosses, mobs with an ark owner, tamed animals and
	 * owned dinosaurs.
	 */
	private boolean isHuntableDinosaurOrModMob(Mob mob) {
		if (mob == null || !mob.m_6084_() || mob instanceof HomininEntity) return false;
		if (mob instanceof PaleontologistEntity || mob instanceof FossilMinerEntity) return false;
		if (mob.getPersistentData().m_128471_("MesozoicArkCaveBoss") || mob.getPersistentData().m_128471_("ArkObeliskRaidBoss") || mob.getPersistentData().m_128403_("ArkOwnerUUID")) return false;
		if (mob instanceof TamableAnimal tamable && tamable.m_21824_()) return false;
		if (mob instanceof Dinosaur dino && dino.hasMesozoicOwner()) return false;

		ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
		if (key == null || !"mesozoic".equals(key.m_135827_())) return false;

		// Big prey is only attacked when at least one ally is around.
		int packSize = 1 + this.m_9236_().m_6443_(
			HomininEntity.class,
			this.m_20191_().m_82400_(16.0),
			ally -> ally != this && ally.m_6084_() && !ally.m_6162_() && (
				(this.groupId != null && this.groupId.equals(ally.groupId))
				|| canSpeciesBondAndMate(this.species, ally.species)
			)
		).size();

		// Mobs whose m_21233_ value is above 80 need at least one adult ally within 16 blocks,
		// from the same group or of a compatible species.
		if (mob.m_21233_() > 80.0F && packSize < 2) return false;
		return true;
	}

	/**
	 * Active in ark worlds, at hunger 35 or more, or for hominins tagged as ark nomads. The
	 * nearest huntable mob within 20 blocks is chased. Spears are thrown at about 4.5 to 15 blocks
	 * once 25 ticks have passed since the last attack, and melee hits land within about 2.7 blocks
	 * every 20 ticks.
	 */
	private boolean tryPackHuntDinosaursAndModMobs(ServerLevel server) {
		boolean inArkOrHungry = ArkEvents.isArkWorld(server) || this.mind.needs().hunger() >= 35 || this.getPersistentData().m_128471_("MesozoicArkNomad");
		if (!inArkOrHungry) return false;

		List<Mob> preys = server.m_6443_(
			Mob.class,
			this.m_20191_().m_82400_(20.0),
			this::isHuntableDinosaurOrModMob
		);
		if (preys.isEmpty()) return false;

		Mob target = preys.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
		if (target == null) return false;

		this.mind.setTask(HomininTask.HUNT);
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);
		double distSqr = this.m_20280_(target);

		if (distSqr > 7.5) {
			this.m_21573_().m_5624_(target, 1.25);
			if (distSqr >= 20.0 && distSqr <= 225.0 && server.m_46467_() >= this.nextHuntAttackAt + 25L && this.m_142582_(target)) {
				this.performSpearThrowAttack(server, target, 7.5F);
				this.nextHuntAttackAt = server.m_46467_();
			}
		} else if (server.m_46467_() >= this.nextHuntAttackAt) {
			this.m_6674_(InteractionHand.MAIN_HAND);
			// Melee deals 8.5 with a stone spear or 5.5 otherwise. A killing hit feeds the hominin
			// and drops 2 cooked meat and 1 hide.
			float base = this.m_21205_().m_150930_(ModItems.STONE_SPEAR.get()) ? 8.5F : 5.5F;
			boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), base);
			this.m_5496_(SoundEvents.f_12313_, 0.9F, 1.0F);
			this.nextHuntAttackAt = server.m_46467_() + 20L;
			if (hit && !target.m_6084_()) {
				this.mind.needs().eat();
				this.m_19983_(new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 2));
				this.m_19983_(new ItemStack(ModItems.DINOSAUR_HIDE.get(), 1));
			}
		}
		return true;
	}

	/**
	 * Launches a new spear projectile of the same type as the held spear, so the held item is not
	 * used up. Aim rises by 0.2 per block of horizontal distance, giving 2 blocks of extra lift
	 * for a target 10 blocks away. It is launched with m_6686_ at 1.6 and 4, and pickup is
	 * disallowed.
	 */
	private void performSpearThrowAttack(ServerLevel server, LivingEntity target, float damage) {
		this.m_6674_(InteractionHand.MAIN_HAND);
		this.m_5496_(SoundEvents.f_12520_, 0.85F, 1.1F);
		ItemStack spearStack = this.m_21205_().m_150930_(ModItems.STONE_SPEAR.get()) ? new ItemStack(ModItems.STONE_SPEAR.get()) : new ItemStack(ModItems.WOODEN_SPEAR.get());
		ThrownSpearEntity spearProj = new ThrownSpearEntity(server, this, spearStack);

		double dx = target.m_20185_() - this.m_20185_();
		double dy = target.m_20227_(0.3333333333333333) - spearProj.m_20186_();
		double dz = target.m_20189_() - this.m_20189_();
		double horiz = Math.sqrt(dx * dx + dz * dz);
		spearProj.m_6686_(dx, dy + horiz * 0.2, dz, 1.6F, 4.0F);
		spearProj.m_36781_(damage);
		spearProj.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
		server.m_7967_(spearProj);
	}

	/**
	 * Every 200 ticks a persistent counter advances; on the twelfth step, so every 2400 ticks, it
	 * resets and the hominin migrates or settles. With a tent within 14 blocks it sets out 24 to
	 * 41 blocks in a random direction. Otherwise it founds a camp with a tent, a stocked chest and
	 * a campfire.
	 */
	private void tryNomadicMigrationAndSettlement(ServerLevel server) {
		if (f_19797_ % 200 != 0) return;
		// After 12 checks the hominin either wanders away from a nearby tent or settles a new camp.
		CompoundTag data = this.getPersistentData();
		int nomadSteps = data.m_128451_("MesozoicNomadSteps") + 1;
		data.m_128405_("MesozoicNomadSteps", nomadSteps);
		if (nomadSteps < 12) return;
		data.m_128405_("MesozoicNomadSteps", 0);

		BlockPos current = this.m_20183_();
		if (!server.m_46805_(current)) return;
		boolean hasNearbyTent = this.nearestBlock(ModBlocks.PALEOLITHIC_TENT.get(), 14) != null;
		if (hasNearbyTent) {
			double angle = server.f_46441_.m_188500_() * Math.PI * 2.0;
			// m_188503_(18) gives 0 to 17, so the distance is 24 to 41 blocks.
			int dist = 24 + server.f_46441_.m_188503_(18);
			BlockPos dest = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, current.m_7918_((int) Math.round(Math.cos(angle) * dist), 0, (int) Math.round(Math.sin(angle) * dist)));
			// The destination becomes home as soon as the walk starts, when m_76178_ holds for its
			// fluid.
			if (server.m_46805_(dest) && server.m_6425_(dest).m_76178_()) {
				this.m_21573_().m_26519_((double) dest.m_123341_() + 0.5, dest.m_123342_(), (double) dest.m_123343_() + 0.5, 1.05);
				this.home = dest;
			}
			return;
		}

		BlockPos site = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, current);
		// A site whose fluid fails m_76178_, that lies at or below the m_5736_ height, or whose
		// block below fails m_60783_ on its UP face is rejected until the next twelfth step.
		if (!server.m_6425_(site).m_76178_() || site.m_123342_() <= server.m_5736_()) return;
		if (!server.m_8055_(site.m_7495_()).m_60783_(server, site.m_7495_(), Direction.UP)) return;

		// Settling founds a group if needed. It registers a tent 2 blocks along +x as shelter and
		// home, sets a stocked chest 2 blocks along -x, and places a campfire at the site.
		if (this.groupId == null) this.groupId = UUID.randomUUID();
		var groups = HomininGroupSavedData.get(server);
		groups.addMember(this.groupId, this.m_20148_());
		BlockPos tentPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, site.m_7918_(2, 0, 0));
		if ((server.m_8055_(tentPos).m_60795_() || server.m_8055_(tentPos).m_247087_()) && server.m_8055_(tentPos.m_7495_()).m_60783_(server, tentPos.m_7495_(), Direction.UP)) {
			server.m_7731_(tentPos, (ModBlocks.PALEOLITHIC_TENT.get()).m_49966_(), 3);
			if (server.m_7702_(tentPos) instanceof PaleolithicTentBlockEntity tentBe) {
				tentBe.setOwnerGroupId(this.groupId);
			}
			groups.registerShelter(this.groupId, tentPos);
			this.home = tentPos;
			groups.setHome(this.groupId, tentPos);
		}
		BlockPos chestPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, site.m_7918_(-2, 0, 0));
		if ((server.m_8055_(chestPos).m_60795_() || server.m_8055_(chestPos).m_247087_()) && server.m_8055_(chestPos.m_7495_()).m_60783_(server, chestPos.m_7495_(), Direction.UP)) {
			server.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
			if (server.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
				chest.m_6836_(0, new ItemStack(ModItems.STONE_SPEAR.get(), 1));
				chest.m_6836_(1, new ItemStack(Items.f_42484_, 8));
				chest.m_6836_(2, new ItemStack(Items.f_41832_, 16));
				chest.m_6836_(3, new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 6));
				chest.m_6836_(4, new ItemStack(ModItems.DINOSAUR_HIDE.get(), 4));
				chest.m_6836_(5, new ItemStack(ModItems.PLANT_FIBER.get(), 10));
				chest.m_6836_(6, new ItemStack(Items.f_42000_, 8));
			}
		}
		if ((server.m_8055_(site).m_60795_() || server.m_8055_(site).m_247087_()) && server.m_8055_(site.m_7495_()).m_60783_(server, site.m_7495_(), Direction.UP)) {
			server.m_7731_(site, Blocks.f_50683_.m_49966_(), 3);
			// Only the campfire is registered here; the chest is not registered as group storage,
			// whose checks in this file look for a BarrelBlockEntity.
			groups.registerCampfire(this.groupId, site);
		}
	}

	/**
	 * Sounds come from FaunaAudio, looked up by event name.
	 */
	@Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
	@Override protected SoundEvent m_7975_(DamageSource source) { return FaunaAudio.sound(this, "hurt"); }
	@Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }
	@Override public void m_8032_() { FaunaAudio.ambient(this); }
	@Override public int m_8100_() { return 40; }

}

package com.renlano.mesozoic.hominin;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.Stage9FaunaEntity;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;
import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.registries.ForgeRegistries;

public final class HomininEntity extends PathfinderMob {
    private static final int GROUP_RADIUS = 18;
    private static final int GROUP_LIMIT = 8;
    private static final int PERCEPTION_INTERVAL = 200;
    private static final int THINK_INTERVAL = 20;

    private final PaleoMind mind = new PaleoMind();
    private ItemStack carriedResource = ItemStack.f_41583_;

    private static final EntityDataAccessor<String> DATA_SPECIES_ID =
            SynchedEntityData.m_135353_(HomininEntity.class, EntityDataSerializers.f_135030_);

    private HomininSpecies species = HomininSpecies.HOMO_HEIDELBERGENSIS;
    @Nullable private UUID groupId;
    @Nullable private BlockPos home;
    private long nextSocialAt;
    private long nextTentSiteCheckAt;
    private long nextCampfireSiteCheckAt;
    private long nextStorageSiteCheckAt;
    private long nextPreySearchAt;
    private long nextHuntAttackAt;
    @Nullable private UUID huntTargetId;
    @Nullable private HomininWorkOrder workOrder;
    private long nextTechnologyCheckAt;
    private long nextBootstrapProcessingCheckAt;
    private long nextBootstrapRecipeDemandCheckAt;
    private boolean cachedBootstrapNeedsLog;
    private long nextNaturalResourceSearchAt;
    @Nullable private BlockPos naturalResourceTarget;
    private long nextNaturalStickSourceCheckAt;
    private boolean cachedNaturalStickSourceNearby;
    private long nextCultivationCheckAt;
    private long nextCropSearchAt;
    @Nullable private BlockPos cropTarget;
    private static final int NATURAL_RESOURCE_RADIUS = 8;
    private static final int NATURAL_RESOURCE_SEARCH_COOLDOWN = 200;
    private static final int FIRST_TENT_LEATHER_RADIUS = 32;

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SPECIES_ID, HomininSpecies.HOMO_HEIDELBERGENSIS.id());
    }

    private int generation = 1;
    @Nullable private UUID motherUuid;
    @Nullable private UUID fatherUuid;
    @Nullable private UUID partnerUuid;
    private int ageTicks = 480000;
    /**
     * Half of Long.MIN_VALUE (-2^62), so subtracting it from any game time below 2^62 stays
     * positive without overflow.
     */
    private long lastReproductionTime = -4611686018427387904L;

    public int generation() { return generation; }
    /**
     * Generation never goes below 1.
     */
    public void setGeneration(int g) { generation = Math.max(1, g); }
    @Nullable public UUID motherUuid() { return motherUuid; }
    public void setMotherUuid(@Nullable UUID id) { motherUuid = id; }
    @Nullable public UUID fatherUuid() { return fatherUuid; }
    public void setFatherUuid(@Nullable UUID id) { fatherUuid = id; }
    @Nullable public UUID partnerUuid() { return partnerUuid; }
    public void setPartnerUuid(@Nullable UUID id) { partnerUuid = id; }
    public int ageTicks() { return ageTicks; }
    public void setAgeTicks(int ticks) { ageTicks = Math.max(0, ticks); }

    @Override
    public boolean m_6162_() {
        // Counts as a baby below half the 480000 cap. A new entity starts at the cap, so it is
        // adult unless setAgeTicks lowers it.
        return ageTicks < 240000;
    }

    public int reservedWorkItemCount() {
        // Sums the stack sizes of the work order's items. Returns 0 when there is no order.
        return workOrder == null ? 0 : workOrder.m_280657_().stream().mapToInt(ItemStack::m_41613_).sum();
    }

    public HomininEntity(EntityType<? extends HomininEntity> type, Level level) {
        super(type, level);
        // Evitam fogo e lava ao traçar caminhos
        this.m_21441_(BlockPathTypes.DANGER_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.LAVA, -1.0F);

        // Every hominin starts with these four. The species loadout may add more.
        mind.learn(HomininKnowledge.STONE_TOOL);
        mind.learn(HomininKnowledge.FIRE_MAKING);
        mind.learn(HomininKnowledge.SHELTER_BUILDING);
        mind.learn(HomininKnowledge.COOPERATIVE_HUNTING);

    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 24.0)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Flees from predators with the same priority as following the leader.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<Mob>(this, Mob.class, 10.0F, 1.25D, 1.45D,
                living -> living instanceof Mob mob && isPredator(mob)));
        this.f_21345_.m_25352_(1, new HomininRecruitment.FollowTribeLeaderGoal(this));
        this.f_21345_.m_25352_(2, new HomininRecruitment.PatrolBaseGoal(this));
        this.f_21345_.m_25352_(2, new MindGoal());
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    private static boolean isPredator(Mob mob) {
        // Mounts and owned dinosaurs are excluded before any diet or category test, so they are
        // never avoided.
        if (mob.getPersistentData().m_128471_("MesozoicTribalCavalryMount")) return false;
        if (mob instanceof Dinosaur dino && dino.hasMesozoicOwner()) return false;
        if (mob instanceof Stage9FaunaEntity fauna) {
            return fauna.getSpecies().profile().diet() == Diet.CARNIVORE;
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // With no registry key, only the monster category decides.
        if (key == null) return mob.m_6095_().m_20674_() == MobCategory.MONSTER;
        String id = key.m_135815_();
        // Only the id path is compared, so these names match under any namespace.
        return mob.m_6095_().m_20674_() == MobCategory.MONSTER
                || id.equals("tyrannosaurus") || id.equals("smilodon") || id.equals("dire_wolf");
    }

    public PaleoMind mind() {
        return mind;
    }

    public HomininSpecies species() {
        if (this.m_9236_().f_46443_) {
            // The client has only the synced id. The server reads the field, which setSpecies
            // keeps in step with it.
            return HomininSpecies.byId(this.f_19804_.m_135370_(DATA_SPECIES_ID));
        }
        return species;
    }

    public void setSpecies(HomininSpecies value) {
        // Null falls back to the default species, so the synced id is never null.
        this.species = value == null ? HomininSpecies.HOMO_HEIDELBERGENSIS : value;
        this.f_19804_.m_135381_(DATA_SPECIES_ID, this.species.id());
    }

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
                // Neanderthals get 36 max health and are healed to it, and base damage 6. Each
                // step is skipped if the attribute is absent.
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
            default -> this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOODEN_SPEAR.get()));
        }
    }

    public void establishPaleolithicVillage(ServerLevel server, BlockPos center) {
        // Reuses an existing group, so an already grouped hominin founds the village for its own
        // group.
        if (groupId == null) groupId = UUID.randomUUID();
        HomininGroupSavedData data = HomininGroupSavedData.get(server);
        data.addMember(groupId, this.m_20148_());
        BlockPos surfaceCenter = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center);
        data.setCampSite(groupId, server.m_46472_().m_135782_(), surfaceCenter, surfaceCenter.m_7918_(5, -1, 0));

        // Fogueira central
        if (server.m_8055_(surfaceCenter).m_247087_() || server.m_8055_(surfaceCenter).m_60795_()) {
            server.m_7731_(surfaceCenter, Blocks.f_50683_.m_49966_(), 3);
            data.registerCampfire(groupId, surfaceCenter);
        }
        // Assentos ao redor da fogueira
        int[][] seats = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}};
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
            // The smoker is placed but not registered with the group.
            server.m_7731_(smokerPos, Blocks.f_50619_.m_49966_(), 3);
        }
        // Barril de armazenamento comunitário
        BlockPos barrelPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(3, 0, 2));
        if (server.m_8055_(barrelPos).m_60795_() || server.m_8055_(barrelPos).m_247087_()) {
            server.m_7731_(barrelPos, Blocks.f_50618_.m_49966_(), 3);
            data.registerStorage(groupId, barrelPos);
            // Slots 0 to 3 are set directly and overwrite any contents. This is skipped if the
            // block entity is not a barrel.
            if (server.m_7702_(barrelPos) instanceof BarrelBlockEntity barrel) {
                barrel.m_6836_(0, new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 6));
                barrel.m_6836_(1, new ItemStack(ModItems.WILD_BARLEY_GRAIN.get(), 8));
                barrel.m_6836_(2, new ItemStack(ModItems.STONE_SPEAR.get(), 1));
                barrel.m_6836_(3, new ItemStack(ModItems.BIO_FOSSIL.get(), 2));
            }
        }
        // Três barracas ao redor do centro
        int[][] tentOffsets = {{-5, 0}, {5, 0}, {0, 5}};
        for (int[] off : tentOffsets) {
            BlockPos tentPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_(off[0], 0, off[1]));
            // A tent also needs a sturdy top face below it. The first tent placed becomes this
            // entity's home.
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
        for (int i = 0; i < clanSpecies.length; i++) {
            HomininEntity member = ModEntities.HOMININ.get().m_20615_(server);
            // If creation fails, that member is skipped and the loop continues.
            if (member != null) {
                // Members sit on a radius-3 ring turned 0.4 rad off the axes. For example, i=0
                // rounds to (3, 1) and i=1 to (-1, 3).
                double angle = (Math.PI / 2.0D) * i + 0.4D;
                BlockPos mPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceCenter.m_7918_((int)Math.round(Math.cos(angle) * 3.0), 0, (int)Math.round(Math.sin(angle) * 3.0)));
                member.m_7678_(mPos.m_123341_() + 0.5, mPos.m_123342_(), mPos.m_123343_() + 0.5, server.f_46441_.m_188501_() * 360f, 0f);
                member.setSpecies(clanSpecies[i]);
                member.equipSpeciesLoadout();
                member.setGroupId(groupId);
                // Without any tent, members use the surface center as home.
                member.home = home != null ? home : surfaceCenter;
                server.m_7967_(member);
                data.addMember(groupId, member.m_20148_());
            }
        }
    }

    @Nullable public UUID groupId() { return groupId; }
    public void setGroupId(@Nullable UUID value) { groupId = value; }
    public ItemStack carriedResource() { return carriedResource; }
    /**
     * Stores a copy, so later changes to the caller's stack do not affect it. Null becomes the
     * empty stack.
     */
    public void setCarriedResource(ItemStack stack) { carriedResource = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); }
    @Nullable public BlockPos home() { return home; }

    public void refreshSocialContext() { if (!m_9236_().f_46443_) formOrJoinGroup(); }

    public boolean hasNearbyGroupMember() {
        // Without a group id this is always false. Only living members other than this one within
        // 8 blocks count.
        return groupId != null && !m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(8.0),
                other -> other != this && other.m_6084_() && groupId.equals(other.groupId)).isEmpty();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || !m_6084_()) return;

        // The flag lives in persistent data, so the species roll happens once per entity and is
        // not repeated after a reload.
        if (!this.getPersistentData().m_128471_("MesozoicHomoInitialized")) {
            this.getPersistentData().m_128379_("MesozoicHomoInitialized", true);
            // Only rolls when nothing is held and the species is still the default. Clan members
            // that were already given a species and loadout keep them.
            if (this.m_21205_().m_41619_() && species == HomininSpecies.HOMO_HEIDELBERGENSIS) {
                HomininSpecies[] pool = HomininSpecies.values();
                if (m_9236_().m_204166_(m_20183_()).m_203334_().m_198904_(m_20183_())) {
                    setSpecies(HomininSpecies.HOMO_NEANDERTHALENSIS);
                } else {
                    // floorMod keeps the index non-negative even when the UUID hash is negative.
                    // The same UUID always yields the same species.
                    setSpecies(pool[Math.floorMod(m_20148_().hashCode(), pool.length)]);
                }
                equipSpeciesLoadout();
            }
        }

        // Ages up to the cap and no further. setAgeTicks clamps only the lower bound.
        if (ageTicks < 480000) ageTicks++;

        // Needs update every 100 ticks. Perception and the flee recheck fall on the same tick at
        // multiples of 200, and perception runs first.
        if (f_19797_ % 100 == 0) mind.needs().tick(m_9236_().m_46461_(), hasNearbyGroupMember());
        if (f_19797_ % PERCEPTION_INTERVAL == 0) perceive();
        if (f_19797_ % PERCEPTION_INTERVAL == 0) preserveDemandedFirstTentLeather();
        if (f_19797_ % THINK_INTERVAL == 0) recheckFleeSafety();
        if (f_19797_ % THINK_INTERVAL == 0 && m_9236_() instanceof ServerLevel serverLevel) tickAdvancedArkAndNomadBehavior(serverLevel);
    }

    private void recheckFleeSafety() {
        if (mind.task() != HomininTask.FLEE) return;
        boolean immediateThreat = !m_9236_().m_6443_(Mob.class, m_20191_().m_82400_(10.0),
                mob -> mob != this && isPredator(mob)).isEmpty();
        // A remaining threat keeps the flee task. Once it is gone, the task resets to idle and the
        // current path is dropped.
        if (immediateThreat) preserveDemandedFirstTentLeather();
        else { mind.setTask(HomininTask.IDLE); m_21573_().m_26573_(); }
    }

    private void perceive() {
        long now = m_9236_().m_46467_();
        Mob danger = m_9236_().m_6443_(Mob.class, m_20191_().m_82400_(10.0),
                mob -> mob != this && isPredator(mob)).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        boolean threatened = danger != null;
        // While no predator is in range, safety drops by 25 per perception: 100, 75, 50, 25, 0
        // over 800 ticks, then stays at 0.
        mind.needs().setSafety(threatened ? 100 : Math.max(0, mind.needs().safety() - 25));
        if (threatened) {
            mind.setTask(HomininTask.FLEE);
            mind.memory().rememberDanger(danger.m_20183_(), now);
            // The cast holds because perceive is only reached from the tick after the client-side
            // return.
            if (groupId != null) HomininGroupSavedData.get((ServerLevel) m_9236_()).communicate(groupId, HomininGroupSavedData.Signal.DANGER, danger.m_20183_(), now);
        }
        BlockPos water = nearestBlock(Blocks.f_49990_, 7);
        if (water != null) mind.memory().rememberWater(water, now);
        BlockPos berry = nearestRipeBerry(7);
        if (berry != null) mind.memory().rememberFood(berry, now);
        formOrJoinGroup(); shareLocalKnowledge(); updateGroupData(now, water, berry);
        if (home == null) chooseShelter();
    }

    @Nullable
    private BlockPos nearestBlock(Block block, int radius) {
        BlockPos origin = m_20183_(); BlockPos best = null; double bestDistance = Double.MAX_VALUE;
        // Scans a box of radius blocks horizontally and only 2 up or down; radius 7 gives 15 x 5 x
        // 15 = 1125 positions.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -2, -radius), origin.m_7918_(radius, 2, radius))) {
            // Skips unloaded chunks so the scan never loads them.
            if (m_9236_() instanceof ServerLevel server && !server.m_46805_(pos)) continue;
            if (!m_9236_().m_8055_(pos).m_60713_(block)) continue;
            double distance = pos.m_203198_(m_20185_(), m_20186_(), m_20189_());
            // The iterator reuses one mutable position, so the best hit must be copied. On equal
            // distance the first position found is kept.
            if (distance < bestDistance) { bestDistance = distance; best = pos.m_7949_(); }
        }
        return best;
    }

}

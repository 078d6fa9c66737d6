// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidType;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_;
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public float f_19789_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public boolean f_19812_;
    public boolean f_19850_;
    public boolean f_19794_;
    public int f_19802_;
    public float f_19787_;
    public float f_19867_;
    protected boolean f_19798_;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private float maxUpStep = 0.6F;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean noGravity;
    private boolean invulnerable;
    /**
     * These flags, the name, the pose, air and frozen ticks are plain fields here, while the game
     * keeps them in synched entity data so that clients see changes.
     */
    private boolean invisible;
    private boolean silent;
    private boolean glowing;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean customNameVisible;
    private int ticksFrozen;
    @Nullable
    private Component customName;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Entity vehicle;
    private CompoundTag persistentData;

    /**
     * Neither Forge's EntityConstructing event fires nor are capabilities gathered in this
     * constructor, unlike Forge's Entity.
     */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19820_ = UUID.randomUUID();
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6F, 1.8F);
        this.bb = makeBox(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.airSupply = m_6062_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
    }

    // ---- type, level, identity

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    /** The client gives the entity it spawns from the server's spawn packet the server entity's id. */
    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    protected abstract void m_8097_();

    public void m_7350_(EntityDataAccessor<?> key) {
    }

    // ---- position

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20227_(double scale) {
        return y + (double) m_20206_() * scale;
    }

    public double m_20188_() {
        return y + eyeHeight;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /**
     * Ignores partialTicks and gives the current eye position, where the game interpolates from
     * the previous tick's position.
     */
    public Vec3 m_20299_(float partialTicks) {
        return m_146892_();
    }

    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        this.bb = m_142242_();
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
    }

    public Vec3 m_20318_(float partialTicks) {
        double px = f_19854_ + (x - f_19854_) * partialTicks;
        double py = f_19855_ + (y - f_19855_) * partialTicks;
        double pz = f_19856_ + (z - f_19856_) * partialTicks;
        return new Vec3(px, py, pz);
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    // ---- rotation

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    protected void m_19915_(float yRot, float xRot) {
        m_146922_(yRot % 360.0F);
        m_146926_(xRot % 360.0F);
    }

    public Vec3 m_20289_(float partialTicks) {
        return m_20171_(m_146909_() - 90.0F, m_146908_());
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    /**
     * Both this and the vector above ignore partialTicks and use the current rotation, where the
     * game interpolates the rotation between ticks.
     */
    public Vec3 m_20252_(float partialTicks) {
        return m_20171_(m_146909_(), m_146908_());
    }

    protected final Vec3 m_20171_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Direction m_6350_() {
        int quarter = Math.floorMod((int) Math.floor(m_146908_() / 90.0F + 0.5F), 4);
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    // ---- motion

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
    }

    public void m_19920_(float speed, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7D) {
            return;
        }
        Vec3 dir = (len > 1.0D ? input.m_82541_() : input).m_82490_(speed);
        double sin = Math.sin(m_146908_() * (Math.PI / 180.0D));
        double cos = Math.cos(m_146908_() * (Math.PI / 180.0D));
        m_20256_(m_20184_().m_82520_(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_,
                dir.f_82481_ * cos + dir.f_82479_ * sin));
    }

    public void m_6478_(MoverType type, Vec3 delta) {
        // No physics (f_19794_): the entity goes where it is pushed; f_19812_ only marks a new impulse.
        if (f_19794_) {
            m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
            return;
        }
        // Unlike the game's collision, only the block at the destination is checked, and only when
        // moving down, landing on its top; sideways moves pass through blocks, step height is not
        // used and fall distance is not accumulated.
        double nx = x + delta.f_82479_;
        double ny = y + delta.f_82480_;
        double nz = z + delta.f_82481_;
        boolean landed = false;
        if (delta.f_82480_ < 0.0D && level != null) {
            BlockPos below = BlockPos.m_274561_(nx, ny, nz);
            BlockState state = level.m_8055_(below);
            if (state != null && !state.m_60795_() && !state.m_60812_(level, below).m_83281_()) {
                ny = below.m_123342_() + 1.0D;
                landed = true;
            }
        }
        double walked = Math.sqrt((nx - x) * (nx - x) + (nz - z) * (nz - z));
        m_6034_(nx, ny, nz);
        this.f_19787_ += (float) walked * 0.6F;
        this.f_19863_ = landed;
        if (landed) {
            m_20256_(new Vec3(m_20184_().f_82479_, 0.0D, m_20184_().f_82481_));
            m_6853_(true);
        } else if (delta.f_82480_ != 0.0D) {
            m_6853_(false);
        }
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    // ---- distances

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- size and box

    public AABB m_20191_() {
        return bb;
    }

    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    protected AABB m_142242_() {
        return makeBox(x, y, z);
    }

    private AABB makeBox(double x, double y, double z) {
        EntityDimensions d = dimensions != null ? dimensions : EntityDimensions.m_20395_(0.6F, 1.8F);
        double hw = d.f_20377_ / 2.0D;
        return new AABB(x - hw, y, z - hw, x + hw, y + d.f_20378_, z + hw);
    }

    public AABB m_6921_() {
        return m_20191_();
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type != null ? type.m_20680_() : dimensions;
    }

    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public float m_20192_() {
        return eyeHeight;
    }

    public void m_6210_() {
        this.dimensions = m_6972_(m_20089_());
        this.eyeHeight = m_6380_(m_20089_(), dimensions);
        this.bb = m_142242_();
    }

    public boolean m_6783_(double distanceSq) {
        return true;
    }

    // ---- pose and flags

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    public boolean m_217003_(Pose pose) {
        return this.pose == pose;
    }

    public boolean m_6067_() {
        return pose == Pose.SWIMMING;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    /** The client reports its sprint key to the server, which sets it here. */
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** Set from the client's sneak key as its input reaches the server. */
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return m_20089_() == Pose.CROUCHING;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6109_() {
        return !level.f_46443_;
    }

    // ---- fluids, fire, air

    public boolean m_20069_() {
        return f_19798_;
    }

    public boolean m_20072_() {
        return m_20069_();
    }

    public boolean m_20071_() {
        return m_20069_();
    }

    public boolean m_5842_() {
        return f_19798_ && level != null
                && level.m_6425_(BlockPos.m_274561_(x, m_20188_(), z)).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Counts whole fluid blocks upward from the feet, at most four above, and measures to the top
     * of the last one, whereas the game measures only within the blocks the box touches and reads
     * each fluid block's own height; with y at 64.2 and water from 64 to 70, this gives 69 - 64.2
     * = 4.8, while the game gives about 1.8 for a 1.8-tall box.
     */
    public double m_204036_(TagKey<Fluid> fluid) {
        if (level == null) {
            return 0.0D;
        }
        BlockPos feet = m_20183_();
        if (!level.m_6425_(feet).m_205070_(fluid)) {
            return 0.0D;
        }
        BlockPos top = feet;
        for (int i = 0; i < 4 && level.m_6425_(top.m_7494_()).m_205070_(fluid); ++i) {
            top = top.m_7494_();
        }
        return top.m_123342_() + 1.0D - y;
    }

    public boolean isEyeInFluidType(FluidType type) {
        return type == ForgeMod.WATER_TYPE.get() && m_5842_();
    }

    public boolean m_20077_() {
        return false;
    }

    private void updateInWater() {
        if (level == null) {
            return;
        }
        this.f_19798_ = level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Ignores fire immunity, which the game checks first, so a fire-immune type still reads as
     * burning while the counter is positive.
     */
    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /**
     * Forge's Entity here shortens the time for a living entity by its Fire Protection
     * enchantment; this stub applies the full seconds times 20.
     */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) {
            m_7311_(ticks);
        }
    }

    public void m_20095_() {
        m_7311_(0);
    }

    public int m_146888_() {
        return ticksFrozen;
    }

    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int m_146891_() {
        return 140;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public boolean m_6000_(double camX, double camY, double camZ) {
        double dx = x - camX;
        double dy = y - camY;
        double dz = z - camZ;
        return m_6783_(dx * dx + dy * dy + dz * dz);
    }

    public int m_20146_() {
        return airSupply;
    }

    public void m_20301_(int air) {
        this.airSupply = air;
    }

    public int m_6062_() {
        return 300;
    }

    // ---- names

    public Component m_7755_() {
        Component name = m_7770_();
        return name != null ? name : m_6095_() != null ? m_6095_().m_20676_() : Component.m_237113_("entity");
    }

    /**
     * Returns the plain name; the game also applies team formatting and adds a hover tooltip.
     */
    public Component m_5446_() {
        return m_7755_();
    }

    public boolean m_8077_() {
        return customName != null;
    }

    @Nullable
    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    // ---- life

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    protected void m_142467_(RemovalReason reason) {
        if (removalReason == null) {
            this.removalReason = reason;
        }
        if (reason.m_146965_()) {
            m_20153_();
        }
        if (vehicle != null) {
            m_8127_();
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) {
            this.f_19864_ = true;
        }
        return false;
    }

    /**
     * Skips the game's check of the damage type tag that bypasses invulnerability, so even such
     * sources, like falling out of the world, do not hurt an invulnerable entity here.
     */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !(source.m_7639_() instanceof Player p && p.m_7500_());
    }

    public void m_7822_(byte event) {
    }

    // ---- ticking

    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.f_19867_ = f_19787_;
        updateInWater();
        // Fire only counts down here, while the game hurts a burning entity once a second.
        if (remainingFireTicks > 0) {
            if (f_19798_) {
                remainingFireTicks = 0;
            } else {
                remainingFireTicks--;
            }
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        this.f_19797_++;
        if (vehicle != null) {
            // As in the game's rideTick, a passenger carries no motion of its own.
            m_20256_(Vec3.f_82478_);
            vehicle.m_7332_(this);
        }
    }

    // ---- interaction

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_6452_(ServerPlayer player) {
    }

    public void m_6457_(ServerPlayer player) {
    }

    /**
     * Plays nothing; the game plays the sound at the entity unless it is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    @Nullable
    public ItemEntity m_19998_(ItemLike item) {
        return m_19983_(new ItemStack(item));
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        // Adds the item to the level at once; Forge's version first puts it in the entity's
        // captured-drops list when one is active, which is how death drops reach the drops event.
        if (stack.m_41619_() || level == null || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    // ---- riding

    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(passengers);
    }

    @Nullable
    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    public Entity m_20201_() {
        Entity root = this;
        while (root.m_20159_()) {
            root = root.m_20202_();
        }
        return root;
    }

    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    public boolean m_20329_(Entity target) {
        return m_7998_(target, false);
    }

    public boolean m_7998_(Entity target, boolean force) {
        if (target == this || target == vehicle) {
            return false;
        }
        for (Entity e = target; e != null; e = e.vehicle) {
            if (e == this) {
                return false;
            }
        }
        if (!force && !target.m_7310_(this)) {
            return false;
        }
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityMountEvent(this, target, m_9236_(), true))) {
            return false;
        }
        if (m_20159_()) {
            m_8127_();
        }
        m_20124_(Pose.STANDING);
        this.vehicle = target;
        target.m_20348_(this);
        return true;
    }

    /** Leaves the vehicle unless a listener cancels Forge's EntityMountEvent for the dismount. */
    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityMountEvent(this, old, m_9236_(), false))) {
                return;
            }
            this.vehicle = null;
            old.m_20351_(this);
        }
    }

    public void m_20153_() {
        for (int i = passengers.size() - 1; i >= 0; i--) {
            passengers.get(i).m_8127_();
        }
    }

    /**
     * Always appends, whereas on the server the game puts a player passenger first unless the
     * first passenger is already a player.
     */
    protected void m_20348_(Entity passenger) {
        if (passenger.m_20202_() != this) {
            throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        }
        passengers.add(passenger);
    }

    protected void m_20351_(Entity passenger) {
        if (passenger.m_20202_() == this) {
            throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
        }
        passengers.remove(passenger);
    }

    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    public void m_7332_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    protected void m_19956_(Entity passenger, MoveFunction move) {
        if (m_20363_(passenger)) {
            double py = m_20186_() + m_6048_() + passenger.m_6049_();
            move.m_20372_(passenger, m_20185_(), py, m_20189_());
        }
    }

    public double m_6048_() {
        return (double) dimensions.f_20378_ * 0.75D;
    }

    public double m_6049_() {
        return 0.0D;
    }

    public Vec3 m_7688_(LivingEntity passenger) {
        return new Vec3(x, bb.f_82292_, z);
    }

    // ---- save and load

    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation are written as separate named numbers and the tags as an
        // index-keyed compound, where the game writes the lists Pos, Motion, Rotation and Tags and
        // stores the custom name as a JSON component rather than plain text.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        Vec3 motion = m_20184_();
        tag.m_128347_("MotionX", motion.f_82479_);
        tag.m_128347_("MotionY", motion.f_82480_);
        tag.m_128347_("MotionZ", motion.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) {
            tag.m_128359_("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        if (silent) {
            tag.m_128379_("Silent", true);
        }
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (glowing) {
            tag.m_128379_("Glowing", true);
        }
        if (!tags.isEmpty()) {
            CompoundTag tagList = new CompoundTag();
            int i = 0;
            for (String t : tags) {
                tagList.m_128359_(Integer.toString(i++), t);
            }
            tag.m_128365_("Tags", tagList);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        m_146922_(tag.m_128457_("Yaw"));
        m_146926_(tag.m_128457_("Pitch"));
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) {
            this.airSupply = tag.m_128451_("Air");
        }
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            this.f_19820_ = tag.m_128342_("UUID");
        }
        this.customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        this.customNameVisible = tag.m_128471_("CustomNameVisible");
        this.silent = tag.m_128471_("Silent");
        this.noGravity = tag.m_128471_("NoGravity");
        this.glowing = tag.m_128471_("Glowing");
        tags.clear();
        if (tag.m_128441_("Tags")) {
            CompoundTag tagList = tag.m_128469_("Tags");
            for (String k : tagList.m_128431_()) {
                tags.add(tagList.m_128461_(k));
            }
        }
        if (tag.m_128441_("ForgeData")) {
            this.persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // ---- Forge additions

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /**
     * Always empty: capabilities attached through Forge's AttachCapabilitiesEvent are never
     * gathered here, so every lookup misses.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public void invalidateCaps() {
    }

    public void reviveCaps() {
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }
}

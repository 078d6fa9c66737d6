/*
 * Defines a rideable flying creature built around a five-state flight mode kept in synced entity
 * data, so the mode the server picks also reaches clients for animation. The server-side tick runs
 * biology and evicts any passenger other than the living owner of an adult. It drops out of flight
 * in water. It then either turns the owner's input into velocity or leaves the autonomous
 * FlightGoal to run the takeoff, flying, gliding and landing cycle. Both paths steer by writing
 * velocity directly, and the airborne movement override applies only that velocity with 0.94 drag
 * per tick. Each mode change goes through mode(), which resets the mode timer, clears the flight
 * target and sets gravity, while groundY() supplies the surface height for cruise altitude and
 * landing decisions.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.EnumSet;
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
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * AnhangueraEntity — pterossauro.
 * <p>
 * Modos de voo: GROUNDED, TAKEOFF, FLYING, GLIDING, LANDING.
 * O dono adulto pode montar (shift + mão vazia) e controlar o voo.
 */
public class AnhangueraEntity extends PathfinderMob implements FlyingAnimal, Dinosaur
{
    // ── Identidade & modos ──
    public enum FlightMode { GROUNDED, TAKEOFF, FLYING, GLIDING, LANDING }

    /**
     * Stores the FlightMode ordinal, and flightMode() indexes FlightMode.values() with it, so it
     * must only ever hold a valid ordinal.
     */
    private static final EntityDataAccessor<Integer> FLIGHT_MODE =
        SynchedEntityData.m_135353_(AnhangueraEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced baby flag read by m_6162_. It drives dimensions and model scale and is written by
     * setVisualBaby, apart from biology.setBaby.
     */
    private static final EntityDataAccessor<Boolean> IS_BABY =
        SynchedEntityData.m_135353_(AnhangueraEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> COMPANION_FLAGS =
        SynchedEntityData.m_135353_(AnhangueraEntity.class, EntityDataSerializers.f_135028_);
    /**
     * World time of the last hit that landed. It defaults to -100 so the 18-tick attack window in
     * isAttackAnimating starts closed.
     */
    private static final EntityDataAccessor<Long> ATTACK_START =
        SynchedEntityData.m_135353_(AnhangueraEntity.class, EntityDataSerializers.f_244073_);

    /**
     * Companion flags live in one synced int that is always read and replaced as a whole.
     */
    @Override public int companionFlags()           { return f_19804_.m_135370_(COMPANION_FLAGS); }
    @Override public void companionFlags(int flags) { f_19804_.m_135381_(COMPANION_FLAGS, flags); }

    // ── Estado ──
    @Nullable private UUID mesozoicOwnerUuid;
    /**
     * Biology state owned by this entity. Its tick, feeding, status checks and NBT save and load
     * are all driven from the methods below.
     */
    private final BiologicalData biology = new BiologicalData(this);
    /**
     * Ticks since the last mode change. Both mode() and the FLIGHT_MODE data callback reset it,
     * and it counts on client and server because the increment comes before the client return in
     * the tick.
     */
    private int modeTicks;
    /**
     * Consecutive airborne ticks across all non-grounded modes. It resets only when grounded, so
     * it limits a whole flight rather than one mode.
     */
    private int flightTicks;
    /**
     * Countdown until the autonomous target is picked again. chooseFlightTarget sets it, and
     * steerFlight and the gliding branch decrement it.
     */
    private int targetRefresh;
    /**
     * Centre of the autonomous flight ring, set at spawn, on load, or on the first server tick.
     * chooseFlightTarget needs it non-null.
     */
    private BlockPos home;
    /**
     * Current autonomous steering point. It becomes null after every mode change, so each mode's
     * branch chooses its own.
     */
    private Vec3 flightTarget;
    /**
     * Counts down once per server tick, and feeding is refused while it is above zero.
     */
    private int inLoveTicks;
    /**
     * Set from outside through setRiderAscending. It is cleared on every tick without an adult
     * owner riding, so a climb request does not survive a dismount.
     */
    private boolean riderAscending;
    /**
     * Height at which a ridden takeoff began, used to detect the 2.5-block climb that switches to
     * FLYING.
     */
    private double takeoffStartY;

    public void setRiderAscending(boolean ascending)
    {
        riderAscending = ascending;
    }

    // ── Construção ──
    public AnhangueraEntity(EntityType<? extends AnhangueraEntity> type, Level level)
    {
        super(type, level);
        // Replaces f_21342_ with a plain MoveControl. Airborne motion bypasses it because
        // flyTowards and rider input set velocity directly.
        f_21342_ = new MoveControl(this);
        m_21530_();
    }

    @Override
    protected PathNavigation m_6037_(Level level)
    {
        // Ground navigation even though the creature flies, because FlightGoal and rider input
        // steer in the air through velocity, not paths.
        return new GroundPathNavigation(this, level);
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        // Base values for six attributes on top of the PathfinderMob defaults.
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 24.0D)
            .m_22268_(Attributes.f_22279_, 0.18D)
            .m_22268_(Attributes.f_22280_, 0.42D)
            .m_22268_(Attributes.f_22277_, 32.0D)
            .m_22268_(Attributes.f_22278_, 0.25D)
            .m_22268_(Attributes.f_22281_, 4.0D);
    }

    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        // A new entity starts GROUNDED, not a baby, with no companion flags and no recent attack.
        f_19804_.m_135372_(FLIGHT_MODE, FlightMode.GROUNDED.ordinal());
        f_19804_.m_135372_(IS_BABY, false);
        f_19804_.m_135372_(COMPANION_FLAGS, 0);
        f_19804_.m_135372_(ATTACK_START, -100L);
    }

    public FlightMode flightMode()
    {
        // Converts the synced ordinal back to the enum, so only values written through mode() or
        // the default can appear here.
        return FlightMode.values()[f_19804_.m_135370_(FLIGHT_MODE)];
    }

    private void mode(FlightMode next)
    {
        // Re-entering the current mode does nothing, so modeTicks and flightTarget survive
        // repeated calls, such as the per-tick GROUNDED forcing while unconscious.
        if (flightMode() == next)
            return;
        f_19804_.m_135381_(FLIGHT_MODE, next.ordinal());
        modeTicks = 0;
        // Clearing the path and target on each switch lets the new mode's branch choose its own
        // destination.
        m_21573_().m_26573_();
        flightTarget = null;
        // Gravidade só no chão e durante o pouso.
        m_20242_(next != FlightMode.GROUNDED && next != FlightMode.LANDING);
        // Touching down resets the pitch that flyTowards or rider input had tilted.
        if (next == FlightMode.GROUNDED)
            m_146926_(0.0F);
    }

    /**
     * Every mode except GROUNDED counts as flying, including TAKEOFF and LANDING. The airborne
     * movement override, flightTicks and FlightGoal all rely on this.
     */
    @Override public boolean m_29443_()  { return flightMode() != FlightMode.GROUNDED; }
    @Override public boolean m_6162_()    { return f_19804_.m_135370_(IS_BABY); }
    @Override public BiologicalData biology() { return biology; }
    /**
     * Baby state is handed to biology, while the synced visual flag changes only through
     * setVisualBaby.
     */
    @Override public void m_6863_(boolean baby) { biology.setBaby(baby); }

    @Override
    public void setVisualBaby(boolean baby)
    {
        // Writes the synced flag and refreshes dimensions at once on this side. Other sides
        // refresh through m_7350_.
        f_19804_.m_135381_(IS_BABY, baby);
        m_6210_();
    }

    public float modelScale()
    {
        // Adults render 2.7 times a baby's size before the colour-diversity multiplier, so with a
        // multiplier of 1 an adult draws at 1.35 and a baby at 0.5.
        return (m_6162_() ? 0.5F : 1.35F) * FaunaColorDiversity.scaleMultiplier(this);
    }

    @Override public int getInLoveTicks()       { return inLoveTicks; }
    @Override public void setInLoveTicks(int t) { inLoveTicks = t; }
    @Override public Ingredient getFavoriteFood()
    {
        return Ingredient.m_43929_(Items.f_42526_, Items.f_42527_);
    }
    @Override public DinosaurSpecies getSpecies()
    {
        return DinosaurSpecies.ANHANGUERA;
    }

    /** Owner + shift + mão livre monta; peixe cru usa a alimentação da biologia. */
    @Override
    public net.minecraft.world.InteractionResult m_6071_(Player player,
                                                          net.minecraft.world.InteractionHand hand)
    {
        ItemStack itemstack = player.m_21120_(hand);
        // Mounting needs an adult, its owner, sneaking and an empty hand. Anything short of that
        // falls through to the feeding check.
        if (!m_6162_()
            && isMesozoicOwner(player)
            && player.m_6144_()
            && itemstack.m_41619_())
        {
            // Only the server clears steering and attaches the player. The client just reports the
            // interaction result.
            if (!m_9236_().f_46443_)
            {
                m_21573_().m_26573_();
                flightTarget = null;
                player.m_7998_(this, true);
            }

            return net.minecraft.world.InteractionResult.m_19078_(m_9236_().f_46443_);
        }

        // Feeding is refused for babies and while the 600-tick love timer from an earlier feeding
        // is still running.
        if (getFavoriteFood().test(itemstack) && !m_6162_() && getInLoveTicks() == 0)
        {
            // Consumes one item unless the player's f_35937_ ability flag is set.
            if (!player.m_150110_().f_35937_)
                itemstack.m_41774_(1);

            // Adds 220 through biology.feed and starts the love timer. The tick counts it down by
            // one per server tick, so it lasts 30 s at 20 ticks per second.
            biology.feed(220);
            setInLoveTicks(600);
            // Three particles, spawned only on the server, 1.5 blocks above the feet.
            if (m_9236_() instanceof ServerLevel serverLevel)
                serverLevel.m_8767_(ParticleTypes.f_123750_, m_20185_(), m_20186_() + 1.5D, m_20189_(), 3, 0.5D, 0.5D, 0.5D, 0.0D);
            return net.minecraft.world.InteractionResult.m_19078_(m_9236_().f_46443_);
        }

        return super.m_6071_(player, hand);
    }

    /** Bebê usa 1/3 das dimensões; o resto fica com a escala visual (50%). */
    @Override
    public EntityDimensions m_6972_(Pose pose)
    {
        // Babies take a third of the type's dimensions, so a type 1.5 wide gives a baby box 0.5
        // wide, while adults keep the type's dimensions unscaled.
        return m_6095_().m_20680_().m_20388_(m_6162_() ? 0.33333334F : 1.0F);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key)
    {
        super.m_7350_(key);
        // Keeps derived state in step when synced values change. A baby change resizes the box,
        // and a mode change restarts modeTicks so client animation timing counts from the switch.
        if (IS_BABY.equals(key))
            m_6210_();
        if (FLIGHT_MODE.equals(key))
            modeTicks = 0;
    }

    // ── Animação ──
    private boolean isAttackAnimating()
    {
        // Example: a hit stored at world time 1000 animates through time 1017 and stops at 1018.
        return m_9236_().m_46467_() - f_19804_.m_135370_(ATTACK_START) < 18L;
    }

    /** Nome da animação atual. */
    public String animationName()
    {
        // For those 18 ticks the attack clip overrides every flight-mode clip.
        if (isAttackAnimating())
            return "attack";
        return switch (flightMode())
        {
            // On the ground the walking clip is chosen when m_165925_ of the current velocity
            // exceeds 0.002.
            case GROUNDED -> m_20184_().m_165925_() > 0.002 ? "walking" : "idle";
            case TAKEOFF  -> "takeoff";
            case LANDING  -> "landing";
            case GLIDING  -> "gliding";
            case FLYING   -> "flying";
        };
    }

    /**
     * Tempo da animação principal. Grounded/flying avançam livres; takeoff/landing
     * ficam limitados ao fim da animação; gliding conta a partir de {@code modeTicks}.
     */
    public float animationSeconds(float partialTicks)
    {
        if (isAttackAnimating())
            return Math.max(0F, (m_9236_().m_46467_() - f_19804_.m_135370_(ATTACK_START) + partialTicks) / 20F);
        if (flightMode() == FlightMode.TAKEOFF || flightMode() == FlightMode.LANDING)
            return Math.min(1.399F, (modeTicks + partialTicks) / 20F);
        if (flightMode() == FlightMode.GLIDING)
            return (modeTicks + partialTicks) / 20F;
        // Grounded and flying loops run on f_19797_, so they continue without restarting at mode
        // changes.
        return (f_19797_ + partialTicks) / 20F;
    }

    /* ── Combate ── */

    @Override
    public boolean m_7327_(Entity target)
    {
        boolean hit = super.m_7327_(target);
        // Only a hit that lands records the time, and only on the server, which syncs it to
        // clients through ATTACK_START.
        if (hit && !m_9236_().f_46443_)
            f_19804_.m_135381_(ATTACK_START, m_9236_().m_46467_());
        return hit;
    }

    // ══════════════════════════════════════════════════════════════
    //  TICK PRINCIPAL
    // ══════════════════════════════════════════════════════════════
    @Override
    public void m_8119_()
    {
        // modeTicks advances before the client return, so client animation timing keeps moving
        // between synced mode changes.
        super.m_8119_();
        modeTicks++;
        if (m_9236_().f_46443_)
            return;
        // With no saved or spawn home, the first server tick pins home to the current block.
        if (home == null)
            home = m_20183_();
        if (inLoveTicks > 0)
            inLoveTicks--;

        biology.tick();
        // While unconscious or restrained the creature is forced to the ground with gravity on,
        // and the rest of the tick, including passenger checks and rider control, is skipped.
        if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) || biology.hasStatus(AnimalStatus.RESTRAINED))
        {
            mode(FlightMode.GROUNDED);
            m_20242_(false);
            m_21573_().m_26573_();
            return;
        }

        // Só o dono (vivo, com o animal adulto) pode ficar montado; qualquer outro passageiro desce.
        Entity passenger = m_146895_();
        // A passenger may stay only if it is a Player passing m_6084_, the mount is adult and the
        // player is the owner. Any other passenger is dismounted, including the owner once the
        // mount counts as a baby.
        if (passenger != null && !(passenger instanceof Player owner && owner.m_6084_() && !m_6162_() && isMesozoicOwner(owner)))
        {
            passenger.m_8127_();
        }

        // Na água sai do voo (exceto na decolagem) e zera a velocidade vertical, mantendo o impulso horizontal.
        if (m_20069_() && flightMode() != FlightMode.GROUNDED && flightMode() != FlightMode.TAKEOFF)
        {
            // TAKEOFF is exempt so that a takeoff started from water, as LANDING does on water
            // contact, is not cancelled at once.
            mode(FlightMode.GROUNDED);
            m_20334_(m_20184_().f_82479_, 0.0, m_20184_().f_82481_);
        }

        // Recebe o input do rider e ajusta velocidade, gravidade e nav
        if (m_146895_() instanceof Player owner && isMesozoicOwner(owner) && !m_6162_())
        {
            // While the owner rides, rider control owns steering, so the autonomous path and
            // target are dropped on every ridden tick.
            m_21573_().m_26573_();
            flightTarget = null;
            // A climb request while grounded starts a takeoff from the current height.
            if (flightMode() == FlightMode.GROUNDED && riderAscending)
            {
                // At the 0.16 minimum climb speed set below, the 2.5-block threshold is reached
                // after about 16 ticks.
                takeoffStartY = m_20186_();
                mode(FlightMode.TAKEOFF);
            }
            // Takeoff vira Flying quando já ganhou ~2.5 blocos.
            if (flightMode() == FlightMode.TAKEOFF && m_20186_() - takeoffStartY >= 2.5D)
                mode(FlightMode.FLYING);

            boolean airborne = flightMode() != FlightMode.GROUNDED;
            // Gravity stays on only when grounded or landing, matching the rule in mode().
            m_20242_(airborne && flightMode() != FlightMode.LANDING);
            // Body and head follow the owner's yaw directly, with no turn-rate limit.
            m_146922_(owner.m_146908_());
            f_20883_ = m_146908_();
            f_20885_ = m_146908_();

            // Sprinting, checked through m_20142_, raises the speed from 0.40 to 0.62.
            double speed = owner.m_20142_() ? 0.62D : 0.40D;
            double fwd   = (double) owner.f_20902_;
            // Sideways input counts half as much as forward input.
            double strafe= (double) owner.f_20900_ * 0.5D;
            double yaw   = owner.m_146908_() * 0.017453292F;
            // Rotates input into world axes. With yaw 90 degrees, forward 1 and speed 0.40, vx is
            // -0.40 and vz about 0.
            double vx    = (-Math.sin(yaw) * fwd + Math.cos(yaw) * strafe) * speed;
            double vz    = ( Math.cos(yaw) * fwd + Math.sin(yaw) * strafe) * speed;
            // Vertical speed by mode: grounded keeps its current value, takeoff climbs at least
            // 0.16, and landing sinks 0.012 more per tick down to -0.10. Flying climbs at 0.24 on
            // request, or else uses the owner's m_146909_ divided by -105 and clamped to
            // -0.20..0.18, so -30 gives 0.18 after clamping and 10 gives about -0.095.
            double vy    = flightMode() == FlightMode.GROUNDED ? m_20184_().f_82480_ :
                           flightMode() == FlightMode.TAKEOFF ? Math.max(0.16D, m_20184_().f_82480_) :
                           flightMode() == FlightMode.LANDING ? Math.max(-0.10D, m_20184_().f_82480_ - 0.012D) :
                           riderAscending ? 0.24D :
                           Mth.m_14008_((double) -owner.m_146909_() / 105.0D, -0.20D, 0.18D);

            if (Math.abs(fwd) < 0.01D && Math.abs(strafe) < 0.01D)
            {
                vx *= 0.25D;
                vz *= 0.25D;
            }

            // Airborne with little input and no climb request, FLYING becomes GLIDING and vertical
            // speed is held at -0.022 or lower, so the mount slowly sinks. Here airborne reflects
            // the mode before this tick's switches.
            if (airborne && !riderAscending && Math.abs(fwd) < 0.1D && Math.abs(strafe) < 0.1D)
            {
                if (flightMode() == FlightMode.FLYING)
                    mode(FlightMode.GLIDING);
                vy = Math.min(vy, -0.022D);
            }
            else if (riderAscending || Math.abs(fwd) >= 0.1D)
            {
                // Climbing, or pushing forward at 0.1 or more, turns a glide back into FLYING.
                // Strafing alone does not.
                if (flightMode() == FlightMode.GLIDING)
                    mode(FlightMode.FLYING);
            }

            if (flightMode() == FlightMode.GLIDING)
            {
                // While gliding, rider input only nudges existing momentum at 15 % new to 85 %
                // old, so input 0.4 over a current 0 gives 0.06.
                vx = vx * 0.15D + m_20184_().f_82479_ * 0.85D;
                vz = vz * 0.15D + m_20184_().f_82481_ * 0.85D;
            }

            // Within 2.2 blocks above groundY while actually descending, any airborne mode
            // switches to LANDING, which turns gravity back on through mode().
            if (airborne && flightMode() != FlightMode.LANDING && m_20186_() <= groundY(m_20185_(), m_20189_()) + 2.2D && m_20184_().f_82480_ < 0.0D)
                mode(FlightMode.LANDING);

            // A landing that touches the ground completes in the same tick.
            if (flightMode() == FlightMode.LANDING && m_20096_())
                mode(FlightMode.GROUNDED);

            // Velocity is replaced, not added to, so rider input sets the motion apart from the
            // gliding blend. Pitch follows the owner but is clamped to 18 degrees either way.
            m_20334_(vx, vy, vz);
            m_146926_(Mth.m_14036_(owner.m_146909_(), -18F, 18F));
            f_19812_ = true;
        }
        else
        {
            // Without an adult owner riding, a leftover climb request is cleared and gravity
            // returns once grounded.
            riderAscending = false;
            if (flightMode() == FlightMode.LANDING && m_20096_())
                mode(FlightMode.GROUNDED);
            if (flightMode() == FlightMode.GROUNDED)
                m_20242_(false);
        }

        // Contador de voo.
        if (m_29443_())
            flightTicks++;
        else
            flightTicks = 0;

        // Sem passageiro: a gravidade segue o modo de voo.
        if (m_146895_() == null)
            m_20242_(m_29443_() && flightMode() != FlightMode.LANDING);

        // Se já pousou fisicamente, sai do LANDING.
        if (flightMode() == FlightMode.LANDING && m_20096_())
            mode(FlightMode.GROUNDED);
    }

    /** Em voo: só inércia e arrasto, sem gravidade. */
    @Override
    public void m_7023_(Vec3 travelVector)
    {
        // In the air the input vector is ignored. The entity moves by its current velocity and
        // then keeps 94 % of it, so 0.40 decays to about 0.215 after ten idle ticks. On the ground
        // the inherited movement runs.
        if (m_29443_())
        {
            this.m_6478_(MoverType.SELF, m_20184_());
            this.m_20256_(m_20184_().m_82490_(0.94D));
            this.m_267651_(false);
        }
        else
        {
            super.m_7023_(travelVector);
        }
    }

    /* ── Sem dano de queda ── */

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source)
    {
        return false;
    }

    // ── Movimento de voo ──
    private void flyTowards(Vec3 target, double speed)
    {
        // dist, the m_165924_ of the offset, caps the push below so the approach slows near the
        // target.
        Vec3 delta = target.m_82546_(m_20182_());
        double dist = delta.m_165924_();

        // Rotação suave (até 5° por tick).
        float targetYaw = (float)(Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 57.2957763671875D) - 90F;
        // Yaw is atan2(dz, dx) in degrees minus 90, so yaw 0 faces +z, matching the -sin and cos
        // components of the velocity below.
        m_146922_(Mth.m_14148_(m_146908_(), targetYaw, 5F));
        f_20883_ = m_146908_();
        f_20885_ = m_146908_();

        // Empurra na frente do corpo; lerp de 18% por tick sobre o vetor atual.
        double push    = Math.min(speed, dist * 0.12D);
        // Push shrinks near the target: with speed 0.38 and dist 2 it is min(0.38, 0.24) = 0.24.
        // Vertical aim is 12 % of the height gap clamped to -0.18..0.24, so a gap of 4 gives 0.24.
        double pitch   = Mth.m_14008_(delta.f_82480_ * 0.12D, -0.18D, 0.24D);
        Vec3 desired   = new Vec3(-Math.sin(m_146908_() * 0.017453292F) * push, pitch,
                                   Math.cos(m_146908_() * 0.017453292F) * push);
        m_20256_(m_20184_().m_165921_(desired, 0.18D));

        // Body pitch follows the angle of climb against push. Push is floored at 0.1 so
        // near-hovering does not give extreme angles, and the result is clamped to 18 degrees
        // either way and turned at most 2 degrees per tick.
        float targetPitch = (float) -Math.atan2(pitch, Math.max(0.1D, push)) * 57.295776F;
        m_146926_(Mth.m_14148_(m_146909_(), Mth.m_14036_(targetPitch, -18F, 18F), 2F));

        // Bateu em parede voando → alvo 4 blocos acima e um impulso pra cima.
        if (f_19862_ && flightMode() != FlightMode.LANDING)
        {
            // LANDING is excluded so a descent along a wall is not pushed back up.
            flightTarget = m_20182_().m_82520_(0.0, 4.0, 0.0);
            m_20256_(m_20184_().m_82520_(0.0, 0.08D, 0.0));
        }
    }

    private double groundY(double x, double z)
    {
        // Scanning starts just below the entity's own height, capped under the world's top, even
        // when x and z belong to a distant point.
        int startY = Math.min(Mth.m_14107_(m_20186_() - 0.01D), m_9236_().m_151558_() - 1);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos(Mth.m_14107_(x), startY, Mth.m_14107_(z));
        // Walks down at most 96 blocks and never below the world's lowest level. For example,
        // standing at y 70.0 over a full block at 69 returns 70.0.
        for (int y = startY; y >= Math.max(m_9236_().m_141937_(), startY - 96); y--)
        {
            mutable.m_142448_(y);
            VoxelShape shape = m_9236_().m_8055_(mutable).m_60812_(m_9236_(), mutable);
            // The first block with a collision shape gives its top face, and a non-empty fluid
            // without collision counts as a surface one block above it.
            if (!shape.m_83281_())
                return y + shape.m_83297_(Direction.Axis.Y);
            if (!m_9236_().m_6425_(mutable).m_76178_())
                return y + 1;
        }
        // If nothing is found in range, the home height is used, or the current height when home
        // is unset.
        return home == null ? m_20186_() : home.m_123342_();
    }

    private void chooseFlightTarget(boolean landing)
    {
        // Targets lie on a random circle around home's block centre, 3 to 8 blocks out for landing
        // and 8 to 24 for cruising.
        double angle = f_19796_.m_188500_() * Math.PI * 2D;
        double distance = landing ? 3.0D + f_19796_.m_188500_() * 5.0D : 8.0D + f_19796_.m_188500_() * 16.0D;
        double x = home.m_123341_() + 0.5D + Math.cos(angle) * distance;
        double z = home.m_123343_() + 0.5D + Math.sin(angle) * distance;
        double ground = groundY(x, z);
        // Cruzeiro: pelo menos 6 acima do chão e 7-16 acima do home.
        double y = landing ? ground + 0.15D : Math.max(ground + 6.0D, home.m_123342_() + 7 + f_19796_.m_188500_() * 9.0D);
        flightTarget = new Vec3(x, y, z);
        // Landing targets expire after 100 ticks and cruise targets after 70 to 129.
        targetRefresh = landing ? 100 : 70 + f_19796_.m_188503_(60);
    }

    private void steerFlight(double speed)
    {
        // Retargets when there is no target, when the pre-decremented countdown reaches zero, or
        // when m_82557_ to the target drops under 5. Speed is scaled to 38 %, so steerFlight(1.0)
        // pushes at most 0.38.
        if (flightTarget == null || --targetRefresh <= 0 || m_20182_().m_82557_(flightTarget) < 5.0D)
            chooseFlightTarget(false);
        flyTowards(flightTarget, speed * 0.38D);
    }

    /** Caixa de culling ampliada pela escala do modelo (asas grandes). */
    @Override
    public AABB m_6921_()
    {
        // With a scale multiplier of 1, an adult's box grows by 20.25 blocks on each side and a
        // baby's by 7.5.
        return m_20191_().m_82400_(15.0D * modelScale());
    }

    @Override
    public boolean m_5829_()
    {
        return true;
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag)
    {
        // Spawning fixes the flight home at the spawn block, and a later load may overwrite it
        // from NBT.
        home = m_20183_();
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    // ── NBT ──
    @Override @Nullable public UUID getMesozoicOwnerUuid() { return mesozoicOwnerUuid; }
    @Override
    public void setMesozoicOwner(@Nullable UUID ownerUuid)
    {
        mesozoicOwnerUuid = ownerUuid;
        // Gaining an owner clears a Player target and its path. Targets of other types are kept,
        // and setting a null owner touches neither.
        if (ownerUuid != null && m_5448_() instanceof Player)
        {
            m_6710_(null);
            m_21573_().m_26573_();
        }
    }
    @Override
    public void m_7380_(CompoundTag tag)
    {
        super.m_7380_(tag);
        // Owner and home are written only when set, and the flight mode is stored as the enum
        // ordinal.
        if (mesozoicOwnerUuid != null)
            tag.m_128362_("MesozoicOwner", mesozoicOwnerUuid);
        tag.m_128379_("IsBaby", m_6162_());
        biology.save(tag);
        tag.m_128405_("InLove", inLoveTicks);
        if (home != null)
            tag.m_128356_("FlightHome", home.m_121878_());
        tag.m_128405_("FlightMode", flightMode().ordinal());
    }
    @Override
    public void m_7378_(CompoundTag tag)
    {
        super.m_7378_(tag);
        // A missing owner tag resets ownership to null instead of keeping the current value.
        mesozoicOwnerUuid = tag.m_128403_("MesozoicOwner") ? tag.m_128342_("MesozoicOwner") : null;
        biology.load(tag);
        inLoveTicks = tag.m_128451_("InLove");
        // Without a saved home, the loaded position becomes home.
        home = tag.m_128441_("FlightHome") ? BlockPos.m_122022_(tag.m_128454_("FlightHome")) : m_20183_();
        // Any saved airborne mode restores as FLYING, so an interrupted takeoff, glide or landing
        // resumes as cruising flight.
        mode(tag.m_128451_("FlightMode") > 0 ? FlightMode.FLYING : FlightMode.GROUNDED);
        // Cleared again because mode() returns early when the mode is unchanged and would leave
        // the old target.
        flightTarget = null;
    }

    // ── Som ──
    @Override protected SoundEvent m_7515_()                        { return FaunaAudio.sound(this, "ambient"); }
    @Override protected SoundEvent m_7975_(DamageSource src)        { return FaunaAudio.sound(this, "hurt"); }
    @Override protected SoundEvent m_5592_()                        { return FaunaAudio.sound(this, "death"); }
    @Override public void m_8032_()                                 { FaunaAudio.ambient(this); }
    @Override public int m_8100_()                                  { return 40; }

    // ── AI ──
    @Override
    protected void m_8099_()
    {
        // Melee attack and autonomous flight share priority 3.
        f_21345_.m_25352_(0, new FloatGoal(this));
        // 1. Breed
        f_21345_.m_25352_(1, new DinosaurBreedGoal(this));
        // 2. Drink Water
        f_21345_.m_25352_(2, new DinosaurDrinkWaterGoal(this));
        // 3. Combate corpo a corpo
        f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.3D, true));
        // 3. Voo autônomo
        f_21345_.m_25352_(3, new FlightGoal());
        // 4. Vagar no chão
        f_21345_.m_25352_(4, new GroundWanderGoal());
        // Predatory logic (Fish only, high priority)
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, AbstractFish.class, 10, true, false,
            entity -> biology.shouldSeekFood()));
    }

    /** Ciclo autônomo: decolagem → voo → planeio → pouso (volta ao chão). */
    private class FlightGoal extends Goal
    {
        FlightGoal()
        {
            // Claims MOVE and LOOK, so GroundWanderGoal, which needs MOVE, cannot run during a
            // flight.
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_()
        {
            // Never runs while ridden, because rider input steers instead.
            if (m_146895_() != null)
                return false;
            if (m_29443_())
                return true;
            // A grounded or swimming creature takes off again only after 140 ticks in its current
            // mode, which is 7 s at the 20 ticks per second that animationSeconds assumes.
            if ((m_20096_() || m_20069_()) && modeTicks >= 140)
                return true;
            return false;
        }

        @Override
        public boolean m_8045_()
        {
            // Ends when a rider mounts or the mode returns to GROUNDED.
            return m_146895_() == null && m_29443_();
        }

        @Override
        public void m_8056_()
        {
            // Starting from the ground enters TAKEOFF with a call. If already airborne, as after a
            // load, the goal simply resumes the current mode.
            if (flightMode() == FlightMode.GROUNDED)
            {
                mode(FlightMode.TAKEOFF);
                m_5496_(m_7515_(), m_6121_(), m_6100_());
            }
        }

        @Override
        public void m_8041_()
        {
            m_21573_().m_26573_();
        }

        @Override
        public void m_8037_()
        {
            switch (flightMode())
            {
                case TAKEOFF ->
                {
                    // The first takeoff tick aims 6 blocks above the current position, since
                    // mode() has just cleared the target.
                    if (flightTarget == null)
                        flightTarget = m_20182_().m_82520_(0.0, 6.0, 0.0);
                    flyTowards(flightTarget, 0.25D);
                    // After at least 28 ticks, reaching within 1 block of that height starts
                    // cruising. If f_19863_ is set while not on the ground, the takeoff aborts to
                    // LANDING instead.
                    if (modeTicks >= 28 && m_20186_() >= flightTarget.f_82480_ - 1.0D)
                    {
                        mode(FlightMode.FLYING);
                        chooseFlightTarget(false);
                    }
                    else if (modeTicks >= 28 && f_19863_ && !m_20096_())
                        mode(FlightMode.LANDING);
                }

                case FLYING ->
                {
                    // Gliding starts after 180 ticks of flying. A flight past 500 airborne ticks
                    // lands instead, and since that check runs second it wins when both apply.
                    steerFlight(1.0D);
                    if (modeTicks > 180)
                        mode(FlightMode.GLIDING);
                    if (flightTicks > 500)
                    {
                        mode(FlightMode.LANDING);
                        // mode() has just cleared the target, so the landing point straight below
                        // is set afterwards.
                        flightTarget = new Vec3(m_20185_(), groundY(m_20185_(), m_20189_()) - 0.05D, m_20189_());
                    }
                }

                case GLIDING ->
                {
                    // Unlike steerFlight, the countdown is checked before it is decremented here.
                    if (flightTarget == null || targetRefresh-- <= 0)
                        chooseFlightTarget(false);
                    // Lowers the target 0.035 per tick but never below 3 blocks over the ground
                    // beneath it. For example, from y 80 over ground 60 it reaches 79.3 after 20
                    // ticks.
                    flightTarget = new Vec3(flightTarget.f_82479_, Math.max(groundY(flightTarget.f_82479_, flightTarget.f_82481_) + 3.0D, flightTarget.f_82480_ - 0.035D), flightTarget.f_82481_);
                    flyTowards(flightTarget, 0.32D);
                    // A glide lasts at most 70 ticks, or less when within 4 blocks of the ground,
                    // and then climbs back to FLYING with a fresh target.
                    if (modeTicks > 70 || m_20186_() < groundY(m_20185_(), m_20189_()) + 4.0D)
                    {
                        mode(FlightMode.FLYING);
                        chooseFlightTarget(false);
                    }
                }

                case LANDING ->
                {
                    // When coming from FLYING this target already exists, and after other
                    // transitions it is made straight below.
                    if (flightTarget == null)
                        flightTarget = new Vec3(m_20185_(), groundY(m_20185_(), m_20189_()) - 0.05D, m_20189_());
                    flyTowards(flightTarget, 0.18D);
                    // Touching water turns a landing back into TAKEOFF, which the water check in
                    // the tick leaves alone.
                    if (m_20096_())
                        mode(FlightMode.GROUNDED);
                    else if (m_20069_())
                        mode(FlightMode.TAKEOFF);
                }

                default ->
                {
                }
            }
        }
    }

    /** Prioridade 4 (abaixo de Flight): anda 2-6 blocos até um alvo quando está no chão. */
    private class GroundWanderGoal extends Goal
    {
        private Vec3 target;

        GroundWanderGoal()
        {
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_()
        {
            // Rolls a 1-in-100 chance per start check, and only on the ground.
            return flightMode() == FlightMode.GROUNDED && f_19796_.m_188503_(100) == 0;
        }

        @Override
        public boolean m_8045_()
        {
            if (flightMode() != FlightMode.GROUNDED)
                return false;
            if (target == null)
                return false;
            // Stops once m_82557_ to the target is 1 or less, or as soon as flight begins.
            return m_20182_().m_82557_(target) > 1.0D;
        }

        @Override
        public void m_8056_()
        {
            double angle = f_19796_.m_188500_() * Math.PI * 2D;
            // Each axis draws its own distance from 2 to 6, so the offset is not confined to a
            // circle. With angle 0, x moves 2 to 6 and z moves 0.
            target = m_20182_().m_82520_(Math.cos(angle) * (2 + f_19796_.m_188503_(5)), 0.0D, Math.sin(angle) * (2 + f_19796_.m_188503_(5)));
        }

        @Override
        public void m_8037_()
        {
            // Turns at most 8 degrees per tick toward the target and keeps head and body aligned
            // with it.
            float desiredYaw = (float)(Mth.m_14136_(target.f_82481_ - m_20189_(), target.f_82479_ - m_20185_()) * 57.2957763671875D) - 90.0F;
            m_146922_(Mth.m_14148_(m_146908_(), desiredYaw, 8F));
            f_20883_ = m_146908_();
            f_20885_ = m_146908_();
            // Passes the current height as y, so only horizontal position drives the walk, at
            // speed 0.55.
            m_21566_().m_6849_(target.f_82479_, m_20186_(), target.f_82481_, 0.55D);
        }

        @Override
        public void m_8041_()
        {
            m_21573_().m_26573_();
            target = null;
        }
    }

    /** Encaixa o Player a 72% da altura do corpo quando montado. */
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction move)
    {
        if (m_20363_(passenger))
        {
            // For example, with a height of 2.0 the rider sits 1.44 above the entity's base.
            double y = m_20186_() + m_20206_() * 0.72D;
            move.m_20372_(passenger, m_20185_(), y, m_20189_());
        }
        else
        {
            super.m_19956_(passenger, move);
        }
    }

    // ── Montaria ──
    @Override
    public boolean m_7310_(Entity passenger)
    {
        // Allows a single passenger: the mount must be empty and adult and the passenger its
        // owner, the same rule the tick enforces on existing passengers.
        return m_20197_().isEmpty() && !m_6162_() && passenger instanceof Player player && isMesozoicOwner(player);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public boolean f_20911_;
    public int f_20913_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    protected boolean f_20899_;
    protected boolean f_20890_;
    private float health;
    private float speed;
    private float lastHurt;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand useItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    // ---- attributes and health

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public final float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    public void m_5634_(float amount) {
        float h = m_21223_();
        if (h > 0.0F) {
            m_21153_(h + amount);
        }
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public boolean m_5803_() {
        return m_20089_() == Pose.SLEEPING;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public boolean m_6040_() {
        return false;
    }

    public boolean m_6063_() {
        return true;
    }

    public boolean m_21255_() {
        return false;
    }

    public boolean m_6162_() {
        return false;
    }

    protected float m_6121_() {
        return 1.0F;
    }

    public float m_6100_() {
        return m_6162_() ? (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.5F
                : (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.0F;
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    protected int m_7305_(int air) {
        return Math.min(air + 4, m_6062_());
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return m_6431_(pose, dimensions);
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    // ---- damage and death

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_9236_().f_46443_ && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // Unlike the game, this stub has no shield blocking, no armor wear, no knockback and no
        // totem check before death, and it plays the death sound in m_6667_ rather than here.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        boolean full = true;
        if ((float) f_19802_ > 10.0F) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        if (m_21224_()) {
            m_6667_(source);
        } else if (full) {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) {
                m_5496_(hurt, m_6121_(), m_6100_());
            }
        }
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) {
            return;
        }
        // The event amount comes straight off health; the game first reduces it by armor,
        // enchantments, resistance and absorption.
        m_21153_(m_21223_() - damage.getAmount());
    }

    public void m_6703_(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_21335_(@Nullable Entity target) {
        if (target instanceof LivingEntity living) {
            this.lastHurtMob = living;
        } else {
            this.lastHurtMob = null;
        }
        this.lastHurtMobTimestamp = f_19797_;
    }

    @Nullable
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        this.f_20890_ = true;
        SoundEvent death = m_5592_();
        if (death != null) {
            m_5496_(death, m_6121_(), m_6100_());
        }
        if (!m_9236_().f_46443_) {
            // Only m_7472_ runs, with looting 0 and recentlyHit true for any attacker; the game
            // also drops loot table items, equipment and experience, and counts only recent player
            // hits.
            m_7472_(source, 0, lastHurtByMob != null);
        }
        m_20124_(Pose.DYING);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    protected void m_6153_() {
        ++f_20919_;
        // Removal happens on client and server alike; the game removes the entity only on the
        // server.
        if (f_20919_ >= 20 && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) {
            return;
        }
        f_19864_ = true;
        Vec3 motion = m_20184_();
        double len = Math.sqrt(x * x + z * z);
        // A near-zero direction leaves motion unchanged here; the game still halves horizontal
        // motion and applies the vertical lift.
        if (len < 1.0E-4D) {
            return;
        }
        double kx = x / len * strength;
        double kz = z / len * strength;
        m_20334_(motion.f_82479_ / 2.0D - kx, m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - kz);
    }

    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        // No block raycast; the game also needs a clear line through blocks within this range.
        return other.m_20280_(this) < 128.0D * 128.0D;
    }

    public float m_21324_(float partialTick) {
        // A fixed 6-tick swing with no smoothing between ticks; the game interpolates and
        // lengthens or shortens the swing for haste and mining fatigue.
        return f_20911_ ? Math.min(1.0F, (f_20913_ + partialTick) / 6.0F) : 0.0F;
    }

    public void m_21166_(EquipmentSlot slot) {
    }

    public void m_21190_(InteractionHand hand) {
    }

    public void m_6674_(InteractionHand hand) {
        this.f_20911_ = true;
        this.f_20913_ = 0;
        this.f_20912_ = hand;
    }

    // ---- effects

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        // Any effect is accepted; the game first checks whether the entity can take it.
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.m_19558_(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().m_19552_()) {
                it.remove();
            }
        }
    }

    // ---- equipment and hands

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** On the server a living passenger that got off is set down where its vehicle says it may get out. */
    @Override
    public void m_8127_() {
        Entity old = m_20202_();
        super.m_8127_();
        if (old != null && old != m_20202_() && !m_9236_().f_46443_) {
            Vec3 to = m_213877_() || old.m_213877_() ? m_20182_() : old.m_7688_(this);
            m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            this.useItem = stack;
            this.useItemHand = hand;
            this.useItemRemaining = stack.m_41779_();
        }
    }

    public boolean m_6117_() {
        return !useItem.m_41619_() && useItemRemaining > 0;
    }

    public InteractionHand m_7655_() {
        return useItemHand;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
    }

    // ---- movement and ticking

    public float m_6113_() {
        return speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    public void m_21567_(float yya) {
        this.f_20901_ = yya;
    }

    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (f_20916_ > 0) {
            --f_20916_;
        }
        if (m_6117_() && --useItemRemaining <= 0) {
            m_5810_();
        }
        if (!m_213877_()) {
            m_8107_();
        }
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20913_ = 0;
            f_20911_ = false;
        }
        m_267651_(false);
        if (m_21224_()) {
            m_6153_();
        }
    }

    @Override
    public void m_6075_() {
        this.f_20884_ = f_20883_;
        this.f_20886_ = f_20885_;
        super.m_6075_();
        if (!m_9236_().f_46443_) {
            tickEffects();
        }
    }

    public void m_8107_() {
        // All three axes are zeroed only when every one is tiny; the game zeroes each small axis
        // on its own.
        if (Math.abs(m_20184_().f_82479_) < 0.003D && Math.abs(m_20184_().f_82481_) < 0.003D
                && Math.abs(m_20184_().f_82480_) < 0.003D) {
            m_20334_(0.0D, 0.0D, 0.0D);
        }
        if (m_21224_()) {
            this.f_20899_ = false;
            this.f_20900_ = 0.0F;
            this.f_20902_ = 0.0F;
        } else if (m_21515_()) {
            m_6140_();
        }
        if (f_20899_ && m_20096_()) {
            m_6135_();
        }
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    protected void m_6140_() {
    }

    protected void m_6135_() {
        Vec3 motion = m_20184_();
        // Fixed 0.42; the game scales jump power by the block below, adds jump boost and pushes
        // forward when sprinting.
        m_20334_(motion.f_82479_, 0.42D, motion.f_82481_);
        m_6853_(false);
    }

    protected void m_274498_(Player player, Vec3 input) {
    }

    protected Vec3 m_274312_(Player player, Vec3 input) {
        return input;
    }

    protected float m_245547_(Player player) {
        return m_6113_();
    }

    public boolean m_21515_() {
        return !m_9236_().f_46443_;
    }

    public void m_267651_(boolean includeHeight) {
        double dx = m_20185_() - f_19854_;
        double dy = includeHeight ? m_20186_() - f_19855_ : 0.0D;
        double dz = m_20189_() - f_19856_;
        f_267362_.m_267566_((float) Math.min(1.0D, Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0D), 0.4F);
    }

    public void m_7023_(Vec3 input) {
        if (m_20160_() && m_6688_() instanceof Player rider) {
            m_274498_(rider, input);
            input = m_274312_(rider, input);
            m_7910_(m_245547_(rider));
        }
        // The same speed is used on ground and in air with no fluid handling; the game scales
        // ground speed by block friction and uses a separate air speed.
        float friction = m_20096_() ? 0.546F : 0.91F;
        m_19920_(m_6113_(), new Vec3(input.f_82479_, 0.0D, input.f_82481_));
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double dy = motion.f_82480_;
        if (!m_20068_() && !m_20096_()) {
            dy -= 0.08D;
        }
        m_20334_(motion.f_82479_ * friction, dy * 0.98D, motion.f_82481_ * friction);
    }

    // ---- save and load

    @Override
    public void m_7380_(CompoundTag tag) {
        // Saves only attributes, health, hurt time and death time; the game also saves absorption,
        // effects and more.
        tag.m_128365_("Attributes", attributes.m_22180_());
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Attributes") && !m_9236_().f_46443_) {
            attributes.m_22168_(tag.m_128437_("Attributes", Tag.TAG_COMPOUND));
        }
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
        this.f_20916_ = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
    }
}

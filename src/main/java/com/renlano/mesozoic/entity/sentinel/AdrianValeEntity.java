/*
 * A boss mob that starts as a friendly story character, collects four catalyst item offerings in
 * the Holocene dimension, then turns hostile and fights players on a volcano arena it builds in
 * the overworld. Its state lives in synced data (action, clip start, battle form, ally flag, two
 * countdowns) and in plain fields for the ritual, meteor casting and the arena centre.
 * addVolcanoOffering leads to triggerBetrayalAndOverworldVolcanoBattle and then
 * activateHostileExtinctionBoss, moving levels by spawning a fresh instance and discarding the
 * current one. The damage handler steps through battle forms 0 to 4 at fixed health floors, while
 * the update method runs the battle timer, then startHoloceneCollapseCountdown, then
 * tickHoloceneApocalypseDetonation. An operator mode instead mirrors a shared disaster state and
 * refuses all damage.
 */
package com.renlano.mesozoic.entity.sentinel;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.adventure.narrative.AdrianValeStory;
import com.renlano.mesozoic.adventure.narrative.Stage16DisasterManager;
import com.renlano.mesozoic.adventure.narrative.Stage16DisasterState;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.world.temporal.TemporalCataclysmEvents;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Battle and ritual logic run only where the level is a ServerLevel; the client side only reads
 * the synced values.
 */
public final class AdrianValeEntity extends PathfinderMob {
    public static final String NAME = "Dr. Adrian Vale";
    public static final String CODENAME = "ORPHEUS";
    /**
     * Name-based UUID built from a fixed string, so it comes out identical on every server and
     * every run.
     */
    public static final UUID NARRATIVE_ID = UUID.nameUUIDFromBytes("mesozoic:orpheus".getBytes(StandardCharsets.UTF_8));
    public static final float BATTLE_HEALTH = 500.0F;
    public static final int REQUIRED_VOLCANO_OFFERINGS = 4;
    /**
     * Battle countdown in ticks: 20 per second times 60 times 30 gives 36000, which
     * formatTicksAsClock renders as 30:00.
     */
    public static final int BATTLE_TIMER_MAX = 20 * 60 * 30;
    /**
     * Collapse countdown of 600 ticks (00:30). In the synced slot, -1 means no collapse is
     * running.
     */
    public static final int HOLOCENE_TIMER_MAX = 20 * 30;

    /**
     * Only the ordinal is synced and saved, so reordering these constants changes what existing
     * saves and clients decode.
     */
    public enum Action {
        IDLE, WALK, RUN, TALK_CALM, TALK_EXPLAIN, POINT, TABLET_INTERACTION,
        CONCERNED, SUSPICIOUS_GLANCE, ARMS_CROSSED, ALERT, TAKE_COVER, STAGGER, REVEAL,
        HOSTILE_STANCE, DEATH;

        /**
         * Lower-cased with Locale.ROOT so that, for example, TALK_CALM always maps to talk_calm
         * whatever the server locale.
         */
        private final String clip = name().toLowerCase(Locale.ROOT);
        public String clip() { return clip; }
    }

    /**
     * ACTION holds the Action ordinal, and START holds f_19797_ from the moment the action last
     * changed, so a clip can be timed from its start.
     */
    private static final EntityDataAccessor<Integer> ACTION =
            SynchedEntityData.m_135353_(AdrianValeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> START =
            SynchedEntityData.m_135353_(AdrianValeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * BATTLE_FORM runs from 0 to 4 and indexes WIDTHS and HEIGHTS. Every reader clamps it.
     */
    private static final EntityDataAccessor<Integer> BATTLE_FORM =
            SynchedEntityData.m_135353_(AdrianValeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DECEPTIVE_ALLY =
            SynchedEntityData.m_135353_(AdrianValeEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Both countdowns sit in synced data alongside the other values and are also written to the
     * save tag.
     */
    private static final EntityDataAccessor<Integer> BATTLE_TIMER =
            SynchedEntityData.m_135353_(AdrianValeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HOLOCENE_TIMER =
            SynchedEntityData.m_135353_(AdrianValeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Hitbox size per battle form. Both arrays need five entries to match the 0..4 clamp in
     * battleForm.
     */
    private static final float[] WIDTHS = {0.60F, 3.80F, 5.50F, 4.50F, 1.90F};
    private static final float[] HEIGHTS = {1.85F, 5.20F, 3.60F, 6.40F, 2.80F};

    /**
     * setDeceptiveAlly switches visibility. Players are added by activation, the tracking override
     * and the Holocene copy, and dropped through m_7706_ and the untracking override.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(net.minecraft.network.chat.Component.m_237115_("boss.mesozoic.adrian_vale"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Height of the crater floor and decks above the chosen surface. Player and boss teleports (z
     * +9 and z -9), the dinosaur spawn centre and the ramp all derive from it.
     */
    private static final int VOLCANO_RIM_HEIGHT = 23;

    /**
     * Server-only and not synced. Operator mode forces ally mode, blocks damage and the attack
     * goals, and lets the disaster state choose the pose.
     */
    private boolean operator;
    /**
     * Game time before which damage is ignored. Each form change sets it 40 ahead.
     */
    private long phaseGuardUntil;
    /**
     * Updates left before a new meteor cast may start. It starts at 100 and is saved.
     */
    private int meteorSkillCooldown = 100;
    /**
     * Remaining wind-up of the cast in progress. A value of 0 means no cast is running.
     */
    private int meteorCastTicks = 0;
    /**
     * Counts down on each hostile update. At 0 it spawns more panicked dinosaurs and resets to
     * 160.
     */
    private int panicDinoSpawnCooldown = 60;

    /**
     * Ritual progress from 0 to 4. Reaching REQUIRED_VOLCANO_OFFERINGS triggers the betrayal, and
     * a loaded value of 4 or more marks the boss as revealed.
     */
    private int volcanoOfferings = 0;
    private BlockPos pendingMeteorTarget = null;
    /**
     * Centre of the built arena, null until one is built. It is saved as a packed long.
     */
    private BlockPos volcanoCenter = null;
    /**
     * Counts updates since the collapse timer reached 0. It drives the explosion waves.
     */
    private int apocalypseWaveTicks = 0;

    /**
     * The synced values are set again after m_8097_ has defined them. setDeceptiveAlly(true) also
     * hides the bar and clears any target, so every new instance starts friendly.
     */
    public AdrianValeEntity(EntityType<? extends AdrianValeEntity> type, Level level) {
        super(type, level);
        m_21530_();
        setDeceptiveAlly(true);
        this.f_19804_.m_135381_(BATTLE_TIMER, BATTLE_TIMER_MAX);
        this.f_19804_.m_135381_(HOLOCENE_TIMER, -1);
    }

    /**
     * The first attribute gets BATTLE_HEALTH, the same value the damage handler derives its phase
     * floors from.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, BATTLE_HEALTH)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 0.45D);
    }

    /**
     * Gives each accessor declared above its default. Ally true and collapse -1 describe a fresh,
     * friendly entity.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ACTION, 0);
        this.f_19804_.m_135372_(START, 0);
        this.f_19804_.m_135372_(BATTLE_FORM, 0);
        this.f_19804_.m_135372_(DECEPTIVE_ALLY, true);
        this.f_19804_.m_135372_(BATTLE_TIMER, BATTLE_TIMER_MAX);
        this.f_19804_.m_135372_(HOLOCENE_TIMER, -1);
    }

    /**
     * The target goals and melee goal all check ally and operator mode themselves, so changing
     * mode needs no goal re-registration.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Both overridden checks veto the attack, so switching back to ally mode also ends an
        // attack already under way.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.15D, true) {
            @Override public boolean m_8036_() { return !isDeceptiveAlly() && !isOperator() && super.m_8036_(); }
            @Override public boolean m_8045_() { return !isDeceptiveAlly() && !isOperator() && super.m_8045_(); }
        });
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Players are picked only once the boss is hostile, and never if m_7500_ or m_5833_
        // returns true for them.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> !isDeceptiveAlly() && !isOperator() && target instanceof Player player &&
                        !player.m_7500_() && !player.m_5833_()));
    }

    public boolean isDeceptiveAlly() { return this.f_19804_.m_135370_(DECEPTIVE_ALLY); }
    /**
     * Ally mode sets a fixed coloured custom name, calls m_7706_ on the bar, hides it and clears
     * the target. Hostile mode shows the bar and uses the translated boss name but adds no
     * players, so callers must add them.
     */
    public void setDeceptiveAlly(boolean ally) {
        this.f_19804_.m_135381_(DECEPTIVE_ALLY, ally);
        if (ally) {
            this.m_6593_(net.minecraft.network.chat.Component.m_237113_("§bDr. Adrian Vale §7(Aliado — Projeto Anti-Extinção)"));
            bossBar.m_7706_();
            bossBar.m_8321_(false);
            this.m_6710_(null);
        } else {
            bossBar.m_8321_(true);
            this.m_6593_(net.minecraft.network.chat.Component.m_237115_("boss.mesozoic.adrian_vale"));
        }
    }

    public int battleTimerTicks() { return this.f_19804_.m_135370_(BATTLE_TIMER); }
    /**
     * Clamped at 0 so the battle countdown never goes negative. The collapse setter has no clamp
     * because -1 is its idle value.
     */
    public void setBattleTimerTicks(int ticks) { this.f_19804_.m_135381_(BATTLE_TIMER, Math.max(0, ticks)); }

    public int holoceneTimerTicks() { return this.f_19804_.m_135370_(HOLOCENE_TIMER); }
    public void setHoloceneTimerTicks(int ticks) { this.f_19804_.m_135381_(HOLOCENE_TIMER, ticks); }
    /**
     * True from 600 down to 0 inclusive. At 0 it stays active, and that is when detonation runs.
     */
    public boolean isHoloceneCollapseActive() { return holoceneTimerTicks() >= 0; }

    /**
     * Joins a tracking player to the bar only when the boss is hostile and not an operator. The
     * paired override removes players unconditionally.
     */
    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); if (!this.operator && !isDeceptiveAlly()) bossBar.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossBar.m_6539_(player); }

    /**
     * Size follows the synced form. For example, form 3 gives a box 4.5 wide and 6.4 tall.
     */
    @Override public EntityDimensions m_6972_(Pose pose) {
        int form = battleForm();
        return EntityDimensions.m_20395_(WIDTHS[form], HEIGHTS[form]);
    }

    /**
     * Clamps the stored ordinal, so an out-of-range value maps to IDLE or DEATH instead of
     * throwing.
     */
    public Action action() {
        Action[] actions = Action.values();
        return actions[Math.max(0, Math.min(actions.length - 1, this.f_19804_.m_135370_(ACTION)))];
    }
    public int actionStart() { return this.f_19804_.m_135370_(START); }
    /**
     * Clamped to 0..4 because it indexes the five-entry size arrays.
     */
    public int battleForm() { return Math.max(0, Math.min(4, this.f_19804_.m_135370_(BATTLE_FORM))); }
    /**
     * True only when hostile and past the first form.
     */
    public boolean isBattleForm() { return !operator && !isDeceptiveAlly() && battleForm() > 0; }
    public boolean isOperator() { return operator; }

    /**
     * START is rewritten only on a real change, so calling this every update with the same action
     * keeps the original start. The 40-update REVEAL hold and the operator's 80-update removal
     * delay depend on this.
     */
    public void action(Action action) {
        if (action() != action) {
            this.f_19804_.m_135381_(ACTION, action.ordinal());
            this.f_19804_.m_135381_(START, this.f_19797_);
        }
    }

    /**
     * setDeceptiveAlly(true) runs before operator is set, and the bar is cleared again afterwards.
     * The two flags set through m_20331_ and m_21557_ are undone only by
     * activateHostileExtinctionBoss.
     */
    public void operator() {
        setDeceptiveAlly(true);
        this.operator = true;
        this.m_20331_(true);
        this.m_21557_(true);
        bossBar.m_7706_();
        action(Action.TALK_CALM);
    }

    /**
     * Empty stacks never count. Otherwise a stack of any of the fourteen listed items qualifies.
     */
    public static boolean isVolcanoCatalystItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
    
        return stack.m_150930_(ModItems.APEX_TOOTH.get()) ||
               stack.m_150930_(ModItems.REINFORCED_SCALE.get()) ||
               stack.m_150930_(ModItems.NEURAL_SAMPLE.get()) ||
               stack.m_150930_(ModItems.TEMPORAL_TISSUE.get()) ||
               stack.m_150930_(ModItems.BIO_FOSSIL.get()) ||
               stack.m_150930_(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()) ||
               stack.m_150930_(ModItems.URANIUM_INGOT.get()) ||
               stack.m_150930_(ModItems.RAW_URANIUM.get()) ||
               stack.m_150930_(ModItems.YELLOWCAKE_URANIUM.get()) ||
               stack.m_150930_(ModItems.TEMPORAL_FREQUENCY_FRAGMENT.get()) ||
               stack.m_150930_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get()) ||
               stack.m_150930_(ModItems.DATA_CHIP.get()) ||
               stack.m_150930_(ModItems.DAMAGED_DATA_CHIP.get()) ||
               stack.m_150930_(ModItems.ARCHIVE_FRAGMENT.get());
    }

    /**
     * Counts one offering only while the boss is still an ally, the player is non-null and
     * accepted by AdrianValeStory.canOffer, and the level is the Holocene dimension. A failed
     * guard returns before the counter moves. Callers use up the item themselves.
     */
    public void addVolcanoOffering(ServerLevel level, @Nullable ServerPlayer player, BlockPos lavaPos) {
        if (!isDeceptiveAlly() || player == null || !AdrianValeStory.canOffer(player)) return;
        if (!level.m_46472_().equals(TemporalEra.HOLOCENE.dimension())) return;

        volcanoOfferings++;

        level.m_8767_(ParticleTypes.f_123756_, lavaPos.m_123341_() + 0.5, lavaPos.m_123342_() + 1.0, lavaPos.m_123343_() + 0.5, 35, 1.2, 1.5, 1.2, 0.15);
        level.m_8767_(ParticleTypes.f_123760_, lavaPos.m_123341_() + 0.5, lavaPos.m_123342_() + 1.5, lavaPos.m_123343_() + 0.5, 40, 1.5, 1.5, 1.5, 0.2);
        level.m_5594_(null, lavaPos, SoundEvents.f_11909_, SoundSource.BLOCKS, 1.5F, 0.7F);
        // Pitch rises 0.15 per offering: 0.95, 1.10, 1.25, then 1.40 on the fourth.
        level.m_5594_(null, lavaPos, SoundEvents.f_12376_, SoundSource.BLOCKS, 1.5F, 0.8F + volcanoOfferings * 0.15F);

        // Recipients are the players within 48 blocks of this entity's box, plus the offering
        // player if farther away, so the offerer always gets the feedback.
        List<ServerPlayer> nearby = level.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(48.0D));
        if (player != null && !nearby.contains(player)) nearby.add(player);

        if (volcanoOfferings < REQUIRED_VOLCANO_OFFERINGS) {
            action(Action.TALK_EXPLAIN);
            
            // Only counts 1 to 3 reach this switch, so default is the third-offering text.
            String msg = switch (volcanoOfferings) {
                case 1 -> "§b[Dr. Adrian Vale]: §aExcelente! (1/4) O núcleo do vulcão absorveu a carga! Continue jogando os catalisadores na lava para estabilizar o núcleo!";
                case 2 -> "§b[Dr. Adrian Vale]: §aIsso! (2/4) As fendas temporais estão reagindo... faltam só mais 2 itens na lava do vulcão!";
                default -> "§b[Dr. Adrian Vale]: §eQuase lá! (3/4) Jogue o último item no vulcão e salvaremos todas as eras da Grande Extinção!";
            };
            for (ServerPlayer sp : nearby) {
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(msg));
                sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§6Ritual do Vulcão: §e" + volcanoOfferings + " / 4 itens lançados na lava"), true);
            }
        } else {
            // The fourth offering marks every recipient as betrayed before the battle starts, and
            // the same list becomes the battle's player list.
            AdrianValeStory.markBetrayed(nearby);
            triggerBetrayalAndOverworldVolcanoBattle(level, nearby);
        }
    }

    /**
     * Outside the overworld, it builds an arena near a reference position, moves every listed
     * player to the deck at z +9, and spawns a new hostile boss on the deck at z -9 while this
     * entity is discarded. In the overworld, the arena is built only once, 28 blocks along +x from
     * here, and this entity moves onto the deck before activation.
     */
    public void triggerBetrayalAndOverworldVolcanoBattle(ServerLevel currentLevel, List<ServerPlayer> players) {
        ServerLevel overworld = currentLevel.m_7654_().m_129783_();

        if (currentLevel != overworld) {
            // The search seed is the first player's m_8961_ position, or the overworld's m_220360_
            // position when there is none, shifted 150 blocks on both x and z.
            ServerPlayer refPlayer = players.isEmpty() ? null : players.get(0);
            BlockPos baseSearch = refPlayer != null && refPlayer.m_8961_() != null ? 
                                  refPlayer.m_8961_().m_7918_(150, 0, 150) : 
                                  overworld.m_220360_().m_7918_(150, 0, 150);

            BlockPos targetVolcanoPos = findAndBuildOverworldVolcanoArena(overworld, baseSearch);
            // Both decks sit one block above rim height, 18 blocks apart across the crater, with
            // players at z +9 and the boss at z -9.
            BlockPos rimPos = targetVolcanoPos.m_7918_(0, VOLCANO_RIM_HEIGHT, 9);

            for (ServerPlayer sp : players) {
                sp.m_8999_(overworld, rimPos.m_123341_() + 0.5, rimPos.m_123342_() + 1.0, rimPos.m_123343_() + 0.5, 180.0F, 0.0F);
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 3));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
            }

            // A fresh entity is needed because this one lives in another level. It receives
            // volcanoCenter before activation, so its dinosaur spawns centre on the arena.
            AdrianValeEntity bossInOverworld = ModEntities.ADRIAN_VALE.get().m_20615_(overworld);
            if (bossInOverworld != null) {
                BlockPos bossPos = targetVolcanoPos.m_7918_(0, VOLCANO_RIM_HEIGHT, -9);
                bossInOverworld.m_7678_(bossPos.m_123341_() + 0.5, bossPos.m_123342_() + 1.0, bossPos.m_123343_() + 0.5, 0.0F, 0.0F);
                bossInOverworld.volcanoCenter = targetVolcanoPos.m_7949_();
                
                bossInOverworld.activateHostileExtinctionBoss(overworld, players);
                overworld.m_7967_(bossInOverworld);
                
                // The old ally is removed only after the hostile copy has been added to the
                // overworld.
                this.m_146870_();
                return;
            }
        } else {
            // A stored centre means the arena already exists, so a repeat trigger in the overworld
            // skips building and teleporting and only reactivates.
            if (this.volcanoCenter == null) {
                this.volcanoCenter = findAndBuildOverworldVolcanoArena(overworld, this.m_20183_().m_7918_(28, 0, 0));
                BlockPos rimPos = volcanoCenter.m_7918_(0, VOLCANO_RIM_HEIGHT, 9);
                for (ServerPlayer sp : players) {
                    sp.m_8999_(overworld, rimPos.m_123341_() + 0.5, rimPos.m_123342_() + 1.0, rimPos.m_123343_() + 0.5, 180.0F, 0.0F);
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
                }
                BlockPos bossPos = volcanoCenter.m_7918_(0, VOLCANO_RIM_HEIGHT, -9);
                this.m_6021_(bossPos.m_123341_() + 0.5, bossPos.m_123342_() + 1.0, bossPos.m_123343_() + 0.5);
            }
            activateHostileExtinctionBoss(overworld, players);
        }
    }

    /**
     * Puts the entity into its hostile state from any prior mode. It clears the operator flags,
     * shows the bar, pins offerings at the required count so a save records the betrayal, restarts
     * the 30-minute timer and clears any collapse. Each listed player is added to the bar and
     * targeted in turn, so the last one stays targeted. It ends with a wave of panicked dinosaurs
     * and a two-strike, non-major barrage on the first player.
     */
    public void activateHostileExtinctionBoss(ServerLevel level, List<ServerPlayer> players) {
        this.operator = false;
        this.m_20331_(false);
        this.m_21557_(false);
        this.setDeceptiveAlly(false); 
        this.volcanoOfferings = REQUIRED_VOLCANO_OFFERINGS;
        this.setBattleTimerTicks(BATTLE_TIMER_MAX);
        this.setHoloceneTimerTicks(-1);
        this.apocalypseWaveTicks = 0;
        
        action(Action.REVEAL);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 2.5F, 0.75F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12090_, SoundSource.WEATHER, 4.0F, 0.65F);
        
        level.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 4, 2.0, 1.0, 2.0, 0.0);
        
        for (ServerPlayer sp : players) {
            bossBar.m_6543_(sp);
            sp.m_213846_(net.minecraft.network.chat.Component.m_237115_("adrian.story.reveal_motive"));

            sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l[Dr. Adrian Vale]: §6Você acabou de iniciar a GRANDE EXTINÇÃO! Quando o Timer do Núcleo zerar, o HOLOCENO terá 30 segundos antes de EXPLODIR por completo!"));
            
            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§4§l⚠ TRAIÇÃO DE ADRIAN VALE — TIMER DE EXTINÇÃO INICIADO (30:00)!"), true);
            this.m_6710_(sp);
        }
        
        spawnPanickedDinosaurs(level);
        if (!players.isEmpty()) {
            summonMeteorBarrage(level, players.get(0), 2, false);
        }
    }

    /**
     * Returns at once if the collapse timer is already 0 or more, so repeated calls cannot re-arm
     * it. Otherwise it zeroes the battle timer, arms 600 ticks and, when nearby players exist and
     * the Holocene is a different level, moves them and a copy of this boss there.
     */
    public void startHoloceneCollapseCountdown(ServerLevel currentLevel) {
        if (isHoloceneCollapseActive()) return;

        setBattleTimerTicks(0);
        setHoloceneTimerTicks(HOLOCENE_TIMER_MAX);
        action(Action.TABLET_INTERACTION);

        // Only players within 64 blocks that are not FakePlayer instances and pass m_6084_ are
        // moved. An empty list keeps the fight in this level.
        List<ServerPlayer> nearbyPlayers = currentLevel.m_6443_(ServerPlayer.class,
                this.m_20191_().m_82400_(64.0D), p -> !(p instanceof FakePlayer) && p.m_6084_());

        ServerLevel holocene = currentLevel.m_7654_().m_129880_(TemporalEra.HOLOCENE.dimension());
        if (holocene != null && currentLevel != holocene && !nearbyPlayers.isEmpty()) {
            // A fixed column at x 0, z 0 is used, and m_46865_ is called on it before the
            // heightmap lookup.
            BlockPos spawnCol = new BlockPos(0, 80, 0);
            holocene.m_46865_(spawnCol);
            BlockPos surface = holocene.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnCol);
            // A heightmap result within 4 of m_141937_ counts as no ground. A 13 by 13 pad is then
            // laid at y 71, so the surface becomes y 72.
            if (surface.m_123342_() <= holocene.m_141937_() + 4) {
                surface = new BlockPos(0, 72, 0);
                for (int dx = -6; dx <= 6; dx++) {
                    for (int dz = -6; dz <= 6; dz++) {
                        holocene.m_7731_(surface.m_7918_(dx, -1, dz), Blocks.f_152597_.m_49966_(), 3);
                    }
                }
            }

            for (ServerPlayer sp : nearbyPlayers) {
                // Players stand 6.5 blocks toward +z from the surface point and the boss 4.5
                // toward -z, so they start 11 blocks apart.
                sp.m_8999_(holocene, surface.m_123341_() + 0.5, surface.m_123342_() + 1.0, surface.m_123343_() + 6.5, 180.0F, 0.0F);
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 2));
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l☢ [ALERTA TEMPORAL CRÍTICO]: §cO Timer da Batalha acabou! Dr. Adrian Vale abriu a Fenda Final no §6§lHOLOCENO§c!"));
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l⚠ CONTAGEM REGRESSIVA DE 30 SEGUNDOS: §eDerrote Dr. Adrian Vale em 30s ou o HOLOCENO inteiro será EXPLODIDO e tudo será destruído!"));
                sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§4§l☢ 30 SEGUNDOS PARA A EXPLOSÃO TOTAL DO HOLOCENO!"), true);
            }

            AdrianValeEntity bossInHolocene = ModEntities.ADRIAN_VALE.get().m_20615_(holocene);
            if (bossInHolocene != null) {
                // The copy takes this entity's whole save tag through the m_7380_ and m_7378_
                // overrides below, so form, action, offerings and volcanoCenter carry over. Health
                // and both timers are then set explicitly.
                CompoundTag saved = new CompoundTag();
                this.m_7380_(saved);
                bossInHolocene.m_7378_(saved);
                bossInHolocene.m_21153_(this.m_21223_());
                bossInHolocene.setBattleTimerTicks(0);
                bossInHolocene.setHoloceneTimerTicks(HOLOCENE_TIMER_MAX);
                bossInHolocene.m_7678_(surface.m_123341_() + 0.5, surface.m_123342_() + 1.0, surface.m_123343_() - 4.5, 0.0F, 0.0F);
                holocene.m_7967_(bossInHolocene);

                for (ServerPlayer sp : nearbyPlayers) {
                    bossInHolocene.bossBar.m_6543_(sp);
                    bossInHolocene.m_6710_(sp);
                }
                holocene.m_5594_(null, surface, SoundEvents.f_215771_, SoundSource.HOSTILE, 3.0F, 0.6F);
                holocene.m_5594_(null, surface, SoundEvents.f_11860_, SoundSource.HOSTILE, 3.0F, 0.7F);
                
                // Once the copy is spawned, the original is removed and the method returns. The
                // update loop detects this through m_213877_.
                this.m_146870_();
                return;
            }
        }

        // Fallback when no copy was made: the countdown keeps running in this level and only the
        // alerts play.
        currentLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 3.5F, 0.65F);
        currentLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 3.0F, 0.6F);
        for (ServerPlayer sp : nearbyPlayers) {
            sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l☢ [ALERTA TEMPORAL CRÍTICO]: §cO Timer da Batalha acabou! O Núcleo de Extinção do §6§lHOLOCENO §cfoi armado!"));
            sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l⚠ CONTAGEM REGRESSIVA DE 30 SEGUNDOS: §eO Holoceno vai EXPLODIR e tudo será destruído em 30 segundos!"));
            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§4§l☢ 30 SEGUNDOS PARA A EXPLOSÃO TOTAL DO HOLOCENO!"), true);
        }
    }

    /**
     * Runs on every update once the collapse timer sits at 0. The first call broadcasts to every
     * player on the server and plays three sounds. Every fifth call up to 200 (40 waves) strikes
     * four ring points, scorches the ground and shoves nearby players. After 200 the counter keeps
     * growing but nothing more happens.
     */
    private void tickHoloceneApocalypseDetonation(ServerLevel currentLevel) {
        apocalypseWaveTicks++;
        ServerLevel holocene = currentLevel.m_7654_().m_129880_(TemporalEra.HOLOCENE.dimension());
        // Strikes go to the Holocene when it has players, otherwise to the boss's own level. In
        // another level, the centre is the first player in that level's list.
        ServerLevel targetLevel = holocene != null && !holocene.m_6907_().isEmpty() ? holocene : currentLevel;
        BlockPos center = targetLevel == currentLevel ? this.m_20183_() : (targetLevel.m_6907_().isEmpty() ? new BlockPos(0, 72, 0) : targetLevel.m_6907_().get(0).m_20183_());

        if (apocalypseWaveTicks == 1) {
            for (ServerPlayer sp : currentLevel.m_7654_().m_6846_().m_11314_()) {
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l💥 [CATACLISMO TOTAL]: O TIMER DE 30 SEGUNDOS ZEROU! O HOLOCENO ESTÁ EXPLODINDO E TUDO ESTÁ SENDO DESTRUÍDO!"));
                sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§4§l💥 COLAPSO TOTAL DO HOLOCENO — TUDO ESTÁ SENDO DESTRUÍDO!"), true);
            }
            targetLevel.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.WEATHER, 6.0F, 0.5F);
            targetLevel.m_5594_(null, center, SoundEvents.f_215771_, SoundSource.HOSTILE, 5.0F, 0.5F);
            targetLevel.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 6.0F, 0.5F);
        }

        if (apocalypseWaveTicks <= 200 && apocalypseWaveTicks % 5 == 0) {
            int wave = apocalypseWaveTicks / 5;
            // The ring radius cycles every ten waves: wave 1 gives 8.5, wave 3 gives 17.5, wave 9
            // gives 44.5, and wave 10 drops back to 4.
            double radius = 4.0 + (wave % 10) * 4.5;
            
            boolean inHolocene = targetLevel.m_46472_().equals(TemporalEra.HOLOCENE.dimension());
            // Outside the Holocene, a centre that TemporalCataclysmEvents places near a base or
            // protected area gets explosions with interaction NONE. In the Holocene they always
            // use BLOCK.
            Level.ExplosionInteraction mode = !inHolocene && TemporalCataclysmEvents.isNearPlayerBaseOrProtectedArea(targetLevel, center)
                    ? Level.ExplosionInteraction.NONE
                    : Level.ExplosionInteraction.BLOCK;

            for (int i = 0; i < 4; i++) {
                // Four strikes a quarter turn apart, with the whole cross rotated 0.45 radians per
                // wave so consecutive waves hit different spots.
                double ang = Math.PI * 2.0 * i / 4.0 + wave * 0.45;
                int ex = center.m_123341_() + (int) Math.round(Math.cos(ang) * radius);
                int ez = center.m_123343_() + (int) Math.round(Math.sin(ang) * radius);
                BlockPos hit = targetLevel.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(ex, center.m_123342_(), ez));
                
                // A heightmap result within 4 of m_141937_ means no usable ground, so the strike
                // falls back to the centre's height.
                if (hit.m_123342_() <= targetLevel.m_141937_() + 4) {
                    hit = new BlockPos(ex, center.m_123342_(), ez);
                }

                targetLevel.m_255391_(this, hit.m_123341_() + 0.5, hit.m_123342_() + 0.5, hit.m_123343_() + 0.5, 9.0F, true, mode);
                targetLevel.m_8767_(ParticleTypes.f_123812_, hit.m_123341_() + 0.5, hit.m_123342_() + 1.0, hit.m_123343_() + 0.5, 3, 2.0, 1.0, 2.0, 0.0);
                targetLevel.m_8767_(ParticleTypes.f_123756_, hit.m_123341_() + 0.5, hit.m_123342_() + 2.0, hit.m_123343_() + 0.5, 30, 3.0, 2.0, 3.0, 0.15);

                for (int dx = -3; dx <= 3; dx++) {
                    for (int dz = -3; dz <= 3; dz++) {
                        // Scorches a disc one layer below the hit, taking offsets with dx² + dz²
                        // of at most 10: (3,1) is included, (3,2) is not. The centre gets one
                        // block type and the rest alternate by the parity of dx + dz. Outside the
                        // Holocene, blocks that TemporalCataclysmEvents flags are skipped.
                        if (dx * dx + dz * dz <= 10) {
                            BlockPos scorch = hit.m_7918_(dx, -1, dz);
                            if (!inHolocene && TemporalCataclysmEvents.isPlayerBuiltOrValuableBlock(targetLevel, scorch, targetLevel.m_8055_(scorch))) continue;
                            
                            targetLevel.m_7731_(scorch, dx == 0 && dz == 0 ? Blocks.f_49991_.m_49966_() : (((dx + dz) % 2 == 0) ? Blocks.f_50450_.m_49966_() : Blocks.f_50080_.m_49966_()), 3);
                        }
                    }
                }
            }

            for (ServerPlayer sp : targetLevel.m_6907_()) {
                // Players within 72 blocks of the centre (squared distance 5184) get a random
                // sideways push of up to 0.225 each way plus 0.18 upward. Those not excluded by
                // m_7500_ or m_5833_ also take 8 damage and m_20254_(5) when the counter is a
                // multiple of 20, which is every fourth wave.
                if (sp.m_20275_(center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5) <= 72.0 * 72.0) {
                    sp.m_20256_(sp.m_20184_().m_82520_(
                            (targetLevel.f_46441_.m_188500_() - 0.5) * 0.45,
                            0.18,
                            (targetLevel.f_46441_.m_188500_() - 0.5) * 0.45
                    ));
                    sp.f_19864_ = true;
                    if (!sp.m_7500_() && !sp.m_5833_() && apocalypseWaveTicks % 20 == 0) {
                        sp.m_6469_(targetLevel.m_269111_().m_269036_(this, this), 8.0F);
                        sp.m_20254_(5);
                    }
                }
            }

            if (holocene != null && targetLevel != holocene) {
                // When strikes land in another level, each wave also sets off one power-10 blast
                // in the Holocene near its origin. Its x and z are the cosine and sine of the wave
                // number times the radius.
                BlockPos holoPos = new BlockPos((int) (Math.cos(wave) * radius), 75, (int) (Math.sin(wave) * radius));
                holocene.m_46865_(holoPos);
                BlockPos holoHit = holocene.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, holoPos);
                holocene.m_255391_(null, holoHit.m_123341_() + 0.5, holoHit.m_123342_() + 0.5, holoHit.m_123343_() + 0.5, 10.0F, true, Level.ExplosionInteraction.BLOCK);
            }
        }
    }

    /**
     * Picks a site, then overwrites it with a cone-shaped volcano that has a central pit, two flat
     * decks on the z axis and a ramp. It returns the chosen surface position, which is the arena
     * centre. All three placement loops skip positions that TemporalCataclysmEvents reports as
     * player-built or valuable.
     */
    public static BlockPos findAndBuildOverworldVolcanoArena(ServerLevel overworld, BlockPos searchOrigin) {
        BlockPos chosen = searchOrigin;
        // Tries up to 12 points on an outward spiral: attempt k sits at k times 30 degrees and 95
        // + 10k blocks out, so 95 to 205 blocks away. The first surface not near a base wins; if
        // all fail, the search origin is used at its own y.
        for (int attempt = 0; attempt < 12; attempt++) {
            double ang = Math.PI * 2.0 * attempt / 12.0;
            int dist = 95 + attempt * 10;
            BlockPos col = searchOrigin.m_7918_((int) (Math.cos(ang) * dist), 0, (int) (Math.sin(ang) * dist));
            overworld.m_46865_(col);
            BlockPos surface = overworld.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col);
            if (!TemporalCataclysmEvents.isNearPlayerBaseOrProtectedArea(overworld, surface)) { chosen = surface; break; }
        }

        for (int dx = -30; dx <= 30; dx++) {
            for (int dz = -30; dz <= 30; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // The outer edge wobbles with five lobes, between radius 28 and 30.
                double radius = 29.0 + Math.sin(Math.atan2(dz, dx) * 5.0);
                if (d > radius) continue;
                
                // Within 10 blocks of the centre the cone is at full rim height; beyond that it
                // falls linearly to a minimum of 1. For example, radius 29 and d 19.5 give 23 ×
                // 9.5 / 19 = 11.5, rounded to 12.
                int height = d <= 10.0 ? VOLCANO_RIM_HEIGHT : Math.max(1, (int) Math.round(VOLCANO_RIM_HEIGHT * (radius - d) / (radius - 10.0)));
                // Each column is written up to height + 4, so the four layers above the slope are
                // also overwritten, with the same block type used above the pit's fill.
                for (int y = 0; y <= height + 4; y++) {
                    BlockPos p = chosen.m_7918_(dx, y, dz);
                    if (TemporalCataclysmEvents.isPlayerBuiltOrValuableBlock(overworld, p, overworld.m_8055_(p))) continue;
                    
                    BlockState rock;
                    // Within 6 blocks of the centre, one block type goes below y 18, another at y
                    // 18 to 20, and a third above, forming the pit.
                    if (d <= 6.0) {
                        rock = (y < 18 ? Blocks.f_50080_ : (y <= 20 ? Blocks.f_49991_ : Blocks.f_50016_)).m_49966_();
                    } else {
                        if (y > height) {
                            rock = Blocks.f_50016_.m_49966_();
                        } else {
                            // The slope's top layer is one block type. Below it, a second type
                            // goes wherever dx + dz + y is a multiple of 7, and a third everywhere
                            // else.
                            rock = (y == height ? Blocks.f_152597_ : (( dx + dz + y) % 7 == 0 ? Blocks.f_50730_ : Blocks.f_50137_)).m_49966_();
                        }
                    }
                    overworld.m_7731_(p, rock, 2);
                }
            }
        }

        // Each deck is 7 wide (dx -3..3) at rim height for |dz| from 7 to 10, on both sides of the
        // pit. This is where the teleports at z ±9 land.
        for (int dz = -10; dz <= 10; dz++) {
            if (Math.abs(dz) < 7) continue;
            for (int dx = -3; dx <= 3; dx++) {
                BlockPos deck = chosen.m_7918_(dx, VOLCANO_RIM_HEIGHT, dz);
                if (TemporalCataclysmEvents.isPlayerBuiltOrValuableBlock(overworld, deck, overworld.m_8055_(deck))) continue;
                overworld.m_7731_(deck, Blocks.f_50735_.m_49966_(), 2);
            }
        }

        // The ramp runs toward +x and +z: step s sits at x = s, z = 10 + round(0.75 s), top y = 23
        // - s, three blocks wide, filled from y 0 to the top with three layers above. For example,
        // step 8 gives x 8, z 16, top 15, and step 23 ends at x 23, z 27, y 0.
        for (int step = 0; step <= VOLCANO_RIM_HEIGHT; step++) {
            int x = step;
            int z = 10 + (int) Math.round(step * 0.75);
            int y = VOLCANO_RIM_HEIGHT - step;
            for (int ox = -1; ox <= 1; ox++) {
                for (int dy = 0; dy <= y + 3; dy++) {
                    BlockPos p = chosen.m_7918_(x + ox, dy, z);
                    if (TemporalCataclysmEvents.isPlayerBuiltOrValuableBlock(overworld, p, overworld.m_8055_(p))) continue;
                    overworld.m_7731_(p, (dy <= y ? Blocks.f_50735_ : Blocks.f_50016_).m_49966_(), 2);
                }
            }
        }

        return chosen;
    }

    /**
     * With six or more tagged mobs within 36 blocks it does nothing. Otherwise it adds 2 or 3
     * random types from the list, 8 to 10 blocks around the centre, each tagged
     * MesozoicExtinctionPanic so tickPanickedDinosaurs and the death cleanup can find them.
     */
    private void spawnPanickedDinosaurs(ServerLevel level) {
        List<Mob> nearbyDinos = level.m_6443_(Mob.class, this.m_20191_().m_82400_(36.0D),
                m -> m.getPersistentData().m_128471_("MesozoicExtinctionPanic"));
        if (nearbyDinos.size() >= 6) return;

        EntityType<?>[] dinoTypes = {
                ModEntities.DRYOSAURUS.get(),
                ModEntities.COELOPHYSIS.get(),
                ModEntities.TRICERATOPS.get(),
                ModEntities.EDMONTOSAURUS.get(),
                ModEntities.PLATEOSAURUS.get(),
                ModEntities.STEGOSAURUS.get()
        };
        int toSpawn = 2 + level.f_46441_.m_188503_(2);
        // Near the arena, the centre is volcanoCenter raised 24, one above the deck height. Each
        // spawn point is then snapped to the heightmap.
        BlockPos center = volcanoCenter != null ? volcanoCenter.m_6630_(24) : this.m_20183_();

        for (int i = 0; i < toSpawn; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double r = 8.0 + level.f_46441_.m_188500_() * 2.0;
            int dx = (int) Math.round(Math.cos(ang) * r);
            int dz = (int) Math.round(Math.sin(ang) * r);
            BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_7918_(dx, 0, dz));
            
            EntityType<?> chosenType = dinoTypes[level.f_46441_.m_188503_(dinoTypes.length)];
            // Types whose created entity is not a Mob are skipped.
            if (chosenType.m_20615_(level) instanceof Mob dino) {
                dino.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                dino.getPersistentData().m_128379_("MesozoicExtinctionPanic", true);
                dino.m_6593_(net.minecraft.network.chat.Component.m_237113_("§e⚠ Dinossauro em Pânico da Extinção"));
                level.m_7967_(dino);
            }
        }
    }

    /**
     * The search radius of 42 is wider than the spawn cap's 36, so mobs that wander a little are
     * still handled. Each call clears their target. Whenever a mob's own f_19797_ is a multiple of
     * 15, it shows particles and is sent toward a random point 10 blocks away at speed 1.55.
     */
    private void tickPanickedDinosaurs(ServerLevel level) {
        List<Mob> panicked = level.m_6443_(Mob.class, this.m_20191_().m_82400_(42.0D),
                m -> m.getPersistentData().m_128471_("MesozoicExtinctionPanic"));
        for (Mob dino : panicked) {
            if (!dino.m_6084_()) continue;
            
            dino.m_6710_(null);
            if (dino.f_19797_ % 15 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, dino.m_20185_(), dino.m_20186_() + dino.m_20206_() * 0.8, dino.m_20189_(), 3, 0.3, 0.2, 0.3, 0.02);
                double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double runX = dino.m_20185_() + Math.cos(ang) * 10.0;
                double runZ = dino.m_20189_() + Math.sin(ang) * 10.0;
                dino.m_21573_().m_26519_(runX, dino.m_20186_(), runZ, 1.55D);
            }
        }
    }

    /**
     * The first strike lands exactly on the target's position, or on this entity's when the target
     * is null. Later strikes are offset by -7 to 7 blocks on x and z. Timing and damage are left
     * to TemporalCataclysmEvents.scheduleBossMeteorStrike.
     */
    private void summonMeteorBarrage(ServerLevel server, LivingEntity target, int count, boolean major) {
        for (ServerPlayer sp : server.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(48.0D))) {
            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§4§l[Dr. Adrian Vale]: §cChovam meteoros! A Grande Extinção vai purificar todas as eras!"), true);
        }

        for (int i = 0; i < count; i++) {
            BlockPos basePos = target != null ? target.m_20183_() : this.m_20183_();
            int ox = i == 0 ? 0 : (server.f_46441_.m_188503_(15) - 7);
            int oz = i == 0 ? 0 : (server.f_46441_.m_188503_(15) - 7);
            TemporalCataclysmEvents.scheduleBossMeteorStrike(server, basePos.m_7918_(ox, 0, oz), this, major);
        }
    }

    /**
     * Refuses damage on the client side, in operator mode, and before phaseGuardUntil. As an ally
     * it refuses everything and sends a player attacker an action-bar line. While hostile, forms 0
     * to 3 cannot be knocked below their floor in one hit, so each form must be broken separately.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (operator || this.m_9236_().f_46443_ || this.m_9236_().m_46467_() < phaseGuardUntil) return false;
        if (isDeceptiveAlly()) {
            if (source.m_7639_() instanceof ServerPlayer sp) {
                sp.m_5661_(net.minecraft.network.chat.Component.m_237115_("adrian.story.ally_hurt"), true);
            }
            return false;
        }

        int form = battleForm();
        // The floors are 400 for form 0, 300 for form 1, 200 for form 2 and 100 for form 3; form 4
        // has none. For example, at 420 health in form 0 a hit of 50 is cut to 20, health lands on
        // 400 and form 1 begins. Any hit during the following 40-unit guard does nothing.
        float phaseFloor = BATTLE_HEALTH * (0.80F - 0.20F * form);
        float appliedDamage = form < 4 ? Math.min(amount, Math.max(0.0F, this.m_21223_() - phaseFloor)) : amount;
        // Health already sitting on the floor gives zero applied damage, which is reported as not
        // hurt.
        if (appliedDamage <= 0.0F) return false;
        
        boolean hurt = super.m_6469_(source, appliedDamage);
        
        // The 0.001 tolerance absorbs float error when health was cut exactly to the floor.
        if (hurt && this.m_6084_() && form < 4 && this.m_21223_() <= phaseFloor + 0.001F) {
            int nextForm = form + 1;
            this.f_19804_.m_135381_(BATTLE_FORM, nextForm);
            phaseGuardUntil = this.m_9236_().m_46467_() + 40L;
            m_6210_();
            action(Action.REVEAL);
            
            if (this.m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(), 32, 1.0, 1.0, 1.0, 0.08D);
                server.m_5594_(null, this.m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 1.0F, 0.8F + form * 0.1F);
                
                // Meteors go to the current target, or else to the attacker if it is a
                // LivingEntity. With neither, the barrage centres on this entity. Forms 3 and 4
                // get three strikes, and only form 4 makes them major.
                LivingEntity target = this.m_5448_();
                if (target == null && source.m_7639_() instanceof LivingEntity attacker) {
                    target = attacker;
                }
                
                spawnPanickedDinosaurs(server);
                summonMeteorBarrage(server, target, nextForm >= 3 ? 3 : 2, nextForm == 4);
            }
        }
        return hurt;
    }

    /**
     * Server-only work in three parts: ritual item pickup while an ally in the Holocene, the
     * hostile loop (bar, timers, dinosaurs, meteor casting), and the operator mirror of the
     * disaster state.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel server) {
            // Whenever f_19797_ is a multiple of 10, looks for catalyst items within 24 blocks
            // that are in, or resting on, the checked block types. At most one item entity is
            // turned into offerings per pass, because of the break below.
            if (isDeceptiveAlly() && this.f_19797_ % 10 == 0 && server.m_46472_().equals(TemporalEra.HOLOCENE.dimension())) {
                List<ItemEntity> droppedItems = server.m_6443_(ItemEntity.class, this.m_20191_().m_82400_(24.0D),
                        item -> item.m_6084_() && isVolcanoCatalystItem(item.m_32055_()));

                for (ItemEntity itemEnt : droppedItems) {
                    BlockPos ip = itemEnt.m_20183_();
                    if (itemEnt.m_20077_() || server.m_8055_(ip).m_60713_(Blocks.f_49991_) || server.m_8055_(ip.m_7495_()).m_60713_(Blocks.f_49991_)
                            || server.m_8055_(ip.m_7495_()).m_60713_(Blocks.f_50450_)) {
                        
                        // The credited player is the closest one within 36 blocks that canOffer
                        // accepts. Without one, the item is left alone.
                        ServerPlayer nearestPlayer = server.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(36.0D), AdrianValeStory::canOffer)
                                .stream().min(Comparator.comparingDouble(p -> p.m_20280_(this))).orElse(null);

                        if (nearestPlayer == null) continue;

                        ItemStack st = itemEnt.m_32055_();
                        // Takes only as many items as are still needed: with 1 offering done, a
                        // stack of 5 loses 3 and keeps 2. The loop also stops once the betrayal
                        // has switched off ally mode.
                        int count = Math.min(st.m_41613_(), REQUIRED_VOLCANO_OFFERINGS - this.volcanoOfferings);
                        st.m_41774_(count);
                        if (st.m_41619_()) itemEnt.m_146870_();

                        for (int c = 0; c < count && isDeceptiveAlly(); c++) {
                            addVolcanoOffering(server, nearestPlayer, ip);
                        }
                        break;
                    }
                }
            }

            // Bar visibility and fill are refreshed on every call. Fill is health over m_21233_,
            // floored at 0.
            bossBar.m_8321_(!operator && !isDeceptiveAlly() && this.m_6084_());
            bossBar.m_142711_(Math.max(0.0F, this.m_21223_() / this.m_21233_()));
            
            if (!operator && !isDeceptiveAlly() && this.m_6084_()) {
                // REVEAL is held for 40 updates after it starts, then gives way to HOSTILE_STANCE.
                if (action() == Action.REVEAL && this.f_19797_ - actionStart() > 40) {
                    action(Action.HOSTILE_STANCE);
                }

                // Timers run only while a non-fake, non-spectator player passing m_6084_ is within
                // 64 blocks, so the countdowns pause when everyone leaves.
                boolean hasRealPlayer = !server.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(64.0D),
                        p -> !(p instanceof FakePlayer) && p.m_6084_() && !p.m_5833_()).isEmpty();

                if (hasRealPlayer) {
                    if (!isHoloceneCollapseActive()) {
                        int rem = battleTimerTicks() - 1;
                        setBattleTimerTicks(rem);
                        // Warnings come at 1200, 600 and 200 ticks remaining, that is 60, 30 and
                        // 10 seconds.
                        if (rem == 20 * 60 || rem == 20 * 30 || rem == 20 * 10) {
                            int secs = rem / 20;
                            for (ServerPlayer sp : server.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(64.0D))) {
                                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§6§l⏳ [Timer de Extinção]: §eRestam §c" + secs + "s §epara o Núcleo Temporal armar a destruição do Holoceno!"));
                            }
                            server.m_5594_(null, this.m_20183_(), SoundEvents.f_11699_, SoundSource.HOSTILE, 2.0F, 0.8F);
                        }

                        if (rem <= 0) {
                            startHoloceneCollapseCountdown(server);
                            // startHoloceneCollapseCountdown may have moved the fight to a copy
                            // and removed this entity, so the rest of the update is skipped.
                            if (m_213877_()) return;
                        }
                    } else {
                        int holoRem = holoceneTimerTicks();
                        if (holoRem > 0) {
                            holoRem--;
                            setHoloceneTimerTicks(holoRem);

                            // Beeps every 20 ticks, and every 10 in the final 200. Pitch is 1.1,
                            // then 1.4 from 200 down, then 1.75 from 100 down.
                            if (holoRem % 20 == 0 || (holoRem <= 200 && holoRem % 10 == 0)) {
                                float pitch = holoRem <= 100 ? 1.75F : (holoRem <= 200 ? 1.4F : 1.1F);
                                server.m_5594_(null, this.m_20183_(), SoundEvents.f_12216_.m_203334_(), SoundSource.HOSTILE, 2.5F, pitch);
                                server.m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 2.5F, 1.0F);
                            }

                            // Every 40 ticks, a two-strike barrage goes to the target or to this
                            // entity, major during the final 200.
                            if (holoRem % 40 == 0) {
                                LivingEntity t = this.m_5448_();
                                summonMeteorBarrage(server, t != null ? t : this, 2, holoRem <= 200);
                            }

                            // Chat alerts at 20, 10, 5, 3, 2 and 1 seconds left.
                            if (holoRem == 400 || holoRem == 200 || holoRem == 100 || holoRem == 60 || holoRem == 40 || holoRem == 20) {
                                int secs = holoRem / 20;
                                for (ServerPlayer sp : server.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(64.0D))) {
                                    sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l☢ [COLAPSO DO HOLOCENO]: §cExplosão total em §e§l" + secs + " SEGUNDOS§c!"));
                                }
                            }
                        } else {
                            // At 0 the timer stops moving and detonation runs on every following
                            // update while a player is near. Only a death before 0 counts as
                            // saving the Holocene.
                            tickHoloceneApocalypseDetonation(server);
                        }
                    }
                }

                tickPanickedDinosaurs(server);
                // The first spawn comes after 60 updates, then one every 160.
                if (--panicDinoSpawnCooldown <= 0) {
                    panicDinoSpawnCooldown = 160;
                    spawnPanickedDinosaurs(server);
                }

                LivingEntity target = this.m_5448_();
                if (target != null && target.m_6084_()) {
                    // A cast roots the boss for 30 updates, facing the target with particles. It
                    // then releases 1 strike (2 from form 3), major only in form 4.
                    if (meteorCastTicks > 0) {
                        meteorCastTicks--;
                        this.m_21573_().m_26573_();
                        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                        
                        server.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + this.m_20206_() + 0.4D, this.m_20189_(), 8, 0.5D, 0.4D, 0.5D, 0.04D);
                        server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6D, this.m_20189_(), 5, 0.6D, 0.6D, 0.6D, 0.03D);
                        
                        if (meteorCastTicks == 0) {
                            int count = battleForm() >= 3 ? 2 : 1;
                            boolean major = battleForm() >= 4;
                            summonMeteorBarrage(server, target, count, major);
                            pendingMeteorTarget = null;
                            action(Action.HOSTILE_STANCE);
                        }
                    } else if (meteorSkillCooldown > 0) {
                        meteorSkillCooldown--;
                    } else if (this.m_20280_(target) <= 40.0D * 40.0D) {
                        // A new cast needs an expired cooldown and the target within 40 blocks
                        // (squared, 1600).
                        meteorCastTicks = 30;
                        // The cooldown is 200 minus 25 per form, with a floor of 110: form 0 gives
                        // 200, form 2 gives 150, and form 4 gives 110.
                        meteorSkillCooldown = Math.max(110, 200 - battleForm() * 25);
                        pendingMeteorTarget = target.m_20183_();
                        
                        // Form 0 uses TABLET_INTERACTION, and later forms use POINT.
                        action(battleForm() == 0 ? Action.TABLET_INTERACTION : Action.POINT);
                        server.m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 2.0F, 1.2F);
                        
                        for (ServerPlayer sp : server.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(40.0D))) {
                            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§6§l⚠ Dr. Adrian Vale está invocando Meteoros da Extinção!"), true);
                        }
                    }
                }
            }
        }

        // Operator mode reads the shared stage-16 disaster state whenever f_19797_ is a multiple
        // of 10 and picks the pose from its phase. The SEISMIC pose changes at ages 40 and 100.
        if (!this.m_9236_().f_46443_ && operator && this.f_19797_ % 10 == 0) {
            Stage16DisasterState state = Stage16DisasterState.load(CenomesozoicAdventureSavedData.get((ServerLevel) this.m_9236_()).stage16Disaster());
            switch (state.phase) {
                case WARNING -> action(Action.TALK_CALM);
                case SEISMIC -> action(state.age < 40 ? Action.SUSPICIOUS_GLANCE : state.age < 100 ? Action.REVEAL : Action.HOSTILE_STANCE);
                case ERUPTING, ESCAPE, AFTERMATH -> {
                    action(Action.TAKE_COVER);
                    // Because action records a new start only on a change, removal happens 80
                    // updates after first entering TAKE_COVER.
                    if (this.f_19797_ - actionStart() > 80) this.m_146870_();
                }
                default -> action(Action.IDLE);
            }
        }
    }

    /**
     * Main hand only. Off the server it returns m_19078_ of the client flag. Operators relay
     * Stage16DisasterManager.transmission. Allies first let AdrianValeStory.interact take the
     * click, and outside the Holocene only get the ritual goal text. Hostile bosses fall through
     * to the default result.
     */
    @Override protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp) || !(this.m_9236_() instanceof ServerLevel server)) return InteractionResult.m_19078_(this.m_9236_().f_46443_);

        if (operator) {
            Stage16DisasterManager.transmission(sp);
            return InteractionResult.CONSUME;
        }

        if (isDeceptiveAlly()) {
            if (AdrianValeStory.interact(this, sp, hand)) return InteractionResult.CONSUME;
            if (!server.m_46472_().equals(TemporalEra.HOLOCENE.dimension())) {
                sp.m_213846_(net.minecraft.network.chat.Component.m_237115_("adrian.story.ritual_goal"));
                return InteractionResult.CONSUME;
            }

            ItemStack held = player.m_21120_(hand);
            if (isVolcanoCatalystItem(held)) {
                // The abilities flag f_35937_ skips using up the item. The offering counts either
                // way, with its effects at this entity's position because no ritual block position
                // is known here.
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                addVolcanoOffering(server, sp, this.m_20183_());
            } else {
                action(Action.TALK_EXPLAIN);
                sp.m_213846_(net.minecraft.network.chat.Component.m_237110_("adrian.story.ritual_remaining", REQUIRED_VOLCANO_OFFERINGS - volcanoOfferings));
            }
            return InteractionResult.CONSUME;
        }

        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /**
     * savedHolocene is read before the timer is reset to -1, so it is true only while the collapse
     * countdown is still above 0. Tagged mobs within 48 blocks lose the tag and custom name. Each
     * player within 64 gets a message and both rewards through HuntProgress.give before the super
     * call.
     */
    @Override public void m_6667_(DamageSource source) {
        bossBar.m_7706_();
        action(Action.DEATH);
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel server) {
            boolean savedHolocene = isHoloceneCollapseActive() && holoceneTimerTicks() > 0;
            setHoloceneTimerTicks(-1);

            for (Mob dino : server.m_6443_(Mob.class, this.m_20191_().m_82400_(48.0D),
                    m -> m.getPersistentData().m_128471_("MesozoicExtinctionPanic"))) {
                dino.getPersistentData().m_128473_("MesozoicExtinctionPanic");
                dino.m_6593_(null);
            }

            for (ServerPlayer sp : server.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(64.0D))) {
                if (savedHolocene) {
                    sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§a§l★ DETONAÇÃO DO HOLOCENO ABORTADA NO ÚLTIMO SEGUNDO! Dr. Adrian Vale foi derrotado e o Holoceno foi salvo!"));
                } else {
                    sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§a§l★ VITÓRIA! Dr. Adrian Vale foi derrotado — O plano de destruição das dimensões e a Grande Extinção foram impedidos!"));
                }
                HuntProgress.give(sp, new ItemStack(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get(), 24));
                HuntProgress.give(sp, new ItemStack(ModItems.CONTAINMENT_MASTER_FILE.get(), 1));
            }
        }
        super.m_6667_(source);
    }

    /**
     * AdrianBetrayalRevealed is derived from the two mode flags. BattleTimerLimit records the
     * limit in force, so a later load can rescale when the limit differs. volcanoCenter is written
     * only when set.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("OrpheusOperator", operator);
        tag.m_128379_("DeceptiveAlly", isDeceptiveAlly());
        tag.m_128379_("AdrianBetrayalRevealed", !operator && !isDeceptiveAlly());
        tag.m_128405_("VolcanoOfferings", volcanoOfferings);
        tag.m_128405_("OrpheusAction", action().ordinal());
        tag.m_128405_("OrpheusBattleForm", battleForm());
        tag.m_128405_("MeteorCooldown", meteorSkillCooldown);
        tag.m_128405_("BattleTimer", battleTimerTicks());
        tag.m_128405_("BattleTimerLimit", BATTLE_TIMER_MAX);
        tag.m_128405_("HoloceneTimer", holoceneTimerTicks());
        if (volcanoCenter != null) tag.m_128356_("VolcanoCenter", volcanoCenter.m_121878_());
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        operator = tag.m_128471_("OrpheusOperator");
        // Revealed if the stored flag says so or four offerings were stored. Operator mode
        // overrides this back to ally.
        boolean revealed = tag.m_128471_("AdrianBetrayalRevealed") || tag.m_128451_("VolcanoOfferings") >= REQUIRED_VOLCANO_OFFERINGS;
        setDeceptiveAlly(!revealed || operator);
        volcanoOfferings = tag.m_128451_("VolcanoOfferings");
        // Form and action are clamped on load, just as the getters clamp them.
        this.f_19804_.m_135381_(BATTLE_FORM, Math.max(0, Math.min(4, tag.m_128451_("OrpheusBattleForm"))));
        
        Action[] actions = Action.values();
        this.f_19804_.m_135381_(ACTION, Math.max(0, Math.min(actions.length - 1, tag.m_128451_("OrpheusAction"))));
        
        // Keys that are absent leave the values set by the constructor.
        if (tag.m_128441_("MeteorCooldown")) meteorSkillCooldown = tag.m_128451_("MeteorCooldown");
        
        if (tag.m_128441_("BattleTimer")) {
            int remaining = tag.m_128451_("BattleTimer");
            // Saves without a stored limit used a 1800-tick battle timer; rescale elapsed time onto the current limit
            int previousLimit = tag.m_128441_("BattleTimerLimit") ? tag.m_128451_("BattleTimerLimit") : 1800;
            int collapseTimer = tag.m_128441_("HoloceneTimer") ? tag.m_128451_("HoloceneTimer") : -1;

            // Rescaling keeps elapsed time. An old limit of 1800 with 900 left means 900 elapsed,
            // so 36000 - 900 = 35100 remain. This is skipped when nothing was left, the old limit
            // was not smaller, or a collapse was running.
            if (remaining > 0 && previousLimit > 0 && previousLimit < BATTLE_TIMER_MAX && collapseTimer < 0) {
                int elapsed = Math.max(0, previousLimit - remaining);
                remaining = BATTLE_TIMER_MAX - elapsed;
            }
            // Capped at the current limit whether or not rescaling happened.
            setBattleTimerTicks(Math.min(BATTLE_TIMER_MAX, remaining));
        }
        if (tag.m_128441_("HoloceneTimer")) {
            setHoloceneTimerTicks(tag.m_128451_("HoloceneTimer"));
        }
        if (tag.m_128441_("VolcanoCenter")) volcanoCenter = BlockPos.m_122022_(tag.m_128454_("VolcanoCenter"));
        
        // Reapplies the operator's two flags and clears the bar, as operator() does.
        if (operator) {
            this.m_20331_(true);
            this.m_21557_(true);
            bossBar.m_7706_();
        }
        // Called once the form is restored, as the damage handler does after a form change.
        this.m_6210_();
    }

    /**
     * Partial seconds round up: 61 ticks gives 80 / 20 = 4, shown as 00:04. 36000 gives 30:00, and
     * 0 or -1 give 00:00. Minutes are not capped at 59.
     */
    public static String formatTicksAsClock(int ticks) {
        int totalSec = Math.max(0, (ticks + 19) / 20);
        int mins = totalSec / 60;
        int secs = totalSec % 60;
        return String.format(Locale.ROOT, "%02d:%02d", mins, secs);
    }

    /**
     * Sounds are looked up by key through FaunaAudio for this entity, and m_8100_ returns a fixed
     * 40.
     */
    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return FaunaAudio.sound(this, "hurt"); }
    @Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }
    @Override public void m_8032_() { FaunaAudio.ambient(this); }
    @Override public int m_8100_() { return 40; }
}

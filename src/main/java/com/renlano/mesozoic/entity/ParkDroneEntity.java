/*
 * A flying guard mob that the server steers through three flight modes: free flight from remote
 * input while manual, circling its owner in escort mode, or circling a home block on patrol. The
 * powered flag lives in synched entity data and is copied to the gravity flag each tick, so an
 * unpowered drone sinks. Every 25 ticks, when no action cooldown is running, a scan within 24
 * blocks either tranquilizes one threat or heals and feeds one nearby fauna, then starts a
 * cooldown. Power, manual and escort toggles re-anchor homePos at the current block, and owner,
 * home, escort mode and power are saved and loaded.
 */
package com.renlano.mesozoic.entity;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.entity.dinosaur.ImperatorSarcosuchusEntity;
import com.renlano.mesozoic.security.ParkSecurity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ParkDroneEntity extends PathfinderMob {
    /**
     * Set by deployment or by the first player to interact; after that only this player may use
     * the drone, and alarm and sedation messages go to them.
     */
    @Nullable private UUID ownerUuid;
    /**
     * Anchor for patrol circling and the escort fallback hover; while it still holds its initial
     * value it counts as unset and is replaced by the drone's block on the first powered
     * autonomous tick.
     */
    private BlockPos homePos = BlockPos.f_121853_;
    private boolean escortMode = false;
    /**
     * Ticks left before a scan may run; set to 35 after a threat shot and 45 after support, and
     * counted down only on powered, non-manual ticks.
     */
    private int actionCooldown = 0;
    /**
     * Synched so both sides see the power state; registered with a default of true below.
     */
    private static final EntityDataAccessor<Boolean> POWERED =
            SynchedEntityData.m_135353_(ParkDroneEntity.class, EntityDataSerializers.f_135035_);

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(POWERED, true);
    }

    public boolean isPowered() {
        return this.f_19804_.m_135370_(POWERED);
    }

    /**
     * Leaves manual control first, then flips power; the drone stops in place, keeps gravity off
     * only if now powered, and forgets its target and path, with home re-anchored at the current
     * block.
     */
    public void togglePower() {
        this.releaseManual(); // Reseta o estado do joystick
        this.f_19804_.m_135381_(POWERED, !this.isPowered());
        this.m_20242_(this.isPowered());
        this.homePos = this.m_20183_(); // Trava a posição atual como ponto de pouso/voo
        this.m_20256_(Vec3.f_82478_);
        this.m_6710_(null); // Limpa o alvo atual
        this.m_21573_().m_26573_();
    }

    // --- SISTEMA DE CONTROLE REMOTO (JOYSTICK) ---
    private boolean manual = false;
    private Vec3 remoteVelocity = Vec3.f_82478_;
    /**
     * Ticks until soundAlarm may fire again; set to 100 and decremented once per server tick in
     * m_8107_, powered or not.
     */
    private int alarmCooldown;
    /**
     * Reapplied every manual tick, so the body keeps this facing instead of turning toward
     * movement or targets while steered.
     */
    private float remoteYaw;
    private float remotePitch;

    public boolean isManual() { return this.manual; }

    /**
     * Ignored while unpowered. Captures the current facing so entering manual keeps the drone
     * pointed the same way, and clears motion so it hovers until input arrives; leaving manual
     * re-anchors home.
     */
    public void toggleManual() {
        if (!this.isPowered()) return;
        this.remoteYaw = this.m_146908_();
        this.remotePitch = this.m_146909_();
        this.manual = !this.manual;
        this.remoteVelocity = Vec3.f_82478_;
        this.m_20256_(Vec3.f_82478_);
        if (!this.manual) {
            this.homePos = this.m_20183_();
        }
        this.m_6710_(null);
        this.m_21573_().m_26573_();
    }

    /**
     * Unlike toggleManual this works unpowered and can only turn manual off, never on; motion is
     * cleared either way.
     */
    public void releaseManual() {
        if (this.manual) {
            this.manual = false;
            this.homePos = this.m_20183_();
        }
        this.remoteVelocity = Vec3.f_82478_;
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Rotates the forward and right axes by the yaw into world X and Z, uses lift as Y, then caps
     * speed at 0.30 blocks per tick. At yaw 0 with forward 1, right 0, lift 1 the input is (0, 1,
     * 1), squared length 2, so it is normalized to about (0, 0.21, 0.21); forward 0.5 alone gives
     * (0, 0, 0.5), scaled to (0, 0, 0.15). The velocity only takes effect in m_8107_ while manual.
     */
    public void remoteInput(float forward, float right, float lift, float yaw, float pitch) {
        this.m_146922_(Mth.m_14177_(yaw));
        this.m_146926_(Mth.m_14036_(pitch, -80.0F, 80.0F));
        this.remoteYaw = this.m_146908_();
        this.remotePitch = this.m_146909_();
        this.f_20885_ = this.f_20883_ = this.m_146908_();
        double rad = Math.toRadians(this.m_146908_());
        Vec3 input = new Vec3(-Math.sin(rad) * forward - Math.cos(rad) * right,
                lift,
                Math.cos(rad) * forward - Math.sin(rad) * right);
        this.remoteVelocity = input.m_82556_() > 1.0D ? input.m_82541_().m_82490_(0.30D) : input.m_82490_(0.30D);
    }

    /**
     * Server-side and powered only, at most once per 100 ticks; the owner, if found in this level,
     * gets an overlay message with the drone's position.
     */
    public void soundAlarm() {
        if (!this.isPowered() || !(this.m_9236_() instanceof ServerLevel server) || this.alarmCooldown > 0) return;
        this.alarmCooldown = 100;
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_11699_,
                SoundSource.NEUTRAL, 1.8F, 0.6F);
        if (this.ownerUuid != null && server.m_46003_(this.ownerUuid) instanceof ServerPlayer owner) {
            owner.m_5661_(Component.m_237110_("security.mesozoic.drone_alarm",
                    new Object[]{this.m_20183_().m_123344_()}), true);
        }
    }

    /**
     * Gravity starts off to match the powered default.
     */
    public ParkDroneEntity(EntityType<? extends ParkDroneEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22280_, 0.45D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    /**
     * Called at placement: stores the owner and pos.m_7949_() as home, and forces power on.
     */
    public void configureDeployment(Player owner, BlockPos pos) {
        this.ownerUuid = owner.m_20148_();
        this.homePos = pos.m_7949_();
        this.f_19804_.m_135381_(POWERED, true);
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    /**
     * Returning false here and leaving the hook below empty keep falls, including the unpowered
     * drop, from turning into damage.
     */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The client only reports success; every state change below runs on the server.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        if (this.ownerUuid == null) {
            this.ownerUuid = player.m_20148_();
        }

        // An unowned drone is claimed by whoever interacts first, so from here on every other
        // player is refused.
        if (!player.m_20148_().equals(this.ownerUuid)) {
            return InteractionResult.FAIL;
        }

        // Vincular chip de segurança se segurar o terminal
        if (ParkSecurity.isDevice(player.m_21120_(hand))) {
            // The cast holds because the client side has already returned above.
            ParkSecurity.bind((ServerPlayer) player, player.m_21120_(hand), this, null);
            return InteractionResult.CONSUME;
        }

        // Recolher o drone segurando Shift vazio
        if (player.m_6144_() && player.m_21120_(hand).m_41619_()) {
            this.m_19983_(new ItemStack(ModItems.PARK_DRONE_ITEM.get()));
            this.m_146870_();
            player.m_5661_(Component.m_237113_("§b[Drone de Parque] §fDrone recolhido para o inventário."), true);
            return InteractionResult.CONSUME;
        }

        // Alternar modo com clique direito normal
        this.escortMode = !this.escortMode;
        this.homePos = this.m_20183_();
        player.m_5661_(Component.m_237113_("§b[Drone de Vigilância] §fModo alterado para: " + 
                (this.escortMode ? "§a[Escolta Pessoal do Jogador]" : "§e[Patrulha & Contenção Tranquilizante (Raio 24m)]")), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_8107_() {
        // Gravity follows power before the parent tick so the flag applies this tick; everything
        // after the client return is server-only.
        this.m_20242_(this.isPowered());
        super.m_8107_();
        if (this.m_9236_().f_46443_) return;
        ServerLevel server = (ServerLevel) this.m_9236_();
        if (this.alarmCooldown > 0) this.alarmCooldown--;

        if (!this.isPowered()) {
            // Horizontal motion halves each tick while vertical motion is left alone, so the drone
            // drifts down under gravity.
            this.m_20256_(this.m_20184_().m_82542_(0.5D, 1.0D, 0.5D));
            return;
        }

        // 1. FLIGHT OVERRIDE: CONTROLE REMOTO (MANUAL) OVERRIDE
        if (this.manual) {
            this.m_146922_(remoteYaw);
            this.m_146926_(remotePitch);
            this.f_20885_ = this.f_20883_ = remoteYaw;
            
            // Predicts the position one step ahead and applies the remote velocity only if that
            // spot is loaded, inside the world border and within build height with a one-block
            // margin at the top; block collisions are not checked, and a failing step halts the
            // drone.
            Vec3 next = this.m_20182_().m_82549_(remoteVelocity);
            if (server.m_46805_(BlockPos.m_274446_(next))
                    && server.m_6857_().m_61937_(BlockPos.m_274446_(next))
                    && next.f_82480_ > server.m_141937_()
                    && next.f_82480_ < server.m_151558_() - 1) {
                this.m_20256_(remoteVelocity);
            } else {
                this.m_20256_(Vec3.f_82478_);
            }
            return;
        }

        if (this.homePos.equals(BlockPos.f_121853_)) this.homePos = this.m_20183_();
        
        // Patrulha ou Escolta
        Vec3 desiredTarget;
        // Escort circles the owner at radius 2.5 and 2.6 blocks up, one lap about every 157 ticks
        // (2π / 0.04); with the owner missing or dead it hovers 3.2 blocks above home's centre.
        if (escortMode && ownerUuid != null) {
            Player owner = server.m_46003_(ownerUuid);
            if (owner != null && owner.m_6084_()) {
                double angle = this.f_19797_ * 0.04D;
                desiredTarget = owner.m_20182_().m_82520_(Math.cos(angle) * 2.5D, 2.6D, Math.sin(angle) * 2.5D);
            } else {
                desiredTarget = Vec3.m_82512_(homePos).m_82520_(0.0D, 3.2D, 0.0D);
            }
        } else {
            // Patrol circles home's centre at radius 6, a lap about every 251 ticks (2π / 0.025),
            // bobbing 3.5 ± 0.4 blocks up at twice that rate.
            double angle = this.f_19797_ * 0.025D;
            desiredTarget = Vec3.m_82512_(homePos).m_82520_(Math.cos(angle) * 6.0D, 3.5D + Math.sin(angle * 2.0D) * 0.4D, Math.sin(angle) * 6.0D);
        }
        
        LivingEntity currentTarget = this.m_5448_();
        // A live target overrides both modes: the drone hovers 2.2 blocks above its head and looks
        // at it.
        if (currentTarget != null && currentTarget.m_6084_()) {
            desiredTarget = currentTarget.m_20182_().m_82520_(0.0D, currentTarget.m_20206_() + 2.2D, 0.0D);
            this.m_21563_().m_24960_(currentTarget, 30.0F, 30.0F);
        }
        
        // Navegação direta aerodinâmica livre
        Vec3 delta = desiredTarget.m_82546_(this.m_20182_());
        // Beyond 0.5 blocks (squared 0.25) it flies straight at a constant 0.22 blocks per tick,
        // facing its travel direction; closer in, motion shrinks by a factor of 0.6 each tick.
        if (delta.m_82556_() > 0.25D) {
            Vec3 vel = delta.m_82541_().m_82490_(0.22D);
            this.m_20256_(vel);
            this.m_146922_((float) (Math.atan2(-vel.f_82479_, vel.f_82481_) * (180D / Math.PI)));
            this.f_20883_ = this.m_146908_();
        } else {
            this.m_20256_(this.m_20184_().m_82490_(0.6D));
        }
        
        if (actionCooldown > 0) {
            actionCooldown--;
        } else if (this.f_19797_ % 25 == 0) {
            performParkScanAndSupport(server);
        }
    }

    /**
     * Threats take priority: a found threat ends the call after one shot, so fauna are only
     * supported on scans that find none.
     */
    private void performParkScanAndSupport(ServerLevel server) {
        AABB box = this.m_20191_().m_82400_(24.0D);

        // 1. DETECÇÃO DE INTRUSOS / DINOSSAUROS SOLTOS
        LivingEntity threat = this.m_5448_();
        if (threat == null || !threat.m_6084_()) {
            // Skips dead entities, the drone itself and anything with sleep ticks left; then a
            // breach flag or ImperatorSarcosuchusEntity counts, fauna count only while hunting
            // visually or targeting a player, and anything else only if a Monster. The first entry
            // of the returned list is taken, with no sort by distance.
            var threats = server.m_6443_(LivingEntity.class, box, e -> {
                if (!e.m_6084_() || e == this) return false;
                if (e.getPersistentData().m_128451_("MesozoicTranquilizerSleepTicks") > 0) return false; // Já está dormindo!
                if (e.getPersistentData().m_128471_("MesozoicContainmentBreach")) return true;
                if (e instanceof ImperatorSarcosuchusEntity) return true;
                if (e instanceof FaunaEntity f) {
                    return f.huntVisual() > 0 || f.m_5448_() instanceof Player;
                }
                return e instanceof Monster;
            });
            if (!threats.isEmpty()) {
                threat = threats.get(0);
            }
        }

        if (threat != null && threat.m_6084_()) {
            // Dispara Alarme Sonoro do Sistema do Parque no local
            this.soundAlarm();

            // Desenha Raio Tranquilizador
            drawParticleBeam(server, this.m_20182_().m_82520_(0, 0.2D, 0), threat.m_146892_(),
                    ParticleTypes.f_175828_);

            server.m_5594_(null, this.m_20183_(), SoundEvents.f_11847_,
                    SoundSource.NEUTRAL, 0.9F, 1.5F);
            
            threat.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 120, 0));

            // Fauna are subdued without damage: sedation, a feed of 120, cleared hunt state and
            // breach flag, 240 sleep ticks that make the filter above skip them, and a 240-tick
            // effect at amplifier 5.
            if (threat instanceof FaunaEntity fauna) {
                // SUCESSO: Sedação Sensorial Bem-Sucedida
                fauna.biology().addSedation(60.0D);
                fauna.biology().feed(120);
                
                // Interrompe a perseguição e contém o animal
                fauna.m_6710_(null);
                fauna.setHuntVisual(0);
                fauna.m_21573_().m_26573_();
                fauna.getPersistentData().m_128379_("MesozoicContainmentBreach", false);
                fauna.getPersistentData().m_128405_("MesozoicTranquilizerSleepTicks", 240); // 12s de contenção total
                fauna.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 240, 5, false, true));
                // Clearing the drone's own target stops it hovering over the sedated animal and
                // re-selecting it through m_5448_ on the next scan.
                this.m_6710_(null);

                if (this.ownerUuid != null && server.m_46003_(this.ownerUuid) instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_("§a💤 [Drone de Contenção] §e" + 
                            fauna.m_7755_().getString() + " §ffoi sedado com sucesso (*Tranquilizer Sleep*) sem sofrer dano letal!"), true);
                }
            } else {
                // Intrusos normais: lentidão e dano
                threat.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                // Anything that is not fauna takes 6 damage attributed to the drone, on top of the
                // effects.
                threat.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
            }
            actionCooldown = 35;
            return;
        }

        // 2. SUPORTE A DINOSSAUROS PRÓXIMOS (Cura e Alimenta)
        var dinosaurs = server.m_6443_(FaunaEntity.class, box,
                e -> e.m_6084_() && (e.m_21223_() < e.m_21233_() || e.biology().hungerPercent() < 65));
        if (!dinosaurs.isEmpty()) {
            FaunaEntity dino = dinosaurs.get(0);
            
            // Desenha Raio de Suporte
            drawParticleBeam(server, this.m_20182_().m_82520_(0, 0.2D, 0),
                    dino.m_20182_().m_82520_(0.0D, dino.m_20206_() * 0.6D, 0), 
                    ParticleTypes.f_123748_);

            dino.m_5634_(4.0F);
            if (dino.biology().hungerPercent() < 65) {
                dino.biology().feed(90);
            }
            actionCooldown = 45;
        }
    }

    /**
     * Places steps + 1 evenly spaced particles from one end to the other, about 2.5 per block with
     * at least 5: a 10-block beam gives 25 steps and 26 particles, a 1-block beam gives max(4, 2)
     * = 4 steps and 5 particles.
     */
    private static void drawParticleBeam(ServerLevel server, Vec3 from, Vec3 to, ParticleOptions particle) {
        Vec3 diff = to.m_82546_(from);
        int steps = Math.max(4, (int) (diff.m_82553_() * 2.5));
        for (int i = 0; i <= steps; i++) {
            Vec3 pt = from.m_82549_(diff.m_82490_(i / (double) steps));
            server.m_8767_(particle, pt.f_82479_, pt.f_82480_, pt.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUuid != null) tag.m_128362_("OwnerUuid", ownerUuid);
        // Home is stored as a single packed long and restored with the matching unpack in m_7378_.
        tag.m_128356_("HomePos", homePos.m_121878_());
        tag.m_128379_("EscortMode", escortMode);
        tag.m_128379_("Powered", isPowered());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ownerUuid = tag.m_128403_("OwnerUuid") ? tag.m_128342_("OwnerUuid") : null;
        // A missing HomePos keeps the current value rather than resetting it.
        if (tag.m_128441_("HomePos")) homePos = BlockPos.m_122022_(tag.m_128454_("HomePos"));
        escortMode = tag.m_128471_("EscortMode");
        // A tag without Powered loads as powered; gravity is resynced at once instead of waiting
        // for the next tick.
        this.f_19804_.m_135381_(POWERED, !tag.m_128441_("Powered") || tag.m_128471_("Powered"));
        this.m_20242_(this.isPowered());
    }
}

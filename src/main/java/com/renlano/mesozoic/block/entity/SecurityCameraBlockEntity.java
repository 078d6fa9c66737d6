/*
 * Watches the area around a park camera block on the server and turns what it sees into a redstone
 * signal. Every SCAN_INTERVAL_TICKS, serverTick counts the living fauna in a box around the block.
 * When automatic mode is on, it also collects the threats it can see, marks them with an effect
 * and picks a signal from their number; a running manual alarm overrides that with 15.
 * updateSignal is the single place the stored signal changes, and it plays a sound and messages
 * the owner when the signal rises from 0. interact lets the owner bind a tablet, fire the alarm or
 * read a status line.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.entity.dinosaur.ImperatorSarcosuchusEntity;
import com.renlano.mesozoic.security.ParkSecurity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Câmera de Vigilância do parque.
 *
 * Varre um raio de 24 blocos a cada 20 ticks, exigindo linha de visão (ClipContext),
 * somente com o modo automático ligado.
 *  - Ameaça = Imperator, fauna (FaunaEntity) caçando ou selvagem com um jogador como alvo, qualquer Monster.
 *  - Ameaças visíveis recebem um efeito de 60 ticks.
 *
 * A saída de redstone cresce com o número de ameaças; o alarme manual força 15 por 200 ticks.
 */
public final class SecurityCameraBlockEntity extends BlockEntity {

    private static final int SCAN_INTERVAL_TICKS = 20;
    private static final double SCAN_RADIUS = 24.0;
    private static final int EFFECT_DURATION = 60;

    /**
     * Set by the first player to interact; isOwner is false for everyone while it is null.
     */
    private UUID ownerUuid;
    private int redstoneSignal = 0;
    private int trackedFaunaCount = 0;

    private boolean automatic = true;
    /**
     * Value of m_46467_ at which the manual alarm ends. It is not written to NBT, so after a
     * reload it is 0 and no alarm is running.
     */
    private long manualAlarmUntil;

    public boolean isOwner(Player player) {
        return ownerUuid != null && ownerUuid.equals(player.m_20148_());
    }

    public void setOwner(Player player) {
        this.ownerUuid = player.m_20148_();
        this.m_6596_();
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void toggleAutomatic() {
        automatic = !automatic;
        m_6596_();
    }

    public void triggerAlarm() {
        // Does nothing on the client, and a second trigger while the alarm is still running does
        // not extend it.
        if (f_58857_ == null || f_58857_.f_46443_ || manualAlarmUntil > f_58857_.m_46467_()) return;
        // For example, an alarm triggered at 1005 lasts until 1205. The scan at 1200 still forces
        // 15, and the scan at 1220 falls back to the threat-based signal.
        manualAlarmUntil = f_58857_.m_46467_() + 200L;
        updateSignal(15);
    }

    private void updateSignal(int signal) {
        // Returning early on an unchanged value avoids repeated sounds, messages and m_46672_
        // calls on every scan.
        if (f_58857_ == null || signal == redstoneSignal) return;
        // Sound and owner message fire only when the signal rises from 0, not when it moves
        // between nonzero levels or drops.
        if (signal > 0 && redstoneSignal == 0) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11699_, SoundSource.BLOCKS, 2F, 0.6F);
            // The owner is told only if m_46003_ yields a ServerPlayer for the stored UUID.
            if (ownerUuid != null && f_58857_.m_46003_(ownerUuid) instanceof ServerPlayer owner) {
                owner.m_5661_(
                        Component.m_237110_("security.mesozoic.camera_alarm", f_58858_.m_123344_()), true);
            }
        }
        redstoneSignal = signal;
        m_6596_();
        f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
    }

    public SecurityCameraBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SECURITY_CAMERA.get(), pos, state);
    }

    public int getRedstoneSignal() {
        return redstoneSignal;
    }

    public InteractionResult interact(Player player) {
        // The client side reports success without touching any state; all the logic below runs on
        // the server.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // The first player to use an unowned camera becomes its owner and so passes the check
        // below.
        if (ownerUuid == null) {
            setOwner(player);
        }
        if (!isOwner(player)) {
            return InteractionResult.FAIL;
        }
        // Holding the tablet in either hand binds this camera's position to it and ends the
        // interaction before the alarm or status text.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.m_21120_(hand);
            if (held.m_150930_(ModItems.EXPEDITION_TABLET.get())) {
                ParkSecurity.bind((ServerPlayer) player, held, null, f_58858_);
                return InteractionResult.SUCCESS;
            }
        }

        // When m_6144_ is true the manual alarm fires, so the status text below already shows 15.
        if (player.m_6144_()) {
            triggerAlarm();
        }

        String sig = redstoneSignal > 0
                ? "§c" + redstoneSignal + "/15 (AMEAÇA DETECTADA!)"
                : "§a0/15 (Perímetro Seguro)";
        player.m_5661_(Component.m_237113_(
                "§b[Câmera de Vigilância de Parque] " +
                "§fAnimais monitorados (24m): §a" + trackedFaunaCount +
                " §7| Nível de Alerta Redstone: " + sig), true);
        return InteractionResult.SUCCESS;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SecurityCameraBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        // Scans only when the level time is a multiple of 20, so the count and the signal change
        // at most once every 20 ticks.
        if (server.m_46467_() % SCAN_INTERVAL_TICKS != 0L) return;

        AABB scanBox = new AABB(pos).m_82400_(SCAN_RADIUS);
        // Counts every living FaunaEntity in the box, regardless of line of sight or automatic
        // mode.
        List<FaunaEntity> faunaCount =
                server.m_6443_(FaunaEntity.class, scanBox, LivingEntity::m_6084_);
        be.trackedFaunaCount = faunaCount.size();

        List<LivingEntity> threats = server.m_6443_(LivingEntity.class, scanBox, e -> {
            // With automatic mode off no entity qualifies, so the signal can then come only from
            // the manual alarm.
            if (!be.automatic || !e.m_6084_()) return false;
            // Casts a ray from 0.45 above the block centre to the entity's m_146892_ point. Any
            // collider block in between gives a hit other than MISS, and the entity is ignored.
            ClipContext ctx = new ClipContext(
                    Vec3.m_82512_(pos).m_82520_(0, 0.45, 0),
                    e.m_146892_(),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    e);
            BlockHitResult hit = server.m_45547_(ctx);
            if (hit.m_6662_() != HitResult.Type.MISS) return false;

            // Imperator entities always count once seen. Other fauna count only when huntVisual is
            // positive or when they are wild and target a player. Anything else counts only if it
            // is a Monster.
            if (e instanceof ImperatorSarcosuchusEntity) return true;
            if (e instanceof FaunaEntity f) {
                return f.huntVisual() > 0
                        || (f.isWildMesozoicAnimal() && f.m_5448_() instanceof Player);
            }
            return e instanceof Monster;
        });

        int newSignal = 0;

        if (!threats.isEmpty()) {
            // Adds three points per threat to a base of 5, capped at 15: 1 threat gives 8, 2 give
            // 11, 3 give 14, and 4 or more give 15.
            newSignal = Math.min(15, 5 + threats.size() * 3);
            for (LivingEntity threat : threats) {
                threat.m_7292_(new MobEffectInstance(
                        MobEffects.f_19619_, EFFECT_DURATION, 0, false, false));
            }
        }

        if (be.manualAlarmUntil > server.m_46467_()) {
            newSignal = 15;
        }

        be.updateSignal(newSignal);
    }

    /**
     * Stores the owner, mode, signal and fauna count so the camera resumes with its last reading.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (ownerUuid != null) tag.m_128362_("Owner", ownerUuid);
        tag.m_128379_("Automatic", automatic);
        tag.m_128405_("RedstoneSignal", redstoneSignal);
        tag.m_128405_("TrackedFaunaCount", trackedFaunaCount);
    }

    /**
     * When the keys are absent, the owner stays null and automatic mode defaults to on.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        automatic = !tag.m_128441_("Automatic") || tag.m_128471_("Automatic");
        redstoneSignal = tag.m_128451_("RedstoneSignal");
        trackedFaunaCount = tag.m_128451_("TrackedFaunaCount");
    }
}

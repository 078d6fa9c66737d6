/*
 * Implements four ranged weapons, picked by an archetype constant, that share one ammunition and
 * reload cycle stored in the stack's tag. On the server, fireWeapon first settles any finished
 * reload. It then fires the variant's projectile pattern, spends one round and starts an item
 * cooldown; an empty magazine turns a trigger pull into a reload attempt. A reload takes
 * cartridges from the inventory at once as PrepaidRounds, and settle adds them to Rounds only
 * after game time reaches ReloadEnd, which the inventory tick checks every tick. Each change to
 * the stack is pushed to the client by resending the whole inventory.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class AdvancedChronoWeaponItem extends Mesozoic3dItem {
    /**
     * Per-variant stats, given in constructor order: model path, HUD title, magazine size, reload
     * ticks, ticks between shots, projectile speed, spread, aim FOV factor and tooltip text.
     */
    public enum WeaponArchetype {
        CHRONO_PLASMA_SNIPER("models/gltf/guns/runtime/chrono_plasma_sniper.glb",
                "§bSNIPER DE PLASMA CHRONO", 6, 36, 18, 6.5F, 0.04F, 0.38F,
                "§7Disparo Railgun de hiper-velocidade (44 Dano) com zoom óptico profundo."),
        TECTONIC_SCATTERGUN("models/gltf/guns/runtime/tectonic_scattergun.glb",
                "§6ESCOPETA TECTÔNICA", 8, 34, 14, 3.6F, 5.2F, 0.82F,
                "§7Dispara 8 projéteis térmicos em cone (até 76 Dano) com repulsão sísmica."),
        SINGULARITY_CANNON("models/gltf/guns/runtime/singularity_cannon.glb",
                "§dCANHÃO DE SINGULARIDADE", 4, 44, 24, 3.2F, 0.25F, 0.78F,
                "§7Dispara um vórtice gravitacional que puxa inimigos e implode em área."),
        CHRONO_PLASMA_PISTOL("models/gltf/guns/runtime/chrono_plasma_pistol.glb",
                "§bPISTOLA DE PLASMA CHRONO", 12, 20, 6, 5.2F, 0.22F, 0.88F,
                "§7Pistola semiautomática de plasma de alta cadência (20 Dano) e recarga tática rápida.");
        public final String glbPath;
        public final String hudTitle;
        public final int magazine;
        public final int reloadTicks;
        /**
         * Cooldown in ticks that fireWeapon puts on the item after each shot, so the pistol (6)
         * can fire far more often than the cannon (24).
         */
        public final int fireInterval;
        public final float speed;
        /**
         * Inaccuracy handed to the projectile launch; the pistol and sniper swap in a smaller
         * value while the item is being used (aiming).
         */
        public final float spread;
        public final float adsFov;
        public final String description;
        WeaponArchetype(String glbPath, String hudTitle, int magazine, int reloadTicks, int fireInterval, float speed, float spread, float adsFov, String description) {
            this.glbPath = glbPath;
            this.hudTitle = hudTitle;
            this.magazine = magazine;
            this.reloadTicks = reloadTicks;
            this.fireInterval = fireInterval;
            this.speed = speed;
            this.spread = spread;
            this.adsFov = adsFov;
            this.description = description;
        }
    }

    public final WeaponArchetype archetype;

    public AdvancedChronoWeaponItem(Item.Properties props, WeaponArchetype archetype) {
        // The model path is resolved in the mesozoic namespace and used with no translation and a
        // scale of 1.
        super(props, new ResourceLocation("mesozoic", archetype.glbPath),
                new Vector3f(), 1.0f);
        this.archetype = archetype;
    }

    /**
     * A stack that has never been read is given a full magazine once, guarded by the
     * InitializedRounds flag; the stored count is then clamped to 0..magazine, so a stored 15 on
     * the 12-round pistol reads as 12.
     */
    public int rounds(ItemStack gun) {
        if (!gun.m_41782_() || !gun.m_41783_().m_128441_("InitializedRounds")) {
            CompoundTag tag = gun.m_41784_();
            tag.m_128379_("InitializedRounds", true);
            tag.m_128405_("Rounds", archetype.magazine);
        }
        return Math.max(0, Math.min(archetype.magazine, gun.m_41784_().m_128451_("Rounds")));
    }

    public boolean reloading(ItemStack gun) {
        return gun.m_41784_().m_128451_("PrepaidRounds") > 0;
    }

    /**
     * Gives 0..1 for a reload bar. If ReloadStart is missing, the start is taken as ReloadEnd
     * minus the reload length. Example with 20 reload ticks: start 100, game time 110 and
     * partialTick 0.5 give 10.5 / 20 = 0.525.
     */
    public float reloadProgress(ItemStack gun, Level level, float partialTick) {
        if (!reloading(gun) || level == null) return 0F;
        CompoundTag nbt = gun.m_41784_();
        long end = nbt.m_128454_("ReloadEnd");
        long start = nbt.m_128441_("ReloadStart") ? nbt.m_128454_("ReloadStart") : end - archetype.reloadTicks;
        float elapsed = (level.m_46467_() - start) + partialTick;
        return Mth.m_14036_(elapsed / (float) archetype.reloadTicks, 0F, 1F);
    }

    /**
     * Finishes a reload once game time reaches ReloadEnd: prepaid rounds are added and capped at
     * the magazine, so a pistol with 3 left and 9 prepaid ends at 12. All three reload keys are
     * then cleared, which ends the reloading state.
     */
    public void settle(ItemStack gun, Level level) {
        CompoundTag nbt = gun.m_41784_();
        if (reloading(gun) && level.m_46467_() >= nbt.m_128454_("ReloadEnd")) {
            nbt.m_128405_("Rounds", Math.min(archetype.magazine,
                    rounds(gun) + nbt.m_128451_("PrepaidRounds")));
            nbt.m_128473_("PrepaidRounds");
            nbt.m_128473_("ReloadEnd");
            nbt.m_128473_("ReloadStart");
        }
    }

    /**
     * Works only on the server and only when no reload is pending and the magazine has room.
     * Cartridges are scanned slot by slot and consumed now, so the rounds are paid even though
     * they arrive later in settle.
     */
    public boolean reload(ItemStack gun, Player player) {
        if (player.m_9236_().f_46443_ || reloading(gun)) return false;
        int need = archetype.magazine - rounds(gun);
        if (need <= 0) return false;
        int paid = 0;
        for (int i = 0; i < player.m_150109_().m_6643_() && paid < need; i++) {
            ItemStack ammo = player.m_150109_().m_8020_(i);
            if (ammo.m_150930_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get())) {
                // Takes only what is still missing: with 9 needed, a slot of 4 gives 4 and a
                // following slot of 10 gives the other 5.
                int take = Math.min(need - paid, ammo.m_41613_());
                ammo.m_41774_(take);
                paid += take;
            }
        }
        // A creative-mode player with no cartridges gets a full reload for free.
        if (paid == 0 && player.m_7500_()) paid = need;
        if (paid == 0) return false;
        long now = player.m_9236_().m_46467_();
        gun.m_41784_().m_128405_("PrepaidRounds", paid);
        gun.m_41784_().m_128356_("ReloadStart", now);
        gun.m_41784_().m_128356_("ReloadEnd", now + archetype.reloadTicks);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11843_,
                SoundSource.PLAYERS, 0.9F, 1.05F);
        syncInventory(player);
        return true;
    }

    // Pushes every player inventory slot to the client, then flushes the inventory menu
    private static void syncInventory(Player player) {
        if (player instanceof ServerPlayer sp && sp.f_8906_ != null) {
            for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
                sp.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-2, 0, i, sp.m_150109_().m_8020_(i)));
            }
            sp.f_36095_.m_38946_();
        }
    }

    public boolean fireWeapon(Player player, ItemStack gun) {
        Level level = player.m_9236_();
        if (level.f_46443_) return false;
        // Settling first lets a reload that finished since the last inventory tick count for this
        // shot.
        settle(gun, level);
        if (reloading(gun) || player.m_36335_().m_41519_(this)) return false;
        // With an empty magazine the trigger starts a reload; the click sound and message appear
        // only when that reload can't begin. The call returns false either way, so no shot is
        // fired.
        if (rounds(gun) <= 0) {
            if (!reload(gun, player)) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_,
                        SoundSource.PLAYERS, 0.7F, 1.3F);
                player.m_5661_(Component.m_237113_("§cSem cartuchos (Stabilized Isotope Cartridge) no inventário!"), true);
            }
            return false;
        }
        switch (archetype) {
            case CHRONO_PLASMA_SNIPER -> fireSniper(level, player);
            case TECTONIC_SCATTERGUN -> fireScattergun(level, player);
            case SINGULARITY_CANNON -> fireSingularity(level, player);
            case CHRONO_PLASMA_PISTOL -> firePistol(level, player);
        }
        // The round and cooldown are spent after the pattern fires, whatever number of projectiles
        // it spawned.
        gun.m_41784_().m_128405_("Rounds", rounds(gun) - 1);
        player.m_36335_().m_41524_(this, archetype.fireInterval);
        syncInventory(player);
        return true;
    }

    /**
     * Fires one projectile from just below eye height with base damage 20, pierce level 1 and no
     * pickup. It records that spawn point as its origin, then adds muzzle particles 0.8 blocks
     * ahead of the eyes.
     */
    private void firePistol(Level level, Player shooter) {
        IsotopeRifleProjectile shot = (IsotopeRifleProjectile) ModEntities.ISOTOPE_PROJECTILE.get().m_20615_(level);
        if (shot != null) {
            shot.m_5602_(shooter);
            shot.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            shot.m_36781_(20.0D);
            shot.m_36767_((byte) 1);
            shot.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
            shot.origin(shot.m_20182_());
            boolean ads = shooter.m_6117_();
            // Aiming (using the item) narrows the spread from the archetype value to 0.05.
            shot.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(),
                    0f, archetype.speed, ads ? 0.05f : archetype.spread);
            level.m_7967_(shot);
        }
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11847_,
                SoundSource.PLAYERS, 0.75F, 1.55F);
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 0.45F, 1.85F);
        if (level instanceof ServerLevel sl) {
            Vec3 muzzle = shooter.m_146892_().m_82549_(shooter.m_20154_().m_82490_(0.8D));
            sl.m_8767_(ParticleTypes.f_175830_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 8, 0.08, 0.08, 0.08, 0.03);
            sl.m_8767_(ParticleTypes.f_123810_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 3, 0.04, 0.04, 0.04, 0.02);
        }
    }

    /**
     * Same launch as the pistol but with base damage 44 and pierce level 3, and a spread of zero
     * while aiming.
     */
    private void fireSniper(Level level, Player shooter) {
        IsotopeRifleProjectile shot = (IsotopeRifleProjectile) ModEntities.ISOTOPE_PROJECTILE.get().m_20615_(level);
        if (shot != null) {
            shot.m_5602_(shooter);
            shot.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            shot.m_36781_(44.0D);
            shot.m_36767_((byte) 3);
            shot.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
            shot.origin(shot.m_20182_());
            boolean ads = shooter.m_6117_();
            shot.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(),
                    0f, archetype.speed, ads ? 0.0f : archetype.spread);
            level.m_7967_(shot);
        }
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_215771_,
                SoundSource.PLAYERS, 0.55F, 1.65F);
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_12376_,
                SoundSource.PLAYERS, 0.65F, 1.8F);
        if (level instanceof ServerLevel sl) {
            Vec3 eye = shooter.m_146892_();
            Vec3 look = shooter.m_20154_();
            // Draws a tracer along the look direction every 1.2 blocks for 28 steps (33.6 blocks),
            // with an extra particle burst on every second step.
            for (int d = 1; d <= 28; d++) {
                Vec3 pt = eye.m_82549_(look.m_82490_(d * 1.2D));
                sl.m_8767_(ParticleTypes.f_123810_, pt.f_82479_, pt.f_82480_, pt.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
                if (d % 2 == 0) {
                    sl.m_8767_(ParticleTypes.f_175830_, pt.f_82479_, pt.f_82480_, pt.f_82481_, 2, 0.03, 0.03, 0.03, 0.01);
                }
            }
        }
    }

    /**
     * Launches 8 pellets with base damage 9.5 each, all aimed from the shooter's rotation and
     * scattered only by the archetype spread. Each pellet is set on fire for 5 seconds and tagged
     * with a boss-essence mode ordinal in its persistent data.
     */
    private void fireScattergun(Level level, Player shooter) {
        for (int i = 0; i < 8; i++) {
            IsotopeRifleProjectile pellet = (IsotopeRifleProjectile) ModEntities.ISOTOPE_PROJECTILE.get().m_20615_(level);
            if (pellet != null) {
                pellet.m_5602_(shooter);
                pellet.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
                pellet.m_36781_(9.5D);
                pellet.m_20254_(5);
                pellet.getPersistentData().m_128405_("BossEssenceMode", IsotopeAssaultRifleItem.BossEssenceMode.IRONBACK_SCORPION.ordinal());
                pellet.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.12D, shooter.m_20189_());
                pellet.origin(pellet.m_20182_());
                pellet.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(),
                        0f, archetype.speed, archetype.spread);
                level.m_7967_(pellet);
            }
        }
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.65F, 1.45F);
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11705_,
                SoundSource.PLAYERS, 0.85F, 0.9F);
        if (level instanceof ServerLevel sl) {
            Vec3 muzzle = shooter.m_146892_().m_82549_(shooter.m_20154_().m_82490_(0.9D));
            sl.m_8767_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 18, 0.18, 0.18, 0.18, 0.06);
            sl.m_8767_(ParticleTypes.f_123756_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 6, 0.1, 0.1, 0.1, 0.02);
        }
    }

    /**
     * Launches one orb, then ray-casts 22 blocks along the look vector against block colliders,
     * ignoring fluids. The vortex sits at the block hit, or 12 blocks ahead on a miss, and its
     * effect is applied at once around that point, not where the orb lands.
     */
    private void fireSingularity(Level level, Player shooter) {
        IsotopeRifleProjectile orb = (IsotopeRifleProjectile) ModEntities.ISOTOPE_PROJECTILE.get().m_20615_(level);
        if (orb != null) {
            orb.m_5602_(shooter);
            orb.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            orb.m_36781_(38.0D);
            orb.getPersistentData().m_128405_("BossEssenceMode", IsotopeAssaultRifleItem.BossEssenceMode.PHASE_QUEEN_NIGHTMARE.ordinal());
            orb.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.12D, shooter.m_20189_());
            orb.origin(orb.m_20182_());
            orb.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(),
                    0f, archetype.speed, archetype.spread);
            level.m_7967_(orb);
        }
        Vec3 start = shooter.m_146892_();
        Vec3 end = start.m_82549_(shooter.m_20154_().m_82490_(22.0D));
        HitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, shooter));
        Vec3 vortexCenter = hit.m_6662_() != HitResult.Type.MISS
                ? hit.m_82450_() : start.m_82549_(shooter.m_20154_().m_82490_(12.0D));
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11736_,
                SoundSource.PLAYERS, 0.9F, 1.55F);
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11860_,
                SoundSource.PLAYERS, 0.35F, 1.75F);
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_235902_, vortexCenter.f_82479_, vortexCenter.f_82480_, vortexCenter.f_82481_,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
            sl.m_8767_(ParticleTypes.f_123789_, vortexCenter.f_82479_, vortexCenter.f_82480_, vortexCenter.f_82481_,
                    45, 1.4D, 1.4D, 1.4D, 0.15D);
            // Searches a box 12 wide, 8 tall and 12 deep around the vortex. It keeps living
            // targets other than the shooter that are either enemies or not allied with the
            // shooter.
            List<LivingEntity> targets = sl.m_6443_(LivingEntity.class,
                    new AABB(vortexCenter.f_82479_ - 6.0D, vortexCenter.f_82480_ - 4.0D, vortexCenter.f_82481_ - 6.0D,
                            vortexCenter.f_82479_ + 6.0D, vortexCenter.f_82480_ + 4.0D, vortexCenter.f_82481_ + 6.0D),
                    e -> e != shooter && e.m_6084_() && (e instanceof Enemy || !e.m_7307_(shooter)));
            for (LivingEntity target : targets) {
                // Adds a horizontal pull of length 0.85 toward the center plus a fixed 0.35 upward
                // push. Marking the target hurt makes the new velocity get sent to clients. The
                // target also takes 22 damage as a player attack and gets two timed effects.
                Vec3 pull = vortexCenter.m_82546_(target.m_20182_()).m_82541_().m_82490_(0.85D);
                target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.35D, pull.f_82481_));
                target.f_19864_ = true;
                target.m_6469_(sl.m_269111_().m_269075_(shooter), 22.0F);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 40, 1));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack gun = player.m_21120_(hand);
        if (!level.f_46443_ && (player.m_6144_() || rounds(gun) == 0)) {
            reload(gun, player);
            return InteractionResultHolder.m_19092_(gun, level.f_46443_);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(gun);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // A very long use duration keeps the aim going for as long as the button is held.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_) return;
        boolean wasReloading = reloading(stack);
        settle(stack, level);
        if (wasReloading && !reloading(stack)) {
            level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11841_,
                    SoundSource.PLAYERS, 0.9F, 1.25F);
            if (entity instanceof Player pl) syncInventory(pl);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Reading the rounds here can also set up a fresh stack's full magazine; the count is
        // shown aqua when loaded and red when empty.
        int r = rounds(stack);
        tooltip.add(Component.m_237113_(archetype.description));
        tooltip.add(Component.m_237113_("Munição: " + r + " / " + archetype.magazine)
                .m_130940_(r > 0 ? ChatFormatting.AQUA : ChatFormatting.RED));
        tooltip.add(Component.m_237113_("§eClique Esquerdo: §7Atirar  §8|  §eSegurar Direito: §7Mirar (Zoom)"));
        tooltip.add(Component.m_237113_("§7Aperte [R] ou Shift+Direito para recarregar (Stabilized Isotope Cartridge)"));
    }
}

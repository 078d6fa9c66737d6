/*
 * Applies the suit's weapon powers on the server. fire picks a routine by SuitPower: the laser and
 * unibeam hitscan beams, the nanoSwarm missile fan, the omegaRepulsor area blast, or spawning
 * SuitOrdnanceProjectile shots. Every routine that deals damage directly filters its victims
 * through canHit first. Whether the chest item is an IronChronoMarkSuitItem selects the stronger
 * variants: 36 laser damage with m_20254_, and two missiles instead of one. The beams trace a ray
 * against block colliders, shorten it at the first block hit, then test living entities in a box
 * around the ray before drawing particles along it.
 */
package com.renlano.mesozoic.suit;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.entity.sentinel.SuitOrdnanceProjectile;
import com.renlano.mesozoic.item.IronChronoMarkSuitItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Holds only static members; the private constructor stops instances from being made.
 */
public final class SuitArsenal {

    /**
     * How far the laser ray is cast along m_20154_ from m_146892_ before being cut short at the
     * first block collider.
     */
    public static final double LASER_RANGE = 45.0D;

    public static final double PROJECTILE_RANGE = 64.0D;

    public static final double MISSILE_RADIUS = 3.5D;

    /**
     * Laser damage for a suit that is not the iron mark; the iron mark uses a fixed 36 instead.
     */
    public static final float LASER_DAMAGE = 20.0F;

    public static final float BULLET_DAMAGE = 9.0F;

    public static final float MISSILE_DAMAGE = 28.0F;

    public static final int PROJECTILE_LIFETIME = 60;

    /**
     * Dust options are an RGB vector with components from 0 to 1 plus a scale; the iron laser and
     * unibeam variants below use larger scales of 1.45 and 2.2.
     */
    private static final DustParticleOptions LASER_COLOR =
            new DustParticleOptions(new Vector3f(0.15F, 0.9F, 1.0F), 1.25F);

    private static final DustParticleOptions IRON_LASER_COLOR =
            new DustParticleOptions(new Vector3f(1.0F, 0.35F, 0.1F), 1.45F);

    private static final DustParticleOptions UNIBEAM_COLOR =
            new DustParticleOptions(new Vector3f(0.35F, 0.95F, 1.0F), 2.2F);

    private SuitArsenal() {
    }

    /**
     * Decides whether owner may damage target; laser, unibeam and omegaRepulsor all use it as
     * their entity search filter.
     */
    public static boolean canHit(LivingEntity owner, LivingEntity target) {

        // Rejects the owner itself, targets failing the m_6084_ or m_5833_ checks, targets for
        // which owner.m_7307_ holds, and anything whose m_20201_ is the same object as the
        // owner's.
        if (target == owner
                || !target.m_6084_()
                || target.m_5833_()
                || owner.m_7307_(target)
                || owner.m_20201_() == target.m_20201_()) {

            return false;
        }

        // Between two players, the shooter's m_7099_ has the final say.
        if (target instanceof Player targetPlayer
                && owner instanceof Player shooter
                && !shooter.m_7099_(targetPlayer)) {

            return false;
        }

        // Spares tamable animals whose m_21805_ equals the owner's m_20148_; equals is called on
        // the owner's id, so a null owner id on the animal simply compares unequal.
        if (target instanceof TamableAnimal tame
                && owner.m_20148_().equals(tame.m_21805_())) {

            return false;
        }

        // Uses the same id comparison for Dinosaur entities against getMesozoicOwnerUuid; any
        // other entity that passed the checks above can be hit.
        return !(target instanceof Dinosaur dino
                && owner.m_20148_().equals(dino.getMesozoicOwnerUuid()));
    }

    /**
     * Returns whether the power took effect: LASER, UNIBEAM and OMEGA_REPULSOR always return true,
     * while NANO_SWARM and the projectile path return true only if at least one shot was added to
     * the world.
     */
    public static boolean fire(ServerPlayer player, SuitPower power) {

        ItemStack suit = player.m_6844_(EquipmentSlot.CHEST);

        // The chest slot's item type decides the iron variants used by laser and by the missile
        // count below.
        boolean iron =
                suit.m_41720_() instanceof IronChronoMarkSuitItem;

        if (power == SuitPower.LASER) {

            laser(player, iron);

            return true;
        }

        if (power == SuitPower.UNIBEAM) {

            unibeam(player, suit);

            return true;
        }

        if (power == SuitPower.NANO_SWARM) {

            return nanoSwarm(player, suit);
        }

        if (power == SuitPower.OMEGA_REPULSOR) {

            omegaRepulsor(player, suit);

            return true;
        }

        // Every power not handled above reaches this projectile path; only an iron-mark MISSILE
        // fires a pair, and all others fire a single shot.
        int count =
                iron && power == SuitPower.MISSILE ? 2 : 1;

        boolean spawned = false;

        for (int i = 0; i < count; i++) {

            SuitOrdnanceProjectile shot =
                    ModEntities.SUIT_ORDNANCE
                            .get()
                            .m_20615_(player.m_284548_());

            // If the entity type yields no instance, that shot is skipped and spawned stays false
            // unless another shot succeeds.
            if (shot == null) {
                continue;
            }

            shot.m_5602_(player);

            // The missile flag is set only for MISSILE; GUNFIRE and the other powers that fall
            // through here get non-missile shots.
            shot.setMissile(
                    power == SuitPower.MISSILE
            );

            // For a pair, the first shot is offset by -0.35 and the second by +0.35; a single shot
            // gets 0.
            double side =
                    count == 2
                    ? i == 0 ? -0.35 : 0.35
                    : 0.0;

            // The offset direction is built from m_146908_ plus 90 and scaled by side, so a pair
            // starts on opposite sides of the player.
            Vec3 right =
                    Vec3.m_82498_(
                            0.0f,
                            player.m_146908_() + 90.0f
                    ).m_82490_(side);

            // Start point: m_146892_, moved 0.35 along m_20154_, shifted by right, then lowered by
            // 0.12.
            shot.m_146884_(
                    player.m_146892_()
                            .m_82549_(player.m_20154_().m_82490_(0.35))
                            .m_82549_(right)
                            .m_82520_(0.0, -0.12, 0.0)
            );

            // A pair also diverges in angle, at -2.5 and +2.5 added to m_146908_. The fifth
            // argument is 1.85 for an iron missile, 1.35 for other missiles and 3.0 for everything
            // else, and the last is 0 for missiles and 0.35 otherwise.
            shot.m_37251_(
                    player,
                    player.m_146909_(),
                    player.m_146908_()
                    + (count == 2
                       ? (i == 0 ? -2.5f : 2.5f)
                       : 0.0f),
                    0.0f,
                    power == SuitPower.MISSILE
                    ? (iron ? 1.85f : 1.35f)
                    : 3.0f,
                    power == SuitPower.MISSILE ? 0.0f : 0.35f
            );

            // spawned records whether any m_7967_ call accepted a shot.
            if (player.m_284548_().m_7967_(shot)) {

                spawned = true;
            }
        }

        return spawned;
    }

    /**
     * Hitscan beam: clip the ray against blocks, damage every canHit entity whose slightly
     * enlarged box the shortened ray crosses, then draw the trail and play a sound.
     */
    public static void laser(ServerPlayer player, boolean iron) {

        Vec3 start = player.m_146892_();

        Vec3 end =
                start.m_82549_(
                        player.m_20154_()
                                .m_82490_(LASER_RANGE)
                );

        // Only block colliders stop the ray, fluids are ignored, and the player is passed as the
        // clip context's entity.
        BlockHitResult block =
                player.m_9236_()
                        .m_45547_(
                                new ClipContext(
                                        start,
                                        end,
                                        ClipContext.Block.COLLIDER,
                                        ClipContext.Fluid.NONE,
                                        player
                                )
                        );

        // On any block hit, the beam, the entity search and the particle trail all end at the hit
        // point instead of the full LASER_RANGE.
        if (block.m_6662_()
                != HitResult.Type.MISS) {

            end = block.m_82450_();
        }

        // An iron suit does 36 damage instead of LASER_DAMAGE's 20.
        float damage = iron ? 36.0f : LASER_DAMAGE;

        // The box spans start to end and is inflated by 0.6. Because it is axis-aligned, a
        // diagonal beam's box holds entities far from the line, which is why each candidate is
        // ray-tested again below.
        for (LivingEntity target :
                player.m_284548_()
                        .m_6443_(
                                LivingEntity.class,
                                new AABB(start, end)
                                        .m_82400_(0.6),
                                entity ->
                                        canHit(
                                                player,
                                                entity
                                        )
                        )) {

            // A candidate counts as hit only if the segment from start to end crosses its bounding
            // box grown by 0.35.
            Optional<Vec3> hit =
                    target.m_20191_()
                            .m_82400_(0.35)
                            .m_82371_(start, end);

            if (hit.isPresent()) {

                // f_19802_ is set to 0 on every struck target immediately before m_6469_ applies
                // the damage.
                target.f_19802_ = 0;

                target.m_6469_(
                        player.m_269291_()
                                .m_269075_(
                                        player
                                ),
                        damage
                );

                // Only the iron laser calls m_20254_, with 5.
                if (iron) {

                    target.m_20254_(
                            5
                    );
                }
            }
        }

        Vec3 beam = end.m_82546_(start);

        // One trail point per 1/2.2 units of beam, clamped to 1..90: a 10-unit beam gives 22,
        // while a full 45-unit beam gives 99, clamped to 90.
        int points =
                Math.max(
                        1,
                        Math.min(
                                90,
                                (int)
                                        (beam.m_82553_()
                                         * 2.2)
                        )
                );

        DustParticleOptions pColor =
                iron
                ? IRON_LASER_COLOR
                : LASER_COLOR;

        // The bound is inclusive, so points + 1 particles are drawn and the last sits exactly on
        // end (i / points = 1).
        for (int i = 0; i <= points; i++) {

            Vec3 point =
                    start.m_82549_(
                            beam.m_82490_(
                                    (double) i
                                    / (double) points
                            )
                    );

            player.m_284548_()
                    .m_8767_(
                            pColor,
                            point.f_82479_,
                            point.f_82480_,
                            point.f_82481_,
                            1,
                            0,
                            0,
                            0,
                            0
                    );

            // An iron laser adds a second particle type at every third point: i = 0, 3, 6 and so
            // on.
            if (iron && i % 3 == 0) {

                player.m_284548_()
                        .m_8767_(
                                ParticleTypes.f_123744_,
                                point.f_82479_,
                                point.f_82480_,
                                point.f_82481_,
                                1,
                                0.02,
                                0.02,
                                0.02,
                                0
                        );
            }
        }

        // Sound is played at m_20183_ with null as the first argument, once per shot.
        player.m_284548_()
                .m_5594_(
                        null,
                        player.m_20183_(),
                        SoundEvents.f_11738_,
                        SoundSource.PLAYERS,
                        0.8f,
                        1.8f
                );
    }

    /**
     * Heavy beam of length 38: plays two sounds, draws a dense trail, then hits entities near the
     * line or close to the wearer with a fixed 68 damage, a push and m_20254_(8). stack is not
     * read here.
     */
    public static void unibeam(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.m_284548_();

        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_215771_,
                SoundSource.PLAYERS,
                1.0f,
                1.35f
        );

        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_11736_,
                SoundSource.PLAYERS,
                1.0f,
                1.75f
        );

        // The beam starts 0.28 below m_146892_ and reaches 38 times m_20154_, unless a block
        // collider cuts it short.
        Vec3 start =
                player.m_146892_()
                        .m_82520_(0.0, -0.28, 0.0);

        Vec3 look =
                player.m_20154_();

        Vec3 end =
                start.m_82549_(
                        look.m_82490_(38.0)
                );

        BlockHitResult block =
                level.m_45547_(
                        new ClipContext(
                                start,
                                end,
                                ClipContext.Block.COLLIDER,
                                ClipContext.Fluid.NONE,
                                player
                        )
                );

        if (
                block.m_6662_()
                        != HitResult.Type.MISS
        ) {
            end =
                    block.m_82450_();
        }

        // Two steps per unit of clipped length, with at least 1: a 38-long clear beam gives 76
        // steps.
        double len =
                start.m_82554_(end);

        int steps =
                Math.max(
                        1,
                        (int) (len * 2.0)
                );

        // Points are placed at i * 0.5 times look, starting at i = 1, so with steps = len * 2 the
        // last point falls about len times look's length from start.
        for (int i = 1; i <= steps; i++) {

            Vec3 pt =
                    start.m_82549_(
                            look.m_82490_(
                                    i * 0.50
                            )
                    );

            level.m_8767_(
                    UNIBEAM_COLOR,
                    pt.f_82479_,
                    pt.f_82480_,
                    pt.f_82481_,
                    3,
                    0.12,
                    0.12,
                    0.12,
                    0.01
            );

            level.m_8767_(
                    ParticleTypes.f_123810_,
                    pt.f_82479_,
                    pt.f_82480_,
                    pt.f_82481_,
                    2,
                    0.08,
                    0.08,
                    0.08,
                    0.02
            );

            // A third particle type appears only at every fourth step.
            if (i % 4 == 0) {

                level.m_8767_(
                        ParticleTypes.f_235902_,
                        pt.f_82479_,
                        pt.f_82480_,
                        pt.f_82481_,
                        1,
                        0.0,
                        0.0,
                        0.0,
                        0.0
                );
            }
        }

        // The search box is inflated by 1.85, wider than the laser's 0.6, to match the thicker
        // 1.40 hit test and the 3-block close range.
        List<LivingEntity> hit =
                level.m_6443_(
                        LivingEntity.class,
                        new AABB(start, end)
                                .m_82400_(1.85),
                        e ->
                                canHit(
                                        player,
                                        e
                                )
                );

        for (LivingEntity target : hit) {

            // Targets on the beam line or within 3 blocks of the wearer are hit
            boolean direct =
                    target.m_20191_()
                            .m_82400_(1.40)
                            .m_82371_(start, end)
                            .isPresent()
                            || target.m_20280_(
                            player
                    ) < 9.0;

            // Anything that passed canHit but is neither on the beam line nor close to the wearer
            // takes no damage.
            if (!direct) {
                continue;
            }

            target.f_19802_ = 0;

            // The damage source comes from the level's m_269111_ rather than from player.m_269291_
            // as in laser, and the damage is a fixed 68.
            target.m_6469_(
                    level.m_269111_()
                            .m_269285_(player),
                    68.0f
            );

            // m_147240_ receives strength 1.80 and the negated X and Z of look.
            target.m_147240_(
                    1.80,
                    -look.f_82479_,
                    -look.f_82481_
            );

            target.m_20254_(
                    8
            );
        }

        // A single particle marks the clipped end point of the beam.
        level.m_8767_(
                ParticleTypes.f_123812_,
                end.f_82479_,
                end.f_82480_,
                end.f_82481_,
                1,
                0.0,
                0.0,
                0.0,
                0.0
        );
    }

    /**
     * Repairs every part of stack by 45 and adds 60 to the shield before firing six missile shots.
     * The return value reports only whether any shot spawned, so the repair and shield bonus are
     * applied even when it returns false.
     */
    public static boolean nanoSwarm(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.m_284548_();

        SuperSoldierSuitItem.repairAllParts(
                stack,
                45.0f
        );

        // The shield value is read and written back, so repeated casts keep adding 60 each time;
        // any cap depends on SuitSystems.setShield.
        SuitSystems.setShield(
                stack,
                SuitSystems.shield(stack)
                        + 60.0f
        );

        boolean spawned = false;

        for (int i = 0; i < 6; i++) {
            SuitOrdnanceProjectile shot =
                    ModEntities.SUIT_ORDNANCE
                            .get()
                            .m_20615_(level);

            // A null shot is skipped without undoing the repair and shield already applied.
            if (shot == null) {
                continue;
            }

            shot.m_5602_(player);

            shot.setMissile(true);

            // The fan is symmetric about i = 2.5: yaw offsets run from -16.25 at i = 0 to +16.25
            // at i = 5 in steps of 6.5, and pitch alternates between -3 for even i and +2 for odd
            // i.
            float yawOffset =
                    (i - 2.5f) * 6.5f;

            float pitchOffset =
                    (i % 2 == 0)
                    ? -3.0f
                    : 2.0f;

            // Lateral start offsets run from -0.55 to +0.55 in steps of 0.22, matching the yaw
            // spread.
            double side =
                    (i - 2.5D) * 0.22D;

            Vec3 right =
                    Vec3.m_82498_(
                            0.0f,
                            player.m_146908_()
                            + 90.0f
                    ).m_82490_(side);

            // Shots start 0.45 along m_20154_ and 0.15 above m_146892_, unlike fire's 0.35 forward
            // and 0.12 lower.
            shot.m_146884_(
                    player.m_146892_()
                            .m_82549_(
                                    player.m_20154_()
                                            .m_82490_(0.45)
                            )
                            .m_82549_(right)
                            .m_82520_(
                                    0.0,
                                    0.15,
                                    0.0
                            )
            );

            // Every swarm shot uses 1.95 and 0.8 for the last two arguments, regardless of whether
            // the suit is the iron mark.
            shot.m_37251_(
                    player,
                    player.m_146909_()
                    + pitchOffset,
                    player.m_146908_()
                    + yawOffset,
                    0.0f,
                    1.95f,
                    0.8f
            );

            if (level.m_7967_(
                    shot
            )) {
                spawned = true;
            }
        }

        // One burst of 24 particles at 1.1 above the player, plus two sounds, plays whether or not
        // any shot spawned.
        level.m_8767_(
                ParticleTypes.f_123767_,
                player.m_20185_(),
                player.m_20186_() + 1.1,
                player.m_20189_(),
                24,
                0.45,
                0.55,
                0.45,
                0.15
        );

        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_11932_,
                SoundSource.PLAYERS,
                1.0f,
                1.2f
        );

        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_11739_,
                SoundSource.PLAYERS,
                0.8f,
                1.6f
        );

        return spawned;
    }

    /**
     * Area blast around the player: draws three particle rings, then damages every canHit entity
     * within 11 blocks for 52 and pulls it toward the player with m_147240_. stack is not read
     * here.
     */
    public static void omegaRepulsor(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.m_284548_();

        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_11913_,
                SoundSource.PLAYERS,
                1.0f,
                1.25f
        );

        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_12521_,
                SoundSource.PLAYERS,
                0.9f,
                1.4f
        );

        // Ring radii are 3.5, 7.0 and 10.5; the outermost stays inside the 11-block damage range.
        for (
                int ring = 1;
                ring <= 3;
                ring++
        ) {
            double r = ring * 3.5;

            for (
                    int i = 0;
                    i < 24;
                    i++
            ) {
                // 24 points per ring at 2*PI/24, i.e. 15 degrees apart, for 72 ring points in
                // total.
                double angle =
                        Math.PI
                                * 2.0
                                * i
                                / 24.0;

                double px =
                        player.m_20185_()
                                + Math.cos(angle)
                                * r;

                double pz =
                        player.m_20189_()
                                + Math.sin(angle)
                                * r;

                // Both particle types are spawned 0.9 above m_20186_ at every ring point.
                level.m_8767_(
                        ParticleTypes.f_123810_,
                        px,
                        player.m_20186_()
                                + 0.9,
                        pz,
                        2,
                        0.1,
                        0.2,
                        0.1,
                        0.04
                );

                level.m_8767_(
                        ParticleTypes.f_175830_,
                        px,
                        player.m_20186_()
                                + 0.9,
                        pz,
                        3,
                        0.15,
                        0.25,
                        0.15,
                        0.08
                );
            }
        }

        // A box inflated by 11 around the player's bounding box is only a coarse filter; the
        // corners are trimmed by the distance check below.
        List<LivingEntity> targets =
                level.m_6443_(
                        LivingEntity.class,
                        player.m_20191_()
                                .m_82400_(11.0),
                        e ->
                                canHit(
                                        player,
                                        e
                                )
                );

        for (
                LivingEntity target :
                targets
        ) {
            // 121 is 11 squared, so this keeps the hit area a sphere of radius 11 instead of the
            // box's corners.
            if (
                    player.m_20280_(
                            target
                    ) > 121.0
            ) {
                continue;
            }

            target.f_19802_ = 0;

            // Damage is a fixed 52, using a source from the level's m_269111_ built from the
            // player.
            target.m_6469_(
                    level.m_269111_()
                            .m_269075_(
                                    player
                            ),
                    52.0f
            );

            // dx and dz point from the target toward the player and are passed to m_147240_ with
            // strength 2.40.
            double dx =
                    player.m_20185_()
                            - target.m_20185_();

            double dz =
                    player.m_20189_()
                            - target.m_20189_();

            target.m_147240_(
                    2.40,
                    dx,
                    dz
            );

            // The repulsor calls m_20254_ with 6, between the laser's 5 and the unibeam's 8.
            target.m_20254_(
                    6
            );
        }
    }
}

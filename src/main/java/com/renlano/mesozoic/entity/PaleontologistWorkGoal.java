/*
 * Sends a paleontologist mob to a nearby fossil block and works on it over time. MoveToBlockGoal
 * handles the search and the walk, while m_6465_ decides which blocks qualify: a major fossil
 * block whose block entity stage ordinal is below 6, or any block that
 * PaleontologistEntity.isFossiliferousBlock accepts. m_8056_ records the target as the entity's
 * work site and resets the per-run state. m_8037_ then rechecks the target every tick and, once
 * the mob is close, faces it, marks it working and does a work pulse every 35 ticks. Each ending
 * inside m_8037_ goes through m_8041_, which clears the working flag and work site shared with
 * PaleontologistEntity.
 */
package com.renlano.mesozoic.entity;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.MajorFossilBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class PaleontologistWorkGoal extends MoveToBlockGoal {

    private final PaleontologistEntity paleontologist;
    /**
     * Counts only the ticks spent at the site, because m_8037_ returns before incrementing it
     * while the mob is still approaching. Work pulses fire on its multiples of 35, and the tool
     * alternation reads it modulo 70.
     */
    private int tickCounter;
    /**
     * Limits highlightFossilDeposit to one call per run. m_8056_ and m_8041_ both reset it.
     */
    private boolean announcedTarget;
    /**
     * Set only when a fossiliferous block is finished, so that m_8045_ stops the goal. Finishing a
     * major fossil ends the run through m_8041_ instead.
     */
    private boolean workDone;

    public PaleontologistWorkGoal(PaleontologistEntity paleontologistIn, double speedIn, int range) {
        super(paleontologistIn, speedIn, range, 8);
        this.paleontologist = paleontologistIn;
    }

    @Override
    protected int m_6099_(PathfinderMob creatureIn) {
        return 20 + creatureIn.m_217043_().m_188503_(20);
    }

    @Override
    public boolean m_8036_() {
        // Counts f_25600_ down first and only asks the superclass once it hits zero; the
        // superclass re-arms it from m_6099_ (20 plus a random part) and searches.
        if (this.f_25600_ > 0) {
            this.f_25600_--;
            return false;
        } else {
            return super.m_8036_();
        }
    }

    @Override
    public void m_8056_() {
        // The superclass start runs first, so f_25602_ holds the chosen target when it is stored
        // as the work site.
        super.m_8056_();
        this.paleontologist.setWorking(false);
        this.paleontologist.setWorkSite(this.f_25602_);
        // Counters are reset here rather than in m_8041_, so each run starts its pulse count at
        // zero.
        this.tickCounter = 0;
        this.announcedTarget = false;
        this.workDone = false;
    }

    @Override
    public boolean m_8045_() {
        // The check on workDone comes first, so once a fossiliferous job is done the superclass is
        // not consulted.
        return !this.workDone && super.m_8045_();
    }

    @Override
    public void m_8041_() {
        // Clearing the work site to null tells the entity it has no active target. This also runs
        // when m_8037_ ends the work itself.
        super.m_8041_();
        this.paleontologist.setWorking(false);
        this.paleontologist.setWorkSite(null);
        this.announcedTarget = false;
    }

    @Override
    public double m_8052_() {
        // A fixed value that overrides whatever the superclass would return.
        return 2.65;
    }

    @Override
    public void m_8037_() {
        super.m_8037_();

        // Rechecks the target every tick with the same test used to pick it. A block that was
        // replaced, or a fossil already at stage ordinal 6, stops the goal at once.
        if (!this.m_6465_(this.paleontologist.m_9236_(), this.f_25602_)) {
            this.m_8041_();
            return;
        }

        if (!this.announcedTarget && this.paleontologist.m_9236_() instanceof ServerLevel serverLevel) {
            this.announcedTarget = true;
            this.paleontologist.highlightFossilDeposit(serverLevel, this.f_25602_, false);
        }

        // Work proceeds only if m_25625_() is true or the distance measure to the target is at
        // most 9.0. Otherwise the working flag is cleared and tickCounter does not advance.
        if (!this.m_25625_() && !(this.paleontologist.m_20183_().m_123331_(this.f_25602_) <= 9.0D)) {
            this.paleontologist.setWorking(false);
            return;
        }

        this.paleontologist.setWorking(true);
        this.paleontologist.setWorkSite(this.f_25602_);

        // Aims the head at the block's centre, which is why 0.5 is added on each axis.
        this.paleontologist.m_21563_().m_24950_(
                (double) this.f_25602_.m_123341_() + 0.5D,
                (double) this.f_25602_.m_123342_() + 0.5D,
                (double) this.f_25602_.m_123343_() + 0.5D,
                15.0F,
                (float) this.paleontologist.m_8132_()
        );

        tickCounter++;

        // A pulse needs a ServerLevel, because the particles, sounds, item drops and chat below
        // are all server-side calls.
        if (tickCounter % 35 == 0 && this.paleontologist.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123748_,
                    (double) this.f_25602_.m_123341_() + 0.5D,
                    (double) this.f_25602_.m_123342_() + 1.15D,
                    (double) this.f_25602_.m_123343_() + 0.5D,
                    4,
                    0.25D,
                    0.25D,
                    0.25D,
                    0.02D
            );

            BlockState targetState = serverLevel.m_8055_(this.f_25602_);

            // Both the block type and the block entity type must match. A major fossil block with
            // some other block entity falls through to the fossiliferous test.
            if (targetState.m_60713_(ModBlocks.MAJOR_FOSSIL.get())
                    && serverLevel.m_7702_(this.f_25602_) instanceof MajorFossilBlockEntity fossil) {

                // Stages before ordinal 6 still need excavation work
                if (fossil.stage().ordinal() < 6) {
                    Item tool = switch (fossil.stage()) {
                        case BURIED -> ModItems.GEOLOGICAL_HAMMER.get();

                        // Pulses only land on multiples of 35, so tickCounter % 70 is either 35 or
                        // 0. At tick 35 this picks the trowel, at tick 70 the chisel, at 105 the
                        // trowel again, and so on.
                        case ROUGH_EXCAVATION -> tickCounter % 70 < 35
                                ? ModItems.PALEONTOLOGY_CHISEL.get()
                                : ModItems.TROWEL.get();

                        case PARTIALLY_EXPOSED -> ModItems.FOSSIL_BRUSH.get();

                        case DETAILED_EXCAVATION -> tickCounter % 70 < 35
                                ? ModItems.FINE_PICK.get()
                                : ModItems.PALEONTOLOGY_NEEDLE.get();

                        case CLEANED -> ModItems.PLASTER_BANDAGE.get();

                        case STABILIZED,
                             READY_FOR_EXTRACTION -> ModItems.TROWEL.get();

                        default -> throw new IncompatibleClassChangeError();
                    };

                    // The tool is replaced only when the held item differs, so an unchanged stage
                    // keeps the same stack instead of creating a new one each pulse.
                    if (!this.paleontologist.m_21205_().m_150930_(tool)) {
                        this.paleontologist.m_21008_(
                                InteractionHand.MAIN_HAND,
                                new ItemStack(tool)
                        );
                    }

                    serverLevel.m_5594_(
                            null,
                            this.f_25602_,
                            SoundEvents.f_271174_,
                            SoundSource.BLOCKS,
                            0.65F,
                            1.0F
                    );

                    // Each pulse adds exactly one point of progress. The stage is read again
                    // below, so a pulse that pushes the fossil to ordinal 6 or beyond is handled
                    // on that same pulse.
                    fossil.addProgress(1);

                    if (fossil.stage().ordinal() >= 6) {
                        serverLevel.m_5594_(
                                null,
                                this.f_25602_,
                                SoundEvents.f_11871_,
                                SoundSource.NEUTRAL,
                                0.90F,
                                1.2F
                        );

                        serverLevel.m_8767_(
                                ParticleTypes.f_123810_,
                                (double) this.f_25602_.m_123341_() + 0.5D,
                                (double) this.f_25602_.m_123342_() + 1.2D,
                                (double) this.f_25602_.m_123343_() + 0.5D,
                                15,
                                0.3D,
                                0.5D,
                                0.3D,
                                0.03D
                        );

                        // Players within 20 blocks of the target in each direction are told that
                        // the fossil is ready to collect.
                        List<ServerPlayer> nearby = serverLevel.m_45976_(
                                ServerPlayer.class,
                                new AABB(this.f_25602_).m_82400_(20.0D)
                        );

                        for (ServerPlayer sp : nearby) {
                            sp.m_5661_(
                                    Component.m_237113_(
                                            "§e[Paleontólogo]: §bTerminei de limpar o Grande Fóssil em ["
                                                    + this.f_25602_.m_123341_() + ", "
                                                    + this.f_25602_.m_123342_() + ", "
                                                    + this.f_25602_.m_123343_()
                                                    + "]! Clique nele para coletar o espécime!"
                                    ),
                                    true
                            );
                        }

                        // Stops the goal but leaves workDone false. The next tick's m_6465_ check
                        // would reject the finished fossil in any case.
                        this.m_8041_();
                    }

                } else {
                    // A fossil already finished when a pulse arrives just ends the goal, with no
                    // tool change or progress.
                    this.m_8041_();
                }

            } else if (PaleontologistEntity.isFossiliferousBlock(targetState)) {
                // Fossiliferous blocks always use the brush, whatever the pulse.
                if (!this.paleontologist.m_21205_().m_150930_(ModItems.FOSSIL_BRUSH.get())) {
                    this.paleontologist.m_21008_(
                            InteractionHand.MAIN_HAND,
                            new ItemStack(ModItems.FOSSIL_BRUSH.get())
                    );
                }

                serverLevel.m_5594_(
                        null,
                        this.f_25602_,
                        SoundEvents.f_271174_,
                        SoundSource.BLOCKS,
                        0.6F,
                        1.1F
                );

                // tickCounter is checked only on pulses at multiples of 35, so this first passes
                // at 105, the third pulse. For example, pulses at 35 and 70 only play sounds, and
                // the one at 105 finishes the job.
                if (tickCounter >= 105) {
                    tickCounter = 0;
                    // Setting workDone before m_8041_ makes m_8045_ return false, so the goal
                    // cannot resume on this block within the same run.
                    this.workDone = true;

                    List<ServerPlayer> nearby = serverLevel.m_45976_(
                            ServerPlayer.class,
                            new AABB(this.f_25602_).m_82400_(16.0D)
                    );

                    // Drops happen only when at least one player is within 16 blocks. Even then, a
                    // random draw from f_46441_ must come in below 45.
                    if (!nearby.isEmpty() && serverLevel.f_46441_.m_188503_(100) < 45) {
                        Item[] possibleFossils = new Item[]{
                                ModItems.BIO_FOSSIL.get(),
                                ModItems.BONE_FRAGMENT.get(),
                                ModItems.FOSSIL_FRAGMENT.get(),
                                ModItems.FOSSILIZED_TOOTH.get(),
                                ModItems.SHELL_FOSSIL.get(),
                                ModItems.PLANT_FOSSIL.get(),
                                ModItems.AMBER_SAMPLE.get()
                        };

                        // The random bound is the array length, so the index always falls within
                        // the seven candidate items.
                        Item selected = possibleFossils[serverLevel.f_46441_.m_188503_(possibleFossils.length)];

                        // The drop spawns centred on the block, 1.1 above its base, so it sits on
                        // top of the block rather than inside it.
                        ItemEntity dropEntity = new ItemEntity(
                                serverLevel,
                                (double) this.f_25602_.m_123341_() + 0.5D,
                                (double) this.f_25602_.m_123342_() + 1.1D,
                                (double) this.f_25602_.m_123343_() + 0.5D,
                                new ItemStack(selected)
                        );

                        dropEntity.m_32060_();
                        serverLevel.m_7967_(dropEntity);

                        serverLevel.m_5594_(
                                null,
                                this.f_25602_,
                                SoundEvents.f_144243_,
                                SoundSource.NEUTRAL,
                                0.90F,
                                1.3F
                        );

                        for (ServerPlayer sp : nearby) {
                            sp.m_5661_(
                                    Component.m_237113_(
                                            "§e[Paleontólogo]: §aExtraí uma amostra de fóssil para você em ["
                                                    + this.f_25602_.m_123341_() + ", "
                                                    + this.f_25602_.m_123342_() + ", "
                                                    + this.f_25602_.m_123343_() + "]!"
                                    ),
                                    true
                            );
                        }
                    }

                    // Runs whether or not anything dropped, so every finished fossiliferous block
                    // ends the goal.
                    this.m_8041_();
                }
            }
        }
    }

    @Override
    protected boolean m_6465_(LevelReader worldIn, BlockPos pos) {
        BlockState target = worldIn.m_8055_(pos);

        // For a major fossil with a matching block entity, the stage alone decides the result. Any
        // other block entity falls through to the fossiliferous test on the final line.
        if (target.m_60713_(ModBlocks.MAJOR_FOSSIL.get())) {
            var be = worldIn.m_7702_(pos);

            if (be instanceof MajorFossilBlockEntity fossil) {
                return fossil.stage().ordinal() < 6;
            }
        }

        return PaleontologistEntity.isFossiliferousBlock(target);
    }
}

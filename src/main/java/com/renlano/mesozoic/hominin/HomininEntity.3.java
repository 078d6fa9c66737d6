package com.renlano.mesozoic.hominin;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;
import com.renlano.mesozoic.trade.MesozoicNpcTrades;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;

public final class HomininEntity extends PathfinderMob {

    private final PaleoMind mind = new PaleoMind();
    private ItemStack carriedResource = ItemStack.f_41583_;
    private HomininSpecies species = HomininSpecies.HOMO_HEIDELBERGENSIS;
    @Nullable
    private UUID groupId;
    @Nullable
    private BlockPos home;
    private long nextSocialAt;
    private long nextTentSiteCheckAt;
    @Nullable
    private UUID huntTargetId;

    /**
     * Generation starts at 1 and appears in the sneak-status line.
     */
    private int generation = 1;

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Diplomacy or recruiting is tried only on the server and only for the main hand. It takes
        // priority over food and trading.
        if (!m_9236_().f_46443_
                && hand == InteractionHand.MAIN_HAND
                && tryTribalDiplomacyOrRecruit(player, hand)) {
            return InteractionResult.CONSUME;
        }
        // Offering food comes before trading, so a non-sneaking player holding food feeds the
        // hominin instead of opening trades.
        if (!player.m_6144_() && offerFood(player, hand)) return InteractionResult.m_19078_(false);
        if (!m_9236_().f_46443_ && !player.m_6144_()) {
            // Trades open only for real server players, never for a FakePlayer. The hominin must
            // not be in the m_6162_ state and must not be fleeing. Each opening adds 1 to the
            // relationship with that player.
            if (hand == InteractionHand.MAIN_HAND
                    && player instanceof ServerPlayer serverPlayer
                    && !(player instanceof FakePlayer)
                    && !m_6162_()
                    && mind.task() != HomininTask.FLEE) {
                mind.relationships().adjust(player.m_20148_(), 1);
                m_21563_().m_24960_(player, 30.0F, 30.0F);
                MesozoicNpcTrades.openHomininTrades(serverPlayer, this);
                return InteractionResult.CONSUME;
            }
            player.m_5661_(
                    Component.m_237115_("message.mesozoic.hominin.help"),
                    true);
        }
        // Sneaking shows a one-line status. The group id is cut to its first 8 characters, and
        // "solo" is shown when there is no group.
        if (!m_9236_().f_46443_ && player.m_6144_()) {
            player.m_5661_(Component.m_237113_(species.displayName() + " Gen " + generation
                            + (m_6162_() ? " (Child)" : " (Adult)") + " | "
                            + mind.task() + " | group=" + (groupId == null ? "solo" : groupId.toString().substring(0, 8))
                            + " | hunger=" + mind.needs().hunger() + " thirst=" + mind.needs().thirst()
                            + " | home=" + (home == null ? "unknown" : home.m_123344_())
                            + " | knowledge=" + mind.knowledge()),
                    false);
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    /**
     * Claims only the MOVE flag and never ends by itself. Every decision for the hominin is made
     * in m_8037_.
     */
    private final class MindGoal extends Goal {
        private int reconsider;

        MindGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        public boolean m_8036_() {
            return true;
        }

        public boolean m_8045_() {
            return true;
        }

        public void m_8037_() {
            // The body runs once every 21 calls. When the counter reaches 0 the check fails, the
            // counter drops to -1 and the body runs, then it is reset to 20 and the next 20 calls
            // return here.
            if (reconsider-- > 0) return;
            reconsider = 20;
            HomininNeeds needs = mind.needs();
            long now = m_9236_().m_46467_();
            boolean threatened = !m_9236_().m_6443_(
                    Mob.class,
                    m_20191_().m_82400_(10.0),
                    mob -> mob != HomininEntity.this && isPredator(mob)).isEmpty();
            if (threatened) {
                huntTargetId = null;
                mind.setTask(HomininTask.FLEE);
                // Fleeing pre-empts everything below, including eating and delivering. This call
                // is still made so the leather held back for a first tent is kept while fleeing.
                preserveDemandedFirstTentLeather();
                return;
            }
            if (!carriedResource.m_41619_()) {
                // Order matters here. At hunger 80 or more the carried food is eaten before any
                // delivery is tried. Between 55 and 79 it is eaten only if tryDeliverCargo did not
                // take this tick.
                if (isSafeCampFood(carriedResource) && needs.hunger() >= 80) {
                    carriedResource.m_41774_(1);
                    needs.eat();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
                if (tryDeliverCargo()) return;
                if (isSafeCampFood(carriedResource) && needs.hunger() >= 55) {
                    carriedResource.m_41774_(1);
                    needs.eat();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
            }
            if (needs.hunger() >= 55 && consumeStoredBerry()) return;
            HomininTask task = mind.chooseTask(now);
            if (task == HomininTask.SEEK_WATER) {
                if (tryDrinkRememberedWater()) return;
                // If drinking remembered water failed, the task is chosen again so the branches
                // below do not keep acting on SEEK_WATER.
                task = mind.chooseTask(now);
            }
            // This is a fixed priority chain. The first attempt that returns true ends the tick,
            // so moving a call changes which activity wins when several are possible.
            if (tryGatherDroppedResource()) return;
            if (tryBuildTent()) return;
            if (tryBuildCampfire()) return;
            if (tryProcessBootstrapLog()) return;
            if (tryPrimitiveTechnology()) return;
            if (tryStageBootstrapMaterials()) return;
            if (tryGatherNeededPrimitiveResource()) return;
            if (tryHunt()) {
                return;
            }
            if (tryBuildCampStorage()) return;
            if (tryHarvestCultivation()) return;
            if (tryEstablishCultivationPlot()) return;
            if (task == HomininTask.FORAGE) {
                BlockPos target = mind.memory().food(now);
                if (target == null) {
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
                if (!carriedResource.m_41619_()) {
                    // A hungry forager that is holding non-food cargo drops it at a staging spot
                    // and keeps foraging. Otherwise any cargo stops foraging until it is dealt
                    // with.
                    if (needs.hunger() >= 55
                            && !isSafeCampFood(carriedResource)
                            && stageBootstrapCargoDrop() != null) {
                        mind.setTask(HomininTask.FORAGE);
                        return;
                    }
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.IDLE);
                    return;
                }
                if (target != null
                        && m_20275_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D) > 6.0D) {
                    m_21573_().m_26519_(
                            target.m_123341_() + 0.5D,
                            target.m_123342_(),
                            target.m_123343_() + 0.5D,
                            0.9D);
                } else {
                    if (target == null || !m_9236_().m_8055_(target).m_60713_(Blocks.f_50685_)) {
                        mind.memory().forgetFood(target);
                        m_21573_().m_26573_();
                        mind.setTask(HomininTask.IDLE);
                        return;
                    }
                    BlockState state = m_9236_().m_8055_(target);
                    // A bush whose property value is below 2 is forgotten instead of being
                    // harvested. A successful harvest sets the value back to 1.
                    if (state.m_61143_(SweetBerryBushBlock.f_57244_) < 2) {
                        mind.memory().forgetFood(target);
                        m_21573_().m_26573_();
                        mind.setTask(HomininTask.IDLE);
                        return;
                    }
                    // On a non-server level the bush is left untouched and the task is not
                    // changed.
                    if (!(m_9236_() instanceof ServerLevel server)) {
                        return;
                    }
                    ItemStack harvested = ItemStack.f_41583_;
                    // The first non-empty drop becomes the carried stack. Later drops that match
                    // it are merged only while the total stays within that stack's maximum size,
                    // and everything else goes to m_19983_.
                    for (ItemStack drop : Block.m_49874_(
                            state,
                            server,
                            target,
                            server.m_7702_(target),
                            HomininEntity.this,
                            ItemStack.f_41583_)) {
                        if (drop.m_41619_()) {
                            continue;
                        }
                        if (harvested.m_41619_()) {
                            harvested = drop.m_41777_();
                        } else if (ItemStack.m_150942_(harvested, drop)
                                && harvested.m_41613_() + drop.m_41613_() <= harvested.m_41741_()) {
                            harvested.m_41769_(drop.m_41613_());
                        } else {
                            m_19983_(drop.m_41777_());
                        }
                    }
                    // If nothing was collected or the block update fails, the bush is forgotten
                    // and nothing is carried.
                    if (harvested.m_41619_()
                            || !server.m_7731_(
                                    target,
                                    state.m_61124_(SweetBerryBushBlock.f_57244_, 1),
                                    2)) {
                        mind.memory().forgetFood(target);
                        m_21573_().m_26573_();
                        mind.setTask(HomininTask.IDLE);
                        return;
                    }
                    carriedResource = harvested;
                    m_5496_(SoundEvents.f_12457_, 0.8F, 1.0F);
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.IDLE);
                }
                // Every path that reaches this line ends with FORAGE as the task, even right after
                // the harvest set IDLE.
                mind.setTask(HomininTask.FORAGE);
                return;
            }
            // Both windows are checked against the time of day within a 24000-tick cycle. Camp
            // return uses 12000 up to but not including 23000, or fatigue of 70 or more. The home
            // fallback below uses 13000 up to 23000, or fatigue of 80 or more.
            long dayTime = m_9236_().m_46468_() % 24_000L;
            boolean nightOrTired = (dayTime >= 12_000L && dayTime < 23_000L)
                    || needs.fatigue() >= 70;
            boolean wantsCompany = task == HomininTask.SOCIALIZE && now >= nextSocialAt;
            if (groupId != null && m_9236_() instanceof ServerLevel server) {
                HomininGroupSavedData groups = HomininGroupSavedData.get(server);
                BlockPos fire = groups.campfire(groupId);
                BlockPos target = null;
                HomininTask campTask = null;
                if (nightOrTired) {
                    // At night the hominin prefers the nearest shelter interaction point. After
                    // that it uses a social spot by a campfire in a loaded chunk, and after that
                    // the camp centre.
                    target = groups.shelters(groupId).stream()
                            .map(pos -> CampSiteEvaluator.shelterInteractionPoint(server, pos))
                            .filter(Objects::nonNull)
                            .min(Comparator.comparingDouble(pos -> m_20275_(
                                    pos.m_123341_() + 0.5D,
                                    pos.m_123342_(),
                                    pos.m_123343_() + 0.5D)))
                            .orElse(null);
                    if (target == null && fire != null && server.m_46805_(fire)) {
                        target = CampSiteEvaluator.socialPosition(server, fire, m_20148_());
                    }
                    if (target == null) {
                        target = groups.campCenter(groupId);
                    }
                    campTask = HomininTask.RETURN_TO_CAMP;
                } else if (wantsCompany && fire != null && server.m_46805_(fire)) {
                    target = CampSiteEvaluator.socialPosition(server, fire, m_20148_());
                    campTask = HomininTask.SOCIALIZE;
                }
                if (target != null) {
                    if (m_20275_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D)
                            > 4.0D) {
                        m_21573_().m_26519_(
                                target.m_123341_() + 0.5D,
                                target.m_123342_(),
                                target.m_123343_() + 0.5D,
                                0.85D);
                        mind.setTask(campTask);
                    } else {
                        m_21573_().m_26573_();
                        if (campTask == HomininTask.SOCIALIZE) {
                            mind.needs().socialize();
                            shareLocalKnowledge();
                            // Socialising is then skipped for 600 ticks.
                            nextSocialAt = now + 600L;
                            mind.setTask(HomininTask.SOCIALIZE);
                        } else {
                            needs.rest();
                            mind.setTask(HomininTask.REST);
                        }
                    }
                    return;
                }
            }
            if (home != null
                    && ((dayTime >= 13_000L && dayTime < 23_000L) || needs.fatigue() >= 80)) {
                if (m_20275_(home.m_123341_() + 0.5D, home.m_123342_(), home.m_123343_() + 0.5D) > 9.0D) {
                    m_21573_().m_26519_(
                            home.m_123341_() + 0.5D,
                            home.m_123342_(),
                            home.m_123343_() + 0.5D,
                            0.85D);
                } else {
                    needs.rest();
                    m_21573_().m_26573_();
                }
                mind.setTask(HomininTask.RETURN_HOME);
                return;
            }
            // Navigation left over from these tasks is stopped, so the random roam below picks a
            // fresh destination.
            if (mind.task() == HomininTask.FORAGE
                    || mind.task() == HomininTask.SEEK_WATER
                    || mind.task() == HomininTask.RETURN_HOME
                    || mind.task() == HomininTask.RETURN_TO_CAMP
                    || mind.task() == HomininTask.REST
                    || mind.task() == HomininTask.SOCIALIZE) {
                m_21573_().m_26573_();
            }
            if (m_21573_().m_26571_()) {
                Vec3 roam = DefaultRandomPos.m_148403_(HomininEntity.this, 8, 4);
                if (roam != null) m_21573_().m_26519_(roam.f_82479_, roam.f_82480_, roam.f_82481_, 0.75D);
            }
            mind.setTask(HomininTask.EXPLORE);
        }
    }

    /**
     * Builds a group tent from the structure template, using 4 leather. Returns true whenever it
     * used this tick, which includes walking toward the site. The first tent goes at the camp
     * centre. Later tents require a known campfire and that the group still needs another tent.
     */
    private boolean tryBuildTent() {
        if (!(m_9236_() instanceof ServerLevel server)
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || groupId == null
                || !mind.knows(HomininKnowledge.SHELTER_BUILDING)) {
            return false;
        }
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos center = groups.campCenter(groupId);
        if (center == null
                || !Objects.equals(groups.campDimension(groupId), m_9236_().m_46472_().m_135782_())) {
            return false;
        }

        int tentCount = groups.tentCount(groupId);
        // The larger of the saved member count and the counted group members is used, so a low
        // count from either source does not hold back tents.
        int population = Math.max(groups.memberCount(groupId), countGroup(groupId));
        if (tentCount > 0 && (groups.campfire(groupId) == null
                || !groups.needsAnotherTent(groupId, population))) {
            return false;
        }

        long now = m_9236_().m_46467_();

        if (tentCount == 0) {
            int ownLeather = carriedResource.m_150930_(Items.f_42454_) ? carriedResource.m_41613_() : 0;
            int groupLeather = groupCarriedLeather(server, groups);
            // The first tent can go ahead when either this hominin or the group holds 4 leather
            // between them. A hominin carrying something other than leather cannot take part.
            if (ownLeather < 4 && groupLeather < 4) {
                return false;
            }
            if (ownLeather < 4 && !carriedResource.m_41619_() && !carriedResource.m_150930_(Items.f_42454_)) {
                return false;
            }
            // While the 100-tick site check is cooling down, a hominin without enough leather just
            // heads to the camp centre. It stands beside the centre when a spot is found, and on
            // the centre otherwise.
            if (ownLeather < 4 && now < nextTentSiteCheckAt) {
                if (m_20275_(center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D) > 6.0D
                        && m_21573_().m_26571_()) {
                    BlockPos gatherStand = CampSiteEvaluator.standingBeside(server, center);
                    if (gatherStand != null) {
                        m_21573_().m_26519_(
                                gatherStand.m_123341_() + 0.5D,
                                gatherStand.m_123342_(),
                                gatherStand.m_123343_() + 0.5D,
                                0.8D);
                    } else {
                        m_21573_().m_26519_(
                                center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D, 0.8D);
                    }
                }
                mind.setTask(HomininTask.BUILD_CAMP);
                return true;
            }
            if (ownLeather < 4) {
                nextTentSiteCheckAt = now + 100L;
                if (m_20275_(center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D) > 6.0D) {
                    BlockPos gatherStand = CampSiteEvaluator.standingBeside(server, center);
                    if (gatherStand != null) {
                        m_21573_().m_26519_(
                                gatherStand.m_123341_() + 0.5D,
                                gatherStand.m_123342_(),
                                gatherStand.m_123343_() + 0.5D,
                                0.8D);
                    } else {
                        m_21573_().m_26519_(
                                center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D, 0.8D);
                    }
                    mind.setTask(HomininTask.BUILD_CAMP);
                    return true;
                }
                // Once within range, nearby members' leather is pulled onto this hominin. Building
                // continues only if that brings its stack to at least 4.
                consolidateNearbyFirstTentLeather(server, center);
                if (!carriedResource.m_150930_(Items.f_42454_) || carriedResource.m_41613_() < 4) {
                    m_21573_().m_26573_();
                    mind.setTask(HomininTask.BUILD_CAMP);
                    return true;
                }
                // This clears the cooldown so the check below passes in the same tick that the
                // leather was gathered.
                nextTentSiteCheckAt = now;
            }
        } else if (!carriedResource.m_150930_(Items.f_42454_) || carriedResource.m_41613_() < 4) {
            return false;
        }

        if (now < nextTentSiteCheckAt) {
            return false;
        }
        nextTentSiteCheckAt = now + 100L;

        BlockPos place;
        if (tentCount == 0) {
            place = center;
        } else {
            place = CampSiteEvaluator.chooseTentPosition(
                    server,
                    center,
                    groups.shelters(groupId),
                    groups.campfire(groupId));
            if (place == null) {
                return false;
            }
        }
        if (!CampSiteEvaluator.valid(server, place)) {
            return false;
        }
        if (m_20275_(place.m_123341_() + 0.5D, place.m_123342_(), place.m_123343_() + 0.5D) > 6.0D) {
            m_21573_().m_26519_(
                    place.m_123341_() + 0.5D, place.m_123342_(), place.m_123343_() + 0.5D, 0.8D);
            mind.setTask(HomininTask.BUILD_CAMP);
            return true;
        }
        // The group's construction claim is taken before the template loads. Every later failure
        // must cancel it, or the group stays blocked from building.
        if (!groups.claimTentConstruction(groupId, now, population)) return false;

        Optional<StructureTemplate> template = server.m_215082_()
                .m_230407_(ResourceLocation.fromNamespaceAndPath(
                        "mesozoic",
                        "hominin/paleolithic_animal_hide_tent"));
        if (template.isEmpty()) {
            groups.cancelTentConstruction(groupId);
            return false;
        }
        // Turn the tent entrance toward the campfire, or toward this hominin when there is none.
        BlockPos orientToward = groups.campfire(groupId) == null ? m_20183_() : groups.campfire(groupId);
        Direction entry = Direction.m_122372_(
                orientToward.m_123341_() - place.m_123341_(),
                0.0F,
                orientToward.m_123343_() - place.m_123343_());
        // Only the horizontal offset counts. Any direction other than EAST, SOUTH or WEST leaves
        // the template unrotated.
        Rotation rotation = switch (entry) {
            case EAST -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
        boolean placed = template.get().m_230328_(
                server,
                place,
                place,
                new StructurePlaceSettings()
                        .m_74379_(rotation)
                        .m_74385_(BlockPos.f_121853_)
                        .m_74392_(true),
                m_9236_().f_46441_,
                3);
        // Leather is used up only after the tent block and its block entity are confirmed at the
        // site. A half-placed tent costs nothing and releases the claim.
        if (!placed
                || !m_9236_().m_8055_(place).m_60713_(ModBlocks.PALEOLITHIC_TENT.get())
                || !(m_9236_().m_7702_(place) instanceof PaleolithicTentBlockEntity tent)) {
            groups.cancelTentConstruction(groupId);
            return false;
        }
        tent.setOwnerGroupId(groupId);
        // Exactly 4 leather are removed. An emptied stack is replaced with the shared empty stack.
        carriedResource.m_41774_(4);
        if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        groups.registerShelter(groupId, place);
        home = place.m_7949_();
        mind.memory().rememberShelter(home);
        m_21573_().m_26573_();
        mind.setTask(HomininTask.IDLE);
        return true;
    }

    /**
     * Only tryBuildTent calls this, after checking that groupId is non-null. It only considers
     * living, non-fleeing members of the same group within 8 blocks of the camp centre that carry
     * leather.
     */
    private void consolidateNearbyFirstTentLeather(ServerLevel server, BlockPos center) {
        consolidateNearbyFirstTentLeather(
                server,
                center,
                server.m_6443_(
                        HomininEntity.class,
                        new AABB(center).m_82400_(8.0),
                        member -> member != this
                                && member.m_6084_()
                                && groupId.equals(member.groupId)
                                && member.mind.task() != HomininTask.FLEE
                                && member.carriedResource.m_150930_(Items.f_42454_)));
    }

}

/*
 * Implements a pathfinding NPC that scans the blocks around it for fossils and marks what it finds
 * with particles, a sound and chat messages. When nothing is in range, it may place a major fossil
 * block on the nearby surface. Right-clicks in m_6071_ send the held item to a contract claim, the
 * trade screen or a follow/camp toggle; any other click runs a fossil search and sends a dialogue
 * packet. Interaction and ticking share fields: dialogueUntil and dialoguePlayer hold the NPC
 * still in m_8107_, followingPlayer drives the nested follow goal, and each successful scan
 * overwrites the saved workSite. Role and the working flag live in synced entity data, and
 * animationName picks its clip from the working flag and the held excavation tool.
 */
package com.renlano.mesozoic.entity;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ark.ArkContractManager;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.item.ExcavationToolItem;
import com.renlano.mesozoic.item.GeneticSyringeItem;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.item.TekCryopodItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.PaleontologistDialoguePacket;
import com.renlano.mesozoic.paleontology.PaleontologistRole;
import com.renlano.mesozoic.trade.MesozoicNpcTrades;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Paleontólogo NPC: localiza fósseis próximos, negocia trocas, recebe itens de
 * contrato e acompanha o jogador em expedições.
 */
public class PaleontologistEntity extends PathfinderMob {

    /**
     * Holds the role as a PaleontologistRole ordinal; getRole indexes values() with it directly,
     * so the number has to stay in range, which is why m_7378_ clamps loaded values.
     */
    private static final EntityDataAccessor<Integer> ROLE_ORDINAL =
            SynchedEntityData.m_135353_(PaleontologistEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Working flag read by animationName; m_8107_ forces it to false while a dialogue hold is
     * active.
     */
    private static final EntityDataAccessor<Boolean> WORKING =
            SynchedEntityData.m_135353_(PaleontologistEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Game-time tick until which m_8107_ keeps the NPC stopped and facing dialoguePlayer; set 200
     * ticks ahead by a trade or plain click, reset to 0 when that player is missing or more than
     * 10 blocks away.
     */
    private long dialogueUntil;
    /**
     * Never cleared once set; only the dialogueUntil time check decides whether a hold is active,
     * and neither field is saved.
     */
    private UUID dialoguePlayer;
    /**
     * Set by a sneak click or a ration from a player and cleared by a sneak click from the same
     * player; FollowExpeditionLeaderGoal reads it directly, and it is saved as FollowingPlayer.
     */
    @Nullable
    private UUID followingPlayer;
    /**
     * Last fossil target chosen by either scan path; written to NBT only when non-null.
     */
    @Nullable
    private BlockPos workSite;
    /**
     * Next game time at which m_8107_ may run the automatic scan; starting at 0 makes the first
     * server tick scan, and since it is not saved the timer restarts after a reload.
     */
    private long nextAutoRadarTick = 0L;
    /**
     * Cooldown for placing a surface fossil, pushed 1200 ticks ahead after each placement; one
     * value per NPC, shared by all players who click it.
     */
    private long nextUncoverFossilTick = 0L;

    public PaleontologistEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.27D)
                .m_22268_(Attributes.f_22277_, 36.0D);
    }

    /**
     * Gives both synced keys their starting values: ordinal 0, the first PaleontologistRole
     * constant, and not working.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ROLE_ORDINAL, 0);
        this.f_19804_.m_135372_(WORKING, false);
    }

    /**
     * An ordinal outside values() throws ArrayIndexOutOfBoundsException here.
     */
    public PaleontologistRole getRole() {
        return PaleontologistRole.values()[this.f_19804_.m_135370_(ROLE_ORDINAL)];
    }

    public void setRole(PaleontologistRole role) {
        this.f_19804_.m_135381_(ROLE_ORDINAL, role.ordinal());
    }

    public boolean isWorking() {
        return this.f_19804_.m_135370_(WORKING);
    }

    public void setWorking(boolean working) {
        this.f_19804_.m_135381_(WORKING, working);
    }

    @Nullable
    public BlockPos getWorkSite() {
        return this.workSite;
    }

    public void setWorkSite(@Nullable BlockPos workSite) {
        this.workSite = workSite;
    }

    /** Fósseis, estratos fossilíferos e tags de bloco reconhecidos pelo Radar. */
    public static boolean isFossiliferousBlock(BlockState state) {
        // States passing m_60795_ are rejected before any block or tag comparison.
        if (state.m_60795_()) return false;
        if (state.m_60713_(ModBlocks.MAJOR_FOSSIL.get())
                || state.m_60713_(ModBlocks.FOSSILIFEROUS_STONE.get())
                || state.m_60713_(ModBlocks.FOSSILIFEROUS_SANDSTONE.get())
                || state.m_60713_(ModBlocks.FOSSILIFEROUS_SHALE.get())
                || state.m_60713_(ModBlocks.FOSSILIFEROUS_CLAYSTONE.get())) {
            return true;
        }
        // Blocks other than the five listed count only if they carry the block tag
        // mesozoic:fossil_blocks.
        return state.m_204336_(TagKey.m_203882_(
                Registries.f_256747_,
                new ResourceLocation("mesozoic", "fossil_blocks")));
    }

    /**
     * Goals are added at priorities 0 through 6, so floating and fleeing rank above following,
     * following above the work goal, and wandering and looking come last.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Flees within 12 blocks at speed 1.35 or 1.65 from any Mob whose m_5448_() is this NPC,
        // from any Monster, and from any Dinosaur whose species diet is CARNIVORE.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, Mob.class, 12.0F, 1.35D, 1.65D,
                entity -> entity instanceof Mob threat && (threat.m_5448_() == this
                        || entity instanceof Monster || (entity instanceof Dinosaur dinosaur
                        && dinosaur.getSpecies().profile().diet() == Diet.CARNIVORE))));
        this.f_21345_.m_25352_(2, new FollowExpeditionLeaderGoal(this, 1.2D, 5.0F, 2.5F));
        this.f_21345_.m_25352_(3, new PaleontologistWorkGoal(this, 1.15D, 26));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    /** Radar técnico em varredura vertical com priorização de deposições majoritárias. */
    @Nullable
    public BlockPos scanForNearestFossil(ServerLevel level, int radius, int verticalRange) {
        // Checks every block in a box of (2·radius+1)² columns by 2·verticalRange+1 heights around
        // the NPC; radius 36 and range 12 read 73·73·25 = 133,225 states, so callers keep this
        // rate-limited.
        BlockPos origin = this.m_20183_();
        BlockPos bestMajor = null;
        double bestMajorDist = Double.MAX_VALUE;
        BlockPos bestStrata = null;
        double bestStrataDist = Double.MAX_VALUE;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = origin.m_7918_(dx, 0, dz);
                // A column failing m_46805_ is skipped whole, without reading any of its vertical
                // run.
                if (!level.m_46805_(col)) continue;
                for (int dy = -verticalRange; dy <= verticalRange; dy++) {
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    // The major check comes first, so a MAJOR_FOSSIL is never also counted as
                    // strata even though isFossiliferousBlock accepts it.
                    if (state.m_60713_(ModBlocks.MAJOR_FOSSIL.get())) {
                        double d = origin.m_123331_(pos);
                        // Strict less-than keeps the first block met at equal distance, in dx,
                        // then dz, then dy order.
                        if (d < bestMajorDist) {
                            bestMajorDist = d;
                            bestMajor = pos.m_7949_();
                        }
                    } else if (isFossiliferousBlock(state)) {
                        double d = origin.m_123331_(pos);
                        if (d < bestStrataDist) {
                            bestStrataDist = d;
                            bestStrata = pos.m_7949_();
                        }
                    }
                }
            }
        }
        // Any major fossil beats all strata regardless of distance: a major at distance value 400
        // is returned over strata at 4.
        return bestMajor != null ? bestMajor : bestStrata;
    }

    /**
     * Marks one block for nearby players; verbose adds a chat line on top of the action-bar
     * message.
     */
    public void highlightFossilDeposit(ServerLevel level, BlockPos fossilPos, boolean verbose) {
        BlockState st = level.m_8055_(fossilPos);
        boolean isMajor = st.m_60713_(ModBlocks.MAJOR_FOSSIL.get());
        // Major fossils get a fixed label; other blocks use their block name component.
        String blockName = isMajor ? "Grande Fóssil (Major Fossil)" : st.m_60734_().m_49954_().getString();
        
        // Dispara uma coluna vertical de partículas brilhantes acima do alvo para guiar o jogador
        for (int h = 0; h <= 5; h++) {
            // Six bursts rise from y+0.5 to y+4.5 in 0.8 steps, with 6 particles each for a major
            // fossil and 4 otherwise.
            level.m_8767_(isMajor ? ParticleTypes.f_123810_ : ParticleTypes.f_123748_,
                    fossilPos.m_123341_() + 0.5, fossilPos.m_123342_() + 0.5 + h * 0.8, fossilPos.m_123343_() + 0.5,
                    isMajor ? 6 : 4, 0.25D, 0.25D, 0.25D, 0.02D);
        }
        
        level.m_5594_(null, fossilPos, SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.0F, 1.2F);
        
        // Rounds the square root of m_123331_ to whole meters: a value of 50 gives 7.07, reported
        // as 7.
        int dist = (int) Math.round(Math.sqrt(this.m_20183_().m_123331_(fossilPos)));
        // Recipients are chosen within 28 blocks of the NPC, not of the fossil, so a distant
        // target still reaches players standing by the NPC.
        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, new AABB(this.m_20183_()).m_82400_(28.0D))) {
            // Na barra de ação, e também no chat quando verbose
            sp.m_5661_(Component.m_237113_("§e[Paleontólogo]: §aLocalizei §f" + blockName + " §aa " + dist + "m em §b[" + fossilPos.m_123341_() + ", " + fossilPos.m_123342_() + ", " + fossilPos.m_123343_() + "]§a!"), true);
            if (verbose) {
                sp.m_213846_(Component.m_237113_("§e[Paleontólogo]: §aLocalizei §f" + blockName + " §aa " + dist + "m em §b[" + fossilPos.m_123341_() + ", " + fossilPos.m_123342_() + ", " + fossilPos.m_123343_() + "]§a! Siga o feixe de partículas!"));
            }
        }
    }

    /**
     * Click-driven search: wider than the automatic scan, with a surface fallback, and it moves
     * and turns the NPC toward the result.
     */
    public void assistPlayerFindFossil(ServerLevel level, ServerPlayer player) {
        BlockPos found = scanForNearestFossil(level, 36, 12);
        // The fallback runs only when the scan finds nothing and this NPC's placement cooldown has
        // passed.
        if (found == null && level.m_46467_() >= nextUncoverFossilTick) {
            BlockPos uncoverPos = findSurfaceSpotToUncoverFossil(level);
            if (uncoverPos != null) {
                level.m_7731_(uncoverPos, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 3);
                // Cooldown of 1200 ticks, one minute at 20 ticks per second; clicks in that window
                // after an empty scan get only the hint.
                nextUncoverFossilTick = level.m_46467_() + 1200L;
                found = uncoverPos;
                player.m_213846_(Component.m_237113_("§e[Paleontólogo]: §aSondei o subsolo e desenterrei um novo §bGrande Fóssil §apara você em [" + uncoverPos.m_123341_() + ", " + uncoverPos.m_123342_() + ", " + uncoverPos.m_123343_() + "]!"));
            }
        }

        // The result replaces workSite, then the NPC paths to the block centre at speed 1.2 and
        // looks at it before the verbose highlight.
        if (found != null) {
            this.workSite = found;
            this.m_21573_().m_26519_(found.m_123341_() + 0.5D, found.m_123342_(), found.m_123343_() + 0.5D, 1.2D);
            this.m_21563_().m_24950_(found.m_123341_() + 0.5D, found.m_123342_() + 0.5D, found.m_123343_() + 0.5D, 30.0F, 30.0F);
            highlightFossilDeposit(level, found, true);
        } else {
            // Reached when the scan is empty and either the cooldown is active or all ten surface
            // attempts failed.
            player.m_5661_(Component.m_237113_("§e[Paleontólogo]: §7Nenhum fóssil num raio de 36m. Use §fShift+Clique Direito §7em mim para eu seguir você, ou §e/contracts §7para Contratos Diários/Semanais!"), true);
        }
    }

    @Nullable
    private BlockPos findSurfaceSpotToUncoverFossil(ServerLevel level) {
        // Up to ten random columns within ±5 blocks of the NPC; the first one that passes every
        // check wins.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = level.f_46441_.m_188503_(11) - 5;
            int dz = level.f_46441_.m_188503_(11) - 5;
            // Offsets inside the 3×3 centre are pushed out along x: dx=1, dz=-1 becomes dx=3,
            // dz=-1, so the fossil is not placed in the NPC's own column.
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) dx = 3;
            BlockPos col = this.m_20183_().m_7918_(dx, 0, dz);
            // Starts from the MOTION_BLOCKING_NO_LEAVES heightmap top of the chosen column.
            BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col);
            // Accepts the spot only when it passes m_60795_ with a fluid state passing m_76178_,
            // and the block below fails m_60795_ and returns null from m_7702_.
            if (level.m_8055_(top).m_60795_() && level.m_6425_(top).m_76178_()
                    && !level.m_8055_(top.m_7495_()).m_60795_() && level.m_7702_(top.m_7495_()) == null) {
                return top;
            }
        }
        // Null after ten failed attempts; the caller then shows the no-fossil hint.
        return null;
    }

    /**
     * Equips one of six excavation tools at spawn before the parent setup runs.
     */
    @Override
    @javax.annotation.Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                   @javax.annotation.Nullable SpawnGroupData spawnData, @javax.annotation.Nullable CompoundTag dataTag) {
        this.m_21530_();
        // Sorteia uma das seis ferramentas de escavação para a mão principal
        int rand = this.f_19796_.m_188503_(6);
        // Values 0 to 4 map to the first five tools and 5 falls to the trowel, so each is picked
        // with chance 1/6; rand 3 gives the fine pick.
        if (rand == 0) this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FOSSIL_BRUSH.get()));
        else if (rand == 1) this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PALEONTOLOGY_CHISEL.get()));
        else if (rand == 2) this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GEOLOGICAL_HAMMER.get()));
        else if (rand == 3) this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FINE_PICK.get()));
        else if (rand == 4) this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PALEONTOLOGY_NEEDLE.get()));
        else this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TROWEL.get()));
        return super.m_6518_(level, difficulty, reason, spawnData, dataTag);
    }

    /**
     * Returns the entity's box grown by 0.5 on every side, 1.0 wider along each axis.
     */
    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(0.5D);
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Altura dos olhos de um humano comum
        return 1.62F;
    }

    /**
     * Server-side tick work on top of the parent tick: first the dialogue hold, then the timed
     * automatic scan.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client copies return here, so the timers and scans run only in a ServerLevel.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // During a hold, navigation stops and working is cleared each tick, so the NPC stays put
        // facing the player.
        if (this.dialoguePlayer != null && this.m_9236_().m_46467_() < this.dialogueUntil) {
            Player player = this.m_9236_().m_46003_(this.dialoguePlayer);
            // Squared distance under 100 means within 10 blocks; beyond that, or if the player is
            // gone, the hold ends early.
            if (player != null && this.m_20280_(player) < 100.0D) {
                this.m_21573_().m_26573_();
                this.setWorking(false);
                this.m_21563_().m_24960_(player, 30.0F, 30.0F);
            } else {
                this.dialogueUntil = 0L;
            }
        }

        // Radar automático de fósseis a cada ~8 segundos
        if (this.m_9236_().m_46467_() >= this.nextAutoRadarTick) {
            // The timer advances before the player check, so an area with no players is checked
            // again only 160 ticks later.
            this.nextAutoRadarTick = this.m_9236_().m_46467_() + 160L;
            // Scans only when a ServerPlayer is within 20 blocks of the NPC's box, with a smaller
            // area (57·57·21 blocks) than the click search.
            if (!serverLevel.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(20.0D)).isEmpty()) {
                BlockPos nearest = this.scanForNearestFossil(serverLevel, 28, 10);
                if (nearest != null) {
                    // Updates workSite and shows a quiet highlight: action bar only, no chat line,
                    // no surface fallback.
                    this.workSite = nearest;
                    this.highlightFossilDeposit(serverLevel, nearest, false);
                }
            }
        }
    }

    /**
     * Working clips need both the working flag and an ExcavationToolItem in the main hand; CHISEL
     * and TROWEL share a clip, as do FINE_PICK and NEEDLE.
     */
    public String animationName() {
        if (this.isWorking() && this.m_21205_().m_41720_() instanceof ExcavationToolItem tool) {
            return switch (tool.type()) {
                case FOSSIL_BRUSH -> "work_brush";
                case GEOLOGICAL_HAMMER -> "work_hammer";
                case CHISEL, TROWEL -> "work_chisel";
                case FINE_PICK, NEEDLE -> "work_detail";
            };
        }
        // Otherwise chooses walk when m_165925_ of the motion vector exceeds 0.001, else idle.
        if (this.m_20184_().m_165925_() > 0.001D) {
            return "walk";
        }
        return "idle";
    }

    /**
     * Converts ticks to seconds at 0.05 per tick: 40 ticks plus partial 0.5 gives 2.025.
     */
    public float animationSeconds(float partialTick) {
        return (this.f_19797_ + partialTick) * 0.05F;
    }

    /**
     * Food items that make the NPC follow when handed over, whether or not the player sneaks.
     */
    private static boolean isExpeditionRation(ItemStack stack) {
        return stack.m_150930_(Items.f_42406_)
                || stack.m_150930_(Items.f_42580_)
                || stack.m_150930_(Items.f_42486_)
                || stack.m_150930_(Items.f_42410_)
                || stack.m_150930_(Items.f_42436_)
                || stack.m_150930_(ModItems.COOKED_DINOSAUR_MEAT.get())
                || stack.m_150930_(ModItems.EXPEDITION_SALAD.get())
                || stack.m_150930_(ModItems.BARLEY_PORRIDGE.get())
                || stack.m_150930_(ModItems.PREHISTORIC_LEGUME_STEW.get())
                || stack.m_150930_(ModItems.DATE_FRUIT.get());
    }

    /**
     * Items that open the trade screen on a non-sneaking click.
     */
    private static boolean isPaleontologistTradeCurrency(ItemStack stack) {
        return stack.m_150930_(Items.f_42616_)
                || stack.m_150930_(ModItems.BIO_FOSSIL.get())
                || stack.m_150930_(ModItems.PLANT_FOSSIL.get())
                || stack.m_150930_(ModItems.BONE_FRAGMENT.get())
                || stack.m_150930_(ModItems.FOSSIL_FRAGMENT.get())
                || stack.m_150930_(ModItems.FOSSILIZED_TOOTH.get())
                || stack.m_150930_(ModItems.SHELL_FOSSIL.get())
                || stack.m_150930_(ModItems.AMBER_SAMPLE.get())
                || stack.m_150930_(ModItems.PRIMITIVE_SPORE_PROPAGULE.get())
                || stack.m_150930_(ModItems.CONIFER_CONE.get())
                || stack.m_150930_(ModItems.CRETACEOUS_BERRY.get())
                || stack.m_150930_(ModItems.OLIGOCENE_STONE_FRUIT.get())
                || stack.m_150930_(ModItems.WILD_BARLEY_SEEDS.get())
                || stack.m_150930_(ModItems.WILD_BARLEY_GRAIN.get())
                || stack.m_150930_(ModItems.LENTIL.get())
                || stack.m_150930_(ModItems.FIELD_PEA.get())
                || stack.m_150930_(ModItems.DATE_PALM_SAPLING.get())
                || stack.m_150930_(ModItems.LETTUCE_SEEDS.get())
                || stack.m_150930_(ModItems.TOMATO_SEEDS.get())
                || stack.m_150930_(ModItems.ONION.get());
    }

    /**
     * Branch order matters: contract items, then trade currency, then sneak or ration, then the
     * default search and dialogue; each earlier branch returns before the later ones.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Off-hand clicks pass, so each click is handled once, for the main hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // All effects run on the server; the client only gets the result from the last line.
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer && this.m_9236_() instanceof ServerLevel serverLevel) {
            ItemStack held = player.m_21120_(hand);
            
            // Entrega de itens de contrato
            if (held.m_150930_(ModItems.APEX_TOOTH.get()) || held.m_150930_(ModItems.REINFORCED_SCALE.get()) || held.m_150930_(ModItems.NEURAL_SAMPLE.get()) || held.m_150930_(ModItems.TEMPORAL_TISSUE.get())) {
                // Contract items pass an id to ArkContractManager.tryClaimContract; this method
                // does not change the held stack in these branches.
                ArkContractManager.tryClaimContract(serverPlayer, 4);
                return InteractionResult.CONSUME;
            }
            // A cryopod with no stored creature falls through to the later branches.
            if (held.m_150930_(ModItems.TEK_CRYOPOD.get()) && TekCryopodItem.hasStoredCreature(held)) {
                ArkContractManager.tryClaimContract(serverPlayer, 3);
                return InteractionResult.CONSUME;
            }
            if (held.m_41720_() instanceof GeneticSyringeItem || held.m_41720_() instanceof PaleogeneticItem || held.m_150930_(ModItems.SEQUENCED_GENETIC_MATERIAL.get())) {
                ArkContractManager.tryClaimContract(serverPlayer, 1);
                return InteractionResult.CONSUME;
            }

            // Trocas de Esmeraldas e Fósseis (Currency)
            if (!player.m_6144_() && isPaleontologistTradeCurrency(held)) {
                // Sneaking with currency skips the trade and goes to the follow toggle, since that
                // branch tests only the sneak and ration checks.
                this.dialogueUntil = this.m_9236_().m_46467_() + 200L;
                this.dialoguePlayer = player.m_20148_();
                this.m_21563_().m_24960_(player, 30.0F, 30.0F);
                MesozoicNpcTrades.openPaleontologistTrades(serverPlayer, this);
                return InteractionResult.CONSUME;
            }
            // Avaliado antes de consumir, pois a pilha pode ficar vazia
            boolean expeditionRation = isExpeditionRation(held);
            if (player.m_6144_() || expeditionRation) {
                // One ration is used up unless the player's m_150110_().f_35937_ flag is set.
                if (expeditionRation && !player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }
                // Only a sneak click without a ration, from the player already being followed,
                // switches to camp mode; a ration, or a sneak from anyone else, sets or keeps
                // following the clicker.
                if (this.followingPlayer != null && this.followingPlayer.equals(player.m_20148_()) && !expeditionRation) {
                    this.followingPlayer = null;
                    serverPlayer.m_5661_(Component.m_237113_("§e[Paleontólogo]: §7Modo Acampamento ativado — vou permanecer escavando neste sítio! §8(Use /contracts para ver Contratos!)"), true);
                } else {
                    this.followingPlayer = player.m_20148_();
                    this.m_147271_();
                    serverPlayer.m_5661_(Component.m_237113_("§e[Paleontólogo]: §aModo Expedição ativado — estou seguindo você e escaneando fósseis! §8(Use /contracts para ver Contratos!)"), true);
                }
                // Each toggle also runs the search, so the player gets a fossil target or a hint
                // right away.
                assistPlayerFindFossil(serverLevel, serverPlayer);
                return InteractionResult.CONSUME;
            }
            // Default click: search, a 200-tick dialogue hold, and a packet carrying this entity's
            // id to the clicking player only.
            assistPlayerFindFossil(serverLevel, serverPlayer);
            this.dialogueUntil = this.m_9236_().m_46467_() + 200L;
            this.dialoguePlayer = player.m_20148_();
            this.m_21563_().m_24960_(player, 30.0F, 30.0F);
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new PaleontologistDialoguePacket(this.m_19879_()));
        }
        // Passes the level's client-side flag to m_19078_, so client and server build their
        // results from opposite values.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /** IA de Segue-o-Líder: acompanha o jogador da expedição e se teleporta quando fica longe demais. */
    private static final class FollowExpeditionLeaderGoal extends Goal {
        /**
         * Follow goal: starts beyond 5 blocks, walks at 1.2 until within 2.5 blocks, and teleports
         * beside the leader past 28 blocks.
         */
        private final PaleontologistEntity npc;
        private final double speed;
        private final float startDist;
        private final float stopDist;
        /**
         * Player cached by m_8036_ and rechecked in m_8045_; it is not cleared when the goal
         * stops.
         */
        private Player leader;

        FollowExpeditionLeaderGoal(PaleontologistEntity npc, double speed, float startDist, float stopDist) {
            this.npc = npc;
            this.speed = speed;
            this.startDist = startDist;
            this.stopDist = stopDist;
            // Claims MOVE and LOOK, so goals needing either flag cannot run alongside it.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * Fails when no player is followed, the player cannot be found, passes m_5833_, or fails
         * m_6084_.
         */
        @Override
        public boolean m_8036_() {
            if (this.npc.followingPlayer == null) {
                return false;
            }
            Player p = this.npc.m_9236_().m_46003_(this.npc.followingPlayer);
            if (p == null || p.m_5833_() || !p.m_6084_()) {
                return false;
            }
            // Squared distance under 5² = 25 does not start the goal, so a leader standing nearby
            // is left alone.
            if (this.npc.m_20280_(p) < this.startDist * this.startDist) {
                return false;
            }
            this.leader = p;
            return true;
        }

        /**
         * Continues while the path is not finished and the distance stays above 2.5² = 6.25; the
         * gap between 5 and 2.5 stops the goal from toggling every tick.
         */
        @Override
        public boolean m_8045_() {
            return this.leader != null && this.leader.m_6084_()
                    && !this.npc.m_21573_().m_26571_()
                    && this.npc.m_20280_(this.leader) > this.stopDist * this.stopDist;
        }

        /**
         * Each tick turns toward the leader, then either teleports or renews the path.
         */
        @Override
        public void m_8037_() {
            if (this.leader == null) {
                return;
            }
            this.npc.m_21563_().m_24960_(this.leader, 10.0F, this.npc.m_8132_());
            if (this.npc.m_20280_(this.leader) > 28.0 * 28.0) {
                // Beyond 28² = 784 squared distance the NPC jumps to 1.5 blocks off the leader's x
                // and z at the leader's height.
                this.npc.m_6021_(this.leader.m_20185_() + 1.5, this.leader.m_20186_(), this.leader.m_20189_() + 1.5);
            } else {
                this.npc.m_21573_().m_5624_(this.leader, this.speed);
            }
        }
    }

    /**
     * Saves role, work site and followed player; dialogue and timer fields are not written.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Role", this.getRole().ordinal());
        // The work coordinates are written together only when a site exists, and load uses WorkX
        // alone to detect them.
        if (this.workSite != null) {
            tag.m_128405_("WorkX", this.workSite.m_123341_());
            tag.m_128405_("WorkY", this.workSite.m_123342_());
            tag.m_128405_("WorkZ", this.workSite.m_123343_());
        }
        if (this.followingPlayer != null) {
            tag.m_128362_("FollowingPlayer", this.followingPlayer);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clamps the stored ordinal into values(): a negative value becomes 0, and one past the
        // end becomes the last role.
        this.setRole(PaleontologistRole.values()[Math.max(0, Math.min(tag.m_128451_("Role"), PaleontologistRole.values().length - 1))]);
        if (tag.m_128441_("WorkX")) {
            this.workSite = new BlockPos(tag.m_128451_("WorkX"), tag.m_128451_("WorkY"), tag.m_128451_("WorkZ"));
        }
        // A missing FollowingPlayer key leaves the field unchanged rather than clearing it.
        if (tag.m_128403_("FollowingPlayer")) {
            this.followingPlayer = tag.m_128342_("FollowingPlayer");
        }
        // An NPC loaded with an empty main hand gets a fossil brush, so it keeps a tool for
        // animationName.
        if (this.m_21205_().m_41619_()) {
            this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FOSSIL_BRUSH.get()));
        }
    }

    /**
     * The ambient, hurt and death sounds all come from FaunaAudio.sound with a matching key.
     */
    @Override
    protected SoundEvent m_7515_() {
        return FaunaAudio.sound(this, "ambient");
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return FaunaAudio.sound(this, "hurt");
    }

    @Override
    protected SoundEvent m_5592_() {
        return FaunaAudio.sound(this, "death");
    }

    /**
     * Delegates wholly to FaunaAudio.ambient and does not call the parent version.
     */
    public void m_8032_() {
        FaunaAudio.ambient(this);
    }

    public int m_8100_() {
        return 40;
    }
}

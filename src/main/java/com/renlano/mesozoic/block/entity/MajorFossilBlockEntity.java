/*
 * Tracks one fossil block through a staged dig. Player tool clicks and addProgress calls raise
 * stageProgress toward a threshold taken from the species' excavation difficulty, and wrong tools
 * lower integrity. In the CLEANED stage a plaster bandage moves it to STABILIZED, and two further
 * clicks hand out a specimen item and remove the block. serverTick rolls completeness on its first
 * run. While a player is within 64 blocks, it also keeps two paleontologists at the site every 200
 * ticks, and every 40 ticks it offers the discovery to players within 12 blocks. The saved tag is
 * also sent to clients so they see each stage change.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.EncyclopediaDiscovery;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.item.ExcavationToolItem;
import com.renlano.mesozoic.item.FossilSpecimenItem;
import com.renlano.mesozoic.paleontology.ExcavationStage;
import com.renlano.mesozoic.paleontology.ExcavationToolType;
import com.renlano.mesozoic.paleontology.FossilRegistry;
import com.renlano.mesozoic.paleontology.FossilSpeciesDefinition;
import com.renlano.mesozoic.paleontology.PaleontologistRole;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class MajorFossilBlockEntity extends BlockEntity {
  /**
   * Species id kept as a string and parsed whenever the registry is queried; a blank saved value
   * loads back as the pterosaur slab id.
   */
  private String definition = FossilRegistry.PTEROSAUR_SLAB.id().toString();
  private ExcavationStage stage = ExcavationStage.BURIED;
  /**
   * Clicks toward the next stage; the threshold is max(4, difficulty * 3), so difficulty 3 needs
   * 9, which is 5 correct-tool clicks (+2 each) or 9 wrong-tool clicks (+1 each).
   */
  private int stageProgress;
  /**
   * Starts at 100; wrong tools lower it but never below 10, and addProgress raises it by 1 per
   * call up to 100.
   */
  private int integrity = 100;
  /**
   * -1 means not yet rolled; serverTick replaces it, and the completeness() getter reports 0 until
   * then.
   */
  private int completeness = -1;
  private String origin = "Paleontological Dig Site";
  /**
   * Not written to the tag, so after loading it is 0 again and the first tick scans nearby players
   * immediately.
   */
  private long lastDiscoveryCheck;
  /**
   * Saved; once true, spawning is never attempted again, though relocation keeps running.
   */
  private boolean spawnedSitePaleontologists = false;

  public MajorFossilBlockEntity(BlockPos pos, BlockState state) { super((BlockEntityType) ModBlockEntities.MAJOR_FOSSIL.get(), pos, state); }

  public static void serverTick(Level level, BlockPos pos, BlockState state, MajorFossilBlockEntity fossil) {
    // The bounded draw yields 0 to 44, so completeness lands between 55 and 99.
    if (fossil.completeness < 0) { fossil.completeness = 55 + level.f_46441_.m_188503_(45); fossil.setChangedAndSync(); }
    // Both site chores run only when the time value is a multiple of 200 and a player is inside
    // the block box grown by 64 in every direction.
    if (level instanceof ServerLevel serverLevel
        && serverLevel.m_46467_() % 200L == 0L && !serverLevel.m_45976_(Player.class, new AABB(pos).m_82400_(64.0)).isEmpty()) {
      fossil.relocateRoofPaleontologists(serverLevel, pos);
      if (!fossil.spawnedSitePaleontologists) {
        // Stays false when fewer than two workers result, so a failed spawn is retried on the next
        // 200-tick pass.
        fossil.spawnedSitePaleontologists = fossil.ensureDigSitePaleontologists(serverLevel, pos);
        // Marks the entity changed so the flag is saved, without the client sync that
        // setChangedAndSync adds.
        fossil.m_6596_();
      }
    }
    // Throttles the discovery scan to once per 40 ticks of level time.
    if (level.m_46467_() - fossil.lastDiscoveryCheck < 40L) return;
    fossil.lastDiscoveryCheck = level.m_46467_();
    // The call passes false as its last argument, and the message is shown only when
    // discoverFossil returns true.
    for (Player p : level.m_45976_(Player.class, new AABB(pos).m_82400_(12.0))) if (p instanceof ServerPlayer sp && EncyclopediaDiscovery.discoverFossil(sp, fossil.definition, fossil.completeness, fossil.integrity, fossil.origin, false)) sp.m_5661_(Component.m_237115_("message.mesozoic.fossil_discovered"), true);
  }

  /** Makes sure two paleontologists work this dig site; missing ones are spawned on safe ground
      around the fossil. Returns whether the site has its two workers. */
  private boolean ensureDigSitePaleontologists(ServerLevel level, BlockPos center) {
    // Counts every paleontologist within 26 blocks, whatever its work site, so workers from a
    // nearby site also satisfy the check.
    List<PaleontologistEntity> existing = level.m_45976_(PaleontologistEntity.class, new AABB(center).m_82400_(26.0));
    if (existing.size() >= 2) return true;
    // With one paleontologist already present, toSpawn is 1 and only one search runs.
    int toSpawn = 2 - existing.size();
    PaleontologistRole[] roles = PaleontologistRole.values();
    // Starts from the existing count so the return value compares the total, not just new spawns,
    // against 2.
    int spawned = existing.size();
    for (int i = 0; i < toSpawn; i++) {
      // The minimum ring grows by 2 per spawn (2, then 4), which keeps two new workers apart.
      BlockPos spawnPos = findSafeGroundNear(level, center, 2 + i * 2);
      // A failed search skips this worker; spawned stays short and the method returns false.
      if (spawnPos == null) continue;
      PaleontologistEntity npc = (PaleontologistEntity) ((EntityType) ModEntities.PALEONTOLOGIST.get()).m_20615_(level);
      if (npc == null) continue;
      // Places the entity at the centre of the found block with a random yaw.
      npc.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
      npc.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.STRUCTURE, null, null);
      // Roles cycle from index existing.size() + i, so a second spawn takes the role after the
      // first.
      npc.setRole(roles[(existing.size() + i) % roles.length]);
      npc.setWorkSite(center);
      // Ties the new worker to the fossil with radius 24.
      npc.m_21446_(center, 24);
      npc.m_21530_();
      // Counted only when the level accepts the entity.
      if (level.m_7967_(npc)) spawned++;
    }
    return spawned >= 2;
  }

  /** Moves this site's paleontologists that ended up high above the fossil or standing on a
      tagged roof block back to safe ground next to it. */
  private void relocateRoofPaleontologists(ServerLevel level, BlockPos center) {
    for (PaleontologistEntity npc : level.m_45976_(PaleontologistEntity.class, new AABB(center).m_82400_(26.0))) {
      // Only touches workers whose work site is exactly this fossil, and skips those for which
      // m_20159_ is true.
      if (!center.equals(npc.getWorkSite()) || npc.m_20159_()) continue;
      // More than 3 blocks above the fossil's y, or a floor block carrying the same tag
      // findSafeGroundNear rejects.
      boolean roof = npc.m_20186_() > center.m_123342_() + 3 || level.m_8055_(npc.m_20183_().m_7495_()).m_204336_(BlockTags.f_13089_);
      if (!roof) continue;
      BlockPos safe = findSafeGroundNear(level, center, 2);
      // Stops current navigation before teleporting so the old path is not resumed, then restricts
      // to radius 16.
      if (safe != null) { npc.m_21573_().m_26573_(); npc.m_6021_(safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5); npc.m_21446_(center, 16); }
    }
  }

  /** Ring-searches for a standable, dry, empty spot, starting at ring max(2, minRadius) and going out to ring 10. */
  @Nullable
  private static BlockPos findSafeGroundNear(ServerLevel level, BlockPos center, int minRadius) {
    // Uses the paleontologist's own dimensions so the clearance check fits its body.
    EntityDimensions dims = ((EntityType) ModEntities.PALEONTOLOGIST.get()).m_20680_();
    for (int ring = Math.max(2, minRadius); ring <= 10; ring++)
      for (int dx = -ring; dx <= ring; dx++) for (int dz = -ring; dz <= ring; dz++) {
        // Keeps only cells on the ring's square border; ring 2 checks 16 cells, ring r checks 8r.
        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
        // Height order tries one block up first, then level, then alternates down and up out to 3.
        for (int dy : new int[] { 1, 0, -1, 2, -2, 3, -3 }) {
          BlockPos feet = center.m_7918_(dx, dy, dz);
          // Skips positions in unloaded chunks.
          if (!level.m_46805_(feet)) continue;
          BlockState floor = level.m_8055_(feet.m_7495_());
          // Rejects a floor carrying either tag.
          if (floor.m_204336_(BlockTags.f_13089_) || floor.m_204336_(BlockTags.f_13035_)) continue;
          // The floor must have a sturdy top face to stand on.
          if (!floor.m_60783_(level, feet.m_7495_(), Direction.UP)) continue;
          // Both the feet block and the head block must hold no fluid.
          if (!level.m_6425_(feet).m_76178_() || !level.m_6425_(feet.m_7494_()).m_76178_()) continue;
          AABB body = dims.m_20393_(Vec3.m_82539_(feet));
          // The body box must be free of block collisions and of any living entity.
          if (!level.m_45772_(body) || !level.m_45976_(LivingEntity.class, body).isEmpty()) continue;
          return feet;
        }
      }
    // Null after ring 10 fails; both callers skip that worker.
    return null;
  }

  /**
   * Checks run in a fixed order: extraction, bandage, stabilized, then tools. A bandage is matched
   * before the tool branch, so it is never treated as a tool. The client only reports the
   * side-dependent result.
   */
  public InteractionResult interact(Player player, InteractionHand hand) {
    if (f_58857_ == null) return InteractionResult.PASS;
    ItemStack held = player.m_21120_(hand);
    if (stage == ExcavationStage.READY_FOR_EXTRACTION) {
      if (!f_58857_.f_46443_) {
        ItemStack specimen = FossilSpecimenItem.create(ModItems.FOSSIL_SPECIMEN.get(), definition, completeness, integrity, origin);
        // Drops the specimen at the player when the inventory cannot take it.
        if (!player.m_36356_(specimen)) player.m_36176_(specimen, false);
        // Passes true, unlike the passive scan in serverTick.
        if (player instanceof ServerPlayer sp) EncyclopediaDiscovery.discoverFossil(sp, definition, completeness, integrity, origin, true);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12019_, SoundSource.BLOCKS, 1.0F, 0.8F);
        // Removing the block also ends this entity, so no update follows.
        f_58857_.m_7471_(f_58858_, false);
      }
      return InteractionResult.m_19078_(f_58857_.f_46443_);
    }
    if (stage == ExcavationStage.CLEANED && held.m_150930_(ModItems.PLASTER_BANDAGE.get())) {
      // The bandage is consumed unless the player's creative flag is set, and the progress is
      // reset for the new stage.
      if (!f_58857_.f_46443_) { if (!player.m_150110_().f_35937_) held.m_41774_(1); stage = ExcavationStage.STABILIZED; stageProgress = 0; update(); }
      return InteractionResult.m_19078_(f_58857_.f_46443_);
    }
    if (stage == ExcavationStage.STABILIZED) {
      // Any click, whatever the held item, moves a stabilized fossil to extraction.
      if (!f_58857_.f_46443_) { stage = ExcavationStage.READY_FOR_EXTRACTION; update(); }
      return InteractionResult.m_19078_(f_58857_.f_46443_);
    }
    if (!(held.m_41720_() instanceof ExcavationToolItem tool)) return InteractionResult.PASS;
    // Tools have no effect once the fossil is CLEANED; only the bandage moves it on.
    if (stage == ExcavationStage.CLEANED) return InteractionResult.PASS;
    if (!f_58857_.f_46443_) {
      boolean correct = isCorrect(tool.type(), stage);
      stageProgress += (correct ? 2 : 1);
      // Example: a hammer on PARTIALLY_EXPOSED risks 8, taking integrity from 100 to 92; it never
      // drops below 10.
      if (!correct) integrity = Math.max(10, integrity - risk(tool.type(), stage));
      if (stageProgress >= Math.max(4, FossilRegistry.get(ResourceLocation.m_135820_(definition)).excavationDifficulty() * 3)) { stage = stage.next(); stageProgress = 0; }
      // Costs one durability unless the player's creative flag is set; the callback runs when the
      // tool breaks.
      if (!player.m_150110_().f_35937_) held.m_41622_(1, player, p -> p.m_21190_(hand));
      SoundEvent sound = SoundEvents.f_12446_;
      float pitch = 1.0f;
      // A trowel keeps the default sound at pitch 1.0.
      if (tool.type() == ExcavationToolType.GEOLOGICAL_HAMMER) { sound = SoundEvents.f_12446_; pitch = 0.5f; }
      else if (tool.type() == ExcavationToolType.CHISEL) { sound = SoundEvents.f_12494_; pitch = 1.2f; }
      else if (tool.type() == ExcavationToolType.FOSSIL_BRUSH) { sound = SoundEvents.f_271174_; pitch = 1.0f; } // Gentle bristle sound
      else if (tool.type() == ExcavationToolType.FINE_PICK || tool.type() == ExcavationToolType.NEEDLE) { sound = SoundEvents.f_12446_; pitch = 1.8f; } // High-pitched delicate pick
      f_58857_.m_5594_(null, f_58858_, sound, SoundSource.BLOCKS, 0.8f, pitch);
      if (f_58857_ instanceof ServerLevel server) {
        if (tool.type() == ExcavationToolType.FOSSIL_BRUSH) {
          // The brush sends 5 slower particles of a different block than the 8 used for other
          // tools.
          server.m_8767_(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, net.minecraft.world.level.block.Blocks.f_49992_.m_49966_()), f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.8, f_58858_.m_123343_() + 0.5, 5, 0.2, 0.1, 0.2, 0.05);
        } else {
          server.m_8767_(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_()), f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.8, f_58858_.m_123343_() + 0.5, 8, 0.2, 0.1, 0.2, 0.1);
        }

        // A wrong tool adds extra particles and a second sound.
        if (!correct) {
          server.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.8, f_58858_.m_123343_() + 0.5, 3, 0.1, 0.1, 0.1, 0.02);
          f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12018_, SoundSource.BLOCKS, 0.5f, 1.5f);
        }
      }
      update();
    }
    return InteractionResult.m_19078_(f_58857_.f_46443_);
  }
  /**
   * CLEANED and any other stage accept no tool.
   */
  private static boolean isCorrect(ExcavationToolType tool, ExcavationStage stage) { return switch (stage) { case BURIED -> tool == ExcavationToolType.GEOLOGICAL_HAMMER || tool == ExcavationToolType.TROWEL; case ROUGH_EXCAVATION -> tool == ExcavationToolType.CHISEL || tool == ExcavationToolType.TROWEL; case PARTIALLY_EXPOSED -> tool == ExcavationToolType.FOSSIL_BRUSH; case DETAILED_EXCAVATION -> tool == ExcavationToolType.FINE_PICK || tool == ExcavationToolType.NEEDLE; case CLEANED -> false; default -> false; }; }
  /**
   * Compares enum ordinals, so the risk tiers depend on ExcavationStage's declaration order; for
   * example, a chisel at DETAILED_EXCAVATION risks 4, and most other wrong uses risk 2.
   */
  private static int risk(ExcavationToolType tool, ExcavationStage stage) { if (tool == ExcavationToolType.GEOLOGICAL_HAMMER && stage.ordinal() >= ExcavationStage.PARTIALLY_EXPOSED.ordinal()) return 8; if (tool == ExcavationToolType.CHISEL && stage.ordinal() >= ExcavationStage.DETAILED_EXCAVATION.ordinal()) return 4; return 2; }
  private void update() { setChangedAndSync(); }

  private void setChangedAndSync() {
    m_6596_();
    // Flag 3 makes the level send the block update that carries getUpdatePacket to clients.
    if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
  }

  /**
   * Server only; it skips the tool-correctness check and raises integrity by 1 per call, capped at
   * 100.
   */
  public void addProgress(int amount) {
    if (f_58857_ == null || f_58857_.f_46443_) return;
    stageProgress += amount;
    integrity = Math.min(100, integrity + 1);
    if (stageProgress >= Math.max(4, FossilRegistry.get(ResourceLocation.m_135820_(definition)).excavationDifficulty() * 3)) { stage = stage.next(); stageProgress = 0; }
    update();
  }
  public FossilSpeciesDefinition fossil() { return FossilRegistry.get(ResourceLocation.m_135820_(definition)); }
  public ExcavationStage stage() { return stage; }
  public int integrity() { return integrity; }
  public int completeness() { return Math.max(0, completeness); }
  /**
   * Completeness is saved even when it is -1, so an unrolled value stays unrolled across reloads.
   */
  @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128359_("Definition", definition); tag.m_128359_("Stage", stage.name()); tag.m_128405_("Progress", stageProgress); tag.m_128405_("Integrity", integrity); tag.m_128405_("Completeness", completeness); tag.m_128359_("Origin", origin); tag.m_128379_("SpawnedSitePaleontologists", spawnedSitePaleontologists); }
  /**
   * Missing or bad values fall back: an unknown stage name keeps the current stage, a missing
   * integrity is 100, and a missing completeness is -1.
   */
  @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); definition = tag.m_128461_("Definition"); if (definition.isBlank()) definition = FossilRegistry.PTEROSAUR_SLAB.id().toString(); try { stage = ExcavationStage.valueOf(tag.m_128461_("Stage")); } catch (Exception ignored) {} stageProgress = tag.m_128451_("Progress"); integrity = tag.m_128441_("Integrity") ? tag.m_128451_("Integrity") : 100; completeness = tag.m_128441_("Completeness") ? tag.m_128451_("Completeness") : -1; origin = tag.m_128461_("Origin"); if (origin.isBlank()) origin = "Paleontological Dig Site"; spawnedSitePaleontologists = tag.m_128471_("SpawnedSitePaleontologists"); }
  /**
   * Clients receive the full saved tag, not a subset.
   */
  @Override public CompoundTag m_5995_() { return m_187482_(); }
  @Nullable public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
  /**
   * The client applies the packet's tag through the normal load method.
   */
  @Override public void onDataPacket(net.minecraft.network.Connection connection, ClientboundBlockEntityDataPacket pkt) { CompoundTag tag = pkt.m_131708_(); if (tag != null) m_142466_(tag); }
  @Nullable @Override public net.minecraft.network.protocol.Packet m_58483_() { return getUpdatePacket(); }
}

/*
 * Runs a set of mutated boss fights in carved underground arenas, drawing stats, text and looks
 * from a fixed table of eight boss specs. Operator commands and a per-level server tick both spawn
 * bosses through ensureSanctuaryBossSpawned, which tags each mob with persistent NBT keys. Each
 * boss then moves through three stored states: dormant, a rooted 60-tick awakening, then battle
 * with up to three health-driven phases. Boss bars are kept in a static UUID map that the tick
 * refreshes and prunes and that the death handler also clears. A saved bitmask per level records
 * which island sanctuaries were cleared, and death hands out fixed loot.
 */
package com.renlano.mesozoic.worldgen;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.ark.ArkBossArenaHazards;
import com.renlano.mesozoic.entity.sentinel.VolcanicBombEntity;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class ArkCaveBossManager {

    /**
     * Persistent-data keys on the boss mob. Every handler finds bosses by the TAG_CAVE_BOSS flag
     * and reads state, timer, phase and transition back from these keys each tick, so the fight
     * survives reloads without any side table.
     */
    public static final String TAG_CAVE_BOSS = "MesozoicArkCaveBoss";
    public static final String TAG_CAVE_INDEX = "MesozoicArkCaveIndex";
    public static final String TAG_CAVE_STATE = "MesozoicArkCaveState";
    public static final String TAG_CAVE_TIMER = "MesozoicArkCaveTimer";
    public static final String TAG_CAVE_PHASE = "MesozoicArkCavePhase";
    public static final String TAG_CAVE_TRANSITION = "MesozoicArkCaveTransition";

    /**
     * One boss definition. index must equal the record's position in SPECS, because the tick uses
     * it to pick a spec, the island teleport uses it to index BOSS_CAVE_CENTERS, and the death
     * handler uses it to pick the sanctuary bit. mutationMode is packed into companion flags at
     * spawn.
     */
    public record CaveBossSpec(int index, String codeName, String title, String subtitle, DinosaurSpecies species, int mutationMode, FaunaColorDiversity.ColorMorph colorMorph, double maxHealth, double attackDamage, double armor) {}

    /**
     * Positions 6 and 7 are the two aquatic bosses. The carver floods an arena when index is at
     * least 6, and /ark_abyss maps its ids 1 and 2 onto these positions.
     */
    public static final List<CaveBossSpec> SPECS = List.of(
            new CaveBossSpec(0, "X-01", "§b§lX-01 INDOMINUS REX", "§aCaverna Verdejante Sul — §d[Mutação Bioluminescente & Camuflagem Óptica]", DinosaurSpecies.INDOMINUS_REX, 3, FaunaColorDiversity.ColorMorph.ALBINO, 380.0D, 28.0D, 14.0D),
            new CaveBossSpec(1, "X-750", "§c§lX-750 SCORPIOS REX", "§dCaverna de Cristal Leste — §4[Mutação Neurotóxica & Rajada de Espinhos]", DinosaurSpecies.SCORPIOS_REX, 5, FaunaColorDiversity.ColorMorph.CRIMSON, 340.0D, 26.0D, 12.0D),
            new CaveBossSpec(2, "X-09", "§6§lX-09 INDORAPTOR ALFA", "§5Caverna de Ametista Oeste — §e[Mutação Sombria & Ecolocalização Sônica]", DinosaurSpecies.INDORAPTOR, 3, FaunaColorDiversity.ColorMorph.MELANISTIC, 320.0D, 27.0D, 12.0D),
            new CaveBossSpec(3, "X-04", "§3§lX-04 SPINORAPTOR ABISSAL", "§bCaverna Bioluminescente do Pântano — §3[Mutação Crio-Glacial Sub-Zero]", DinosaurSpecies.SPINORAPTOR, 4, FaunaColorDiversity.ColorMorph.TURQUOISE, 310.0D, 25.0D, 11.0D),
            new CaveBossSpec(4, "X-12", "§a§lX-12 STEGOCERATOPS TITÃ", "§eCaverna de Espeleotemas — §2[Mutação Couraçada de Cristal & Thagomizer]", DinosaurSpecies.STEGOCERATOPS, 1, FaunaColorDiversity.ColorMorph.GOLDEN, 400.0D, 24.0D, 20.0D),
            new CaveBossSpec(5, "OMEGA", "§4§lOMEGA DISTORTUS REX (D-REX)", "§6Caverna Magmática do Vulcão — §c[Aberração Titânica Kaiju de 6 Membros]", DinosaurSpecies.DISTORTUS_REX, 1, FaunaColorDiversity.ColorMorph.CRIMSON, 460.0D, 34.0D, 16.0D),
            new CaveBossSpec(6, "ABYSS-01", "§3§lGUARDIÃO ABISSAL: ALPHA MEGALODON", "§bMasmorra Submersa Bioluminescente Sul — §3[Predador Abissal Bioluminescente]", DinosaurSpecies.MEGALODON, 3, FaunaColorDiversity.ColorMorph.TURQUOISE, 480.0D, 32.0D, 18.0D),
            new CaveBossSpec(7, "ABYSS-02", "§9§lTITÃ DAS PROFUNDEZAS: LIOPLEURODON COLOSSAL", "§bTrincheira Bioluminescente Leste — §d[Leviatã Marinho Kaiju]", DinosaurSpecies.LIOPLEURODON, 1, FaunaColorDiversity.ColorMorph.MELANISTIC, 520.0D, 36.0D, 20.0D)
    );

    /**
     * Boss bars keyed by boss UUID. A bar is created lazily once a boss leaves state 0. It is
     * removed on death or by the 40-tick sweep in onLevelTick when no level holds a living mob
     * with that UUID.
     */
    private static final Map<UUID, ServerBossEvent> ACTIVE_BOSS_BARS = new HashMap<>();

    /**
     * Kept with the ark level: bit i is set once the boss of BOSS_CAVE_CENTERS[i] died in its
     * sanctuary, so the level tick spawns no other there.
     */
    private static final class DefeatedSanctuaries extends SavedData {
        /**
         * Bit i is set for sanctuary i. Being an int, it can hold at most 32 sanctuaries.
         */
        private int mask;

        /**
         * Loads the data from the level's storage under a fixed name, or creates an empty instance
         * with mask 0. A missing "Defeated" key reads as 0, meaning no sanctuary is cleared.
         */
        static DefeatedSanctuaries get(ServerLevel level) {
            return level.m_8895_().m_164861_(tag -> {
                DefeatedSanctuaries data = new DefeatedSanctuaries();
                data.mask = tag.m_128451_("Defeated");
                return data;
            }, DefeatedSanctuaries::new, "mesozoic_ark_cave_sanctuaries");
        }

        /**
         * Writes the mask back. Callers must mark the data dirty after changing mask, as
         * onBossDeath does, or the change may not be saved.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("Defeated", mask);
            return tag;
        }
    }

    private ArkCaveBossManager() {}

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // /ark_cave with no argument goes to boss position 0. The 1-based id argument covers all
        // eight specs, so id 8 reaches position 7. "aqui" builds an arena with a random spec under
        // the caller instead of teleporting.
        event.getDispatcher().register(
                Commands.m_82127_("ark_cave")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            teleportOrCreateCaveBoss(player, 0);
                            return 1;
                        })
                        .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 8))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    // Converts the 1-based id to a SPECS position, for example id
                                    // 3 becomes position 2.
                                    int id = IntegerArgumentType.getInteger(ctx, "id") - 1;
                                    teleportOrCreateCaveBoss(player, id);
                                    return 1;
                                })
                        )
                        .then(Commands.m_82127_("aqui")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    // The spec is picked uniformly from all eight, so aquatic
                                    // bosses can land in a flooded arena here too.
                                    int idx = player.m_217043_().m_188503_(SPECS.size());
                                    // The arena center is placed 18 blocks under the player's
                                    // feet.
                                    BlockPos arenaCenter = player.m_20183_().m_6625_(18);
                                    // If that center is within 12 blocks of the level's minimum
                                    // build height, it is moved to y 24 at the player's x and z,
                                    // keeping the floor layer and dome inside buildable space.
                                    if (arenaCenter.m_123342_() < player.m_284548_().m_141937_() + 12) {
                                        arenaCenter = new BlockPos(player.m_146903_(), 24, player.m_146907_());
                                    }
                                    carveLushCrystalArenaAndSpawnBoss(player.m_284548_(), arenaCenter, SPECS.get(idx), player);
                                    return 1;
                                })
                        )
        );

        // /ark_abyss with no id goes to position 6. With an id, 5 + id gives position 6 or 7. Both
        // paths first give the player two 12000-tick (ten-minute) effects.
        event.getDispatcher().register(
                Commands.m_82127_("ark_abyss")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 12000, 0));
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 12000, 0));
                            teleportOrCreateCaveBoss(player, 6);
                            return 1;
                        })
                        .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 2))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    int id = 5 + IntegerArgumentType.getInteger(ctx, "id");
                                    player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 12000, 0));
                                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 12000, 0));
                                    teleportOrCreateCaveBoss(player, id);
                                    return 1;
                                })
                        )
        );
    }

    /**
     * Shared by both commands. On the ark island it teleports to the fixed sanctuary for the spec.
     * Elsewhere it carves a new arena under the player, which also teleports them.
     */
    private static void teleportOrCreateCaveBoss(ServerPlayer player, int index) {
        ServerLevel level = player.m_284548_();
        // Clamping keeps a bad index from throwing. Out-of-range values fall to the first or last
        // spec.
        CaveBossSpec spec = SPECS.get(Mth.m_14045_(index, 0, SPECS.size() - 1));

        // BOSS_CAVE_CENTERS is looked up by spec.index(), so this branch relies on that array
        // having an entry for every spec index used.
        if (level.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator) {
            int[] coords = ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[spec.index()];
            BlockPos center = new BlockPos(coords[0], coords[1], coords[2]);
            // The chunk at the center is requested before ensureSanctuaryBossSpawned searches the
            // area for an existing boss and spawns into it.
            level.m_46865_(center);
            // Unlike the tick path, the defeated mask is not checked here, so an operator can
            // respawn a cleared sanctuary's boss.
            ensureSanctuaryBossSpawned(level, center, spec);
            // The player lands 14 blocks south of the center, one block up. Yaw 180 faces north,
            // toward the boss at the center.
            player.m_8999_(level, center.m_123341_() + 0.5D, center.m_123342_() + 1.0D, center.m_123343_() + 14.5D, 180.0F, 0.0F);
            player.m_213846_(Component.m_237113_("§b◈ [Caverna ARK] §fTeleportado para o Santuário Subterrâneo: " + spec.title() + " §7[" + center.m_123344_() + "]"));
        } else {
            // The arena is placed 22 blocks below the player but no lower than y 16.
            BlockPos arenaCenter = new BlockPos(player.m_146903_(), Math.max(16, player.m_146904_() - 22), player.m_146907_());
            carveLushCrystalArenaAndSpawnBoss(level, arenaCenter, spec, player);
        }
    }

    /**
     * Carves an ellipsoid dome with radii 18, 10 and 18, plus a one-block floor layer. It then
     * decorates floor and ceiling, spawns or reuses the boss at the center, and teleports the
     * player if one is given. A null player is allowed and skips the teleport.
     */
    public static void carveLushCrystalArenaAndSpawnBoss(ServerLevel level, BlockPos center, CaveBossSpec spec, ServerPlayer player) {
        int rx = 18;
        int ry = 10;
        int rz = 18;

        BlockState glowVine = Blocks.f_152538_.m_49966_().m_61124_(CaveVines.f_152949_, true);

        for (int dx = -rx; dx <= rx; dx++) {
            for (int dz = -rz; dz <= rz; dz++) {
                for (int dy = -1; dy <= ry; dy++) {
                    // Normalized ellipsoid distance. For example dx=18, dz=0, dy=0 gives 1.0,
                    // which stays inside the 1.05 bound, while dx=12, dz=12, dy=0 gives about
                    // 0.89. Since dy runs only from -1 to 10, only the upper half of the ellipsoid
                    // is touched.
                    double norm = (double)(dx * dx) / (rx * rx) + (double)(dz * dz) / (rz * rz) + (double)(dy * dy) / (ry * ry);
                    if (norm > 1.05D) continue; // Dome bounds

                    BlockPos p = center.m_7918_(dx, dy, dz);

                    // The floor layer sits at dy -1. It uses a 5x5 pad, with a distinct block at
                    // the exact center, so the boss spawn point is marked.
                    if (dy == -1) {
                        // Floor material mixture
                        if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2) {
                            level.m_7731_(p, dx == 0 && dz == 0 ? Blocks.f_50386_.m_49966_() : Blocks.f_152593_.m_49966_(), 3);
                        } else {
                            // Java % keeps the sign, so for negative sums only exact multiples
                            // give 0. For example dx=9, dz=0 gives 153, which is 0 mod 9 and takes
                            // the first block, while dx=1, dz=-1 gives -14 % 9 = -5 and falls
                            // through to the next test.
                            if ((dx * 17 + dz * 31) % 9 == 0) {
                                level.m_7731_(p, Blocks.f_152490_.m_49966_(), 3);
                            } else if ((dx * 13 + dz * 7) % 14 == 0) {
                                level.m_7731_(p, Blocks.f_50386_.m_49966_(), 3);
                            } else {
                                level.m_7731_(p, Blocks.f_152544_.m_49966_(), 3);
                            }
                        }
                    } else if (dy >= 0 && norm <= 0.92D) {
                        // Carve the inner cavern (flooded for the abyssal bosses)
                        level.m_7731_(p, spec.index() >= 6 ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), 3);
                    } else if (dy >= ry - 2) {
                        // Ceiling shell
                        level.m_7731_(p, (dx + dz) % 5 == 0 ? Blocks.f_152490_.m_49966_() : Blocks.f_152544_.m_49966_(), 3);
                    }
                }
                
                // Floor and ceiling decorations
                if (dx * dx + dz * dz < (rx - 3) * (rx - 3) && (Math.abs(dx) > 3 || Math.abs(dz) > 3)) {
                    // Only columns within horizontal radius 15 and outside the central 7x7 square
                    // are decorated, which keeps the boss's spawn area clear.
                    BlockPos floorPos = center.m_7918_(dx, 0, dz);
                    // Decoration needs an air cell at dy 0 above the default floor block, so the
                    // patterned floor tiles and flooded arenas, which hold no air, get no floor
                    // decoration.
                    if (level.m_8055_(floorPos).m_60795_() && level.m_8055_(floorPos.m_7495_()).m_60713_(Blocks.f_152544_)) {
                        // * binds tighter than ^, so this is (dx*23) XOR (dz*41). Residues 0, 1
                        // and 2 to 4 each pick a decoration, and 11 of 16 leave the floor bare.
                        // For example dx=4, dz=0 gives 92 % 16 = 12, so nothing is placed.
                        int r = Math.abs(dx * 23 ^ dz * 41) % 16;
                        if (r == 0) {
                            level.m_7731_(floorPos, Blocks.f_152542_.m_49966_(), 3);
                        } else if (r == 1) {
                            level.m_7731_(floorPos, Blocks.f_152492_.m_49966_(), 3);
                        } else if (r < 5) {
                            level.m_7731_(floorPos, Blocks.f_152543_.m_49966_(), 3);
                        }
                    }

                    // Hangings and glow-berry vines under the first solid ceiling block
                    for (int cy = ry; cy >= 3; cy--) {
                        // The column is scanned downward from the dome top to dy 3 for the first
                        // air cell under a non-air cell, which is the underside of the ceiling.
                        BlockPos ceilAir = center.m_7918_(dx, cy, dz);
                        if (level.m_8055_(ceilAir).m_60795_() && !level.m_8055_(ceilAir.m_7494_()).m_60795_()) {
                            // cr 0 places a hanging block, and cr 1 or 2 places a lit berry vine.
                            // Every branch stops the scan, so each column gets at most one ceiling
                            // decoration, only at its topmost opening.
                            int cr = Math.abs(dx * 37 ^ dz * 19) % 14;
                            if (cr == 0) {
                                level.m_7731_(ceilAir, Blocks.f_152540_.m_49966_(), 3);
                                break;
                            } else if (cr <= 2) {
                                level.m_7731_(ceilAir, glowVine, 3);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Spawn the boss in the arena
        ensureSanctuaryBossSpawned(level, center, spec);
        
        if (player != null) {
            // This teleport is 12.5 blocks south at the floor height, closer than the island
            // teleport's 14.5.
            player.m_8999_(level, center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 12.5D, 180.0F, 0.0F);
        }
    }

    /**
     * Returns an existing living boss near center if there is one, otherwise spawns a new one from
     * spec. Any tagged boss in the box counts, even one of a different spec, so a sanctuary never
     * holds two. The result is null only when the entity type fails to create a mob.
     */
    public static Mob ensureSanctuaryBossSpawned(ServerLevel level, BlockPos center, CaveBossSpec spec) {
        // The search box is the center block grown by 36 horizontally and 16 vertically.
        // onBossDeath uses the same box to decide whether a death counts for a sanctuary.
        AABB searchBox = new AABB(center).m_82377_(36.0D, 16.0D, 36.0D);
        List<Mob> existing = level.m_6443_(Mob.class, searchBox, m -> m.m_6084_() && m.getPersistentData().m_128471_(TAG_CAVE_BOSS));
        if (!existing.isEmpty()) {
            return existing.get(0);
        }

        // The cast assumes the species' entity type creates a Mob.
        Mob mob = (Mob) spec.species().entityType().m_20615_(level);
        if (mob == null) return null;

        // The boss is placed at the center of the block, 0.2 up.
        mob.m_7678_(center.m_123341_() + 0.5D, center.m_123342_() + 0.2D, center.m_123343_() + 0.5D, 0.0F, 0.0F);
        // The mob is made persistent and given a visible name that starts at phase 1. tickCaveBoss
        // rewrites the name on later phase changes.
        mob.m_21530_();
        mob.m_6593_(Component.m_237113_(spec.title() + " §d[Fase 1/3]"));
        mob.m_20340_(true);

        // Each attribute is overridden only when the mob has it. Health is also set to the new
        // maximum so the boss starts full.
        if (mob.m_21051_(Attributes.f_22276_) != null) {
            mob.m_21051_(Attributes.f_22276_).m_22100_(spec.maxHealth());
            mob.m_21153_((float) spec.maxHealth());
        }
        if (mob.m_21051_(Attributes.f_22281_) != null) {
            mob.m_21051_(Attributes.f_22281_).m_22100_(spec.attackDamage());
        }
        if (mob.m_21051_(Attributes.f_22284_) != null) {
            mob.m_21051_(Attributes.f_22284_).m_22100_(spec.armor());
        }
        if (mob.m_21051_(Attributes.f_22278_) != null) {
            // A fixed knockback resistance of 0.85, the same for every spec.
            mob.m_21051_(Attributes.f_22278_).m_22100_(0.85D);
        }

        if (mob instanceof FaunaEntity dino) {
            FaunaColorDiversity.setColorMorph(dino, spec.colorMorph());
            int mut = spec.mutationMode();
            // Keeps the low 16 flag bits and clears the rest. Mutation bits 0 and 1 go to bits 16
            // and 17, and bit 2 goes to bit 20. For example mode 5 (binary 101) sets bits 16 and
            // 20, and mode 3 sets bits 16 and 17. The entity's dimensions are then refreshed.
            dino.companionFlags((dino.companionFlags() & 0xFFFF) | ((mut & 0x03) << 16) | ((mut & 0x04) << 18));
            dino.m_6210_();
        }

        CompoundTag data = mob.getPersistentData();
        data.m_128379_(TAG_CAVE_BOSS, true);
        data.m_128405_(TAG_CAVE_INDEX, spec.index());
        data.m_128405_(TAG_CAVE_STATE, 0);
        data.m_128405_(TAG_CAVE_TIMER, 0);
        data.m_128405_(TAG_CAVE_PHASE, 1);
        data.m_128405_(TAG_CAVE_TRANSITION, 0);

        // The boss starts with AI off and stays idle in state 0 until a player comes near or hits
        // it.
        mob.m_21557_(true);
        level.m_7967_(mob);
        return mob;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        if (level.m_6907_().isEmpty()) return;

        long gameTime = level.m_46467_();
        boolean isArkIsland = level.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator;

        // Only island levels get automatic spawning. Bosses created by the "aqui" command or in
        // other levels are still ticked below.
        if (isArkIsland && gameTime % 20L == 0L) {
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_5833_()) continue;

                // Ensure underground sanctuary bosses spawn when players chunk-load nearby, except
                // in a sanctuary whose boss was defeated
                for (int i = 0; i < ArkIslandChunkGenerator.BOSS_CAVE_CENTERS.length; i++) {
                    int[] c = ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[i];
                    BlockPos center = new BlockPos(c[0], c[1], c[2]);
                    // Squared block distance against 44 squared, so a sanctuary is filled once a
                    // non-spectator player is within 44 blocks of its center.
                    if (player.m_20183_().m_123331_(center) <= 44.0D * 44.0D) {
                        // The center must be loaded and its bit clear. SPECS.get(i) pairs
                        // sanctuary i with the spec at position i, the same pairing the teleport
                        // and death handler use.
                        if (level.m_46805_(center) && (DefeatedSanctuaries.get(level).mask & (1 << i)) == 0) {
                            ensureSanctuaryBossSpawned(level, center, SPECS.get(i));
                        }
                    }
                }

                // Random wandering mini-boss spawn for players underground, rolled every 30 seconds
                if (gameTime % 600L == 0L && player.m_146904_() <= 44 && !level.m_45527_(player.m_20183_())) {
                    // This is checked only on ticks that are multiples of 600, for players at y 44
                    // or lower with no sky view, and succeeds 1 time in 5.
                    if (level.f_46441_.m_188503_(5) == 0) {
                        // Only spawn when no cave boss is near the player
                        AABB nearbyBossCheck = player.m_20191_().m_82377_(48.0D, 24.0D, 48.0D);
                        // Unlike the other searches, this one does not require the boss to be
                        // alive, so a dying boss also blocks a wandering spawn.
                        List<Mob> activeBosses = level.m_6443_(Mob.class, nearbyBossCheck, 
                                mob -> mob.getPersistentData().m_128471_(TAG_CAVE_BOSS));
                        if (activeBosses.isEmpty()) {
                            // A new boss goes 14 to 24 blocks from the player.
                            // ensureSanctuaryBossSpawned may still return a boss already within 36
                            // blocks of that spot instead of spawning.
                            BlockPos spawnPos = findNearbyCaveFloor(level, player.m_20183_(), 14, 24);
                            if (spawnPos != null) {
                                // Randomly choose a mutation boss
                                CaveBossSpec randomSpec = SPECS.get(level.f_46441_.m_188503_(SPECS.size()));
                                ensureSanctuaryBossSpawned(level, spawnPos, randomSpec);
                            }
                        }
                    }
                }
            }
        }

        // Run tick logic on active boss entities, once per boss even with several players nearby
        Set<Mob> caveBosses = new LinkedHashSet<>();
        // Bosses within 42/24/42 of any player are gathered into an insertion-ordered set, so a
        // boss near several players is ticked only once. Bosses far from all players stop ticking.
        for (ServerPlayer player : level.m_6907_()) {
            caveBosses.addAll(level.m_6443_(Mob.class, player.m_20191_().m_82377_(42.0D, 24.0D, 42.0D),
                    mob -> mob.m_6084_() && mob.getPersistentData().m_128471_(TAG_CAVE_BOSS)));
        }
        for (Mob boss : caveBosses) {
            tickCaveBoss(level, boss);
        }

        // Remove boss bars of bosses that are dead or no longer loaded
        if (gameTime % 40L == 0L && !ACTIVE_BOSS_BARS.isEmpty()) {
            // The map is static, so one level's sweep checks every server level for a living mob
            // with each UUID. Unloaded bosses lose their bar, and a new bar is created when they
            // tick again.
            var it = ACTIVE_BOSS_BARS.entrySet().iterator();
            while (it.hasNext()) {
                var entry = it.next();
                boolean alive = false;
                for (ServerLevel other : level.m_7654_().m_129785_()) {
                    if (other.m_8791_(entry.getKey()) instanceof Mob m && m.m_6084_()) {
                        alive = true;
                        break;
                    }
                }
                if (alive) {
                    continue; // Active boss bar
                }
                // Removes all players from the bar before dropping it, so no client keeps showing
                // it.
                entry.getValue().m_7706_();
                it.remove();
            }
        }
    }

    /**
     * Tries up to 10 random points in a ring around origin and scans each column from 6 below to 6
     * above origin's y. It returns the lowest cell that is loaded, has three air blocks stacked
     * from it, stands on a block with a sturdy top face, and cannot see the sky. Returns null if
     * all tries fail.
     */
    private static BlockPos findNearbyCaveFloor(ServerLevel level, BlockPos origin, int minDist, int maxDist) {
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // The distance is uniform in [minDist, maxDist), not uniform over the ring's area.
            double dist = minDist + level.f_46441_.m_188500_() * (maxDist - minDist);
            int tx = origin.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
            int tz = origin.m_123343_() + (int) Math.round(Math.sin(angle) * dist);

            for (int dy = -6; dy <= 6; dy++) {
                BlockPos p = new BlockPos(tx, origin.m_123342_() + dy, tz);
                if (level.m_46805_(p) && level.m_8055_(p).m_60795_() && level.m_8055_(p.m_6630_(1)).m_60795_() && level.m_8055_(p.m_6630_(2)).m_60795_()) {
                    if (level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) {
                        if (!level.m_45527_(p)) {
                            return p;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Advances one boss's fight by one tick, reading and writing its state in the mob's persistent
     * data. State 0 waits, state 1 runs the 60-tick awakening, and state 2 runs hazards, phase
     * changes and special attacks.
     */
    private static void tickCaveBoss(ServerLevel level, Mob boss) {
        CompoundTag tag = boss.getPersistentData();
        // The stored index is clamped so bad NBT can't throw. A missing phase reads as 0 and is
        // raised to 1.
        int specIdx = Mth.m_14045_(tag.m_128451_(TAG_CAVE_INDEX), 0, SPECS.size() - 1);
        CaveBossSpec spec = SPECS.get(specIdx);
        int state = tag.m_128451_(TAG_CAVE_STATE);
        int timer = tag.m_128451_(TAG_CAVE_TIMER);
        int phase = Math.max(1, tag.m_128451_(TAG_CAVE_PHASE));
        int transition = tag.m_128451_(TAG_CAVE_TRANSITION);

        // The fight's player set is living non-spectators in a box 32/18/32 around the boss. It
        // drives the boss bar, titles, knockback and attack targets.
        List<ServerPlayer> nearbyPlayers = level.m_6443_(ServerPlayer.class, boss.m_20191_().m_82377_(32.0D, 18.0D, 32.0D),
                p -> p.m_6084_() && !p.m_5833_());

        if (state == 0) {
            // Vigilance state: check for player's proximity entering 22 blocks
            ServerPlayer triggerPlayer = nearbyPlayers.stream().filter(p -> p.m_20280_(boss) <= 22.0D * 22.0D).findFirst().orElse(null);
            // A player within 22 blocks starts the awakening. The state 0 branch returns before
            // the boss bar code, so dormant bosses show no bar.
            if (triggerPlayer != null) {
                tag.m_128405_(TAG_CAVE_STATE, 1);
                // The awakening counts down from 60 ticks. onBossHurt starts the same countdown
                // when a dormant boss is hit, but without the sounds, titles or effect below.
                tag.m_128405_(TAG_CAVE_TIMER, 60); // 3.0 seconds rooted awakening cutscene

                boss.m_21557_(true); // Root boss in place
                boss.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80, 0, false, false));

                if (boss instanceof FaunaEntity fauna) {
                    fauna.setHuntVisual(2);
                }

                level.m_5594_(null, boss.m_20183_(), SoundEvents.f_215769_, net.minecraft.sounds.SoundSource.HOSTILE, 2.5F, 0.7F);
                level.m_5594_(null, boss.m_20183_(), SoundEvents.f_11894_, net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.65F);

                for (ServerPlayer sp : nearbyPlayers) {
                    sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 45, 10));
                    sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(spec.title())));
                    sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(spec.subtitle())));
                    sp.m_213846_(Component.m_237113_("§d§l⚠ [ALERTA DE MUTAÇÃO GENÉTICA] §f" + spec.title() + " §7despertou nas profundezas da caverna!"));
                }
            }
            return;
        }

        // Boss bar sync
        ServerBossEvent bar = ACTIVE_BOSS_BARS.computeIfAbsent(boss.m_20148_(), id -> {
            // The bar is created once per boss UUID and kept until death or pruning.
            ServerBossEvent b = new ServerBossEvent(boss.m_5446_(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
            return b;
        });

        // Progress is current over maximum health, clamped to 0 to 1.
        bar.m_142711_(Mth.m_14036_(boss.m_21223_() / boss.m_21233_(), 0.0F, 1.0F));
        bar.m_6456_(boss.m_5446_());

        // Players in this level are added to the bar when in the fight set and removed otherwise,
        // so leaving the box hides the bar.
        for (ServerPlayer sp : level.m_6907_()) {
            if (nearbyPlayers.contains(sp)) {
                bar.m_6543_(sp);
            } else {
                bar.m_6539_(sp);
            }
        }

        if (state == 1) {
            // Rooted awakening cutscene
            boss.m_21557_(true); // Force root during the cutscene
            // The timer is written back every tick. With 60 ticks, the awakening ends on the 60th
            // tick after it starts.
            timer--;
            tag.m_128405_(TAG_CAVE_TIMER, timer);

            // Rising three-armed particle spiral around the boss
            double angle = (60 - timer) * 0.32D;
            for (int arm = 0; arm < 3; arm++) {
                double armAngle = angle + arm * Math.PI * 2.0D / 3.0D;
                double r = 2.6D;
                level.m_8767_(ParticleTypes.f_123745_, 
                        boss.m_20185_() + Math.cos(armAngle) * r, 
                        boss.m_20186_() + 0.5D + (60 - timer) * 0.05D, 
                        boss.m_20189_() + Math.sin(armAngle) * r, 2, 0.1D, 0.1D, 0.1D, 0.02D);
                level.m_8767_(ParticleTypes.f_123810_, 
                        boss.m_20185_() + Math.cos(armAngle) * (r * 0.8D), 
                        boss.m_20186_() + 1.0D, 
                        boss.m_20189_() + Math.sin(armAngle) * (r * 0.8D), 1, 0.05D, 0.05D, 0.05D, 0.01D);
            }

            // Turn the boss towards the first nearby player
            if (!nearbyPlayers.isEmpty()) {
                ServerPlayer mainPlayer = nearbyPlayers.get(0);
                net.minecraft.world.phys.Vec3 dir = mainPlayer.m_20182_().m_82546_(boss.m_20182_());
                // Converts the horizontal direction to degrees and subtracts 90, matching the
                // game's yaw convention in which yaw 0 faces +z.
                float targetYaw = (float)(Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0D / Math.PI)) - 90.0F;
                boss.m_146922_(targetYaw);
                boss.m_5616_(targetYaw);
            }

            // Mid-cutscene shockwave nudging grounded players
            if (timer == 30) {
                level.m_5594_(null, boss.m_20183_(), SoundEvents.f_215771_, net.minecraft.sounds.SoundSource.HOSTILE, 2.2F, 0.65F);
                level.m_8767_(ParticleTypes.f_235902_, boss.m_20185_(), boss.m_20186_() + boss.m_20206_() * 0.6D, boss.m_20189_(), 1, 0, 0, 0, 0);
                for (ServerPlayer sp : nearbyPlayers) {
                    if (sp.m_20096_()) {
                        // Only grounded players get a small random horizontal push and a 0.12
                        // upward nudge. The velocity flag makes the client apply the motion.
                        sp.m_20256_(sp.m_20184_().m_82520_((level.f_46441_.m_188500_() - 0.5D) * 0.25D, 0.12D, (level.f_46441_.m_188500_() - 0.5D) * 0.25D));
                        sp.f_19864_ = true; // sync force motion client
                    }
                }
            }

            // The boss enters battle with AI back on and aims at the first player in the fight
            // set, if any.
            if (timer <= 0) {
                tag.m_128405_(TAG_CAVE_STATE, 2);
                boss.m_21557_(false); // Unroot the boss!
                if (boss instanceof FaunaEntity fauna) {
                    fauna.setHuntVisual(0);
                }
                if (!nearbyPlayers.isEmpty()) {
                    boss.m_6710_(nearbyPlayers.get(0)); // Target the first nearby player
                }
            }
            return;
        }

        // Arena and Battle state (state == 2)
        ArkBossArenaHazards.tickArena(level, boss, nearbyPlayers);

        // During a transition the boss is rooted and onBossHurt cancels all damage. The tick
        // returns early, so no phase check or special attack runs until the countdown reaches 0.
        if (transition > 0) {
            transition--;
            tag.m_128405_(TAG_CAVE_TRANSITION, transition);
            boss.m_21557_(true); // Root the boss during the phase transition

            // Transition particle pulse
            level.m_8767_(ParticleTypes.f_123767_, boss.m_20185_(), boss.m_20186_() + boss.m_20206_() * 0.5D, boss.m_20189_(), 10, 0.8D, 0.8D, 0.8D, 0.15D);

            if (transition == 0) {
                boss.m_21557_(false); // Unfreeze
            }
            return;
        }

        // Phase 3 starts at 30% health or less, phase 2 at 65% or less. For example a 460-health
        // boss at 290 health is at about 0.63, so it is in phase 2.
        float hpRatio = boss.m_21223_() / boss.m_21233_();
        int desiredPhase = hpRatio <= 0.30F ? 3 : hpRatio <= 0.65F ? 2 : 1;

        // Phases only go up. A single hit taking the boss from above 65% to 30% or less jumps from
        // phase 1 straight to 3, with one transition.
        if (desiredPhase > phase) {
            phase = desiredPhase;
            tag.m_128405_(TAG_CAVE_PHASE, phase);
            // The transition count is stored here but used from the next tick. Strength is given
            // at amplifier phase-1, so phase 3 gets amplifier 2.
            tag.m_128405_(TAG_CAVE_TRANSITION, 25); // 1.25 seconds transition freeze
            bar.m_6451_(phase == 3 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.YELLOW);

            String phaseSuffix = phase == 3 ? " §4[Fase 3/3 — FRENESI GENÉTICO]" : " §e[Fase 2/3 — MUTAÇÃO INSTÁVEL]";
            boss.m_6593_(Component.m_237113_(spec.title() + phaseSuffix));

            level.m_5594_(null, boss.m_20183_(), SoundEvents.f_215769_, net.minecraft.sounds.SoundSource.HOSTILE, 2.5F, 0.6F); // Transition screech
            level.m_5594_(null, boss.m_20183_(), SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.7F);
            
            level.m_8767_(ParticleTypes.f_123812_, boss.m_20185_(), boss.m_20186_() + 1.0D, boss.m_20189_(), 2, 0.5D, 0.5D, 0.5D, 0.0D);
            level.m_8767_(ParticleTypes.f_235902_, boss.m_20185_(), boss.m_20186_() + boss.m_20206_() * 0.6D, boss.m_20189_(), 1, 0, 0, 0, 0);

            // Phase buffs, scaled by phase
            boss.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1200, phase - 1));
            boss.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1200, 0));
            boss.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400, 0));

            // Each player in the fight set gets the phase title and is knocked back with strength
            // 1.3. Passing boss minus player as the direction pushes the player away from the
            // boss.
            for (ServerPlayer sp : nearbyPlayers) {
                sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 30, 8));
                sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(phase == 3 ? "§4§l⚡ FRENESI GENÉTICO!" : "§e§l⚡ MUTAÇÃO FASE 2!")));
                sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(spec.title() + " §fatingiu um novo estágio de poder!")));
                
                // Shockwave blast push
                sp.m_147240_(1.3D, boss.m_20185_() - sp.m_20185_(), boss.m_20189_() - sp.m_20189_());
                sp.f_19864_ = true;
            }

            // Volcanic bomb barrage on every phase change
            for (int b = 0; b < 3; b++) {
                // Three bombs start 120 degrees apart plus a shared random offset of up to one
                // radian, 5 blocks out and 8 up, falling at 0.25 per tick.
                VolcanicBombEntity bomb = (VolcanicBombEntity) ModEntities.VOLCANIC_BOMB.get().m_20615_(level);
                if (bomb != null) {
                    double angle = (Math.PI * 2.0D) * b / 3.0D + level.f_46441_.m_188500_();
                    bomb.m_7678_(boss.m_20185_() + Math.cos(angle) * 5.0D, boss.m_20186_() + 8.0D, boss.m_20189_() + Math.sin(angle) * 5.0D, 0.0F, 0.0F);
                    bomb.m_20334_(0.0D, -0.25D, 0.0D);
                    level.m_7967_(bomb);
                }
            }
            // Returning here means the first transition tick happens next tick, as noted above.
            return;
        }

        // Ambient phase particles
        if (boss.f_19797_ % 5 == 0) {
            level.m_8767_(phase == 3 ? ParticleTypes.f_123744_ : ParticleTypes.f_175827_, boss.m_20185_(), boss.m_20186_() + boss.m_20206_() * 0.5D, boss.m_20189_(), 3, 0.6D, 0.6D, 0.6D, 0.02D);
        }

        // Special custom genetic species attacks
        if (boss.f_19797_ % (phase == 3 ? 65 : 95) == 0 && !nearbyPlayers.isEmpty()) {
            // Uses the boss's own tick count, so attacks come every 95 ticks, or every 65 in phase
            // 3. The target is the first player in the fight set that passes the m_7500_ check,
            // otherwise the first player at all.
            ServerPlayer target = nearbyPlayers.stream().filter(p -> !p.m_7500_()).findFirst().orElse(nearbyPlayers.get(0));
            // The boss only retargets when the chosen player passes the check, but the area attack
            // below still runs.
            if (!target.m_7500_()) {
                boss.m_6710_(target);
            }
            // The attack hits everyone in range, not only the chosen target.
            executeGeneticSpecialAttack(level, boss, spec, phase, nearbyPlayers);
        }
    }

    /**
     * Plays a sound and a 20-particle ring of radius 4, then hits every player in the list within
     * 8 blocks who passes the m_7500_ check. It applies damage, knockback and a species-specific
     * effect.
     */
    private static void executeGeneticSpecialAttack(ServerLevel level, Mob boss, CaveBossSpec spec, int phase, List<ServerPlayer> targets) {
        level.m_5594_(null, boss.m_20183_(), SoundEvents.f_12363_, net.minecraft.sounds.SoundSource.HOSTILE, 1.8F, 0.75F);

        for (int i = 0; i < 20; i++) {
            double angle = Math.PI * 2.0D * i / 20.0D;
            level.m_8767_(ParticleTypes.f_123745_, boss.m_20185_() + Math.cos(angle) * 4.0D, boss.m_20186_() + 0.5D, boss.m_20189_() + Math.sin(angle) * 4.0D, 2, 0.1D, 0.2D, 0.1D, 0.02D);
        }

        for (ServerPlayer sp : targets) {
            if (sp.m_7500_() || sp.m_20280_(boss) > 8.0D * 8.0D) continue;

            // Damage grows by 3 per phase: 11 in phase 1, 14 in phase 2, 17 in phase 3.
            sp.m_6469_(boss.m_269291_().m_269333_(boss), 8.0F + phase * 3.0F);
            sp.m_147240_(1.1D, boss.m_20185_() - sp.m_20185_(), boss.m_20189_() - sp.m_20189_());
            sp.f_19864_ = true;

            // The four named species get custom effects. Every other species in SPECS, including
            // the last four specs, falls to the default, which sets the player on fire for 3 +
            // phase seconds.
            switch (spec.species()) {
                case INDOMINUS_REX -> {
                    // The Indominus case is the only one that also applies an effect to the boss
                    // itself, for 80 ticks.
                    boss.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 80, 0));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 50, 0));
                }
                case SCORPIOS_REX -> {
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 140, 1));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
                }
                case INDORAPTOR -> {
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0));
                }
                case SPINORAPTOR -> {
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                }
                default -> sp.m_20254_(3 + phase);
            }
        }
    }

    /**
     * Blocks damage outside battle. Hits during the awakening or a phase transition are cancelled,
     * and a hit on a dormant boss is cancelled and wakes it.
     */
    @SubscribeEvent
    public static void onBossHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        // Only server-side hurts on tagged bosses are handled. State 2 outside a transition lets
        // damage through.
        if (entity.m_9236_().f_46443_ || !entity.getPersistentData().m_128471_(TAG_CAVE_BOSS)) return;

        int state = entity.getPersistentData().m_128451_(TAG_CAVE_STATE);
        int transition = entity.getPersistentData().m_128451_(TAG_CAVE_TRANSITION);

        if (state == 1 || transition > 0) {
            // Invulnerable during the awakening cutscene and phase transitions
            event.setCanceled(true);
        } else if (state == 0) {
            // Early wake up! Advance the state to the rooted awakening stage
            entity.getPersistentData().m_128405_(TAG_CAVE_STATE, 1);
            // Sets the same 60-tick countdown as a proximity wake. Since AI stays off from spawn,
            // the boss stays rooted until the state 1 tick finishes.
            entity.getPersistentData().m_128405_(TAG_CAVE_TIMER, 60);
            event.setCanceled(true);
        }
    }

    /**
     * Clears the boss bar, records a sanctuary clear on the island when the death is inside the
     * matching search box, then drops loot and shows a victory title.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level) || !entity.getPersistentData().m_128471_(TAG_CAVE_BOSS)) return;

        // Removing the bar here, and not waiting for the 40-tick sweep, stops players from seeing
        // a bar for a dead boss.
        ServerBossEvent bar = ACTIVE_BOSS_BARS.remove(entity.m_20148_());
        if (bar != null) {
            bar.m_7706_();
        }

        // Clamped like in tickCaveBoss, so the spec and sanctuary bit always come from a valid
        // index.
        int specIdx = Mth.m_14045_(entity.getPersistentData().m_128451_(TAG_CAVE_INDEX), 0, SPECS.size() - 1);
        CaveBossSpec spec = SPECS.get(specIdx);

        // A boss that dies inside the search box of its own spec's sanctuary on the ark island
        // marks that sanctuary defeated.
        if (level.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator) {
            int[] c = ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[specIdx];
            // Uses the same 36/16/36 box as ensureSanctuaryBossSpawned. A wandering boss of this
            // spec that happens to die in the sanctuary also clears it.
            if (new AABB(new BlockPos(c[0], c[1], c[2])).m_82377_(36.0D, 16.0D, 36.0D).m_82390_(entity.m_20182_())) {
                DefeatedSanctuaries data = DefeatedSanctuaries.get(level);
                data.mask |= 1 << specIdx;
                // Marks the saved data dirty so the changed mask is written with the level.
                // Without it the sanctuary could refill after a restart.
                data.m_77762_();
            }
        }

        // Pure genome blueprint drop
        net.minecraft.world.item.ItemStack blueprint = PaleogeneticItem.create(
                ModItems.GENETIC_BLUEPRINT.get(),
                spec.species(),
                GeneticSampleType.AMBER,
                98.0D,
                0.0D,
                100.0D
        );
        // The genome data is written onto the blueprint after creation, adding values the create
        // call does not take.
        PaleogeneticData.write(blueprint, new PaleogeneticData.Data(
                spec.species(),
                GeneticSampleType.AMBER,
                98.0D,
                0.0D,
                100.0D,
                100.0D,
                99.0D,
                true
        ));
        entity.m_19983_(blueprint);

        // Species egg drop
        net.minecraft.world.item.ItemStack egg = spec.species().eggStack();
        // The egg drops only when the species gives a non-empty stack. The blueprint, serum,
        // cryopod and tooth drop every time.
        if (!egg.m_41619_()) {
            entity.m_19983_(egg);
        }

        // Bonus loot
        entity.m_19983_(new net.minecraft.world.item.ItemStack(ModItems.CHAOTIC_MUTAGEN_SERUM.get(), 2));
        entity.m_19983_(new net.minecraft.world.item.ItemStack(ModItems.TEK_CRYOPOD.get(), 1));
        entity.m_19983_(new net.minecraft.world.item.ItemStack(ModItems.APEX_TOOTH.get(), 1));

        level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12496_, net.minecraft.sounds.SoundSource.PLAYERS, 2.0F, 1.0F);
        level.m_8767_(ParticleTypes.f_123767_, entity.m_20185_(), entity.m_20186_() + 1.5D, entity.m_20189_(), 60, 1.2D, 1.2D, 1.2D, 0.2D);

        // Victory title for players nearby
        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, entity.m_20191_().m_82400_(40.0D))) {
            // The title goes to every player within 40 blocks of the boss, which can differ from
            // the fight set used during battle.
            sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
            sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§6§l🏆 MINI-BOSS SUBTERRÂNEO DERROTADO!")));
            sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§aGenoma Puro e Ovo de " + spec.title() + " §arecuperados!")));
        }
    }
}

/*
 * Adds server-side industrial side effects to Forge events. Living ticks give road boosts and
 * dinosaur-to-machine synergy. Main-hand block clicks route wrenches, upgrade kits and extractor
 * items to repairs, tier upgrades, fracking or flare toggling. Player ticks scan the area around
 * each player for thermal generators and polluting machines. Overheat wear and the short-circuit
 * flag live in each block entity's persistent data under the two tag keys; the player-tick scan
 * writes them and the wrench branch of the click handler clears them. Pollution soot is kept per
 * chunk in PetrochemicalReservoirSavedData, keyed by the chunk holding the scanning player's
 * position.
 */
package com.renlano.mesozoic.machine;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.block.entity.BioGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.IsotopeSeparatorBlockEntity;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
import com.renlano.mesozoic.item.EngineeringWrenchItem;
import com.renlano.mesozoic.item.MachineUpgradeKitItem;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handlers for the Mesozoic industrial mechanics: road speed boosts, dinosaur machine synergy,
 * wrench maintenance, machine upgrade kits, oil extractor fracking and flare control,
 * thermal generator overheating and pollution scrubbing.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MesozoicIndustrialOverhaul {

    /**
     * Persistent-data key for a wear counter kept in 0..100: +8 per scan while hot and uncooled,
     * −5 per scan while cooled, and reset to 0 by a wrench repair.
     */
    public static final String TAG_OVERHEAT_WEAR = "MesozoicOverheatWear";
    /**
     * Persistent-data flag set when wear reaches 100. While it is set and the generator is
     * uncooled, each scan drains up to 120 energy. It is cleared by a wrench, or by cooling once
     * wear drops below 50.
     */
    public static final String TAG_SHORT_CIRCUITED = "MesozoicShortCircuited";

    /**
     * All members are static event handlers and helpers, so instances are never needed.
     */
    private MesozoicIndustrialOverhaul() {}

    /**
     * Grants a speed boost to players and FaunaEntity animals walking on road blocks, and lets bio-catalyst
     * dinosaurs speed up nearby industrial machines.
     */
    @SubscribeEvent
    public static void onLivingRoadSpeedAndBioSynergy(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Everything below runs only when the level's f_46443_ is false and the entity's m_6084_
        // is true.
        if (entity.m_9236_().f_46443_ || !entity.m_6084_()) return;

        // --- 1. BIO-PADDED ROAD MECHANIC ---
        if (entity.f_19797_ % 20 == 0) {
            BlockPos pos = entity.m_20183_();
            // Reads the block directly below the entity's position; only the three listed vanilla
            // blocks count as road.
            Block under = entity.m_9236_().m_8055_(pos.m_7495_()).m_60734_();
            if (under == Blocks.f_50505_ || under == Blocks.f_50497_ || under == Blocks.f_152597_) {
                if (entity instanceof Player || entity instanceof FaunaEntity) {
                    // The effect lasts 35 ticks, at amplifier 1, with both visibility flags false.
                    // This check repeats every 20 ticks, so each new application arrives before
                    // the last one ends, and the boost stays continuous while the entity remains
                    // on the road.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 35, 1, false, false));
                }
            }

            // --- 2. CRISPR DINO ACTIVE INCUBATION / BIO-CATALYST MECHANIC ---
            if (entity instanceof FaunaEntity dino && entity.m_9236_() instanceof ServerLevel serverLevel) {
                // A dinosaur is a catalyst if it has either CRISPR trait, or if its
                // MesozoicMutationMode value is 3 or more.
                boolean isBioCatalyst = CrisprGeneticsSystem.hasTrait(dino, CrisprGeneticsSystem.CrisprTrait.BIOLUMINESCENCE_NEON)
                        || CrisprGeneticsSystem.hasTrait(dino, CrisprGeneticsSystem.CrisprTrait.THERMAL_CARAPACE)
                        || dino.getPersistentData().m_128451_("MesozoicMutationMode") >= 3;

                // This test sits inside the every-20 block, so it passes on every second pass,
                // when f_19797_ is a multiple of 40.
                if (isBioCatalyst && dino.f_19797_ % 40 == 0) {
                    boostNearbyIndustrialMachinesWithDinoSynergy(serverLevel, dino.m_20183_());
                }
            }
        }
    }

    /**
     * Scans a 17x6x17 box around the dinosaur (x and z −8..8, y −2..3), 1734 positions per call.
     * Chambers already in progress get +12 progress, capped at maxProgress, and +120 energy.
     * Otherwise, any IndustrialMachineBlockEntity whose active() is true gets +10 progress and
     * +150 energy. Each boosted block shows particles.
     */
    private static void boostNearbyIndustrialMachinesWithDinoSynergy(ServerLevel level, BlockPos dinoPos) {
        for (BlockPos p : BlockPos.m_121940_(dinoPos.m_7918_(-8, -2, -8), dinoPos.m_7918_(8, 3, 8))) {
            // Positions failing m_46805_ are skipped before any block entity lookup.
            if (!level.m_46805_(p)) continue;
            BlockEntity be = level.m_7702_(p);
            // An idle chamber (progress 0) is left alone. Example: progress 95 with maxProgress
            // 100 ends at 100, not 107.
            if (be instanceof EnrichmentChamberBlockEntity enrich && enrich.progress > 0) {
                enrich.progress = Math.min(enrich.maxProgress, enrich.progress + 12);
                enrich.energyStorage.addEnergy(120);
                level.m_8767_(ParticleTypes.f_175830_, p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5, 4, 0.25, 0.25, 0.25, 0.02);
            } else if (be instanceof IndustrialMachineBlockEntity ind && ind.active()) {
                ind.progress += 10;
                ind.energyStorage.addEnergy(150);
                level.m_8767_(ParticleTypes.f_175830_, p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5, 4, 0.25, 0.25, 0.25, 0.02);
            }
        }
    }

    /**
     * Handles right-clicks on machines: wrench repairs of short circuits, upgrade kits,
     * and oil extractor fracking and flare stack toggling.
     */
    @SubscribeEvent
    public static void onRightClickMachineUpgradeOrMaintenance(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        Player player = event.getEntity();
        // Every branch reads the main-hand stack, matching the hand filter above.
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);

        BlockEntity be = level.m_7702_(pos);
        // Clicks on blocks without a block entity fall through to normal handling.
        if (be == null) return;

        // --- 1. ENGINEERING MAINTENANCE: SHORT CIRCUIT REPAIRS (WRENCH) ---
        if (EngineeringWrenchItem.isWrenchTool(held) && be.getPersistentData().m_128471_(TAG_SHORT_CIRCUITED)) {
            // Both sides cancel the event. Only the server clears the flag and the wear, marks the
            // block entity changed, sends a block update with flag 3, plays the sound and sends
            // the message.
            if (!level.f_46443_) {
                be.getPersistentData().m_128379_(TAG_SHORT_CIRCUITED, false);
                be.getPersistentData().m_128405_(TAG_OVERHEAT_WEAR, 0);
                be.m_6596_();
                level.m_7260_(pos, be.m_58900_(), be.m_58900_(), 3);
                level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.9F, 1.4F);
                player.m_5661_(Component.m_237113_("§a🔧 [Manutenção Industrial] §fCurto-circuito reparado e bobinas térmicas recalibradas (0% Desgaste)!"), true);
            }
            // The result depends on level.f_46443_. Cancelling stops the block's own use handling
            // and skips the kit and extractor branches.
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
            event.setCanceled(true);
            return;
        }

        // --- 2. MACHINE UPGRADE KITS (SYSTEM TIERS PARALLEL FACTORY LANES) ---
        if (held.m_41720_() instanceof MachineUpgradeKitItem kitItem) {
            // On the client, a kit click is always reported as a success and cancelled; the server
            // alone decides whether an upgrade happens.
            if (level.f_46443_) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
                return;
            }

            MachineTier targetTier = kitItem.getTier();
            boolean upgraded = false;

            // Only these four machine types are tried, each through its own upgrade(targetTier).
            // Any other block entity leaves upgraded false.
            if (be instanceof EnrichmentChamberBlockEntity e) {
                upgraded = e.upgrade(targetTier);
            } else if (be instanceof ElectricSmelterBlockEntity s) {
                upgraded = s.upgrade(targetTier);
            } else if (be instanceof IndustrialMachineBlockEntity m) {
                upgraded = m.upgrade(targetTier);
            } else if (be instanceof IsotopeSeparatorBlockEntity iso) {
                upgraded = iso.upgrade(targetTier);
            }

            // If nothing was upgraded, the server returns without cancelling, so the click goes on
            // to normal block handling. The kit is used up only on success, and not when
            // m_150110_().f_35937_ is true.
            if (upgraded) {
                if (!player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }
                level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.9F, 1.3F);
                player.m_5661_(Component.m_237113_("§a⚙ [Factory Multi-Canal " + targetTier.name() + "] §fMáquina evoluída para §e" + targetTier.parallelFactoryLanes() +
                        "x Lotes Paralelos §fe Multiplicação §b" + targetTier.oreMultiplicationYield() + "x§f!"), true);
                event.setCancellationResult(InteractionResult.CONSUME);
                event.setCanceled(true);
            }
            return;
        }

        // --- 3. OIL EXTRACTION SMOKESTACK FLARE VALVE & LPG FRACKING ---
        if (be instanceof OilExtractorBlockEntity extractor && player.m_6144_()) {
            // Extractor actions also need m_6144_ on the player. An f_42447_ stack or LPG gas
            // triggers fracking, a wrench toggles the flare, and any other item falls through.
            if (held.m_150930_(Items.f_42447_) || held.m_150930_(ModItems.LPG_GAS.get())) {
                if (!level.f_46443_) {
                    // Raises the chunk's well pressure by 45 bar through the extractor's static
                    // helper.
                    OilExtractorBlockEntity.boostChunkPressureWithFracking(level, pos, 45.0F);
                    if (!player.m_150110_().f_35937_) {
                        if (held.m_150930_(Items.f_42447_)) {
                            // The f_42447_ stack is replaced in hand by a new f_42446_ stack,
                            // while LPG is shrunk by one.
                            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42446_));
                        } else {
                            held.m_41774_(1);
                        }
                    }
                    level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.7F, 1.4F);
                    // Pressure and reservoir are read back after the boost. The mB reservoir uses
                    // integer division, so 1,234,567 mB shows as 1234 B.
                    player.m_5661_(Component.m_237113_("§6🛢 [Fracking Hidráulico Persistente] §aPressão da jazida elevada para §e" +
                            String.format("%.1f bar", OilExtractorBlockEntity.getChunkWellPressureBar(level, pos)) + " §a(Reserva: " +
                            (OilExtractorBlockEntity.getChunkOilReservoirMb(level, pos) / 1000) + " B)!"), true);
                }
                event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
                event.setCanceled(true);
            } else if (EngineeringWrenchItem.isWrenchTool(held)) {
                if (!level.f_46443_) {
                    // The message reports the state read back from isFlareStackEnabled after the
                    // toggle.
                    extractor.toggleFlareStack();
                    player.m_5661_(Component.m_237113_("§6🔥 [Chaminé de Flare da Refinaria] §fVálvula de queima de excesso: " + (extractor.isFlareStackEnabled() ? "§aATIVA (Nunca trava por subproduto cheio)" : "§cDESATIVADA")), true);
                }
                event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
                event.setCanceled(true);
            }
        }
    }

    /**
     * True if either hand holds a wrench, then if either hand holds the handheld scanner;
     * otherwise the result comes from the EVA visor check.
     */
    public static boolean hasEngineerGogglesOrWrench(Player player) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        if (EngineeringWrenchItem.isWrenchTool(main) || EngineeringWrenchItem.isWrenchTool(off)) return true;
        if (main.m_150930_(ModItems.HANDHELD_SCANNER.get()) || off.m_150930_(ModItems.HANDHELD_SCANNER.get())) return true;
        return PlayerEvaEquipment.hasVisor(player);
    }

    /**
     * Every 80 ticks per server player, checks nearby thermal generators for overheating and handles
     * pollution from running machines and its removal by nearby scrubbers.
     */
    @SubscribeEvent
    public static void onPlayerTickBioIndustryAndOverheat(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase and only when f_46443_ is false, then narrows to ServerPlayer
        // to get its server level.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();

        // Scans are per player, so two players near the same generator each apply its wear or
        // cooling step on their own 80-tick schedule.
        if (player.f_19797_ % 80 == 0) {
            tickSteamTurbinesOverheatAndScrubbers(level, player);
        }

    }

    /**
     * Samples every second block of a 33x11x33 area around the player (dx and dz −16..16, dy
     * −4..6, step 2), 17*17*6 = 1734 positions, so blocks at odd offsets are never seen. Active
     * extractors and burning non-bio thermal generators count as polluters, and those generators
     * are cooled or overheated in place. If any polluter was found, the player's chunk soot is
     * then either cleared by a scrubber or raised by the polluter count.
     */
    private static void tickSteamTurbinesOverheatAndScrubbers(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.m_20183_();
        int pollutingMachines = 0;
        // Keeps the last scrubber-type block found in loop order; only that one emits particles
        // and receives byproducts.
        BlockPos scrubberPos = null;

        for (int dx = -16; dx <= 16; dx += 2) {
            for (int dz = -16; dz <= 16; dz += 2) {
                for (int dy = -4; dy <= 6; dy += 2) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    if (!level.m_46805_(p)) continue;

                    Block b = level.m_8055_(p).m_60734_();
                    if (b == ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get() || b == ModBlocks.PALEOFLORA_BIO_SEEDER.get() || b == ModBlocks.AIR_CONDITIONER.get()) {
                        scrubberPos = p.m_7949_();
                    }

                    BlockEntity be = level.m_7702_(p);
                    if (be instanceof OilExtractorBlockEntity oil && oil.isActive()) {
                        pollutingMachines++;
                    } else if (be instanceof ThermalGeneratorBlockEntity thermal) {
                        // Bio generators are left out of both the pollution count and the overheat
                        // logic.
                        if (thermal.burnTime > 0 && !(thermal instanceof BioGeneratorBlockEntity)) {
                            pollutingMachines++;

                            boolean hasWaterCooling = false;
                            // A generator counts as cooled if any of its six neighbours is the
                            // f_49990_ block or any fluid tank; the tank's contents are not
                            // checked.
                            for (Direction dir : Direction.values()) {
                                BlockPos adj = p.m_121945_(dir);
                                if (level.m_8055_(adj).m_60713_(Blocks.f_49990_) || (level.m_7702_(adj) instanceof FluidTankBlockEntity)) {
                                    hasWaterCooling = true;
                                    break;
                                }
                            }

                            CompoundTag tag = thermal.getPersistentData();
                            if (hasWaterCooling) {
                                // Cooling lowers wear by 5 per scan, floored at 0, and clears the
                                // flag once wear is below 50. From 100 it takes 11 scans to reach
                                // 45; after 10 it is 50, which is not yet below.
                                int wear = Math.max(0, tag.m_128451_(TAG_OVERHEAT_WEAR) - 5);
                                tag.m_128405_(TAG_OVERHEAT_WEAR, wear);
                                if (wear < 50) tag.m_128379_(TAG_SHORT_CIRCUITED, false);

                                // A cooled generator also gains 320 energy per scan, and 320 is
                                // added to its lastGenerationRate.
                                thermal.energyStorage.addEnergy(320);
                                thermal.lastGenerationRate += 320;
                                level.m_8767_(ParticleTypes.f_123796_, p.m_123341_() + 0.5, p.m_123342_() + 1.1, p.m_123343_() + 0.5, 5, 0.2, 0.3, 0.2, 0.03);
                                level.m_5594_(null, p, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.22F, 1.4F);
                            } else if (thermal.temperature >= 0.75f) {
                                // Uncooled wear grows only at temperature 0.75 or above, by 8 per
                                // scan, capped at 100. From 0, 12 scans give 96 and the 13th
                                // reaches 100. Below 0.75, wear is unchanged.
                                int wear = Math.min(100, tag.m_128451_(TAG_OVERHEAT_WEAR) + 8);
                                tag.m_128405_(TAG_OVERHEAT_WEAR, wear);

                                // Testing the flag first makes the sound and chat alarm fire once
                                // per short circuit, not on every scan.
                                if (wear >= 100 && !tag.m_128471_(TAG_SHORT_CIRCUITED)) {
                                    tag.m_128379_(TAG_SHORT_CIRCUITED, true);
                                    level.m_5594_(null, p, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.9F, 1.5F);
                                    player.m_213846_(Component.m_237113_("§4§l⚡ [SUPERAQUECIMENTO CRÍTICO / CURTO-CIRCUITO!] §cGerador Térmico em [" + p.m_123344_() + "] superaqueceu por falta de água/refrigeração! Use a Chave Inglesa (Wrench) para reparar!"));
                                }

                                if (tag.m_128471_(TAG_SHORT_CIRCUITED)) {
                                    // The drain request is capped at the stored energy, so it
                                    // never asks for more than is there.
                                    thermal.energyStorage.consumeEnergy(Math.min(thermal.energyStorage.getEnergyStored(), 120));
                                    level.m_8767_(ParticleTypes.f_175830_, p.m_123341_() + 0.5, p.m_123342_() + 0.9, p.m_123343_() + 0.5, 12, 0.35, 0.35, 0.35, 0.08);
                                    level.m_8767_(ParticleTypes.f_123755_, p.m_123341_() + 0.5, p.m_123342_() + 1.1, p.m_123343_() + 0.5, 5, 0.25, 0.25, 0.25, 0.02);
                                }
                            }
                            // Every burning non-bio generator scanned is marked changed and gets a
                            // block update, whichever branch ran.
                            thermal.m_6596_();
                            level.m_7260_(p, thermal.m_58900_(), thermal.m_58900_(), 3);
                        }
                    }
                }
            }
        }

        // With no polluters, the chunk's soot is left untouched, even if a scrubber is nearby.
        if (pollutingMachines <= 0) return;

        PetrochemicalReservoirSavedData savedData = PetrochemicalReservoirSavedData.get(level);
        if (scrubberPos != null) {
            // A scrubber resets the chunk's soot to 0 whatever its amount. Byproducts are made on
            // every scan that finds a polluter, however much soot was stored.
            savedData.setPollutionSoot(center, 0);
            level.m_8767_(ParticleTypes.f_123748_, scrubberPos.m_123341_() + 0.5, scrubberPos.m_123342_() + 1.1, scrubberPos.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.02);

            // Only the first neighbouring Container in Direction.values() order gets the three
            // stacks, since the return ends the method there.
            for (Direction dir : Direction.values()) {
                if (level.m_7702_(scrubberPos.m_121945_(dir)) instanceof Container container) {
                    insertByproduct(container, new ItemStack(Items.f_42403_, 1));
                    insertByproduct(container, new ItemStack(Items.f_42413_, 1));
                    insertByproduct(container, new ItemStack(Items.f_42499_, 2));
                    return;
                }
            }
        } else {
            // Without a scrubber, soot grows by the polluter count per scan and setPollutionSoot
            // clamps it to 0..500. Example: with 2 polluters, soot goes from 0 to 6 on the third
            // scan, when the smoke and the warning start.
            int soot = savedData.getPollutionSoot(center) + pollutingMachines;
            savedData.setPollutionSoot(center, soot);
            if (soot >= 6) {
                level.m_8767_(ParticleTypes.f_123777_, center.m_123341_(), center.m_123342_() + 3.0, center.m_123343_(), 10, 4.0, 2.0, 4.0, 0.02);
                List<FaunaEntity> dinos = level.m_6443_(FaunaEntity.class, new AABB(center).m_82400_(20.0), LivingEntity::m_6084_);
                // The warning is only shown if living FaunaEntity animals are within 20 blocks.
                if (!dinos.isEmpty()) {
                    player.m_5661_(Component.m_237113_("§6💨 [Poluição Industrial (" + soot + " Fuligem)] §eInstale um Scrubber para converter a fuligem em §aEnxofre, Carbono e Fertilizante§e!"), true);
                }
            }
        }
    }

    /**
     * Walks the slots in order. A slot with the same item and spare room is topped up by
     * min(remaining, free space); the first empty slot takes a copy of what remains and ends the
     * walk. Example: 2 items meeting a matching slot at 63 of 64 add 1, leaving 1 for a later
     * slot. Anything left after the last slot is not inserted.
     */
    private static void insertByproduct(Container container, ItemStack stack) {
        for (int i = 0; i < container.m_6643_() && !stack.m_41619_(); i++) {
            ItemStack cur = container.m_8020_(i);
            if (cur.m_41619_()) {
                container.m_6836_(i, stack.m_41777_());
                return;
            }
            if (ItemStack.m_150942_(cur, stack) && cur.m_41613_() < cur.m_41741_()) {
                int add = Math.min(stack.m_41613_(), cur.m_41741_() - cur.m_41613_());
                cur.m_41769_(add);
                stack.m_41774_(add);
            }
        }
    }

}

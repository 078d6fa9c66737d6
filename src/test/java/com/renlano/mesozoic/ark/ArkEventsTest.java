/*
 * Posts Forge events on MinecraftForge.EVENT_BUS, as the game would, and checks what the mod's ARK
 * survival handlers do with them: survivor data, packets sent, item drops, blocks, creature tags
 * and menus. Island tests start from survivorOnTheIsland; the others use an operator from Play.op.
 * Creature state is read from persistent-data tags such as ArkLevel, ArkTorpor and ArkTamed, and
 * survivor state from ArkSurvivorData.get. What the client sees comes from the last
 * ArkSyncSurvivorPacket recorded on the channel, which lastSyncTo decodes. The hit, feed and
 * dropped helpers wrap an attack, an entity interaction with a held item, and a search for dropped
 * items.
 */
package com.renlano.mesozoic.ark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.survival.ArkVitals;
import com.renlano.mesozoic.network.ArkSyncSurvivorPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.server.MesozoicServerHubManager;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/** ARK survival as the game drives it through events: joining, ticking, taming, hunting, harvesting. */
class ArkEventsTest {

    /** A returning player (already past the lobby's welcome) standing on ground in the ARK island dimension. */
    private static ServerPlayer survivorOnTheIsland(String name) {
        // Ground is laid in the ark level before the player is placed at 0.5, 64, 0.5 on top of
        // it.
        ServerLevel ark = Play.arkLevel();
        Play.ground(ark, 0, 0, 16);
        ServerPlayer player = TestWorld.player(ark, name);
        player.m_6021_(0.5, 64, 0.5);
        player.getPersistentData().m_128356_(MesozoicServerHubManager.TAG_BEGINNER_GRACE_UNTIL, 1L);
        return player;
    }

    /** The survivor profile as the player's client last received it. */
    private static ArkSurvivorData lastSyncTo(ServerPlayer player) {
        // Keeps the last matching packet, so the newest sync wins. If no sync was sent, last stays
        // null and is passed to encode, so callers post a syncing event first.
        ArkSyncSurvivorPacket last = null;
        for (SimpleChannel.Sent sent : MesozoicNetwork.CHANNEL.sentMessages()) {
            if (sent.received() instanceof ArkSyncSurvivorPacket packet && sent.recipients().contains(player)) {
                last = packet;
            }
        }
        // Round-trips the packet through a byte buffer. The player's UUID is written first and
        // checked here, then ArkSurvivorData.decode reads the survivor data that follows.
        FriendlyByteBuf wire = new FriendlyByteBuf();
        ArkSyncSurvivorPacket.encode(last, wire);
        assertEquals(player.m_20148_(), wire.m_130259_());
        return ArkSurvivorData.decode(wire);
    }

    private static void hit(LivingEntity target, ServerPlayer attacker) {
        // Zeroing this counter before each blow lets back-to-back hits in the same tick all
        // register.
        target.f_19802_ = 0;
        // Each blow does only 1 damage, so the raptor survives all three club hits in the knockout
        // test.
        target.m_6469_(target.m_269291_().m_269075_(attacker), 1.0F);
    }

    private static boolean feed(ServerPlayer player, LivingEntity animal, ItemStack food) {
        player.m_21008_(InteractionHand.MAIN_HAND, food);
        // Returns whether the event was cancelled; the tests read true as the mod having handled
        // the interaction.
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, animal));
    }

    private static boolean dropped(ServerLevel level, LivingEntity at, Item item) {
        // Looks for item entities of the given item in the entity's bounding box grown by 3 on
        // every side.
        return level.m_45976_(ItemEntity.class, at.m_20191_().m_82400_(3.0)).stream().anyMatch(e -> e.m_32055_().m_150930_(item));
    }

    @Test
    void joiningTheIslandFitsTheImplantAndOpensTheSurvivorCreator() {
        ServerPlayer player = survivorOnTheIsland("Newborn");

        // The login event drives the island join: the implant is fitted, the data is synced and
        // the creator screen is sent.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        ArkSurvivorData data = lastSyncTo(player);
        assertTrue(data.isInArkWorld());
        assertTrue(data.hasImplant());
        assertTrue(ArkSurvivorData.get(player).hasImplant(), "kept for the survivor's upkeep");
        assertTrue(ArkCommandsTest.screenSentTo(player));
        assertTrue(ArkSpawnGate.consume(player), "the creator leads on to one zone pick");
    }

    @Test
    void respawningOnTheIslandGivesAnImplantAndTheSpawnMap() {
        ServerPlayer player = survivorOnTheIsland("Phoenix");

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));

        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.SPECIMEN_IMPLANT.get())));
        assertTrue(ArkSurvivorData.get(player).hasImplant(), "kept for the survivor's upkeep");
        assertTrue(ArkCommandsTest.screenSentTo(player));
        assertTrue(ArkSpawnGate.consume(player));
        // Respawning on the island also leaves the player at full health.
        assertEquals(player.m_21233_(), player.m_21223_());
    }

    @Test
    void aPrehistoricCreatureJoiningTheWorldRollsItsWildLevelOnce() {
        ServerPlayer player = Play.op("Observer");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 5.5, 64, 0.5);

        // Wild levels are multiples of 5 from 5 to 150, and on a wild spawn the base level equals
        // the rolled level.
        int level = raptor.getPersistentData().m_128451_("ArkLevel");
        assertTrue(level >= 5 && level <= 150 && level % 5 == 0, "level " + level);
        assertEquals(level, raptor.getPersistentData().m_128451_("ArkBaseLevel"));
        // Initialising again must not reroll, so ArkLevel is unchanged.
        ArkEvents.ensureDinoArkInitialized(raptor);
        assertEquals(level, raptor.getPersistentData().m_128451_("ArkLevel"));
    }

    @Test
    void threeClubBlowsKnockAWildCreatureOut() {
        ServerPlayer player = Play.op("Clubber");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 1.5, 64, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARK_WOODEN_CLUB.get()));

        // Two club blows leave the raptor conscious. The third sets torpor to 1.0, applies the
        // effect checked below and sends the knockout text.
        hit(raptor, player);
        hit(raptor, player);
        assertFalse(raptor.m_21023_(MobEffects.f_19597_));
        hit(raptor, player);

        assertEquals(1.0F, raptor.getPersistentData().m_128457_("ArkTorpor"));
        assertTrue(raptor.m_21023_(MobEffects.f_19597_));
        assertTrue(Play.said(player).contains("Inconsciente"));
    }

    @Test
    void feedingAnUnconsciousCreatureTamesItToThePlayer() {
        ServerPlayer player = Play.op("Tamer");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 1.5, 64, 0.5);
        // Torpor 1.0 leaves the raptor knocked out without a fight.
        raptor.getPersistentData().m_128350_("ArkTorpor", 1.0F);
        int base = raptor.getPersistentData().m_128451_("ArkBaseLevel");

        // Three feeds complete the tame, and each one must be reported as handled.
        for (int i = 0; i < 3; i++) {
            assertTrue(feed(player, raptor, new ItemStack(Items.f_42579_)));
        }

        assertTrue(((Dinosaur) raptor).isMesozoicOwner(player));
        assertTrue(raptor.getPersistentData().m_128471_("ArkTamed"));
        assertEquals(0.0F, raptor.getPersistentData().m_128457_("ArkTorpor"));
        int bonus = raptor.getPersistentData().m_128451_("ArkBonusLevels");
        // The tamed level is the base level, at least 5, plus the bonus levels the tame added;
        // torpor is reset to 0.
        assertEquals(Math.max(5, base) + bonus, raptor.getPersistentData().m_128451_("ArkLevel"));
        ArkSurvivorData data = ArkSurvivorData.get(player);
        assertEquals(1, data.getTamedDinosCount());
        // Taming pays 40 credits on top of the starting 100.
        assertEquals(140, data.getPaleoCredits());
    }

    @Test
    void aHerbivoreIsTamedPeacefullyByFeedingItOverTime() {
        ServerPlayer player = Play.op("Gardener");
        LivingEntity stego = Play.spawn(ModEntities.STEGOSAURUS.get(), player.m_284548_(), 2.5, 64, 0.5);
        player.m_20260_(true);

        assertTrue(feed(player, stego, new ItemStack(ModItems.CRETACEOUS_BERRY.get())));
        // The second berry comes too soon: the event is still handled but does not tame.
        assertTrue(feed(player, stego, new ItemStack(ModItems.CRETACEOUS_BERRY.get())), "too soon, but still handled");
        assertFalse(((Dinosaur) stego).isMesozoicOwner(player));
        // After 60 ticks the third berry completes the peaceful tame and pays 45 credits (100 →
        // 145).
        TestWorld.tick(60);
        assertTrue(feed(player, stego, new ItemStack(ModItems.CRETACEOUS_BERRY.get())));

        assertTrue(((Dinosaur) stego).isMesozoicOwner(player));
        assertEquals(145, ArkSurvivorData.get(player).getPaleoCredits());
    }

    @Test
    void killingTheImperatorRecordsItsTrophyInTheImplant() {
        ServerPlayer player = Play.op("Crocodile-hunter");
        ServerLevel level = player.m_284548_();
        LivingEntity boss = Play.spawn(ModEntities.IMPERATOR_SARCOSUCHUS.get(), level, 3.5, 64, 0.5);

        // One huge hit with the player as attacker kills the boss. It records boss 4, raises the
        // ascension tier to 2, pays 250 credits (100 → 350) and drops a tek element and an apex
        // tooth.
        boss.m_6469_(boss.m_269291_().m_269075_(player), 100000.0F);

        ArkSurvivorData data = ArkSurvivorData.get(player);
        assertTrue(data.hasDefeatedBoss(4));
        assertEquals(2, data.getAscensionTier());
        assertEquals(350, data.getPaleoCredits());
        assertTrue(dropped(level, boss, ModItems.TEK_ELEMENT.get()));
        assertTrue(dropped(level, boss, ModItems.APEX_TOOTH.get()));
    }

    @Test
    void aHuntPaysSurvivorXpAndTheQuarrysMaterials() {
        ServerPlayer player = Play.op("Hunter");
        ServerLevel level = player.m_284548_();
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), level, 2.5, 64, 0.5);

        raptor.m_6469_(raptor.m_269291_().m_269075_(player), 100000.0F);

        ArkSurvivorData data = ArkSurvivorData.get(player);
        // Either check is accepted, because a level-up can leave the XP left over at 0.
        assertTrue(data.getSurvivorXp() > 0 || data.getSurvivorLevel() > 1);
        assertTrue(dropped(level, raptor, ModItems.PELT.get()));
    }

    @Test
    void breakingFossilsPaysXpAndPlantsOnTheIslandGiveFibre() {
        ServerPlayer player = survivorOnTheIsland("Forager");
        ServerLevel ark = player.m_284548_();
        BlockPos fossil = new BlockPos(2, 64, 0);
        // The block is set directly and the break event posted by hand, so only the event handlers
        // react to the break.
        ark.m_7731_(fossil, ModBlocks.FOSSILIFEROUS_SHALE.get().m_49966_(), 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(ark, fossil, ark.m_8055_(fossil), player));
        // Breaking fossiliferous shale pays 18 survivor XP.
        assertEquals(18, ArkSurvivorData.get(player).getSurvivorXp());

        BlockPos grass = new BlockPos(-2, 64, 0);
        ark.m_7731_(grass, ModBlocks.ARAUCARIA_LEAVES.get().m_49966_(), 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(ark, grass, ark.m_8055_(grass), player));
        // Araucaria leaves broken on the island drop plant fibre within 2 of the spot.
        assertTrue(ark.m_45976_(ItemEntity.class, new AABB(grass).m_82400_(2.0)).stream()
                .anyMatch(e -> e.m_32055_().m_150930_(ModItems.PLANT_FIBER.get())));
    }

    @Test
    void aMountedHarvestFillsTheRidersRoomAndDropsOnlyTheRest() {
        ServerPlayer rider = survivorOnTheIsland("Harvester");
        ServerLevel ark = rider.m_284548_();
        LivingEntity mount = Play.spawn(ModEntities.TRICERATOPS.get(), ark, 4.5, 64, 0.5);
        // Filling all 36 main slots with tin leaves no empty slot, so only the fibre stack in slot
        // 8 can take more.
        for (int slot = 0; slot < 36; slot++) {
            rider.m_150109_().m_6836_(slot, new ItemStack(ModItems.RAW_TIN.get(), 64));
        }
        // Room for six fibres; the harvest yields eight to thirteen.
        rider.m_150109_().m_6836_(8, new ItemStack(ModItems.PLANT_FIBER.get(), 58));

        ArkEvents.performUtilityDinoMountedHarvest(ark, mount, rider, com.renlano.mesozoic.DinosaurSpecies.TRICERATOPS);

        // Slot 8 is topped up to 64 and the surplus falls near the mount. The 6 kept plus the
        // fibre dropped must come to 8 to 13.
        assertEquals(64, rider.m_150109_().m_8020_(8).m_41613_());
        int dropped = ark.m_45976_(ItemEntity.class, mount.m_20191_().m_82400_(3.0)).stream()
                .filter(e -> e.m_32055_().m_150930_(ModItems.PLANT_FIBER.get())).mapToInt(e -> e.m_32055_().m_41613_()).sum();
        assertTrue(6 + dropped >= 8 && 6 + dropped <= 13, "harvested " + (6 + dropped));
    }

    @Test
    void craftingPaysTenSurvivorXp() {
        ServerPlayer player = Play.op("Crafter");

        // Crafting one item pays 10 survivor XP.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(Items.f_42398_)));

        assertEquals(10, ArkSurvivorData.get(player).getSurvivorXp());
    }

    @Test
    void eachNewDaySurvivedPaysFiftyCreditsToAnImplantedSurvivor() {
        ServerPlayer player = Play.op("Survivor-days");
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setHasImplant(true);
        ArkSurvivorData.set(player, data);
        // Day time 48000 is two full days of 24000, which puts the world on its third day; 40
        // ticks give the handler time to see it.
        player.m_284548_().m_8615_(24000L * 2);

        TestWorld.tick(40);

        data = ArkSurvivorData.get(player);
        assertEquals(3, data.getDaysSurvived());
        // Days survived reads 3, and credits go from 100 to 150: one payment of 50 for the new
        // day.
        assertEquals(150, data.getPaleoCredits());
    }

    @Test
    void aSupplyCrateFallsNearASurvivorOnTheIslandThirtySecondsIn() {
        ServerPlayer player = survivorOnTheIsland("Drop-watcher");
        ServerLevel ark = player.m_284548_();
        // Ground 72 around the origin covers the whole square the crate search scans below.
        Play.ground(ark, 0, 0, 72);

        // 600 ticks are thirty seconds at 20 ticks a second.
        TestWorld.tick(600);

        boolean crate = false;
        // Scans the full square at y 64. If no crate is found, the player's chat text becomes the
        // failure message.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-72, 64, -72), new BlockPos(72, 64, 72))) {
            crate |= ark.m_8055_(p).m_60713_(ModBlocks.ARK_SUPPLY_DROP.get());
        }
        assertTrue(crate, Play.said(player));
    }

    @Test
    void aSneakingSurvivorWithEmptyHandsDrinksFromWaterOnTheIsland() {
        ServerPlayer player = survivorOnTheIsland("Thirsty");
        ServerLevel ark = player.m_284548_();
        // Thirst starts at 40 so the drink shows: it ends at 65, a gain of 25.
        ArkVitals.raw(player).m_128350_("Thirst", 40.0F);
        BlockPos water = new BlockPos(1, 63, 0);
        // The water is placed one block below the player's feet; the player sneaks with an empty
        // hand and clicks its top face.
        ark.m_7731_(water, Blocks.f_49990_.m_49966_(), 3);
        player.m_20260_(true);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, water,
                new BlockHitResult(Vec3.m_82512_(water), Direction.UP, water, false)));

        assertEquals(65.0F, ArkVitals.raw(player).m_128457_("Thirst"));
    }

    @Test
    void arkItemsCarryTheSurvivalBadgeUnderTheirName() {
        ServerPlayer player = Play.op("Reader-tooltip");
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("Tek Cryopod")));

        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(player, new ItemStack(ModItems.TEK_CRYOPOD.get()), lines, null));

        // The badge is added as the second tooltip line, right after the name.
        assertTrue(lines.get(1).getString().contains("[ARK]"));
    }

    @Test
    void aPlatformSaddledMountIsAMobileBaseWithADeckAGrillAndAChest() {
        ServerPlayer player = Play.op("Nomad");
        // A stegosaurus owned by the player and carrying the platform saddle tag serves as the
        // mobile base.
        LivingEntity brachio = Play.spawn(ModEntities.STEGOSAURUS.get(), player.m_284548_(), 2.5, 64, 0.5);
        ((Dinosaur) brachio).setMesozoicOwner(player.m_20148_());
        brachio.getPersistentData().m_128379_("MesozoicPlatformSaddle", true);
        player.m_20260_(true);

        // Sneak-feeding leaves places one block on the deck, taking one from the stack of 3.
        feed(player, brachio, new ItemStack(ModBlocks.ARAUCARIA_LEAVES.get(), 3));
        assertEquals(1, PlatformDeck.fromEntity(brachio).countPlacedBlocks());
        assertEquals(2, player.m_21205_().m_41613_());

        // The grill turns the 5 raw meat into 5 cooked meat in the player's inventory.
        feed(player, brachio, new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get(), 5));
        assertEquals(5, player.m_150109_().f_35974_.stream().filter(st -> st.m_150930_(ModItems.COOKED_DINOSAUR_MEAT.get()))
                .mapToInt(ItemStack::m_41613_).sum());

        // An empty hand opens the chest menu. Items put in slot 0 are saved in the
        // MesozoicPlatformItems list on the mount itself.
        feed(player, brachio, ItemStack.f_41583_);
        assertTrue(player.f_36096_ instanceof net.minecraft.world.inventory.ChestMenu);
        player.f_36096_.m_38853_(0).m_5852_(new ItemStack(Items.f_42398_, 7));
        assertEquals(1, brachio.getPersistentData().m_128437_("MesozoicPlatformItems", 10).size(), "the chest keeps its items on the mount");
        assertEquals(brachio.m_20183_().m_7494_(), player.m_8961_(), "the bed point moves with the base");
    }

    @Test
    void tribeMatesAtOneMobileBaseChestShareItsItems() throws CommandSyntaxException {
        ServerPlayer owner = Play.op("Caravan-lead");
        ServerPlayer mate = TestWorld.player(owner.m_284548_(), "Caravan-mate");
        // The create, invite and join commands make the mate a tribe member; the join command
        // names the tribe in lower case.
        Play.run(owner, "tribe create Caravan");
        Play.run(owner, "tribe invite Caravan-mate");
        Play.run(mate, "tribe join caravan");
        LivingEntity mount = Play.spawn(ModEntities.STEGOSAURUS.get(), owner.m_284548_(), 2.5, 64, 0.5);
        ((Dinosaur) mount).setMesozoicOwner(owner.m_20148_());
        mount.getPersistentData().m_128379_("MesozoicPlatformSaddle", true);
        owner.m_20260_(true);
        mate.m_20260_(true);

        // Both players open the same mount's chest, so the 7 items the owner puts in slot 0 appear
        // in the mate's menu.
        feed(owner, mount, ItemStack.f_41583_);
        feed(mate, mount, ItemStack.f_41583_);
        owner.f_36096_.m_38853_(0).m_5852_(new ItemStack(Items.f_42398_, 7));

        assertEquals(7, mate.f_36096_.m_38853_(0).m_7993_().m_41613_());
    }
}

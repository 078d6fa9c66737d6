/*
 * Tests drive dino-mecha behaviour through the same paths a real player uses. The fitted helper
 * spawns a dodo on a given level and sets its owner. It then posts a sneaking entity-interact
 * event with a module item in the owner's main hand, so module fitting runs through the Forge
 * event bus. Each test then ticks the shared test world or posts a block-click event, and reads
 * the outcome back through DinoMechaTacticalSystem's module queries, block states or entity
 * values. The drop-pod test runs a chat command instead and searches near the caller for the
 * dinosaur that landed.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;
import com.renlano.mesozoic.space.mecha.DinoMechaTacticalSystem;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** Dino-mecha modules fitted by a sneaking click, and the orbital drop pod. */
class MechaTest {

    /** A dodo fitted with the module the item gives, by a creative owner's sneaking click. */
    static Mob fitted(ServerLevel level, ServerPlayer owner, ItemStack module, double x) {
        // The dodo is placed at (x, 64, 0.5) and added to the level before its owner is set, so
        // the interact handler finds a live entity that already has an owner.
        Mob dodo = ModEntities.DODO.get().m_20615_(level);
        dodo.m_6027_(x, 64, 0.5);
        level.m_7967_(dodo);
        ((Dinosaur) dodo).setMesozoicOwner(owner.m_20148_());
        // Sneaking is on only while the event is posted and is switched off afterwards, so later
        // clicks in the same test are not read as sneaking clicks. The handler decides which
        // module the held item gives; for example, TEK_ELEMENT must give MODULE_SHIELD_DOME, as
        // the first test checks.
        owner.m_20260_(true);
        owner.m_21008_(InteractionHand.MAIN_HAND, module);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(owner, InteractionHand.MAIN_HAND, dodo));
        owner.m_20260_(false);
        return dodo;
    }

    @Test
    void aShieldDomeMechaKeepsThePlayersBesideItAliveOnMars() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        // Two floors 40 blocks apart let the test compare a player standing one block from the
        // mecha at x 0.5 with one at x 40.5.
        SpaceLevels.floor(mars, new BlockPos(0, 64, 0), 3);
        SpaceLevels.floor(mars, new BlockPos(40, 64, 0), 3);
        ServerPlayer guarded = TestWorld.player(mars, "guarded");
        guarded.m_6021_(1.5, 64, 0.5);
        Mob mecha = fitted(mars, guarded, new ItemStack(ModItems.TEK_ELEMENT.get()), 0.5);
        ServerPlayer exposed = TestWorld.player(mars, "exposed");
        exposed.m_6021_(40.5, 64, 0.5);

        // Forty ticks give the body's environment time to act. Then the guarded player's two
        // readings must still be equal, while the exposed player's first reading falls below its
        // second.
        TestWorld.tick(40);

        assertTrue(DinoMechaTacticalSystem.hasModule(mecha, DinoMechaTacticalSystem.MODULE_SHIELD_DOME));
        assertEquals(guarded.m_21233_(), guarded.m_21223_());
        assertTrue(exposed.m_21223_() < exposed.m_21233_());
    }

    @Test
    void theTurretShootsAliensInRange() {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        ServerPlayer owner = TestWorld.player(moon, "gunner");
        // IRIDIUM_INGOT is the item that must give MODULE_AUTO_TURRET, which the hasModule
        // assertion below checks.
        Mob mecha = fitted(moon, owner, new ItemStack(ModItems.IRIDIUM_INGOT.get()), 0.5);
        Mob alien = com.renlano.mesozoic.space.xenobiology.PlanetaryAlienBossManager.spawnPlanetaryEntity(
                moon, new BlockPos(6, 64, 0), SolarBodyProfile.MOON, 1, null);
        // The alien's value is read before ticking, so the later comparison can only pass if
        // something lowered it during the 24 ticks.
        float full = alien.m_21223_();

        TestWorld.tick(24);

        assertTrue(DinoMechaTacticalSystem.hasModule(mecha, DinoMechaTacticalSystem.MODULE_AUTO_TURRET));
        assertTrue(alien.m_21223_() < full);
    }

    @Test
    void aRiderOfAPlasmaTailMechaMinesThreeByThreeByThree() {
        ServerLevel level = TestWorld.level();
        ServerPlayer rider = TestWorld.player(level, "miner");
        Mob mecha = fitted(level, rider, new ItemStack(ModItems.PLATINUM_INGOT.get()), 0.5);
        BlockPos face = new BlockPos(5, 64, 0);
        // This fills the 27 cells from face-(1,1,1) to face+(1,1,1) with one block type, so every
        // cell of the cube has something to mine.
        for (BlockPos p : BlockPos.m_121940_(face.m_7918_(-1, -1, -1), face.m_7918_(1, 1, 1))) {
            level.m_7731_(p, Blocks.f_152550_.m_49966_(), 3);
        }
        // The player mounts the mecha before the click because the mining is checked for a rider.
        // The loop after the click requires all 27 cells to be empty.
        rider.m_7998_(mecha, true);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(rider, InteractionHand.MAIN_HAND, face,
                new BlockHitResult(Vec3.m_82512_(face), Direction.WEST, face, false)));

        for (BlockPos p : BlockPos.m_121940_(face.m_7918_(-1, -1, -1), face.m_7918_(1, 1, 1))) {
            assertTrue(level.m_8055_(p).m_60795_(), "mined " + p);
        }
    }

    @Test
    void aPlasmaTailBreaksNoBlockOfTheLobbyForAPlayerWhoIsNoOperator() {
        // This test uses the server's own overworld rather than a test level, at (15, 200, 515).
        // The test name treats that spot as the lobby, and the rider is given no permission level
        // here.
        ServerLevel overworld = TestWorld.server().m_129783_();
        ServerPlayer rider = TestWorld.player(overworld, "trespasser");
        Mob mecha = fitted(overworld, rider, new ItemStack(ModItems.PLATINUM_INGOT.get()), 0.5);
        BlockPos face = new BlockPos(15, 200, 515);
        overworld.m_7731_(face, Blocks.f_152550_.m_49966_(), 3);
        rider.m_7998_(mecha, true);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(rider, InteractionHand.MAIN_HAND, face,
                new BlockHitResult(Vec3.m_82512_(face), Direction.WEST, face, false)));

        assertFalse(overworld.m_8055_(face).m_60795_());
        // Cleanup resets the block and removes the mecha so that neither stays behind in the
        // server's overworld.
        overworld.m_7731_(face, Blocks.f_50016_.m_49966_(), 3);
        mecha.m_146870_();
    }

    @Test
    void aSneakingClickOnABlockLeavesAnOrdinaryHeldStackAsItWas() {
        ServerLevel level = TestWorld.level();
        ServerPlayer builder = TestWorld.player(level, "builder");
        BlockPos face = new BlockPos(2, 63, 0);
        level.m_7731_(face, Blocks.f_50069_.m_49966_(), 3);
        ItemStack held = new ItemStack(ModItems.TIN_INGOT.get(), 4);
        builder.m_21008_(InteractionHand.MAIN_HAND, held);
        builder.m_20260_(true);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(builder, InteractionHand.MAIN_HAND, face,
                new BlockHitResult(Vec3.m_82512_(face), Direction.UP, face, false)));

        // The four-ingot held stack is compared with a fresh single ingot. The comparison ignores
        // count, so it fails only if the sneaking click changed the item or its tags.
        assertTrue(ItemStack.m_150942_(held, new ItemStack(ModItems.TIN_INGOT.get())), "still stacks with plain ingots");
    }

    @Test
    void theDinoDropPodLandsATamedArmedDinosaur() throws Exception {
        ServerLevel level = TestWorld.level();
        SpaceLevels.floor(level, new BlockPos(0, 64, 0), 1);
        ServerPlayer caller = TestWorld.player(level, "caller");
        caller.m_6021_(0.5, 64, 0.5);
        // Permission level 2 is the same level the command tests give their operators.
        caller.setPermissionLevel(2);

        Play.run(caller, "dinodrop shield");
        // Sixty ticks let the pod come down. The search box is the caller's block cell grown by 12
        // each way, and exactly one Dinosaur must be in it.
        TestWorld.tick(60);

        List<LivingEntity> landed = level.m_6443_(LivingEntity.class, new AABB(caller.m_20183_()).m_82400_(12),
                e -> e instanceof Dinosaur);
        assertEquals(1, landed.size());
        assertTrue(((Dinosaur) landed.get(0)).isMesozoicOwner(caller));
        // The expected mask ORs both bits, so the equality requires the "shield" drop to carry
        // exactly the shield-dome and auto-turret modules and no others.
        assertEquals(DinoMechaTacticalSystem.MODULE_SHIELD_DOME | DinoMechaTacticalSystem.MODULE_AUTO_TURRET,
                DinoMechaTacticalSystem.getMechaMask(landed.get(0)));
    }
}

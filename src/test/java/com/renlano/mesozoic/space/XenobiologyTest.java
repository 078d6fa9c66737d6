/*
 * Covers the xenobiological serum, the alien boss altar and the Europa drill by calling item and
 * block use directly on body levels. Tests then check CrisprGeneticsSystem trait masks,
 * XenobiologyManager adaptation, boss persistent-data tags, drops and inventories. AT at y 64 is
 * where the altar and the drill are placed and clicked.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.xenobiology.PlanetaryAlienBossManager;
import com.renlano.mesozoic.space.xenobiology.XenobiologyManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** Life on other bodies: the adaptation serum, the alien altar and its loot, the Europa drill. */
class XenobiologyTest {
    static final BlockPos AT = new BlockPos(0, 64, 0);

    @Test
    void theSerumAdaptsACreatureSoTheVacuumNoLongerHurtsIt() {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        SurfaceTest.ground(moon, ModBlocks.LUNAR_REGOLITH.get(), 4);
        // Two dodos stand 5 blocks apart on x over a 9x9 regolith floor on the Moon, and only the
        // one at x -2.5 gets a dose.
        Mob plain = ModEntities.DODO.get().m_20615_(moon);
        plain.m_6027_(2.5, 64, 0.5);
        moon.m_7967_(plain);
        Mob treated = ModEntities.DODO.get().m_20615_(moon);
        treated.m_6027_(-2.5, 64, 0.5);
        moon.m_7967_(treated);
        ServerPlayer vet = TestWorld.player(moon, "vet");
        ItemStack serum = new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get(), 2);
        vet.m_21008_(InteractionHand.MAIN_HAND, serum);

        // The dose is applied by calling the item's entity interaction directly. The 2-item stack
        // must fall to 1, and the treated dodo must carry ALL_TRAITS_MASK and count as
        // astro-adapted.
        serum.m_41720_().m_6880_(serum, vet, treated, InteractionHand.MAIN_HAND);
        // Health is read after the dose, so the check allows the treated dodo no loss over the
        // next 40 ticks, while the untreated one must lose health.
        float dosed = treated.m_21223_();
        TestWorld.tick(40);

        assertTrue(XenobiologyManager.isAstroAdapted(treated));
        assertEquals(CrisprGeneticsSystem.ALL_TRAITS_MASK, CrisprGeneticsSystem.getTraitMask(treated));
        assertEquals(1, serum.m_41613_());
        assertTrue(treated.m_21223_() >= dosed);
        assertTrue(plain.m_21223_() < plain.m_21233_());
    }

    @Test
    void aSneakUsePicksOneTraitWhichIsAllTheNextDoseAdds() {
        ServerLevel level = TestWorld.level();
        ServerPlayer vet = TestWorld.player(level, "picker");
        ItemStack serum = new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get());
        vet.m_21008_(InteractionHand.MAIN_HAND, serum);
        vet.m_20260_(true);
        // A sneaking use with no target chooses a trait. The following dose must then set exactly
        // the first CrisprTrait's mask and nothing else.
        serum.m_41720_().m_7203_(level, vet, InteractionHand.MAIN_HAND);
        Mob dodo = ModEntities.DODO.get().m_20615_(level);
        level.m_7967_(dodo);

        serum.m_41720_().m_6880_(serum, vet, dodo, InteractionHand.MAIN_HAND);

        assertEquals(CrisprGeneticsSystem.CrisprTrait.values()[0].mask, CrisprGeneticsSystem.getTraitMask(dodo));
    }

    @Test
    void theAltarWakesTheBodysBossWhoseDeathDropsItsTreasure() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        mars.m_7731_(AT, ModBlocks.ALIEN_BOSS_ALTAR.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(mars, "challenger");
        player.m_150110_().f_35937_ = true;
        RocketTest.useOn(player, AT, ItemStack.f_41583_);
        // Exactly one mob may lie within 3 blocks of the altar after the click, and on Mars its
        // TAG_ALIEN_TIER must be 3.
        List<Mob> spawned = mars.m_45976_(Mob.class, new AABB(AT).m_82400_(3));
        assertEquals(1, spawned.size());
        Mob boss = spawned.get(0);
        assertEquals(3, boss.getPersistentData().m_128451_(PlanetaryAlienBossManager.TAG_ALIEN_TIER));

        boss.m_21153_(boss.m_21233_() * 0.5F);
        // Health is set to half the maximum, and one tick must move the boss to phase 2.
        TestWorld.tick(1);
        assertEquals(2, boss.getPersistentData().m_128451_(PlanetaryAlienBossManager.TAG_ALIEN_PHASE));

        // A 10000-point hit from the player must kill the boss, and an antimatter containment cell
        // must be among the items within 4 blocks of the altar.
        boss.m_6469_(mars.m_269111_().m_269075_(player), 10000.0F);
        assertTrue(mars.m_45976_(ItemEntity.class, new AABB(AT).m_82400_(4)).stream()
                .anyMatch(e -> e.m_32055_().m_150930_(ModItems.ANTIMATTER_CONTAINMENT_CELL.get())));
    }

    @Test
    void theEuropaDrillMeltsTheIceToTheOceanAndBringsUpLife() {
        ServerLevel europa = SpaceLevels.body(SolarBodyProfile.EUROPA);
        // Fills x 0, z 0 from y 20 to 63 with f_50354_, 44 blocks, before the drill is set on top
        // at y 64.
        for (int y = 20; y < 64; y++) {
            europa.m_7731_(new BlockPos(0, y, 0), Blocks.f_50354_.m_49966_(), 3);
        }
        europa.m_7731_(AT, ModBlocks.EUROPA_THERMAL_DRILL.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(europa, "driller");

        // One click must clear y 30, leave f_49990_ at y 22 near the column's foot, and give the
        // player both a living fossil and a xenobiological sample.
        RocketTest.useOn(player, AT, ItemStack.f_41583_);

        assertTrue(europa.m_8055_(new BlockPos(0, 30, 0)).m_60795_());
        assertTrue(europa.m_8055_(new BlockPos(0, 22, 0)).m_60713_(Blocks.f_49990_));
        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.EUROPA_LIVING_FOSSIL.get())));
        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.XENOBIOLOGICAL_SAMPLE.get())));
    }
}

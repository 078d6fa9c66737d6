/*
 * Checks the tyrannosaurus hunt: prey small enough is seized, held at the mouth and eaten, while
 * prey too big to carry is bitten where it stands. Each test spawns the rex at the origin and its
 * prey three blocks along z, sets the prey as the target and advances the shared tick clock.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.TyrannosaurusEntity;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** The tyrannosaurus' hunt: turn, bite, carry small prey in its jaws and eat it. */
class TyrannosaurusTest {

    /**
     * The watching player stands at 30, 30, well away from the size-8 floor where the hunt takes
     * place.
     */
    private static ServerLevel ground() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        TestWorld.player(level, "Watcher").m_6034_(30.0D, Fauna.FLOOR_Y + 1, 30.0D);
        return level;
    }

    @Test
    void rexSeizesADodoCarriesItAtItsMouthAndEatsIt() {
        ServerLevel level = ground();
        TyrannosaurusEntity rex = Fauna.spawn(level, ModEntities.TYRANNOSAURUS.get(), 0, 0);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 0, 3);
        // Health starts at 40 so the gain from eating shows: it ends at 56, a gain of 16.
        rex.m_21153_(40.0F);
        rex.m_6710_(dodo);

        // Waits at most 80 ticks for the dodo to be seized; after that its vehicle is the rex.
        for (int i = 0; i < 80 && dodo.m_20202_() != rex; i++) {
            TestWorld.tick(1);
        }
        assertSame(rex, dodo.m_20202_());
        assertEquals(TyrannosaurusEntity.ATTACK, rex.getAction());
        // After 20 ticks of ATTACK with the prey in its jaws, the rex moves on to EAT.
        TestWorld.tick(20);
        assertEquals(TyrannosaurusEntity.EAT, rex.getAction());
        // Carried prey hangs by its middle at the mouth, which the eat clip lowers toward the ground.
        Vec3 mouth = rex.mouthPosition(0.0F);
        assertEquals(mouth.f_82480_ - dodo.m_20206_() * 0.5D, dodo.m_20186_(), 1e-6);
        // A mouth height under 3.6 above the rex's feet is the test's sign that the eat clip has
        // lowered it.
        assertTrue(mouth.f_82480_ < rex.m_20186_() + 3.6D);

        // 100 more ticks finish the meal. The dodo is removed, the rex carries nothing, health has
        // risen from 40 to 56, and the action is back to IDLE.
        TestWorld.tick(100);

        assertTrue(dodo.m_213877_());
        assertFalse(rex.m_20160_());
        assertEquals(56.0F, rex.m_21223_(), 1e-3F);
        assertEquals(TyrannosaurusEntity.IDLE, rex.getAction());
    }

    @Test
    void preyTooBigToCarryIsBittenWhereItStands() {
        ServerLevel level = ground();
        TyrannosaurusEntity rex = Fauna.spawn(level, ModEntities.TYRANNOSAURUS.get(), 0, 0);
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 3);
        float health = mammoth.m_21223_();
        rex.m_6710_(mammoth);

        // After 60 ticks the mammoth has lost health but never became a passenger.
        TestWorld.tick(60);

        assertFalse(mammoth.m_20159_());
        assertTrue(mammoth.m_21223_() < health);
    }
}

package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.TriceratopsEntity;
import com.renlano.mesozoic.TriceratopsEntity.ImpaleState;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The triceratops' horns: impaling, lifting and throwing what it can carry, ramming what it can't. */
class TriceratopsTest {

    private static ServerLevel ground() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 12);
        TestWorld.player(level, "Watcher").m_6034_(30.0D, Fauna.FLOOR_Y + 1, 30.0D);
        return level;
    }

    private static void waitFor(TriceratopsEntity trike, ImpaleState state) {
        for (int i = 0; i < 200 && trike.getImpaleState() != state; i++) {
            TestWorld.tick(1);
        }
        assertEquals(state, trike.getImpaleState());
    }

    @Test
    void triceratopsImpalesADodoOnItsHornsLiftsItAndThrowsIt() {
        ServerLevel level = ground();
        TriceratopsEntity trike = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 0, 3);
        dodo.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        dodo.m_21153_(100.0F);
        // Standing firm, it isn't knocked out of the horns' reach by a plain bite first.
        dodo.m_21051_(Attributes.f_22278_).m_22100_(1.0D);
        trike.m_6710_(dodo);

        // While the horns are busy no other attack runs: the thrust strikes for 15, the throw for 5.
        waitFor(trike, ImpaleState.THRUST);
        float health = dodo.m_21223_();
        waitFor(trike, ImpaleState.IMPALED);
        assertEquals(health - 15.0F, dodo.m_21223_(), 1e-3F);
        waitFor(trike, ImpaleState.LIFT);
        TestWorld.tick(1);
        // Held at the horn point 2.5 ahead of the body, lifted 1 + 1.5 above the feet.
        float yaw = (float) Math.toRadians(-trike.f_20883_);
        assertEquals(trike.m_20185_() + Math.sin(yaw) * 2.5D, dodo.m_20185_(), 1e-6);
        assertEquals(trike.m_20189_() + Math.cos(yaw) * 2.5D, dodo.m_20189_(), 1e-6);
        assertEquals(trike.m_20186_() + 2.5D, dodo.m_20186_(), 1e-6);

        waitFor(trike, ImpaleState.RELEASE);
        assertEquals(health - 20.0F, dodo.m_21223_(), 1e-3F);
        assertTrue(dodo.m_20184_().f_82480_ > 0.0D);
    }

    @Test
    void aMammothIsTooHeavyToImpaleAndIsOnlyKnockedBack() {
        ServerLevel level = ground();
        TriceratopsEntity trike = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0);
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 3);
        trike.m_6710_(mammoth);

        waitFor(trike, ImpaleState.THRUST);
        float health = mammoth.m_21223_();
        waitFor(trike, ImpaleState.RELEASE);

        assertEquals(health - 15.0F, mammoth.m_21223_(), 1e-3F);
        assertEquals(TriceratopsEntity.SizeClass.HEAVY, TriceratopsEntity.classifySize(mammoth));
    }

    @Test
    void aDistantTargetIsChargedDownAndRammed() {
        ServerLevel level = ground();
        TriceratopsEntity trike = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0);
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 10);
        float health = mammoth.m_21223_();
        trike.m_6710_(mammoth);

        for (int i = 0; i < 300 && mammoth.m_21223_() == health; i++) {
            TestWorld.tick(1);
        }

        // The charge closes the gap at 0.8 a tick; then the ram (20) or, once close, the horns (15) strike.
        assertTrue(trike.m_20189_() > 4.0D);
        assertTrue(mammoth.m_21223_() == health - 20.0F || mammoth.m_21223_() == health - 15.0F);
    }
}

/*
 * Drives the twilight adventure through events and ticks. Sneak-using the companion whistle cycles
 * the active GlimmerSpirit, and the REX spirit grants strength and a burning bonus hit with a
 * cooldown. Killing the temporal warden brings the victory message, and the calibration coil
 * applies effects around the user and then goes on cooldown.
 */
package com.renlano.mesozoic.adventure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.adventure.AntarchyTwilightSystem.GlimmerSpirit;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class AntarchyTwilightSystemTest {

    private static boolean use(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // EVENT_BUS.post returns true when a listener cancels the event, so a true result means a
        // handler took over the item use.
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }

    @Test
    void sneakUsingTheWhistleTunesTheGlimmerSpiritsInTurnAndTheSpiritEmpowersThePlayer() {
        ServerPlayer player = Play.op("Shaman");
        // Sneaking is set before any use, as tuning the spirits requires.
        player.m_20260_(true);

        assertTrue(use(player, new ItemStack(ModItems.COMPANION_WHISTLE.get())));
        assertEquals(GlimmerSpirit.REX, AntarchyTwilightSystem.getActiveGlimmer(player));
        for (int i = 0; i < 4; i++) use(player, new ItemStack(ModItems.COMPANION_WHISTLE.get()));
        assertEquals(GlimmerSpirit.VELOCIRAPTOR, AntarchyTwilightSystem.getActiveGlimmer(player));
        use(player, new ItemStack(ModItems.COMPANION_WHISTLE.get()));
        // From REX, four more uses reach VELOCIRAPTOR and a fifth returns to REX rather than to no
        // spirit.
        assertEquals(GlimmerSpirit.REX, AntarchyTwilightSystem.getActiveGlimmer(player), "wraps past none");

        TestWorld.tick(40);
        assertTrue(player.m_21023_(MobEffects.f_19600_), "the Rex spirit's strength");
    }

    @Test
    void theRexSpiritsBlowBurnsAndHitsHarderOnceEveryFourSeconds() {
        ServerPlayer player = Play.op("Firebrand");
        // Writing the spirit's id straight into persistent data skips the whistle.
        player.getPersistentData().m_128405_("MesozoicGlimmerSpirit", GlimmerSpirit.REX.id);
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 1.5, 64, 0.5);
        TestWorld.tick(1);
        float health = raptor.m_21223_();

        raptor.m_6469_(raptor.m_269291_().m_269075_(player), 4.0F);
        // A 4.0 hit costs 5.0 health, one point more than was dealt, and sets the raptor on fire.
        assertEquals(health - 5.0F, raptor.m_21223_(), 1.0E-4);
        assertTrue(raptor.m_6060_());

        // Zeroing f_19802_ lets the second hit register at once; it removes only 4.0 more, for a
        // total loss of 9.0, because the bonus is still cooling down.
        raptor.f_19802_ = 0;
        raptor.m_6469_(raptor.m_269291_().m_269075_(player), 4.0F);
        assertEquals(health - 9.0F, raptor.m_21223_(), 1.0E-4, "no bonus within the cooldown");
    }

    @Test
    void slayingTheTemporalWardenGivesThePlayerTheSupremeVictory() {
        ServerPlayer player = Play.op("Champion");
        LivingEntity warden = ModEntities.TEMPORAL_WARDEN.get().m_20615_(player.m_284548_());
        warden.m_20084_(new UUID(0L, 19L));
        warden.m_6034_(30.5, 64, 0.5);
        player.m_284548_().m_7967_(warden);
        for (int phase = 0; phase < 3; phase++) {
            // Three rounds each wait 42 ticks and then deal 10000 damage; after them the warden
            // must be dead and the victory message said.
            TestWorld.tick(42);
            warden.m_6469_(warden.m_269291_().m_269075_(player), 10000.0F);
        }

        assertTrue(warden.m_21224_());
        assertTrue(Play.said(player).contains("VITÓRIA SUPREMA"));
    }

    @Test
    void theCalibrationCoilSlowsEverythingAroundTheUser() {
        ServerPlayer player = Play.op("Timekeeper");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 6.5, 64, 0.5);
        ItemStack coil = new ItemStack(ModItems.TEMPORAL_CALIBRATION_COIL.get());

        use(player, coil);

        // The raptor 6.5 blocks out gets f_19597_, the user gets f_19596_, and the coil's item
        // lands on the player's cooldown list.
        assertTrue(raptor.m_21023_(MobEffects.f_19597_));
        assertTrue(player.m_21023_(MobEffects.f_19596_));
        assertTrue(player.m_36335_().m_41519_(coil.m_41720_()));
    }
}

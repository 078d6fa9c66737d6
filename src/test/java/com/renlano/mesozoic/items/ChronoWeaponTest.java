/*
 * Fires the mod's chrono weapons on a test server and checks ammunition, projectiles, knockback
 * and energy. Fire and reload requests go through the mod network channel with a local player set,
 * so each packet is handled as coming from that player. The teardown clears that player so the
 * next test does not inherit the sender. The loaded helper arms a player and waits out the reload
 * before a test fires, while the disassembler test charges the tool and switches its modes through
 * item use directly.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;
import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.network.M4IFirePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class ChronoWeaponTest {

    @AfterEach
    void noLocalClient() {
        // Without this reset, packets sent in a later test would still be handled as coming from a
        // player of this one.
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    /** Reloads the held weapon through the reload key and waits the weapon's reload time. */
    private static ServerPlayer loaded(ServerLevel level, Item weapon) {
        // The player stands at (0.5, 0.5), and sixteen cartridges are added to its inventory as
        // reload stock.
        ServerPlayer player = Floors.standing(level, "Chrono", 0.5, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(weapon));
        player.m_150109_().m_36054_(new ItemStack(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get(), 16));
        // The local player has to be set before sendToServer so that the reload packet has a
        // sender.
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(M4IFirePacket.RELOAD_SIGNAL));
        // The wait is read from the weapon's own archetype, so it matches each weapon's reload
        // time; the cast throws if an item that is not a chrono weapon is passed.
        TestWorld.tick(((AdvancedChronoWeaponItem) weapon).archetype.reloadTicks);
        return player;
    }

    @Test
    void thePistolReloadsFromCartridgesAndFiresAShot() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        AdvancedChronoWeaponItem pistol = (AdvancedChronoWeaponItem) ModItems.CHRONO_PLASMA_PISTOL.get();
        ServerPlayer player = loaded(level, pistol);
        ItemStack gun = player.m_21205_();
        assertEquals(pistol.archetype.magazine, pistol.rounds(gun));

        // The two packets with codes 5 and then 6 are expected together to spend one round and
        // produce exactly one IsotopeRifleProjectile.
        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(5));
        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(6));

        assertEquals(pistol.archetype.magazine - 1, pistol.rounds(gun));
        assertEquals(1, Find.all(level, IsotopeRifleProjectile.class).size());
    }

    @Test
    void theSingularityCannonPullsAndHurtsWhatIsNearItsVortex() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // The triceratops is spawned ahead of the player before the cannon is loaded, so it is
        // already in place when the single shot with code 0 arrives.
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        ServerPlayer player = loaded(level, ModItems.SINGULARITY_CANNON.get());
        float full = animal.m_21223_();

        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(0));

        assertTrue(animal.m_21223_() < full);
        // A positive z velocity shows the pull, so the vortex is expected ahead of the player
        // along +z.
        assertTrue(animal.m_20184_().f_82481_ > 0, "pulled toward the vortex 12 blocks ahead");
    }

    @Test
    void theDisassemblersAntarchyRayThrowsBackWhatIsAheadAndSpendsItsCharge() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item tool = ModItems.CHRONO_DISASSEMBLER.get();
        ServerPlayer player = WeaponsTest.shooter(level, tool);
        ItemStack held = player.m_21205_();
        // The tool is given 8,000 FE through its Forge energy capability, and orElseThrow fails
        // the test if the stack has no such capability.
        held.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY, null)
                .orElseThrow(IllegalStateException::new).receiveEnergy(8_000, false);
        // While sneaking, each use advances the mode by one, so ANTARCHY_RAY.ordinal() uses from
        // the first mode land on that mode, which the assert then checks.
        player.m_20260_(true);
        for (int i = 0; i < com.renlano.mesozoic.item.ChronoDisassemblerItem.Mode.ANTARCHY_RAY.ordinal(); i++) {
            tool.m_7203_(level, player, InteractionHand.MAIN_HAND);
        }
        assertEquals(com.renlano.mesozoic.item.ChronoDisassemblerItem.Mode.ANTARCHY_RAY,
                com.renlano.mesozoic.item.ChronoDisassemblerItem.mode(held));
        // Sneaking is turned off so that the next use fires instead of switching modes.
        player.m_20260_(false);

        tool.m_7203_(level, player, InteractionHand.MAIN_HAND);

        assertTrue(animal.m_21023_(net.minecraft.world.effect.MobEffects.f_19620_));
        assertTrue(animal.m_20184_().f_82481_ > 0.5);
        // One ray costs 1,500 FE, so 8,000 − 1,500 = 6,500 must remain stored in the stack.
        assertEquals(8_000 - 1_500, com.renlano.mesozoic.item.PoweredEquipmentEnergy.stored(held,
                com.renlano.mesozoic.item.ChronoDisassemblerItem.CAPACITY));
    }
}

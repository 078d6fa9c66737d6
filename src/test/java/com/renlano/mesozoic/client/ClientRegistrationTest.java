/*
 * Starts a client the way the client start does, posts the registration events on the mod event
 * bus, and checks that each registered menu, entity, key and tinted item got its client part. Each
 * test calls client() first, so the world and the client launcher are running before it reads or
 * posts anything.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.TestWorld;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

/** What the client setup registers, as the client start posts its events. */
class ClientRegistrationTest {

    /**
     * The world has to start before the client launcher, and each test calls this before it posts
     * its event.
     */
    private static StandInLauncher client() {
        TestWorld.start();
        return StandInLauncher.start(Dist.CLIENT);
    }

    @Test
    void everyMenuTypeHasItsScreen() {
        client();
        // The ids of all menu types without a screen are collected, so a failure names every
        // missing one at once.
        List<String> missing = ModMenuTypes.MENUS.getEntries().stream()
                .filter(menu -> MenuScreens.getConstructor((MenuType<?>) menu.get()) == null)
                .map(menu -> menu.getId().toString()).collect(Collectors.toList());
        assertEquals(List.of(), missing);
    }

    @Test
    void everyEntityTypeHasItsRenderer() {
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        // The renderers event is posted on the mod bus, so a renderer counts only if the client
        // setup's listener added it.
        client().context.getModEventBus().post(renderers);
        List<String> missing = ModEntities.ENTITY_TYPES.getEntries().stream()
                .filter(type -> !renderers.getEntityRenderers().containsKey((EntityType<?>) type.get()))
                .map(type -> type.getId().toString()).collect(Collectors.toList());
        assertEquals(List.of(), missing);
    }

    @Test
    void dnaVialsAreTintedBySpeciesAndTheHuntEggsByTheirTwoColours() {
        RegisterColorHandlersEvent.Item colors = new RegisterColorHandlersEvent.Item();
        client().context.getModEventBus().post(colors);
        DinosaurSpecies[] all = DinosaurSpecies.values();

        // Species 0 and 1 must differ in the vial's first layer, while species 0 and 8 must share
        // a tint.
        assertNotEquals(tint(colors, all[0].dna(), 0), tint(colors, all[1].dna(), 0));
        assertEquals(tint(colors, all[0].dna(), 0), tint(colors, all[8].dna(), 0));
        assertEquals(0x65503b, tint(colors, ModItems.RAZORJAW_SPAWN_EGG.get(), 0));
        assertEquals(0xa57c53, tint(colors, ModItems.RAZORJAW_SPAWN_EGG.get(), 1));
        // Layer 2 of the egg is not tinted, which the handler reports as -1.
        assertEquals(-1, tint(colors, ModItems.RAZORJAW_SPAWN_EGG.get(), 2));
    }

    private static int tint(RegisterColorHandlersEvent.Item colors, Item item, int layer) {
        return colors.getColors().get(item).getColor(new ItemStack(item), layer);
    }

    @Test
    void everyKeyOfTheModIsRegisteredOnceForTheControlsScreen() throws IllegalAccessException {
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        client().context.getModEventBus().post(keys);
        // The five classes are the owners of the mod's keys; each public static KeyMapping field
        // in them is checked.
        for (Class<?> owner : List.of(MesozoicKeyMappings.class, SuperSoldierKeybinds.class, SuitPowerClient.class,
                FieldUTVClientEvents.class, com.renlano.mesozoic.space.suit.equipment.EvaEquipmentClientEvents.class)) {
            for (java.lang.reflect.Field field : owner.getFields()) {
                if (field.getType() == KeyMapping.class && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    // A static field is read with a null receiver.
                    Object key = field.get(null);
                    // Keys are compared by identity, so a key registered twice or never fails, and
                    // the message names the owner and the field.
                    assertEquals(1, keys.getMappings().stream().filter(k -> k == key).count(), owner.getSimpleName() + "." + field.getName());
                }
            }
        }
    }
}

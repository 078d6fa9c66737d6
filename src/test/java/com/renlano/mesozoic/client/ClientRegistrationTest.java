package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.TestWorld;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

/** What the client setup registers, as the client start posts its events. */
class ClientRegistrationTest {

    private static StandInLauncher client() {
        TestWorld.start();
        return StandInLauncher.start(Dist.CLIENT);
    }

    @Test
    void everyMenuTypeHasItsScreen() {
        client();
        List<String> missing = ModMenuTypes.MENUS.getEntries().stream()
                .filter(menu -> MenuScreens.getConstructor((MenuType<?>) menu.get()) == null)
                .map(menu -> menu.getId().toString()).collect(Collectors.toList());
        assertEquals(List.of(), missing);
    }

    @Test
    void everyEntityTypeHasItsRenderer() {
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        client().context.getModEventBus().post(renderers);
        List<String> missing = ModEntities.ENTITY_TYPES.getEntries().stream()
                .filter(type -> !renderers.getEntityRenderers().containsKey((EntityType<?>) type.get()))
                .map(type -> type.getId().toString()).collect(Collectors.toList());
        assertEquals(List.of(), missing);
    }
}

package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.AnimalTagEntity;
import com.renlano.mesozoic.item.FlashGrenadeEntity;
import com.renlano.mesozoic.item.SmokeGrenadeEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class ThrowablesTest {

    private static ServerPlayer throwFrom(ServerLevel level, Item item) {
        ServerPlayer player = TestWorld.player(level, "Thrower");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, 4));
        item.m_7203_(level, player, InteractionHand.MAIN_HAND);
        return player;
    }

    @Test
    void usingEachThrowableThrowsItsProjectileAndSpendsOne() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer flash = throwFrom(level, ModItems.FLASH_GRENADE_ITEM.get());
        throwFrom(level, ModItems.SMOKE_GRENADE_ITEM.get());
        throwFrom(level, ModItems.ANIMAL_TAG_ITEM.get());

        assertEquals(1, Find.all(level, FlashGrenadeEntity.class).size());
        assertEquals(1, Find.all(level, SmokeGrenadeEntity.class).size());
        assertEquals(1, Find.all(level, AnimalTagEntity.class).size());
        assertEquals(3, flash.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertEquals(flash, Find.all(level, FlashGrenadeEntity.class).get(0).m_19749_());
    }
}

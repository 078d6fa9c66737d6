/*
 * Exercises hand-held field gear, from scanners and containers to food, medicine and worn packs,
 * by calling the items' use methods directly on a test player. Each test starts the world and gets
 * its player through holding, which defers to WeaponsTest.shooter. Several tests also place an
 * animal with WeaponsTest.animalAhead. Outcomes are read from the player's chat through Play.said,
 * from NBT on the held stack or the player, and from the animal's health, status and sedation.
 * Container tests open a ChestMenu, edit a slot and close it, then inspect the stack's Items list,
 * so their checks read what closing left in the stack.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.survival.ArkVitals;
import com.renlano.mesozoic.item.WaterskinItem;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

class FieldGearTest {

    /**
     * Returns WeaponsTest.shooter's player as it is, so any change to that helper's setup changes
     * every test in this class.
     */
    private static ServerPlayer holding(ServerLevel level, Item item) {
        ServerPlayer player = WeaponsTest.shooter(level, item);
        return player;
    }

    @Test
    void scannerReportsTheAnimalItLooksAt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.WOOLLY_MAMMOTH, false);
        Item scanner = ModItems.HANDHELD_SCANNER.get();
        ServerPlayer player = holding(level, scanner);

        scanner.m_7203_(level, player, InteractionHand.MAIN_HAND);

        // The expected first line prints health and maximum health with one decimal, so a health
        // of 12.5 out of 20 reads 12.5/20.0, and %% yields the literal percent after a sedation of
        // 0. The full chat is passed as the failure message.
        assertTrue(Play.said(player).startsWith(String.format("Mamute-lanoso — Vida: %.1f/%.1f — Sedação: 0%%\n",
                animal.m_21223_(), animal.m_21233_())), Play.said(player));
        // The scan is also kept in the player's persistent data under MesozoicLastScan, with the
        // species id as a string and the health as a float.
        CompoundTag scan = player.getPersistentData().m_128469_("MesozoicLastScan");
        assertEquals("mesozoic:woolly_mammoth", scan.m_128461_("Species"));
        assertEquals(animal.m_21223_(), scan.m_128457_("Health"));
        assertTrue(player.m_36335_().m_41519_(scanner));
    }

    @Test
    void scannerWithNothingAheadSaysSo() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item scanner = ModItems.HANDHELD_SCANNER.get();
        ServerPlayer player = holding(level, scanner);

        scanner.m_7203_(level, player, InteractionHand.MAIN_HAND);

        // With no animal placed, the whole chat must be exactly the one line saying that no animal
        // is in the scanner's sights.
        assertEquals("Nenhum animal na mira do scanner.\n", Play.said(player));
    }

    @Test
    void cryogenicContainerOpensAndKeepsSamplesInTheStack() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item box = ModItems.CRYOGENIC_CONTAINER.get();
        ServerPlayer player = holding(level, box);
        ItemStack held = player.m_21205_();

        box.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // assertInstanceOf both checks the open menu and returns it, so the slot edit below goes
        // to the container the box opened.
        ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
        menu.m_38853_(0).m_5852_(new ItemStack(ModItems.TRICERATOPS_EGG_SPAWN.get()));
        player.m_6915_();

        // Reopening the same box must show the egg again in slot 0, so the contents travel with
        // the item and not with the menu.
        box.m_7203_(level, player, InteractionHand.MAIN_HAND);
        ChestMenu again = assertInstanceOf(ChestMenu.class, player.f_36096_);
        assertEquals(ModItems.TRICERATOPS_EGG_SPAWN.get(), again.m_38853_(0).m_7993_().m_41720_());
        // Type 10 is the NBT compound id, so this reads the held stack's Items list of compound
        // entries; one stored egg gives a size of 1.
        assertEquals(1, held.m_41783_().m_128437_("Items", 10).size());
    }

    @Test
    void theCryogenicContainerAndTheSampleCaseRefuseThemselvesButTakeSamples() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // Both container items go through the same checks, and the item's toString labels any
        // failure.
        for (Item box : new Item[] {ModItems.CRYOGENIC_CONTAINER.get(), ModItems.SCIENTIFIC_SAMPLE_CASE.get()}) {
            ServerPlayer player = holding(level, box);
            // The egg goes into inventory slot 1, beside the box.
            player.m_150109_().m_6836_(1, new ItemStack(ModItems.TRICERATOPS_EGG_SPAWN.get()));
            box.m_7203_(level, player, InteractionHand.MAIN_HAND);
            ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
            // The chest menu ends with nine hotbar slots, so size minus 9 is the index of the
            // first of them, where the box is expected, and hotbar + 1 holds the egg.
            int hotbar = menu.f_38839_.size() - 9;

            // Moving the box's own slot must leave it in hand, while moving the egg's slot must
            // land the egg in container slot 0.
            menu.m_7648_(player, hotbar);
            menu.m_7648_(player, hotbar + 1);

            assertEquals(box, player.m_21205_().m_41720_(), box.toString());
            assertEquals(ModItems.TRICERATOPS_EGG_SPAWN.get(), menu.m_38853_(0).m_7993_().m_41720_());
            // Closing before the next item lets each pass of the loop open a fresh menu.
            player.m_6915_();
        }
    }

    @Test
    void waterskinFillsAtWaterAndEachDrinkQuenches() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        WaterskinItem skin = (WaterskinItem) ModItems.WATERSKIN.get();
        ServerPlayer player = holding(level, skin);
        // Pitch 60 tilts the view down toward the block one ahead of and one below the feet, (0,
        // -1, 1), where water is placed next.
        player.m_7678_(0.5, 0, 0.5, 0, 60);
        ItemStack held = player.m_21205_();

        skin.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertFalse(player.m_6117_(), "an empty skin doesn't start drinking");

        // Flag 3 is the usual block update plus client notice. With water in sight, the same use
        // fills the skin to its maximum sips instead of starting a drink.
        level.m_7731_(new BlockPos(0, -1, 1), Blocks.f_49990_.m_49966_(), 3);
        skin.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertEquals(skin.getMaxSips(), WaterskinItem.getSips(held));

        // The water is replaced before drinking, so the next use cannot refill the skin.
        level.m_7731_(new BlockPos(0, -1, 1), Blocks.f_50016_.m_49966_(), 3);
        // Thirst is set to 50 in the raw vitals tag so that the gain from one sip can be measured.
        ArkVitals.raw(player).m_128350_("Thirst", 50f);
        skin.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.m_6117_());
        // Calling the finish step directly completes the drink without ticking through its
        // duration.
        skin.m_5922_(held, level, player);

        assertEquals(skin.getMaxSips() - 1, WaterskinItem.getSips(held));
        // One sip takes one from the count and raises thirst from 50 to 85, a gain of 35.
        assertEquals(85f, ArkVitals.raw(player).m_128457_("Thirst"));
    }

    @Test
    void towCableTakesOnlyASubduedAnimal() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item cable = ModItems.TOW_CABLE.get();
        ServerPlayer player = holding(level, cable);
        ItemStack held = player.m_21205_();

        // An animal that is not restrained is refused with FAIL, and the cable stack gets no tag
        // at all.
        assertEquals(InteractionResult.FAIL, cable.m_6880_(held, player, animal, InteractionHand.MAIN_HAND));
        assertFalse(held.m_41782_());

        ((Dinosaur) animal).biology().applyStatus(AnimalStatus.RESTRAINED, 100);
        // Once the animal is RESTRAINED for 100, the cable succeeds and stores the animal's UUID
        // as AttachedEntity on the held stack.
        assertEquals(InteractionResult.SUCCESS, cable.m_6880_(held, player, animal, InteractionHand.MAIN_HAND));
        assertEquals(animal.m_20148_(), held.m_41783_().m_128342_("AttachedEntity"));
    }

    @Test
    void portableIncubatorWarmsTheEggsItCarriesAtDoubleSpeed() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item incubator = ModItems.PORTABLE_INCUBATOR.get();
        ServerPlayer player = holding(level, incubator);
        ItemStack held = player.m_21205_();
        incubator.m_7203_(level, player, InteractionHand.MAIN_HAND);
        ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
        menu.m_38853_(0).m_5852_(new ItemStack(ModItems.TRICERATOPS_EGG_ITEM.get()));
        player.m_6915_();

        // Ticks up to the next multiple of 20 of the level time and then 100 more; from time 7
        // that is 13 + 100 = 113 ticks, ending at 120.
        TestWorld.tick(20 - (int) (level.m_46467_() % 20) + 100);

        // The egg's progress sits in its stack tag under BlockEntityTag. A value of 200 after the
        // 100 aligned ticks is twice the tick count, matching the double speed in the test name.
        CompoundTag egg = held.m_41783_().m_128437_("Items", 10).m_128728_(0);
        assertEquals(200, egg.m_128469_("tag").m_128469_("BlockEntityTag").m_128451_("IncubationProgress"));
    }

    @Test
    void theIncubatorsMenuClosesOnceTheIncubatorIsDropped() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item incubator = ModItems.PORTABLE_INCUBATOR.get();
        ServerPlayer player = holding(level, incubator);
        incubator.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // The selected stack is taken out of the inventory and thrown, so the incubator is no
        // longer held while its menu is still open.
        player.m_36176_(player.m_150109_().m_8016_(player.m_150109_().f_35977_), false);

        // One tick gives the server its chance to see the loss and close the menu.
        TestWorld.tick(1);

        assertFalse(player.f_36096_ instanceof ChestMenu);
    }

    @Test
    void theMedkitHealsAFifthAndClearsDisorientation() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.WOOLLY_MAMMOTH, false);
        Item medkit = ModItems.VETERINARY_MEDKIT.get();
        ServerPlayer player = holding(level, medkit);
        Dinosaur patient = (Dinosaur) animal;
        // Health 10, a disorientation of 200 and a sedation of 30 set the baseline the medkit must
        // change.
        animal.m_21153_(10f);
        patient.biology().applyStatus(AnimalStatus.DISORIENTED, 200);
        patient.biology().addSedation(30);

        medkit.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);

        // Healing adds a fifth of maximum health, so with a maximum of 40 the mammoth goes from 10
        // to 18. Sedation falls from 30 to 10, and the medkit stack records 1 afterwards.
        assertEquals(10f + animal.m_21233_() * 0.2f, animal.m_21223_(), 1e-3);
        assertFalse(patient.biology().hasStatus(AnimalStatus.DISORIENTED));
        assertEquals(10.0, patient.biology().sedation(), 1e-6);
        assertEquals(1, player.m_21205_().m_41773_());
    }

    @Test
    void theRexBurgerStrengthensTheEaterAndItsRoarHurtsMonstersAround() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item burger = ModItems.TREX_BURGER.get();
        ServerPlayer player = holding(level, burger);
        Mob monster = com.renlano.mesozoic.ModEntities.FAILURESAURUS.get().m_20615_(level);
        // The monster stands at (0.5, 0, 4.5), four blocks south of the origin.
        monster.m_6034_(0.5, 0, 4.5);
        level.m_7967_(monster);
        float full = monster.m_21223_();

        // Only the finish-eating step is called, and that step alone must give the eater the
        // effect and hurt the monster.
        burger.m_5922_(player.m_21205_(), level, player);

        assertTrue(player.m_21023_(net.minecraft.world.effect.MobEffects.f_19600_));
        assertTrue(monster.m_21223_() < full);
    }

    @Test
    void aLivingSampleIsDrawnFromASubduedAnimalOnceInFiveMinutes() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.WOOLLY_MAMMOTH, false);
        Item kit = ModItems.LIVING_SAMPLE.get();
        ServerPlayer player = holding(level, kit);
        // Three kits let the test see one kit used on success and none used on a refusal.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(kit, 3));
        Dinosaur donor = (Dinosaur) animal;
        // A last sample time of -6000 puts the previous draw 6000 ticks (five minutes at 20 ticks
        // a second) before time 0, so the first attempt can only be refused for lack of sedation.
        donor.biology().setLastSampleTime(-6000L);

        kit.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);
        // The unrestrained animal is refused with a message; the count of 2 after the next success
        // shows this refusal used no kit.
        assertEquals("O animal precisa estar sedado para a coleta.\n", Play.said(player));

        donor.biology().applyStatus(AnimalStatus.RESTRAINED, 200);
        kit.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);
        assertEquals(2, player.m_21205_().m_41613_());
        // The sample is the first inventory stack carrying a tag. It records the animal type's id
        // and an integrity of 0.75.
        CompoundTag sample = player.m_150109_().f_35974_.stream().filter(s -> s.m_41782_()).findFirst().orElseThrow().m_41783_();
        assertEquals(animal.m_6095_().m_20675_(), sample.m_128461_("Species"));
        assertEquals(0.75, sample.m_128459_("Integrity"), 1e-9);

        // A second draw right away falls inside the five minutes, so it is refused and the count
        // stays at 2.
        kit.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);
        assertTrue(Play.said(player).endsWith("Aguarde antes de coletar outra amostra deste animal.\n"));
        assertEquals(2, player.m_21205_().m_41613_());
    }

    @Test
    void theMutagenSerumTurnsAnAnimalTitanicThenTinyAndCyclesBack() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        com.renlano.mesozoic.FaunaEntity animal = (com.renlano.mesozoic.FaunaEntity)
                WeaponsTest.animalAhead(level, DinosaurSpecies.WOOLLY_MAMMOTH, false);
        Item serum = ModItems.CHAOTIC_MUTAGEN_SERUM.get();
        ServerPlayer player = holding(level, serum);

        serum.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);
        // The first dose scales the animal to 1.85 and gives it an effect, and the second dose
        // shrinks it to 0.35.
        assertEquals(1.85f, animal.mutationScaleMultiplier());
        assertTrue(animal.m_21023_(net.minecraft.world.effect.MobEffects.f_19600_));

        serum.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);
        assertEquals(0.35f, animal.mutationScaleMultiplier());

        // Four more doses, six in all, bring the scale back to 1.0.
        for (int i = 0; i < 4; i++) {
            serum.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);
        }
        assertEquals(1.0f, animal.mutationScaleMultiplier());
        // The mask 0x03 << 16 | 1 << 20 covers bits 16, 17 and 20 (0x130000), and all of them must
        // be clear once the cycle is back to normal.
        assertEquals(0, animal.companionFlags() & (0x03 << 16 | 1 << 20));
        assertEquals(1, player.m_21205_().m_41613_());
    }

    @Test
    void theBackpackIsWornByUsingItButNotOverAChestplate() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item backpack = ModItems.EXPEDITION_BACKPACK.get();
        ServerPlayer player = holding(level, backpack);

        // Using the backpack moves it to the chest slot and empties the hand.
        backpack.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertEquals(backpack, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST).m_41720_());
        assertTrue(player.m_21205_().m_41619_());

        // A second backpack used while one is worn stays in hand with a count of 1, and the player
        // is told a backpack is already stored there.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(backpack));
        backpack.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_21205_().m_41613_());
        assertEquals("Já existe uma mochila guardada aqui.\n", Play.said(player));
    }
}

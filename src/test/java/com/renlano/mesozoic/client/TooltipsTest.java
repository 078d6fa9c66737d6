/*
 * Builds tooltips the way the client does and checks their text. A list is seeded with the stack's
 * name, extended by the item's own tooltip method, then passed through Forge's ItemTooltipEvent so
 * listeners can add lines. One test breaks a charged electric smelter and reads the charge on the
 * dropped item. The other syncs survivor data to the client and reads it on the implant's tooltip.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/** Tooltips as the client builds them: the item's own lines, then Forge's tooltip event. */
class TooltipsTest {
    /**
     * This flag always answers false, so tooltips are built in their plain, non-advanced form.
     */
    private static final TooltipFlag FLAG = () -> false;

    private static String tooltip(ClientSide client, ItemStack stack) {
        // The list must be mutable because both the item and the event listeners append to it; the
        // name is its first line.
        List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
        stack.m_41720_().m_7373_(stack, client.level, lines, FLAG);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(client.player, stack, lines, FLAG));
        return String.join("\n", lines.stream().map(Component::getString).toList());
    }

    @Test
    void aBrokenSmeltersItemCarriesItsChargeWhichItsTooltipShows() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Mover");
        BlockPos at = new BlockPos(1, 64, 0);
        level.m_7731_(at, ModBlocks.ELECTRIC_SMELTER.get().m_49966_(), 3);
        ElectricSmelterBlockEntity smelter = (ElectricSmelterBlockEntity) level.m_7702_(at);
        // The energy is received for real, not simulated, and the stored amount is read back
        // rather than assumed. A capacity or insert limit below 4321 therefore cannot skew the
        // expected text.
        smelter.energyStorage.receiveEnergy(4321, false);
        int charge = smelter.energyStorage.getEnergyStored();
        BlockState state = level.m_8055_(at);
        // m_5707_ is called on the block with the player. The dropped stack is then taken from the
        // first item entity in a box grown by one around the position.
        state.m_60734_().m_5707_(level, at, state, player);
        ItemStack dropped = level.m_45976_(ItemEntity.class, new AABB(at).m_82400_(1)).get(0).m_32055_();
        try (ClientSide client = new ClientSide(player)) {
            String shown = tooltip(client, dropped);
            // The expected line shows the stored charge against 100,000, both formatted by
            // MesozoicEnergyFormatter.formatMU.
            assertTrue(shown.contains("§bEnergy: §f" + MesozoicEnergyFormatter.formatMU(charge) + " / "
                    + MesozoicEnergyFormatter.formatMU(100_000)), shown);
            // A fresh smelter item holds no charge and must show its name line only, so no energy
            // line is added for it.
            assertEquals(1, tooltip(client, new ItemStack(ModBlocks.ELECTRIC_SMELTER.get())).lines().count());
        }
    }

    @Test
    void theImplantsTooltipReadsTheSurvivorAsTheServerSyncedIt() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Specimen");
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setAvailableStatPoints(2);
        data.setEngramPoints(9);
        ArkSurvivorData.set(player, data);
        try (ClientSide client = new ClientSide(player)) {
            // The sync is sent inside the try, once the client side exists, because the tooltip
            // reads the survivor data from there.
            ArkEvents.syncSurvivorToClient(player);
            String shown = tooltip(client, new ItemStack(ModItems.SPECIMEN_IMPLANT.get()));
            assertTrue(shown.contains("§7Nível: §a" + data.getSurvivorLevel() + "/" + data.getMaxSurvivorLevel()), shown);
            // The two values set before the sync, 2 stat points and 9 engram points, appear
            // literally in this line.
            assertTrue(shown.contains("§6★ Pontos Disponíveis: §a+2 Atributos §7| §b9 EP"), shown);
        }
    }
}

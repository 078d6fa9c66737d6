/*
 * Shows a fluid tank's contents without any item slots. On the server, the single data entry reads
 * the tank's current amount each time it is asked. On the client, the tank is looked up from the
 * buffer position, and when it is not found, the fluid and petroleum label come from the values
 * that follow in the buffer. fluidName turns these into display text.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public final class FluidTankMenu extends AbstractContainerMenu {

    private final FluidTankBlockEntity tank;
    private final ContainerData data;
    private FluidStack initialFluid = FluidStack.EMPTY;
    private String initialPetroleum = "";

    public FluidTankMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The block entity is null unless it is a FluidTankBlockEntity; the buffer is read in the
        // order position, fluid stack, string, and the last two are read after the three-argument
        // constructor has run.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(buf.m_130135_())
                instanceof FluidTankBlockEntity be ? be : null);
        this.initialFluid = buf.readFluidStack();
        this.initialPetroleum = buf.m_130277_();
    }

    public FluidTankMenu(int id, Inventory inv, FluidTankBlockEntity tank) {
        super(ModMenuTypes.FLUID_TANK_MENU.get(), id);
        this.tank = tank;
        // The client receives the fluid amount through a synced slot; the server reads it from the tank
        this.data = inv.f_35978_.m_9236_().f_46443_
                ? new SimpleContainerData(1) : new ContainerData() {
            @Override public int m_6413_(int i) { return tank == null ? 0 : tank.tank.getFluidAmount(); }
            @Override public void m_8050_(int i, int v) { }
            @Override public int m_6499_() { return 1; }
        };
        m_38884_(this.data);
    }

    /**
     * Clamped to 0 to 32000, the same value capacity() reports, so the shown amount never exceeds
     * capacity.
     */
    public int amount() { return Math.max(0, Math.min(32000, data.m_6413_(0))); }
    public int capacity() { return 32000; }

    /**
     * When the client found the tank, the tank's own state is used instead of the values from the
     * buffer.
     */
    public FluidStack fluid() { return tank == null ? initialFluid : tank.tank.getFluid(); }
    public String petroleum() { return tank == null ? initialPetroleum : tank.storedPetroType; }
    /**
     * Empty fluid gives the tank-empty key. A known petroleum name picks an item translation key,
     * for example "diesel" gives item.mesozoic.diesel_canister. Any other name falls back to the
     * fluid's own display name.
     */
    public static Component fluidName(FluidStack fluid, String petroleum) {
        if (fluid.isEmpty()) return Component.m_237115_("gui.mesozoic.tank.empty");
        String item = switch (petroleum) {
            case "crude_oil" -> "crude_oil_bucket";
            case "Desalted Oil" -> "desalted_oil";
            case "Additivated Gasoline" -> "gasoline_canister";
            case "Sugarcane Biogasoline" -> "biogasoline_canister";
            case "diesel" -> "diesel_canister";
            default -> "";
        };
        return item.isEmpty() ? fluid.getDisplayName()
                : Component.m_237115_("item.mesozoic." + item);
    }

    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    @Override
    public boolean m_6875_(Player player) {
        // False whenever the tank is null, so a client menu that found no tank is never valid.
        // Otherwise the tank must be live, in the player's level, still at its position, and
        // within 64.0 of its centre by m_20275_.
        return tank != null && !tank.m_58901_() && tank.m_58904_() == player.m_9236_()
                && player.m_9236_().m_7702_(tank.m_58899_()) == tank
                && player.m_20275_(tank.m_58899_().m_123341_() + 0.5,
                tank.m_58899_().m_123342_() + 0.5, tank.m_58899_().m_123343_() + 0.5) <= 64.0;
    }
}

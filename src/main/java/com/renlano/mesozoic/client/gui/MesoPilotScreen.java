/*
 * Lets the player choose a vehicle's drive mode. There is one button per DriveMode value; clicking
 * it sends that mode's ordinal to the server in a DriveModePacket and closes the screen. Each tick
 * the screen closes itself once the local player is no longer riding this vehicle as its
 * controlling passenger, and it does not pause the game.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.entity.vehicle.DriveMode;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.network.DriveModePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MesoPilotScreen extends Screen {
    private final MesozoicVehicleEntity vehicle;

    public MesoPilotScreen(MesozoicVehicleEntity vehicle) {
        super(Component.m_237115_("screen.mesozoic.mesopilot"));
        this.vehicle = vehicle;
    }

    @Override
    protected void m_7856_() {
        int y = this.f_96544_ / 2 - 35;
        for (DriveMode mode : DriveMode.values()) {
            // The translation key uses the enum name lowercased with Locale.ROOT, so casing does
            // not depend on the player's locale. Only the ordinal crosses the network, so the
            // receiving side must map it back using the same DriveMode order.
            this.m_142416_(Button.m_253074_(Component.m_237115_("mesopilot.mode." + mode.name().toLowerCase(Locale.ROOT)), button -> {
                        MesozoicNetwork.CHANNEL.sendToServer(new DriveModePacket(mode.ordinal()));
                        this.m_7379_();
                    }).m_252987_(this.f_96543_ / 2 - 85, y, 170, 20)
                    .m_253136_());
            // Buttons are 20 pixels tall, so a step of 26 leaves a 6-pixel gap between them.
            y += 26;
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        // The screen closes when the player is gone, is riding a different entity, or when someone
        // else controls this vehicle, for example after dismounting.
        if (this.f_96541_.f_91074_ == null || this.f_96541_.f_91074_.m_20202_() != this.vehicle || this.vehicle.m_6688_() != this.f_96541_.f_91074_) {
            this.m_7379_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int x, int y, float partial) {
        this.m_280273_(g);
        g.m_280509_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 70, this.f_96543_ / 2 + 100, this.f_96544_ / 2 + 68, -300933851);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 60, 6741486);
        super.m_88315_(g, x, y, partial);
    }
}

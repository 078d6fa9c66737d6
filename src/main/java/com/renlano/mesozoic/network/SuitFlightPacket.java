/*
 * Carries a client's suit flight input to the server: two toggle requests and four held-key
 * states. The handler acts only for a sender that passes the m_6084_ and m_5833_ checks and wears
 * an unbroken SuperSoldierSuitItem in the chest slot. After that a flight toggle takes precedence
 * over a mach toggle, and only a packet with neither toggle copies the four movement keys into the
 * player's persistent data.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SuitFlightPacket {

    /**
     * The handler reads each packet as exactly one kind: flightToggle first, else machToggle, else
     * a movement update that uses the last four fields.
     */
    public final boolean flightToggle;
    public final boolean machToggle;
    public final boolean boost;
    public final boolean ascend;
    public final boolean descend;
    public final boolean forward;

    public SuitFlightPacket(boolean flightToggle, boolean machToggle, boolean boost, boolean ascend, boolean descend, boolean forward) {
        this.flightToggle = flightToggle;
        this.machToggle = machToggle;
        this.boost = boost;
        this.ascend = ascend;
        this.descend = descend;
        this.forward = forward;
    }

    /**
     * The six booleans are written in field order, and decode passes its reads to the constructor
     * in that same order.
     */
    public static void encode(SuitFlightPacket msg, net.minecraft.network.FriendlyByteBuf buf) {
        buf.writeBoolean(msg.flightToggle);
        buf.writeBoolean(msg.machToggle);
        buf.writeBoolean(msg.boost);
        buf.writeBoolean(msg.ascend);
        buf.writeBoolean(msg.descend);
        buf.writeBoolean(msg.forward);
    }

    public static SuitFlightPacket decode(net.minecraft.network.FriendlyByteBuf buf) {
        return new SuitFlightPacket(
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean()
        );
    }

    public static void handle(SuitFlightPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;

            ItemStack chest = sp.m_6844_(EquipmentSlot.CHEST);

            // The checks run in order before anything is changed, and any failure drops the packet
            // without a message.
            if (!sp.m_6084_() || sp.m_5833_())
                return;

            if (!(chest.m_41720_() instanceof SuperSoldierSuitItem))
                return;

            if (SuperSoldierSuitItem.isBroken(chest))
                return;

            // A packet with both toggles set flips flight only; its mach flag and movement keys
            // are ignored.
            if (msg.flightToggle) {
                boolean active = SuperSoldierSuitItem.isFlightActive(chest);
                SuperSoldierSuitItem.setFlightActive(chest, !active);
            }
            else if (msg.machToggle) {
                boolean mach = SuperSoldierSuitItem.isMachMode(chest);
                SuperSoldierSuitItem.setMachMode(chest, !mach);
                // A sound plays at the player's position, with pitch chosen from the old mode: 0.8
                // when mach is being turned off and 1.5 when it is turned on.
                sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                    SoundEvents.f_11736_,
                    SoundSource.PLAYERS,
                    1.0f,
                    mach ? 0.8f : 1.5f);
            }
            else {
                // The keys are stored as SuitBoost, SuitAscend, SuitDescend and SuitForward. They
                // keep the values from the last non-toggle packet, because toggle packets and
                // rejected packets leave them as they were.
                sp.getPersistentData().m_128379_("SuitBoost", msg.boost);
                sp.getPersistentData().m_128379_("SuitAscend", msg.ascend);
                sp.getPersistentData().m_128379_("SuitDescend", msg.descend);
                sp.getPersistentData().m_128379_("SuitForward", msg.forward);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}

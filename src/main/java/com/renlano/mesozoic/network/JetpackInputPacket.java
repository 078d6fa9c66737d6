/*
 * Streams jetpack controls from the client to the server. handle drops input unless the sender
 * wears a JetpackItem in the chest slot. It then writes the latest jump, descend, forward and
 * strafe values and the current tick into the player's persistent data, where other code can read
 * them. A mode-cycle request is rate-limited there as well.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.item.JetpackItem;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.network.NetworkEvent;

public record JetpackInputPacket(boolean jump, boolean descend, boolean cycle,
                                 float forward, float strafe) {

    /**
     * The shorter constructors set both movement axes to 0, and the two-argument form also sets
     * descend to false.
     */
    public JetpackInputPacket(boolean jump, boolean descend, boolean cycle) {
        this(jump, descend, cycle, 0.0F, 0.0F);
    }

    public JetpackInputPacket(boolean jump, boolean cycle) {
        this(jump, false, cycle, 0.0F, 0.0F);
    }

    public static void encode(JetpackInputPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.jump);
        buf.writeBoolean(packet.descend);
        buf.writeBoolean(packet.cycle);
        buf.writeFloat(packet.forward);
        buf.writeFloat(packet.strafe);
    }

    public static JetpackInputPacket decode(FriendlyByteBuf buf) {
        return new JetpackInputPacket(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readFloat(), buf.readFloat());
    }

    public static void handle(JetpackInputPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !(player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof JetpackItem))
                return;
            CompoundTag data = player.getPersistentData();
            long now = player.m_9236_().m_46467_();
            // Cycling happens at most once per 10 ticks: after a cycle at tick 100, a request at
            // tick 105 is ignored and one at tick 110 is accepted.
            if (packet.cycle && now - data.m_128454_("JetpackCycleTime") >= 10L) {
                JetpackItem.cycle(player.m_6844_(EquipmentSlot.CHEST));
                data.m_128356_("JetpackCycleTime", now);
            }
            // Stamped on every accepted packet, whether or not it cycled.
            data.m_128356_("JetpackInputTime", now);
            data.m_128379_("JetpackJump", packet.jump);
            data.m_128379_("JetpackDescend", packet.descend);
            // Both axes are stored clamped to [-1, 1].
            data.m_128350_("JetpackForward", Mth.m_14036_(packet.forward, -1.0F, 1.0F));
            data.m_128350_("JetpackStrafe", Mth.m_14036_(packet.strafe, -1.0F, 1.0F));
        });
        context.setPacketHandled(true);
    }
}
